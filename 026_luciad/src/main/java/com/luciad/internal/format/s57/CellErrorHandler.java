/*
 * Decode error callback for cells that logs a missing cell file as a warning and skips it, but
 * logs any other I/O failure as an error and rethrows it so decoding stops.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.DecodeErrorHandler;

import java.io.FileNotFoundException;
import java.io.IOException;

class CellErrorHandler implements DecodeErrorHandler {

  final TLinS57UnifiedModelDecoder decoder;

  CellErrorHandler(TLinS57UnifiedModelDecoder aDecoder) {
    decoder = aDecoder;
  }

  @Override
  public void onError(String aUpdate, IOException aException) throws IOException {
    // Only FileNotFoundException and its subclasses count as recoverable.
    if (aException instanceof FileNotFoundException) {
      TLinS57UnifiedModelDecoder.LOGGER.warn("Ignoring missing cell " + aUpdate + ": " + aException.getMessage());
    } else {
      TLinS57UnifiedModelDecoder.LOGGER.error("Exception for cell " + aUpdate + ": " + aException.getMessage(), aException);
      throw aException;
    }
  }
}
