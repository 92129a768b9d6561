package com.luciad.format.jpeg2000;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Simple {@code OutputStreamFactory} implementation that always returns the same {@code OutputStream}.
 */
class FixedOutputStreamFactory implements com.luciad.io.OutputStreamFactory, com.luciad.io.ILcdOutputStreamFactory {

    /**
     * The name passed to createOutputStream is ignored.
     */
    private OutputStream stream;

    public FixedOutputStreamFactory(OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public OutputStream createOutputStream(String s) throws IOException {
        // Every call hands back the same stream, so all callers share it. If one caller closes it,
        // it is closed for every later call.
        return stream;
    }
}
