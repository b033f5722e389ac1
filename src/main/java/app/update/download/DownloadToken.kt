/*
 * Identifies one download by a numeric id and the destination file's absolute path; two tokens are
 * equal only when both of these match.
 */
package app.update.download

class DownloadToken {

    val fileAbsolutePath: String
        get() = mFileAbsolutePath
    private val mFileAbsolutePath: String

    private val tokenId: Long
    fun getTokenId(): Long {
        return this.tokenId
    }

    constructor(tokenId: Long, fileAbsolutePath: String) {
        this.tokenId = tokenId
        this.mFileAbsolutePath = fileAbsolutePath
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass never equals a
        // DownloadToken.
        if (javaClass != other?.javaClass) {
            return false
        }

        return tokenId == (other as DownloadToken).tokenId && mFileAbsolutePath == other.mFileAbsolutePath
    }

    override fun hashCode(): Int {
        // Hashes the id alone; this stays consistent with equals because equal tokens always share
        // an id.
        return tokenId.toString().hashCode()
    }

    override fun toString(): String {
        return "DownloadToken(id=$tokenId, fileAbsolutePath=$mFileAbsolutePath)"
    }
}
