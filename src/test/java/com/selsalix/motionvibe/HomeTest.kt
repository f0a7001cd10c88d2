/*
 * Robolectric tests of the home screen after sign-in: the order of its rows, the bold check-in
 * count, links and tiles that open WebPageFragment, a link that must open nothing, placeholders
 * filled in tile links, the check-in badge with the challenge dialog, and closing banners. Most
 * tests launch the activity, sign in with a test account, click through the views and wait for a
 * condition before asserting.
 */
package com.selsalix.motionvibe

import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.adapter.SubNavItemDisplayableItem
import com.selsalix.motionvibe.ui.fragment.HomeFragment
import com.selsalix.motionvibe.ui.fragment.TimelineLinkClick
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Network id from the build config, used to build the expected tile URLs.
     */
    private val network = BuildConfig.NETWORK_ID

    @Test
    fun homeShowsTheMembersRowsInOrder() {
        val activity = launch().signInToHome("jane", "fit123")
        val shown = texts(activity)
        val order = listOf(
            "Jane", "Downtown YMCA", "Fitness Floor  00:00 - 24:00", "YMCA live", "Hot tub/Sauna", "Featured", "Timeline",
            "Achievements", "Challenges", "Invite Friends", "What's Hot", "Account", "Send Feedback",
            "Contact Member Services", "FAQ", "Summer Camp", "Swim Lessons"
        )
        // Keeps only the expected texts, in the order shown, and drops repeats, so the check is
        // about order and not about how often each text appears.
        assertEquals(order, shown.filter { it in order }.distinct())
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The last row of the list must be the footer.
        assertTrue(list.getChildAt(list.childCount - 1).findViewById<View>(R.id.footerIcon).isShown)
    }

    @Test
    fun shMembersSeeTheirCheckInCountInBold() {
        val activity = launch().signInToHome("sam", "swim456")
        val burn = activity.findViewById<TextView>(R.id.homeHeaderBurn).text as Spanned
        // single fails unless the text holds exactly one bold span.
        val bold = burn.getSpans(0, burn.length, StyleSpan::class.java).single()
        // The bold part must equal the user's check-in count.
        assertEquals(User.get(activity)!!.checkInCount.toString(), burn.substring(burn.getSpanStart(bold), burn.getSpanEnd(bold)))
    }

    @Test
    fun featuredLinksAndTilesOpenTheirPage() {
        val activity = launch().signInToHome("jane", "fit123")
        activity.findViewById<RecyclerView>(R.id.list).rowWith("Timeline").performClick()
        waitFor { activity.findViewById<WebView?>(R.id.webPageView) != null }
        // The Timeline row opens a web page with the timeline link and sets the activity title to
        // the row's name.
        assertEquals(Links.timeline(7001, 101), shadowOf(activity.findViewById<WebView>(R.id.webPageView)).lastLoadedUrl)
        assertEquals("Timeline", activity.title)

        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { texts(activity).contains("Gymnasium") }
        // After going back, a sub-navigation tile opens its department link.
        activity.findViewById<RecyclerView>(R.id.subNavRecyclerView).rowWith("Gymnasium").performClick()
        waitFor { activity.findViewById<WebView?>(R.id.webPageView) != null }
        assertEquals(Links.departmentYMCAAustin(3, 101, 7001), shadowOf(activity.findViewById<WebView>(R.id.webPageView)).lastLoadedUrl)
    }

    @Test
    fun emptyLinkOpensNothing() {
        val activity = launch().signInToHome("jane", "fit123")
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // HomeFragment must ignore this link: after pending main-thread work runs, nothing has
        // been pushed on the back stack.
        TimelineLinkClick(home).invoke(Links.departmentYMCAAustin(5, 101, 7001), "Nothing", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun tileLinksHaveTheirPlaceholdersFilled() {
        // Inflated without a parent, so the item is bound and clicked on its own, outside the
        // activity.
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_sub_nav, null)
        var opened = ""
        SubNavItemDisplayableItem(Images.fakeImages[0], 101, 0, false, 7001) { _, link, _ -> opened = link }.bind(view)
        view.performClick()
        // The expected link has n from the build's network id, c as 101 and a as 7001, matching
        // the values given to the item.
        assertEquals("https://clubportal.example/MobileClassesnew.aspx?n=$network&c=101&a=7001&d=0", opened)
        SubNavItemDisplayableItem(Images.ourFitnessPros[0], 101, 1, true, 7001) { _, link, _ -> opened = link }.bind(view)
        view.performClick()
        // With the other image list and the true flag, the link carries msp=1 and lists its
        // parameters in another order, so each link's placeholders are filled in their own places.
        assertEquals("https://clubportal.example/FindPros.aspx?n=$network&msp=1&a=7001&c=101", opened)
    }

    @Test
    fun checkInUpdatesTheBadgeAndShowsTheChallengeReached() {
        val activity = launch().signInToHome("jane", "fit123")
        // The expected total is the stored count plus the one check-in made here; the badge also
        // names the current year.
        val total = User.get(activity)!!.totalCheckinCount!! + 1
        activity.findViewById<View>(R.id.homeHeaderCheckInNew).performClick()
        waitFor { texts(activity).contains("$total check-ins in ${Calendar.getInstance().get(Calendar.YEAR)}") }
        // Moves the main looper five seconds ahead, giving a delayed dialog time to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // jane's 100th check-in reaches the 100 Club.
        assertEquals(total == 100, shownDialog()?.let { texts(it.window!!.decorView) }.orEmpty()
            .contains("You reached the Club100 challenge!"))
    }

    @Test
    fun closedBannersStayClosed() {
        val activity = launch().signInToHome("jane", "fit123")
        // Rebinding the header row before anything is closed must keep both banners.
        activity.findViewById<RecyclerView>(R.id.list).adapter!!.notifyItemChanged(0)
        shadowOf(Looper.getMainLooper()).idle()
        val strip = activity.findViewById<RecyclerView>(R.id.appBannersRecycler)
        assertEquals(2, strip.adapter!!.itemCount)
        val removed = mutableListOf<Int>()
        // Records the start of each removed range, so the test can check that only position 1 was
        // removed.
        strip.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                removed += positionStart
            }
        })
        // The second banner is scrolled into view before its close button can be found.
        strip.scrollToPosition(1)
        waitFor { texts(strip).contains("New spin classes") }
        strip.rowWith("New spin classes").findViewById<View>(R.id.appBannerClose).performClick()
        // Only the first banner's title and text remain.
        waitFor { texts(strip) == listOf("Pool maintenance", "The pool closes at noon this Friday.") }
        assertEquals(listOf(1), removed)
        // The page indicator hides once a single banner is left.
        assertFalse(activity.findViewById<View>(R.id.appBannerIndicator).isShown)

        strip.rowWith("Pool maintenance").findViewById<View>(R.id.appBannerClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing the last banner hides the whole strip.
        assertFalse(strip.isShown)
        // Rebinding the header row must not bring back the banners that were closed.
        activity.findViewById<RecyclerView>(R.id.list).adapter!!.notifyItemChanged(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(strip.isShown)
    }
}
