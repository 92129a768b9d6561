/*
 * Data object that carries one nested ILcdDataObject, a simple feature collection, under the first
 * declared property of the additionalValues type. It has the same shape as the additional objects
 * wrapper but is bound to a different type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWFSAdditionalValues extends TLcdDataObject {

  public TLinWFSAdditionalValues () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.additionalValues );
  }

  public TLinWFSAdditionalValues ( TLcdDataType aType ) {
    super( aType );
  }
  /**
   * Public, static and final, so it is resolved once when the class initializes and other code can
   * reference it without an instance. This differs from the package-private instance fields used
   * in most sibling classes.
   */
  public static final TLcdDataProperty VALUE_COLLECTION_SIMPLE_FEATURE_COLLECTION_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.additionalValues.getDeclaredProperties().get( 0 );

  public ILcdDataObject getValueCollection_SimpleFeatureCollection() {
    return (ILcdDataObject) getValue( VALUE_COLLECTION_SIMPLE_FEATURE_COLLECTION_PROPERTY );
  }

  public void setValueCollection_SimpleFeatureCollection( ILcdDataObject aValue ) {
    setValue( VALUE_COLLECTION_SIMPLE_FEATURE_COLLECTION_PROPERTY, aValue );
  }

}
