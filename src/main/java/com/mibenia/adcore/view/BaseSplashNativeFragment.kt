/*
 * Inflates layoutRes, wires the close view to dismiss, hands the ad container to bind and
 * stretches the window to full screen on each start; onDismiss reports every way the dialog goes
 * away, not only the close view.
 */
package com.mibenia.adcore.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ad.listener.AdListener2
import com.facebook.ads.NativeAdLayout
import com.mibenia.adcore.R

/**
 * Full-screen dialog that shows a native ad. FacebookNativeAd builds it through its first declared
 * constructor (layoutRes, listener, bind); once the view exists, the NativeAdLayout of the layout
 * is handed to bind. Closing it reports onClosed, as a dismissed full-screen ad does.
 */
abstract class BaseSplashNativeFragment(
    private val layoutRes: Int,
    private val listener: AdListener2,
    private val bind: (ViewGroup) -> Unit
) : DialogFragment(), AdView2 {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style must be set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.AdCore_CommonDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Optional: layouts without tv_ad_close simply have no close button.
        view.findViewById<View>(R.id.tv_ad_close)?.setOnClickListener { dismiss() }
        // The layout must hold a NativeAdLayout with id fl_native_ad_layout for bind to receive.
        bind(view.findViewById<NativeAdLayout>(R.id.fl_native_ad_layout))
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists, replacing its default wrapped size.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener.onClosed()
    }
}
