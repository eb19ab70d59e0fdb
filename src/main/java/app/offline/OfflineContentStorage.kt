/*
 * Keeps offline content on disk, one folder per content id under an offline directory in the app's
 * files dir. saveResponseBody creates that root and unzips a downloaded zip body into the
 * content's folder through unzipTo. indexFile, needsDownload and deleteContent then locate, check
 * or remove that folder. Every call that goes through ensureDirectory creates the per-id folder if
 * it is missing.
 */
package app.offline

import android.content.Context
import app.offline.store.DownloadStatus
import com.valnebex.unily.offline.db.OfflineEntity
import net.lingala.zip4j.io.inputstream.ZipInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody

class OfflineContentStorage(
    private val context: Context
) {
    fun deleteContent(contentId:String) {
        // ensureDirectory may create the folder just before it is removed; either way no folder is
        // left.
        val directory = ensureDirectory(contentId)
        directory.deleteRecursively()
    }

    /*
     * Decompress the zip stream into the specified destinationFolder
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    fun unzipTo(inputStream: InputStream, destinationFolder: File) {
        ZipInputStream(inputStream, CharArray(0)).use { zis ->
            val buffer = ByteArray(4096)
            var entry = zis.nextEntry
            while (null != entry) {
                // Names are split on '/': "css/site/a.css" gives folders css and site and file
                // a.css, while a name ending in '/' gives an empty file name.
                val pathParts  = entry!!.fileName.split('/')
                val fileName  = pathParts       .last()
                val folderPath = pathParts.dropLast(1)
                var curPath = destinationFolder

                folderPath.forEach {
                    // ".." segments are skipped rather than followed.
                    if("..".equals(it)) {
                        //Do Nothing...
                    } else {
                        curPath  = File(curPath, it)
                        if(!curPath.exists()) {
                            // mkdir makes one level only, which works because parents are visited
                            // first.
                            curPath.mkdir()
                        }
                    }
                }

                // A directory entry ends with '/', so its folders above are all it needs.
                if (fileName.isNotEmpty()) FileOutputStream(File(curPath, fileName)).use { fos ->
                    var len: Int = 0
                    // Copies the current entry until read returns -1 at that entry's end, writing
                    // len bytes per pass.
                    while (-1 != zis.read(buffer).also { len = it }) {
                        fos.write(buffer, 0, len)
                    }
                }
                entry = zis.nextEntry
            }
        }
    }

    /**
     * Creates the content folder if missing, but not the index file.
     */
    fun indexFile(contentId: String): File = File(ensureDirectory(contentId), "index.html")

    private fun ensureDirectory(id: String): File {
        val directory = File(offlineRootPath(), id)
        if(!directory.exists()) directory.mkdir()

        return directory
    }

    /**
     * An existing folder is not enough: OUT_OF_DATE content downloads again. This check creates no
     * folder.
     */
    fun needsDownload(content: OfflineEntity): Boolean =
        !File(offlineRootPath(), content.contentIdentifier).exists() || content.state == DownloadStatus.OUT_OF_DATE

    private fun offlineRootPath() = "${context.filesDir}${File.separator}offline${File.separator}"

    @Suppress("BlockingMethodInNonBlockingContext")
    fun saveResponseBody(body: ResponseBody, contentId: String) {
        // ensureDirectory uses mkdir, so the offline root must exist before the per-id folder can
        // be made under it.
        File(offlineRootPath()).mkdir()
        unzipTo(body.byteStream(), ensureDirectory(contentId))
    }
}
