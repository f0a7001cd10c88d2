package com.selsalix.motionvibe.api.model

/**
 * An entry of the member's schedule; the home header keeps a list of them but reads no field.
 */
class ScheduleItem
