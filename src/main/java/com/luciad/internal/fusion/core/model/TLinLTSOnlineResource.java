package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for TLinLTSOnlineResource complex type.
 *
 */
public class TLinLTSOnlineResource
    extends TLcdDataObject {

  /**
   * Binds to the online resource type, which declares link info first and linked object second.
   */
  public TLinLTSOnlineResource() {
    this(TLinLTSDataTypes.OnlineResourceType);
  }

  public TLinLTSOnlineResource(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the linkInfo property.
   *
   * @return possible object is
   * {@link Object }
   */
  public Object getLinkInfo() {
    // Untyped: any object may be stored, so callers must check its type before casting.
    return getValue(LINK_INFO_PROPERTY);
  }

  /**
   * Sets the value of the linkInfo property.
   *
   * @param aValue allowed object is
   *               {@link Object }
   */
  public void setLinkInfo(Object aValue) {
    setValue(LINK_INFO_PROPERTY, aValue);
  }

  /**
   * Gets the value of the linkedObject property.
   *
   * @return possible object is
   * {@link Object }
   */
  public Object getLinkedObject() {
    // Untyped as well; returns whatever was last set, or null.
    return getValue(LINKED_OBJECT_PROPERTY);
  }

  /**
   * Sets the value of the linkedObject property.
   *
   * @param aValue allowed object is
   *               {@link Object }
   */
  public void setLinkedObject(Object aValue) {
    setValue(LINKED_OBJECT_PROPERTY, aValue);
  }

  /**
   * The data property representing the link-info property.
   */
  public static final TLcdDataProperty LINK_INFO_PROPERTY = TLinLTSDataTypes.OnlineResourceType.getDeclaredProperties().get(0);
  /**
   * The data property representing the linked-object property.
   */
  public static final TLcdDataProperty LINKED_OBJECT_PROPERTY = TLinLTSDataTypes.OnlineResourceType.getDeclaredProperties().get(1);
}
