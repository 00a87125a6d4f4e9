/*
 * Wraps AdminContact entries, which Gson maps from a JSON key named "list".
 */
package melneren.shopuser.mobileapp.`object`

data class AdminContactList(
    val list: List<AdminContact>
)
