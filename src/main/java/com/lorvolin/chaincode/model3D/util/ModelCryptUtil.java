/*
 * Extracts 3D model zip archives into the archive's own folder, either copying each entry as it is
 * or AES-encrypting it, and decrypts such files back into memory. Every cipher here is
 * AES/CBC/PKCS7Padding. Its key is a 32-byte SHA-256 hash of a string, made by generateKey, and
 * its IV is the first 16 UTF-8 bytes of a string, made by resizeKey. uncompressZipCrypt2file
 * derives both from each output path, so decyptModel given that same path string reads the file
 * back. The extract methods skip entries that would land outside the archive's folder, print
 * failures instead of throwing, and return the path of the last entry whose path contains ".obj".
 */
package com.lorvolin.chaincode.model3D.util;

import android.os.Build;

import com.lorvolin.chaincode.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * +------------------
 * model文件解密的工具类
 * +------------------
 */

public class ModelCryptUtil {
    private final static String HASH_ALGORITHM = "SHA-256";

    public final static int MIN_LENGTH = 1024;
    public final static int MAX_LENGTH = 1024 * 2048;

    /**
     * Public and mutable; encryptModel has a parameter of the same name, which hides this field
     * inside that method.
     */
    public static String KEY = "YOUR_AES_KEY_16B";
    /**
     * PKCS7 padding rounds the ciphertext up to the next multiple of 16 and adds a full block when
     * the input is already aligned: 1000 bytes become 1008, and 1024 become 1040.
     */
    private final static String AES_MODE = "AES/CBC/PKCS7Padding";
    private final static byte[] ivBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /***
     * 根据filePath获得model文件解密后的InputStream，该函数会阻塞线程，推荐在异步线程中获取
     */
    public static InputStream decyptModel(String filePath) {
        // Reads the whole file into memory in 1024-byte chunks and returns a ByteArrayInputStream
        // over the plaintext. filePath must be the exact string used when encrypting, because it
        // yields both the key and the IV. Returns null when the file does not exist or when any
        // exception occurs.
        InputStream inputStream = null;
        FileInputStream encrytStream = null;
        try{
            File file;
            if (!(file = new File(filePath)).exists()) {
                return null;
            }
            //生成保存解密数据的 ByteArrayOutputStream
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] srcBytes  = new byte[1024];
            int byteCount = -1;

            encrytStream = new FileInputStream(file);
            //生成key
            SecretKeySpec key = generateKey(filePath);
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // A filePath shorter than 16 UTF-8 bytes makes resizeKey throw here, and the method
            // then returns null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(resizeKey(filePath.getBytes(Charset.forName("UTF-8")))));
            while ((byteCount = encrytStream.read(srcBytes)) != -1) {
                byteArrayOutputStream.write(cipher.update(srcBytes, 0, byteCount));
            }
            // doFinal decrypts the last block and checks and strips the padding, so a wrong key or
            // IV is normally detected here rather than in the loop.
            byteArrayOutputStream.write(cipher.doFinal());
            inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            encrytStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the file stream is closed even when decryption throws;
            // closing it a second time after the normal path has no effect.
            closeQuietly(encrytStream);
        }
        return inputStream;
    }

    /**
     * Encrypts the whole input stream into the output, deriving both key and IV from the KEY
     * argument, which must be at least 16 UTF-8 bytes long. Decryption needs that same string. The
     * output stream is closed on success, while the input stream is left to the caller. Returns
     * false on any exception.
     */
    public static boolean encryptModel(FileInputStream fileInputStream, FileOutputStream fileOutputStream, String KEY) {
        {
            try {
                SecretKeySpec key = generateKey(KEY);
                Cipher cipher = Cipher.getInstance(AES_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(resizeKey(KEY.getBytes(Charset.forName("UTF-8")))));
                byte[] buf = new byte[1024];
                int read;
                while((read = fileInputStream.read(buf))!= -1){
                    fileOutputStream.write(cipher.update(buf, 0, read));
                    fileOutputStream.flush();
                }
                // doFinal writes the padded last block; without it the file would be truncated and
                // decryption would fail.
                fileOutputStream.write(cipher.doFinal());
                fileOutputStream.flush();

                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }


    /**
     * Hashes the UTF-8 bytes of the password with SHA-256, giving a 32-byte AES-256 key. Equal
     * strings always give equal keys, and input of any length is accepted.
     */
    private static SecretKeySpec generateKey(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
        byte[] bytes = password.getBytes("UTF-8");
        digest.update(bytes, 0, bytes.length);
        byte[] key = digest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        return secretKeySpec;
    }
    /**
     * 给定根目录，返回一个相对路径所对应的 File 对象。
     * 例如 根目录为 /tmp，
     * 输入相对路径为 abc/d.txt，
     * 则返回的文件路径为：/tmp/abc/d.txt
     *
     * @param baseDir      指定根目录
     * @param absFileName  相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    public static File getRealFileName(String baseDir, String absFileName){
        // Splits the name on '/' only and rebuilds it under baseDir one segment at a time. When
        // there is more than one segment, it also creates any missing parent folders as a side
        // effect. A single-segment name resolves directly under baseDir with no folder creation.
        // No containment check is made here, which is why upZipCrypt2file calls isInsideDir first.
        String[] dirs=absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if(dirs.length > 1){
            for (int i = 0; i < dirs.length-1;i++) {
                substr = dirs[i];
                ret = new File(ret, substr);
            }
            if (!ret.exists())
                ret.mkdirs();
            substr = dirs[dirs.length-1];
            ret = new File(ret, substr);
        } else
            ret = new File(ret, absFileName);
        return ret;
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links, so an entry "../x" under
     * /data/m resolves outside the folder and is rejected. A separator is appended to base before
     * the prefix test, so /data/mx does not count as inside /data/m. A null baseDir stands for the
     * current directory.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Accepts null and prints any IOException instead of rethrowing it, so it can run in finally
     * blocks for streams that were already closed or never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps exactly the first 16 bytes, one AES block, for use as a CBC IV, and drops any bytes
     * beyond that. Shorter input makes System.arraycopy throw; "/sdcard/m.obj", for example, is
     * only 13 bytes.
     */
    public static byte[] resizeKey(byte[] orginalKey) {
        byte[] resizedKey = new byte[16];
        System.arraycopy(orginalKey, 0, resizedKey, 0, 16);
        return resizedKey;
    }

    /**
     *
     * 解析加密模型zip包，解析结果为AES/CBC/PKCS7Padding加密后的obj模型文件和MTL、jpg等模型纹理文件
     */
    public static String uncompressZipCrypt2file(String zipPath) {
        // Walks entry names with a ZipInputStream but reads each entry's data through ZipFile,
        // with both decoding names as GBK. Each entry is written beside the archive and encrypted
        // with key and IV taken from its own output path string, which is what decyptModel
        // expects. Returns the last matching ".obj" path, or null if none was reached.
        String pathName = null;
        ZipFile mZipFile = null;
        ZipInputStream inZip = null;
        FileOutputStream fileOutputStream = null;
        try {
            File zipFile = new File(zipPath);
            mZipFile = new ZipFile(zipFile, Charset.forName("GBK"));
            inZip = new ZipInputStream(new FileInputStream(zipPath), Charset.forName("GBK"));
            LogUtils.e("===========zip", inZip.available() + "");
            ZipEntry zipEntry;
            String szName = "";
            String parentPath = zipFile.getParent();
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                String unZipPath = (parentPath + File.separator + szName).replaceAll("\\*", "/");
                if (!isInsideDir(parentPath, new File(unZipPath))) {
                    continue;
                }
                // Creates the entry's parent folders first. For a directory entry "a/", the path
                // ends in '/', so this creates "a" itself and the isDirectory check below then
                // skips the entry.
                File lastFile = new File(unZipPath.substring(0, unZipPath.lastIndexOf('/')));
                if (!lastFile.exists()) {
                    lastFile.mkdirs();
                }
                if (new File(unZipPath).isDirectory()) {
                    continue;
                }

                // ".obj" is matched anywhere in the path, so a later match overwrites an earlier
                // one.
                if (unZipPath.contains(".obj")) {
                    pathName = unZipPath;
                }

                // The outer variable lets the finally block close this stream if encryption throws
                // midway.
                fileOutputStream = new FileOutputStream(unZipPath);

                InputStream fileInputStream = mZipFile.getInputStream(zipEntry);
                SecretKeySpec key = generateKey(unZipPath);
                Cipher cipher = Cipher.getInstance(AES_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(resizeKey(unZipPath.getBytes(Charset.forName("UTF-8")))));
                byte[] buf = new byte[1024];
                int read;
                while((read = fileInputStream.read(buf))!= -1){
                    fileOutputStream.write(cipher.update(buf, 0, read));
                    fileOutputStream.flush();
                }
                fileOutputStream.write(cipher.doFinal());
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            inZip.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inZip);
            closeQuietly(mZipFile);
        }
        return pathName;
    }
    /**
     *
     * 解析加密模型zip包，解析结果为AES/CBC/PKCS7Padding加密后的obj模型文件和MTL、jpg等模型纹理文件
     */
    public static String upZipCrypt2file(String FilePath, boolean GBked) {
        // Decodes names as GBK only when GBked is true and the SDK level is above 23; otherwise
        // ZipFile's default charset is used. Each file's key comes from its absolute output path,
        // while its IV comes from the archive path FilePath. Returns the last ".obj" output path,
        // which may come from the retry.
        File f = new File(FilePath);
        ZipFile zipFile = null;
        FileOutputStream fos = null;
        InputStream in = null;
        String zipOutPath = null;
        try {
            if (Build.VERSION.SDK_INT > 23) {
                if(GBked) {
                    zipFile = new ZipFile(f, Charset.forName("GBK"));
                }else{
                    zipFile = new ZipFile(FilePath);
                }

            } else {
                zipFile = new ZipFile(FilePath);
            }
            String parentPath = f.getParent();
            Enumeration<? extends ZipEntry> entryEnum = zipFile.entries();
            ZipEntry zipEntry = null;
            while (entryEnum.hasMoreElements()) {
                zipEntry = entryEnum.nextElement();
                // A directory entry only creates its own folder, one level via mkdir, and only
                // when that folder lies inside parentPath. File entries get their folders from
                // getRealFileName.
                if (zipEntry.isDirectory()) {
                    // 获取部件的文件夹名
                    String name = parentPath + zipEntry.getName();
                    name.trim();
                    File folder = new File(name);
                    if (isInsideDir(parentPath, folder)) {
                        folder.mkdir();
                    }
                    continue;
                }
                if (!isInsideDir(parentPath, new File(parentPath, zipEntry.getName()))) {
                    continue;
                }
                File unzipFile = getRealFileName(parentPath, zipEntry.getName());
                if (unzipFile.getAbsolutePath().contains(".obj")) {
                    zipOutPath = unzipFile.getAbsolutePath();
                }
                LogUtils.e("====realFile", unzipFile.getAbsolutePath());
                fos = new FileOutputStream(unzipFile);
                OutputStream out = new BufferedOutputStream(fos);
                in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                SecretKeySpec key = generateKey(unzipFile.getAbsolutePath());
                Cipher cipher = Cipher.getInstance(AES_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(resizeKey(FilePath.getBytes(Charset.forName("UTF-8")))));
                byte[] buf = new byte[1024];
                int read;
                while((read = in.read(buf))!= -1){
                    fos.write(cipher.update(buf, 0, read));
                    fos.flush();
                }
                fos.write(cipher.doFinal());
                fos.flush();

                fos.close();
                in.close();
                out.close();
            }
            zipFile.close();
        } catch (Exception e) {
            // Closes the failed attempt's streams first; above SDK 23 with GBked false, it then
            // retries once with GBK. The retry passes true, so it cannot recurse again.
            closeQuietly(fos);
            closeQuietly(in);
            closeQuietly(zipFile);
            // 非GBK方式解压失败时，改用GBK编码重试
            if (Build.VERSION.SDK_INT > 23) {
                if(!GBked) {
                    try {
                        zipOutPath = upZipCrypt2file(FilePath, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            e.printStackTrace();
        }
        return zipOutPath;
    }

    /**
     *
     * 解析原始模型zip包，解析结果为obj模型文件和MTL、jpg等模型纹理文件
     */
    public static String upZipfile(String FilePath) {
        // Follows the same walk as uncompressZipCrypt2file but decodes names as UTF-8 and does no
        // encryption, copying each entry byte for byte in 2048-byte chunks. Returns an empty
        // string, not null, when no entry path contains ".obj".
        String pathName = "";
        ZipFile mZipFile = null;
        ZipInputStream inZip = null;
        try {
            File zipFile = new File(FilePath);
            mZipFile = new ZipFile(zipFile);
            inZip = new ZipInputStream(new FileInputStream(FilePath));
            ZipEntry zipEntry;
            String szName = "";
            String parentPath = zipFile.getParent();
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                String unZipPath = (parentPath + File.separator + szName).replaceAll("\\*", "/");
                if (!isInsideDir(parentPath, new File(unZipPath))) {
                    continue;
                }
                File lastFile = new File(unZipPath.substring(0, unZipPath.lastIndexOf('/')));
                if (!lastFile.exists()) {
                    lastFile.mkdirs();
                }
                if (new File(unZipPath).isDirectory()) {
                    continue;
                }

                if (unZipPath.contains(".obj")) {
                    pathName = unZipPath;
                }

                FileOutputStream out = new FileOutputStream(unZipPath);

                InputStream in = mZipFile.getInputStream(zipEntry);
                byte[] buffer = new byte[2048];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inZip);
            closeQuietly(mZipFile);
        }
        return pathName;

    }
}
