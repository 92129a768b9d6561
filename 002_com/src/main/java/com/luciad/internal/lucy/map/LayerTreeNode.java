package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.boundedmodel.ModelNodeWrapper;
import com.luciad.internal.lucy.layer.DomainObjectWrapper;
import com.luciad.internal.lucy.layer.ModelHolder;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.model.DefaultModel;
import com.luciad.view.gxy.GXYLayerTreeNode;

/**
 * A layer group backed by an empty wrapped DefaultModel, with an ID that can be changed after
 * construction.
 */
public class LayerTreeNode extends GXYLayerTreeNode implements DomainObjectLayer {
  private String id;
  private ModelHolder controller = new ModelHolder();

  public LayerTreeNode(String aName, String aID) {
    super(aName);
    id = aID;
    setModel(new ModelNodeWrapper(new DefaultModel()));
  }

  public String getID() {
    return id;
  }

  public void setID(String aID) {
    id = aID;
  }

  @Override
  public DomainObjectWrapper getDomainObjectWrapper() {
    return controller.getDelegate();
  }

  @Override
  public ILcyLayerStyle getStyleSource() {
    // The style source is the same object as the domain object wrapper.
    return getDomainObjectWrapper();
  }
}
