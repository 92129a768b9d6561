package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for TLinLTSMetadata complex type.
 *
 */
public class TLinLTSMetadata
    extends TLcdDataObject {

  /**
   * Binds to the metadata type whose first declared property is the resource metadata list.
   */
  public TLinLTSMetadata() {
    this(TLinLTSDataTypes.Metadata);
  }

  public TLinLTSMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the resourceMetadata property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getResourceMetadata().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSResourceMetadata }
   */
  public List<TLinLTSResourceMetadata> getResourceMetadata() {
    // The cast is unchecked; the list is the live one held by the object, so adding to it changes
    // this metadata directly, and there is no setter.
    return (List<TLinLTSResourceMetadata>) getValue(RESOURCE_METADATA_PROPERTY);
  }

  /**
   * The data property representing the {@link List<TLinLTSResourceMetadata> resourceMetadata} property.
   */
  public static final TLcdDataProperty RESOURCE_METADATA_PROPERTY = TLinLTSDataTypes.Metadata.getDeclaredProperties().get(0);
}
