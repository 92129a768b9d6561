/*
 * ReferenceObject over OwsDataModel.serviceReferenceType that adds one untyped content value.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class ServiceReferenceObject extends ReferenceObject {

  public static final TLcdDataProperty content =
          OwsDataModel.serviceReferenceType.getDeclaredProperties().get(0);

  public ServiceReferenceObject() {
    this(OwsDataModel.serviceReferenceType);
  }

  public ServiceReferenceObject( TLcdDataType aType ) {
    super(aType);
  }

  /**
   * The value is stored and returned without a cast, so any object is accepted and callers must
   * check its type.
   */
  public Object getContent() {
    return getValue(content);
  }

  public void setContent( Object aValue ) {
    setValue(content, aValue);
  }
}
