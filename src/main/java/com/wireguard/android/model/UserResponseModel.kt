package com.wireguard.android.model

/**
 * Reply of the user profile call. A null expiry means no active plan.
 */
data class UserResponseModel(
    val data: UserData? = null
) {
    data class UserData(
        val name: String? = null,
        val phone: String? = null,
        val email: String? = null,
        val company_contact: String? = null,
        val expiry: String? = null
    )
}
