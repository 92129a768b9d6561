/*
 * CodeName that adds one location URI, stored under the first property declared by
 * OwsDataModel.nilValueType; the no-argument constructor binds to that type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

public class NilValueObject extends CodeName {


  public static final TLcdDataProperty location =
          OwsDataModel.nilValueType.getDeclaredProperties().get(0);

  public NilValueObject() {
    this(OwsDataModel.nilValueType);
  }

  public NilValueObject( TLcdDataType aType ) {
    super(aType);
  }

  public URI getLocation() {
    return (URI)getValue(location);
  }

  public void setLocation( URI aValue ) {
    setValue(location, aValue);
  }
}
