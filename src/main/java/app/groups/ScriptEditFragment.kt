/*
 * Shows group rows built from the groups and selectedScripts LiveData: each emission of either
 * reruns getAndSubmitList, which also gives the fragment's ScriptsViewModel copies of the chosen
 * scripts and the groups in row order. Row taps come back through small Function1 wrappers that
 * carry the tapped position. Membership changes and deletes go through the view model, while names
 * are inserted or updated on GroupObject itself. A MotionLayout moves between the list, a name
 * editor and one group's script chips, and its listener sets the subtitle and editor focus on the
 * way. editorState and the LiveData fields are read in onCreateView, so set them before the view
 * is created.
 */
package app.groups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zalvalix.ui.SortViewModel
import com.ixmefen.nanoteleprompter.Home
import com.ixmefen.nanoteleprompter.R
import com.ixmefen.nanoteleprompter.ScriptActivity
import com.ixmefen.nanoteleprompter.ScriptObject
import com.ixmefen.nanoteleprompter.ScriptRecord
import com.ixmefen.nanoteleprompter.ScrollingActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlin.jvm.internal.FunctionAdapter

/**
 * Group sheet. In `modifying` it edits the groups of the selected scripts (card tap adds/removes
 * them, plus new / rename / delete group, and the scripts of a group as chips); in `filter` it
 * picks the groups Home's list is filtered by, with match-all or match-any.
 */
class ScriptEditFragment : BottomSheetDialogFragment() {

    /**
     * onCreateView reads the mode once for the add button and match-all switch; row building, taps
     * and chips check it again each time they run.
     */
    var editorState = EditorState.modifying
    var groups: LiveData<*>? = null
    /**
     * Ids of the scripts being edited; getAndSubmitList matches them against ScriptRecord.scripts
     * by scriptId, so an id with no such script is skipped.
     */
    var selectedScripts: LiveData<out List<Int>>? = null
    /**
     * Filter mode only: toggled by row taps, matched by id, and handed as this same list instance
     * to the activity's SortViewModel.
     */
    var selectedGroups: ArrayList<GroupObject> = ArrayList()
    /**
     * When left null, the switch starts unchecked and its changes are dropped.
     */
    var matchAll: MutableLiveData<Boolean>? = null

    private lateinit var viewModel: ScriptsViewModel
    private lateinit var motion: MotionLayout
    private lateinit var binding: Binding
    private lateinit var groupAdapter: GroupAdapter
    private lateinit var listAdapter: ScriptChips
    lateinit var editor: EditText
    lateinit var scrollView: NestedScrollView
    /**
     * Null while the editor is for a new group, so saveGroup inserts instead of renaming.
     */
    private var editedGroup: GroupObject? = null

    class Binding(root: View) {
        val subtitleText: TextView = root.findViewById(R.id.subtitle_text)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.sheet_group_edit, container, false)
        // Scoped to this fragment, so each sheet gets its own view model, which holds the copies
        // and group list set by getAndSubmitList.
        viewModel = ViewModelProvider(this)[ScriptsViewModel::class.java]
        binding = Binding(root)
        motion = root.findViewById(R.id.group_motion)!!
        motion.setTransitionListener(EditorTransitionListener())
        editor = root.findViewById(R.id.group_editor)!!
        scrollView = root.findViewById(R.id.group_scroll)!!
        listAdapter = ScriptChips(root.findViewById(R.id.group_scripts_chips)!!)
        groupAdapter = GroupAdapter(requireContext(), ItemDeleteRef(this), ItemEditRef(this), ItemSelectRef(this), ScriptsChipRef(this))
        // Scrolls the outer view back to the top when the group rows change.
        groupAdapter.registerAdapterDataObserver(ScrollResetObserver(this))
        root.findViewById<RecyclerView>(R.id.group_list)!!.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = groupAdapter
        }
        val filtering = editorState == EditorState.filter
        root.findViewById<View>(R.id.group_add)!!.visibility = if (filtering) View.GONE else View.VISIBLE
        // -1 matches no row, so onItemEdited opens the editor for a new group.
        root.findViewById<View>(R.id.group_add)!!.setOnClickListener { onItemEdited(-1) }
        root.findViewById<View>(R.id.group_back)!!.setOnClickListener { showGroups() }
        root.findViewById<View>(R.id.group_save)!!.setOnClickListener { saveGroup() }
        root.findViewById<SwitchMaterial>(R.id.match_all)!!.apply {
            visibility = if (filtering) View.VISIBLE else View.GONE
            // Only a true value checks the switch; null and false both start it off.
            isChecked = matchAll?.value == true
            setOnCheckedChangeListener { _, checked -> matchAll?.value = checked }
        }
        binding.subtitleText.setText(groupsSubtitle())
        // Both sources feed the same rebuild, so a change to either the groups or the selection
        // redraws every row; observing with viewLifecycleOwner ends this when the view is
        // destroyed.
        groups?.observe(viewLifecycleOwner, FunctionObserver { getAndSubmitList() })
        selectedScripts?.observe(viewLifecycleOwner, FunctionObserver { getAndSubmitList() })
        return root
    }

    /** Rebuilds the rows from the current groups: selected = in the filter, or in all / some (null) / none of the scripts. */
    fun getAndSubmitList() {
        // Entries of any other type are dropped; a null or non-list value gives no rows at all.
        val all = (groups?.value as? List<*>)?.filterIsInstance<GroupObject>() ?: emptyList()
        val ids = selectedScripts?.value ?: emptyList()
        // Copies, so that a group ticked here leaves Home's cards as they are until the reload
        // brings the changed scripts, which the list's diff then rebinds.
        val scripts = ScriptRecord.scripts.filter { ids.contains(it.scriptId) }.map { it.copy(groups = it.groups.toMutableList()) }
        // onItemSelected edits these copies and rewriteGroupLinks writes them, so both must see
        // the same list the view model holds.
        viewModel.items.value = scripts
        // Kept in the same order as the submitted rows, so deleteGroupAt can use the adapter
        // position as its index.
        viewModel.groups = MutableLiveData(all)
        groupAdapter.submitList(all.map { group ->
            val count = scripts.count { script -> script.groups.any { it.id == group.id } }
            // Example with three scripts: a group held by none is false, by all three true, by two
            // null. With no scripts every group is false, because count 0 is tested first.
            group.copy(selected = when {
                editorState == EditorState.filter -> selectedGroups.any { it.id == group.id }
                count == 0 -> false
                count == scripts.size -> true
                else -> null
            })
        })
    }

    fun onItemSelected(position: Int) {
        // A row that is being removed reports NO_POSITION, and the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return
        val group = groupAdapter.currentList[position]
        if (editorState == EditorState.filter) {
            // Toggles by id: removeAll reports whether the group was there, so the group is added
            // only when nothing was removed.
            if (!selectedGroups.removeAll { it.id == group.id }) selectedGroups.add(group)
            // Hands the same list to the activity-scoped SortViewModel, so the activity's view
            // model holds the updated filter at once.
            ViewModelProvider(requireActivity())[SortViewModel::class.java].items.value = selectedGroups
            getAndSubmitList()
            return
        }
        // A partly held group (null) counts as not held, so tapping it adds it to every chosen
        // script; only a fully held group (true) is removed from all of them.
        val add = group.selected != true
        viewModel.items.value?.forEach { script ->
            script.groups.removeAll { it.id == group.id }
            if (add) script.groups.add(group)
        }
        // Rows are not rebuilt here; they change only when groups or selectedScripts emit again.
        viewModel.rewriteGroupLinks()
    }

    fun onItemDeleted(position: Int) {
        // The position indexes viewModel.groups, which getAndSubmitList keeps in row order.
        if (position != RecyclerView.NO_POSITION) viewModel.deleteGroupAt(position)
    }

    /** Opens the name editor: for the group at position, or for a new group when position is -1. */
    fun onItemEdited(position: Int) {
        // getOrNull turns -1 or any stale position into null, which means a new group.
        editedGroup = groupAdapter.currentList.getOrNull(position)
        editor.setText(editedGroup?.title ?: "")
        binding.subtitleText.setText(if (editedGroup == null) R.string.new_group else R.string.rename_group)
        // The editor stays disabled until this move completes; the listener then enables it,
        // focuses it and selects its text.
        motion.transitionToState(R.id.modify_state)
    }

    fun onScriptsChipSelected(position: Int) {
        // Holds the row copy whose scripts chipScript and the chips read; an out-of-range position
        // returns before anything changes.
        selectedGroup = groupAdapter.currentList.getOrNull(position) ?: return
        listAdapter.refresh()
        motion.transitionToState(R.id.scrolling_tags_chips)
    }

    private fun saveGroup() {
        val title = editor.text.toString().trim()
        // A blank or spaces-only name is ignored, and the editor stays open.
        if (title.isEmpty()) return
        val group = editedGroup
        // The callbacks are empty, so the sheet returns to the list without waiting for the write.
        if (group == null) GroupObject(title = title).insert(requireContext()) {}
        else group.copy(title = title).update(requireContext()) {}
        showGroups()
    }

    private fun showGroups() = motion.transitionToState(R.id.start_state)

    private fun groupsSubtitle() = if (editorState == EditorState.filter) R.string.filter_groups else R.string.groups_title

    /**
     * Null when no group is shown or when the chip position is past the end of its scripts.
     */
    private fun chipScript(position: Int): ScriptObject? = selectedGroup?.scripts?.getOrNull(position)

    /** Chip close icon: takes the script out of the shown group. */
    fun onScriptRemoved(position: Int) {
        val script = chipScript(position) ?: return
        // The !! holds because chipScript can only find a script through selectedGroup.
        viewModel.removeScriptsFromGroup(listOf(script), selectedGroup!!.id)
        // Later indices shift, so the chips are rebuilt at once to give each listener its new
        // position; for example, removing chip 1 of 3 makes the old chip 2 index 1.
        selectedGroup!!.scripts.removeAt(position)
        listAdapter.refresh()
    }

    fun onScriptEdit(position: Int) {
        val script = chipScript(position) ?: return
        // Started through the activity, so the result for request code 755 goes to the activity,
        // not to this fragment.
        requireActivity().startActivityForResult(Intent(requireContext(), ScriptActivity::class.java).putExtra("SCRIPT_ID", script.scriptId), 755)
    }

    fun onScriptPlay(position: Int) {
        val script = chipScript(position) ?: return
        // Throws ClassCastException unless the sheet's activity is Home.
        val home = requireActivity() as Home
        // commit() writes synchronously, so the script id is stored before either start path below
        // runs.
        home.getSharedPreferences("Text", Context.MODE_PRIVATE).edit().putInt("TEXT", script.scriptId).commit()
        if (home.flowSwitch.checked) home.checkOverlayAndStart() else startActivity(Intent(home, ScrollingActivity::class.java))
    }

    /** The scripts of the shown group as chips: tap edits, long press plays, close icon removes from the group. */
    inner class ScriptChips(private val chips: ChipGroup) {
        fun refresh() {
            // Rebuilt from scratch each time, so each chip's captured index i matches the list as
            // it is now.
            chips.removeAllViews()
            selectedGroup?.scripts?.forEachIndexed { i, script ->
                chips.addView(Chip(chips.context).apply {
                    text = script.Title
                    // In filter mode chips have no close icon, so scripts can't be taken out of a
                    // group there.
                    isCloseIconVisible = editorState != EditorState.filter
                    setOnClickListener { onScriptEdit(i) }
                    setOnLongClickListener { onScriptPlay(i); true }
                    setOnCloseIconClickListener { onScriptRemoved(i) }
                })
            }
        }
    }

    /**
     * One-shot flag that lets onTransitionChange set the subtitle once per move; it is cleared
     * when a move completes.
     */
    private var transitionHandled: Boolean = false

    /**
     * The group whose scripts the chip list shows; only onScriptsChipSelected sets it.
     */
    private var selectedGroup: GroupObject? = null

    enum class EditorState { modifying, not_modifying, filter }

    inner class EditorTransitionListener : MotionLayout.TransitionListener {
        override fun onTransitionStarted(motionLayout: MotionLayout?, from: Int, to: Int) {
            if (from == R.id.modify_state) {
                // Leaving the name editor disables it, so typing stops while the sheet animates
                // away.
                editor.isEnabled = false
            }
        }

        override fun onTransitionChange(
            motionLayout: MotionLayout?,
            from: Int,
            to: Int,
            progress: Float
        ) {
            // Example: a move that reaches 0.5 sets the subtitle; later frames at 0.7 or 0.9 leave
            // it alone, because the flag is already set.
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
                        // Shows the chosen group's name, or no text when no group is chosen.
                        binding.subtitleText.text = selectedGroup?.title
                    }
                }
            }

        }

        override fun onTransitionCompleted(motionLayout: MotionLayout?, constraint: Int) {
            transitionHandled = false //Reset every time
            when (constraint) {
                R.id.modify_state -> {
                    editor.isEnabled = true
                    // Focus is requested after the current layout pass, once the editor is enabled
                    // and shown.
                    editor.post {
                        editor.requestFocus()
                    }
                    // Selecting the whole name lets typing replace it.
                    editor.selectAll()

                }
                R.id.scrolling_tags_chips -> {
                    listAdapter.refresh()
                }
                // Back on the list, the mode's own subtitle replaces the editor's text or a
                // group's name.
                R.id.start_state -> binding.subtitleText.setText(groupsSubtitle())
            }


        }


        override fun onTransitionTrigger(
            motionLayout: MotionLayout?,
            triggerId: Int,
            positive: Boolean,
            progress: Float
        ) {

        }
    }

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

    /**
     * Each wrapper passes the adapter's row position to one fragment method; GroupAdapter receives
     * four of them in onCreateView.
     */
    class ItemDeleteRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onItemDeleted(position)
        }
    }

    class ItemEditRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onItemEdited(position)
        }
    }

    class ItemSelectRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onItemSelected(position)
        }
    }

    class ScriptsChipRef(private val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onScriptsChipSelected(position)
        }
    }

    /**
     * Despite its name, it forwards to onScriptRemoved, which takes the chip's script out of the
     * shown group.
     */
    class ScriptSelectRef(val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onScriptRemoved(position)
        }
    }

    class ScriptEditRef(val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onScriptEdit(position)
        }
    }

    class ScriptPlayRef(val provider: ScriptEditFragment) : Function1<Int, Unit> {
        override operator fun invoke(position: Int) {
            provider.onScriptPlay(position)

        }
    }

    class BottomSheetLogger : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Every state, listed or not, returns Unit, so state changes have no effect.
            return when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> Unit
                BottomSheetBehavior.STATE_DRAGGING -> Unit
                BottomSheetBehavior.STATE_EXPANDED -> Unit
                BottomSheetBehavior.STATE_HALF_EXPANDED -> Unit
                BottomSheetBehavior.STATE_SETTLING -> Unit
                else -> Unit
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // BottomSheetBehavior reports offsets from -1 (hidden) to 1 (expanded), with 0 at
            // collapsed, so only moves above the collapsed height are logged.
            if (slideOffset > 0f) {
                Log.e("bottom_sheet", "Offset $slideOffset")
            }
        }
    }

    /**
     * Scrolls to the top after full changes, range changes, removals and moves;
     * onItemRangeInserted is not overridden, so insertions alone keep the scroll position.
     */
    class ScrollResetObserver(private val fragment: ScriptEditFragment) :
        RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            fragment.scrollView.scrollTo(0, 0)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            fragment.scrollView.scrollTo(0, 0)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            fragment.scrollView.scrollTo(0, 0)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            fragment.scrollView.scrollTo(0, 0)
        }
    }

    /**
     * Wraps a lambda as a LiveData Observer; equality and hashing follow the wrapped function, so
     * two wrappers around the same function instance compare equal.
     */
    class FunctionObserver(private val function: (value: Any?) -> Unit) : Observer<Any?>,
        FunctionAdapter {
        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            // The other object must be both an Observer and a FunctionAdapter; anything else is
            // unequal.
            if (other is Observer<*> && other is FunctionAdapter) return getFunctionDelegate() == other.getFunctionDelegate()
            else return false

        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
                return function
            }
    }

}
