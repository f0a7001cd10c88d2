package com.selsalix.motionvibe.ui.fragment

/**
 * Forwards a featured link click to [HomeFragment.onLinkClickedBase], leaving the remaining arguments at their defaults.
 */
internal class HomeFragmentSetupFeaturedLinks34(private val fragment: HomeFragment) : Function2<String, String, Unit> {
  /**
   * Only two arguments are passed, so onLinkClickedBase applies its own default for anything
   * omitted.
   */
  override fun invoke(link: String, title: String) {
    fragment.onLinkClickedBase(link, title)
  }
}
