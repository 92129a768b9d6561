/*
 * Wraps an online resource data object with two declared properties, link info and a linked
 * object, both typed only as Object. Values pass through getValue and setValue unchanged.
 */
package com.luciad.internal.fusion.core.xml;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSOnlineResource extends TLcdDataObject {

  public static final TLcdDataProperty LINK_INFO_PROPERTY = TLinLTSDataTypes.OnlineResourceType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty LINKED_OBJECT_PROPERTY = TLinLTSDataTypes.OnlineResourceType.getDeclaredProperties().get(1);

  public TLinLTSOnlineResource() {
    this(TLinLTSDataTypes.OnlineResourceType);
  }

  public TLinLTSOnlineResource(TLcdDataType aType) {
    super(aType);
  }

  /**
   * No cast is made, so callers must check the runtime type of what they get back.
   */
  public Object getLinkInfo() {
    return getValue(LINK_INFO_PROPERTY);
  }

  public void setLinkInfo(Object aValue) {
    setValue(LINK_INFO_PROPERTY, aValue);
  }

  public Object getLinkedObject() {
    return getValue(LINKED_OBJECT_PROPERTY);
  }

  public void setLinkedObject(Object aValue) {
    setValue(LINKED_OBJECT_PROPERTY, aValue);
  }

}
