package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.map.IdentifiedLayerTreeNode;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.model.ILcdModel;

public class StyledModelNode extends IdentifiedLayerTreeNode implements StyledGLLayer {
  /**
   * Each node gets its own style holder, so styles are never shared between nodes.
   */
  private StyleHolder styleHolder = new StyleHolder();

  /**
   * Creates a new node with the given ID and sets the given model on it.
   *
   * @param aModel The model of this node.
   */
  public StyledModelNode(ILcdModel aModel, String aID) {
    // The ID is set through the superclass before the model is attached.
    this(aID);
    setModel(aModel);
  }

  public StyledModelNode(String aID) {
    super(aID);
  }

  @Override
  public PropertiesLayerStyle getStyle() {
    return styleHolder.getStyle();
  }


}
