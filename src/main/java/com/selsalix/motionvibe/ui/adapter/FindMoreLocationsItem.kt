/*
 * Describes one club row in a list of locations and fills a recycled row view from it. bind first
 * applies a per-flavor location image, then sends the more-info and heart clicks back to the
 * caller's lambdas, then writes the club's text, home-club state, distance, selection marker and
 * heart drawable. Each visibility and heart background is set in both branches, so nothing carries
 * over from a row previously bound to the view. Diffing pairs rows by organizationID but never
 * calls their content equal.
 */
package com.selsalix.motionvibe.ui.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.ClubDetailed
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem

data class FindMoreLocationsItem(
    val club: ClubDetailed?,
    val isHomeClub: Boolean,
    val distance: String,
    val distanceNum: Float,
    var isFavorite: Boolean,
    var itemSelected: Boolean,
    private val moreInfoClick: (club: ClubDetailed?) -> Unit,
    private val onHeartClick: (item: FindMoreLocationsItem) -> Unit
) : DiffUtilDisplayableItem {
    override fun getViewType(): ViewType {
        return ViewType.FIND_MORE_LOCATIONS_HOMECLUB
    }

    @SuppressLint("SetTextI18n")
    override fun bind(view: View) {
        // Flavors not listed leave locationInfoImage as the layout defines it.
        when (Flavor.flavor) {
            Flavor.onelifegoogle -> {
                val imageView:ShapeableImageView  = view.findViewById(R.id.locationInfoImage)
                imageView.setImageDrawable(view.context?.getDrawable(R.drawable.onelife_fitness_center))
            }
            // Uses the same drawable as the onelife flavor, adding 20 px of content padding on
            // each side.
            Flavor.merritgoogle -> {
                view.findViewById<ShapeableImageView>(R.id.locationInfoImage).setImageDrawable(view.context?.getDrawable(R.drawable.onelife_fitness_center))
                view.findViewById<ShapeableImageView>(R.id.locationInfoImage).setContentPadding(20, 20, 20, 20)
            }
            Flavor.ymcainlandnw -> {
                val imageView:ShapeableImageView  = view.findViewById(R.id.locationInfoImage)
                imageView.setImageDrawable(imageView.context?.getDrawable(R.drawable.ic_logo_nav))
                // Tints the logo with a single color that applies in every view state.
                imageView.imageTintList = ColorStateList.valueOf(imageView.context.getColor(R.color.ymcaAustinBlue))
                view.findViewById<ShapeableImageView>(R.id.locationInfoImage).setContentPadding(20, 20, 20, 20)
            }
            else -> {}
        }
        // The click is dropped when club is null, so moreInfoClick never receives null from this
        // row even though its parameter allows it.
        view.findViewById<ConstraintLayout>(R.id.moreInfoButton).setOnClickListener {
            if (club != null) {
                moreInfoClick.invoke(club)
            }
        }
        // Passes the whole item so the caller can read and change isFavorite; the heart drawable
        // only changes on a later bind.
        view.findViewById<ImageView>(R.id.heart).setOnClickListener {
            onHeartClick.invoke(this)
        }
        view.findViewById<TextView>(R.id.locationInfoCityTitle).text = club?.organizationName ?: ""
        view.findViewById<TextView>(R.id.locationInfoAddress1).text = club?.address1 ?: ""
        // With a null club this shows ", " because orEmpty turns each missing part into an empty
        // string.
        view.findViewById<TextView>(R.id.locationInfoAddress2).text = "${club?.city.orEmpty()}, ${club?.zipcode.orEmpty()}"
        view.findViewById<TextView>(R.id.openTodayHours).text = "OPEN TODAY: ${club?.hours}"
        // Other clubs hide the label and show the heart again, as a recycled view may have been
        // bound as the home club.
        if (isHomeClub) {
            view.findViewById<TextView>(R.id.locationInfoHomeClub).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.heart).visibility = View.INVISIBLE
        } else {
            view.findViewById<TextView>(R.id.locationInfoHomeClub).visibility = View.GONE
            view.findViewById<ImageView>(R.id.heart).visibility = View.VISIBLE
        }
        view.findViewById<TextView>(R.id.distanceToLocation).text = distance
        val selectedView = view.findViewById<View>(R.id.selected)
        // The selection marker is removed from layout entirely when the row is not selected,
        // rather than just hidden.
        selectedView.visibility = if (!itemSelected) View.GONE
        else View.VISIBLE
        if (isFavorite) view.findViewById<ImageView>(R.id.heart)
            .setBackgroundResource(R.drawable.filled_heart) else
            view.findViewById<ImageView>(R.id.heart)
                .setBackgroundResource(R.drawable.empty_heart)
    }

    /**
     * Always false, so any diff that pairs two rows reports them as changed and rebinds them,
     * which picks up changes to the mutable isFavorite and itemSelected.
     */
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean {
        return false
    }

    /**
     * Two rows whose club is null compare as the same item, since both sides of the comparison are
     * null.
     */
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean {
        return other is FindMoreLocationsItem && other.club?.organizationID == club?.organizationID
    }
}
