/*
 * Sends each call's link, title and tabIndex, unmodified, to the wrapped HomeFragment's
 * onLinkClickedBase method.
 */
package com.selsalix.motionvibe.ui.fragment

internal class SetupFeaturedLinks9(private val fragment: HomeFragment) : Function3<String, String, Int?, Unit> {
    override fun invoke(link: String, title: String, tabIndex: Int?) {
        fragment.onLinkClickedBase(link, title, tabIndex)
    }
}
