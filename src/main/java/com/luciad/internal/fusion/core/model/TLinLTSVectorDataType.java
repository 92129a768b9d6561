package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for the vectorDataType table
 */
public class TLinLTSVectorDataType extends TLcdDataObject {

  /** Property for displayName column */
  public static final TLcdDataProperty DISPLAY_NAME_PROPERTY = TLinLTSDataTypes.VectorDataTypeType.getDeclaredProperties().get(0);
  /** Property for name column */
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.VectorDataTypeType.getDeclaredProperties().get(1);
  /** Property for vectorDataProperty column */
  public static final TLcdDataProperty VECTOR_DATA_PROPERTY_PROPERTY = TLinLTSDataTypes.VectorDataTypeType.getDeclaredProperties().get(2);


  /** Constructs a new vectorDataType object */
  public TLinLTSVectorDataType() {
    // Binds to the shared VectorDataTypeType, so the three property constants fetched by index
    // match this object.
    this( TLinLTSDataTypes.VectorDataTypeType );
  }

  /**
   * Constructs a new vectorDataType object.
   * @param aType the data type of the vectorDataType object.
   */
  public TLinLTSVectorDataType( TLcdDataType aType ) {
    // A custom type must declare displayName, name and vectorDataProperty at indices 0 to 2.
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

  /** Returns the value of the name column */
  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  /** Sets the value of the name column */
  public void setName( String aValue ) {
    setValue( NAME_PROPERTY, aValue );
  }

  /** Returns the value of the vectorDataProperty column */
  public List<TLinLTSVectorDataProperty> getVectorDataProperty() {
    // Unchecked cast of the stored list; there is no setter, so callers edit the returned list.
    return (List<TLinLTSVectorDataProperty>) getValue( VECTOR_DATA_PROPERTY_PROPERTY );
  }
}
