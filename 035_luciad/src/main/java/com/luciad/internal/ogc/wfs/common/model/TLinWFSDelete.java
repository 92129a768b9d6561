/*
 * Delete transaction action that adds a qualified feature type name and a TLcdOGCFilter to the
 * inherited handle. Both are stored as properties of the delete type.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.filter.model.TLcdOGCFilter;

import javax.xml.namespace.QName;

public class TLinWFSDelete extends TLinWFSAbstractTransactionAction {

  public TLinWFSDelete () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DeleteType );
  }

  public TLinWFSDelete ( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Java runs field initializers after super() returns. Both properties come from the delete type
   * at positions 0 and 1, which must match its declared order.
   */
  TLcdDataProperty TYPE_NAME_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DeleteType.getDeclaredProperties().get( 0 );
  TLcdDataProperty FILTER_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DeleteType.getDeclaredProperties().get( 1 );

  public QName getTypeName() {
    return (QName) getValue( TYPE_NAME_PROPERTY );
  }

  /**
   * Takes a QName so the namespace and the local part of the type name are kept together.
   */
  public void setTypeName( QName aValue ) {
    setValue( TYPE_NAME_PROPERTY, aValue );
  }

  public TLcdOGCFilter getFilter() {
    return (TLcdOGCFilter) getValue( FILTER_PROPERTY );
  }

  public void setFilter( TLcdOGCFilter aValue ) {
    setValue( FILTER_PROPERTY, aValue );
  }
}
