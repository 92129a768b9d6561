package com.luciad.internal.lucy.boundedmodel;

import com.luciad.model.TLcdModelList;

/**
 * Subclass of ModelNodeWrapper, which is tagged with an identifier,
 * so that an IdentifiedModelListCodec knows whether or not to encode/decode
 * the model.
 */
public final class IdentifiedModelNode extends ModelNodeWrapper {

  /**
   * Must be non-null for IdentifiedModelListCodec.canEncodeObject, which calls equals on it.
   */
  private final String id;

  /**
   * Creates an {@code A} that wraps the given delegate {@code ab}.
   *
   * @param aDelegate the delegate for this model
   * @param aId       the model id
   */
  public IdentifiedModelNode(TLcdModelList aDelegate, String aId) {
    super(aDelegate);
    id = aId;
  }

  /**
   * Returns the identifier for this model node.
   *
   * @return the identifier for this model node.
   */
  public String getId() {
    return id;
  }
}
