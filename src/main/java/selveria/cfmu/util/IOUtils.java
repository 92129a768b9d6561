/*
 * Small static I/O helpers; the private constructor keeps the class from being instantiated.
 */
package selveria.cfmu.util;

import java.io.IOException;
import java.io.Reader;

/**
 * Stream helpers.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Reads the reader to its end and returns what it read; the reader is closed afterwards.
     */
    public static String readerToString(Reader aReader) throws IOException {
        StringBuilder text = new StringBuilder();
        // Reads in chunks of up to 4096 chars and appends only the count actually read, so a short
        // last read adds no stale chars.
        char[] buffer = new char[4096];
        try {
            int count;
            while ((count = aReader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        } finally {
            // Closes the reader even when a read throws, so the caller cannot reuse it afterwards.
            aReader.close();
        }
        return text.toString();
    }
}
