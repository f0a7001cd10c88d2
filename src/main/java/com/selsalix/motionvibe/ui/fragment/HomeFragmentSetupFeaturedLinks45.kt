package com.selsalix.motionvibe.ui.fragment

/**
 * Forwards a featured link click to [HomeFragment.onLinkClickedBase].
 */
internal class HomeFragmentSetupFeaturedLinks45(private val fragment: HomeFragment) : Function3<String, String, Int?, Unit> {
  /**
   * tabIndex is nullable and passed through unchanged, so null reaches onLinkClickedBase as is.
   */
  override fun invoke(link: String, title: String, tabIndex: Int?) {
    fragment.onLinkClickedBase(link, title, tabIndex)
  }
}
