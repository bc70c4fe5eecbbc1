package com.renlerio.xsyx_yxlm.project.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Input stream utils, used in IO operations
 */
public final class StreamUtil {
    public static final int DEFAULT_COPY_BUFFER_SIZE = 1024;
    public static final int UNKNOWN_STREAM_SIZE = 1;

    private StreamUtil() {
        super();
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial, and the cache buffer size is {@value #DEFAULT_COPY_BUFFER_SIZE}.
     * 
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyReader(Reader in, Writer out) {
        return copyReader(in, out, DEFAULT_COPY_BUFFER_SIZE);
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial.
     * 
     * @param buffSize
     *            the cache buffer size
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyReader(Reader in, Writer out, int buffSize) {
        return copyReader(in, out, buffSize, UNKNOWN_STREAM_SIZE);
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial.
     * 
     * @param buffSize
     *            the cache buffer size
     * @param maxCount
     *            not used
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyReader(Reader in, Writer out, int buffSize, long maxCount) {
        int sliceCount = 0;
        long totalCount = 0L;
        char[] buff = new char[buffSize];

        try {
            while ((sliceCount = in.read(buff)) != -1) {

                if (sliceCount == 0) {
                    // nothing was read into the buffer, fall back to a single char
                    int single = in.read();
                    if (single < 0) {
                        break;
                    }
                    out.write(single);
                    out.flush();
                    totalCount += 1L;
                    continue;
                }

                out.write(buff, 0, sliceCount);
                out.flush();
                totalCount += sliceCount;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }

        return totalCount;
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial, and the cache buffer size is {@value #DEFAULT_COPY_BUFFER_SIZE}.
     * 
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyStream(InputStream in, OutputStream out) {
        return copyStream(in, out, DEFAULT_COPY_BUFFER_SIZE);
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial.
     * 
     * @param buffSize
     *            the cache buffer size
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyStream(InputStream in, OutputStream out, int buffSize) {
        return copyStream(in, out, buffSize, UNKNOWN_STREAM_SIZE);
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial.
     * 
     * @param buffSize
     *            the cache buffer size
     * @param maxCount
     *            not used
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyStream(InputStream in, OutputStream out, int buffSize, long maxCount) {
        return copyStream(in, out, buffSize, maxCount, true);
    }

    /**
     * Copy from input stream to output stream, all this operation will be
     * serial.
     * 
     * @param buffSize
     *            the cache buffer size
     * @param maxCount
     *            not used
     * @param autoFlush if auto-called flush
     * 
     * @return the total size of stream, or -1 when reading or writing fails
     */
    public static final long copyStream(InputStream in, OutputStream out, int buffSize, long maxCount,
                                        boolean autoFlush) {
        int sliceCount = 0;
        long totalCount = 0L;
        byte[] buff = new byte[buffSize];

        try {
            while ((sliceCount = in.read(buff)) != -1) {

                if (sliceCount == 0) {
                    // nothing was read into the buffer, fall back to a single byte
                    int single = in.read();
                    if (single < 0) {
                        break;
                    }
                    out.write(single);
                    if (autoFlush) {
                        out.flush();
                    }
                    totalCount += 1L;
                    continue;
                }

                out.write(buff, 0, sliceCount);
                if (autoFlush) {
                    out.flush();
                }
                totalCount += sliceCount;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        }

        return totalCount;
    }

}
