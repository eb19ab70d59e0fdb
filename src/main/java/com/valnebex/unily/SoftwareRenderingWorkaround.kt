/*
 * Forces software rendering on a view when the given product string is in a fixed list of device
 * products. Any other product leaves the view's layer type unchanged.
 */
package com.valnebex.unily

import android.view.View
import logging.log

object SoftwareRenderingWorkaround {

    fun applyLayerWorkaround(view: View, product: String) {
        log("Build.PRODUCT: $product")

        // Device products that need software rendering
        val deviceRequiresWorkaround =
                arrayOf("starqltesq", "star2qltesq", "starqlteue", "star2qlteue").contains(product)

        if (deviceRequiresWorkaround) {
            log("Using software rendering")
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }
}
