/*
 * Extracts a ZIP archive into a directory, reporting progress, success and failure through
 * OnZipListener. unzip starts a new thread running a ZipTask built from this extractor, the
 * optional password, both files and the listener, so it returns before extraction finishes. Two
 * doUnzip overloads do the work: one reads with java.util.zip, the other with zip4j and an
 * optional password. Both create the destination, skip entries whose canonical path falls outside
 * it, create directories, copy files in 4 KB chunks, and return true only after onSuccess; errors
 * reach onError as text and return false.
 */
package app.bridge;

import net.lingala.zip4j.model.FileHeader;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    /**
     * The listener may be null; every doUnzip call checks it before use.
     */
    public interface OnZipListener {

        void onSuccess();

        void onError(String errMsg);

        /**
         * 解压条目进度回调(已解压条目数量、总条目数量)
         */
        void onEntry(int entry, int total);

        /**
         * 解压字节进度回调(已解压字节数量、总字节数量)
         */
        void onBytes(int bytes, int total);
    }

    /**
     * Same as the password overload with a null password.
     */
    public void unzip(final File zipFile, final File destDir, final OnZipListener onZipListener) {
        unzip(zipFile, destDir, null, onZipListener);
    }

    /**
     * Returns immediately; results arrive only through the listener.
     */
    public void unzip(final File zipFile, final File destDir, final String passwd, final OnZipListener onZipListener) {
        new Thread(new ZipTask(this,passwd,zipFile,destDir,onZipListener)).start();
    }

    /**
     * Plain-archive path using java.util.zip, with no password support.
     */
    final boolean doUnzip(File zipFile, File destDir, final OnZipListener onZipListener) {
        if (zipFile == null || destDir == null) {
            if (onZipListener != null) {
                onZipListener.onError("src may be null");
            }
            return false;
        }

        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                if (onZipListener != null) {
                    onZipListener.onError("failed to mkdirs " + destDir.getAbsolutePath());
                }
                return false;
            }
        }

        ZipFile zipIn = null;
        InputStream is = null;
        FileOutputStream fout = null;

        try {
            // The canonical root is resolved once and compared against each entry's canonical path
            // below.
            String root = destDir.getCanonicalPath();
            zipIn = new ZipFile(zipFile);

            int entrySum = zipIn.size();
            Enumeration<? extends ZipEntry> srcEnum = zipIn.entries();
            ZipEntry entry = null;
            int entryNum = 0;
            File destFile;
            while (srcEnum.hasMoreElements()) {
                entry = srcEnum.nextElement();
                if (onZipListener != null) {
                    // Counted before the path check, so skipped entries still advance entry
                    // progress; entrySum also includes directory entries.
                    onZipListener.onEntry(++entryNum, entrySum);
                }

                // 跳过解压到目标目录之外的条目
                destFile = new File(root, entry.getName());
                // Example: root /data/out and entry ../x.txt resolve to /data/x.txt, which lacks
                // the /data/out/ prefix and is skipped. Appending the separator also rejects a
                // sibling such as /data/outer/x.txt, and an entry resolving to the root itself is
                // skipped too.
                if (!destFile.getCanonicalPath().startsWith(root + File.separator)) {
                    continue;
                }

                // Creates missing parents for files whose directory entries are absent or come
                // later; the result is not checked, so a failure surfaces when the
                // FileOutputStream is opened.
                if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }

                if (entry.isDirectory()) {
                    // mkdirs returns false when the directory already exists, so isDirectory
                    // decides whether this is a real failure, which aborts the whole extraction.
                    if (!destFile.mkdirs() && !destFile.isDirectory()) {
                        if (onZipListener != null) {
                            onZipListener.onError("failed to mkdirs " + destFile.getAbsolutePath());
                        }
                        return false;
                    }
                    continue;
                }

                // 写出文件
                int readByte = 0;
                // ZipEntry.getSize is -1 when the size is unknown, and that value is passed on as
                // total to onBytes.
                int total = (int) entry.getSize();
                int bytesSum = 0;
                byte[] buff = new byte[4096];

                is = zipIn.getInputStream(entry);

                fout = new FileOutputStream(destFile);
                // bytesSum restarts at zero for each entry, so byte progress is per file, not for
                // the whole archive.
                while ((readByte = is.read(buff, 0, buff.length)) != -1) {
                    fout.write(buff, 0, readByte);
                    bytesSum += readByte;
                    if (onZipListener != null) {
                        onZipListener.onBytes(bytesSum, total);
                    }
                }

                // Each entry's streams are closed before the next is opened; is and fout keep the
                // last references, so the finally block closes them again, which has no effect on
                // already-closed streams.
                fout.close();
                is.close();
            }

            zipIn.close();

            if (onZipListener != null) {
                onZipListener.onSuccess();
            }
        } catch (IOException e) {
            if (onZipListener != null) {
                onZipListener.onError(e.toString());
            }
            e.printStackTrace();
            return false;
        } finally {
            // Closes whatever is still open after an error; a close failure here goes to onError
            // but does not change the return value.
            try {
                if (zipIn != null) {
                    zipIn.close();
                }

                if (is != null) {
                    is.close();
                }

                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                if (onZipListener != null) {
                    onZipListener.onError(e.toString());
                }
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * zip4j path; a null or empty password is passed to zip4j as null.
     */
    final boolean doUnzip(File zipFile, File destDir, String passwd, final OnZipListener onZipListener) {

        if (zipFile == null || destDir == null) {
            if (onZipListener != null) {
                onZipListener.onError("src may be null");
            }
            return false;
        }

        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                if (onZipListener != null) {
                    onZipListener.onError("failed to mkdirs " + destDir.getAbsolutePath());
                }
                return false;
            }
        }

        net.lingala.zip4j.ZipFile zipIn = null;
        InputStream is = null;
        FileOutputStream fout = null;

        try {
            String root = destDir.getCanonicalPath();

            char[] passwdChars = null;
            if (!TextUtils.isEmpty(passwd)) {
                passwdChars = passwd.toCharArray();
            }

            zipIn = new net.lingala.zip4j.ZipFile(zipFile, passwdChars);
            List<FileHeader> fileHeaderList = zipIn.getFileHeaders();

            int entrySum = fileHeaderList.size();
            Iterator<FileHeader> srcEnum = fileHeaderList.iterator();
            FileHeader entry = null;
            int entryNum = 0;
            File destFile;
            while (srcEnum.hasNext()) {
                entry = srcEnum.next();
                if (onZipListener != null) {
                    onZipListener.onEntry(++entryNum, entrySum);
                }

                // 跳过解压到目标目录之外的条目
                destFile = new File(root, entry.getFileName());
                if (!destFile.getCanonicalPath().startsWith(root + File.separator)) {
                    continue;
                }

                if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }

                if (entry.isDirectory()) {
                    if (!destFile.mkdirs() && !destFile.isDirectory()) {
                        if (onZipListener != null) {
                            onZipListener.onError("failed to mkdirs " + destFile.getAbsolutePath());
                        }
                        return false;
                    }
                    continue;
                }

                // 写出文件
                int readByte = 0;
                int total = 0;
                int bytesSum = 0;
                byte[] buff = new byte[4096];

                is = zipIn.getInputStream(entry);

                fout = new FileOutputStream(destFile);
                // total comes from available() before any bytes are read, not from the entry
                // header as in the plain path.
                total = is.available();
                while ((readByte = is.read(buff, 0, buff.length)) != -1) {
                    fout.write(buff, 0, readByte);
                    bytesSum += readByte;
                    if (onZipListener != null) {
                        onZipListener.onBytes(bytesSum, total);
                    }
                }

                fout.close();
                is.close();
            }

            if (onZipListener != null) {
                onZipListener.onSuccess();
            }
        } catch (Exception e) {
            if (onZipListener != null) {
                onZipListener.onError(e.toString());
            }
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                if (onZipListener != null) {
                    onZipListener.onError(e.toString());
                }
                e.printStackTrace();
            }
        }

        return true;
    }
}
