package org.cocos2dx.lib

import java.io.File
import java.util.ArrayList

class FileUtils {
    companion object {
        /**
         * Not recursive. The suffix is compared case-sensitively against the last extension.length
         * characters, so "dir/a.json" with ".json" is a match.
         */
        fun getTargetFileLst(path: String, extension: String): List<String> {
            val file = File(path)
            val files = file.listFiles()
            val targetFileLst = ArrayList<String>()

            for (f in files) {
                if (f.isFile) {
                    if (f.path.substring(f.path.length - extension.length) == extension)
                        targetFileLst.add(f.path)
                }
            }

            return targetFileLst
        }

        fun isFileExist(filePath: String?): Boolean {
            filePath?.let {
                val unFileName =
                    if (filePath.startsWith("file://"))
                        filePath.substring(filePath.indexOf("file://") + "file://".length, filePath.length)
                    else filePath

                File(unFileName).let {
                    return it.exists()
                }
            }
            return false
        }
    }
}
