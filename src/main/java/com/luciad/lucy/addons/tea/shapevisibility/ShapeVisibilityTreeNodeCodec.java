package com.luciad.lucy.addons.tea.shapevisibility;

import com.luciad.internal.lucy.addons.tea.shapevisibility.ShapeVisibilityModels;
import com.luciad.internal.lucy.workspace.AbstractModelTreeNodeCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Extension of {@link AbstractModelTreeNodeCodec} specific to the Shape
 * Visibility format. This codec recognizes and restores nodes that group together
 * the application's internal shape visibility models.
 *
 */
final class ShapeVisibilityTreeNodeCodec extends AbstractModelTreeNodeCodec {

  ShapeVisibilityTreeNodeCodec(String aUID, String aPrefix) {
    // The intersection cast makes the method reference implement Serializable as well as
    // ILcdFilter.
    super(aUID, (ILcdFilter<ILcdModelTreeNode> & Serializable) ShapeVisibilityModels::isObservationNode, aPrefix);
  }

  @Override
  protected void encodeNodeProperties(ALcyWorkspaceCodec aWriteContext, ILcdModelTreeNode aGroupModel, ALcyProperties aData) throws IOException {
    //no specific properties saved
  }

  @Override
  protected ILcdModelTreeNode createModelTreeNode(ALcyWorkspaceCodec aReadContext, ALcyProperties aData) {
    // A restored node is always a fresh observation node from the factory.
    return ShapeVisibilityModels.createObservationNode();
  }
}
