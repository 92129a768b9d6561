package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object for the vectorDataProperty table
 */
public class TLinLTSVectorDataProperty extends TLcdDataObject {

  /** Property for displayName column */
  public static final TLcdDataProperty DISPLAY_NAME_PROPERTY = TLinLTSDataTypes.VectorDataProperty.getDeclaredProperties().get(0);
  /** Property for name column */
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.VectorDataProperty.getDeclaredProperties().get(1);
  /** Property for nullable column */
  public static final TLcdDataProperty NULLABLE_PROPERTY = TLinLTSDataTypes.VectorDataProperty.getDeclaredProperties().get(2);
  /** Property for type column */
  public static final TLcdDataProperty TYPE_PROPERTY = TLinLTSDataTypes.VectorDataProperty.getDeclaredProperties().get(3);


  /** Constructs a new vectorDataProperty object */
  public TLinLTSVectorDataProperty() {
    // Binds to the shared VectorDataProperty type, so the index-based property constants apply to
    // this object.
    this( TLinLTSDataTypes.VectorDataProperty );
  }

  /**
   * Constructs a new vectorDataProperty object.
   * @param aType the data type of the vectorDataProperty object.
   */
  public TLinLTSVectorDataProperty( TLcdDataType aType ) {
    // Any other type must keep displayName, name, nullable and type at indices 0 to 3, or the
    // getters read the wrong property.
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

  /** Returns the value of the nullable column */
  public Boolean getNullable() {
    // Returns a boxed Boolean, so an unset value is null rather than false; unboxing it directly
    // throws a NullPointerException.
    return (Boolean) getValue( NULLABLE_PROPERTY );
  }

  /** Sets the value of the nullable column */
  public void setNullable( Boolean aValue ) {
    setValue( NULLABLE_PROPERTY, aValue );
  }

  /** Returns the value of the type column */
  public String getType() {
    return (String) getValue( TYPE_PROPERTY );
  }

  /** Sets the value of the type column */
  public void setType( String aValue ) {
    setValue( TYPE_PROPERTY, aValue );
  }
}
