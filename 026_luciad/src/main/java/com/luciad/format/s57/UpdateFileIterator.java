package com.luciad.format.s57;

import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.internal.format.s57.ReaderOptions;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * Finds update files in ascending numeric order.
 */
class UpdateFileIterator implements Iterator {

    /**
     * the path without the extension.
     * This is everything up to, but excluding the last ".".
     */
    private String basePath;
    /**
     * the number of the next update file to probe.
     */
    private int nextUpdateNumber = 1;
    /**
     * the name of the next update file to be returned by this iterator.
     * When null, this iterator has no more update files to return.
     */
    private String nextPath = null;
    /**
     * Factory used to create streams for reading files.
     */
    private ILcdInputStreamFactory inputStreamFactory;

    UpdateFileIterator(String cellURI, ILcdInputStreamFactory uriFactory) {
        // cellURI must contain a '.', because lastIndexOf returns -1 otherwise and substring then
        // throws.
        basePath = cellURI.substring(0, cellURI.lastIndexOf('.'));
        inputStreamFactory = uriFactory;
        // Probes update 1 now so that hasNext is correct before the first call to next.
        advance();
    }

    private void advance() {
        int updateNumber = nextUpdateNumber;
        // Builds a three-digit suffix, so 7 gives ".007" and 123 gives ".123".
        int x = updateNumber / 100;
        int y = updateNumber / 10 % 10;
        int z = updateNumber % 10;
        String path = basePath + "." + x + y + z;
        try {
            // the update file exists when it can be opened
            Iso8211Reader reader = new Iso8211Reader(path, inputStreamFactory, ReaderOptions.getDictionary());
            reader.close();
            nextPath = path;
        } catch (IOException e) {
            nextPath = null;
        }
        nextUpdateNumber++;
    }

    @Override
    public boolean hasNext() {
        return nextPath != null;
    }

    /**
     * Returns the pending path and probes the following number. Once exhausted, it returns null
     * instead of throwing.
     */
    public String takeNext() {
        String tmp = nextPath;
        advance();
        return tmp;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return takeNext();
    }
}
