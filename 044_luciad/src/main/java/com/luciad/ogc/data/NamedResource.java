/*
 * Data object with a name and a URI, stored as properties of the type passed in, which defaults to
 * OwsDataModel.domainMetadataType.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.net.URI;

public class NamedResource extends TLcdDataObject {

  /**
   * Both properties are chosen by position, so reordering the properties of domainMetadataType
   * changes which values these accessors read.
   */
  public static final TLcdDataProperty NAME_PROPERTY = (TLcdDataProperty) OwsDataModel.domainMetadataType.getProperties().get(0);
  public static final TLcdDataProperty URI_PROPERTY = (TLcdDataProperty) OwsDataModel.domainMetadataType.getDeclaredProperties().get(0);

  public NamedResource() {
    this(OwsDataModel.domainMetadataType);
  }

  public NamedResource(final TLcdDataType aType) {
    super(aType);
  }

  public String getName() {
    return (String)getValue(NAME_PROPERTY);
  }

  public void setName(String aName) {
    setValue(NAME_PROPERTY, aName);
  }

  public URI getUri() {
    return (URI)getValue(URI_PROPERTY);
  }

  public void setUri(URI aUri) {
    setValue(URI_PROPERTY, aUri);
  }
}
