package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;

/**
 * Defines whether an {@link com.luciad.datamodel.ILcdDataObject ILcdDataObject} should be
 * added to an {@link com.luciad.format.asterix.TLcdASTERIXModel TLcdASTERIXModel}.
 *
 */
public interface ILcdASTERIXRecordFilter {
  /**
   * Returns whether an {@link com.luciad.datamodel.ILcdDataObject ILcdDataObject} should be
   * added to an {@link com.luciad.format.asterix.TLcdASTERIXModel TLcdASTERIXModel}.
   * @param aASTERIXRecord an {@link com.luciad.datamodel.ILcdDataObject ILcdDataObject}
   * which will be passed to the
   * {@link com.luciad.format.asterix.TLcdASTERIXModel TLcdASTERIXModel} iff the
   * filter returns true.
   * @return whether to pass on the record to the model
   */
  public boolean accept(ILcdDataObject aASTERIXRecord);
}
