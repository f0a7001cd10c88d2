package com.selsalix.motionvibe.ui.fragment

/**
 * Forwards a featured link click to [HomeFragment.onLinkClickedBase].
 */
internal class HomeFragmentSetupFeaturedLinks27(private val fragment: HomeFragment) : Function3<String, String, Int?, Unit> {
  /**
   * badgeId is nullable and passed through unchanged, so null reaches onLinkClickedBase as is.
   */
  override fun invoke(link: String, type: String, badgeId: Int?) {
    fragment.onLinkClickedBase(link, type, badgeId)
  }
}
