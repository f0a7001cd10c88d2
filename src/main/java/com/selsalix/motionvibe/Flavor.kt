/*
 * Maps the build's product-flavor name onto one of the enum constants below so other code can
 * branch on which client build is running. Links reads flavor to pick addresses, and sameAs and
 * isMainFlavours both go through the same getter, so each call resolves the name again.
 */
package com.selsalix.motionvibe

enum class Flavor {
    onelifegoogle,
    shgoogle,
    wellbridgestlouis,
    wellbridgeathleticclub,
    dynamicdimensions,
    tilton,
    merritgoogle,
    nikegoogle,
    ontario,
    mayfair,
    mossa,
    harbourislandathleticclub,
    marylandathleticclub,
    goldsrd,
    californiafamilyfitness,
    coloradoathleticclub,
    belairathleticclub,
    americanfamilyfitness,
    catalystfitness,
    townplacefitness,
    healthtrax,
    wac,
    ymcaaustin,
    ymcahonolulu,
    villasport,
    ymcacincinnati,
    transformationsfitness,
    ymcaoldcolony,
    ymcafoothills,
    ymcamarshall,
    ymcakeenefamily,
    ymcainlandnw,
    kohlsfitness,
    fitnessedge,
    focusonfitness,
    newmilford,
    jccweinstein,
    rockcreek,
    ironboundgym,
    jccns,
    ymcakalamazoo,
    ymcamontclair,
    ymcaracinefamily,
    ymcaacrc,
    ymcamankatofamily,
    ymcahopkinsville,
    ymcanorthwestern,
    ymcahampshire,
    galterlifecenter,
    goldsmd,
    ymcaglensfalls,
    ymcariverbrook,
    ymcametronorth,
    ymcanorthernrock,
    nasastarport,
    goldsbangor,
    ymcawestportweston,
    newmexicosportswellness,
    wellbridgeacn,
    wellbridgeconcourse,
    ymcawashcounty,
    xtremefitnesssolutions,
    ymcagallatinvalley,
    yvibe,
    cambridgegroup,
    ymcabrbooking,
    fitnessformula,
    ymcamarshalltown,
    ymcacapecod,
    ymcablackhawk,
    ymcalongbeach,
    centeredfitness,
    westlafayette,
    newtowncc,
    justmoveathletic,
    johnreed,
    ymcaboston,
    balancegym,
    ggorange,
    headwaters,
    copperminefitness,
    crossroadfitness,
    ymcalosalamos;

    companion object {
        /**
         * Not cached: every read calls valueOf on BuildConfig.FLAVOR. valueOf needs an exact,
         * case-sensitive constant name, so a flavor string with no matching constant throws. The
         * exception is printed and null is returned.
         */
        val flavor: Flavor?
            get() {
                var productFlavor: Flavor? = null
                try {
                    productFlavor = valueOf(BuildConfig.FLAVOR)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return productFlavor;
            }

        fun sameAs(productFlavor: Flavor): Boolean {
            // When flavor resolves to null, this is false for every argument, because
            // productFlavor cannot be null.
            return flavor == productFlavor;
        }

        fun isMainFlavours(): Boolean {
            // True only for the onelifegoogle and shgoogle builds. An unmatched flavor name gives
            // false.
            return sameAs(onelifegoogle) || sameAs(shgoogle)
        }
    }
}
