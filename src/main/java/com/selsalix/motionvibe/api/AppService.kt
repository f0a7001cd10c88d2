package com.selsalix.motionvibe.api

import com.selsalix.motionvibe.api.model.AppBanner
import com.selsalix.motionvibe.api.model.ClubDetailed
import com.selsalix.motionvibe.api.model.ClubHours
import com.selsalix.motionvibe.api.model.ClubHoursAll
import com.selsalix.motionvibe.api.model.Organization
import com.selsalix.motionvibe.api.model.Promotion
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The club portal. Every call runs off the main thread and answers on it (see ApiModule).
 */
interface AppService {
    /**
     * Unlike ClubDetailed, this answer carries the coordinates as numbers.
     */
    @GET("organizations/{id}")
    fun getOrganization(@Path("id") organizationId: Int): Single<Organization>

    /** The areas of the club that open today, with today's hours. */
    @GET("organizations/{id}/hours")
    fun getOrganizationHours(@Path("id") organizationId: Int): Single<List<ClubHours>>

    /**
     * Each area's whole week; a day the area stays shut has no entry.
     */
    @GET("organizations/{id}/hours/all")
    fun getOrganizationHoursAllDays(@Path("id") organizationId: Int): Single<List<ClubHoursAll>>

    @GET("clubs")
    fun getClubs(): Single<List<ClubDetailed>>

    /**
     * Answers the new home club. User.updateFavoriteClub stores the id from this answer.
     */
    @FormUrlEncoded
    @POST("favorite-club")
    fun updateFavoriteClub(@Field("sessionId") sessionId: String, @Field("organizationId") organizationId: Int): Single<Organization>

    /** Checks the member in at the club; answers the member's new total of check-ins. */
    @FormUrlEncoded
    @POST("checkins")
    fun checkIn(@Field("sessionId") sessionId: String, @Field("organizationId") organizationId: Int): Single<Int>

    /**
     * Banners of the given club. HomeFragment fetches them once for each club.
     */
    @GET("banners")
    fun getAppBanners(@Query("organizationId") organizationId: Int): Single<List<AppBanner>>

    @GET("promotions")
    fun getPromotions(@Query("organizationId") organizationId: Int): Single<List<Promotion>>
}
