package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for the vectorEnumerationType table
 */
public class TLinLTSVectorEnumerationType extends TLcdDataObject {

  /** Property for baseType column */
  public static final TLcdDataProperty BASE_TYPE_PROPERTY = TLinLTSDataTypes.VectorEnumerationType.getDeclaredProperties().get(0);
  /** Property for displayName column */
  public static final TLcdDataProperty DISPLAY_NAME_PROPERTY = TLinLTSDataTypes.VectorEnumerationType.getDeclaredProperties().get(1);
  /** Property for name column */
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.VectorEnumerationType.getDeclaredProperties().get(2);
  /** Property for vectorEnumeration column */
  public static final TLcdDataProperty VECTOR_ENUMERATION_PROPERTY = TLinLTSDataTypes.VectorEnumerationType.getDeclaredProperties().get(3);


  /** Constructs a new vectorEnumerationType object */
  public TLinLTSVectorEnumerationType() {
    // Binds to the shared VectorEnumerationType, so the four indexed property constants apply to
    // this object.
    this( TLinLTSDataTypes.VectorEnumerationType );
  }

  /**
   * Constructs a new vectorEnumerationType object.
   * @param aType the data type of the vectorEnumerationType object.
   */
  public TLinLTSVectorEnumerationType( TLcdDataType aType ) {
    // Unlike the sibling types, baseType is at index 0 here, so a custom type must follow that
    // order.
    super( aType );
  }

  /** Returns the value of the baseType column */
  public String getBaseType() {
    return (String) getValue( BASE_TYPE_PROPERTY );
  }

  /** Sets the value of the baseType column */
  public void setBaseType( String aValue ) {
    setValue( BASE_TYPE_PROPERTY, aValue );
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

  /** Returns the value of the vectorEnumeration column */
  public List<TLinLTSVectorEnumeration> getVectorEnumeration() {
    // Unchecked cast of the stored list; there is no setter, so callers change the list itself.
    return (List<TLinLTSVectorEnumeration>) getValue( VECTOR_ENUMERATION_PROPERTY );
  }
}
