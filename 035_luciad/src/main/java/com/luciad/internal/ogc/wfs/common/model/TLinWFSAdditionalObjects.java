/*
 * Data object that wraps one nested ILcdDataObject, a simple feature collection, stored under the
 * first declared property of the additionalObjects type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWFSAdditionalObjects extends TLcdDataObject {

  public TLinWFSAdditionalObjects () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.additionalObjects );
  }

  public TLinWFSAdditionalObjects ( TLcdDataType aType ) {
    super( aType );
  }
  /**
   * Unlike the package-private per-instance property fields in most sibling classes, this one is
   * public, static and final. It is resolved once at class initialization, so other code can
   * address the property directly.
   */
  public static final TLcdDataProperty VALUE_COLLECTION_SIMPLE_FEATURE_COLLECTION_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.additionalObjects.getDeclaredProperties().get( 0 );

  public ILcdDataObject getValueCollection_SimpleFeatureCollection() {
    return (ILcdDataObject) getValue( VALUE_COLLECTION_SIMPLE_FEATURE_COLLECTION_PROPERTY );
  }

  public void setValueCollection_SimpleFeatureCollection( ILcdDataObject aValue ) {
    setValue( VALUE_COLLECTION_SIMPLE_FEATURE_COLLECTION_PROPERTY, aValue );
  }

}
