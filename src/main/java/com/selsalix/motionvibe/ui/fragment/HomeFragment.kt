/*
 * Builds the home list from the stored member. The list holds the header (home club, today's
 * hours, department tiles and banners), then featured links, promotions and the footer. Hours,
 * banners and promotions are fetched together for the member's home club, and the list appears
 * only once all three arrive. Every link tap ends in onLinkClickedBase, which opens a web page
 * screen. A check-in updates the header row in place with a payload instead of rebuilding the
 * list.
 */
package com.selsalix.motionvibe.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.Images
import com.selsalix.motionvibe.Links
import com.selsalix.motionvibe.MainActivity
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.model.AppBanner
import com.selsalix.motionvibe.api.model.ClubHours
import com.selsalix.motionvibe.api.model.DepartmentImage
import com.selsalix.motionvibe.api.model.Promotion
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.adapter.FeaturedLinkDisplayableItem
import com.selsalix.motionvibe.ui.adapter.FooterDisplayableItem
import com.selsalix.motionvibe.ui.adapter.HeaderDisplayableItem
import com.selsalix.motionvibe.ui.adapter.HomeHeaderDisplayableItem
import com.selsalix.motionvibe.ui.adapter.HomeHeaderPayload
import com.selsalix.motionvibe.ui.adapter.HomeHeaderPopupType
import com.selsalix.motionvibe.ui.adapter.PromotionDisplayableItem
import com.selsalix.motionvibe.ui.adapter.diffUtil.DelegateAdapter
import com.selsalix.motionvibe.utils.ObservedPreferences
import com.selsalix.motionvibe.utils.logError
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

/**
 * The home: the member's header with the home club, the department tiles and the banners, then
 * the featured links, the promotions and the footer.
 */
@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment() {
    /**
     * Holds the home requests and check-ins, which are cleared when the view is destroyed.
     */
    private val disposable = CompositeDisposable()
    private val adapter = DelegateAdapter()
    /**
     * Kept so a check-in can update the header's counts. It is null until the first showItems.
     */
    private var header: HomeHeaderDisplayableItem? = null

    /** The banners not closed yet; fetched once a club, so a closed banner stays closed. */
    private var appBanners: MutableList<AppBanner>? = null
    /**
     * The club the cached banners belong to. A different home club fetches its banners again.
     */
    private var appBannersClubId: Int? = null

    @Inject
    lateinit var appService: AppService

    @Inject
    lateinit var observedPreferences: ObservedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeFragment.adapter
        }
        // Without a stored member the list stays empty and nothing is fetched.
        val user = User.get(requireContext()) ?: return
        // The action bar title follows the stored home club, if there is one.
        observedPreferences.homeClub?.let { (requireActivity() as MainActivity).changeTheme(it) }
        val clubId = user.favoriteOrganizationID
        // If any of the three requests fails, the zip fails and nothing is shown. The banners
        // reuse the list in memory for the same club, and fragment fields outlive the view while
        // this screen is on the back stack, so closed banners stay closed on return.
        Singles.zip(
            appService.getOrganizationHours(clubId),
            appBanners?.takeIf { appBannersClubId == clubId }?.let { Single.just(it) } ?: appService.getAppBanners(clubId).map { it.toMutableList() },
            appService.getPromotions(clubId)
        ).subscribe({ (hours, banners, promotions) ->
            appBanners = banners
            appBannersClubId = clubId
            showItems(user, hours, banners, promotions)
        }, {
            // A failure is only logged, and the list keeps its earlier rows.
            it.logError("home data failed")
        }).addTo(disposable)
    }

    override fun onDestroyView() {
        disposable.clear()
        super.onDestroyView()
    }

    private fun showItems(user: User, hours: List<ClubHours>, banners: MutableList<AppBanner>, promotions: List<Promotion>) {
        val homeClub = observedPreferences.homeClub
        // The callbacks close over user, homeClub and banners from this load. A banner close
        // removes it from the same list that appBanners holds, so the next load for this club
        // leaves it out.
        val header = HomeHeaderDisplayableItem(
            user = user,
            favoriteOrganization = homeClub,
            favoriteOrganizationID = user.favoriteOrganizationID,
            subNavItems = subNavItems(),
            checkInCount = user.checkInCount,
            appUserId = user.appUserId,
            onProfileClicked = {
                onLinkClickedBase(Links.achievement(user.appUserId, user.favoriteOrganizationID), getString(R.string.home_profile))
            },
            onCheckInClicked = { checkIn() },
            onLinkClicked = { name, link, _ -> onLinkClickedBase(link, name) },
            onClubMoreInfoClicked = {
                homeClub?.let { LocationInfoRedesignFragment.getInstance(it).show(childFragmentManager, null) }
            },
            onFindMoreLocationClicked = { (requireActivity() as MainActivity).open(FindMoreLocationsFragment()) },
            clubHours = hours,
            onAnimationFinished = { showChallengePopup(it) },
            canShowBadge = user.totalCheckinCount != null,
            totalCheckinCount = user.totalCheckinCount,
            appBanners = banners,
            onAppBannerClose = { banners.remove(it) }
        )
        // Stored before the list update so checkIn finds this header.
        this.header = header
        // The header stays first, at position 0, which checkIn relies on when it notifies that
        // row.
        adapter.updateItems(
            listOf(header, HeaderDisplayableItem(getString(R.string.home_featured))) +
                    setupFeaturedLinks(user) +
                    HeaderDisplayableItem(getString(R.string.home_link_whatsHot)) +
                    promotions.map { PromotionDisplayableItem(it.image, it.title, it.about, it.link) { onLinkClickedBase(it.link, it.title) } } +
                    FooterDisplayableItem()
        )
    }

    /**
     * The department tiles per flavor. Any flavor not named here gets two lists joined.
     */
    private fun subNavItems(): List<DepartmentImage> = when (Flavor.flavor) {
        Flavor.ymcaaustin -> Images.ymcaAustinImages
        Flavor.ymcafoothills -> Images.ymcaFoothillsImages
        Flavor.onelifegoogle -> Images.oneLifeFakeImages
        Flavor.shgoogle -> Images.sportsHealthFakeImages
        Flavor.fitnessformula -> Images.fitnessFormulaTileForTesting
        else -> Images.fakeImages + Images.ourFitnessPros
    }

    /**
     * Each link gets its own click class, and every one of them forwards to onLinkClickedBase with
     * the tab index unchanged.
     */
    private fun setupFeaturedLinks(user: User): List<FeaturedLinkDisplayableItem> {
        val appUserId = user.appUserId
        val clubId = user.favoriteOrganizationID
        return listOf(
            FeaturedLinkDisplayableItem("Timeline", Links.timeline(appUserId, clubId), TimelineLinkClick(this)),
            FeaturedLinkDisplayableItem("Achievements", Links.achievement(appUserId, clubId), AchievementsLinkClick(this)),
            FeaturedLinkDisplayableItem("Challenges", Links.challenges(clubId, appUserId), ChallengesLinkClick(this)),
            FeaturedLinkDisplayableItem("Invite Friends", Links.inviteFriends(appUserId), InviteFriendsLinkClick(this)),
            FeaturedLinkDisplayableItem("What's Hot", Links.whatsHot(appUserId), WhatsHotLinkClick(this)),
            FeaturedLinkDisplayableItem("Account", Links.account(appUserId, clubId), AccountLinkClick(this)),
            FeaturedLinkDisplayableItem("Send Feedback", Links.sendFeedback(appUserId, clubId), SendFeedbackLinkClick(this)),
            FeaturedLinkDisplayableItem("Contact Member Services", Links.contactMemberService(), ContactMemberServicesLinkClick(this)),
            FeaturedLinkDisplayableItem("FAQ", Links.faq(), FaqLinkClick(this))
        )
    }

    /** Opens link in the web page screen under title; an empty link opens nothing. */
    fun onLinkClickedBase(link: String, title: String, tabIndex: Int? = null) {
        if (link.isEmpty()) return
        (requireActivity() as MainActivity).open(WebPageFragment.getInstance(link, title))
    }

    /**
     * Reads the member again from storage, so the latest stored session is used. Without a stored
     * member nothing is sent.
     */
    private fun checkIn() {
        val user = User.get(requireContext()) ?: return
        // A null session id is sent as an empty string.
        appService.checkIn(user.sessionId.orEmpty(), user.favoriteOrganizationID).subscribe({ total ->
            header?.apply {
                // The total comes from the portal's answer, and the badge is enabled from then on.
                totalCheckinCount = total
                canShowBadge = true
            }
            // The payload makes the header row rebind through bindPartially instead of a full
            // bind.
            adapter.notifyItemChanged(0, HomeHeaderPayload.TotalCheckins)
        }, {
            it.logError("check-in failed")
        }).addTo(disposable)
    }

    private fun showChallengePopup(type: HomeHeaderPopupType) {
        // A fragment that is no longer attached has no context, so no dialog is shown. The message
        // names the challenge by its enum name, for example Club100.
        AlertDialog.Builder(context ?: return)
            .setMessage(getString(R.string.home_challenge_reached, type.name))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
