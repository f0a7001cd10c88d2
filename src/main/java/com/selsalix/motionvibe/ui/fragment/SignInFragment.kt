/*
 * Signs in with the username and password typed in, then loads the organization whose ID the login
 * returns as favoriteOrganizationID and saves it as the home club before replacing this screen
 * with HomeFragment. The host activity's progress indicator is shown before the request and hidden
 * on both success and failure. Each request is added to one CompositeDisposable, which is cleared
 * when the view is destroyed. The unchecked casts require the host activity to implement
 * ProgressInterface and to be a MainActivity.
 */
package com.selsalix.motionvibe.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selsalix.motionvibe.App
import com.selsalix.motionvibe.MainActivity
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.AppService
import com.selsalix.motionvibe.api.model.User
import com.selsalix.motionvibe.ui.ProgressInterface
import com.selsalix.motionvibe.utils.ObservedPreferences
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import retrofit2.HttpException

/** Signs the member in, stores the home club and opens the home; a refusal stays on screen. */
@AndroidEntryPoint(Fragment::class)
class SignInFragment : Hilt_SignInFragment() {
    /**
     * Holds each sign-in request started from this view, so clearing it drops the callbacks of
     * requests still running once the view is gone.
     */
    private val disposable = CompositeDisposable()

    @Inject
    lateinit var appService: AppService

    @Inject
    lateinit var observedPreferences: ObservedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fields are read at click time, not when the view is created, so the request uses
        // whatever was typed last.
        view.findViewById<Button>(R.id.signInButton).setOnClickListener {
            val username = view.findViewById<EditText>(R.id.signInUsername).text.toString()
            val password = view.findViewById<EditText>(R.id.signInPassword).text.toString()
            (requireActivity() as ProgressInterface).show()
            // flatMap requests the organization only after a successful login, and an error from
            // either step reaches the same error handler below.
            User.login((requireActivity().application as App).loginService, requireContext(), username, password)
                .flatMap { appService.getOrganization(it.favoriteOrganizationID) }
                .subscribe({
                    (requireActivity() as ProgressInterface).hide()
                    // Saved as JSON through ObservedPreferences before the screen is replaced.
                    observedPreferences.homeClub = it
                    (requireActivity() as MainActivity).open(HomeFragment(), addToBackStack = false)
                }, {
                    (requireActivity() as ProgressInterface).hide()
                    // An HTTP error shows the server's error body as is; any other error, or an
                    // HTTP error with no body, falls back to the exception message.
                    view.findViewById<TextView>(R.id.signInError).text =
                        (it as? HttpException)?.response()?.errorBody()?.string() ?: it.message
                }).addTo(disposable)
        }
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so a view created again can add new
        // requests to it.
        disposable.clear()
        super.onDestroyView()
    }
}
