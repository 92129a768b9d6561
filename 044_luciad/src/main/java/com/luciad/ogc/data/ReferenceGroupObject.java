/*
 * Capabilities record whose only extra content is the sources list of
 * OwsDataModel.referenceGroupType.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class ReferenceGroupObject extends Capabilities {

  public static final TLcdDataProperty sources =
          OwsDataModel.referenceGroupType.getDeclaredProperties().get(0);

  public ReferenceGroupObject() {
    this(OwsDataModel.referenceGroupType);
  }

  public ReferenceGroupObject( TLcdDataType aType ) {
    super(aType);
  }

  /**
   * Read-only accessor: the stored value is cast unchecked to a list of
   * AbstractReferenceBaseObject, with no matching setter.
   */
  public List<AbstractReferenceBaseObject> getSources() {
    return (List<AbstractReferenceBaseObject>)getValue(sources);
  }
}
