package com.fendaria.edu.library.extension

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

private val fileSerial = AtomicInteger()

private fun uniquePart(): String = "${System.currentTimeMillis()}_${fileSerial.incrementAndGet()}"

/** A new file name for a picture; it ends in temp.jpg, which marks it for removal after upload. */
fun nameImage(): String = "IMG_${uniquePart()}_temp.jpg"

/** A new file name for a recorded video. */
fun nameVideo(): String = "VID_${uniquePart()}.mp4"

/** The File at path, with its parent folders made; nothing is created at path itself. */
fun newFile(path: String): File {
    val file = File(path)
    file.parentFile?.mkdirs()
    return file
}
