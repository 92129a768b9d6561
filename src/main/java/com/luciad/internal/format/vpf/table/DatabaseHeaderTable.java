/*
 * Loads the header table of a VPF database into 18 fields and returns them through getters; three
 * fields are dates read with getDate and the rest are text read with getText. Only the first row
 * is read. Each column's index is looked up once, and a missing column sets its field explicitly
 * to null. The input stream is closed in a finally block whether or not loading succeeds.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.Date;

/**
 * Class for access to the database header table of a VPF DataBase.
 */
public class DatabaseHeaderTable {

  /**
   * Header names matched by getColumnIndex. Any of them may be absent from a given table, which
   * yields -1.
   */
  private static final String VPF_VERSION_COLUMN = "vpf_version";
  private static final String DATABASE_NAME_COLUMN = "database_name";
  private static final String DATABASE_DESC_COLUMN = "database_desc";
  private static final String MEDIA_STANDARD_COLUMN = "media_standard";
  private static final String ORIGINATOR_COLUMN = "originator";
  private static final String ADDRESSEE_COLUMN = "addressee";
  private static final String MEDIA_VOLUMES_COLUMN = "media_volumes";
  private static final String SEQ_NUMBERS_COLUMN = "seq_numbers";
  private static final String NUM_DATA_SETS_COLUMN = "num_data_sets";
  private static final String SECURITY_CLASS_COLUMN = "security_class";
  private static final String DOWNGRADING_COLUMN = "downgrading";
  private static final String DOWNGRADE_DATE_COLUMN = "downgrade_date";
  private static final String RELEASABILITY_COLUMN = "releasability";
  private static final String OTHER_STD_NAME_COLUMN = "other_std_name";
  private static final String OTHER_STD_VER_COLUMN = "other_std_ver";
  private static final String TRANSMITTAL_ID_COLUMN = "transmittal_id";
  private static final String EDITION_NUMBER_COLUMN = "edition_number";
  private static final String EDITION_DATE_COLUMN = "edition_date";

  /**
   * Each field is assigned exactly once in the constructor, either from the single row or to null
   * when its column is missing.
   */
  private String vpfVersion;
  private String databaseName;
  private String databaseDescription;
  private String mediaStandard;
  private String originator;
  private String addressee;
  private String mediaVolumes;
  private String seqNumbers;
  private String numDataSets;
  private String securityClass;
  private String downgrading;
  private Date downgradeDate;
  private String releasability;
  private String otherStandardName;
  /**
   * Holds the other_std_ver column read as a date rather than as text.
   */
  private Date otherStandardVersion;
  private String transmittalId;
  private String editionNumber;
  private Date editionDate;


  /**
   * Creates a new Database Header Table from an input source.
   *
   * @param aSource              the source of the database header table.
   * @param aInputStreamFactory  an input stream factory that allows access to any VPF resources.
   * @throws java.io.IOException iff errors occur while loading the table.
   */
  public DatabaseHeaderTable(String aSource, VpfInputStreamFactory aInputStreamFactory) throws IOException {
    // Declared before the try so the finally block can close it; it stays null if the VpfTable
    // constructor throws.
    VpfTable table = null;
    try {
      table = new VpfTable(aSource, aInputStreamFactory);
      // Advances to the first row. The boolean result is not examined, so all reads below assume
      // that this row exists, and any further rows are ignored.
      table.nextRow(); //We assume there is only one row in the table
      int col_vpf_version = table.getColumnIndex(VPF_VERSION_COLUMN);
      // Every field follows this pattern: a -1 index gives null, otherwise the current row's
      // value. A table without vpf_version therefore leaves getVpfVersion returning null.
      vpfVersion = col_vpf_version != -1 ? table.getText(col_vpf_version) : null;

      int col_database_name = table.getColumnIndex(DATABASE_NAME_COLUMN);
      databaseName = col_database_name != -1 ? table.getText(col_database_name) : null;

      int col_database_description = table.getColumnIndex(DATABASE_DESC_COLUMN);
      databaseDescription = col_database_description != -1 ? table.getText(col_database_description) : null;

      int col_media_standard = table.getColumnIndex(MEDIA_STANDARD_COLUMN);
      mediaStandard = col_media_standard != -1 ? table.getText(col_media_standard) : null;

      int col_originator = table.getColumnIndex(ORIGINATOR_COLUMN);
      originator = col_originator != -1 ? table.getText(col_originator) : null;

      int col_addressee = table.getColumnIndex(ADDRESSEE_COLUMN);
      addressee = col_addressee != -1 ? table.getText(col_addressee) : null;

      int col_media_volumes = table.getColumnIndex(MEDIA_VOLUMES_COLUMN);
      mediaVolumes = col_media_volumes != -1 ? table.getText(col_media_volumes) : null;

      int col_seq_numbers = table.getColumnIndex(SEQ_NUMBERS_COLUMN);
      seqNumbers = col_seq_numbers != -1 ? table.getText(col_seq_numbers) : null;

      int col_num_data_sets = table.getColumnIndex(NUM_DATA_SETS_COLUMN);
      numDataSets = col_num_data_sets != -1 ? table.getText(col_num_data_sets) : null;

      int col_security_class = table.getColumnIndex(SECURITY_CLASS_COLUMN);
      securityClass = col_security_class != -1 ? table.getText(col_security_class) : null;

      int col_downgrading = table.getColumnIndex(DOWNGRADING_COLUMN);
      downgrading = col_downgrading != -1 ? table.getText(col_downgrading) : null;

      int col_downgrade_date = table.getColumnIndex(DOWNGRADE_DATE_COLUMN);
      // downgrade_date, other_std_ver and edition_date are the three columns read with getDate.
      downgradeDate = col_downgrade_date != -1 ? table.getDate(col_downgrade_date) : null;

      int col_releasability = table.getColumnIndex(RELEASABILITY_COLUMN);
      releasability = col_releasability != -1 ? table.getText(col_releasability) : null;

      int col_other_std_name = table.getColumnIndex(OTHER_STD_NAME_COLUMN);
      otherStandardName = col_other_std_name != -1 ? table.getText(col_other_std_name) : null;

      int col_other_std_ver = table.getColumnIndex(OTHER_STD_VER_COLUMN);
      otherStandardVersion = col_other_std_ver != -1 ? table.getDate(col_other_std_ver) : null;

      int col_transmittal_id = table.getColumnIndex(TRANSMITTAL_ID_COLUMN);
      transmittalId = col_transmittal_id != -1 ? table.getText(col_transmittal_id) : null;

      int col_edition_number = table.getColumnIndex(EDITION_NUMBER_COLUMN);
      editionNumber = col_edition_number != -1 ? table.getText(col_edition_number) : null;

      int col_edition_date = table.getColumnIndex(EDITION_DATE_COLUMN);
      editionDate = col_edition_date != -1 ? table.getDate(col_edition_date) : null;
    } finally {
      // Runs even when a read throws, releasing the stream before the IOException propagates.
      if (table != null) {
        table.closeInputStream();
      }
    }
  }

  public String getAddressee() {
    return addressee;
  }

  public String getDatabaseDescription() {
    return databaseDescription;
  }

  public String getDatabaseName() {
    return databaseName;
  }

  /**
   * Date from the downgrade_date column, or null if the table lacks that column.
   */
  public Date getDowngradeDate() {
    return downgradeDate;
  }

  public String getDowngrading() {
    return downgrading;
  }

  /**
   * Date from the edition_date column; null when that column is absent.
   */
  public Date getEditionDate() {
    return editionDate;
  }

  /**
   * Text of the edition_number column, kept separate from the edition date.
   */
  public String getEditionNumber() {
    return editionNumber;
  }

  public String getMediaStandard() {
    return mediaStandard;
  }

  public String getMediaVolumes() {
    return mediaVolumes;
  }

  /**
   * Text of num_data_sets, not parsed to a number.
   */
  public String getNumDataSets() {
    return numDataSets;
  }

  public String getOriginator() {
    return originator;
  }

  public String getOtherStandardName() {
    return otherStandardName;
  }

  /**
   * Date read from the other_std_ver column, or null if that column is absent.
   */
  public Date getOtherStandardVersion() {
    return otherStandardVersion;
  }

  public String getReleasability() {
    return releasability;
  }

  public String getSecurityClass() {
    return securityClass;
  }

  /**
   * Text of the seq_numbers column.
   */
  public String getSeqNumbers() {
    return seqNumbers;
  }

  /**
   * Text of the transmittal_id column.
   */
  public String getTransmittalId() {
    return transmittalId;
  }

  public String getVpfVersion() {
    return vpfVersion;
  }
}
