/*
 * Plain JUnit tests of FileUtil's copy helpers inside a TemporaryFolder that is deleted after each
 * test. Given a folder target, CopyFile copies under the source's own name. The path-string form
 * copies to the exact target path. copyDir recreates the source folder, nested files included,
 * inside the target under the source folder's name.
 */
package com.garsavan.kdzygjx.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class FileUtilTest {
    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun copyFileIntoAFolderKeepsTheSourceName() {
        val source = temp.newFile("a.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        val folder = temp.newFolder("out")
        FileUtil.CopyFile(source, folder)
        assertArrayEquals(source.readBytes(), File(folder, "a.jpg").readBytes())

        FileUtil.CopyFile(source.path, File(folder, "b.jpg").path)
        assertArrayEquals(source.readBytes(), File(folder, "b.jpg").readBytes())
    }

    @Test
    fun copyDirCopiesTheTreeUnderItsName() {
        val source = temp.newFolder("src")
        File(source, "nested").mkdir()
        File(source, "top.txt").writeText("top")
        File(source, "nested/inner.txt").writeText("inner")
        val target = temp.newFolder("dst")
        FileUtil.copyDir(source.path, target.path)
        assertEquals("top", File(target, "src/top.txt").readText())
        assertEquals("inner", File(target, "src/nested/inner.txt").readText())
    }
}
