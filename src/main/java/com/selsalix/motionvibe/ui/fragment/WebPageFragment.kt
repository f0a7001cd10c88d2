/*
 * Shows a web page whose link and title arrive as fragment arguments: getInstance packs both into
 * a Bundle, and onViewCreated sets the activity title and loads the link in the layout's root
 * view, which it casts to a WebView.
 */
package com.selsalix.motionvibe.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.utils.setup

/** A page of the club portal, titled in the action bar. */
class WebPageFragment : Fragment(R.layout.fragment_web_page) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().title = requireArguments().getString(TITLE)
        (view as WebView).apply {
            setup()
            // A missing link argument loads an empty URL instead of failing.
            loadUrl(requireArguments().getString(LINK).orEmpty())
        }
    }

    companion object {
        private const val LINK = "link"
        private const val TITLE = "title"

        fun getInstance(link: String, title: String) =
            WebPageFragment().apply { arguments = bundleOf(LINK to link, TITLE to title) }
    }
}
