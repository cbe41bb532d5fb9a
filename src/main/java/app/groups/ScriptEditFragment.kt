package app.groups

import android.util.Log
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ixmefen.nanoteleprompter.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.FunctionAdapter

class ScriptEditFragment {

    /**
     * Keeps the subtitle from changing more than once per transition; it is cleared in
     * onTransitionCompleted.
     */
    private var transitionHandled: Boolean = false

    private var selectedGroup: ScriptGroup? = null

    enum class EditorState { modifying, not_modifying }

    inner class EditorTransitionListener : MotionLayout.TransitionListener {
        override fun onTransitionStarted(p0: MotionLayout?, from: Int, to: Int) {
            // The editor is disabled when a transition leaves modify_state and is re-enabled only
            // when one completes into it.
            if (from == R.id.modify_state) {
                editor.isEnabled = false
            }
        }

        override fun onTransitionChange(
            p0: MotionLayout?,
            from: Int,
            to: Int,
            progress: Float
        ) {
            // With progress 0.3, 0.5, 0.7, the subtitle changes once, at 0.5, halfway through the
            // animation.
            if (progress >= 0.5f && !transitionHandled) { //Trigger the changes when target route is reached
                transitionHandled = true

                when (to) { //Change the Text
                    R.id.import_route -> {
                        binding.subtitleText.setText(R.string.import_subtitle)
                    }
                    R.id.modify_route -> {
                        binding.subtitleText.setText(R.string.modify)

                    }
                    R.id.text_route -> {
                        binding.subtitleText.setText(R.string.write_script)

                    }
                    R.id.scrolling_tags_chips -> {
                        // With no selected group the text is null, which a TextView shows as
                        // empty.
                        binding.subtitleText.text = selectedGroup?.title
                    }
                }
            }

        }

        override fun onTransitionCompleted(p0: MotionLayout?, constraint: Int) {
            // Without this reset, later transitions would never update the subtitle.
            transitionHandled = false //Reset every time
            when (constraint) {
                R.id.modify_state -> {
                    editor.isEnabled = true
                    // requestFocus is posted, so it runs after the selectAll call below.
                    editor.post {
                        editor.requestFocus()
                    }
                    editor.selectAll()

                }
                R.id.scrolling_tags_chips -> {
                    listAdapter.refresh()
                }
            }


        }


        override fun onTransitionTrigger(
            p0: MotionLayout?,
            p1: Int,
            p2: Boolean,
            p3: Float
        ) {

        }
    }

    /**
     * These wrappers forward the lambda call to the fragment and hold a strong reference to it for
     * as long as they live.
     */
    class SubmitListRefA(private val provider: ScriptEditFragment) : Function0<Unit> {
        override operator fun invoke() {
            provider.getAndSubmitList()
        }
    }

    class SubmitListRefB(private val provider: ScriptEditFragment) : Function0<Unit> {
        override operator fun invoke() {
            provider.getAndSubmitList()
        }
    }

    class ItemDeleteRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onItemDeleted(p0)
        }
    }

    class ItemEditRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onItemEdited(p0)
        }
    }

    class ItemSelectRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onItemSelected(p0)
        }
    }

    class ScriptsChipRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onScriptsChipSelected(p0)
        }
    }

    class ScriptSelectRef(val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onScriptSelected(p0)
        }
    }

    class ScriptEditRef(val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onScriptEdit(p0)
        }
    }

    class ScriptPlayRef(val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(p0: Int) {
            provider.onScriptPlay(p0)

        }
    }

    /**
     * State changes are ignored; only positive slide offsets are logged, at error level.
     */
    class BottomSheetLogger : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(p0: View, newState: Int) {
            return when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> Unit
                BottomSheetBehavior.STATE_DRAGGING -> Unit
                BottomSheetBehavior.STATE_EXPANDED -> Unit
                BottomSheetBehavior.STATE_HALF_EXPANDED -> Unit
                BottomSheetBehavior.STATE_SETTLING -> Unit
                else -> Unit
            }
        }

        override fun onSlide(p0: View, slideOffset: Float) {
            if (slideOffset > 0f) {
                val hm = "Offset $slideOffset"

                (
                        Log.e("bottom_sheet", hm)
                        )
            }
        }
    }

    /**
     * Any change, removal or move scrolls back to the top; insertions do not, because
     * onItemRangeInserted is not overridden.
     */
    class ScrollResetObserver(private val context: ScriptEditFragment) :
        RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            context.scrollView.scrollTo(0, 0)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            context.scrollView.scrollTo(0, 0)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            context.scrollView.scrollTo(0, 0)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            context.scrollView.scrollTo(0, 0)
        }
    }

    /**
     * Two instances that wrap the same function are equal, and hashCode follows the wrapped
     * function so it agrees with equals.
     */
    class FunctionObserver(private val function: (value: Any?) -> Unit) : Observer<Any?>,
        FunctionAdapter {
        override fun onChanged(value: Any?) {
            (function.invoke(value))
        }

        override fun equals(other: Any?): Boolean {
            // Only an object that is both an Observer and a FunctionAdapter can be equal to this
            // one.
            if (other is Observer<*> && other is FunctionAdapter) return functionDelegate == other.functionDelegate
            else return false

        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override val functionDelegate: Function<*>
            get() {
                return function
            }
    }

}
