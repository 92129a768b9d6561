/*
 * Holds the file name of one support file of an exchange aggregate; it is a plain mutable bean
 * with no checks and has the same shape as the data file class.
 */
package com.luciad.format.metadata.model.usage;

import com.luciad.format.metadata.model.extendedtype.TLcdISO19115FileName;

/**
 * A support file of an exchange aggregate (MX_SupportFile), by its file name.
 */
public class TLcdISO19115SupportFile {

  private TLcdISO19115FileName fileName;

  public TLcdISO19115FileName getFileName() {
    return fileName;
  }

  public void setFileName(TLcdISO19115FileName aFileName) {
    fileName = aFileName;
  }
}
