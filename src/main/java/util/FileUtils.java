/*
 * saveFile writes a byte array to a named file, creating its folder first. unzip expands a zip
 * stream into a directory one entry at a time.
 */
package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Makes dir when missing and writes bytes to dir/name, overwriting any old file. A failed write
     * is only printed.
     */
    public static void saveFile(byte[] bytes, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(new File(folder, name))) {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将ZIP数据流解压到目标目录，保留其中的目录结构；读完后关闭数据流
     */
    public static void unzip(InputStream inputStream, String destDir) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here even when the zip holds no directory entry for
                // them, since a file entry may come first.
                target.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(target)) {
                    int count;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one file before getNextEntry moves on.
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
