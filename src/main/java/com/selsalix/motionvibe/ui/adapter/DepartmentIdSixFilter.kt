/*
 * Function object that accepts a DepartmentImage only when its departmentID equals 6.
 */
package com.selsalix.motionvibe.ui.adapter

import com.selsalix.motionvibe.api.model.DepartmentImage

internal object DepartmentIdSixFilter : (DepartmentImage) -> Boolean {
    override fun invoke(it: DepartmentImage): Boolean {
        return it.departmentID == 6
    }
}
