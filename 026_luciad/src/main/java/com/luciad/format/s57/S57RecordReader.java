/*
 * Streams the fields of an ISO 8211 file through a queue. Every field tagged 5 or 9 first collects
 * its matching records from the record decoder. A match carrying the value 2 causes fields to be
 * skipped, and the matches that remain are merged into the field when nextRecord returns it. Only
 * after the file is exhausted does nextRecord drain the decoder's flagged parent records, queuing
 * their child fields in the same way. Call hasMoreRecords before nextRecord, because an empty
 * reader yields a placeholder field rather than failing.
 */
package com.luciad.format.s57;

import com.luciad.io.ILcdInputStreamFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads the ISO 8211 records of an S-57 data file and applies the matching records to them.
 */
class S57RecordReader implements Closeable {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(S57RecordReader.class.getName());
  /**
   * Guards the debug logging in insertChildRecords.
   */
  private static boolean debugEnabled = false;

  public static final int KIND_FIRST = 1;
  public static final int KIND_SECOND = 2;
  public static final int KIND_THIRD = 3;

  private com.luciad.internal.format.iso8211.Iso8211Reader fileReader;
  private RecordReader recordDecoder;
  private CellUpdater recordMerger;

  /**
   * Holds the fields that are ready to return. nextRecord consumes them from the front.
   */
  private ArrayList pendingRecords;
  /**
   * Carries over between fields: each field tagged 5 or 9 sets it, and it then applies to every
   * following field until the next such field.
   */
  private boolean skipRecords = false;

  /**
   * Holds the records gathered by the latest readAttachedRecords call. nextRecord merges all of
   * them into the field it returns.
   */
  private Vector attachedRecords = new Vector();

  public S57RecordReader(String aFileName, com.luciad.internal.format.s57.CatalogueEntrySet catalogueEntrySet, ILcdInputStreamFactory aFactory) throws IOException {
    // create a ISO8211 wrapper around the data file
    fileReader = new com.luciad.internal.format.iso8211.Iso8211Reader(
        aFileName, aFactory, com.luciad.internal.format.s57.ReaderOptions.getDictionary()
    );

    pendingRecords = new ArrayList();
    recordDecoder = new RecordReader(aFileName, catalogueEntrySet, aFactory);
    recordMerger = new CellUpdater();
  }

  public int getPosition() {
    return fileReader.getOffset();
  }

  /**
   * A true result can still be followed by the placeholder from nextRecord when every remaining
   * field gets skipped.
   */
  public boolean hasMoreRecords() throws IOException {
    return (pendingRecords.size() > 0) ||
           fileReader.hasNext() ||
           recordDecoder.hasFlaggedRecord();
  }

  @Override
  public void close() throws IOException {
    fileReader.close();
  }

  public void rewind() throws IOException {
    fileReader.skipRecord();
  }

  public com.luciad.internal.format.iso8211.DataField nextRecord() throws IOException {
    // decode all top-level records
    while (pendingRecords.size() == 0 && fileReader.hasNext()) {
      com.luciad.internal.format.iso8211.DataField aRecord = fileReader.readField();
      int code = aRecord.getTagId();

      if (code == 5 ||
          code == 9) {
        skipRecords = readAttachedRecords(aRecord);
      }

      if (!skipRecords) {
        pendingRecords.add(aRecord);
      }
    }

    // insert all parent-child records
    while (pendingRecords.size() == 0 && recordDecoder.hasFlaggedRecord()) {
      com.luciad.internal.format.iso8211.MultiField parent = recordDecoder.takeFlaggedRecord();
      insertChildRecords(parent);
    }

    if (pendingRecords.size() == 0) {
      // The placeholder field returned when nothing is left.
      return new com.luciad.internal.format.iso8211.DataField(21, 1);
    }

    com.luciad.internal.format.iso8211.DataField result = (com.luciad.internal.format.iso8211.DataField) pendingRecords.remove(0);

    // Merging happens at return time and uses whatever readAttachedRecords collected most
    // recently.
    if (attachedRecords.size() > 0) {
      for (int i = 0; i < attachedRecords.size(); i++) {
        recordMerger.merge(result, (com.luciad.internal.format.iso8211.MultiField) attachedRecords.get(i));
      }
    }

    return result;
  }

  private void insertChildRecords(com.luciad.internal.format.iso8211.MultiField parent) {
    Object id = parent.getObject(1);

    if (debugEnabled) {
      sLogger.debug(">>> Inserting record [" + parent.getTagId() + " / " + id + "]");
    }

    // Like skipRecords, the flag carries over to later child fields until another field tagged 5
    // or 9 resets it.
    boolean error = false;
    for (int i = 0; i < parent.getFieldCount(); i++) {
      com.luciad.internal.format.iso8211.DataField field = parent.getField(i);
      int code = field.getTagId();

      if (debugEnabled) {
        sLogger.debug("    " + code);
      }

      if (code == 5 ||
          code == 9) {
        error = readAttachedRecords(field);
      }

      if (!error) {
        pendingRecords.add(field);
      }
    }
  }

  private boolean readAttachedRecords(com.luciad.internal.format.iso8211.DataField aRecord) {
    // Cleared first, so only this call's matches are merged later. On an early true return, the
    // list keeps the matches gathered so far.
    attachedRecords.clear();

    // Each call takes one matching record, and the loop ends when the decoder has none left.
    com.luciad.internal.format.iso8211.MultiField attached = recordDecoder.takeMatchingRecord(aRecord);

    while (attached != null) {
      if (attached.getTagId() == 5) {
        Integer recordError = (Integer) attached.getObject(6);
        // A value of 2 stops the collection at once and reports the field as one to skip. Any
        // further matches stay in the decoder.
        if (recordError != null && recordError.intValue() == 2) {
          return true;
        }
      }

      if (attached.getTagId() == 9) {
        Integer recordSecond = (Integer) attached.getObject(3);
        if (recordSecond != null && recordSecond.intValue() == 2) {
          return true;
        }
      }

      // copy the version data of the attached record
      if (aRecord.getTagId() == 5) {
        aRecord.setObject(5, attached.getObject(5));
      }
      if (aRecord.getTagId() == 9) {
        aRecord.setObject(2, attached.getObject(2));
      }

      // add next attached record
      attachedRecords.add(attached);
      attached = recordDecoder.takeMatchingRecord(aRecord);
    }

    return false;
  }
}
