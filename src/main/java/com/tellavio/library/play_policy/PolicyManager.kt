/*
 * Singleton that configures and runs a chain of policy and consent dialogs, and keeps the
 * resulting consent in memory and in PolicyPreferences. Callers call enablePolicies first, which
 * creates the PolicyState held in playDialogOptions, then chain setters that fill it in, then
 * start either startPolicyFlow or show2. startPolicyFlow shows one dialog at a time; each dialog
 * answers through onResult, which records the choice and asks showNextDialog for the next one
 * until the dismiss listener fires. show2 instead checks the stored ad consent and, while the
 * region is undefined, works out and saves whether the device counts as inside the EEA. Dialog
 * text is built from PolicyState flags and string resources in the language picked by
 * detectLanguage.
 */
package com.tellavio.library.play_policy

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.tellavio.library.play_policy.gdpr.ConsentLocation
import com.tellavio.library.play_policy.gdpr.ConsentState
import com.tellavio.library.play_policy.gdpr.ConsentStatus
import com.tellavio.library.play_policy.gdpr.EeaDetector
import com.tellavio.library.play_policy.gdpr.RegionSource
import com.tellavio.library.play_policy.ui.BaseDialogFragment
import com.tellavio.library.play_policy.ui.GdprDialog
import com.tellavio.library.play_policy.ui.TermsDialog
import java.util.Locale

object PolicyManager : BaseDialogFragment.ResultListener {
    /**
     * In-memory copy of the stored consent state; it stays null until getConsentState or
     * saveConsentState fills it.
     */
    private var consentState: ConsentState?              = null
    /**
     * Mirrors the all-policies-accepted preference; it is written by setAdConsent and refreshed by
     * refreshAdConsent.
     */
    private var consentApplied: Boolean                  = false
    /**
     * One-shot listener for show2, called and cleared by resetShowListener.
     */
    private var showListener: ShowListener?              = null
    /**
     * One-shot listener for the dialog chain, called and cleared by notifyDismissed.
     */
    private var dismissListener: DismissListener?        = null
    /**
     * Set only by enablePolicies; reading it before that throws
     * UninitializedPropertyAccessException, so every setter and dialog method needs enablePolicies
     * to have run.
     */
    lateinit var playDialogOptions: PolicyState
    /**
     * Shared, mutable list replaced wholesale by setServices.
     */
    internal val services = ArrayList<ThirdPartyService>()

    init {
        // Reads RegionSource.default once, when the object is first used; the value itself is
        // discarded.
        RegionSource.default
    }

    /**
     * Language code for localizeContext; an empty value means the context is left unlocalised.
     */
    private var language: String = "en"

    private fun notifyDismissed() {
        // The listener is cleared after it is called, so each stored listener fires at most once.
        dismissListener?.let {
            it.onDismissed()
            dismissListener = null
        }
    }

    private fun resetShowListener() {
        // Despite the name, this also notifies: onClosed runs before the listener is dropped.
        showListener?.let {
            it.onClosed()
            showListener = null
        }
    }

    private fun resetConsentState() {
        saveConsentState(ConsentState())
    }

    private fun setAdConsent(consented: Boolean) {
        consentApplied = consented
        // Persists the flag as well, so refreshAdConsent will later read the same value back.
        PolicyPreferences.setAllPoliciesAccepted(consented)
    }

    private fun detectLanguage() {
        try {
            language = Locale.getDefault().language
            // Keeps the device language when no items were added or one item matches it ignoring
            // case; e.g. device "de" with only a "fr" item falls back to "en".
            if (playDialogOptions.items.isEmpty() || playDialogOptions.items.any { it.languageCode.equals(language, ignoreCase = true) }) return
            // fall back to English when the device language is not among the supported ones
            language = "en"
        } catch (ex: Exception) {
            // An empty language makes localizeContext return the context it was given.
            language = ""
        }
    }

    fun localizeContext(context: Context): Context {
        return try {
            if (language.isEmpty()) context else {
                val locale = Locale(language)
                // Works on a copy, so the caller's configuration is not changed; the localised
                // context is a new one built from the copy.
                val config = Configuration(context.resources.configuration)
                config.setLocale(locale)
                context.createConfigurationContext(config)
            }
        } catch (ex: Exception) {
            context
        }
    }

    private fun refreshAdConsent(): Boolean {
        // The stored preference wins over the in-memory flag each time this runs.
        consentApplied = PolicyPreferences.isAllPoliciesAccepted()
        return consentApplied
    }

    private fun buildPrivacyMessage(context: Context): String {
        val sb = StringBuilder()
            .append(context.getString(R.string.pp_terms_clause_0_we_care_about_privacy))
        // With showAds set, the ads sentence is added after a single space to the base privacy
        // sentence.
        if (playDialogOptions.showAds)
            sb.append(" ")
                .append(context.getString(R.string.pp_terms_clause_0_we_care_about_privacy_ads))
        return sb.toString()
    }

    private fun buildConsentMessage(context: Context): String {
        // A non-empty buttonText replaces the whole built message.
        if (!TextUtils.isEmpty(playDialogOptions.buttonText)) return playDialogOptions.buttonText
        val sb = StringBuilder()
            .append(context.getString(R.string.pp_terms_clause_dear_user))
            .append(" ")
        // Each enabled clause ends with a blank line; e.g. showAds on, showBanner off, dismissed
        // false, ready false gives dear-user, ads clause, the can-we-use clause, then the age
        // clause.
        if (playDialogOptions.showAds)
            sb.append(context.getString(R.string.pp_terms_clause_1_ads2))
                .append("\n\n")
        if (playDialogOptions.showBanner)
            sb.append(context.getString(R.string.pp_terms_clause_1_analytics))
                .append("\n\n")
        sb.append(context.getString(R.string.pp_terms_clause_2_can_we_use))
        if (!playDialogOptions.dismissed)
            sb.append("\n\n")
                .append(context.getString(R.string.pp_terms_clause_3_agree_ads).replace("#age", "16"))
        if (playDialogOptions.ready)
            sb.append("\n\n")
                .append(context.getString(R.string.pp_terms_clause_4_can_revoke))
        return sb.toString()
    }

    private fun buildUnderstandNote(context: Context): String {
        // When allowed is false the dialog receives an empty note.
        return if (playDialogOptions.allowed) context.getString(R.string.pp_i_understand_i_will_still_see_ads)
            else ""
    }

    private fun buildTermsMessage(context: Context): String {
        // A non-empty termsUrl is returned instead of the built text; otherwise the text follows
        // buildConsentMessage but uses the non-GDPR ads clause and has no age or revoke clauses.
        if (!TextUtils.isEmpty(playDialogOptions.termsUrl)) return playDialogOptions.termsUrl
        val sb = StringBuilder()
            .append(context.getString(R.string.pp_terms_clause_dear_user))
            .append(" ")
        if (playDialogOptions.showAds)
            sb.append(context.getString(R.string.pp_terms_clause_1_ads_non_gdpr))
                .append("\n\n")
        if (playDialogOptions.showBanner)
            sb.append(context.getString(R.string.pp_terms_clause_1_analytics))
                .append("\n\n")
        sb.append(context.getString(R.string.pp_terms_clause_2_can_we_use))
        return sb.toString()
    }

    private fun buildAgreementText(context: Context): String {
        // Replacement order matters: the link strings are put in for #1 and #2 first, so the later
        // #policy_link and #terms_link replacements also reach placeholders that those link
        // strings bring in, filled from headline and linkUrl.
        return context.getString(R.string.pp_by_agreeing)
            .replace("#1", context.getString(R.string.pp_privacy_policy_link))
            .replace("#2", context.getString(R.string.pp_terms_link))
            .replace("#policy_link", playDialogOptions.headline)
            .replace("#terms_link", playDialogOptions.linkUrl)
    }

    private fun buildTermsOnlyText(context: Context): String {
        // Terms-only variant: #1 becomes the terms link string, then its #terms_link placeholder
        // gets linkUrl.
        return context.getString(R.string.pp_by_agreeing_terms_only)
            .replace("#1", context.getString(R.string.pp_terms_link))
            .replace("#terms_link", playDialogOptions.linkUrl)
    }

    fun saveConsentState(consentState: ConsentState): Boolean {
        // The cache is updated even when persisting fails; the return value reports only the
        // persist result.
        this.consentState = consentState
        return PolicyPreferences.saveGdprState(consentState)
    }

    fun getConsentState(): ConsentState {
        // Loads lazily; if nothing is loaded, a fresh default is returned without being cached, so
        // the next call reads preferences again.
        if (consentState == null) consentState = PolicyPreferences.getGdprState()
        return consentState ?: ConsentState()
    }

    fun getConsentStatus(): ConsentStatus {
        // Reads only the cache, so it reports UNKNOWN until getConsentState or saveConsentState
        // has filled it.
        return consentState?.consent ?: ConsentStatus.UNKNOWN
    }

    fun applyEeaCheck(context: Context, inEea: Boolean): Boolean {
        val location = if (inEea) ConsentLocation.IN_EAA_OR_UNKNOWN else ConsentLocation.NOT_IN_EAA
        // Each check overwrites the saved status with UNKNOWN; a true input maps to
        // IN_EAA_OR_UNKNOWN and makes the method return true.
        saveConsentState(ConsentState(context, ConsentStatus.UNKNOWN, location))
        return location == ConsentLocation.IN_EAA_OR_UNKNOWN
    }

    fun enablePolicies(context: Context, vararg policyType: PolicyType) : PolicyManager {
        // Preferences are initialised before the stored consent state is loaded into the cache
        // just below.
        PolicyPreferences.init(context)
        // Every call starts from a fresh PolicyState, discarding earlier setter values and
        // answers.
        playDialogOptions = PolicyState()
        getConsentState()
        policyType.forEach { type ->
            when (type) {
                PolicyType.DISCLAIMER -> playDialogOptions.needsConsent = true
                PolicyType.PRIVACY -> playDialogOptions.needsPrivacy = true
                PolicyType.TERMS -> playDialogOptions.needsTerms = true
                PolicyType.GDPR -> playDialogOptions.needsAds = true
                // CCPA does not set a needs flag; it goes through applyFlag instead.
                PolicyType.CCPA -> playDialogOptions.applyFlag(true)
            }
        }
        return this
    }

    fun isPolicyEnabled(policy: PolicyType) : Boolean {
        // Returns the PolicyState answer flag mapped to each type.
        return when(policy) {
            PolicyType.DISCLAIMER -> playDialogOptions.consentGiven
            PolicyType.PRIVACY -> playDialogOptions.privacyAccepted
            PolicyType.TERMS -> playDialogOptions.termsAccepted
            PolicyType.GDPR -> playDialogOptions.adsAccepted
            PolicyType.CCPA -> playDialogOptions.initialized
        }
    }

    fun launchSettings(activity: AppCompatActivity, activityResultLauncher: ActivityResultLauncher<Intent>) {
        PlayPolicyLauncher.launchPrivacyPage(activity, activityResultLauncher)
    }

    fun resetConsent() {
        resetConsentState()
        // Clears both the saved consent state and the all-accepted preference.
        setAdConsent(false)
    }

    fun setConsentRequired(value: Boolean): PolicyManager {
        // showAds controls the ads sentences in the privacy, consent and terms messages.
        playDialogOptions.showAds = value
        return this
    }

    fun setAppPackage(packageName: String): PolicyManager {
        // A non-empty value adds the neutral button to the consent dialogs and is passed to
        // openStore when that button is used.
        playDialogOptions.contactEmail = packageName
        return this
    }

    fun setLegalText(s: String): PolicyManager {
        // Becomes the body text of the disclaimer dialog.
        playDialogOptions.subtitle = s
        return this
    }

    fun setServices(vararg services: ThirdPartyService): PolicyManager {
        this.services.clear()
        // Duplicates are kept in the order given.
        services.forEach { this.services.add(it) }
        return this
    }

    fun setTermsOfService(s: String, url: String): PolicyManager {
        // The text becomes the terms dialog body; the url fills #terms_link in the agreement
        // texts.
        playDialogOptions.footer = s
        playDialogOptions.linkUrl = url
        return this
    }

    fun setPrivacyPolicy(s: String, url: String): PolicyManager {
        playDialogOptions.setPlaceholder(s)
        // The url fills #policy_link in buildAgreementText.
        playDialogOptions.headline = url
        return this
    }

    fun enableNotice(): PolicyManager {
        // Besides the dialog text, this makes show2 skip region detection and makes showNextDialog
        // choose dialog 103.
        playDialogOptions.dismissed = true
        return this
    }

    fun addLanguages(vararg locales: PolicyItem): PolicyManager {
        // Appends without clearing; the items decide which device languages detectLanguage keeps.
        locales.forEach { playDialogOptions.items.add(it) }
        return this
    }

    fun showDisclaimerDialog(activity: AppCompatActivity) {
        val ctx = localizeContext(activity)
        // dialog id 100: disclaimer
        TermsDialog.newInstance(100,
            ctx.getString(R.string.pp_disclaimer_title), playDialogOptions.subtitle,
            null, this
            ).also {
                it.setPositiveText(ctx.getString(R.string.pp_yes_i_agree))
                it.setNegativeText(ctx.getString(R.string.pp_no_thank_you))
                // Not cancelable, so the flow only moves on through the buttons reported to
                // onResult.
                it.isCancelable = false
                it.show(activity.supportFragmentManager, TermsDialog::class.java.simpleName) }
    }

    fun showPersonalConsentDialog(activity: AppCompatActivity) {
        // Strings come from the localised context, while the dialog is shown with the activity's
        // own fragment manager.
        val ctx = localizeContext(activity)
        // dialog id 103: consent, declining means no consent
        GdprDialog.newInstance(103,
            ctx.getString(R.string.pp_gdpr_consent_title), buildPrivacyMessage(ctx),
            buildConsentMessage(ctx), buildUnderstandNote(ctx), buildAgreementText(ctx),
            this).also {
                it.setPositiveText(ctx.getString(R.string.pp_yes_i_agree))
                it.setNegativeText(ctx.getString(R.string.pp_no_thank_you))
                // The neutral button appears only when contactEmail is set, since action 203 needs
                // it to open the store.
                if (playDialogOptions.contactEmail.isNotEmpty()) it.setNeutralText(ctx.getString(R.string.pp_get_paid_pro_version))
                it.isCancelable = false
                it.show(activity.supportFragmentManager, GdprDialog::class.java.simpleName) }
    }

    fun showConsentDialog(activity: AppCompatActivity) {
        val ctx = localizeContext(activity)
        // dialog id 104: consent, declining means non-personal consent only
        GdprDialog.newInstance(104,
            ctx.getString(R.string.pp_gdpr_consent_title), buildPrivacyMessage(ctx),
            buildConsentMessage(ctx), buildUnderstandNote(ctx), buildAgreementText(ctx),
            this).also {
                it.setPositiveText(ctx.getString(R.string.pp_yes_i_agree))
                it.setNegativeText(ctx.getString(R.string.pp_no_thank_you))
                if (playDialogOptions.contactEmail.isNotEmpty()) it.setNeutralText(ctx.getString(R.string.pp_get_paid_pro_version))
                it.isCancelable = false
                it.show(activity.supportFragmentManager, GdprDialog::class.java.simpleName) }
    }

    fun showTermsConsentDialog(activity: AppCompatActivity) {
        val ctx = localizeContext(activity)
        // dialog id 105: consent outside the EEA
        GdprDialog.newInstance(105,
            ctx.getString(R.string.pp_terms_title), buildPrivacyMessage(ctx),
            buildTermsMessage(ctx), buildUnderstandNote(ctx), buildAgreementText(ctx),
            this).also {
                it.setPositiveText(ctx.getString(R.string.pp_yes_i_agree))
                it.setNegativeText(ctx.getString(R.string.pp_no_thank_you))
                if (playDialogOptions.contactEmail.isNotEmpty()) it.setNeutralText(ctx.getString(R.string.pp_get_paid_pro_version))
                it.isCancelable = false
                it.show(activity.supportFragmentManager, GdprDialog::class.java.simpleName) }
    }

    /**
     * The public overload always uses id 102, the terms-and-privacy dialog.
     */
    fun showTermsDialog(activity: AppCompatActivity) = showTermsDialog(activity, 102)

    /**
     * Dialog id 101 asks for the terms alone and 102 for terms and privacy; onResult marks the one
     * that was agreed to.
     */
    private fun showTermsDialog(activity: AppCompatActivity, dialogId: Int) {
        val ctx = localizeContext(activity)
        // The body is the terms text set through setTermsOfService.
        TermsDialog.newInstance(dialogId,
            ctx.getString(R.string.pp_terms_title), playDialogOptions.footer,
            buildTermsOnlyText(ctx), this
        ).also {
            it.setPositiveText(ctx.getString(R.string.pp_yes_i_agree))
            it.setNegativeText(ctx.getString(R.string.pp_no_thank_you))
            it.isCancelable = false
            it.show(activity.supportFragmentManager, TermsDialog::class.java.simpleName) }
    }

    /**
     * Actions: 201 agreed, 202 declined, 203 pro requested. Anything else ends the flow, and so
     * does declining the disclaimer, terms or privacy (100 to 102). After 201, or 202 on an ads
     * dialog, the next unanswered dialog is shown. With a null context the chain stops and the
     * dismiss listener is kept.
     */
    override fun onResult(context: AppCompatActivity?, dialogId: Int, action: Int) {
        when (action) {
            // agreed
            201 -> {
                when (dialogId) {
                    100 -> playDialogOptions.setConsentGiven(true)
                    101 -> playDialogOptions.setTermsAccepted(true)
                    102 -> playDialogOptions.setPrivacyAccepted(true)
                    103, 104 -> {
                        // Agreeing on 103 or 104 saves personal consent inside the EEA, while 105
                        // saves automatic consent outside it; each of these ids also marks ads as
                        // answered.
                        saveConsentState(ConsentState(context, ConsentStatus.PERSONAL_CONSENT, ConsentLocation.IN_EAA_OR_UNKNOWN))
                        playDialogOptions.setAdsAccepted(true)
                    }
                    105 -> {
                        saveConsentState(ConsentState(context, ConsentStatus.AUTOMATIC_PERSONAL_CONSENT, ConsentLocation.NOT_IN_EAA))
                        playDialogOptions.setAdsAccepted(true)
                    }
                    // Id 106 clears the CCPA flag through applyFlag(false).
                    106 -> playDialogOptions.applyFlag(false)
                }
                if (context != null)
                    // dismissListener is passed back so the chain keeps the same listener.
                    showNextDialog(context, dismissListener)
            }
            // declined
            202 -> {
                when (dialogId) {
                    // Declining a non-ads dialog fires the dismiss listener and returns without
                    // showing anything else.
                    100, 101, 102 -> { notifyDismissed(); return }
                    // Declines still mark ads as answered; only the saved status differs: 104
                    // keeps non-personal ads, 103 and 105 save no consent.
                    104 -> {
                        saveConsentState(
                            ConsentState(
                                context,
                                ConsentStatus.NON_PERSONAL_CONSENT_ONLY,
                                ConsentLocation.IN_EAA_OR_UNKNOWN
                            )
                        )
                        playDialogOptions.setAdsAccepted(true)
                    }
                    103 -> {
                        saveConsentState(ConsentState(context, ConsentStatus.NO_CONSENT, ConsentLocation.IN_EAA_OR_UNKNOWN))
                        playDialogOptions.setAdsAccepted(true)
                    }
                    105 -> {
                        saveConsentState(ConsentState(context, ConsentStatus.NO_CONSENT, ConsentLocation.NOT_IN_EAA))
                        playDialogOptions.setAdsAccepted(true)
                    }
                }
                if (context != null)
                    showNextDialog(context, dismissListener)
            }
            // paid pro version requested
            203 -> {
                when (dialogId) {
                    // For other dialog ids this action does nothing, and the flow neither advances
                    // nor ends.
                    103, 104, 105 -> {
                        if (playDialogOptions.contactEmail.isNotEmpty()) {
                            PlayPolicyLauncher.openStore(context, playDialogOptions.contactEmail)
                        }
                    }
                }
            }
            else -> notifyDismissed()
        }
    }

    /**
     * Shows one dialog at a time in a fixed order: disclaimer, terms, privacy, ads. The chain
     * continues from onResult. Once all are satisfied the dismiss listener fires.
     */
    private fun showNextDialog(activity: AppCompatActivity, listener: DismissListener?) {
        // Stored on every step so that notifyDismissed can fire it once the last dialog is
        // answered.
        dismissListener = listener
        when {
            !playDialogOptions.isConsentSatisfied() -> showDisclaimerDialog(activity)
            !playDialogOptions.isTermsSatisfied() -> showTermsDialog(activity, 101)
            !playDialogOptions.isPrivacySatisfied() -> showTermsDialog(activity)
            !playDialogOptions.isAdsSatisfied() -> {
                // A NOT_IN_EAA location picks dialog 105; any other location, undefined included,
                // picks 104.
                if (playDialogOptions.dismissed) showPersonalConsentDialog(activity)
                else if (getConsentState().location == ConsentLocation.NOT_IN_EAA) showTermsConsentDialog(activity)
                else showConsentDialog(activity)
            }
            else -> notifyDismissed()
        }
    }

    /**
     * Resets the answers in playDialogOptions before asking showNextDialog for the first dialog.
     */
    fun startPolicyFlow(activity: AppCompatActivity, listener: DismissListener?) {
        playDialogOptions.resetConsent()
        showNextDialog(activity, listener)
    }

    fun show2(c: Context, showPolicyListener: ShowListener) {
        // Runs detectLanguage before localizing, so the language chosen from the device and the
        // added items is used.
        detectLanguage()
        val ctx = localizeContext(c)
        showListener = showPolicyListener
        val state = getConsentState()
        // Stored ad consent ends the call at once, with the show listener notified.
        if (refreshAdConsent()) {
            resetShowListener()
            return
        }
        if (state.consent == ConsentStatus.UNKNOWN
            || state.consent == ConsentStatus.NO_CONSENT) {
            if (state.location == ConsentLocation.UNDEFINED) {
                // Sources are tried in order and each check saves its result; the loop stops at
                // the first in-EEA answer, so e.g. locale saying outside and timezone saying
                // inside leaves IN_EAA_OR_UNKNOWN saved.
                if (!playDialogOptions.dialogShown && !playDialogOptions.dismissed) {
                    val sources = RegionSource.getSources()
                    for (source in sources) {
                        val result = when (source) {
                            RegionSource.LOCALE -> applyEeaCheck(ctx, EeaDetector.isRequestInEAAOrUnknownViaLocaleCheck())
                            RegionSource.TIMEZONE -> applyEeaCheck(ctx, EeaDetector.isRequestInEAAOrUnknownViaTimezoneCheck())
                            RegionSource.TELEPHONY_MANAGER -> applyEeaCheck(ctx, EeaDetector.isRequestInEAAOrUnknownViaTelephonyManagerCheck(ctx))
                        }
                        if (result) break
                    }
                } else applyEeaCheck(ctx, true)
                // Every branch ends with the show listener notified; only the region detection
                // differs.
                resetShowListener()
            } else if (state.location == ConsentLocation.IN_EAA_OR_UNKNOWN) {
                resetShowListener()
            } else resetShowListener()
        } else resetShowListener()
    }

    interface ShowListener {
        fun onClosed()
    }

    interface DismissListener {
        fun onDismissed()
    }

}
