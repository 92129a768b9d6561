/*
 * Default error handler for the catalogue decoder: logs the failure with the cell name on the
 * decoder's shared logger and rethrows it, so continueOnError decides whether decoding goes on.
 */
package com.luciad.internal.format.s57;

import com.luciad.format.s57.DecodeErrorHandler;

import java.io.IOException;

class CellErrorHandler2 implements DecodeErrorHandler {
   final AbstractS57CatalogueDecoder owner;

   CellErrorHandler2(AbstractS57CatalogueDecoder decoder) {
      this.owner = decoder;
   }

   @Override
   public void onError(String cellName, IOException exception) throws IOException {
      AbstractS57CatalogueDecoder.sLogger.error("Exception for cell " + cellName + ": " + exception.getMessage(), exception);
      throw exception;
   }
}
