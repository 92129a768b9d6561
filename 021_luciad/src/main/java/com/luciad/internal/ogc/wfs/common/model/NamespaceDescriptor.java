/*
 * Data object over the list item type that holds a URI, localized titles and a list of qualified
 * XML names, bound to the first three properties that type declares.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.net.URI;
import java.util.List;

import javax.xml.namespace.QName;

public class NamespaceDescriptor extends TLcdDataObject {

  TLcdDataProperty uri;
  TLcdDataProperty titles;
  TLcdDataProperty qualifiedNames;

  public NamespaceDescriptor() {
    this(SchemaTypes.LIST_ITEM_TYPE);
  }

  public NamespaceDescriptor(TLcdDataType aDataType) {
    super(aDataType);
    // Binding is by declared position 0, 1 and 2 of the list item type, not by name, and does not
    // use the type passed to the constructor.
    uri = SchemaTypes.LIST_ITEM_TYPE.getDeclaredProperties().get(0);
    titles = SchemaTypes.LIST_ITEM_TYPE.getDeclaredProperties().get(1);
    qualifiedNames = SchemaTypes.LIST_ITEM_TYPE.getDeclaredProperties().get(2);
  }


  public URI getUri(){
    return ((URI) getValue(uri));
  }

  public void setUri(URI aUri){
    setValue(uri, aUri);
  }


  @SuppressWarnings("unchecked")
  public List<LocalizedString> getTitles(){
    return (List<LocalizedString>) getValue(titles);
  }


  @SuppressWarnings("unchecked")
  public List<QName> getQualifiedNames(){
    // Elements are cast to QName without a check.
    return (List<QName>) getValue(qualifiedNames);
  }

}
