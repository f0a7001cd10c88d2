/*
 * Shows one club's details in a full-height bottom sheet: its title, address, call and directions
 * buttons, weekly opening hours and a control to make it the home club. A factory in the companion
 * object packs an Organization or ClubDetailed into the argument bundle, and the later steps read
 * the club back from those arguments. Once the view exists, setupView fills the fixed parts and
 * wires the day buttons, and fetchHoursData then loads every day's hours into clubHoursAll. When
 * loading ends, selectCurrentDay checks today's button and setupHours rebuilds the rows for that
 * day. Changing the home club disables the views, sends the update, logs in again and retries once
 * on failure, and restores the views at the end.
 */
package com.selsalix.motionvibe.ui.fragment

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.imageview.ShapeableImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selsalix.motionvibe.App
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.MainActivity
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.model.ClubDetailed
import com.selsalix.motionvibe.api.model.ClubHoursAll
import com.selsalix.motionvibe.api.model.Organization
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.ProgressInterface
import com.selsalix.motionvibe.ui.adapter.ClubHoursInfoDisplayableItemRedesign
import com.selsalix.motionvibe.ui.adapter.ProgressDisplayableItem
import com.selsalix.motionvibe.ui.adapter.diffUtil.DelegateAdapter
import com.selsalix.motionvibe.utils.LocationUtils
import com.selsalix.motionvibe.utils.ObservedPreferences
import com.selsalix.motionvibe.utils.UserPreferences
import com.selsalix.motionvibe.utils.Utils
import com.selsalix.motionvibe.utils.logError
import com.patloew.rxlocation.RxLocation
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Calendar
import javax.inject.Inject

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class LocationInfoRedesignFragment : Hilt_LocationInfoRedesignFragment() {
    /**
     * Holds the hours request, the home club update and the re-login subscriptions. onDestroyView
     * clears it, so their callbacks stop once the view is gone.
     */
    private val disposable = CompositeDisposable()
    /**
     * Hours for all days as returned by the server. setupHours maps every entry to a row for the
     * selected day, so switching days needs no new request.
     */
    private val clubHoursAll = mutableListOf<ClubHoursAll>()
    /**
     * Shared by the loading state, which shows a single progress row, and by setupHours, which
     * replaces that row with the hours rows.
     */
    private val hoursAdapter = DelegateAdapter()

    /**
     * Set in onViewCreated to true when the stored home club's name differs from this club's
     * title. It is set to true again after a successful home club change. setupView and the
     * success callback in changeHomeClub read it to show or hide the home club views.
     */
    private var isHomeClub = false

    @Inject
    lateinit var appService: AppService

    @Inject
    lateinit var rxLocation: RxLocation

    @Inject
    lateinit var observedPreferences: ObservedPreferences

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The sheet is resized only when the dialog is shown, because design_bottom_sheet is
        // looked up inside the dialog's own views at that moment.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { _ ->
                val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    val layoutParams = it.layoutParams
                    // MATCH_PARENT makes the sheet fill the screen height. STATE_EXPANDED opens it
                    // fully, and skipCollapsed makes a downward drag hide it instead of stopping
                    // at a peek height.
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = layoutParams
                    val bottomSheetBehavior = BottomSheetBehavior.from(it)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior.skipCollapsed = true
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_location_info_redesign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no home club is stored, the left side is null, which differs from any non-null title,
        // so isHomeClub becomes true. This must run before setupView, which reads it.
        isHomeClub = observedPreferences.homeClub?.organizationName != arguments?.getString(CLUB_TITLE)
        // setupView runs first, so the recycler already uses hoursAdapter and the day buttons
        // already have listeners when loading starts.
        setupView()
        fetchHoursData()
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable for subscriptions added if a new view
        // is created later.
        disposable.clear()
        super.onDestroyView()
    }

    private fun setupView() {
        // Hidden until a row for the selected day reports it through showOpenNow.
        requireView().findViewById<View>(R.id.locationInfoOpenNow).visibility =
            View.GONE

        // Without arguments there is no club to show, so the elvis branch at the end dismisses the
        // sheet.
        arguments?.let {
            // For every flavor except onelifegoogle, the header logo is hidden and the club image
            // shows the app logo, centered.
            if (Flavor.flavor != Flavor.onelifegoogle) {
                requireView().findViewById<View>(R.id.findMoreLocationsHeaderLogo).visibility =
                    View.GONE
                requireView().findViewById<ShapeableImageView>(R.id.locationInfoImage).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    setImageDrawable(context?.getDrawable(R.drawable.ic_logo_nav))
                }
            }
            if (Flavor.flavor == Flavor.ymcainlandnw) {
                requireView().findViewById<Button>(R.id.locationInfoCallButtonRedesign)
                    .setTextColor(
                        this.context?.getColor(R.color.white) ?: R.color.white
                    )
                requireView().findViewById<Button>(R.id.locationInfoDirectionsButtonRedesign)
                    .setTextColor(
                        this.context?.getColor(R.color.white) ?: R.color.white
                    )
            }
            requireView().findViewById<TextView?>(R.id.locationInfoClubTitle)?.apply {
                text = it.getString(CLUB_TITLE)
            }
            requireView().findViewById<TextView?>(R.id.locationInfoAddress1)?.apply {
                text = it.getString(CLUB_ADDRESS_1)
            }
            requireView().findViewById<TextView?>(R.id.locationInfoCityStateZip)?.apply {
                // Joined as city, comma, state, space, zip. For example, "Springfield", "IL" and
                // "62701" give "Springfield, IL 62701".
                text = it.getString(CLUB_CITY) + ", " + it.getString(CLUB_STATE) +
                        " " + it.getString(CLUB_ZIPCODE)
            }
            // The "" default also applies when a null phone was stored, so clubPhoneNumber is
            // never null. A missing or blank number hides the call button.
            val clubPhoneNumber = it.getString(CLUB_PHONE_NUMBER, "")

            requireView().findViewById<Button?>(R.id.locationInfoCallButtonRedesign)?.apply {
                visibility = if (clubPhoneNumber.isBlank()) View.GONE else View.VISIBLE
                setOnClickListener {
                    Utils.callNumber(clubPhoneNumber, context ?: return@setOnClickListener)
                }
            }

            requireView().findViewById<Button?>(R.id.locationInfoDirectionsButtonRedesign)?.apply {
                // The click lambda ignores its parameter, so `it` still refers to the argument
                // bundle. Missing coordinates fall back to 0.0.
                setOnClickListener { _ ->
                    LocationUtils.showDirections(
                        activity ?: return@setOnClickListener,
                        it.getDouble(CLUB_LATITUDE, 0.0),
                        it.getDouble(CLUB_LONGITUDE, 0.0),
                        it.getString(CLUB_ADDRESS_1),
                        it.getString(CLUB_CITY),
                        it.getString(CLUB_ZIPCODE)
                    )
                }
            }
        } ?: dismiss()

        requireView().findViewById<RecyclerView?>(R.id.locationInfoHoursRecyclerRedesign)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = hoursAdapter
        }

        // All seven day buttons are set bold, whichever one is checked.
        requireView().findViewById<RadioButton>(R.id.sundayRedesign).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<RadioButton>(R.id.mondayRedesign).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<RadioButton>(R.id.tuesdayRedesign).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<RadioButton>(R.id.wednesdayRedesign).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<RadioButton>(R.id.thursdayRedesign).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<RadioButton>(R.id.fridayRedesign).typeface =
            Typeface.DEFAULT_BOLD
        requireView().findViewById<RadioButton>(R.id.saturdayRedesign).typeface =
            Typeface.DEFAULT_BOLD

        requireView().findViewById<ImageView>(R.id.locationInfoClose)?.apply {
            setOnClickListener { dismiss() }
        }
        requireView().findViewById<ImageButton>(R.id.closeButton).apply {
            setOnClickListener { dismiss() }
        }
        // Each day button, when clicked, resets the text color of every button in the group to
        // white, checks itself and shows the hours for its day.
        requireView().findViewById<RadioGroup>(R.id.locationInfoDaysGroupRedesign)?.apply {
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    getChildAt(i).setOnClickListener { dayButton ->
                        requireView().findViewById<RadioGroup>(R.id.locationInfoDaysGroupRedesign)
                            ?.apply {
                                if (childCount > 0) {
                                    for (i2 in 0 until childCount) {
                                        getChildAt(i2).let { child ->
                                            this@LocationInfoRedesignFragment.context?.let {
                                                val color = ContextCompat.getColor(it, R.color.white)
                                                (child as? RadioButton)?.setTextColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                        (dayButton as? RadioButton)?.let {
                            setChecked(it)
                        }
                        // The child at index i passes i + 1, so the first child passes 1 and the
                        // third passes 3. This is the same 1-to-7 numbering that selectCurrentDay
                        // takes from Calendar.DAY_OF_WEEK.
                        setupHours(i + 1)
                    }
                }
            }
        }
        // When isHomeClub is true, the home club image and text are hidden and the make-home-club
        // button is shown. When it is false, the reverse holds.
        requireView().findViewById<View>(R.id.isHomeClubImage).apply {
            visibility = if (isHomeClub) View.GONE else View.VISIBLE
        }
        requireView().findViewById<View>(R.id.isHomeClubText).apply {
            visibility = if (isHomeClub) View.GONE else View.VISIBLE
        }
        requireView().findViewById<View>(R.id.makeHomeClubBtn).apply {
            visibility = if (isHomeClub) View.VISIBLE else View.GONE
        }

        requireView().findViewById<ConstraintLayout>(R.id.makeHomeClubBtn).apply {
            setOnClickListener {
                // A missing id falls back to 0.
                changeHomeClub(arguments?.getInt(CLUB_ID) ?: 0)
            }
        }
    }

    /**
     * Builds one row for every ClubHoursAll entry, each given the same selected day. The whole
     * adapter list is then replaced. With an empty clubHoursAll the list becomes empty.
     */
    private fun setupHours(selectedDay: Int) {
        val list = clubHoursAll.map {
            ClubHoursInfoDisplayableItemRedesign(it, selectedDay) {
                // Called back by an item row when the club is open now. It reveals the
                // "open now" label that setupView hides at first.
                showOpenNow()
            }
        }
        hoursAdapter.updateItems(list)
    }

    /**
     * Nothing after setupView hides this label again, so once shown it stays visible when another
     * day is chosen.
     */
    private fun showOpenNow() {
        requireView().findViewById<View>(R.id.locationInfoOpenNow).apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * true shows a single progress row and the progress bar, and hides the day buttons and the
     * divider. false reverses the visibility and calls selectCurrentDay, which replaces the
     * progress row with today's hours.
     */
    private fun showLoading(isVisible: Boolean) {
        if (isVisible) {
            hoursAdapter.updateItems(listOf(ProgressDisplayableItem()))
        } else {
            selectCurrentDay()
        }
        requireView().findViewById<View>(R.id.locationInfoPb).apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        requireView().findViewById<View?>(R.id.locationInfoDaysGroupRedesign)?.apply {
            visibility = if (isVisible) View.GONE else View.VISIBLE
        }
        view?.findViewById<View?>(R.id.locationInfoTopDividerRedesign)?.apply {
            visibility = if (isVisible) View.GONE else View.VISIBLE
        }
    }

    /**
     * doOnSubscribe shows the loading state as soon as the request is subscribed. Both outcomes
     * end in showLoading(false). On error, clubHoursAll is left unchanged, so if no data arrived
     * earlier the hours list ends up empty.
     */
    private fun fetchHoursData() {
        arguments?.let { args ->
            appService.getOrganizationHoursAllDays(organizationId = args.getInt(CLUB_ID))
                .doOnSubscribe { showLoading(true) }
                .subscribe({
                    // addAll appends, so the new entries join whatever the list already holds.
                    clubHoursAll.addAll(it)
                    showLoading(false)
                }, {
                    FirebaseCrashlytics.getInstance().recordException(it)
                    showLoading(false)
                }).addTo(disposable)

        }
    }

    /**
     * Any exception is caught and dropped, for example from requireView when no view exists, which
     * leaves no day selected.
     */
    private fun selectCurrentDay() {
        try {
            val calendar = Calendar.getInstance()
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            val allDaysButtons = arrayOf(
                requireView().findViewById<RadioButton>(R.id.sundayRedesign),
                requireView().findViewById<RadioButton>(R.id.mondayRedesign),
                requireView().findViewById<RadioButton>(R.id.tuesdayRedesign),
                requireView().findViewById<RadioButton>(R.id.wednesdayRedesign),
                requireView().findViewById<RadioButton>(R.id.thursdayRedesign),
                requireView().findViewById<RadioButton>(R.id.fridayRedesign),
                requireView().findViewById<RadioButton>(R.id.saturdayRedesign)
            )
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so dayOfWeek - 1 indexes the
            // Sunday-first button array and dayOfWeek is passed unchanged as the selected day. For
            // example, Wednesday is 4, which selects index 3 and setupHours(4).
            setChecked(allDaysButtons[dayOfWeek - 1])
            setupHours(dayOfWeek)
        } catch (_: Exception) {
        }
    }

    /**
     * Setting isChecked on a button inside a RadioGroup unchecks the group's other buttons. The
     * tag is also set to true.
     */
    private fun setChecked(view: RadioButton) {
        view.apply {
            isChecked = true
            tag = true
        }
    }

    /**
     * Shows the activity's progress, shows the main progress bar and disables every view, then
     * runs updateClub. Every ending path, success or final failure, shows and enables the views
     * again.
     */
    private fun changeHomeClub(clubId: Int){
        (requireActivity() as? ProgressInterface)?.show()
        // Local to this call and captured by updateClub, so each home club change gets at most one
        // retry after a re-login.
        var retried = false
        // Every view is disabled until the update succeeds or finally fails.
        requireView().findViewById<View>(R.id.mainProgressBar).visibility = View.VISIBLE
        view?.let { setAllEnabled(it, false) }
        // If there is no stored user, or the user has no sessionId, the chain yields null and
        // stopHomeClubProgress restores the views at once.
        fun updateClub(){
            User.get(requireContext())?.run {
                sessionId?.let {
                    updateFavoriteClub(
                        appService,
                        clubId,
                        requireContext(),
                        it
                    ).subscribe( {
                        // The returned club is stored as the home club and passed to the
                        // activity's theme change before the views are updated.
                        observedPreferences.homeClub = it
                        (requireActivity() as MainActivity).changeTheme(it)
                        (requireActivity() as? ProgressInterface)?.hide()
                        // After a success, isHomeClub is true, and these views use the opposite
                        // mapping from setupView: the home image, text and label are shown and the
                        // make-home-club button is hidden.
                        isHomeClub = true
                        requireView().findViewById<View>(R.id.isHomeClubImage).apply {
                            visibility = if (!isHomeClub) View.GONE else View.VISIBLE
                        }
                        requireView().findViewById<View>(R.id.isHomeClubText).apply {
                            visibility = if (!isHomeClub) View.GONE else View.VISIBLE
                        }
                        requireView().findViewById<View>(R.id.homeClubLabel).apply {
                            visibility = if (!isHomeClub) View.GONE else View.VISIBLE
                        }
                        requireView().findViewById<View>(R.id.makeHomeClubBtn).apply {
                            visibility = if (isHomeClub) View.GONE else View.VISIBLE
                        }
                        requireView().findViewById<View>(R.id.mainProgressBar).visibility = View.GONE
                        view?.let { setAllEnabled(it, true) }
                    },{
                        // The first failure triggers a re-login, then runs updateClub again with
                        // retried set. A second failure ends the attempt, re-enables the views and
                        // records the error.
                        if (retried) {
                            stopHomeClubProgress()
                            it.logError("changeHomeClub club failed")
                            FirebaseCrashlytics.getInstance().recordException(it)
                        } else {
                            reLogin {
                                retried = true
                                updateClub()
                            }
                        }
                    }).addTo(disposable)
                }
            } ?: stopHomeClubProgress()
        }
        updateClub()
    }

    /**
     * Logs in again with the stored username and password through the application's login service.
     * callback runs only after that login succeeds.
     */
    private fun reLogin(
        callback: () -> Unit
    ) {
        val user = UserPreferences(requireContext())
        val username = user.loginUsername
        val password = user.password
        // The service is taken only when the application is an App. Otherwise it is null and the
        // else branch runs.
        val service = (requireActivity().application as? App)?.loginService
        // If the stored username, password or login service is missing, or the login fails, the
        // callback never runs, and the progress is hidden and the views turned back on.
        if (username != null && password != null && service != null) {
            User.login(service, requireContext(), username, password)
                .subscribe({
                    callback()
                }, {
                    stopHomeClubProgress()
                    it.logError("changeHomeClub club failed (relogin)")
                    FirebaseCrashlytics.getInstance().recordException(it)
                }).addTo(disposable)
        } else {
            stopHomeClubProgress()
        }
    }

    /**
     * Undoes the setup done by changeHomeClub: hides the activity progress and the main progress
     * bar, then enables every view again.
     */
    private fun stopHomeClubProgress() {
        (requireActivity() as? ProgressInterface)?.hide()
        requireView().findViewById<View>(R.id.mainProgressBar).visibility = View.GONE
        setAllEnabled(requireView(), true)
    }

    /**
     * Walks the view tree depth first, setting the enabled state on v and every descendant. For
     * example, a group holding two buttons gets three calls.
     */
    fun setAllEnabled(v: View, enabled: Boolean) {
        v.isEnabled = enabled
        if (v is ViewGroup) {
            v.children.forEach { setAllEnabled(it, enabled) }
        }
    }

    companion object {
        /**
         * Keys of the argument bundle. getInstance writes them, and setupView, fetchHoursData and
         * changeHomeClub read them.
         */
        private const val CLUB_ID = "clubId"
        private const val CLUB_TITLE = "clubTitle"
        private const val CLUB_ADDRESS_1 = "clubAddress1"
        private const val CLUB_CITY = "clubCity"
        private const val CLUB_STATE = "clubState"
        private const val CLUB_ZIPCODE = "clubZipcode"
        private const val CLUB_LATITUDE = "clubLatitude"
        private const val CLUB_LONGITUDE = "clubLongitude"
        private const val CLUB_PHONE_NUMBER = "clubPhoneNumber"

        /**
         * Builds a sheet for an Organization, storing its coordinates as given.
         */
        fun getInstance(club: Organization) =
            LocationInfoRedesignFragment().apply {
                arguments = Bundle().apply {
                    putInt(CLUB_ID, club.organizationID)
                    putString(CLUB_TITLE, club.organizationName)
                    putString(CLUB_ADDRESS_1, club.address1)
                    putString(CLUB_CITY, club.city)
                    putString(CLUB_STATE, club.state)
                    putString(CLUB_ZIPCODE, club.zipcode)
                    putDouble(CLUB_LATITUDE, club.latitude)
                    putDouble(CLUB_LONGITUDE, club.longitude)
                    putString(CLUB_PHONE_NUMBER, club.phone)
                }
            }

        /**
         * ClubDetailed carries coordinates as nullable strings, and each one is parsed to a
         * Double. For example, "47.5" becomes 47.5, while null or unparsable text such as "n/a"
         * becomes 0.0.
         */
        fun getInstance(club: ClubDetailed) =
            LocationInfoRedesignFragment().apply {
                arguments = Bundle().apply {
                    putInt(CLUB_ID, club.organizationID)
                    putString(CLUB_TITLE, club.organizationName)
                    putString(CLUB_ADDRESS_1, club.address1)
                    putString(CLUB_CITY, club.city)
                    putString(CLUB_STATE, club.state)
                    putString(CLUB_ZIPCODE, club.zipcode)
                    putDouble(CLUB_LATITUDE, club.latitude?.toDoubleOrNull() ?: 0.0)
                    putDouble(CLUB_LONGITUDE, club.longitude?.toDoubleOrNull() ?: 0.0)
                    putString(CLUB_PHONE_NUMBER, club.phone)
                }
            }
    }
}
