/*
 * Capabilities record whose only extra content is the components list of
 * OwsDataModel.manifestType.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class ManifestObject extends Capabilities {


  public static final TLcdDataProperty components =
          OwsDataModel.manifestType.getDeclaredProperties().get(0);

  public ManifestObject() {
    this(OwsDataModel.manifestType);
  }

  public ManifestObject( TLcdDataType aType ) {
    super(aType);
  }

  /**
   * No setter exists; the stored value is cast unchecked to a list of ReferenceGroupObject.
   */
  public List<ReferenceGroupObject> getComponents() {
    return (List<ReferenceGroupObject>)getValue(components);
  }
}
