/*
 * Two-value billing state; BillingManager's billingStateLive starts at INACTIVE.
 */
package app.billing

enum class BillingState { ACTIVE, INACTIVE }
