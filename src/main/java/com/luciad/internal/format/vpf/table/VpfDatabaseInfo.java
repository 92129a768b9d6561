/*
 * Reads a VPF database header table in the constructor and keeps its descriptive values for the
 * getters. Every row is read in turn and each one overwrites all twelve fields, so the last row's
 * values remain. An empty table leaves the strings and the date null and the scale 0. The table's
 * stream is closed in a finally block whether reading succeeds or throws.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.Date;

/**
 * Table containing general information about a database
 */
public class VpfDatabaseInfo {

  /**
   * These are column names that are looked up through getColumnIndex, so the position of the
   * columns in the table does not matter.
   */
  private static final String productTypeColumn   = "product_type";
  private static final String libraryNameColumn   = "library_name";
  private static final String descriptionColumn   = "description";
  private static final String dataStructCodeColumn= "data_struct_code";
  private static final String scaleColumn         = "scale";
  private static final String sourceSeriesColumn  = "source_series";
  private static final String sourceIdColumn      = "source_id";
  private static final String sourceEditionColumn = "source_edition";
  private static final String sourceNameColumn    = "source_name";
  private static final String sourceDateColumn    = "source_date";
  private static final String securityClassColumn = "security_class";
  private static final String releasabilityColumn = "releasability";

  /**
   * These fields are filled only by the constructor, and no setter exists, so the values are fixed
   * once construction returns.
   */
  private String productType;
  private String libraryName;
  private String description;
  private String dataStructCode;
  private int    scale;
  private String sourceSeries;
  private String sourceId;
  private String sourceEdition;
  private String sourceName;
  private Date   sourceDate;
  private String securityClass;
  private String releasability;

  //----------------------------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------------------------
  public VpfDatabaseInfo(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      while (table.nextRow()) {
        // Column indexes are resolved again on every row rather than once before the loop. Each
        // assignment replaces the value taken from the previous row.
        productType  = table.getText(table.getColumnIndex(productTypeColumn));
        libraryName  = table.getText(table.getColumnIndex(libraryNameColumn));
        description  = table.getText(table.getColumnIndex(descriptionColumn));
        dataStructCode  = table.getText(table.getColumnIndex(dataStructCodeColumn));
        // The scale is read as an integer, unlike the text columns around it.
        scale  = table.getInteger(table.getColumnIndex(scaleColumn));
        sourceSeries  = table.getText(table.getColumnIndex(sourceSeriesColumn));
        sourceId  = table.getText(table.getColumnIndex(sourceIdColumn));
        sourceEdition  = table.getText(table.getColumnIndex(sourceEditionColumn));
        sourceName  = table.getText(table.getColumnIndex(sourceNameColumn));
        // The date is read with getDate and returned as is by getSourceDate.
        sourceDate  = table.getDate(table.getColumnIndex(sourceDateColumn));
        securityClass  = table.getText(table.getColumnIndex(securityClassColumn));
        releasability  = table.getText(table.getColumnIndex(releasabilityColumn));
      }
    } finally {
      // table is still null if the VpfTable constructor threw, and the guard skips closing in that
      // case.
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  //----------------------------------------------------------------------------------------------
  // Public Methods
  //----------------------------------------------------------------------------------------------
  public String getProductType() {
    return productType;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Returns the library_name column value. No separate getter uses the name libraryName.
   */
  public String getName() {
    return libraryName;
  }

  public String getDataStructCode() {
    return dataStructCode;
  }

  public Date getSourceDate() {
    return sourceDate;
  }

  public String getSourceEdition() {
    return sourceEdition;
  }

  public String getSourceId() {
    return sourceId;
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getSourceSeries() {
    return sourceSeries;
  }

  public int getScale() {
    return scale;
  }

  public String getSecurityClass() {
    return securityClass;
  }

  public String getReleasability() {
    return releasability;
  }

}
