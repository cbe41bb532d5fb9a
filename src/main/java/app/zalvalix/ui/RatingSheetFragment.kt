/*
 * Shows a star-rating bottom sheet. As the rating changes, the title text follows it. The rating
 * is kept in lastRating, which is the only state the listeners share. The first button opens a
 * confirmation dialog: ratings of 4 or 5 lead to the store listing, and 1 to 3 lead to an email
 * chooser. Both the first button (once a rating is set) and the third button store
 * NEVER_SHOW_AGAIN in the "Text" preferences, while the second button only closes the sheet.
 */
package app.zalvalix.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixmefen.nanoteleprompter.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import viewbinding.RatingViewBinding

class RatingSheetFragment : BottomSheetDialogFragment() {
    
    /**
     * onCreateView sets this to the binding's root view.
     */
    lateinit var mainView : View
    private lateinit var binding: RatingViewBinding
    /**
     * This stays 0 until the rating bar reports a change, and the first button does nothing while
     * it is 0.
     */
    private var lastRating = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent, and its root becomes the sheet's content.
        binding = RatingViewBinding.inflate(layoutInflater)
        mainView = binding.root
        return mainView
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottomSheet = dialog
        
        if (bottomSheet != null) {
            // 210 dp is converted to pixels for the collapsed height, so a density of 2.0 gives
            // 420 px.
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 210f, resources.displayMetrics
            )
            (bottomSheet as BottomSheetDialog).behavior.peekHeight = px.toInt()
            // The sheet cannot be closed by back press or an outside tap; only the dismiss calls
            // in the listeners close it.
            isCancelable = false
        }
        // The rating is cut to an Int, so 3.5 becomes 3 ("good"). A 0 matches no branch, which
        // leaves the title as it is.
        binding.ratingBar.setOnRatingBarChangeListener(){_, rating, _ -> 
            when(rating.toInt()){
                1 -> binding.titleText.setText(R.string.string_bad)
                2 -> binding.titleText.setText(R.string.string_ok)
                3 -> binding.titleText.setText(R.string.string_good)
                4 -> binding.titleText.setText(R.string.string_excellent)
                5 -> binding.titleText.setText(R.string.string_awesome)
            }
            lastRating = rating.toInt()
        }
        binding.firstButton.setOnClickListener {
            // Without a chosen rating, the tap is ignored.
            if (lastRating == 0) {
                return@setOnClickListener
            }
            val builder: AlertDialog.Builder = MaterialAlertDialogBuilder(requireContext())
            builder.setTitle(getString(R.string.string_rateapp))
            var message = ""
            // A rating of 4 or 5 leads to the store. A rating of 1, 2 or 3 leads to the feedback
            // email.
            if(lastRating > 3) {
                message = getString(R.string.string_rateGood)
                builder.setPositiveButton(getString(R.string.string_rateupAction), DialogInterface.OnClickListener { 
                    dialog, _ ->
                    
                    val uri: Uri = Uri.parse("market://details?id=" + requireContext().packageName)
                    // The market: scheme asks an installed store app to open this package's
                    // listing.
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store screen out of the back stack. MULTIPLE_TASK with
                    // NEW_DOCUMENT opens it as a separate task.
                    goToMarket.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    )
                    try {
                        startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        // If no app handles market:, the same listing opens as a web page in
                        // whatever app handles the http URL.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + requireContext().packageName)
                            )
                        )
                    }
                })
            }
            else{
                message = getString(R.string.string_rate_bad)
                // ACTION_SENDTO with a mailto Uri limits the choice to email apps, and the chooser
                // lets the user pick one.
                builder.setPositiveButton(getString(R.string.string_feedbackAction)) { _, _ ->
                    val send = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@apps.example", null)
                    )
                    send.putExtra(Intent.EXTRA_SUBJECT, "Nano Zalvalix")
                    startActivity(Intent.createChooser(send, "Send email..."))
                }
            }
            // The flag is written as soon as the dialog is built, before the user picks an action,
            // so even "no thanks" counts.
            var sharedPrefs = requireContext().getSharedPreferences("Text", Context.MODE_PRIVATE)
            var editor = sharedPrefs.edit()
            editor.putBoolean("NEVER_SHOW_AGAIN", true);
            editor.apply()
            editor.clear()
            // This closes only the alert dialog, and the sheet stays open beneath it.
            builder.setNegativeButton(getString(R.string.string_no_thanks), DialogInterface.OnClickListener { dialog, id ->
                dialog.dismiss()
            })
            // The message is parsed as HTML, so the string resources can contain markup.
            builder.setMessage(Html.fromHtml(message))
            // Cancelling the alert by back press or an outside tap also closes the sheet.
            builder.setOnCancelListener(DialogInterface.OnCancelListener {
                dismiss()
            })
            builder.show()
        }
        binding.secondButton.setOnClickListener {
            // This closes the sheet without writing NEVER_SHOW_AGAIN.
            dismiss()
        }
        binding.thirdButton.setOnClickListener {
            // The preferences file name is shared across the app, so this is the same "Text" file
            // the first button writes to, even though it is reached through the activity.
            val sharedPrefs = requireActivity().getSharedPreferences("Text", Context.MODE_PRIVATE)
            val editor = sharedPrefs.edit()
            editor.putBoolean("NEVER_SHOW_AGAIN", true)
            editor.apply()
            dismiss()
        }
    }
}
