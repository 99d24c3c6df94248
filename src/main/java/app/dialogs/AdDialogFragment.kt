/*
 * Shows a dialog with an optional title, message, OK and cancel text, and, when the hosting
 * MainActivity holds a loaded native ad, places that ad in a card inside it. The caller sets the
 * text fields and callback before showing. onCreateView inflates the layout and builds the
 * binding, onViewCreated applies the texts and click handling, and onStart fills the ad container.
 * The texts survive recreation through the saved-state bundle, but the callback does not. The
 * shared binding is valid only between onCreateView and onDestroyView.
 */
package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.AdDialogBinding
import app.images.data.hide
import app.images.data.show
import com.bumptech.glide.f_2
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.pellania.addtexttophoto.MainActivity

class AdDialogFragment : AppCompatDialogFragment() {

    /**
     * Must be set before the dialog is shown; it is held only in memory and is never written to
     * the bundle.
     */
    var callback: (() -> Unit)? = null

    /**
     * A null text hides the matching view in onViewCreated; these four values are the only state
     * saved to and restored from the bundle.
     */
    var okText : String? = null
    var cancelText : String? = null
    var titleText : String? = null
    var messageText : String? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! below relies on the view
     * still being alive.
     */
    var binding : AdDialogBinding? = null

    companion object{

        const val STATE_DEFAULT = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131492914, container, false)
        // Id of the first required view that could not be found
        var missingId = 2131296450
        // Each required view is looked up in turn, and a null at any step records that view's id
        // and falls through to the throw. For example, if cancel and message resolve but the card
        // does not, missingId becomes the card's id.
        val cancel = f_2.e(2131296450, view) as Button?
        if (cancel != null) {
            // The root is cast rather than looked up, and it is passed twice to the binding
            // constructor.
            val mainLayout = view as ConstraintLayout
            val message = f_2.e(2131296686, view) as TextView?
            if (message != null) {
                val nativeAdCard = f_2.e(2131296721, view) as CardView?
                if (nativeAdCard != null) {
                    val adContainer = f_2.e(2131296722, view) as FrameLayout?
                    if (adContainer != null) {
                        val ok = f_2.e(2131296758, view) as Button?
                        if (ok != null) {
                            val title = f_2.e(2131296943, view) as TextView?
                            if (title != null) {
                                binding = AdDialogBinding(mainLayout, cancel, mainLayout, message,
                                    nativeAdCard, adContainer, ok, title)
                                return binding!!.mainLayout
                            }
                            missingId = 2131296943
                        } else {
                            missingId = 2131296758
                        }
                    } else {
                        missingId = 2131296722
                    }
                } else {
                    missingId = 2131296721
                }
            } else {
                missingId = 2131296686
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded id into a
        // readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references to the destroyed view tree; the binding is rebuilt on the next
        // onCreateView.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        var mainActivity = activity as? MainActivity
        // Shows the activity's native ad, if one has been loaded
        if(mainActivity != null && mainActivity.nativeAd != null) {
            binding!!.nativeAdCard.show()
            // A new ad view is inflated on each onStart and has no parent until it is added to the
            // container below.
            var adView = layoutInflater.inflate(2131492893, null) as NativeAdView
            var nativeAd = mainActivity.nativeAd!!

            // Each asset view is registered with the NativeAdView so the ads SDK can link it to
            // the ad's assets; setNativeAd is called only after all of them are registered and
            // filled.
            adView.mediaView = adView.findViewById<MediaView>(2131296392)
            adView.headlineView = adView.findViewById(2131296391)
            adView.bodyView = adView.findViewById(2131296389)
            adView.callToActionView = adView.findViewById(2131296390)
            adView.iconView = adView.findViewById(2131296387)
            adView.priceView = adView.findViewById(2131296393)
            adView.starRatingView = adView.findViewById(2131296394)
            adView.storeView = adView.findViewById(2131296395)
            adView.advertiserView = adView.findViewById(2131296386)

            (adView.headlineView as TextView).text = nativeAd.headline

            nativeAd.mediaContent?.let {
                adView.mediaView!!.setMediaContent(it)
            }

            // A missing text asset is made INVISIBLE, so its space in the layout is kept, while a
            // missing icon is made GONE and frees its space.
            if(nativeAd.body == null){
                adView.bodyView!!.visibility = View.INVISIBLE
            }
            else{
                adView.bodyView!!.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }

            if(nativeAd.callToAction == null){
                adView.callToActionView!!.visibility = View.INVISIBLE
            }
            else{
                adView.callToActionView!!.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }

            var icon = nativeAd.icon
            if(icon == null){
                adView.iconView!!.visibility = View.GONE
            }
            else{
                (adView.iconView as ImageView).setImageDrawable(icon.drawable)
                adView.iconView!!.visibility = View.VISIBLE
            }

            if(nativeAd.price == null){
                adView.priceView!!.visibility = View.INVISIBLE
            }
            else{
                adView.priceView!!.visibility = View.VISIBLE
                (adView.priceView as TextView).text = nativeAd.price
            }

            if(nativeAd.store == null){
                adView.storeView!!.visibility = View.INVISIBLE
            }
            else{
                adView.storeView!!.visibility = View.VISIBLE
                (adView.storeView as TextView).text = nativeAd.store
            }

            // starRating is a Double, converted to Float for the RatingBar; a null rating hides
            // the bar but keeps its space.
            if(nativeAd.starRating == null){
                adView.starRatingView!!.visibility = View.INVISIBLE
            }
            else{
                (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
                adView.starRatingView!!.visibility = View.VISIBLE
            }

            if(nativeAd.advertiser == null){
                adView.advertiserView!!.visibility = View.INVISIBLE
            }
            else{
                (adView.advertiserView as TextView).text = nativeAd.advertiser
                adView.advertiserView!!.visibility = View.VISIBLE
            }

            // Comes after every asset view is assigned and filled, so the ad is bound to a
            // complete view.
            adView.setNativeAd(nativeAd)

            // Clearing first keeps a single ad view in the container when onStart runs again, for
            // example after returning to the app.
            binding!!.adContainer.removeAllViews()
            binding!!.adContainer.addView(adView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)
        // These keys must match the getString calls in onViewCreated; a null text is stored and
        // read back as null, so its view stays hidden.
        outState.putString("titleText", titleText)
        outState.putString("messageText", messageText)
        outState.putString("okText", okText)
        outState.putString("cancelText", cancelText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a callback (e.g. after being recreated) the dialog is closed
        if(callback == null){
            // Posting defers the dismiss until after this method returns, so the rest of the setup
            // still runs against the binding.
            view.post {
                dismiss()
            }
        }

        // Only the OK button runs the callback. The finally block dismisses
        // even if the callback throws.
        var itemClickListener = click@{
                    which: View ->
                try {
                    // The clicked view's id is compared with the OK button's id, so a click on
                    // cancel only dismisses.
                    if (which.id == 2131296758) {
                        callback?.invoke()
                    }
                } finally {
                    dismiss()
                }
            }

        binding!!.ok.setOnClickListener(
            ButtonClickListener(0, itemClickListener))
        binding!!.cancel.setOnClickListener(
            ButtonClickListener(1, itemClickListener))

        // Restored values overwrite the fields, so after recreation the dialog shows the texts
        // saved before.
        if(savedInstanceState != null){
            titleText = savedInstanceState.getString("titleText")
            messageText = savedInstanceState.getString("messageText")
            okText = savedInstanceState.getString("okText")
            cancelText = savedInstanceState.getString("cancelText")
        }

        if(titleText == null){
            binding!!.title.hide()
        }
        else{
            binding!!.title.show()
            binding!!.title.text = titleText
        }

        if(messageText == null){
            binding!!.message.hide()
        }
        else{
            binding!!.message.text = messageText
        }

        // If OK has no text it is hidden, and the callback then has no way to run.
        if(okText != null){
            binding!!.ok.text = okText
        }
        else{
            binding!!.ok.hide()
        }

        if(cancelText != null){
            binding!!.cancel.text = cancelText
        }
        else{
            binding!!.cancel.hide()
        }

        dialog?.window?.apply {
            // Replaces the window background with a drawable resource; the ?. calls skip this when
            // there is no dialog or window.
            setBackgroundDrawableResource(2131231073)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
