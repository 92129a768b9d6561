package com.luciad.internal.lucy.model;

import com.luciad.model.TLcdModelList;

/**
 * A TLinModelTreeNodeModelListWrapper that is identifiable
 * through a user-specified ID string.
 */
public final class IdentifiedModelListWrapper extends TLinModelTreeNodeModelListWrapper {
  private final String nodeId;

  /**
   * The id is used by IdentifiedModelListWrapperCodec to pick which wrapper it encodes.
   */
  public IdentifiedModelListWrapper(TLcdModelList aModel, String aId) {
    super(aModel);
    nodeId = aId;
  }

  public String getId() {
    return nodeId;
  }
}
