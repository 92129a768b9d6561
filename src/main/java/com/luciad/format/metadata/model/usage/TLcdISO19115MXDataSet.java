/*
 * Models an exchange data set as two mutable lists: the metadata records it has and the data files
 * that hold it. Both lists start empty, are final and are handed out directly for callers to fill.
 */
package com.luciad.format.metadata.model.usage;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * An ISO 19139 exchange data set (MX_DataSet): the metadata of one data set and the files that hold it.
 */
public class TLcdISO19115MXDataSet {

  private final List<TLcdISO19115Metadata> has = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115Metadata> getHas() {
    return has;
  }

  /**
   * Nothing ties this list to the metadata list above; their sizes and orders are independent.
   */
  private final List<TLcdISO19115DataFile> dataFile = new ArrayList<>();

  /**
   * The live list: add to it to extend this element.
   */
  public List<TLcdISO19115DataFile> getDataFile() {
    return dataFile;
  }
}
