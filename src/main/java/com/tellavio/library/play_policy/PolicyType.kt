/*
 * Policy kinds that enablePolicies switches on and isPolicyEnabled checks.
 */
package com.tellavio.library.play_policy

enum class PolicyType {
    DISCLAIMER,
    PRIVACY,
    TERMS,
    GDPR,
    CCPA
}
