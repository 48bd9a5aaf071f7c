/*
 * Copies single files and whole directory trees with java.io streams. CopyFile(File, File) copies
 * bytes in 1024-byte chunks, and the String overload wraps both paths in File objects and
 * delegates to it. copyDir places a copy of the source directory, under its own name, inside the
 * target directory. copyDirDetail then recurses, creating each directory and copying each file.
 * Errors are printed and rethrown.
 */
package com.garsavan.kdzygjx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    //赋值文件，可指定某个文件夹内或者自定文件名
    public static void CopyFile(File fi, File to) throws IOException {
        // When the target is an existing directory, the file keeps its own name inside it; for
        // example, copying a.txt to /d writes /d/a.txt.
        if (to.isDirectory())
            to = new File(to, fi.getName());
        FileOutputStream fos = null;
        //用输入输出流来操作
        byte[] b = new byte[1024];
        int n = 0;
        FileInputStream filein;
        try {
            filein = new FileInputStream(fi);
            try {
                // The target is created or truncated only once the source is open.
                fos = new FileOutputStream(to);
                // read returns -1 at end of stream. Only the n bytes actually read are written, so
                // a short final chunk adds no stale bytes.
                while ((n = filein.read(b)) != -1) {
                    fos.write(b, 0, n);//将输出流读取的字节写入到指定的位置
                }
            } catch (IOException e1) {
                // A read or write error is printed and rethrown. The streams are still flushed
                // and closed in finally.
                e1.printStackTrace();
                throw e1;
            } finally {
                filein.close();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            // Reached when either stream cannot be opened; a target-open failure passes through
            // the inner catch first.
            e.printStackTrace();
            System.out.println("文件未找到");
            throw e;
        }
    }

    public static void CopyFile(String sourceFilePath, String targetFilePath) throws IOException {
        File sf = new File(sourceFilePath);
        File df = new File(targetFilePath);
        CopyFile(sf, df);
    }

    /**
     * 复制一个文件夹的内容到另一个文件夹
     */
    public static void copyDir(String sourceDirPath, String targetDirPath) throws IOException {
        File sourceFile = new File(sourceDirPath);
        File targetFile = null;
        // For example, copying /a/src into /b gives /b/src.
        if (sourceFile.isDirectory())
            targetFile = new File(targetDirPath, sourceFile.getName());
        copyDirDetail(sourceFile, targetFile);
    }

    public static void copyDirDetail(File sourceFile, File targetFile) throws IOException {
        if (sourceFile.isFile()) {
            try {
                CopyFile(sourceFile, targetFile);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            if (sourceFile.isDirectory()) {
                // mkdir creates only the last path element, so the target's parent must already
                // exist.
                targetFile.mkdir();
                File[] files = sourceFile.listFiles();
                for (File newSourceFile : files) {
                    File newTargetFile = new File(targetFile, newSourceFile.getName());
                    copyDirDetail(newSourceFile, newTargetFile);
                }
            }
        }
    }
}
