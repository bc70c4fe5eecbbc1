/*
 * Handles file-system chores on Android storage: creating, deleting, copying and checking files,
 * choosing storage directories, hashing and unzipping. Creation runs through makesureParentExist
 * and recreateFile, and failures in createNewFile and delete surface as RuntimeException. Copy,
 * hash, bitmap save and unzip catch their exceptions and report through return values or printed
 * stack traces. creatAppDirect fills the directory paths held by DateEnum.INSTANCE, choosing
 * external storage when it is mounted and private internal directories otherwise. getTempFile
 * picks its root by the same mounted check, and saveTempBitmap writes into it.
 */
package com.renlerio.xsyx_yxlm.project.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.renlerio.xsyx_yxlm.project.DateEnum;
import com.renlerio.xsyx_yxlm.project.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /** 删除已存在的文件后重新创建，返回是否创建成功 */
    private static boolean recreateFile(File file) {
        // Parents are made first so a missing directory doesn't make createNewFile fail; an
        // existing file is deleted, and delete throws if that fails.
        makesureParentExist(file);
        if (file.exists()) {
            delete(file);
        }
        boolean created = false;
        try {
            // An IOException leaves created false, as does createNewFile finding the file already
            // there.
            created = file.createNewFile();
        } catch (IOException e) {
        }

        return created;
    }

    public static boolean checkFileMD5(String md5, File file) {
        // An empty hash, a null or missing file, or a directory all give false before anything is
        // read.
        if (TextUtils.isEmpty(md5) || null == file || !file.exists() || !file.isFile()) {
            return false;
        }
        boolean flag;
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The digest is fed in 1 KB chunks so large files aren't held in memory.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 keeps the digest positive; toString(16) yields lowercase hex without
            // leading zeros, and TextUtils.equals is case-sensitive, so md5 must match that exact
            // form.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            bigInt.toString(16);
            flag = null == md5 ? false : (TextUtils.equals(md5, bigInt.toString(16))) ? true
                    : false;
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            flag = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public static int copyFile(String suffix, String oldPath, String newPath) {
        int byteread = 0;

        File file = new File(oldPath);
        File file2 = new File(newPath);
        // The destination directory, with its parents, is created if absent.
        if (!file2.exists()) {
            file2.mkdirs();
        }
        // The target is the old file's name plus suffix inside newPath: oldPath /a/b.jpg, newPath
        // /c and suffix .bak give /c/b.jpg.bak.
        newPath = newPath + File.separator + file.getName() + suffix;
        try {
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            // 0 means copied; any exception, such as a missing source, falls through to -1.
            return 0;
        } catch (Exception e) {

        }
        return -1;
    }

    @TargetApi(19)
    public static void creatAppDirect(Context context) {
        // Mounted storage gets external app-specific directories; otherwise private internal ones
        // are used.
        if (hasSDCardMounted()) {
            DateEnum.INSTANCE.picDirPath = context
                    .getExternalFilesDir(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath();
            // DIRECTORY_DOCUMENTS exists only from API 19, so older devices keep documents in the
            // downloads directory.
            if (Build.VERSION.SDK_INT >= 19) {
                DateEnum.INSTANCE.documentDirPath = context
                        .getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        .getAbsolutePath();
            } else {
                DateEnum.INSTANCE.documentDirPath = context
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath();
            }
            DateEnum.INSTANCE.videoDirPath = context
                    .getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                    .getAbsolutePath();

            DateEnum.INSTANCE.tempDirPath = context.getExternalCacheDir().getAbsolutePath();

            DateEnum.INSTANCE.baseDirPath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            DateEnum.INSTANCE.tempDirPath = context.getCacheDir().getAbsolutePath();
            DateEnum.INSTANCE.baseDirPath = context.getFilesDir().getAbsolutePath();
            // getDir creates each private directory if needed.
            DateEnum.INSTANCE.picDirPath = context.getDir("pic", Context.MODE_PRIVATE)
                    .getAbsolutePath();
            DateEnum.INSTANCE.videoDirPath = context.getDir("video", Context.MODE_PRIVATE)
                    .getAbsolutePath();
            DateEnum.INSTANCE.documentDirPath = context
                    .getDir("document", Context.MODE_PRIVATE).getAbsolutePath();
        }
        StringBuilder strDirect = new StringBuilder();
        strDirect.append(DateEnum.INSTANCE.baseDirPath).append("\n");
        strDirect.append(DateEnum.INSTANCE.tempDirPath).append("\n");
        strDirect.append(DateEnum.INSTANCE.picDirPath).append("\n");
        strDirect.append(DateEnum.INSTANCE.videoDirPath).append("\n");
        strDirect.append(DateEnum.INSTANCE.documentDirPath);
    }

    public static void createNewFile(final File file) {
        // recreateFile's false becomes an exception, so callers get either a fresh empty file,
        // replacing any existing one, or a RuntimeException.
        if (!recreateFile(file)) {
            throw new RuntimeException(file.getAbsolutePath() + " doesn't be created!");
        }
    }

    public static void delete(final File file) {
        // A null or missing file is a no-op; a failed delete of an existing file throws.
        if (null != file && file.exists()) {
            if (!file.delete()) {
                throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
            }
        }
    }

    public static void delete(final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            delete(new File(filePath));
        }
    }

    public static void deleteFile(final File dir) {

        // Removes every file under dir, recursing into subdirectories, but leaves dir and all
        // subdirectories in place: /x holding a/b.txt ends as an empty /x/a. A plain file or a
        // missing path is left untouched.
        if (dir.exists()) {// 判断文件是否存在
            if (dir.isDirectory()) {// 判断是否是文件夹
                File[] files = dir.listFiles();
                if (0 < files.length) {
                    for (File childFile : files) {
                        if (childFile.isDirectory()) {
                            deleteFile(childFile);
                        } else {
                            childFile.delete();
                        }
                    }
                }
            }
        }
    }

    public static void deleteFile(final String dirPath) {
        File dir = new File(dirPath);
        deleteFile(dir);
    }

    public static boolean doesExisted(File file) {
        if (null != file) {
            return file.exists();
        }
        return false;
    }

    public static boolean doesExisted(String filePath) {
        return TextUtils.isEmpty(filePath) ? false : doesExisted(new File(filePath));
    }

    /**
     * @return 外部存储与系统分区剩余空间之和(MB)
     */
    @TargetApi(18)
    public static long getAvailaleSize() {

        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径

        StatFs stat = new StatFs(path.getPath());
        // The second figure is the system partition.
        StatFs stat2 = new StatFs(Environment.getRootDirectory().getPath());

        StatFs stat3 = new StatFs(path.getPath() + "");
        long blockSize = 0;
        long availableBlocks = 0;
        long blockSize2 = 0;
        long availableBlocks2 = 0;
        // Before API 18 only the int getters exist; storing them in long fields keeps the products
        // below in long arithmetic.
        if (Build.VERSION.SDK_INT < 18) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            blockSize2 = stat2.getBlockSize();
            availableBlocks2 = stat2.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();

            blockSize2 = stat2.getBlockSizeLong();
            availableBlocks2 = stat2.getAvailableBlocksLong();

        }
        // Bytes from both partitions are summed before converting to MB, and integer division
        // truncates: 1000 free 4096-byte blocks on each gives 8,192,000 bytes, or 7 MB.
        long blocks = (availableBlocks * blockSize + availableBlocks2 * blockSize2)
                / 1024 / 1024;

        return blocks;
    }

    /** 在指定类型的目录下生成文件路径，并确保父目录存在 */
    public static File getTempFile(String type, String fileName) {
        final StringBuilder temp;
        // Mounted storage gives <sd root>/panshi/keyou/<type>/; otherwise the path is <files
        // dir>/pic/<type>/.
        if (hasSDCardMounted()) {
            temp = new StringBuilder(printSDCardRoot()).append(
                    "/panshi/keyou/" + type + "/");
        } else {
            temp = new StringBuilder(MyApplication.context.getFilesDir()
                    .getAbsolutePath()).append("/pic" + "/" + type + "/");
        }
        final String fileUrl;
        // A null name becomes the current millisecond count plus .jpg.
        if (null == fileName) {
            fileUrl = temp.append(System.currentTimeMillis()).append(".jpg")
                    .toString();
        } else {
            fileUrl = temp.append(fileName).toString();
        }
        final File file = new File(fileUrl);
        // Only the parent directory is created; the file itself is left for the caller to write.
        makesureParentExist(file);
        return file;
    }

    /**
     * 判断是否有SD卡插入
     */
    public static boolean hasSDCardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only or removed storage returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static void makesureFileExist(File file) {
        // A missing file is created empty, while an existing one is left untouched, unlike
        // createNewFile, which replaces it.
        if (!file.exists()) {
            makesureParentExist(file);
            createNewFile(file);
        }
    }

    public static void makesureFileExist(String filePath) {
        makesureFileExist(new File(filePath));
    }

    public static void makesureParentExist(File file) {
        File fileParent = file.getParentFile();
        // A path with no parent, such as a bare name, needs nothing.
        if (null != fileParent && !fileParent.exists()) {
            mkdirs(fileParent);
        }
    }

    public static void mkdirs(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String printSDCardRoot() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath();// 设备可能没有sdcard
    }

    public static void saveFile(String path, String text) {
    }

    /** 保存Bitmap到temp目录,返回保存后文件的路径 */
    public static String saveTempBitmap(Bitmap bitmap) {
        return saveTempBitmap(null, bitmap);
    }

    /** 保存Bitmap到temp目录,返回保存后文件的路径 */
    public static String saveTempBitmap(String name, Bitmap bitmap) {
        // The bitmap goes into the temp type directory as JPEG at quality 80; a null name gives a
        // timestamp name.
        File file = getTempFile("temp", name);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded; failures are only printed.
        return file.getAbsolutePath();

    }

    /**
     * 解压压缩包到指定路径
     *
     * @param zipFileString 压缩包路径
     * @param outPathString 解压路径
     */
    public static void unZip(String zipFileString, String outPathString) {
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(new File(zipFileString)));
            ZipEntry zipEntry;
            String szName;
            byte[] bytes = new byte[4096];
            // Entries are handled in archive order, and any name with a .. segment is skipped.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (hasParentReference(szName)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // mkdir creates one level only, so a nested directory relies on its parent's
                    // entry coming first.
                    File file = new File(outPathString, szName);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                } else {
                    // If a file entry's directory doesn't exist, this constructor throws and the
                    // catch below ends the whole extraction.
                    FileOutputStream out = new FileOutputStream(new File(outPathString, szName));
                    int hasRead;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((hasRead = inZip.read(bytes)) != -1) {
                        out.write(bytes, 0, hasRead);
                    }
                    out.close();
                }
            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 判断压缩包条目名是否包含指向上级目录的 ".." */
    private static boolean hasParentReference(String entryName) {
        // Both / and \ are split on, so either separator style is caught: a/../b matches, while
        // a..b/c does not, since only a whole .. segment counts.
        for (String part : entryName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

}
