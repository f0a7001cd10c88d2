/*
 * Builds and binds the home screen header shown at the top of the home list, and adapts its look
 * and content to the build flavor and the user's membership. A full bind first styles the check-in
 * buttons and the club card with today's hours. It then sets the greeting, fills the
 * sub-navigation grid through a DelegateAdapter that this item owns, updates any check-in
 * challenge badge and lays out the app banners pager. A partial bind with a TotalCheckins payload
 * refreshes only the challenge badge. The item keeps state across binds: the sub-nav and banner
 * adapters, the selected sub-nav tab and a flag so the challenge popup callback fires at most
 * once. Within bind, the grid's layout manager and adapter must be attached before syncTab fills
 * the grid, and the flavor-specific styling runs before the later visibility changes that override
 * it.
 */
package com.selsalix.motionvibe.ui.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.doOnLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.Links
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.AppBanner
import com.selsalix.motionvibe.api.model.ClubHours
import com.selsalix.motionvibe.api.model.DepartmentImage
import com.selsalix.motionvibe.api.model.Organization
import com.selsalix.motionvibe.api.model.ScheduleItem
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.adapter.diffUtil.DelegateAdapter
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem
import com.selsalix.motionvibe.utils.TimeOfDay
import com.selsalix.motionvibe.utils.getCurrentDateTime
import com.selsalix.motionvibe.utils.getTimeOfDay
import com.selsalix.motionvibe.utils.px
import com.selsalix.motionvibe.utils.setup
import com.selsalix.motionvibe.utils.setupMargin
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import me.relex.circleindicator.CircleIndicator2

/**
 * Header row model: the var fields are read each time the row is bound, and the lambdas hand
 * clicks, link opens, banner closes and finished challenge animations back to the host screen.
 * favoriteOrganizationID is used for button colors and sub-nav items, while some branches read
 * user.favoriteOrganizationID instead. The two may differ, so check which one a branch uses before
 * changing it.
 */
class HomeHeaderDisplayableItem(
    private val user: User,
    var scheduleList: List<ScheduleItem>? = null,
    var favoriteOrganization: Organization? = null,
    var favoriteOrganizationID: Int,
    var subNavItems: List<DepartmentImage>? = null,
    val checkInCount: Int?,
    private val appUserId: Int,
    private val onProfileClicked: () -> Unit,
    private val onCheckInClicked: () -> Unit,
    private var currentlyShownTab: SubNavTab = SubNavTab.CLUB_MENU,
    private val onLinkClicked: (name: String, link: String, backgroundColor: Int?) -> Unit,
    val onClubMoreInfoClicked: () -> Unit,
    val onFindMoreLocationClicked: () -> Unit,
    var clubHours: List<ClubHours>? = null,
    private val onAnimationFinished: (HomeHeaderPopupType) -> Unit = {},
    var canShowBadge: Boolean = false,
    var totalCheckinCount: Int?,
    var promotions: List<PromotionDisplayableItem> = emptyList(),
    var appBanners: List<AppBanner> = emptyList(),
    var appBannersDispItems: MutableList<AppBannerDisplayableItem> = mutableListOf(),
    val onAppBannerClose: (AppBanner) -> Unit,
    val canShowChallengePopup: Boolean = false
) : DiffUtilDisplayableItem {

    // Set to true once a challenge animation has reported its popup through onAnimationFinished.
    // It lives on this instance, so rebinding the same item does not raise the popup again, but a
    // newly created header item starts at false.
    private var wasPopupShown: Boolean = false
    // Sub-nav grid adapter. It is kept on the item so every bind reattaches the same adapter and
    // showClubMenu only swaps its items.
    private val adapter = DelegateAdapter()
    // Banner pager adapter. The close callbacks built in setupAppBanners capture it and call
    // notifyItemRemoved on it, so it must stay the adapter attached to appBannersRecycler.
    private val bannerAdapter = DelegateAdapter()

    // Any two header items count as the same row, so diffing treats a new header as an update of
    // the existing one rather than a removal plus an insert.
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean {
        return other is HomeHeaderDisplayableItem
    }

    // Only user equality is compared, so two headers that differ only in hours, schedule, counts,
    // banners or promotions are reported as having the same content.
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean {
        return other is HomeHeaderDisplayableItem &&
                other.user == this.user
    }

    override fun getViewType(): ViewType {
        return ViewType.HOME_HEADER
    }

    // Partial rebind path: the rest of the header stays as it was last bound, and only the payload
    // handlers below run.
    override fun bindPartially(view: View, payload: List<Any>) {
        super.bindPartially(view, payload)

        for (x in payload) {
            // Every payload entry is cast to HomeHeaderPayload. An entry of any other type throws
            // ClassCastException instead of being skipped.
            when (x as HomeHeaderPayload) {
                HomeHeaderPayload.TotalCheckins -> {
                    Log.d("TESTER", "bind")
                    // Re-runs only the badge setup, which restarts the progress animation from
                    // zero with the current totalCheckinCount.
                    bindTotalCheckinCount(view)
                }
            }
        }
    }

    // Full bind. The order of the steps matters: the check-in button styling and the club card
    // setup change sizes and margins, and the later visibility lines override what the layout or
    // those helpers left. The grid and the tab are bound before the listeners, and the badges and
    // banners come last.
    override fun bind(itemView: View) {
        itemView.findViewById<View>(R.id.subNavIndicator).visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.homeHeaderButtonLayout).visibility = View.GONE
        bindCheckinButton(itemView)
        setupClubInformationContainer(itemView)
        // The burn line appears only on non-main flavors and only when user.about is exactly "SH".
        // In every other case it is hidden, so a recycled view never keeps an old value visible.
        if(!Flavor.isMainFlavours() && user.about == "SH"){
            setCheckInText(itemView)
            itemView.findViewById<TextView>(R.id.homeHeaderBurn).visibility = View.VISIBLE
        }else{
            itemView.findViewById<TextView>(R.id.homeHeaderBurn).visibility = View.GONE
        }

        // The WebView is prepared here with the setup extension before syncTab may load the vibe
        // page into it.
        itemView.findViewById<WebView>(R.id.subNavWebView).setup()

        // This must run before syncTab, because showClubMenu pushes items into adapter and the
        // grid needs its layout manager and adapter attached to show them.
        bindRecyclerView(itemView)
        syncTab(itemView)

        // Both check-in buttons share the same callback, but only homeHeaderCheckInNew is left
        // visible a few lines below.
        itemView.findViewById<Button>(R.id.homeHeaderCheckIn).setOnClickListener {
            onCheckInClicked()
        }
        itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).setOnClickListener {
            onCheckInClicked()
        }

        itemView.findViewById<Button>(R.id.homeHeaderCheckIn).visibility = View.GONE
        itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).visibility = View.VISIBLE

        itemView.findViewById<TextView>(R.id.homeHeaderUsername).text = user.firstName
        // The profile image is hidden, yet it still gets its listener, so making it visible in a
        // flavor layout is enough to enable profile navigation.
        itemView.findViewById<ImageView>(R.id.homeHeaderProfile).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.homeHeaderProfile).setOnClickListener {
            onProfileClicked()
        }
        // Main flavors hide the greeting. One flavor shows a fixed string. All others insert a
        // time-of-day word into home_profile_greeting_noName: for example, when getTimeOfDay
        // returns Afternoon, the greeting_afternoon text is inserted.
        if (!Flavor.isMainFlavours()) {
            when (Flavor.flavor) {
                Flavor.ymcaaustin -> {
                    itemView.findViewById<TextView>(R.id.homeHeaderGreeting).text =
                        itemView.context.getString(R.string.greeting_y)
                    itemView.findViewById<TextView>(R.id.homeHeaderGreeting).visibility = View.VISIBLE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.homeHeaderGreeting).text =
                        itemView.context.getString(R.string.home_profile_greeting_noName, when (getTimeOfDay()) {
                            TimeOfDay.Morning -> itemView.context.getString(R.string.greeting_morning)
                            TimeOfDay.Afternoon -> itemView.context.getString(R.string.greeting_afternoon)
                            TimeOfDay.Evening -> itemView.context.getString(R.string.greeting_evening)
                        })
                    itemView.findViewById<TextView>(R.id.homeHeaderGreeting).visibility = View.VISIBLE
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.homeHeaderGreeting).visibility = View.GONE
        }


        // Only this flavor swaps the header logo for the splash logo. Other flavors keep the
        // drawable from the layout.
        if (Flavor.flavor == Flavor.jccweinstein) {
            itemView.findViewById<ImageView>(R.id.homeHeaderLogo).setImageDrawable(
                itemView.context.getDrawable(R.drawable.ic_logo_splash)
            )
        }

        // Badges are refreshed here as well as from bindPartially, so a full bind also restarts
        // the challenge animation.
        bindTotalCheckinCount(itemView)
        setupAppBanners(appBanners, itemView)
    }

    // The layout manager is created only when the RecyclerView has none, so a recycled view keeps
    // the first one. Flavor side effects inside this when, such as cropping the background, run
    // only on that first creation.
    private fun bindRecyclerView(itemView: View) {
        if(itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).layoutManager == null) {
            itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).layoutManager =
                when (Flavor.flavor) {
                    Flavor.ymcaaustin, Flavor.cambridgegroup, Flavor.ymcainlandnw -> {
                        GridLayoutManager(itemView.context, 2, GridLayoutManager.VERTICAL, false).apply {
                            // Two columns where position 0 spans both. For five items the rows are
                            // [0], [1,2] and [3,4].
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return if (position == 0) 2 else 1
                                }
                            }
                        }
                    }

                    // Besides picking a single column, this branch crops the background image to
                    // the screen width and hides the logo, but only the first time the grid gets a
                    // layout manager.
                    Flavor.onelifegoogle -> {
                        cropTopBackgroundImage(itemView.findViewById(R.id.homeHeaderImageBackground), itemView.resources)
                        itemView.findViewById<ImageView>(R.id.homeHeaderLogo).visibility = View.GONE
                        GridLayoutManager(itemView.context, 1)
                    }

                    Flavor.shgoogle, Flavor.fitnessformula, Flavor.johnreed -> {
                        GridLayoutManager(itemView.context, 1)
                    }

                    Flavor.coloradoathleticclub -> {
                        GridLayoutManager(itemView.context, 2, GridLayoutManager.VERTICAL, false).apply {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return if (position == 0) 2 else 1
                                }
                            }
                        }
                    }

                    // Two columns. Positions above 8, and items whose departmentID is 11, take
                    // both spans. For example, position 9 always spans the full width, while
                    // position 3 does so only for department 11.
                    Flavor.nasastarport -> {
                        GridLayoutManager(itemView.context, 2, GridLayoutManager.VERTICAL, false).apply {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    if (position > 8 || subNavItems?.get(position)?.departmentID == 11) {
                                        return 2
                                    }
                                    return 1
                                }
                            }
                        }
                    }

                    else -> {
                        // Default two equal columns. Widening the last item of an odd-length list
                        // is left to the full-width flag passed in showClubMenu.
                        GridLayoutManager(itemView.context, 2)
                    }
                }
        }
        // Reassigned on every bind, so the grid always shows this item's adapter even when the
        // view was recycled from another header instance.
        itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).adapter = adapter
    }

    // Styles the check-in buttons per flavor. Some branches tint homeHeaderCheckIn, which bind
    // hides afterwards, and others style homeHeaderCheckInNew, which stays visible.
    private fun bindCheckinButton(itemView: View) {
        when (Flavor.flavor) {
            Flavor.ymcaaustin, Flavor.ymcainlandnw -> {
                itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).apply {
                    // The cast requires the button's parent to be a LinearLayout in this flavor's
                    // layout. Any other parent type throws ClassCastException here.
                    val layoutParams = getLayoutParams() as LinearLayout.LayoutParams
                    layoutParams.height = 40.px.toInt()
                    setLayoutParams(layoutParams)
                    setupMargin(0, 0, 0, 2.px.toInt())
                    backgroundTintList = ColorStateList.valueOf(Color.parseColor("#5c2e91"))
                }
            }
            Flavor.cambridgegroup -> {
                // The tint is chosen by the item's favoriteOrganizationID. Any ID other than the
                // three listed yields null, and the elvis return leaves the whole method, so both
                // buttons keep their layout tint.
                val color = when (favoriteOrganizationID) {
                    1161 -> Color.parseColor("#8f3c1f")
                    1162 -> Color.parseColor("#001f5f")
                    1163 -> Color.parseColor("#a51e36")
                    else -> null
                } ?: return
                val colorStateList = ColorStateList.valueOf(color)
                itemView.findViewById<Button>(R.id.homeHeaderCheckIn).backgroundTintList = colorStateList
                itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).backgroundTintList = colorStateList
            }
            Flavor.onelifegoogle -> {
                // This branch keys on user.favoriteOrganizationID. For the two listed IDs it
                // compares a fixed date with getCurrentDateTime. While that date is still ahead,
                // it shows the opening text, disables the grid and shows the overlay. Afterwards
                // it restores the hours label and re-enables the grid. Any other ID leaves these
                // views untouched.
                when (user.favoriteOrganizationID) {
                    2283 -> {
                        val date = SimpleDateFormat("MM/dd/yyyy").parse("01/24/2022")
                        if (date.after(getCurrentDateTime())) {
                            itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).text = itemView.context.getString(R.string.home_openingHV)
                            itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).isEnabled = false
                            itemView.findViewById<ImageView>(R.id.subNavRecyclerViewOverlay).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).text = itemView.context.getString(R.string.home_redesign_todaysHours)
                            itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).isEnabled = true
                            itemView.findViewById<ImageView>(R.id.subNavRecyclerViewOverlay).visibility = View.GONE
                        }
                    }
                    2284 -> {
                        val date = SimpleDateFormat("MM/dd/yyyy").parse("01/10/2022")
                        if (date.after(getCurrentDateTime())) {
                            itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).text = itemView.context.getString(R.string.home_openingFT)
                            itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).isEnabled = false
                            itemView.findViewById<ImageView>(R.id.subNavRecyclerViewOverlay).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).text = itemView.context.getString(R.string.home_redesign_todaysHours)
                            itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).isEnabled = true
                            itemView.findViewById<ImageView>(R.id.subNavRecyclerViewOverlay).visibility = View.GONE
                        }
                    }
                }
            }
            Flavor.shgoogle ->{
                // SRC_ATOP paints the color over the button background while keeping the
                // drawable's shape and alpha.
                itemView.findViewById<Button>(R.id.homeHeaderCheckIn).background.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(itemView.context, R.color.colorBrightRed),
                        BlendModeCompat.SRC_ATOP
                    )
                )
            }
            Flavor.fitnessformula -> {
                // DrawableCompat.wrap makes the background tintable on all API levels before
                // setTint is applied to the visible new button.
                DrawableCompat.setTint(DrawableCompat.wrap(itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).background), ContextCompat.getColor(itemView.context, R.color.colorCheckinButtonFFC))
            }
            Flavor.crossroadfitness -> {
                DrawableCompat.setTint(DrawableCompat.wrap(itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).background), ContextCompat.getColor(itemView.context, R.color.crossroadCheckInButtonColor))
                itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).setTextColor(ContextCompat.getColor(itemView.context, R.color.crossroadCheckInButtonTextColor))
            }
            Flavor.villasport -> {
                // This flavor only reveals a solid color background. The button colors come from
                // its layout.
                itemView.findViewById<ImageView>(R.id.homeHeaderSolidColorBackground).visibility = View.VISIBLE
            }
            else -> {
                // Default styling targets the older homeHeaderCheckIn button, which bind hides
                // right after. The visible homeHeaderCheckInNew keeps its own layout styling.
                itemView.findViewById<Button>(R.id.homeHeaderCheckIn).background.setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(itemView.context, R.color.colorCheckinButton),
                        BlendModeCompat.SRC_ATOP
                    )
                )
                itemView.findViewById<Button>(R.id.homeHeaderCheckIn).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorCheckinButtonText))
            }
        }
    }

    // Sets the subNavVibe button per flavor. The long flavor list opens the vibe page as a link
    // built from the user's app and organization IDs. Two flavors rename the button and open their
    // own link. All other flavors switch the in-header tab to the WebView.
    private fun bindVibeButton(itemView: View) {
        when (Flavor.flavor) {
           Flavor.ymcaaustin, Flavor.onelifegoogle, Flavor.shgoogle, Flavor.fitnessformula, Flavor.johnreed,
           Flavor.ymcainlandnw, Flavor.coloradoathleticclub, Flavor.nasastarport, Flavor.merritgoogle,
           Flavor.healthtrax, Flavor.wac, Flavor.ymcahonolulu, Flavor.transformationsfitness,
           Flavor.ymcaoldcolony, Flavor.ymcafoothills, Flavor.ymcamarshall, Flavor.ymcakeenefamily,
           Flavor.fitnessedge, Flavor.focusonfitness, Flavor.newmilford, Flavor.jccweinstein,
           Flavor.kohlsfitness, Flavor.rockcreek, Flavor.ironboundgym, Flavor.jccns,
           Flavor.ymcakalamazoo, Flavor.ymcamontclair, Flavor.ymcaracinefamily, Flavor.ymcaacrc,
           Flavor.ymcamankatofamily, Flavor.ymcahopkinsville, Flavor.ymcanorthwestern, Flavor.ymcahampshire,
           Flavor.galterlifecenter, Flavor.ymcaglensfalls, Flavor.ymcariverbrook, Flavor.ymcametronorth,
           Flavor.goldsbangor, Flavor.ymcawestportweston, Flavor.xtremefitnesssolutions, Flavor.ymcagallatinvalley,
           Flavor.yvibe, Flavor.ymcabrbooking, Flavor.ymcamarshalltown, Flavor.ymcacapecod,
           Flavor.ymcablackhawk, Flavor.ymcalongbeach, Flavor.centeredfitness, Flavor.westlafayette,
           Flavor.justmoveathletic, Flavor.newtowncc, Flavor.ymcaboston, Flavor.headwaters,
           Flavor.copperminefitness,Flavor.ymcalosalamos -> {
                itemView.findViewById<Button>(R.id.subNavVibe).setOnClickListener {
                    onLinkClicked(itemView.context.getString(R.string.home_subnav_vibe), Links.vibeWithPros(user.appUserId,user.favoriteOrganizationID),null)
                }
            }
            Flavor.cambridgegroup -> {
                itemView.findViewById<Button>(R.id.subNavVibe).apply {
                    // Upper-casing uses the default locale, so the label follows the device
                    // language rules for case.
                    val name = context.getString(R.string.home_link_whatsHot).toUpperCase(Locale.getDefault())
                    text = name
                    setOnClickListener {
                        onLinkClicked(name, Links.whatsHot(appUserId), null)
                    }
                }
            }
            Flavor.mayfair -> {
                itemView.findViewById<Button>(R.id.subNavVibe).apply {
                    // The label is upper-cased for the button, while the title passed to
                    // onLinkClicked keeps its original case.
                    val name = "Club Rules".toUpperCase(Locale.getDefault())
                    text = name
                    setOnClickListener {
                        onLinkClicked("Club Rules", Links.bookingRulesMayfair(), null)
                    }
                }
            }
            else -> {
                // The chosen tab is stored in currentlyShownTab, so later binds of this same item
                // reopen the vibe tab through syncTab.
                itemView.findViewById<Button>(R.id.subNavVibe).setOnClickListener {
                    currentlyShownTab = SubNavTab.VIBE
                    syncTab(itemView)
                }
            }
        }

        itemView.findViewById<WebView>(R.id.subNavWebView).setup()
    }

    // Applies a shared rework of the club card first, then per-flavor overrides, then click
    // listeners and hours. A flavor branch that changes a margin or visibility set in the shared
    // part wins only because it runs afterwards.
    private fun setupClubInformationContainer(itemView: View) {
        // With no favorite organization the title keeps whatever text the view already had, which
        // for a recycled view may be a previous value.
        favoriteOrganization?.let {
            itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationTitle)?.text = it.organizationName
        }
        itemView.findViewById<RelativeLayout>(R.id.homeUpdatedHeaderCard)?.visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.homeUpdatedHeaderLocationCard)?.visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderLocationsImage).visibility = if (Flavor.flavor == Flavor.onelifegoogle) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationTitle).apply {
            // Moves the title from the top of the card to below the home club icon and lets it
            // fill the width.
            updateLayoutParams<RelativeLayout.LayoutParams> {
                removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.BELOW, R.id.homeUpdatedHeaderHomeClubIcon)
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setupMargin(8.px.toInt(), 0, 0, 0)
            setPadding(4.px.toInt(), 1.px.toInt(), 0, 0)
        }
        itemView.findViewById<TextView>(R.id.homeUpdatedHeaderHomeClubIcon).apply {
            // Moves the icon from the end to the top-start corner, so the title rule above has an
            // anchor at the top left.
            updateLayoutParams<RelativeLayout.LayoutParams> {
                removeRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            background = null
            setupMargin(16.px.toInt(), 8.px.toInt(), 0, 0)
        }
        itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationMoreInfo).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).apply {
            // Moves the more-info image from the bottom to the top of the card.
            updateLayoutParams<RelativeLayout.LayoutParams> {
                removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            visibility = View.VISIBLE
            setupMargin(0, 8.px.toInt(), 8.px.toInt(), 0)
            setPadding(0, 0, 0, 4.px.toInt())
        }
        // Flavor overrides. Flavors without a branch keep the shared layout above.
        when (Flavor.flavor) {
            Flavor.onelifegoogle -> {
                itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationMoreInfo).visibility = View.GONE

                itemView.findViewById<Button>(R.id.homeHeaderFindMoreBranchesButton).apply {
                    visibility = View.VISIBLE
                }

                // Here the button's parent must be a LinearLayout. The crossroad branch below
                // casts to RelativeLayout.LayoutParams, so each flavor's layout has to match its
                // cast.
                itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).apply {
                    val layoutParams = getLayoutParams() as LinearLayout.LayoutParams
                    layoutParams.height = 40.px.toInt()
                    layoutParams.width = 115.px.toInt()
                    setLayoutParams(layoutParams)
                    setupMargin(0, 0, 0, 2.px.toInt())
                }

                itemView.findViewById<LinearLayout>(R.id.homeHeaderUsernameCheckinLayout).setupMargin(0, 0, 0, 0)

                itemView.findViewById<RelativeLayout>(R.id.homeUpdatedHeaderCard).setupMargin(
                    0,
                    30.px.toInt(),
                    0,
                    10.px.toInt()
                )

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).setPadding(8.px.toInt(), 0, 0, 0)
                itemView.findViewById<RecyclerView>(R.id.homeHeaderClubHours).setPadding(8.px.toInt(), 0, 8.px.toInt(), 8.px.toInt())

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationTitle).setPadding(8.px.toInt(), 0, 8.px.toInt(), 0)
                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderHomeClubIcon).setPadding(16.px.toInt(), 0, 0, 0)
            }

            Flavor.crossroadfitness -> {
                itemView.findViewById<LinearLayout>(R.id.homeHeaderUsernameCheckinLayout).setupMargin(0, 0, 0, 0)

                itemView.findViewById<Button>(R.id.homeHeaderCheckInNew).apply {
                    val layoutParams = getLayoutParams() as RelativeLayout.LayoutParams
                    layoutParams.height = 40.px.toInt()
                    setLayoutParams(layoutParams)
                    setupMargin(0, 0, 0, 2.px.toInt())
                }

                itemView.findViewById<RelativeLayout>(R.id.homeUpdatedHeaderCard).setupMargin(
                    0,
                    30.px.toInt(),
                    0,
                    30.px.toInt()
                )

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).setPadding(8.px.toInt(), 0, 0, 0)
                itemView.findViewById<RecyclerView>(R.id.homeHeaderClubHours).setPadding(8.px.toInt(), 0, 8.px.toInt(), 8.px.toInt())

                // This flavor hides the location title, the location card and the icon, and keeps
                // only the more-info image and the hours.
                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationTitle).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.homeUpdatedHeaderLocationCard).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderHomeClubIcon).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationMoreInfo).visibility = View.GONE
            }

            // Hides the location card in favor of the find-more button.
            Flavor.ymcaoldcolony -> {
                itemView.findViewById<RelativeLayout>(R.id.homeUpdatedHeaderCard).apply {
                    setupMargin(0, 0, 0, 10.px.toInt())
                }
                itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).apply {
                    setupMargin(0, 8.px.toInt(), 8.px.toInt(), 0)
                }

                itemView.findViewById<LinearLayout>(R.id.homeUpdatedHeaderLocationCard).visibility = View.GONE

                itemView.findViewById<Button>(R.id.homeHeaderFindMoreBranchesButton).apply {
                    visibility = View.VISIBLE
                }

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationMoreInfo).apply {
                    visibility = View.GONE
                }
            }

            // These two flavors share a tint for the more-info image and the find-more button,
            // show a flat card background and push the 100 club container down to make room.
            Flavor.ymcaaustin, Flavor.ymcainlandnw -> {
                itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).apply {
                    visibility = View.VISIBLE
                    imageTintList = ColorStateList.valueOf(Color.parseColor("#5c2e91"))
                }
                itemView.findViewById<LinearLayout>(R.id.homeUpdatedHeaderLocationCard).visibility = View.GONE

                itemView.findViewById<Button>(R.id.homeHeaderFindMoreBranchesButton).apply {
                    visibility = View.VISIBLE
                    backgroundTintList = ColorStateList.valueOf(Color.parseColor("#5c2e91"))
                    setTextColor(context.getColor(R.color.homeHeaderCheckInColorYMCAAustin))
                }

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationMoreInfo).apply {
                    visibility = View.GONE
                }

                itemView.findViewById<LinearLayout>(R.id.homeHeaderUsernameCheckinLayout).setupMargin(0, 0, 0, 0)

                itemView.findViewById<RelativeLayout>(R.id.homeUpdatedHeaderCard).apply {
                    setupMargin(0, 15.px.toInt(), 0, 0)
                    background = ContextCompat.getDrawable(context, R.drawable.shape_rectange_not_rounded)
                }

                itemView.findViewById<ConstraintLayout>(R.id.homeHeader100ClubContainer).apply {
                    setupMargin(0, 30.px.toInt(), 0, 0)
                }

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours).apply {
                    // Replaces the default hours label with the open-today text.
                    text = context.getString(R.string.home_redesign_openToday)
                    setPadding(8.px.toInt(), 0, 0, 0)
                }

                itemView.findViewById<RecyclerView>(R.id.homeHeaderClubHours).apply {
                    setPadding(8.px.toInt(), 0, 8.px.toInt(), 8.px.toInt())
                }

                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationTitle).apply {
                    setTextColor(context.getColor(R.color.homeHeaderCheckInColorYMCAAustin))
                    setupMargin(16.px.toInt(), 8.px.toInt(), 0, 0)
                }
                itemView.findViewById<TextView>(R.id.homeUpdatedHeaderHomeClubIcon).apply {
                    background = null
                    text = context.getString(R.string.home_branch)
                    setPadding(8.px.toInt(), 8.px.toInt(), 0, 0)
                }
            }
        }

        // Listeners are attached after the flavor overrides, so hidden views still carry them and
        // start working if a layout makes them visible.
        itemView.findViewById<ImageView>(R.id.homeUpdatedHeaderCardLocationMoreInfoImage).setOnClickListener {
            onClubMoreInfoClicked()
        }
        itemView.findViewById<TextView>(R.id.homeUpdatedHeaderCardLocationMoreInfo).setOnClickListener {
            onClubMoreInfoClicked()
        }
        itemView.findViewById<LinearLayout>(R.id.homeUpdatedHeaderLocationCard).setOnClickListener {
            onFindMoreLocationClicked()
        }
        itemView.findViewById<Button>(R.id.homeHeaderFindMoreBranchesButton).apply {
            setOnClickListener {
                onFindMoreLocationClicked()
            }
        }
        // Hours are bound after the card layout, so the hours section's visibility is decided here
        // last.
        setupClubHours(clubHours, itemView)
        // The same four flavors also get the blue hour text color and wrap-content width in
        // setupClubHours, so keep the two lists in step.
        if(Flavor.flavor == Flavor.ymcaaustin || Flavor.flavor == Flavor.ymcainlandnw || Flavor.flavor == Flavor.ymcafoothills || Flavor.flavor == Flavor.ymcaboston) {
            itemView.findViewById<RelativeLayout>(R.id.homeUpdatedHeaderCard).backgroundTintList =
                ColorStateList.valueOf(Color.WHITE)

            itemView.findViewById<LinearLayout>(R.id.homeUpdatedHeaderLocationCard).backgroundTintList =
                ColorStateList.valueOf(Color.WHITE)
        }
        // Shows organization checkinCount as a percentage, for example 42 gives "Current Capacity:
        // 42%". The line is hidden when there is no favorite organization.
        if (Flavor.flavor == Flavor.fitnessformula) {
            itemView.findViewById<TextView>(R.id.currentCapacity)?.let {
                it.visibility = if (favoriteOrganization == null) View.GONE else View.VISIBLE
                it.text = "Current Capacity: ${favoriteOrganization?.checkinCount}%"
            }
        } else if (Flavor.flavor == Flavor.ggorange) {
            itemView.findViewById<LinearLayout>(R.id.homeHeaderUsernameCheckinLayout)?.let {
                // Keeps the start, top and end padding and replaces only the bottom padding.
                it.setPaddingRelative(it.paddingStart, it.paddingTop, it.paddingEnd, 16.px.toInt())
            }
            itemView.findViewById<LinearLayout>(R.id.homeHeaderButtonLayout)?.let {
                it.visibility = View.GONE
            }
        }
    }

    // Null or empty hours hide both the label and the list and return early. Otherwise every
    // ClubHours becomes a row colored by flavor and both views are shown.
    private fun setupClubHours(clubHours: List<ClubHours>?, itemView: View) {
        if (clubHours.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours)?.visibility = View.GONE
            itemView.findViewById<RecyclerView>(R.id.homeHeaderClubHours)?.visibility = View.GONE
            return
        }

        // A new adapter is created on each call and replaces the list's previous one.
        val adapter = DelegateAdapter()
        itemView.findViewById<RecyclerView>(R.id.homeHeaderClubHours)?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
            if(Flavor.flavor == Flavor.ymcaaustin ||
                Flavor.flavor == Flavor.ymcainlandnw ||
                Flavor.flavor == Flavor.ymcafoothills ||
                    Flavor.flavor == Flavor.ymcaboston
                ) {
                (it.layoutParams as RelativeLayout.LayoutParams).apply {
                    width = RelativeLayout.LayoutParams.WRAP_CONTENT
                }
            }

        }

        val list = clubHours.map {
            ClubHoursDisplayableItem(
                it,
                when (Flavor.flavor) {
                    // Color resource ID passed to each row: blue for the four flavors, white
                    // otherwise.
                    Flavor.ymcaaustin, Flavor.ymcainlandnw, Flavor.ymcafoothills, Flavor.ymcaboston -> {
                        R.color.ymcaAustinBlue
                    }
                    else -> {
                        R.color.white
                    }
                }
            )
        }

        adapter.updateItems(list)
        itemView.findViewById<TextView>(R.id.homeUpdatedHeaderTodaysHours)?.visibility = View.VISIBLE
        itemView.findViewById<RecyclerView>(R.id.homeHeaderClubHours)?.visibility = View.VISIBLE
    }

    // Positions the tab indicator under the selected button and shows that tab's content.
    // doOnLayout runs at once if the button is already laid out, and otherwise after the next
    // layout. For example, left 100, width 200 and margin_default 16 give translationX = 100 + 100
    // - 16 = 184.
    private fun syncTab(itemView: View) {
        when (currentlyShownTab) {
            SubNavTab.CLUB_MENU -> {
                itemView.findViewById<Button>(R.id.subNavClubMenu).doOnLayout {
                    itemView.findViewById<View>(R.id.subNavIndicator).translationX =
                        it.left + (it.width / 2F) - itemView.context.resources.getDimension(R.dimen.margin_default)
                }
                showClubMenu(itemView)
            }
            SubNavTab.VIBE -> {
                itemView.findViewById<Button>(R.id.subNavVibe).doOnLayout {
                    itemView.findViewById<View>(R.id.subNavIndicator).translationX =
                        it.left + (it.width / 2F) - itemView.context.resources.getDimension(R.dimen.margin_default)
                }
                showVibe(itemView)
            }
            else -> {}
        }
    }

    // Swaps the grid for the WebView and loads Links.vibe() each time the vibe tab is synced.
    private fun showVibe(itemView: View) {
        itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).visibility = View.GONE
        itemView.findViewById<WebView>(R.id.subNavWebView).visibility = View.VISIBLE
        itemView.findViewById<WebView>(R.id.subNavWebView).loadUrl(Links.vibe())
    }

    // Filters subNavItems by flavor and member type, then wraps them as grid items. When
    // subNavItems is null, the adapter keeps its previous items.
    private fun showClubMenu(itemView: View) {
        itemView.findViewById<RecyclerView>(R.id.subNavRecyclerView).visibility = View.VISIBLE
        itemView.findViewById<WebView>(R.id.subNavWebView).visibility = View.GONE

        subNavItems?.let {
            var newList = it
            val flavor = Flavor.flavor
            // The first matching branch in this chain wins. For example, a VirtualOnly user in the
            // mayfair flavor gets only department 100 here and never reaches the SocialOnly branch
            // below.
            if ((flavor == Flavor.merritgoogle || flavor == Flavor.mayfair || flavor == Flavor.ymcamankatofamily || flavor == Flavor.fitnessformula) && user.memberType == "VirtualOnly") {
                newList = newList.filter { it.departmentID == 100 }
            } else if (flavor == Flavor.ymcaoldcolony && user.memberType == "VirtualOnly") {
                newList = newList.filter { it.departmentID == 98 || it.departmentID == 100 }
            } else if (flavor == Flavor.mayfair && user.memberType == "SocialOnly") {
                // The same DepartmentIdSixFilter predicate is used for social-only members of one
                // flavor and teen-center members of another.
                newList = newList.filter(DepartmentIdSixFilter)
            } else if (flavor == Flavor.ymcaacrc && user.memberType == "TeenCenter") {
                newList = newList.filter(DepartmentIdSixFilter)
            } else if (flavor == Flavor.headwaters) {
                // Reads memberType from User.get(context) rather than this item's user. A null
                // user or member type means no filtering. A type containing "ultimate" keeps the
                // full list. Otherwise the first substring check that matches in order decides.
                // For example, "Racquet Fitness" matches "fitness" before "racquet" and keeps
                // departments 1, 6 and 10, while "RacquetNonPrime" skips the racquet branch and
                // ends with departments 3, 4, 5, 6 and 10.
                User.get(itemView.context)?.memberType?.apply {
                    if (!contains("ultimate", ignoreCase = true)) {
                        if (contains("prospect", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 1 }
                        } else if (contains("basic", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("fitness", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 1 || it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("racquet", ignoreCase = true) && !contains("RacquetNonPrime", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 1 || it.departmentID == 3 || it.departmentID == 4 || it.departmentID == 5 || it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("unlimiteds&c", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 1 || it.departmentID == 2 || it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("S\\u0026C", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 2 || it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("S\\u0026C\\u0026Racquets", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID != 7 }
                        } else if (contains("Youth", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID != 7 }
                        } else if (contains("RacquetNonPrime", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 3 || it.departmentID == 4 || it.departmentID == 5 || it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("Tennis", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID == 4 || it.departmentID == 6 || it.departmentID == 10 }
                        } else if (contains("unlimiteds&c", ignoreCase = true)) {
                            newList = newList.filter { it.departmentID != 7 }
                        }
                    }
                }
            } else if (flavor == Flavor.ymcaacrc && user.memberType == "Adult") {
                // Works on a mutable copy, so the list held in subNavItems is not changed.
                newList = newList.toMutableList().apply {
                    removeAll { it.departmentID == 7 }
                }.toList()
            } else if (flavor == Flavor.fitnessformula) {
                // VirtualOnly members of this flavor were already handled by the first branch.
                // Here ServicesOnly keeps departments 99 and 1, Spa keeps 99, NewJoin keeps
                // everything and any other type drops 97.
                when (user.memberType) {
                    "ServicesOnly" -> newList = newList.filter { it.departmentID == 99 || it.departmentID == 1 }
                    "Spa" -> newList = newList.filter { it.departmentID == 99 }
                    "NewJoin" -> {}
                    else -> newList = newList.filter { it.departmentID != 97 }
                }
            } else if (flavor == Flavor.goldsmd && user.memberType?.contains("DoWork", ignoreCase = true) == true) {
                newList = newList.filter { it.departmentID == 2 }
            } else if(flavor == Flavor.copperminefitness){
                // Filtering here depends on the user's organization. Organizations other than the
                // two listed see the full list.
                when(user.favoriteOrganizationID){
                    2273 -> newList = newList.filter { !(it.departmentID == 2 || it.departmentID == 5) }
                    2404 -> newList = newList.filter { it.departmentID == 1 || it.departmentID == 2 || it.departmentID == 3 }
                }
            }

            // With an odd count, the last item is flagged full width, so five items flag index 4
            // while four items flag none. Some flavors bypass this and force the flag to true or
            // false for every item.
            val shouldApplyFullWidth = (newList.size % 2) == 1
            val list = newList.mapIndexed { index, data ->
                SubNavItemDisplayableItem(
                    data, favoriteOrganizationID, index, when (Flavor.flavor) {
                        Flavor.onelifegoogle, Flavor.shgoogle, Flavor.johnreed -> true
                        Flavor.cambridgegroup, Flavor.nasastarport -> false
                        Flavor.crossroadfitness -> true
                        else -> (shouldApplyFullWidth && index == newList.size - 1)
                    }, appUserId, onLinkClicked
                )
            }
            // The filtered list replaces the grid's items, and the index passed to each item is
            // its position after filtering.
            adapter.updateItems(list)
        }
    }

    // Scales the image uniformly so its width matches the screen width, anchored at the top-left
    // corner. For example, a 540-pixel-wide drawable on a 1080-pixel screen is scaled by 2.0.
    // postScale multiplies the matrix the view already holds before it is set back.
    private fun cropTopBackgroundImage(image: ImageView, resources: Resources) {
        image.scaleType = ImageView.ScaleType.MATRIX
        val matrix: Matrix = image.imageMatrix
        val scale: Float = resources.displayMetrics.widthPixels / image.drawable.intrinsicWidth.toFloat()
        matrix.postScale(scale, scale)
        image.imageMatrix = matrix
    }

    // Formats the check-in count into the burn text and bolds the first occurrence of the number's
    // digits. A null count shows as 0. If the template has the same digits earlier, that earlier
    // spot is bolded. If the digits are not found, the text stays plain.
    private fun setCheckInText(itemView: View) {
        val burn = itemView.context.getString(R.string.home_profile_checkInCount, checkInCount ?: 0)
        val spannableBurn = SpannableString(burn)
        val bold = (checkInCount ?: 0).toString()
        val index = burn.indexOf(bold)
        if(index != -1) {
            spannableBurn.setSpan(StyleSpan(Typeface.BOLD), index, index + bold.length, 0)
        }
        itemView.findViewById<TextView>(R.id.homeHeaderBurn).text = spannableBurn
    }

    // Shows and fills a challenge badge only for three flavor groups, and only when canShowBadge
    // is true. Otherwise the containers keep their visibility from the layout or an earlier bind.
    private fun bindTotalCheckinCount(itemView: View) {
        when (Flavor.flavor) {
            Flavor.fitnessformula -> {
                if (canShowBadge) {
                    itemView.findViewById<ConstraintLayout>(R.id.holidayHustleContainer).visibility = View.VISIBLE
                    setupHolidayHustle(itemView.findViewById(R.id.holidayHustleContainer))
                }
            }

            Flavor.ymcaaustin, Flavor.ymcainlandnw -> {
                if (canShowBadge) {
                    itemView.findViewById<ConstraintLayout>(R.id.homeHeader100ClubContainer).visibility = View.VISIBLE
                    setup100ClubChallenge(itemView.findViewById(R.id.homeHeader100ClubContainer))
                }
            }

            Flavor.ymcaoldcolony -> {
                if (canShowBadge) {
                    itemView.findViewById<ConstraintLayout>(R.id.homeHeader150ClubContainer).visibility = View.VISIBLE
                    setupHomeHeader150Club(itemView.findViewById(R.id.homeHeader150ClubContainer))
                }
            }
        }
    }

    // Shows the completed count, with null treated as 0, and opens a fixed page through
    // onLinkClicked when the details image is tapped.
    private fun setupHolidayHustle(itemView: View) {
        itemView
                .findViewById<TextView>(R.id.homeHeaderHolidayHustleProgressText)
                .text = itemView.context.getString(R.string.home_holidayHustle_completed, totalCheckinCount ?: 0)

        itemView
                .findViewById<ImageView>(R.id.homeHeaderHolidayHustleTapForDetails)
                .setOnClickListener {
                    onLinkClicked("Holiday Hustle", "https://club.example/holiday-hustle", null)
                }
    }

    private fun setupHomeHeader150Club(itemView: View) {
        // Integer percentage of a 150 check-in goal, truncated. For example, 75 gives 50, 1 gives
        // 0 and 200 gives 133.
        val challengeComplete = ((totalCheckinCount ?: 0) * 100) / 150

        itemView
                .findViewById<ProgressBar>(R.id.homeHeader150ClubPb)
                ?.setProgress(0)
        ObjectAnimator
                .ofInt(
                        itemView.findViewById<ProgressBar>(R.id.homeHeader150ClubPb),
                        "progress",
                        itemView.findViewById<ProgressBar>(R.id.homeHeader150ClubPb)?.progress ?: 0,
                        challengeComplete
                )
                .apply {
                    // Waits two seconds, then fills the bar over two seconds, once.
                    duration = 2_000
                    repeatCount = 0
                    startDelay = 2_000
                    addListener(object : AnimatorListenerAdapter(){
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                        }
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The popup is reported only when the count is exactly 150 and has not
                            // been reported by this item yet.
                            if (totalCheckinCount == 150 && !wasPopupShown) {
                                wasPopupShown = true
                                onAnimationFinished(HomeHeaderPopupType.Club150)
                            }
                        }
                    })
                }
                .start()

        itemView
                .findViewById<TextView>(R.id.homeHeader150ClubTitle)
                ?.text = itemView.context.getString(R.string.home_150club_title, (totalCheckinCount ?: 0).toString(), Calendar.getInstance().get(Calendar.YEAR).toString())

        itemView
                .findViewById<TextView>(R.id.homeHeader150ClubDescription)
                ?.text = itemView.context.getString(R.string.home_150club_description, challengeComplete.toString())
    }

    // Runs the same progress badge with a goal of 150 for one flavor and 100 for the others. For
    // the 150 goal it also swaps the image and resizes it.
    private fun setup100ClubChallenge(itemView: View) {
        val isInlandNw = Flavor.flavor == Flavor.ymcainlandnw
        val challengeNumber = if (isInlandNw) 150 else 100

        if (isInlandNw) {
            val img = itemView.findViewById<ImageView>(R.id.homeHeader100ClubImage)
            img.setImageDrawable(ContextCompat.getDrawable(img.context, R.drawable.ic_150_club_progress))
            val lp = img.layoutParams as ConstraintLayout.LayoutParams
            lp.height = 75.px.toInt()
            lp.width = 75.px.toInt()
            img.layoutParams = lp
            img.setPadding(2.px.toInt(), 2.px.toInt(), 0, 0)
        }

        // Truncated percentage. For example, 37 check-ins give 37 with a goal of 100, and 3700 /
        // 150 = 24 with a goal of 150.
        val challengeComplete = ((totalCheckinCount ?: 0) * 100) / challengeNumber

        itemView
                .findViewById<ProgressBar>(R.id.homeHeader100ClubPb)
                ?.setProgress(0)
        ObjectAnimator
                .ofInt(
                        itemView.findViewById<ProgressBar>(R.id.homeHeader100ClubPb),
                        "progress",
                        itemView.findViewById<ProgressBar>(R.id.homeHeader100ClubPb)?.progress ?: 0,
                        challengeComplete
                )
                .apply {
                    duration = 2_000
                    repeatCount = 0
                    startDelay = 2_000
                    addListener(object : AnimatorListenerAdapter(){
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                        }
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // Besides hitting the goal exactly and not having shown the popup,
                            // this one also requires canShowChallengePopup to be false.
                            if (totalCheckinCount == challengeNumber && !wasPopupShown && !canShowChallengePopup) {
                                wasPopupShown = true
                                onAnimationFinished(HomeHeaderPopupType.Club100)
                            }
                        }
                    })
                }
                .start()

        // The title uses the 150 club string for both goals, filled with the count and the current
        // calendar year.
        itemView
                .findViewById<TextView>(R.id.homeHeader100ClubTitle)
                ?.text = itemView.context.getString(
            R.string.home_150club_title,
            (totalCheckinCount ?: 0).toString(),
            Calendar.getInstance().get(Calendar.YEAR).toString()
        )
        // Only the description string depends on the goal. Both receive the truncated percentage.
        val descriptionString = if (isInlandNw) {
            R.string.home_150club_description
        } else {
            R.string.home_100club_description
        }

        itemView
                .findViewById<TextView>(R.id.homeHeader100ClubDescription)
                ?.text = itemView.context.getString(descriptionString, challengeComplete.toString())
    }

    // One main-thread handler per item drives the promotions auto-scroll. It is public, so the
    // host can clear its callbacks.
    val promotionsHandler = Handler(Looper.getMainLooper())
    // Auto-advances the promotions carousel every four seconds. Pending callbacks are cleared
    // first, so a repeated call does not stack timers. Dragging pauses the timer, and returning to
    // idle restarts the four-second wait.
    private fun setupPromotions(itemView: View) {
        promotionsHandler.removeCallbacksAndMessages(null)
        // Captured once at entry, before a layout manager may be created below. When it is null
        // here, the runnable stops without rescheduling and the idle branch never restarts it.
        val recyclerLayoutManager = itemView.findViewById<RecyclerView>(R.id.recyclerPromotions)?.layoutManager as? LinearLayoutManager
        val scrollDelay = 4_000L
        // Advances the promotions carousel by one page and schedules itself again
        val runnable = object : Runnable {
            override fun run() {
                val layoutManager = recyclerLayoutManager ?: return
                // Wraps to the first page at the end. For example, with three items and page 2
                // visible, next is 3, which is not below 3, so it scrolls to 0.
                val nextPosition = layoutManager.findFirstVisibleItemPosition() + 1
                itemView.findViewById<RecyclerView>(R.id.recyclerPromotions)
                    ?.smoothScrollToPosition(if (nextPosition < layoutManager.itemCount) nextPosition else 0)
                promotionsHandler.postDelayed(this, scrollDelay)
            }
        }
        itemView.findViewById<RecyclerView>(R.id.recyclerPromotions)?.let { recycler ->
            if (recycler.layoutManager == null) {
                recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.HORIZONTAL, false)
            }
            val promotionsAdapter = DelegateAdapter()
            promotionsAdapter.updateItems(promotions)
            recycler.adapter = promotionsAdapter
            // The check keeps a second snap helper from being attached, since attaching one throws
            // when an OnFlingListener is already set.
            if (recycler.onFlingListener == null) {
                PagerSnapHelper().attachToRecyclerView(recycler)
            }
            // The runnable is removed before it is reposted, so an idle event never leaves two
            // timers pending.
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        promotionsHandler.removeCallbacks(runnable)
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerLayoutManager != null) {
                        promotionsHandler.removeCallbacks(runnable)
                        promotionsHandler.postDelayed(runnable, scrollDelay)
                    }
                }
            })
        }
        promotionsHandler.postDelayed(runnable, scrollDelay)
        // The indicator receives its own PagerSnapHelper, which it uses to track the current page.
        itemView.findViewById<CircleIndicator2>(R.id.recyclerPromotionsIndicator).attachToRecyclerView(itemView.findViewById(R.id.recyclerPromotions), PagerSnapHelper())
        itemView.findViewById<CircleIndicator2>(R.id.recyclerPromotionsIndicator)?.visibility = View.VISIBLE
        itemView.findViewById<RecyclerView>(R.id.recyclerPromotions)?.visibility = View.VISIBLE
    }

    // Shows the banner pager only when there are banners. Each banner with both a subject and a
    // text becomes a page with a close callback. The dot indicator is shown only for two or more
    // pages.
    private fun setupAppBanners(banners: List<AppBanner>, itemView: View) {
        if (appBanners.isNotEmpty()) {
            itemView.findViewById<RecyclerView>(R.id.appBannersRecycler).apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = bannerAdapter
                if (this.onFlingListener == null) {
                    PagerSnapHelper().attachToRecyclerView(this)
                }
            }

            // A banner without a subject or text is skipped and never displayed. The list is
            // cleared first, so a rebind does not append the banners again.
            appBannersDispItems.clear()
            banners.forEach { banner ->
                if (banner.bannerSubject.isNullOrEmpty() || banner.bannerText.isNullOrEmpty()) return@forEach
                appBannersDispItems.add(AppBannerDisplayableItem(banner.bannerSubject, banner.bannerText) {
                    // When this is the last remaining page, the pager and the indicator are hidden
                    // rather than the item being removed.
                    if (appBannersDispItems.size == 1) {
                        itemView.findViewById<RecyclerView>(R.id.appBannersRecycler).visibility = View.GONE
                        itemView.findViewById<CircleIndicator2>(R.id.appBannerIndicator).visibility = View.GONE
                    } else {
                        // Pages are matched by title, so when two banners share a subject, the
                        // first matching page is the one removed.
                        val index = appBannersDispItems.indexOfFirst { it.title == banner.bannerSubject }
                        appBannersDispItems.firstOrNull { it.title == banner.bannerSubject }?.let {
                            appBannersDispItems.remove(it)
                        }
                        // Notifying the removal by index animates the page out without a full
                        // update. The indicator is reattached so its dot count follows the shorter
                        // list.
                        bannerAdapter.notifyItemRemoved(index)
                        itemView.findViewById<CircleIndicator2>(R.id.appBannerIndicator).attachToRecyclerView(itemView.findViewById(R.id.appBannersRecycler), PagerSnapHelper())
                    }
                    // The host is told about the close in both cases, after the view has been
                    // updated.
                    onAppBannerClose(banner)
                    // For example, closing one of three pages leaves two, so the indicator stays.
                    // Closing another leaves one, so it is hidden.
                    itemView.findViewById<CircleIndicator2>(R.id.appBannerIndicator).visibility = if (appBannersDispItems.size >= 2) View.VISIBLE else View.GONE
                })
            }

            // The adapter receives the same mutable list that the close callbacks later shrink, so
            // removals must go through the notify call above.
            bannerAdapter.updateItems(appBannersDispItems)
            itemView.findViewById<CircleIndicator2>(R.id.appBannerIndicator).attachToRecyclerView(itemView.findViewById(R.id.appBannersRecycler), PagerSnapHelper())
            itemView.findViewById<CircleIndicator2>(R.id.appBannerIndicator).visibility = if (appBannersDispItems.size >= 2) View.VISIBLE else View.GONE
        }
    }
}
