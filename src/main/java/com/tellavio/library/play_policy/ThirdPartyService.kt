/*
 * Fixed catalogue of third-party services, each holding a display title and the address of its
 * privacy policy. toHtmlLink turns an entry into an HTML anchor. Entries can also take an
 * ad-network flag, which defaults to false.
 */
package com.tellavio.library.play_policy

enum class ThirdPartyService(private val title: String,
                             private val policyUrl: String,
                             adNetwork: Boolean = false
) {
    FIREBASE("Firebase", "https://firebase.google.com/support/privacy"),
    GOOGLE_ANALYTICS("Google Analytics", "https://policies.google.com/privacy"),
    ADCOLONY("AdColony", "https://www.adcolony.com/privacy-policy", true),
    ADMOB("Admob", "https://policies.google.com/privacy", true),
    APPLOVIN("Applovin", "https://www.applovin.com/privacy/", true),
    CHARTBOOST("Chartboost", "https://answers.chartboost.com/en-us/articles/200780269", true),
    INMOBI("InMobi", "https://www.inmobi.com/privacy-policy-for-eea", true),
    IRON_SOURCE("ironSource", "https://developers.ironsrc.com/ironsource-mobile/air/ironsource-mobile-privacy-policy/", true),
    STARTAPP("Start.io", "https://www.start.io/policy/privacy-policy-site/", true),
    UNITY("Unity", "https://unity3d.com/legal/privacy-policy", true),
    VUNGLE("Vungle", "https://vungle.com/privacy/", true);

    /**
     * Builds the anchor by string templating: the address fills the href attribute and the title
     * becomes the link text, so ADMOB yields an anchor reading Admob.
     */
    fun toHtmlLink(): String {
        return "<a href=\"$policyUrl\">${title}</a>"
    }
}
