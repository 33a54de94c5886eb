/*
 * Delegates OffsetProvider to DisplayUtils.getOffset for the given context.
 */
package app.overlay

import android.content.Context
import app.provider.OffsetProvider

class OverlayOffsetProvider : OffsetProvider {
    override fun getOffset(context: Context): Int = DisplayUtils.getOffset(context)
}
