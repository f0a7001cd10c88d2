package com.selsalix.motionvibe

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selsalix.motionvibe.api.model.Organization
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.ProgressInterface
import com.selsalix.motionvibe.ui.fragment.HomeFragment
import com.selsalix.motionvibe.ui.fragment.SignInFragment
import dagger.hilt.android.AndroidEntryPoint

/** Holds the app's screens: sign-in until a member is stored, then the home. */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), ProgressInterface {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on a fresh start. After recreation the fragment manager restores the shown screen,
        // and opening again would replace it and lose its state.
        if (savedInstanceState == null) {
            open(if (User.get(this) == null) SignInFragment() else HomeFragment(), addToBackStack = false)
        }
    }

    /** Shows the screen in place of the current one; back returns to that one when addToBackStack. */
    fun open(fragment: Fragment, addToBackStack: Boolean = true) {
        // replace removes whatever mainContainer holds, so one screen shows at a time.
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).apply {
            if (addToBackStack) addToBackStack(null)
        }.commit()
    }

    /** Follows a new home club: the action bar shows its name. */
    fun changeTheme(organization: Organization) {
        title = organization.organizationName
    }

    override fun show() {
        findViewById<View>(R.id.mainProgress).visibility = View.VISIBLE
    }

    override fun hide() {
        findViewById<View>(R.id.mainProgress).visibility = View.GONE
    }
}
