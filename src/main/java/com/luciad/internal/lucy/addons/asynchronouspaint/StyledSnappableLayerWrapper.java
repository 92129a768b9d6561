package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.lucy.map.StyleSourceHolder;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.Snappable;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.state.InteractionPolicy;
import com.luciad.view.gxy.state.LayerStateHandler;

import java.beans.PropertyChangeEvent;

/**
 * Represents a combination of the snapping functionality and a {@link SnappingTreeLayerBase}.
 */
public class SnappingTreeModelLayer extends SnappingTreeLayerBase implements StyleSourceHolder {

  private LayerItemMapper map;
  private SnapModel snappingModel;
  private LayerStateHandler thisListener;
  private LayerStateHandler modelListener;

  public SnappingTreeModelLayer(Snappable aModel, InteractionPolicy aInteractionPol, LayerItemMapper aMap) {
    super(aModel, aInteractionPol);
    map = aMap;
    // The cast requires the snappable model to be a GXYLayer; otherwise ClassCastException is
    // thrown after super() has already run.
    initSnapping((ILcdGXYLayer) aModel);
  }

  /**
   * Creates a new snapping-enabled tree layer with the given model and mapping.
   *
   * @param aModel A snappable model.
   * @param aMap   The mapping between layers and their snapping models.
   */
  public SnappingTreeModelLayer(Snappable aModel, LayerItemMapper aMap) {
    super(aModel);
    map = aMap;
    initSnapping((ILcdGXYLayer) aModel);
  }

  /**
   * Runs after super(), so the inherited handlers already exist. With no mapper item,
   * snappingModel stays null and the inherited handlers are used unchanged.
   */
  private void initSnapping(ILcdGXYLayer aLayer) {
    // The snapping set-up in this class is pretty much identical to the one in SnappingLayerTreeBase.
    // IMPORTANT: when fixing issues, please copy the fixes over to SnappingLayerTreeBase
    if (map.hasItem(aLayer)) {
      ILcyLayerStyle lStyleSource = map.getItem(aLayer);
      // We create a copy of the source model.
      snappingModel = new SnapModel((ILcyLayerStyle) lStyleSource.clone());

      // The layer side (false) ignores changes caused by its own restore. The model side (true)
      // wraps the source layer and keeps listening.
      thisListener = new SnappingInteraction(this, super.getLayerStateHandler(), map, false);
      modelListener = new SnappingInteraction(aLayer, super.getModelStateHandler(), map, true);

      snappingModel.addChangeListener((ILcdChangeListener) thisListener); // relay model changes in the snapping model
      lStyleSource.addChangeListener((ILcdChangeListener) modelListener); // relay model changes in the source model
    } else {
      thisListener = super.getLayerStateHandler();
      modelListener = super.getModelStateHandler();
    }
  }

  /**
   * Returns the snapping model for this tree layer.
   *
   * @return the snapping model, or null if the wrapped layer has none.
   */
  @Override
  public ILcyLayerStyle getMap() {
    return snappingModel;
  }

  /**
   * Only valid when the mapper had an item for the layer; otherwise snappingModel is null and this
   * throws NullPointerException.
   */
  public void setSnappingModel(ILcyLayerStyle support) {
    snappingModel.setModel(support);
  }

  /**
   * Fires a new <code>PropertyChangeEvent</code> that reflects all
   * changes in the layer.
   *
   * @see #addPropertyChangeListener(java.beans.PropertyChangeListener)
   * @see PropertyChangeEvent
   */
  @Override
  public void invalidate() {
    this.firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }

  @Override
  public LayerStateHandler getLayerStateHandler() {
    // Returns the snapping handlers from initSnapping instead of the inherited ones they wrap.
    return thisListener;
  }

  @Override
  public LayerStateHandler getModelStateHandler() {
    return modelListener;
  }


}
