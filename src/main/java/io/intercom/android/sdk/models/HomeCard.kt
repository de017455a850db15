/*
 * Gson model for a home card; a missing fallback URL or slot type becomes an empty string.
 */
package io.intercom.android.sdk.models

import com.google.gson.annotations.SerializedName

data class HomeCard(
    @SerializedName("fallback_url")
    val fallbackUrl: String = "",

    @SerializedName("slot_type")
    val slotType: String = ""
) {

    companion object {
        const val SLOT_TYPE_ARTICLE_SEARCH = "help_center"
    }

}
