/*
 * OpenGL layer tree node that keeps its own string ID and exposes the style of a StyleHolder it
 * creates.
 */
package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.view.opengl.TLcdGLLayerTreeNode;

public class StyledLayerTreeNode extends TLcdGLLayerTreeNode implements StyledGLLayer {

  private String layerId;
  /**
   * Each node has its own holder, so getStyle answers from that node's holder.
   */
  private StyleHolder styleHolder = new StyleHolder();

  public StyledLayerTreeNode(String aID) {
    setID(aID);
  }

  public StyledLayerTreeNode(String aLabel, String aID) {
    setLabel(aLabel);
    setID(aID);
  }

  public String getID() {
    return layerId;
  }

  public void setID(String aID) {
    layerId = aID;
  }

  @Override
  public PropertiesLayerStyle getStyle() {
    return styleHolder.getStyle();
  }
}
