package com.luciad.format.s57;

import com.luciad.internal.format.iso8211.CompositeField;
import com.luciad.internal.format.iso8211.FieldRecord;
import com.luciad.internal.format.iso8211.Iso8211Reader;
import com.luciad.internal.format.s57.CellResourceResolver;
import com.luciad.internal.format.s57.S57FieldTags;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads base cell records through an Iso8211Reader and applies the update instructions found by
 * CellUpdateReader to each record as it is handed out.
 */
class UpdateReader implements Closeable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( UpdateReader.class.getName() );
  private static boolean DEBUG = false;

  // Update instruction constants.
  public static final int INSERT = 1;
  public static final int DELETE = 2;
  public static final int MODIFY = 3;

  private Iso8211Reader reader;

  private CellUpdateReader updateFileReader;
  private RecordUpdater updater;
  private ArrayList pendingRecords;
  private boolean skipping = false;
  private Vector updateRecords = new Vector();

  public UpdateReader( String aSourceName, CellResourceResolver aUpdateFileLocator, ILcdInputStreamFactory aInputStreamFactory ) throws IOException {
    this.reader = new Iso8211Reader( aSourceName, aInputStreamFactory, S57FieldTags.getDictionary() );
    this.pendingRecords = new ArrayList();

    this.updateFileReader = new CellUpdateReader( aSourceName, aUpdateFileLocator, aInputStreamFactory );
    this.updater = new RecordUpdater();
  }

  public int getOffset() {
    return reader.getOffset();
  }

  /**
   * This stays true while queued records remain, so callers still drain pending updates after the
   * base file ends.
   */
  public boolean hasMore() throws IOException {
    return ( pendingRecords.size() > 0 ) ||
           ( reader.hasMoreRecords() ) ||
           ( updateFileReader.hasRuinedUpdate() );
  }

  @Override
  public void close() throws IOException {
    reader.close();
  }

  public void reset() throws IOException {
    reader.skipRemainingFields();
  }

  /**
   * Base records come first. Records from pollRuinedUpdate are served only once the base file has
   * no more records.
   */
  public FieldRecord readRecord() throws IOException {
    while ( pendingRecords.size() == 0 && reader.hasMoreRecords() ) {
      FieldRecord record = reader.readRecord();
      int label = record.getTagId();
      // Identifier fields: look up the pending updates for this record
      if ( ( label == 5 ) || ( label == 9 ) ) {
        // The skipping flag persists until the next identifier field, so every later field of a
        // deleted record is dropped too.
        skipping = collectUpdates( record );
      }

      if ( !skipping ) {
        pendingRecords.add( record );
      }
    }
    while ( pendingRecords.size() == 0 && updateFileReader.hasRuinedUpdate() ) {
      CompositeField record = updateFileReader.pollRuinedUpdate();
      queueInsertRecord( record );
    }

    if ( pendingRecords.size() == 0 ) {
      // Nothing left: return an empty record.
      return new FieldRecord( 21, 1 );
    }
    FieldRecord record = (FieldRecord) pendingRecords.remove( 0 );

    // Here we deal with any information that is to be updated into the record and its subfields
    if ( updateRecords.size() > 0 ) {
      for ( int i = 0; i < updateRecords.size(); i++ ) {
        updater.applyUpdate( record, (CompositeField) updateRecords.get( i ) );
      }
    }
    return record;
  }

  private void queueInsertRecord( CompositeField aInsertRecord ) {
    Object rcid = aInsertRecord.getValue( 1 );

    if ( DEBUG ) {
      sLogger.debug( ">>> Inserting record [" + aInsertRecord.getTagId() + " / " + rcid + "]" );
    }
    boolean delete_insert = false;
    for ( int i = 0; i < aInsertRecord.getFieldCount(); i++ ) {
      FieldRecord insert_rec = aInsertRecord.getChild( i );
      int insert_label = insert_rec.getTagId();
      if ( DEBUG ) {
        sLogger.debug( "    " + insert_label );
      }
      if ( ( insert_label == 5 ) || ( insert_label == 9 ) ) {
        // This is the same deletion rule as in readRecord, applied to the fields of one queued
        // record.
        delete_insert = collectUpdates( insert_rec );
      }
      if ( !delete_insert ) {
        pendingRecords.add( insert_rec );
      }
    }
  }

  /**
   * Returns true when an update deletes the record, and the caller then drops that record's
   * fields.
   */
  private boolean collectUpdates( FieldRecord aRecordSFCT ) {
    updateRecords.clear();

    CompositeField nextupdate = updateFileReader.findUpdateFor( aRecordSFCT );

    while ( nextupdate != null ) {
      // See if there is a 'delete instruction' in any of the records. If so,
      // then both record and update-record are excluded.
      if ( nextupdate.getTagId() == 5 ) {
        Integer ruin = (Integer) nextupdate.getValue( 6 );
        if ( ruin != null ) {
          if ( ruin.intValue() == DELETE ) return true;
        } // if ruin
      }
      if ( nextupdate.getTagId() == 9 ) {
        Integer ruin = (Integer) nextupdate.getValue( 3 );
        if ( ruin != null ) {
          if ( ruin.intValue() == DELETE ) return true;
        } // if ruin
      }

      // Copy the update's value into the identifier field of the original record.
      if ( aRecordSFCT.getTagId() == 5 ) {
        // Changing the identifier field here means the next findUpdateFor call sees the new value.
        aRecordSFCT.setValue( 5, nextupdate.getValue( 5 ) );
      }
      if ( aRecordSFCT.getTagId() == 9 ) {
        aRecordSFCT.setValue( 2, nextupdate.getValue( 2 ) );
      }

      // If the update should now be applied, add it to the array which will later be used to
      // apply changes to the record records.
      updateRecords.add( nextupdate );

      nextupdate = updateFileReader.findUpdateFor( aRecordSFCT );
    }
    return false;
  }

}
