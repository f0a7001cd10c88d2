/*
 * Checks that Links builds portal URLs carrying BuildConfig.NETWORK_ID and the given ids in each
 * page's own parameter order, that department lookups by index return an empty string outside
 * their range, and that Flavor reflects the built flavor.
 */
package com.selsalix.motionvibe

import org.junit.Assert.assertEquals
import org.junit.Test

class LinksTest {
    private val network = BuildConfig.NETWORK_ID

    @Test
    fun urlsCarryTheBuildsNetwork() {
        // Argument order differs per method: timeline takes the app user id (a=7001) before the
        // club (c=101), while challenges and department take the club first.
        assertEquals("https://clubportal.example/mobiletimeline.aspx?n=$network&msp=1&a=7001&c=101", Links.timeline(7001, 101))
        assertEquals("https://clubportal.example/MobileMissions.aspx?n=$network&c=101&a=7001", Links.challenges(101, 7001))
        assertEquals("https://clubportal.example/mobileclasses.aspx?n=$network&msp=1&a=7001&d=4&c=101", Links.department(4, 101, 7001))
    }

    @Test
    fun departmentsByIndexAreEmptyOutsideTheirRange() {
        // Index 4 yields d=5 in the URL, so index and department number are not the same value.
        assertEquals("https://clubportal.example/mobileclasses.aspx?n=$network&c=101&a=7001&d=5", Links.departmentYMCAAustin(4, 101, 7001))
        assertEquals("", Links.departmentYMCAAustin(5, 101, 7001))
        assertEquals("", Links.departmentYMCAAustin(-1, 101, 7001))
        assertEquals(Links.tennisRacquetOnelife(101, 7001), Links.departmentOneLife(8, 101, 7001))
        assertEquals("", Links.departmentOneLife(9, 101, 7001))
    }

    @Test
    fun ontarioBranchesByDepartment() {
        // departmentOntario takes the app user id before the club, unlike department.
        assertEquals("https://clubportal.example/ProgramsSH.aspx?n=$network&&a=7001&c=101&ismobile=1", Links.departmentOntario(2, 7001, 101))
        assertEquals("https://clubportal.example/MobileTennisOntario.aspx?n=$network&a=7001&c=101&ismobile=1", Links.departmentOntario(4, 7001, 101))
        assertEquals("https://clubportal.example/MobileSquashOntario.aspx?n=$network&a=7001&c=101&ismobile=1", Links.departmentOntario(5, 7001, 101))
        assertEquals(Links.department(3, 101, 7001), Links.departmentOntario(3, 7001, 101))
    }

    @Test
    fun flavorIsTheBuilt() {
        assertEquals(Flavor.valueOf(BuildConfig.FLAVOR), Flavor.flavor)
        // isMainFlavours must be true exactly when the flavor is onelifegoogle or shgoogle.
        assertEquals(Flavor.flavor == Flavor.onelifegoogle || Flavor.flavor == Flavor.shgoogle, Flavor.isMainFlavours())
    }
}
