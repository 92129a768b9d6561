/*
 * Workspace codec that encodes only IdentifiedModelNode objects whose id equals this codec's id.
 * Decoded lists are wrapped with that same id, so a decoded node passes the same check. The parent
 * gets a null filter, and the override replaces it.
 */
package com.luciad.internal.lucy.boundedmodel;

import com.luciad.model.TLcdModelList;

public final class IdentifiedModelListCodec extends ModelListCodec {

  private final String id;

  public IdentifiedModelListCodec(String aUID, String aIdentifier, String aPrefix) {
    super(aUID, null, aPrefix);
    id = aIdentifier;
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObject1) {
    return aObject instanceof IdentifiedModelNode && ((IdentifiedModelNode) aObject).getId().equals(id);
  }

  @Override
  protected ModelNodeWrapper createModelNode(TLcdModelList aModel) {
    return new IdentifiedModelNode(aModel, id);
  }
}
