/*
 * A stateless object whose decode passes straight to EncryptUtils, so any change of key or cipher
 * belongs there.
 */
package trading.sdk.core.common.config.crypto

import com.galravex.lib.util.EncryptUtils

/**
 * Decodes the data field of a success answer: Base64 of AES-CBC under the lib's env key.
 */
object ResponseDecoder {
    fun decode(data: String): String = EncryptUtils.decryptForAES(EncryptUtils.AES_KEY_ENV, data)
}
