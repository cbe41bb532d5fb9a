package app.util.file

import java.io.File

/** The part of the file's name after its last '.', or "" when the name has none. */
fun File.fileExtension(): String = name.substringAfterLast('.', "")
