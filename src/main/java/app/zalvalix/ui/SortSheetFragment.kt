/*
 * Shows a bottom sheet with three sort fields: title, created date and modified date. Tapping a
 * field stores a sort code under SORT_PREF in the "Text" preferences, marks that item active with
 * its direction, and closes the sheet after half a second. onCreateView binds the items and their
 * click listeners. onViewCreated then restores the saved code through saveSortOrder, so the items
 * must be bound before that runs. sortOrder mirrors the last code saved, which lets a second tap
 * on the active field reverse its direction.
 */
package app.zalvalix.ui

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixmefen.nanoteleprompter.Home
import com.ixmefen.nanoteleprompter.R
import com.ixmefen.nanoteleprompter.SortItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SortSheetFragment : BottomSheetDialogFragment() {
    
    /**
     * This starts at 3 (created, descending), matching the default read in onViewCreated.
     */
    private var sortOrder = 3
    lateinit var mainView: View
    
    lateinit var titleItem: SortItem

    lateinit var dateItem: SortItem


    lateinit var modifiedItem: SortItem

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mainView = inflater.inflate(R.layout.panel_sort, container, false)
        // Each id must resolve to a SortItem in panel_sort, or the !! throws.
        titleItem = mainView.findViewById(R.id.titleSort)!!
        dateItem = mainView.findViewById(R.id.createdSort)!!
        modifiedItem = mainView.findViewById(R.id.modifiedSort)!!
        // Each card listener casts the host activity to Home, which throws ClassCastException
        // under any other activity.
        titleItem.card.setOnClickListener{
            // A tap on the field already active flips its direction; any other prior code starts
            // it ascending. For example, 0 becomes 1, 1 becomes 0, and 3 becomes 0.
            when(sortOrder){
                0 -> saveSortOrder(1)
                1 -> saveSortOrder(0)
                else -> saveSortOrder(0)
            }
            // The 500 ms delay leaves the new selection visible briefly before the sheet closes.
            mainView.postDelayed({
                dismiss()
            }, 500)
            (requireActivity() as Home).enableShowSelectedOnly()
        }
        dateItem.card.setOnClickListener {
            // The created date pair toggles between 2 and 3, and any other prior code becomes 2.
            when(sortOrder){
                2 -> saveSortOrder(3)
                3 -> saveSortOrder(2)
                else -> saveSortOrder(2)
            }
            mainView.postDelayed({
                dismiss()
            }, 500)
            (requireActivity() as Home).enableShowSelectedOnly()
        }
        modifiedItem.card.setOnClickListener {
            // The modified date pair toggles between 4 and 5, and any other prior code becomes 4.
            when(sortOrder){
                4 -> saveSortOrder(5)
                5 -> saveSortOrder(4)
                else -> saveSortOrder(4)
            }
            mainView.postDelayed({
                dismiss()
            }, 500)
            (requireActivity() as Home).enableShowSelectedOnly()
        }
        return mainView
    }
    
    /**
     * This clears only the active flags; each item keeps its desending value until saveSortOrder
     * sets it.
     */
    fun resetSelection(){
        titleItem.active = false
        dateItem.active = false
        modifiedItem.active = false
    }

    // Orders: 0/1 title, 2/3 created, 4/5 modified; the odd one of each pair is descending.
    fun saveSortOrder(order: Int){
        // The field is updated first, so the next tap's toggle sees the code just chosen.
        this.sortOrder = order
        val sharedPrefs = requireContext().getSharedPreferences("Text", Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putInt("SORT_PREF", order)
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        editor.commit()
        // All items are cleared before one is set, so at most one shows as active. A code outside
        // 0–5 is still stored but leaves every item inactive.
        resetSelection()
        when (order){
            0 -> {
                titleItem.active = true
                titleItem.desending = false
            }
            1 -> {
                titleItem.active = true
                titleItem.desending = true
            }
            2 -> {
                dateItem.active = true
                dateItem.desending = false
            }
            3 -> {
                dateItem.active = true
                dateItem.desending = true
            }
            4 -> {
                modifiedItem.active = true
                modifiedItem.desending = false
            }
            5 -> {
                modifiedItem.active = true
                modifiedItem.desending = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottomSheet = dialog
        
        if (bottomSheet != null) {
            // The collapsed height is the same 210 dp converted to pixels as in the rating sheet.
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 210f, resources.displayMetrics
            )
            (bottomSheet as BottomSheetDialog).behavior.peekHeight = px.toInt()
        }
        val sharedPrefs = requireContext().getSharedPreferences("Text", Context.MODE_PRIVATE)
        // With nothing saved this falls back to 3, and saveSortOrder then commits that value back.
        val sort = sharedPrefs.getInt("SORT_PREF", 3)
        saveSortOrder(sort)
    }
}
