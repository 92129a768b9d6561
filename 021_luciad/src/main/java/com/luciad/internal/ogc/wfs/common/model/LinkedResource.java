/*
 * Describes a named resource with a URI and a list of links, backed by insertType and extending
 * BaseIdentifiedObject. Its three handles are bound by position 0 to 2, and the links list has
 * only a getter.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;
import java.util.List;

public class LinkedResource extends BaseIdentifiedObject {

  TLcdDataProperty resourceName = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.insertType.getDeclaredProperties().get(0);
  TLcdDataProperty uri = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.insertType.getDeclaredProperties().get(1);
  TLcdDataProperty links = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.insertType.getDeclaredProperties().get(2);

  public LinkedResource() {
    this(com.luciad.internal.ogc.wfs.common.xml.SchemaTypes.insertType);
  }

  public LinkedResource(TLcdDataType aType) {
    super(aType);
  }

  public String getResourceName() {
    return (String) getValue(resourceName);
  }

  /**
   * The name is stored as a plain String, not a QName, even though the parameter name suggests a
   * qualified name.
   */
  public void setResourceName(String aQName) {
    setValue(resourceName, aQName);
  }

  public URI getUri() {
    return (URI) getValue(uri);
  }

  public void setUri(URI aURI) {
    setValue(uri, aURI);
  }

  /**
   * The list is reached only through this getter; its elements are untyped, so callers decide how
   * to treat each link.
   */
  public List<Object> getLinks() {
    //noinspection unchecked
    return (List<Object>) getValue(links);
  }

}
