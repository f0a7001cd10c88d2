/*
 * Declares one enum constant, TotalCheckins, with no fields or behaviour.
 */
package com.selsalix.motionvibe.ui.adapter

enum class HomeHeaderPayload {
    TotalCheckins
}
