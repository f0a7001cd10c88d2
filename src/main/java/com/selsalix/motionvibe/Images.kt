/*
 * Holds fixed tile lists for the department screens. Each DepartmentImage pairs a label, a
 * drawable resource and a link. A link may contain bracketed placeholders such as [AppUserID] or
 * [FavoriteOrganizationID], which are kept here as literal text. The plain vals are built once,
 * when the object is first used. oneLifeFakeImages and sportsHealthFakeImages are getters that
 * build a new list on every read by wrapping fakeImages in an extra first and last tile. Tiles
 * whose link is empty carry no destination of their own.
 */
package com.selsalix.motionvibe

import com.selsalix.motionvibe.api.model.DepartmentImage

object Images {

    /**
     * Eight tiles. Seven of them share the same classes page with d=0. Labels containing \n split
     * the caption over two lines wherever the text is shown with its line break.
     */
    val fakeImages = listOf(
            DepartmentImage("All Classes", R.drawable.all_classes_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Group Studio", R.drawable.zone4_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Mind + Body", R.drawable.cycle_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Cycle", R.drawable.cycle_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Zone 4", R.drawable.zone4_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Aquatics", R.drawable.aquatics_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Personal\nTraining", R.drawable.personal_training_tile, "https://clubportal.example/MobileClassesnew.aspx?n=[NetworkID]&c=[FavoriteOrganizationID]&a=[AppUserID]&d=0"),
            DepartmentImage("Tennis &\nRacquet", R.drawable.tennis_racquet_tile, "GOOGLE.COM")
    )

    /**
     * This list spells its placeholders differently from fakeImages ([NETWORK_ID], [appUserId],
     * [favoriteOrganizationID]). The text is kept exactly as written.
     */
    val ourFitnessPros = listOf(
            DepartmentImage("Our Fitness Pros", R.drawable.fitness_pros_tile, "https://clubportal.example/FindPros.aspx?n=[NETWORK_ID]&msp=1&a=[appUserId]&c=[favoriteOrganizationID]")
    )

    /**
     * Both tiles open the same page, with a fixed network number in the query instead of a
     * placeholder. The second tile differs only by d=1.
     */
    val fitnessFormulaTileForTesting = listOf(
            DepartmentImage("Book Services", R.drawable.fcc_testing_tile_1, "http://clubportal.example/programssh.aspx?n=879&a=[AppUserID]"),
            DepartmentImage("Group Fitness", R.drawable.fcc_testing_tile_2, "http://clubportal.example/programssh.aspx?n=879&a=[AppUserID]&d=1")
    )

    /**
     * Five tiles with empty links, matching the five indexes 0 to 4 that
     * Links.departmentYMCAAustin maps. If a caller pairs the two by position, reordering either
     * one changes which link a tile gets.
     */
    val ymcaAustinImages = listOf(
            DepartmentImage("YMCA live", R.drawable.y_austin_tile_virtual, ""),
            DepartmentImage("Group Fitness", R.drawable.y_austin_tile_groupfitness, ""),
            DepartmentImage("Recreational Swim", R.drawable.y_austin_tile_lapswim, ""),
            DepartmentImage("Gymnasium", R.drawable.y_austin_tile_gymnasium, ""),
            DepartmentImage("Hot tub/Sauna", R.drawable.y_austin_tile_sauna, "")
    )

    /**
     * Five tiles, all with empty links, so any destination has to be supplied outside this list.
     */
    val ymcaFoothillsImages = listOf(
            DepartmentImage("Virtual", R.drawable.ymcaofthefoothills_tile_virtual, ""),
            DepartmentImage("Pickleball", R.drawable.ymcaofthefoothills_tile_pickleball, ""),
            DepartmentImage("Group Fitness", R.drawable.ymcaofthefoothills_tile_groupfitness, ""),
            DepartmentImage("Child Watch", R.drawable.ymcaofthefoothills_tile_childwatch, ""),
            DepartmentImage("Aquatics", R.drawable.ymcaofthefoothills_tile_aquatics, "")
    )

    /**
     * A getter, so each read builds a new list of ten tiles: one leading tile, the eight from
     * fakeImages, then a trailing racquet tile. The result therefore holds two "Tennis &\nRacquet"
     * tiles with different links.
     */
    val oneLifeFakeImages: List<DepartmentImage>
        get() = listOf(DepartmentImage("Onelife\nAnywhere", R.drawable.onelife_anywhere_tile, "https://play.google.com/store/apps/details?id=com.example.clubapp")) + fakeImages + listOf(DepartmentImage("Tennis &\nRacquet", R.drawable.tennis_racquet_tile, "https://clubportal.example/MobileRacquetSportsSH.aspx?n=89&msp=1&a=[AppUserID]&d=5&c=[FavoriteOrganizationID]"))

    /**
     * Same shape as oneLifeFakeImages. Only the trailing tile's link differs: it uses the
     * [NetworkID] placeholder where the other has a fixed network number.
     */
    val sportsHealthFakeImages: List<DepartmentImage>
        get() = listOf(DepartmentImage("Onelife\nAnywhere", R.drawable.onelife_anywhere_tile, "https://play.google.com/store/apps/details?id=com.example.clubapp")) + fakeImages + listOf(DepartmentImage("Tennis &\nRacquet", R.drawable.tennis_racquet_tile, "https://clubportal.example/MobileRacquetSportsSH.aspx?n=[NetworkID]&msp=1&a=[AppUserID]&d=5&c=[FavoriteOrganizationID]"))


}
