/*
 * Switches an overlay window between focusable and non-focusable so an EditText inside it can take
 * keyboard input. It looks the window up by key in OverlayRegistry, rewrites its flags and applies
 * them with updateViewLayout.
 */
package app.overlay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.core.OverlayRegistry

object InputFocusHelper {

    @JvmStatic
    fun focusEditText(edit: EditText, overlayKey: String?) {
        OverlayRegistry.find(overlayKey)?.apply {
            // Assigning the flags outright drops FLAG_NOT_FOCUSABLE and any other flag that was
            // set, so the window can take focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            windowManager.updateViewLayout(view, layoutParams)
        }
        // Show the soft keyboard once the window has become focusable
        Handler(Looper.getMainLooper()).postDelayed({
            val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(edit, 0)
        }, 100)
    }

    fun attachTouchListener(edit: EditText, key: String?) {
        edit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                focusEditText(edit, key)
            }
            // Returning false lets the EditText still handle the touch itself.
            false
        }
    }

    @JvmStatic
    fun disableOverlayTouch(overlayKey: String?): Unit? =
        OverlayRegistry.find(overlayKey)?.run {
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            windowManager.updateViewLayout(view, layoutParams)
        }
}
