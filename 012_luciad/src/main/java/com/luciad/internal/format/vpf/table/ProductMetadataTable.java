/*
 * Reads product metadata from a table into plain fields and exposes each one through a getter. The
 * constructor walks every row and assigns all twelve fields from it, so with several rows the last
 * row's values win. An empty table leaves the strings and the date null and the scale 0. The
 * reader is closed even when reading fails.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;

import java.io.IOException;
import java.util.Date;

public class ProductMetadataTable {

  private static final String productTypeKey = "product_type";
  private static final String libraryNameKey = "library_name";
  private static final String descriptionKey = "description";
  private static final String dataStructCodeKey = "data_struct_code";
  private static final String scaleKey = "scale";
  private static final String sourceSeriesKey = "source_series";
  private static final String sourceIdKey = "source_id";
  private static final String sourceEditionKey = "source_edition";
  private static final String sourceNameKey = "source_name";
  private static final String sourceDateKey = "source_date";
  private static final String securityClassKey = "security_class";
  private static final String releasabilityKey = "releasability";

  private String productType;
  private String libraryName;
  private String description;
  private String dataStructCode;
  private int scale;
  private String sourceSeries;
  private String sourceId;
  private String sourceEdition;
  private String sourceName;
  private Date sourceDate;
  private String securityClass;
  private String releasability;

  public ProductMetadataTable(String aPath, TLcdVPFInputStreamFactory aStreamFactory) throws IOException {
    TableReader reader = null;
    try {
      reader = new TableReader(aPath, aStreamFactory);

      // Column indices are looked up by name again on every row rather than once.
      while (reader.nextRow()) {
        productType = reader.getString(reader.getColumnIndex(productTypeKey));
        libraryName = reader.getString(reader.getColumnIndex(libraryNameKey));
        description = reader.getString(reader.getColumnIndex(descriptionKey));
        dataStructCode = reader.getString(reader.getColumnIndex(dataStructCodeKey));
        // Scale is the only integer field and sourceDate the only date field; the rest are read as
        // strings.
        scale = reader.getInt(reader.getColumnIndex(scaleKey));
        sourceSeries = reader.getString(reader.getColumnIndex(sourceSeriesKey));
        sourceId = reader.getString(reader.getColumnIndex(sourceIdKey));
        sourceEdition = reader.getString(reader.getColumnIndex(sourceEditionKey));
        sourceName = reader.getString(reader.getColumnIndex(sourceNameKey));
        sourceDate = reader.getDate(reader.getColumnIndex(sourceDateKey));
        securityClass = reader.getString(reader.getColumnIndex(securityClassKey));
        releasability = reader.getString(reader.getColumnIndex(releasabilityKey));
      }
    }
    finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  /**
   * Values reflect the last row read, or are null when the table had no rows.
   */
  public String getProductType() {
    return productType;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Returns the library name column's value, not a product name.
   */
  public String getName() {
    return libraryName;
  }

  public String getDataStructCode() {
    return dataStructCode;
  }

  /**
   * Returns the Date as the reader produced it, or null for an empty table.
   */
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

  /**
   * Returns 0 when the table had no rows.
   */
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
