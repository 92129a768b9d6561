package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Data object for the vectorDataModel table
 */
public class TLinLTSVectorDataModel extends TLcdDataObject {

  /** Property for displayName column */
  public static final TLcdDataProperty DISPLAY_NAME_PROPERTY = TLinLTSDataTypes.VectorDataModelType.getDeclaredProperties().get(0);
  /** Property for name column */
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.VectorDataModelType.getDeclaredProperties().get(1);
  /** Property for vectorEnumerationType column */
  public static final TLcdDataProperty VECTOR_ENUMERATION_TYPE_PROPERTY = TLinLTSDataTypes.VectorDataModelType.getDeclaredProperties().get(2);
  /** Property for vectorDataType column */
  public static final TLcdDataProperty VECTOR_DATA_TYPE_PROPERTY = TLinLTSDataTypes.VectorDataModelType.getDeclaredProperties().get(3);


  /** Constructs a new vectorDataModel object */
  public TLinLTSVectorDataModel() {
    // The no-argument constructor always binds to the shared VectorDataModelType, so the static
    // property constants above match this object's type.
    this( TLinLTSDataTypes.VectorDataModelType );
  }

  /**
   * Constructs a new vectorDataModel object.
   * @param aType the data type of the vectorDataModel object.
   */
  public TLinLTSVectorDataModel( TLcdDataType aType ) {
    // A type passed here must declare its properties in the same order as VectorDataModelType,
    // because the property constants are looked up by index 0 to 3.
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

  /** Returns the value of the vectorEnumerationType column */
  public List<TLinLTSVectorEnumerationType> getVectorEnumerationType() {
    // Unchecked cast: the list holds whatever the data type stores for this property, and there is
    // no setter, so callers change the list itself.
    return (List<TLinLTSVectorEnumerationType>) getValue( VECTOR_ENUMERATION_TYPE_PROPERTY );
  }

  /** Returns the value of the vectorDataType column */
  public List<TLinLTSVectorDataType> getVectorDataType() {
    // Unchecked cast of the stored list, with no setter, like getVectorEnumerationType.
    return (List<TLinLTSVectorDataType>) getValue( VECTOR_DATA_TYPE_PROPERTY );
  }
}
