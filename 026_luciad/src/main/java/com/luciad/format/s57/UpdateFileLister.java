package com.luciad.format.s57;

import com.luciad.io.ILcdInputStreamFactory;

import java.util.Iterator;

/**
 * A lister for update files, based on probing for numbered files next to a base cell.
 */
class UpdateFileLister implements S57FileFinder {

    private ILcdInputStreamFactory inputStreamFactory;

    UpdateFileLister(ILcdInputStreamFactory factory) {
        inputStreamFactory = factory;
    }

    /**
     * Each call returns a fresh iterator that probes files lazily, starting at update 1.
     */
    @Override
    public Iterator<String> findCompanionFiles(String cellURI) {
        return new UpdateFileIterator(cellURI, inputStreamFactory);
    }
}
