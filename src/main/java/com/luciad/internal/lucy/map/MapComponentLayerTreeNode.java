package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.model.TLcdModelList;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYView;

import java.lang.ref.WeakReference;

/**
 * Tree node that carries a component, a model, a synchronized flag and a weakly held view, tagged
 * with NODE_TYPE.
 */
public class MapComponentLayerTreeNode extends LayerTreeNode {

  /**
   * Node type key of map component layer tree nodes
   */
  public static final String NODE_TYPE = "TLcyMapComponentLayerTreeNode";

  private ILcdGXYLayerList fComponent;
  /**
   * The view is held weakly, so this node alone does not keep a view in memory; getView returns
   * null once it is collected.
   */
  private WeakReference<ILcdGXYView> fViewRef;
  private boolean fSynchronized = false;

  /**
   * Creates a map component layer tree node.
   *
   * @param aLabel The label.
   */
  public MapComponentLayerTreeNode(String aLabel) {
    // The cast selects the (String, ILcdGXYLayerList) overload, which a bare null would make ambiguous with the
    // (String, ILcdModel) overload.
    this(aLabel, (ILcdGXYLayerList) null);
  }

  /**
   * Creates a map component layer tree node.
   *
   * @param aLabel     The label.
   * @param aComponent The component.
   * @param aModel     The model.
   */
  public MapComponentLayerTreeNode(String aLabel, ILcdGXYLayerList aComponent, ILcdModel aModel) {
    super(aLabel, NODE_TYPE);
    fComponent = aComponent;
    setModel(aModel);
  }

  /**
   * Creates a map component layer tree node.
   *
   * @param aLabel The label.
   * @param aModel The model.
   */
  public MapComponentLayerTreeNode(String aLabel, ILcdModel aModel) {
    this(aLabel, null, aModel);
  }

  /**
   * Creates a map component layer tree node.
   *
   * @param aLabel     The label.
   * @param aComponent The component.
   */
  public MapComponentLayerTreeNode(String aLabel, ILcdGXYLayerList aComponent) {
    // Without an explicit model, the node gets a fresh wrapped model list, so every such node owns its
    // own model instance.
    this(aLabel, aComponent, new TLinModelTreeNodeModelListWrapper(new TLcdModelList()));
  }

  /**
   * Sets the component.
   *
   * @param aComponent the component.
   */
  public void setLayerList(ILcdGXYLayerList aComponent) {
    fComponent = aComponent;
  }

  /**
   * Returns the component.
   *
   * @return the component
   */
  public ILcdGXYLayerList getLayerList() {
    return fComponent;
  }

  /**
   * Returns whether this is synchronized.
   *
   * @return whether it is synchronized.
   */
  public boolean isSynchronized() {
    return fSynchronized;
  }

  /**
   * @param aSynchronized whether it is synchronized.
   */
  public void setSynchronized(boolean aSynchronized) {
    fSynchronized = aSynchronized;
  }

  /**
   * @param aView The view.
   */
  public void setView(ILcdGXYView aView) {
    // Each call replaces the reference; passing null stores a reference whose get() yields null.
    fViewRef = new WeakReference<ILcdGXYView>(aView);
  }

  /**
   * @return the view
   */
  public ILcdGXYView getView() {
    // May return null once the view has been garbage collected.
    return fViewRef != null ? fViewRef.get() : null;
  }

}
