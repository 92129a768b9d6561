package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for the vectorEnumeration table
 */
public class TLinLTSVectorEnumeration extends TLcdDataObject {

  /** Property for displayName column */
  public static final TLcdDataProperty DISPLAY_NAME_PROPERTY = TLinLTSDataTypes.VectorEnumeration.getDeclaredProperties().get(0);
  /** Property for value column */
  public static final TLcdDataProperty VALUE_PROPERTY = TLinLTSDataTypes.VectorEnumeration.getDeclaredProperties().get(1);


  /** Constructs a new vectorEnumeration object */
  public TLinLTSVectorEnumeration() {
    // Binds to the shared VectorEnumeration type, so the two indexed property constants apply.
    this( TLinLTSDataTypes.VectorEnumeration );
  }

  /**
   * Constructs a new vectorEnumeration object.
   * @param aType the data type of the vectorEnumeration object.
   */
  public TLinLTSVectorEnumeration( TLcdDataType aType ) {
    super( aType );
  }

  /** Returns the value of the displayName column */
  public String getDisplayName() {
    return (String) getValue( DISPLAY_NAME_PROPERTY );
  }

  /** Sets the value of the displayName column */
  public void setDisplayName( String aValue ) {
    setValue( DISPLAY_NAME_PROPERTY, aValue );
  }

  /** Returns the value of the value column */
  public String getValue() {
    // Overloads the inherited getValue(TLcdDataProperty); the no-argument form reads only the
    // value column.
    return (String) getValue( VALUE_PROPERTY );
  }

  /** Sets the value of the value column */
  public void setValue( String aValue ) {
    // Overloads the inherited setValue(property, value); the one-argument form writes only the
    // value column.
    setValue( VALUE_PROPERTY, aValue );
  }
}
