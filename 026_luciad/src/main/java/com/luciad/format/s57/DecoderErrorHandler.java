package com.luciad.format.s57;

import java.io.IOException;

/**
 * Simple error handler that logs and rethrows all exceptions.
 */
class DecoderErrorHandler implements DecodeErrorHandler {

    /**
     * Used only for its logger.
     */
    final TLcdS57DirectoryModelDecoder decoder;

    /**
     * @param decoder The associate model decoder
     */
    DecoderErrorHandler(TLcdS57DirectoryModelDecoder decoder) {
        this.decoder = decoder;
    }

    /**
     * This method is called if an error occurs while decoding an S-57 line.
     *
     * @param aS57Line  The current line.
     * @param aException The exception thrown during the decoding.
     * @throws IOException always, the given exception
     */
    @Override
    public void onError(String aS57Line, IOException aException) throws IOException {
        // The exception is logged and then rethrown, so the first faulty line ends the decoding.
        decoder.sLogger.error(aException.getMessage(), aException);
        throw aException;
    }
}
