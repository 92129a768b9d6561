/*
 * Restricts the base wrapper codec to IdentifiedModelListWrapper objects carrying one fixed ID: a
 * wrapper is encoded only when its ID equals the codec's, and decoding rebuilds it with that same
 * ID through the base codec's createModelListWrapper hook.
 */
package com.luciad.internal.lucy.model;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.TLcdModelList;

/**
 * Codec for the IdentifiedModelListWrapper. Requires the nodeId to match for the object encoding.
 */
public final class IdentifiedModelListWrapperCodec extends TLinModelTreeNodeModelListWrapperCodec {

  private final String nodeId;

  public IdentifiedModelListWrapperCodec(String aUID, String aNodeID, String aPrefix) {
    // The base filter is null, which makes the base acceptance test reject everything, so
    // canEncodeObject must be overridden here.
    super(aUID, null, aPrefix);
    nodeId = aNodeID;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof IdentifiedModelListWrapper && ((IdentifiedModelListWrapper) aObject).getId().equals(nodeId);
  }

  @Override
  protected TLinModelTreeNodeModelListWrapper createModelListWrapper(TLcdModelList aModelList) {
    return new IdentifiedModelListWrapper(aModelList, nodeId);
  }
}
