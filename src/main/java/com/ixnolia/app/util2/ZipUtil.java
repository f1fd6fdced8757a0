/*
 * Lists, reads, extracts and creates zip archives with java.util.zip. listZipEntries and unzip
 * walk the archive in order with ZipInputStream, openZipEntry uses random access through ZipFile,
 * and zip recurses over a file or directory tree with ZipOutputStream. Every stream opened here is
 * either closed in a finally block or handed to the caller. unzip checks each resolved path
 * against the canonical target directory before creating anything.
 */
package com.ixnolia.app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * 获得压缩文件内文件列表
     *
     * @param includeFolders 是否包含文件夹
     * @param includeFiles   是否包含文件
     */
    public static List<File> listZipEntries(String filePath, boolean includeFolders, boolean includeFiles) throws Exception {
        // The returned Files hold the entry names as relative paths; nothing is created on disk.
        // Directory names lose their trailing slash, e.g. "img/icons/" becomes "img/icons".
        List<File> lstFileNames = new ArrayList<File>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(filePath));
        try {
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // 去掉末尾的分隔符
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (includeFolders) {
                    lstFileNames.add(folder);
                }

            } else {
                File file = new File(szName);
                if (includeFiles) {
                    lstFileNames.add(file);
                }

            }
        }
        } finally {
            inZip.close();
        }
        return lstFileNames;
    }

    /**
     * 打开压缩文件内某个文件流
     */
    public static InputStream openZipEntry(String zipFilePath, String entryName) throws Exception {
        // On success, the returned stream owns the ZipFile and closes it in close(), so the caller
        // must close the stream. Any failure before that closes the archive and rethrows the
        // exception.
        final ZipFile zipFile = new ZipFile(zipFilePath);
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            return new FilterInputStream(zipFile.getInputStream(entry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zipFile.close();
                    }
                }
            };
        } catch (Exception e) {
            zipFile.close();
            throw e;
        }
    }

    /**
     * 解压缩zip
     *
     * @param zipPath         需要解压的zip
     * @param descDir         解压到到文件目录
     */
    public static void unzip(String zipPath, String descDir) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        try {
        // Resolved once, so that every entry can be compared with one canonical prefix.
        String canonicalDir = new File(descDir + File.separator).getCanonicalPath();
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // 去掉末尾的分隔符
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(descDir + File.separator + szName);
                checkInsideDir(canonicalDir, folder);
                folder.mkdirs();
            } else {
                File file = new File(descDir + File.separator + szName);
                // The check runs before the parent directories or the file are created. A rejected
                // entry therefore creates nothing and aborts the rest of the extraction with an
                // IOException.
                checkInsideDir(canonicalDir, file);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                byte[] buffer = new byte[1024];
                // read() returns -1 at the end of the current entry, not the archive, so this
                // copies exactly one entry's data before getNextEntry() moves on.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                    out.close();
                }
            }
        }
        } finally {
            inZip.close();
        }
    }

    // 防止条目通过 "../" 写到目标目录之外
    private static void checkInsideDir(String canonicalDir, File file) throws IOException {
        // e.g. with target /data/out, the entry "../x" resolves to /data/x and fails. The
        // separator in the prefix also rejects a sibling such as /data/out2, while the target
        // itself is accepted.
        String path = file.getCanonicalPath();
        String prefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        if (!path.equals(canonicalDir) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + file.getName());
        }
    }

    /**
     * 压缩文件与folder
     */
    public static void zip(String fileToZip, String zipFilePath) throws Exception {
        Log.v("XZip", "ZipFolder(String, String)");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        try {
        File srcFile = new File(fileToZip);
        // The parent path becomes the base and the name becomes the first entry segment, so
        // zipping /sdcard/docs gives entries under "docs/".
        zip(srcFile.getParent() + File.separator, srcFile.getName(), zos);
        zos.finish();
        } finally {
            zos.close();
        }
    }

    /**
     * 添加到zip
     */
    private static void zip(String path, String srcFile, ZipOutputStream zos) throws Exception {
        if (zos == null) {
            return;
        }
        // srcFile is the path relative to the base, and it becomes the entry name.
        File file = new File(path + srcFile);

        // 如果path是文件夹，做递归
        if (file.isFile()) {
            // 压缩文件
            ZipEntry entry = new ZipEntry(srcFile);
            FileInputStream fis = new FileInputStream(file);
            try {
            zos.putNextEntry(entry);
            int len;
            byte[] buffer = new byte[4096];

            while ((len = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            } finally {
                fis.close();
            }
            zos.closeEntry();
        } else {
            // Directories with children get no entry of their own; their paths appear only inside
            // the file entries. An empty directory gets one entry ending with the separator.
            String fileList[] = file.list();
            // 若文件夹为空，则只需在目的地zip文件中写入一个目录进入点
            if (fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(srcFile + File.separator);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
            // 若文件夹不为空，则递归调用
            for (int i = 0; i < fileList.length; i++) {
                // e.g. docs containing a.txt recurses with "docs/a.txt" where the separator is
                // "/".
                zip(path, srcFile + File.separator + fileList[i], zos);
            }
        }
    }


}
