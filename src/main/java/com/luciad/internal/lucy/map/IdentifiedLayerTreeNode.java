/*
 * A TLcdGLLayerTreeNode that carries a string identifier, read through getID and replaceable
 * through setID; the constructor that takes a model stores the identifier before calling setModel.
 */
package com.luciad.internal.lucy.map;

import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.TLcdGLLayerTreeNode;

/**
 * Simple identifiable TLcdGLLayerTreeNode implementation.
 */
public class IdentifiedLayerTreeNode extends TLcdGLLayerTreeNode {

  private String layerId = null;

  public IdentifiedLayerTreeNode(String aID) {
    layerId = aID;
  }

  public IdentifiedLayerTreeNode(ILcdModel aModel, String aID) {
    layerId = aID;
    setModel(aModel);
  }

  public String getID() {
    return layerId;
  }

  public void setID(String aID) {
    layerId = aID;
  }
}
