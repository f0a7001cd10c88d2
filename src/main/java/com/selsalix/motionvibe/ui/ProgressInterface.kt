package com.selsalix.motionvibe.ui

/** A screen-wide progress indicator that blocks taps while shown. */
interface ProgressInterface {
    /**
     * Pair each show with a hide, or taps stay blocked.
     */
    fun show()
    fun hide()
}
