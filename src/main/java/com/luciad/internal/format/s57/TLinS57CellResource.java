package com.luciad.internal.format.s57;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.senc.SencDataModelTypes;

/**
 * S-57 cells resources represent data cells. These may either be specific resources, (referring to base / update
 * files) or the source for an encoded SENC file. Besides referring to these files, they may
 * contain the following information about the contents of the cell:
 * <ul>
 * <li>Checksum: if it is known, it is a checksum of the ISO8211 records. Note that this may be
 * the wrong checksum, so use with care.</li>
 * <li>Version info: resources may contain info about the current edition and update number.</li>
 * </ul>
 */
public class TLinS57CellResource extends TLcdDataObject implements Comparable<TLinS57CellResource> {

  /**
   * Indices must follow the declaration order of CELL_RESOURCE_TYPE's properties.
   */
  public static final TLcdDataProperty SOURCE_PROPERTY =
      SencDataModelTypes.CELL_RESOURCE_TYPE.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty EDITION_NUMBER_PROPERTY =
      SencDataModelTypes.CELL_RESOURCE_TYPE.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty UPDATE_NUMBER_PROPERTY =
      SencDataModelTypes.CELL_RESOURCE_TYPE.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty CHECKSUM_PROPERTY =
      SencDataModelTypes.CELL_RESOURCE_TYPE.getDeclaredProperties().get( 3 );

  /**
   * Edition and update default to -1 (unknown) and the checksum to null.
   */
  public TLinS57CellResource( String aSource ) {
    this( aSource, null );
  }

  public TLinS57CellResource( String aSource, String aChecksum ) {
    this( aSource, -1, -1, aChecksum );
  }

  public TLinS57CellResource( String aSource, int aEditionNumber, int aUpdateNumber, String aChecksum ) {
    super( SencDataModelTypes.CELL_RESOURCE_TYPE );
    setValue( SOURCE_PROPERTY, aSource );
    setEditionNumber( aEditionNumber );
    setUpdateNumber( aUpdateNumber );
    setChecksum( aChecksum );
  }

  public TLinS57CellResource( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Returns the source of the cell
   * @return the source of the cell
   */
  public String getSource() {
    return (String) getValue( SOURCE_PROPERTY );
  }

  /**
   * Returns the edition number of the source, or -1 when the edition number is unknown.
   * @return the edition number of the source, or -1 when the edition number is unknown.
   */
  public int getEditionNumber() {
    // -1 means unknown; 0 marks a cancelled cell, see isCancelled.
    return (Integer) getValue( EDITION_NUMBER_PROPERTY );
  }

  /**
   * Returns the update number of the source, or -1 when the update number is unknown
   * @return the update number of the source, or -1 when the update number is unknown
   */
  public int getUpdateNumber() {
    return (Integer) getValue( UPDATE_NUMBER_PROPERTY );
  }

  /**
   * Returns the checksum of this source or null when no checksum could be found
   * @return the checksum of this source or null when no checksum could be found
   */
  public String getChecksum() {
    return (String) getValue( CHECKSUM_PROPERTY );
  }

  /**
   * Sets the edition number of the source, or -1 when the edition number is unknown
   */
  public void setEditionNumber( int aEditionNumber ) {
    setValue( EDITION_NUMBER_PROPERTY, aEditionNumber );
  }

  /**
   * Sets the update number of the source, or -1 when the update number is unknown
   */
  public void setUpdateNumber( int aUpdateNumber ) {
    setValue( UPDATE_NUMBER_PROPERTY, aUpdateNumber );
  }

  /**
   * Sets the checksum of this source or null when no checksum has been determined
   */
  public void setChecksum( String aChecksum ) {
    setValue( CHECKSUM_PROPERTY, aChecksum );
  }

  /**
   * Returns true when both the edition number and the update number are present.
   * @return true when both the edition number and the update number are present.
   */
  public boolean hasVersionInfo() {
    // A resource that knows only its edition, with update -1, has no version info.
    return getEditionNumber() != -1 && getUpdateNumber() != -1;
  }

  /**
   * Returns true when the cell is cancelled through the use of an update that cancels the cell
   * @return true when the cell is cancelled
   */
  public boolean isCancelled() {
    return getEditionNumber() == 0;
  }

  /**
   * Compares this cell with another cell. When this cell has neither an edition nor an update number,
   * the simple update sequence is used for comparison. Otherwise the version info is used: cells that
   * are cancelled are regarded as greater than all others, then edition and update numbers are compared.
   * When the version info is equal and only one of the cells is a base cell, the base cell is regarded
   * as greater than the update cell.
   * @param aCell2 the cell compared to this cell.
   * @return an integer that is less than, greater than or equal to zero regarding whether this cell is
   * less than, greater than or equal to
   */
  @Override
  public int compareTo( TLinS57CellResource aCell2 ) {
    // If only this resource lacks version info, update sequences decide. If only the other lacks
    // it, its -1 values enter the numeric comparison below.
    String source = getSource();
    int editionNumber = getEditionNumber();
    int updateNumber = getUpdateNumber();

    // if this cell does not have version info
    if ( editionNumber == -1 && updateNumber == -1 ) {
      int sequence1 = TLinS57Util.getSimpleUpdateSequence(source);
      int sequence2 = TLinS57Util.getSimpleUpdateSequence( aCell2.getSource() );
      // Example: sequences 3 and 1 give 2, so this resource sorts after.
      return sequence1 - sequence2;
    }
    //handle cancelled cells
    if ( editionNumber == 0 && aCell2.getEditionNumber() != 0 ) {
      // A cancelled resource sorts after every resource that is not cancelled.
      return 1;
    }
    else if ( aCell2.getEditionNumber() == 0 && editionNumber != 0 ) {
      return -1;
    }

    //compare edition and update number
    if ( editionNumber != aCell2.getEditionNumber() ) {
      // Example: edition 3 against 2 gives 1; at equal editions, update 5 against 7 gives -2.
      return editionNumber - aCell2.getEditionNumber();
    }
    if ( updateNumber != aCell2.getUpdateNumber() ) {
      return updateNumber - aCell2.getUpdateNumber();
    }

    //base cells are newer then update cells with same edition / update numbers
    if (TLinS57Util.isBaseCell( source ) && !TLinS57Util.isBaseCell( aCell2.getSource() ) ) {
      return 1;
    }
    if (TLinS57Util.isBaseCell( aCell2.getSource() ) && !TLinS57Util.isBaseCell( source ) ) {
      return -1;
     }
    return 0;
  }
}
