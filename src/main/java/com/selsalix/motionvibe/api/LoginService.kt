/*
 * Declares the portal's sign-in call: a form-encoded POST of username and password that answers
 * the member as a User.
 */
package com.selsalix.motionvibe.api

import com.selsalix.motionvibe.api.model.User
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginService {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("username") username: String, @Field("password") password: String): Single<User>
}
