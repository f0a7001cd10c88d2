/*
 * Robolectric tests of the club screens: the home club sheet and its hours by day, the locations
 * list with distances and favourite hearts, making another club the home club, and how the sheet
 * behaves when the session is stale or the update fails. Each test launches the activity, signs in
 * with a test account and acts through clicks, waiting for a condition on the views after each
 * step. Helpers find rows by their text and read every text under a view or dialog.
 */
package com.selsalix.motionvibe

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.api.model.ClubDetailed
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.adapter.FindMoreLocationsItem
import com.selsalix.motionvibe.ui.fragment.LocationInfoRedesignFragment
import com.selsalix.motionvibe.utils.UserPreferences
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClubTest {

    /**
     * True when the given string is among the texts under the dialog's window; the window is
     * assumed present once the dialog shows.
     */
    private fun Dialog.shows(text: String) = texts(window!!.decorView).contains(text)

    /**
     * Waits until a dialog shows and its hours list has at least one row, so that the sheet's data
     * has loaded; a missing dialog or list counts as zero rows.
     */
    private fun waitForSheet(): Dialog {
        waitFor { shownDialog()?.findViewById<RecyclerView>(R.id.locationInfoHoursRecyclerRedesign)?.childCount ?: 0 > 0 }
        return shownDialog()!!
    }

    /**
     * Opens the locations list from the home header and waits until it has four rows and its title
     * shows.
     */
    private fun openLocations(activity: MainActivity): RecyclerView {
        activity.findViewById<View>(R.id.homeHeaderFindMoreBranchesButton).performClick()
        waitFor { activity.findViewById<RecyclerView>(R.id.list)?.childCount == 4 && texts(activity).contains("Locations") }
        return activity.findViewById(R.id.list)
    }

    @Test
    fun homeClubSheetShowsTheClubAndItsHoursByDay() {
        val activity = launch().signInToHome("jane", "fit123")
        activity.findViewById<View>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).performClick()
        val sheet = waitForSheet()
        // The sheet must show the club's name, both address lines, the home-club label, the open
        // state and all-day hours.
        listOf("Downtown YMCA", "500 Congress Ave", "Austin, TX 78701", "This is your home club", "Open now", "00:00 - 24:00")
            .forEach { assertTrue(it, sheet.shows(it)) }
        // The make-home-club button stays hidden for the club that is already home.
        assertFalse(sheet.findViewById<View>(R.id.makeHomeClubBtn).isShown)
        val days = listOf(R.id.sundayRedesign, R.id.mondayRedesign, R.id.tuesdayRedesign, R.id.wednesdayRedesign,
            R.id.thursdayRedesign, R.id.fridayRedesign, R.id.saturdayRedesign)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes days; a
        // Wednesday gives 4 - 1 = 3.
        assertTrue(sheet.findViewById<RadioButton>(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]).isChecked)

        val hours = sheet.findViewById<RecyclerView>(R.id.locationInfoHoursRecyclerRedesign)
        // Picking another day reloads the rows, so the pool row shows its Saturday hours, then
        // Closed on Sunday.
        sheet.findViewById<View>(R.id.saturdayRedesign).performClick()
        waitFor { texts(hours.rowWith("Pool")).contains("08:00 - 16:00") }
        sheet.findViewById<View>(R.id.sundayRedesign).performClick()
        waitFor { texts(hours.rowWith("Pool")).contains("Closed") }

        sheet.findViewById<View>(R.id.locationInfoCallButtonRedesign).performClick()
        // The call button opens the dialer instead of placing the call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        sheet.findViewById<View>(R.id.locationInfoDirectionsButtonRedesign).performClick()
        // Directions open a geo URI that starts with the club's coordinates.
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().startsWith("geo:30.2676,-97.7429"))
        sheet.findViewById<View>(R.id.closeButton).performClick()
        waitFor { shownDialog() == null }
    }

    @Test
    fun locationsShowDistanceAndHomeClubAndFlipTheHeart() {
        val activity = launch()
        // Permission is granted and a location fix is simulated before the list opens, so the rows
        // can show distances.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.2672; longitude = -97.7431 })
        val list = openLocations(activity.signInToHome("jane", "fit123"))
        // With permission granted, the text asking for location is absent.
        assertFalse(texts(list).contains(activity.getString(R.string.find_more_locations_details)))
        val home = list.rowWith("Downtown YMCA")
        assertTrue(home.findViewById<View>(R.id.locationInfoHomeClub).isShown)
        // The simulated fix gives a distance that rounds to zero, shown with one decimal and the
        // unit.
        assertEquals("0.0 mi", home.findViewById<TextView>(R.id.distanceToLocation).text.toString())
        val east = list.rowWith("East Communities YMCA")
        assertFalse(east.findViewById<View>(R.id.locationInfoHomeClub).isShown)
        // Any other club must be at least one mile away and shown with one decimal.
        assertTrue(east.findViewById<TextView>(R.id.distanceToLocation).text.matches(Regex("[1-9]\\d*\\.\\d mi")))
        // A recycled home-club row shows another club without the home label, and with the heart.
        FindMoreLocationsItem(null, false, "", 0f, false, false, {}, {}).bind(home)
        assertFalse(home.findViewById<View>(R.id.locationInfoHomeClub).isShown)
        assertTrue(home.findViewById<View>(R.id.heart).isShown)

        // The row is looked up again on each call, since after a click the list may bind a
        // different view for it.
        val heart = { list.rowWith("East Communities YMCA").findViewById<ImageView>(R.id.heart) }
        heart().performClick()
        // The heart's state is read from the drawable resource its background was made from:
        // filled after the first click, empty after the second.
        waitFor { shadowOf(heart().background).createdFromResId == R.drawable.filled_heart }
        heart().performClick()
        waitFor { shadowOf(heart().background).createdFromResId == R.drawable.empty_heart }
    }

    @Test
    fun withoutLocationPermissionTheListAsksAndShowsNoDistance() {
        val activity = launch().signInToHome("jane", "fit123")
        val list = openLocations(activity)
        // Without the permission, the list shows the request text, the distance is empty and the
        // app has asked for fine location.
        assertTrue(texts(list).contains(activity.getString(R.string.find_more_locations_details)))
        assertEquals("", list.rowWith("East Communities YMCA").findViewById<TextView>(R.id.distanceToLocation).text.toString())
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    /** Makes a club that is not sam's home club his home club, from the list; returns its name. */
    private fun makeHomeClubFromTheList(activity: MainActivity): String {
        val list = openLocations(activity)
        // Picks the first row that has a more-info button and no home-club label, so the chosen
        // club is not home; rows without the button are skipped.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<View?>(R.id.moreInfoButton) != null && !it.findViewById<View>(R.id.locationInfoHomeClub).isShown }
        val name = row.findViewById<TextView>(R.id.locationInfoCityTitle).text.toString()
        row.findViewById<View>(R.id.moreInfoButton).performClick()
        val sheet = waitForSheet()
        // Before the change the home label is hidden; after the click it shows and the button
        // hides.
        assertFalse(sheet.findViewById<View>(R.id.isHomeClubText).isShown)
        sheet.findViewById<View>(R.id.makeHomeClubBtn).performClick()
        waitFor { sheet.findViewById<View>(R.id.isHomeClubText).isShown }
        assertFalse(sheet.findViewById<View>(R.id.makeHomeClubBtn).isShown)
        // The activity title becomes the new club's name.
        assertEquals(name, activity.title)

        sheet.findViewById<View>(R.id.closeButton).performClick()
        // Runs pending main-thread work so the dismissal finishes before going back.
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressedDispatcher.onBackPressed()
        // Back leads to the home screen, whose header must name the new club.
        waitFor { activity.findViewById<TextView?>(R.id.homeUpdatedHeaderCardLocationTitle)?.text == name }
        // The portal keeps sam's home club from test to test, so the new club is either of these.
        val clubBanners = mapOf("Downtown YMCA" to listOf("Pool maintenance", "New spin classes"), "East Communities YMCA" to listOf("Holiday hours"))
        val banners = activity.findViewById<RecyclerView>(R.id.appBannersRecycler)
        // Waits for the first banner of the new club, then requires that the strip holds exactly
        // that club's banners.
        waitFor { texts(banners).contains(clubBanners.getValue(name).first()) }
        assertEquals(clubBanners.getValue(name).size, banners.adapter!!.itemCount)
        return name
    }

    @Test
    fun makeHomeClubFromTheLocations() {
        makeHomeClubFromTheList(launch().signInToHome("sam", "swim456"))
    }

    @Test
    fun makeHomeClubSignsInAgainWhenTheSessionIsStale() {
        val activity = launch().signInToHome("sam", "swim456")
        val staleSession = User.get(activity)!!.sessionId
        var signedInElsewhere = false
        (activity.application as App).loginService.login("sam", "swim456").subscribe({ signedInElsewhere = true }, {})
        waitFor { signedInElsewhere }

        makeHomeClubFromTheList(activity)
        // Making the home club must have signed in again, so the stored session id differs from
        // the one saved before.
        assertNotEquals(staleSession, User.get(activity)!!.sessionId)
    }

    @Test
    fun failedMakeHomeClubLeavesTheSheetUsable() {
        val activity = launch().signInToHome("sam", "swim456")
        var signedInElsewhere = false
        (activity.application as App).loginService.login("sam", "swim456").subscribe({ signedInElsewhere = true }, {})
        waitFor { signedInElsewhere }
        // Shared check: after pressing make-home-club, the progress bar hides, the button is
        // enabled again, the home label stays hidden and the sheet still closes.
        val usable = { sheet: Dialog ->
            sheet.findViewById<View>(R.id.makeHomeClubBtn).performClick()
            waitFor { !sheet.findViewById<View>(R.id.mainProgressBar).isShown && sheet.findViewById<View>(R.id.makeHomeClubBtn).isEnabled }
            assertFalse(sheet.findViewById<View>(R.id.isHomeClubText).isShown)
            sheet.findViewById<View>(R.id.closeButton).performClick()
            waitFor { shownDialog() == null }
        }
        // The stale session can't be renewed: the password was changed elsewhere.
        UserPreferences(activity).password = "changed"
        // This sheet is opened while the saved password is wrong, so signing in again fails.
        openLocations(activity).rowWith("Northwest Family YMCA").findViewById<View>(R.id.moreInfoButton).performClick()
        usable(waitForSheet())

        // A club that the portal no longer has: no hours, and the update fails after signing in again.
        UserPreferences(activity).password = "swim456"
        // The club is built from literal values and shown through getInstance, without the list.
        LocationInfoRedesignFragment.getInstance(ClubDetailed(999, "Old YMCA", "1 Main St", "Austin", "TX", "78701", "", "0", "0", null))
            .show(activity.supportFragmentManager, null)
        // With no hours to show, the test waits for the day selector instead of hour rows.
        waitFor { shownDialog()?.findViewById<View>(R.id.locationInfoDaysGroupRedesign)?.isShown == true }
        // The hours progress bar must be hidden even though no hours came back.
        assertFalse(shownDialog()!!.findViewById<View>(R.id.locationInfoPb).isShown)
        usable(shownDialog()!!)
    }
}
