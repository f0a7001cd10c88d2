/*
 * Lists the portal's clubs under a title row. It marks the home club from ObservedPreferences and
 * shows each club's distance in miles from the device's last known location. The clubs load once
 * the view exists, and load again if the location permission is granted after the request, so the
 * second load can add distances. Each load rebuilds every row. A heart tap flips a flag on its own
 * row and refreshes only that row.
 */
package com.selsalix.motionvibe.ui.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.model.ClubDetailed
import com.selsalix.motionvibe.ui.adapter.FindMoreLocationsItem
import com.selsalix.motionvibe.ui.adapter.FindMoreLocationsTitleItem
import com.selsalix.motionvibe.ui.adapter.diffUtil.DelegateAdapter
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem
import com.selsalix.motionvibe.utils.ObservedPreferences
import com.selsalix.motionvibe.utils.logError
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.Locale
import javax.inject.Inject

/**
 * The portal's clubs, the home club marked, each with its distance from the device when the app
 * may read its location.
 */
@AndroidEntryPoint(Fragment::class)
class FindMoreLocationsFragment : Hilt_FindMoreLocationsFragment() {
    /**
     * Holds the club request, which is cleared in onDestroyView so no result reaches a dead view.
     */
    private val disposable = CompositeDisposable()
    private val adapter = DelegateAdapter()
    /**
     * The rows last given to the adapter, kept so a heart tap can find its row's position.
     */
    private var rows: List<DiffUtilDisplayableItem> = emptyList()
    /**
     * A field, because the Activity Result API needs registration before the fragment starts. A
     * grant reloads the list with distances; a denial keeps the first load.
     */
    private val locationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) loadClubs() }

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
            adapter = this@FindMoreLocationsFragment.adapter
        }
        // The request runs alongside the first load, so the list shows straight away, without
        // distances until a grant.
        if (!hasLocationPermission()) {
            locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        loadClubs()
    }

    override fun onDestroyView() {
        disposable.clear()
        super.onDestroyView()
    }

    private fun loadClubs() {
        // A failure is only logged, and the rows already shown stay.
        appService.getClubs().subscribe({ showClubs(it) }, { it.logError("clubs failed") }).addTo(disposable)
    }

    private fun showClubs(clubs: List<ClubDetailed>) {
        val location = lastKnownLocation()
        // With no home club stored this is null, which matches no club's Int id.
        val homeClubId = observedPreferences.homeClub?.organizationID
        val items = clubs.map { club ->
            val distance = location?.let { distanceInMiles(it, club) }
            FindMoreLocationsItem(
                club = club,
                isHomeClub = club.organizationID == homeClubId,
                distance = distance?.let { String.format(Locale.US, "%.1f mi", it) } ?: "",
                distanceNum = distance ?: 0f,
                isFavorite = false,
                itemSelected = false,
                moreInfoClick = { it?.let { LocationInfoRedesignFragment.getInstance(it).show(childFragmentManager, null) } },
                onHeartClick = { item ->
                    item.isFavorite = !item.isFavorite
                    adapter.notifyItemChanged(rows.indexOfFirst { it === item })
                }
            )
        }
        // The title row's flag is true when no location is known.
        rows = listOf(FindMoreLocationsTitleItem(getString(R.string.find_more_locations_title), location == null)) + items
        adapter.updateItems(rows)
    }

    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun lastKnownLocation(): Location? {
        // Without the permission it returns no location, and getLastKnownLocation is not called.
        if (!hasLocationPermission()) return null
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Goes through the enabled providers in the order LocationManager lists them and takes the
        // first that has a cached fix. If none has one, the result is null.
        return locationManager.getProviders(true).firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) }
    }

    private fun distanceInMiles(location: Location, club: ClubDetailed): Float? {
        // Text that does not parse as a number gives no distance for that club.
        val latitude = club.latitude?.toDoubleOrNull() ?: return null
        val longitude = club.longitude?.toDoubleOrNull() ?: return null
        val meters = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, latitude, longitude, meters)
        // Meters to statute miles: 3218.688 m gives 2.0.
        return meters[0] / 1609.344f
    }
}
