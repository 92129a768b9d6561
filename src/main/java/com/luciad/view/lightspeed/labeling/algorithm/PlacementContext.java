package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.label.location.LabelPlacementState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.Map;

/**
 * The context in which labels are placed: it gives, per label, its paint state, priority,
 * elevation mode and placement state, the layer-view context of each layer, and property maps
 * in which labeling algorithms can keep data during one placement run.
 */
public abstract class PlacementContext {

  /**
   * Returns the layer-view context for the given layer in the given view.
   */
  public abstract TLspContext getLayerViewRef(ILspLayer aLayer, ILspView aView);

  /**
   * Returns the priority of the given label: lower values are placed first.
   */
  public abstract int getPriority(TLspLabelID aLabel, ILspView aView);

  /**
   * Returns the placement state of the given label from the previous placement run.
   */
  public abstract LabelPlacementState getPlacementState(TLspLabelID aLabel, ILspView aView);

  /**
   * Returns the paint state in which the given label is painted.
   */
  public abstract TLspPaintState getLabelStyle(TLspLabelID aLabel, ILspView aView);

  /**
   * Returns the elevation mode of the given label.
   */
  public abstract ElevationMode getElevationMode(TLspLabelID aLabel, ILspView aView);

  /**
   * Returns a map in which data for the given label can be kept during this placement run.
   */
  public abstract Map<String, Object> getLabelProperties(TLspLabelID aLabel);

  /**
   * Returns a map in which data can be kept during this placement run.
   */
  public abstract Map<String, Object> getProperties();
}
