package com.luciad.internal.lucy.addons.snapping;

import com.luciad.internal.lucy.map.StyleSourceHolder;
import com.luciad.lucy.map.LayerItemMapper;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.state.InteractionPolicy;
import com.luciad.view.gxy.state.LayerStateHandler;
import com.luciad.view.gxy.state.StateTrackingLayer;

import java.beans.PropertyChangeEvent;

/**
 * Represents a combination of the snapping functionality and the {@link StateTrackingLayer}.
 */
public class SnappingLayerTreeBase extends StateTrackingLayer implements StyleSourceHolder {

  private LayerItemMapper map;
  private SnapModel snappingModel;
  private LayerStateHandler thisListener;
  private LayerStateHandler modelListener;

  /**
   * Creates a new snapping-enabled tree layer with the given layer and mapping.
   *
   * @param aLayer A snappable {@link GXYLayer}.
   * @param aMap   The mapping between layers and their snapping models.
   */
  public SnappingLayerTreeBase(ILcdGXYLayer aLayer, LayerItemMapper aMap) {
    super(aLayer);
    map = aMap;
    initSnapping(aLayer);
  }

  /**
   * Creates a new snapping-enabled tree layer with the given layer, interaction policy and mapping.
   *
   * @param aLayer          A snappable {@link GXYLayer}.
   * @param aInteractionPol An interaction policy.
   * @param aMap            The mapping between layers and their snapping models.
   */
  public SnappingLayerTreeBase(ILcdGXYLayer aLayer, InteractionPolicy aInteractionPol, LayerItemMapper aMap) {
    super(aLayer, aInteractionPol);
    map = aMap;
    initSnapping(aLayer);
  }

  /**
   * Runs from each constructor after super(), so the inherited handlers already exist. When the
   * mapper has no item for the layer, snappingModel stays null and the inherited handlers are used
   * unchanged.
   */
  private void initSnapping(ILcdGXYLayer aLayer) {
    // The snapping set-up in this class is pretty much identical to the one in SnappingTreeModelLayer.
    // IMPORTANT: when fixing issues, please copy the fixes over to SnappingTreeModelLayer
    if (map.hasItem(aLayer)) {
      ILcyLayerStyle lStyleSource = map.getItem(aLayer);
      // We create a copy of the source model.
      snappingModel = new SnapModel((ILcyLayerStyle) lStyleSource.clone());

      // The layer-side handler (false) ignores the changes its own restore causes. The model-side
      // handler (true) wraps the source layer and keeps listening while it restores.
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
    // An empty property name and null values name no single property, so listeners treat it as a
    // change of the whole layer.
    this.firePropertyChangeEvent(new PropertyChangeEvent(this, "", null, null));
  }

  /**
   * Overridden so that state capture goes through the snapping handlers built in initSnapping,
   * which delegate to the inherited handlers.
   */
  @Override
  public LayerStateHandler getLayerStateHandler() {
    return thisListener;
  }

  @Override
  public LayerStateHandler getModelStateHandler() {
    return modelListener;
  }

}
