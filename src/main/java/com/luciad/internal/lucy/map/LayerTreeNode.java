package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.PropertiesStyledLayer;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.model.TLcdModelList;
import com.luciad.view.gxy.TLcdGXYLayerTreeNode;

/**
 * A layer group backed by an empty wrapped TLcdModelList, with an ID that can be changed after
 * construction.
 */
public class LayerTreeNode extends TLcdGXYLayerTreeNode implements PropertiesStyledLayer {
  private String id;
  private StyleHolder controller = new StyleHolder();

  public LayerTreeNode(String aName, String aID) {
    super(aName);
    id = aID;
    setModel(new TLinModelTreeNodeModelListWrapper(new TLcdModelList()));
  }

  public String getID() {
    return id;
  }

  public void setID(String aID) {
    id = aID;
  }

  @Override
  public PropertiesLayerStyle getStyle() {
    return controller.getStyle();
  }

  public ILcyLayerStyle getStyleSource() {
    // The style source is the same object as the style.
    return getStyle();
  }
}
