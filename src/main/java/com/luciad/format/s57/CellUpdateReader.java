/*
 * Collects update records from the update files of one S-57 cell so they can be applied later. The
 * constructor reads each resource the resolver returns. It groups every record with tag 9 or 5,
 * together with the records after it, into one CompositeField and appends that to updates.
 * findUpdateFor and pollRuinedUpdate remove what they return, so each update is handed out at most
 * once.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.iso8211.CompositeField;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.internal.format.s57.CellResourceResolver;
import com.luciad.internal.format.s57.S57FieldTags;
import com.luciad.internal.format.s57.TLinS57CellResource;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

/**
 * This class is used to read all update chunks from the update files of a given S-57 cell.
 */
class CellUpdateReader {

  /**
   * Kept in file order, then record order within a file; lookups scan from index 0 and so return
   * the earliest match.
   */
  private Vector updates = new Vector();

  /**
   * Creates a new cell update reader for the specified update source file names.
   *
   * @param aBaseFileName                The cell's ENC file name.
   * @param aUpdateFileLocator           The locator used to locate update files for the given cell
   * @param aInputStreamFactory          The factory to create input streams with.
   *
   * @throws IOException In case of an I/O problem while reading the update chunks.
   */
  public CellUpdateReader(String aBaseFileName, CellResourceResolver aUpdateFileLocator, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    String cellName = TLinS57Util.getCellName(aBaseFileName);

    Collection<TLinS57CellResource> cellResources = aUpdateFileLocator.getCellResourceSequence(cellName, false);
    for (TLinS57CellResource cellResource : cellResources) {
      Iso8211Reader stream;
      // Reset for each file, so an update never spans two files; records before a file's first tag
      // 9 or 5 record are dropped while this is still null.
      CompositeField updaterecord = null;

      try {
        String source = aUpdateFileLocator.getCatalogue() != null ? aUpdateFileLocator.getCatalogue().resolvePath(cellResource) : cellResource.getSource();
        // If a file cannot be opened, the constructor returns at once: updates already read are
        // kept and no later resources in the sequence are read.
        stream = new Iso8211Reader(source, aInputStreamFactory, S57FieldTags.getDictionary());
      } catch (IOException ex) {
        // Missing update file, we're done.
        return;
      }

      try {
        while (stream.hasMoreRecords()) {
          FieldRecord record = stream.readRecord();
          int label = record.getTagId();
          // A new tag 9 or 5 record first stores the update being built; addUpdate ignores the
          // null seen before the first such record.
          if (label == 9 || label == 5) {
            // Finish up previous update record.
            addUpdate(updaterecord);

            // Start next update record.
            if (label == 9) {
              // Only the subfields that isSuccessorUpdate and the ruined checks read are copied: 0
              // to 3 for tag 9, and 0, 1, 5 and 6 for tag 5.
              updaterecord = new CompositeField(label, S57FieldTags.getDictionary().getSubfieldCount(9));
              updaterecord.setValue(0, record.getValue(0));
              updaterecord.setValue(1, record.getValue(1));
              updaterecord.setValue(2, record.getValue(2));
              updaterecord.setValue(3, record.getValue(3));
            } else {
              updaterecord = new CompositeField(label, S57FieldTags.getDictionary().getSubfieldCount(5));
              updaterecord.setValue(0, record.getValue(0));
              updaterecord.setValue(1, record.getValue(1));
              updaterecord.setValue(5, record.getValue(5));
              updaterecord.setValue(6, record.getValue(6));
            }
            // The starting record itself becomes the first child, so the children hold the whole
            // update in read order.
            updaterecord.addChild(record);
          } else if (updaterecord != null) {
            // Add to existing update record.
            updaterecord.addChild(record);
          }
        }

        // Finish last update record.
        addUpdate(updaterecord);
      } finally {
        // Runs even if reading throws; the exception then leaves the constructor and the update
        // still being built for this file is not stored.
        TLinIOUtil.closeQuietly(stream);
      }
    }
  }

  private void addUpdate(CompositeField aUpdate) {
    if (aUpdate != null) {
      updates.add(aUpdate);
    }
  }

  /**
   * Both records must carry the same tag, 9 or 5, equal subfields 0 and 1, and a version exactly
   * one higher in the update, taken from subfield 5 for tag 5 or subfield 2 for tag 9. Example:
   * source version 3 matches update version 4 but not version 5.
   */
  private boolean isSuccessorUpdate(FieldRecord aSourceRecord, FieldRecord aUpdateRecord) {
    if (aSourceRecord.getTagId() != aUpdateRecord.getTagId()) {
      return false;
    }

    // Because && binds tighter than ||, the pair is rejected unless both tags are 9 or 5.
    if (aSourceRecord.getTagId() != 9 && aSourceRecord.getTagId() != 5 ||
        aUpdateRecord.getTagId() != 9 && aUpdateRecord.getTagId() != 5) {
      return false;
    }

    // Check for correct successor version.
    Integer rver_src, rver_upd;
    if (aSourceRecord.getTagId() == 5) {
      rver_src = (Integer)aSourceRecord.getValue(5);
      rver_upd = (Integer)aUpdateRecord.getValue(5);
    } else {
      rver_src = (Integer)aSourceRecord.getValue(2);
      rver_upd = (Integer)aUpdateRecord.getValue(2);
    }
    return aSourceRecord.getTagId() == aUpdateRecord.getTagId() &&
           aSourceRecord.getValue(0).equals(aUpdateRecord.getValue(0)) &&
           aSourceRecord.getValue(1).equals(aUpdateRecord.getValue(1)) &&
           rver_src.intValue() == rver_upd.intValue() - 1;
  }

  /**
   * Returns and removes the earliest stored update that succeeds aRecord, or null if there is
   * none.
   */
  public CompositeField findUpdateFor(FieldRecord aRecord) {
    for (int i = 0; i < updates.size(); i++) {
      CompositeField update = (CompositeField) updates.get(i);
      if (isSuccessorUpdate(aRecord, update)) {
        updates.remove(i);
        return update;
      }
    }
    return null;
  }

  /**
   * Removes and returns the earliest update whose flag, subfield 3 for tag 9 or subfield 6 for tag
   * 5, equals 1; an unset flag does not count. Calling it until it returns null drains all such
   * updates.
   */
  public CompositeField pollRuinedUpdate() {
    for (int i = 0; i < updates.size(); i++) {
      CompositeField update = (CompositeField) updates.get(i);
      Integer ruin = null;
      if (update.getTagId() == 9) {
        ruin = (Integer)update.getValue(3);
      } else if (update.getTagId() == 5) {
        ruin = (Integer)update.getValue(6);
      }
      if (ruin != null && ruin.intValue() == 1) {
        updates.remove(i);
        return update;
      }
    }
    return null;
  }

  public boolean hasRuinedUpdate() {
    // Same test as pollRuinedUpdate, but nothing is removed.
    for (int i = 0; i < updates.size(); i++) {
      CompositeField update = (CompositeField) updates.get(i);
      Integer ruin = null;
      if (update.getTagId() == 9) {
        ruin = (Integer)update.getValue(3);
      } else if (update.getTagId() == 5) {
        ruin = (Integer)update.getValue(6);
      }
      if (ruin != null && ruin.intValue() == 1) {
        return true;
      }
    }
    return false;
  }
}
