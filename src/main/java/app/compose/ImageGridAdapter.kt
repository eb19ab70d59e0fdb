/*
 * Shows a grid of compose images in a RecyclerView, loading each thumbnail with Picasso and
 * passing full-view, remove and load-error events to callbacks supplied by the owner. setImages
 * replaces the whole list and redraws every row. Each view holder records its bound image in the
 * root view's tag. That tag lets the holder skip rebinding the same image and ignore load results
 * that arrive after the row was reused. Images without a loadable source show an incompatible
 * marker instead of a thumbnail.
 */
package app.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.layout.binding.ImageItemBinding
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import app.image.CompatibleImage
import app.image.ComposeImage
import app.image.ConvertedImage
import app.image.IncompatibleImage

class ImageGridAdapter(
    private val context: Context,
    private val imageFullViewCallback: (image: ComposeImage, imageView: ImageView) -> Unit,
    private val imageRemoveCallback: (image: ComposeImage) -> Unit,
    private val imageErrorCallback: (image: ComposeImage) -> Unit,
    private val picasso: Picasso
) : RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder>() {
    /**
     * Replaced wholesale by setImages and empty until the first call, so the grid starts with no
     * rows.
     */
    private var images: List<ComposeImage> = emptyList()
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    fun setImages(images: List<ComposeImage>) {
        this.images = images

        // A full refresh with no diff against the old list, so every visible row is rebound.
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ImageItemBinding.inflate(inflater, parent, false)

        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(images[position])
    }

    inner class ImageViewHolder(private val binding: ImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(image: ComposeImage) {
            // Already bound to this image, so just return
            if (binding.root.tag == image) {
                return
            }

            // Set before the load starts so the callbacks below can tell whether this row was
            // recycled for another image in the meantime.
            binding.root.tag = image

            // Hidden until a load succeeds, so the picture left over in a reused row stays out of
            // sight.
            binding.singleImage.visibility = View.INVISIBLE

            val callback = object : Callback {
                override fun onSuccess() {
                    // Only update the views if the holder is still bound to this image
                    if (binding.root.tag == image) {
                        binding.loader.visibility = View.GONE
                        binding.singleImage.visibility = View.VISIBLE
                        binding.imageIncompatible.visibility = View.GONE
                    }
                }

                override fun onError(e: Exception) {
                    // Only update the views if the holder is still bound to this image
                    if (binding.root.tag == image) {
                        // The owner hears of the failure only while the row still shows this
                        // image.
                        imageErrorCallback(image)
                        binding.loader.visibility = View.GONE
                        binding.imageIncompatible.visibility = View.VISIBLE
                        binding.singleImage.visibility = View.INVISIBLE
                    }
                }
            }

            when (image) {
                is CompatibleImage -> {
                    binding.imageIncompatible.visibility = View.GONE
                    // Loads from the image's id string and scales it to fill the view's measured
                    // size, cropping the overflow.
                    picasso
                        .load(image.id)
                        .fit()
                        .centerCrop()
                        .into(binding.singleImage, callback)
                }
                is ConvertedImage -> {
                    binding.imageIncompatible.visibility = View.GONE
                    // Converted images load from their file rather than their id.
                    picasso
                        .load(image.file)
                        .fit()
                        .centerCrop()
                        .into(binding.singleImage, callback)
                }
                is IncompatibleImage -> {
                    // No load is started for this image, so the marker shows instead of the loader.
                    binding.imageIncompatible.visibility = View.VISIBLE
                    binding.loader.visibility = View.GONE
                }
                else -> {
                    // Any other subtype is treated like an incompatible image.
                    binding.imageIncompatible.visibility = View.VISIBLE
                    binding.loader.visibility = View.GONE
                }
            }

            // The thumbnail's transition name equals the image id, and the full-view callback
            // receives this view alongside the image.
            binding.singleImage.transitionName = image.id
            // Listeners are reset on every bind that passes the early return, so they always
            // capture the current image.
            binding.root.setOnClickListener {
                imageFullViewCallback(image, binding.singleImage)
            }
            binding.imageRemove.setOnClickListener {
                imageRemoveCallback(image)
            }
        }
    }
}
