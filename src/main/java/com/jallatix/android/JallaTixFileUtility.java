/*
 * Static file helpers: byte copy, MD5 hex digest of a file, and whole-file text read and write.
 * Both MD5 methods share one MessageDigest created once in the static initializer, and digest()
 * resets it after each use. Every method swallows I/O errors: the readers return null and copy and
 * write return normally.
 */
package com.jallatix.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JallaTixFileUtility {

  /**
   * Maps a value from 0 to 15 to its lowercase hex character.
   */
  private static char hexDigits[] = {

  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
      'f'

  };

  /**
   * Shared by every MD5 call, so each digest depends on update and digest running back to back.
   */
  private static MessageDigest digest = null;

  static {

    try {

      digest = MessageDigest.getInstance("MD5");

    } catch (NoSuchAlgorithmException e) {

      e.printStackTrace();

    }
  }

  /**
   * Writes each byte as two characters, high nibble first; e.g. 0x3F gives "3f", and the byte -1
   * masks to 0xFF and gives "ff", so the result is always 2 × len characters.
   */
  private static String toHex(byte buffer[], int start, int len) {

    StringBuffer sb = new StringBuffer(len * 2);

    int end = start + len;

    for (int i = start; i < end; i++) {

      sb.append(hexDigits[(buffer[i] & 0xf0) >> 4]);

      sb.append(hexDigits[buffer[i] & 15]);

    }

    return sb.toString();

  }

  /**
   * A missing source does nothing; an existing dest is overwritten, and any error is ignored after
   * closing both streams.
   */
  public static void copyFile(String src, String dest) {

    FileOutputStream out = null;

    FileInputStream in = null;

    try {

      File srcFile = new File(src);

      if (srcFile.exists()) {

        in = new FileInputStream(src);

        out = new FileOutputStream(dest);

        // Copies in 4 KB chunks, writing only the readCount bytes filled by each read.
        byte[] buffer = new byte[4096];

        int readCount;

        while ((readCount = in.read(buffer)) != -1) {

          out.write(buffer, 0, readCount);

        }

        out.flush();

      }

    } catch (Exception e) {
    } finally {

      if (out != null) {

        try {

          out.close();

        } catch (IOException e) {

        }

      }

      if (in != null) {

        try {

          in.close();

        } catch (IOException e) {

        }

      }

    }

  }

  /**
   * Returns a 32-character lowercase hex MD5, or null on any exception.
   */
  public static String getFileMD5String(File file) {

    FileInputStream in = null;

    FileChannel ch = null;

    try {

      in = new FileInputStream(file);

      ch = in.getChannel();

      MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
          file.length());

      // Maps the whole file read-only so the digest reads it without copying it into a Java array.
      digest.update(byteBuffer);

      // digest() returns the 16-byte hash and resets the shared digest for the next call.
      byte[] md5=digest.digest();

      String md5String=toHex(md5, 0, md5.length);

      return md5String;

    } catch (Exception e) {

      SdkLogger.a(JallaTixFileUtility.class, "getFileMD5String", e);

    } finally {

      if (ch != null) {

        try {

          ch.close();

        } catch (IOException e) {

        }

      }

      if (in != null) {

        try {

          in.close();

        } catch (IOException e) {

        }

      }

    }

    return null;

  }

  /**
   * Convenience overload; a path that doesn't exist ends in the null return of the File version.
   */
  public static String getFileMD5String(String path) {

    File file = new File(path);

    return getFileMD5String(file);

  }

  /**
   * Reads the whole file in 1024-character chunks using the platform default charset; any error
   * leaves str null because it is set only after the loop ends.
   */
  public static String readStringFromFile(File file) {

    String str = null;

    FileReader in = null;

    try {

      in = new FileReader(file);

      StringBuffer buffer = new StringBuffer();

      char[] charBuffer = new char[1024];

      int len;

      while ((len = in.read(charBuffer)) != -1) {

        buffer.append(charBuffer, 0, len);

      }

      str = buffer.toString();

    } catch (Exception e) {
    } finally {

      if (in != null) {

        try {

          in.close();

        } catch (IOException e) {

        }

      }

    }

    return str;

  }

  /**
   * Any error is ignored, which can leave the file empty or missing.
   */
  public static void writeStringToFile(File file, String text) {

    FileWriter out = null;

    try {

      // Deleting and recreating first means the file holds only the new text afterwards.
      if (file.exists())
        file.delete();

      file.createNewFile();

      out = new FileWriter(file);

      out.write(text);

    } catch (Exception e) {
    } finally {

      if (out != null) {

        try {

          out.close();

        } catch (IOException e) {

        }

      }

    }

  }

}
