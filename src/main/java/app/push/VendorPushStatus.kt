/*
 * Carries one push setup outcome: vendor, support, initialisation and reason.
 */
package app.push

data class VendorPushStatus(
    val vendor: String?,
    val supported: Boolean,
    val initialized: Boolean,
    val reason: String,
)
