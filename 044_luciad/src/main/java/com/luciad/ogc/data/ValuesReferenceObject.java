/*
 * Data object holding a name string and a URI under two properties of
 * OwsDataModel.valuesReferenceType.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

public class ValuesReferenceObject extends TLcdDataObject {


  /**
   * Taken from all properties of the type, inherited ones included, while uri is the first
   * property the type itself declares, so both use index 0 of different lists.
   */
  public static final TLcdDataProperty name =
          OwsDataModel.valuesReferenceType.getProperties().get(0);

  public static final TLcdDataProperty uri =
          OwsDataModel.valuesReferenceType.getDeclaredProperties().get(0);

  public ValuesReferenceObject() {
    this(OwsDataModel.valuesReferenceType);
  }

  public ValuesReferenceObject( TLcdDataType aType ) {
    super(aType);
  }

  public String getName() {
    return (String)getValue(name);
  }

  public void setName( String aValue ) {
    setValue(name, aValue);
  }

  public URI getUri() {
    return (URI)getValue(uri);
  }

  public void setUri( URI aValue ) {
    setValue(uri, aValue);
  }
}
