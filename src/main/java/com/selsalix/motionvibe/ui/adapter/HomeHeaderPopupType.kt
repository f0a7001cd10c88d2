package com.selsalix.motionvibe.ui.adapter

/** The check-in challenge that a member has just reached. */
enum class HomeHeaderPopupType {
    /**
     * The name is shown in the challenge popup's message, so renaming changes what members read.
     */
    Club100,
    Club150
}
