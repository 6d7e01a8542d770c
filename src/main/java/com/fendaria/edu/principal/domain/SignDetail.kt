/*
 * Holds message identifiers and sign entries as two independent lists, unlinked by index.
 */
package com.fendaria.edu.principal.domain

data class SignDetail(
        val messageId: List<String>,
        val signData: List<SignData>
)
