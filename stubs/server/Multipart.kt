/*
 * multipart/form-data parsing for the stand-in server's upload paths (see StandInServer.kt).
 */
package standin.server

/**
 * Splits a multipart/form-data body at its Content-Type boundary; a part with filename= becomes an
 * Upload (octet-stream if untyped), any other a UTF-8 field, a repeated name keeping the last.
 */
class Multipart(val fields: Map<String, String>, val files: List<Upload>) {
    companion object {
        fun parse(contentType: String, body: ByteArray): Multipart {
            val boundary = ("--" + contentType.substringAfter("boundary=").trim('"')).toByteArray()
            val fields = LinkedHashMap<String, String>()
            val files = ArrayList<Upload>()
            var start = indexOf(body, boundary, 0)
            while (start >= 0) {
                val partStart = start + boundary.size + 2
                val next = indexOf(body, boundary, partStart)
                if (next < 0) break
                val part = body.copyOfRange(partStart, next - 2)
                val split = indexOf(part, "\r\n\r\n".toByteArray(), 0)
                if (split >= 0) {
                    val headers = String(part, 0, split, Charsets.UTF_8)
                    val content = part.copyOfRange(split + 4, part.size)
                    val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
                    val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
                    val type = Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)
                    if (fileName != null) files.add(Upload(fileName, type ?: "application/octet-stream", content))
                    else fields[name] = String(content, Charsets.UTF_8)
                }
                start = next
            }
            return Multipart(fields, files)
        }

        private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - pattern.size) {
                for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
