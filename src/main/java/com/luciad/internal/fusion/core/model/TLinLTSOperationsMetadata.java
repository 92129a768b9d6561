package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for TLinLTSOperationsMetadata complex type.
 *
 */
public class TLinLTSOperationsMetadata
    extends TLcdDataObject {

  /**
   * Binds to the operations metadata type, which declares the operation list first.
   */
  public TLinLTSOperationsMetadata() {
    this(TLinLTSDataTypes.OperationsMetadataType);
  }

  public TLinLTSOperationsMetadata(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Gets the value of the operation property.
   *
   * <p>This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present. For example, to add a new item.
   *
   * <pre>
   *    getOperation().add(newItem);
   * </pre>
   *
   *
   * Objects of the following type(s) are allowed in the list
   * {@link TLinLTSOperation }
   */
  public List<TLinLTSOperation> getOperation() {
    // Unchecked cast; the returned list is live, so additions are kept in this object.
    return (List<TLinLTSOperation>) getValue(OPERATION_PROPERTY);
  }

  /**
   * The data property representing the {@link List<TLinLTSOperation> operation} property.
   */
  public static final TLcdDataProperty OPERATION_PROPERTY = TLinLTSDataTypes.OperationsMetadataType.getDeclaredProperties().get(0);
}
