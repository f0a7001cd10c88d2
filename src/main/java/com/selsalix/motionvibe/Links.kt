/*
 * Builds the web addresses the app opens for its screens and menu items. Most functions join a
 * fixed page path with BuildConfig.NETWORK_ID and the caller's user and organization ids as query
 * parameters. A few return constant addresses. contactMemberService and inviteFriends choose their
 * address from Flavor.flavor. Nothing here keeps state or encodes its arguments, so each result
 * depends only on its inputs and on build constants.
 */
package com.selsalix.motionvibe

object Links {
    /**
     * The query order is n, msp, a, c. The Int ids are appended in decimal, so for example
     * appUserId 7 and organization 12 give a=7&c=12.
     */
    fun vibeWithPros(appUserId: Int, favoriteOrganizationID:Int): String {
        return "https://clubportal.example/FindPros.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&c=" + favoriteOrganizationID
    }

    /**
     * Sends only the user id, with no network or organization parameter.
     */
    fun viewMerrittRewards(appUserId: Int) = "https://clubportal.example/MobilePerkvilleMerritt.aspx?a=$appUserId"


    /**
     * Same page as the else branch of inviteFriends, but this adds c and leaves out msp.
     */
    fun inviteFriendsMerrit(appUserId: Int, favoriteOrganizationID: Int) = "https://clubportal.example/MobileGuest.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId

    fun whatsHotMerrit(appUserId: Int, favoriteOrganizationID: Int): String {
        return "https://clubportal.example/MobilePromotions.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId
    }

    fun viewCaliforniaFamilyFitnessRewards(appUserId: Int) = "https://clubportal.example/MobilePerkville.aspx?a=$appUserId"

    fun viewTiltonRewards(appUserId:Int, favoriteOrganizationID: Int): String {
        return "https://clubportal.example/mobileperkvilletilton.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId
    }

    fun contactMemberService(): String {
        // A null flavor, from an unmatched build name, takes the else branch, the same as any
        // flavor not listed.
        return when (Flavor.flavor) {
            Flavor.americanfamilyfitness -> "https://form.jotform.com/gymthree/contact-us"
            Flavor.onelifegoogle -> "https://clubportal.example/shcontactforms.aspx?f=onelifecontactmemberservices"
            else -> "https://contact.clubportal.example/SHContactForms.aspx?f=contactmemberservices"
        }
    }

    fun moreOptions(sessionID: String): String {
        // sessionID is inserted into the query as given, with no encoding.
        return "https://clubportal.example/SportAndHealthMenu.aspx?s=${sessionID}"
    }

    fun findMoreLocations(appUserId: Int, favoriteOrganizationID: Int): String {
        // Same parameters as vibeWithPros, plus locations=1.
        return "https://clubportal.example/MobileClubInfo.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&c=" + favoriteOrganizationID + "&locations=1"
    }

    fun sendFeedback(appUserId: Int, favoriteOrganizationID: Int) = "https://clubportal.example/SendFeedback.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId

    fun timeline(appUserId: Int, favoriteOrganizationID: Int): String {

       return "https://clubportal.example/mobiletimeline.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&c=" + favoriteOrganizationID
    }

    fun achievement(appUserId: Int, favoriteOrganizationID: Int): String {
        return "https://clubportal.example/ProfileMobile.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&c=" + favoriteOrganizationID
    }

    fun account(appUserId: Int, favoriteOrganizationID: Int): String {
        // account and accountReservations build the same query, including reservations=1, and
        // differ only in the page path.
        return "https://clubportal.example/MobileAccountOnelife.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&c=" + favoriteOrganizationID + "&reservations=1"
    }

    fun accountReservations(appUserId: Int, favoriteOrganizationID: Int) = "https://clubportal.example/MobileAccount.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&c=" + favoriteOrganizationID + "&reservations=1"

    /**
     * Sends only the network parameter. The trailing empty string adds nothing.
     */
    fun whatsHotNike() = "https://clubportal.example/mobilepromotions.aspx?n=" + BuildConfig.NETWORK_ID + ""

    /**
     * Overloaded by the no-argument whatsHot further down, which returns the page with no query at
     * all.
     */
    fun whatsHot(appUserId: Int): String {
        return "https://clubportal.example/MobilePromotions.aspx?n=" + BuildConfig.NETWORK_ID + "&a=" + appUserId
    }

    fun vibe() = "https://clubportal.example/SocialFeed.aspx?n=" + BuildConfig.NETWORK_ID


    fun inviteFriends(appUserId: Int): String {

        // A null or unlisted flavor falls to else, which gives the guest page with NETWORK_ID,
        // msp=1 and appUserId only.
        return when (Flavor.flavor) {
            Flavor.onelifegoogle -> "https://clubportal.example/shcontactforms.aspx?f=onelifeinviteafriend"
            Flavor.townplacefitness -> "https://gymone.example/gym-membership/referral-program"
            else -> "https://clubportal.example/MobileGuest.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId
        }
    }

    /**
     * Takes the organization id first and the user id second, the reverse of most functions here.
     * Positional callers must follow this order.
     */
    fun challenges(favoriteOrganizationID: Int, appUserId: Int): String {
        return "https://clubportal.example/MobileMissions.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId
    }


    /**
     * endpoint is the page name without its extension. For example, department(3, 12, 7) gives
     * .../mobileclasses.aspx?n=<NETWORK_ID>&msp=1&a=7&d=3&c=12.
     */
    fun department(departmentID: Int, favoriteOrgID: Int, appUserId: Int, endpoint: String = "mobileclasses"): String {

        return "https://clubportal.example/$endpoint.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&d=" + departmentID + "&c=" + favoriteOrgID
    }

    /**
     * Maps a tile position to a link. Indexes 0 to 7 open the MobileClassesnew page with different
     * d values, and indexes 2, 3 and 5 add an nc value. Index 8 delegates to tennisRacquetOnelife.
     * Any other index, including a negative one, returns an empty string. Indexes 0, 2, 3 and 5
     * all send d=0 and differ only by nc.
     */
    fun departmentOneLife(index: Int, favoriteOrgID: Int, appUserId: Int): String {

        return when(index){

            0 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=0"
            1 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=1"
            2 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=0&nc=180"
            3 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=0&nc=181"
            4 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=15"
            5 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=0&nc=168"
            6 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=5"
            7 ->  "https://clubportal.example/MobileClassesnew.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=3"
            8 ->  tennisRacquetOnelife(favoriteOrgID, appUserId)
            else -> ""
        }

    }



    fun departmentYMCAAustin(index: Int, favoriteOrgID: Int, appUserId: Int): String {

        // Index i maps to d = i + 1 for i from 0 to 4; for example, index 2 gives d=3. Any other
        // index returns an empty string.
        return when(index){
            0 ->  "https://clubportal.example/mobileclasses.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=1"
            1 ->  "https://clubportal.example/mobileclasses.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=2"
            2 ->  "https://clubportal.example/mobileclasses.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=3"
            3 ->   "https://clubportal.example/mobileclasses.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=4"
            4 ->  "https://clubportal.example/mobileclasses.aspx?n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId + "&d=5"
            else -> ""
        }

    }

    /**
     * Uses BuildConfig.NETWORK_ID. tennisRacquetOnelife below sends a fixed n value whatever the
     * build.
     */
    fun tennisRacquet(favoriteOrgID: Int, appUserId: Int) = "https://clubportal.example/MobileRacquetSportsSH.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&d=5&c=" + favoriteOrgID

    fun tennisRacquetOnelife(favoriteOrgID: Int, appUserId: Int) = "https://clubportal.example/MobileRacquetSportsSH.aspx?n=89&msp=1&a=" + appUserId + "&d=5&c=" + favoriteOrgID

    /**
     * Parameters come in the order department, user, organization, unlike department(). Ids 2, 4
     * and 5 open dedicated pages that add ismobile=1 and drop msp and d. Any other id returns the
     * same link that department() builds with its default endpoint.
     */
    fun departmentOntario(departmentID: Int, appUserId: Int, favoriteOrgID: Int) : String{
        return when(departmentID){
            2 -> "https://clubportal.example/ProgramsSH.aspx?n=" + BuildConfig.NETWORK_ID + "&&a=" + appUserId + "&c=" + favoriteOrgID + "&ismobile=1"
            4 -> "https://clubportal.example/MobileTennisOntario.aspx?n=" + BuildConfig.NETWORK_ID + "&a=" + appUserId + "&c=" + favoriteOrgID + "&ismobile=1"
            5 -> "https://clubportal.example/MobileSquashOntario.aspx?n=" + BuildConfig.NETWORK_ID + "&a=" + appUserId + "&c=" + favoriteOrgID + "&ismobile=1"
            else -> "https://clubportal.example/mobileclasses.aspx?n=" + BuildConfig.NETWORK_ID + "&msp=1&a=" + appUserId + "&d=" + departmentID + "&c=" + favoriteOrgID
        }
    }

    fun programSsh(appUserId: Int) = "https://clubportal.example/programssh.aspx?n=" + BuildConfig.NETWORK_ID + "&a=" + appUserId

    /**
     * Same as programSsh, with d=1 appended.
     */
    fun programSshD1(appUserId: Int) = "https://clubportal.example/programssh.aspx?n=" + BuildConfig.NETWORK_ID + "&a=" + appUserId + "&d=1"

    /**
     * This and the other no-argument functions return fixed addresses that ignore both flavor and
     * network.
     */
    fun faq() = "https://clubportal.example/MobileFAQsSH.aspx"

    fun campRegistration() = "https://gymfour.clubautomation.com"

    fun crossRoadLinks(appUserId: Int, favoriteOrgID: Int): String {
        // Returns exactly what accountInfo returns for the same ids: the page=personal account
        // page.
        return "https://clubportal.example/mobileaccount.aspx?page=personal&n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrgID + "&a=" + appUserId
    }

    fun whatsHot() = "https://clubportal.example/MobilePromotions.aspx"

    fun whatsHotTownPlace() = "https://gymone.example/events"

    fun billingAndPurchases(appUserId: Int, favoriteOrganizationID: Int) : String {
        // billingAndPurchases, family and accountInfo share one query layout and differ only in
        // the page value.
        return "https://clubportal.example/mobileaccount.aspx?page=billing&n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId
    }

    fun family(appUserId: Int, favoriteOrganizationID: Int): String {
       return "https://clubportal.example/mobileaccount.aspx?page=family&n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId
    }

    fun accountInfo(appUserId: Int, favoriteOrganizationID: Int) : String {
        return "https://clubportal.example/mobileaccount.aspx?page=personal&n=" + BuildConfig.NETWORK_ID + "&c=" + favoriteOrganizationID + "&a=" + appUserId
    }

    fun becomeMemberFitnessFormula(): String {
        return "https://video.clubportal.example"
    }

    fun bookingRulesMayfair() = "https://www.gymtwo.example/service-booking-rules/"

    fun mayfairFeedbackSurvey() = "https://www.surveymonkey.com/r/gymtwo"

    fun nikeSleep(): String {
        return "https://rest.clubportal.example"
    }

    fun missions(): String {
        return "https://goals.clubportal.example"
    }

    fun referFriendOldColony(): String {
        return "https://www.gymfive.example/referral-program"
    }

    fun coppermineCommunity(): String {
        return "https://www.gymsix.example/community/"
    }

    fun purchaseTennisLessons(): String {
        return "https://clubportal.example/PurchaseTennisSH.aspx"
    }
}
