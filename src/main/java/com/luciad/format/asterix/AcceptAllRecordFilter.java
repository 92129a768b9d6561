package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;

/**
 * A minimalist filter accepting all records.
 */
class AcceptAllRecordFilter implements ILcdASTERIXRecordFilter{

  /**
   * Accepts every record, including null.
   */
  public boolean accept( ILcdDataObject aASTERIXRecord ) {
    return true;
  }
}
