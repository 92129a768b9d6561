package com.luciad.format.s57;

import java.io.IOException;

/**
 * Interface for handling the IO exception that may be thrown when an S-57 cell file cannot be correctly read.
 *
 */
public interface ILcdS57InvalidCellExceptionHandler {

  /**
   * Handle an IOException that was thrown while reading an S-57 model,
   * and rethrow it if the exception cannot be handled by this handler.
   *
   * @param aCellName the name of the cell.
   * @param aIOException the IO exception that was thrown.
   *
   * @throws IOException the IO exception that was thrown, if the exception could not be handled
   */
  public void handleInvalidCellException( String aCellName, IOException aIOException ) throws IOException;

}
