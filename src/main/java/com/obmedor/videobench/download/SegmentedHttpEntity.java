/*
 * Builds a request body from segments written in array order, where each segment sends its bytes
 * and, when it has a path, that file's content follows in 4096-byte chunks. The total length is
 * fixed at construction from the file sizes at that moment. writeTo writes the body once and then
 * drops the segments, and getContent returns null, so the body can only be sent once through
 * writeTo.
 */
package com.obmedor.videobench.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public final class SegmentedHttpEntity extends AbstractHttpEntity {
    private long contentLength;
    private Segment[] segments;

    /**
     * Builds a fixed 11-character string one char at a time and returns a new String on each call.
     */
    static String getKey() {
        char[] charArray = new char[11];
        charArray[0] = 'F';
        charArray[1] = 'l';
        charArray[2] = 'P';
        charArray[3] = 'm';
        charArray[4] = '4';
        charArray[5] = 'L';
        charArray[6] = 'p';
        charArray[7] = 'S';
        charArray[8] = 'X';
        charArray[9] = 's';
        charArray[10] = 'E';
        return new String(charArray);
    }

    /**
     * The length counts each segment's data and, for a file segment, the file's size (0 when the
     * file is missing, as writeTo then writes the data alone).
     */
    public SegmentedHttpEntity(Segment[] segments) {
        this.segments = segments;
        // Each segment's data must be non-null. Example: a 10-byte segment without a path plus a
        // 20-byte segment naming a 1000-byte file gives 1030.
        for (Segment segment : segments) {
            this.contentLength += segment.data.length;
            if (segment.path != null) {
                this.contentLength += new File(segment.path).length();
            }
        }
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final boolean isRepeatable() {
        // writeTo drops the segments, so the body cannot be written a second time.
        return false;
    }

    public final boolean isStreaming() {
        return false;
    }

    public final void writeTo(OutputStream outputstream) throws IOException {
        // A null stream writes nothing and keeps the segments, so a later call can still send
        // them.
        if (outputstream != null) {
            // Segments are null after a full write, so a second writeTo writes nothing.
            if (this.segments != null) {
                for (int i = 0; i < this.segments.length; i++) {
                    if (this.segments[i].path == null) {
                        // In-memory segment: only its data is written
                        Segment segment = this.segments[i];
                        try {
                            int length = segment.data.length;
                            int written = 0;
                            while (true) {
                                outputstream.write(segment.data);
                                outputstream.flush();
                                written += length;
                                // The check holds after the first pass: for 5 bytes, written
                                // becomes 5, which is greater than 4, so the data is written
                                // exactly once; empty data also ends after one pass.
                                if (written > length - 1) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        outputstream.flush();
                    } else {
                        // File segment: the data is written as a header, followed by the file's content
                        Segment fileSegment = this.segments[i];
                        try {
                            outputstream.write(fileSegment.data);
                            String path = fileSegment.path;
                            if (!(outputstream == null || path == null)) {
                                File file = new File(path);
                                // A missing file sends only the header bytes, which matches the 0
                                // counted for it in the length.
                                if (file.exists()) {
                                    FileInputStream fileInputStream = null;
                                    try {
                                        fileInputStream = new FileInputStream(file);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (fileInputStream != null) {
                                        byte[] buffer = new byte[4096];
                                        try {
                                            while (true) {
                                                int read = fileInputStream.read(buffer);
                                                // read returns -1 at end of file, which ends the
                                                // copy.
                                                if (read <= 0) {
                                                    break;
                                                }
                                                outputstream.write(buffer, 0, read);
                                                outputstream.flush();
                                            }
                                            try {
                                                fileInputStream.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            try {
                                                fileInputStream.close();
                                            } catch (Exception closeError) {
                                                closeError.printStackTrace();
                                            }
                                            throw e;
                                        } catch (Throwable th) {
                                            try {
                                                fileInputStream.close();
                                            } catch (Exception closeError) {
                                                closeError.printStackTrace();
                                            }
                                            throw th;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                        outputstream.flush();
                    }
                }
                // Dropping the array lets the segment buffers be collected; System.gc only asks
                // the runtime to collect.
                this.segments = null;
                System.gc();
            }
        }
    }

    public final InputStream getContent() {
        return null;
    }
}
