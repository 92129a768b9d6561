/*
 * Holds the file name of one data file in an exchange data set; it is a plain mutable bean with no
 * checks, so the name may be null.
 */
package com.luciad.format.metadata.model.usage;

import com.luciad.format.metadata.model.extendedtype.TLcdISO19115FileName;

/**
 * A data file of an exchange data set (MX_DataFile), by its file name.
 */
public class TLcdISO19115DataFile {

  private TLcdISO19115FileName fileName;

  public TLcdISO19115FileName getFileName() {
    return fileName;
  }

  public void setFileName(TLcdISO19115FileName aFileName) {
    fileName = aFileName;
  }
}
