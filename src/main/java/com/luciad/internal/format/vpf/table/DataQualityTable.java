/*
 * Loads the data quality table of a VPF database into 25 fields, five of them dates and the rest
 * text, and serves them through plain getters. The constructor walks every row and, for each row,
 * looks up each known column name. A column found in the headers overwrites its field, so with
 * several rows the last row's values win. A column absent from the headers leaves its field null,
 * as does an empty table. The input stream is closed in a finally block whether loading succeeds
 * or throws.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.Date;

/**
 * Class for access to the data quality table of a VPF DataBase.
 */
public class DataQualityTable {

  /**
   * Column names looked up in the table headers. getColumnIndex returns -1 for a name the table
   * does not have, and the constructor treats each such column as optional.
   */
  private static final String VPF_LEVEL_COLUMN = "vpf_level";
  private static final String VPF_LEVEL_NAME_COLUMN = "vpf_level_name";
  private static final String FEATURE_COMPLETE_COLUMN = "feature_complete";
  private static final String ATTRIB_COMPLETE_COLUMN = "attrib_complete";
  private static final String LOGICAL_CONSIST_COLUMN = "logical_consist";
  private static final String EDITION_NUM_COLUMN = "edition_num";
  private static final String CREATION_DATE_COLUMN = "creation_date";
  private static final String REVISION_DATE_COLUMN = "revision_date";
  private static final String SPEC_NAME_COLUMN = "spec_name";
  private static final String SPEC_DATE_COLUMN = "spec_date";
  private static final String EARLIEST_SOURCE_COLUMN = "earliest_source";
  private static final String LATEST_SOURCE_COLUMN = "latest_source";
  private static final String QUANT_ATT_ACC_COLUMN = "quant_att_acc";
  private static final String QUAL_ATT_ACC_COLUMN = "qual_att_acc";
  private static final String COLLECTION_SPEC_COLUMN = "collection_spec";
  private static final String SOURCE_FILE_NAME_COLUMN = "source_file_name";
  private static final String ABS_HORIZ_ACC_COLUMN = "abs_horiz_acc";
  private static final String ABS_HORIZ_UNITS_COLUMN = "abs_horiz_units";
  private static final String ABS_VERT_ACC_COLUMN = "abs_vert_acc";
  private static final String ABS_VERT_UNITS_COLUMN = "abs_vert_units";
  private static final String REL_HORIZ_ACC_COLUMN = "rel_horiz_acc";
  private static final String REL_HORIZ_UNITS_COLUMN = "rel_horiz_units";
  private static final String REL_VERT_ACC_COLUMN = "rel_vert_acc";
  private static final String REL_VERT_UNITS_COLUMN = "rel_vert_units";
  private static final String COMMENTS_COLUMN = "comments";


  /**
   * Every field starts null and is assigned only when its column exists and a row is read, so a
   * null return means either that the column is missing or that the table had no rows.
   */
  private String vpfLevel;
  private String vpfLevelName;
  private String featureCompleteness;
  private String attributeCompleteness;
  private String logicalConsistency;
  private String editionNumber;
  /**
   * The five dates (creation, revision, specification, earliest and latest source) are read with
   * getDate; all other fields use getText.
   */
  private Date creationDate;
  private Date revisionDate;
  private String productSpecificationName;
  private Date productSpecificationDate;
  private Date earliestSourceDate;
  private Date latestSourceDate;
  private String standardDeviationOfQuantitativeAttributes;
  private String percentReliabilityOfQualitativeAttributes;
  private String collectionSpecificationName;
  private String includedSourceFileName;
  private String absoluteHorizontalAccuracy;
  private String absoluteHorizontalAccuracyUnit;
  private String absoluteVerticalAccuracy;
  private String absoluteVerticalAccuracyUnit;
  private String pointToPointHorizontalAccuracy;
  private String pointToPointHorizontalAccuracyUnit;
  private String pointToPointVerticalAccuracy;
  private String pointToPointVerticalAccuracyUnit;
  private String comments;

  /**
   * Creates a new Data Quality Table from an input source.
   *
   * @param aSource              the source of the data quality table.
   * @param aInputStreamFactory  an input stream factory that allows access to any VPF resources.
   * @throws java.io.IOException iff errors occur while loading the table.
   */
  public DataQualityTable(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    // Declared outside the try so the finally block can see it. It stays null when the VpfTable
    // constructor throws, and the null check then skips closing.
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      // Reads all rows, not just the first. Each row reassigns the same fields, so the result
      // reflects the final row: edition_num values "1" then "2" leave editionNumber as "2".
      while (table.nextRow()) {
        // The index is looked up again on every row; since the headers are the same for each row,
        // the lookup gives the same answer each time.
        int column = table.getColumnIndex(VPF_LEVEL_COLUMN);
        // A -1 index means the column is absent from the headers, so the field is left untouched
        // and stays null.
        if (column != -1) {
          vpfLevel = table.getText(column);
        }
        column = table.getColumnIndex(VPF_LEVEL_NAME_COLUMN);
        if (column != -1) {
          vpfLevelName = table.getText(column);
        }
        column = table.getColumnIndex(FEATURE_COMPLETE_COLUMN);
        if (column != -1) {
          featureCompleteness = table.getText(column);
        }
        column = table.getColumnIndex(ATTRIB_COMPLETE_COLUMN);
        if (column != -1) {
          attributeCompleteness = table.getText(column);
        }
        column = table.getColumnIndex(LOGICAL_CONSIST_COLUMN);
        if (column != -1) {
          logicalConsistency = table.getText(column);
        }
        column = table.getColumnIndex(EDITION_NUM_COLUMN);
        if (column != -1) {
          editionNumber = table.getText(column);
        }
        column = table.getColumnIndex(CREATION_DATE_COLUMN);
        if (column != -1) {
          creationDate = table.getDate(column);
        }
        column = table.getColumnIndex(REVISION_DATE_COLUMN);
        if (column != -1) {
          revisionDate = table.getDate(column);
        }
        column = table.getColumnIndex(SPEC_NAME_COLUMN);
        if (column != -1) {
          productSpecificationName = table.getText(column);
        }
        column = table.getColumnIndex(SPEC_DATE_COLUMN);
        if (column != -1) {
          productSpecificationDate = table.getDate(column);
        }
        column = table.getColumnIndex(EARLIEST_SOURCE_COLUMN);
        if (column != -1) {
          earliestSourceDate = table.getDate(column);
        }
        column = table.getColumnIndex(LATEST_SOURCE_COLUMN);
        if (column != -1) {
          latestSourceDate = table.getDate(column);
        }
        column = table.getColumnIndex(QUANT_ATT_ACC_COLUMN);
        if (column != -1) {
          // Taken from the quant_att_acc column and stored as text, not parsed as a number.
          standardDeviationOfQuantitativeAttributes = table.getText(column);
        }
        column = table.getColumnIndex(QUAL_ATT_ACC_COLUMN);
        if (column != -1) {
          percentReliabilityOfQualitativeAttributes = table.getText(column);
        }
        column = table.getColumnIndex(COLLECTION_SPEC_COLUMN);
        if (column != -1) {
          collectionSpecificationName = table.getText(column);
        }
        column = table.getColumnIndex(SOURCE_FILE_NAME_COLUMN);
        if (column != -1) {
          includedSourceFileName = table.getText(column);
        }
        column = table.getColumnIndex(ABS_HORIZ_ACC_COLUMN);
        if (column != -1) {
          // Accuracy values and their units come from separate columns and are stored as separate
          // strings; nothing here converts between units.
          absoluteHorizontalAccuracy = table.getText(column);
        }
        column = table.getColumnIndex(ABS_HORIZ_UNITS_COLUMN);
        if (column != -1) {
          absoluteHorizontalAccuracyUnit = table.getText(column);
        }
        column = table.getColumnIndex(ABS_VERT_ACC_COLUMN);
        if (column != -1) {
          absoluteVerticalAccuracy = table.getText(column);
        }
        column = table.getColumnIndex(ABS_VERT_UNITS_COLUMN);
        if (column != -1) {
          absoluteVerticalAccuracyUnit = table.getText(column);
        }
        // The rel_* columns feed the point-to-point accuracy fields returned by the
        // getPointToPoint getters.
        column = table.getColumnIndex(REL_HORIZ_ACC_COLUMN);
        if (column != -1) {
          pointToPointHorizontalAccuracy = table.getText(column);
        }
        column = table.getColumnIndex(REL_HORIZ_UNITS_COLUMN);
        if (column != -1) {
          pointToPointHorizontalAccuracyUnit = table.getText(column);
        }
        column = table.getColumnIndex(REL_VERT_ACC_COLUMN);
        if (column != -1) {
          pointToPointVerticalAccuracy = table.getText(column);
        }
        column = table.getColumnIndex(REL_VERT_UNITS_COLUMN);
        if (column != -1) {
          pointToPointVerticalAccuracyUnit = table.getText(column);
        }
        column = table.getColumnIndex(COMMENTS_COLUMN);
        if (column != -1) {
          comments = table.getText(column);
        }
      }
    } finally {
      // Runs even when reading a row throws, so the stream is released before the IOException
      // propagates.
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  public String getVPFLevel() {
    return vpfLevel;
  }

  public String getVPFLevelName() {
    return vpfLevelName;
  }

  public String getFeatureCompleteness() {
    return featureCompleteness;
  }

  public String getAttributeCompleteness() {
    return attributeCompleteness;
  }

  public String getLogicalConsistency() {
    return logicalConsistency;
  }

  public String getEditionNumber() {
    return editionNumber;
  }

  /**
   * Date read by getDate from creation_date; null if that column is absent.
   */
  public Date getCreationDate() {
    return creationDate;
  }

  public Date getRevisionDate() {
    return revisionDate;
  }

  public String getProductSpecificationName() {
    return productSpecificationName;
  }

  public Date getProductSpecificationDate() {
    return productSpecificationDate;
  }

  public Date getEarliestSourceDate() {
    return earliestSourceDate;
  }

  public Date getLatestSourceDate() {
    return latestSourceDate;
  }

  /**
   * Value of the quant_att_acc column, returned as the raw text from the table.
   */
  public String getStandardDeviationOfQuantitativeAttributes() {
    return standardDeviationOfQuantitativeAttributes;
  }

  /**
   * Value of the qual_att_acc column, as raw text.
   */
  public String getPercentReliabilityOfQualitativeAttributes() {
    return percentReliabilityOfQualitativeAttributes;
  }

  public String getCollectionSpecificationName() {
    return collectionSpecificationName;
  }

  /**
   * Value of the source_file_name column.
   */
  public String getIncludedSourceFileName() {
    return includedSourceFileName;
  }

  public String getAbsoluteHorizontalAccuracy() {
    return absoluteHorizontalAccuracy;
  }

  public String getAbsoluteHorizontalAccuracyUnit() {
    return absoluteHorizontalAccuracyUnit;
  }

  public String getAbsoluteVerticalAccuracy() {
    return absoluteVerticalAccuracy;
  }

  public String getAbsoluteVerticalAccuracyUnit() {
    return absoluteVerticalAccuracyUnit;
  }

  /**
   * Value of the rel_horiz_acc column; its unit is returned separately by
   * getPointToPointHorizontalAccuracyUnit.
   */
  public String getPointToPointHorizontalAccuracy() {
    return pointToPointHorizontalAccuracy;
  }

  public String getPointToPointHorizontalAccuracyUnit() {
    return pointToPointHorizontalAccuracyUnit;
  }

  public String getPointToPointVerticalAccuracy() {
    return pointToPointVerticalAccuracy;
  }

  public String getPointToPointVerticalAccuracyUnit() {
    return pointToPointVerticalAccuracyUnit;
  }

  /**
   * Value of the comments column from the last row read.
   */
  public String getComments() {
    return comments;
  }
}
