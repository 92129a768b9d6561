package com.luciad.lucy.map.lightspeed.actions;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.samples.lucy.editing.LayerEditSupport;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.LspAwtView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.awt.Window;
import java.util.Collections;

/**
 * A base class for tools that let the user edit a {@link TLspLayer}.
 */
public abstract class LayerEditTool extends com.luciad.view.lightspeed.controller.create.CreateControllerModel {

  private final MapComponent mapComponent;
  private CreateLayerAction createLayerAction;
  private TLspLayer currentLayer;

  /**
   * Creates a new tool that does not know what map it will run on or what layers it can edit or create.
   */
  protected LayerEditTool() {
    // With no map and no create action, getLayer can only return the current layer and never
    // creates one or adds one to a map.
    this(null, null);
  }

  /**
   * Creates a new tool that will run on the given map.
   *
   * @param mapComponent       The map on which this tool will run, or {@code null} if unknown.
   * @param createLayerAction  The create action that defines the way new layers should be created, if any. May
   *                           be {@code null}.
   */
  protected LayerEditTool(MapComponent mapComponent, CreateLayerAction createLayerAction) {
    this.mapComponent = mapComponent;
    this.createLayerAction = createLayerAction;
  }

  /**
   * Returns the layer edited by this tool.
   */
  public final TLspLayer getCurrentLayer() {
    return currentLayer;
  }

  /**
   * Sets the layer that this tool edits.
   */
  public final void setCurrentLayer(TLspLayer currentLayer) {
    this.currentLayer = currentLayer;
  }

  /**
   * Returns the action that defines how to create a layer for this tool, if any.
   */
  public final CreateLayerAction getCreateLayerAction() {
    return createLayerAction;
  }

  /**
   * Sets the action that defines how to create a layer for this tool.
   */
  public final void setCreateLayerAction(CreateLayerAction createLayerAction) {
    this.createLayerAction = createLayerAction;
  }

  /**
   * Returns the layer edited by this tool or null if not possible.
   *
   * @param view The view in which to get the layer.
   * @return The layer edited by this tool or null if not possible.
   */
  public TLspLayer getLayer(ILspView view) {
    // The current layer takes precedence; a new layer is created only when none is set.
    TLspLayer layer = currentLayer;
    if (layer == null) {
      layer = createLayer(view);
    }
    if (layer == null) {
      return null;
    }
    // The layer is added to the map, made visible, selectable and editable in that order, and
    // returned only if it ended up editable, so null means editing could not be enabled.
    addToMap(layer);
    ensureVisible(layer);
    ensureSelectable(layer);
    ensureEditable(view, layer);
    return layer.isEditable() ? layer : null;
  }

  /**
   * Returns the map on which this tool runs, if known.
   */
  public final MapComponent getMapComponent() {
    return mapComponent;
  }

  private void ensureEditable(ILspView view, TLspLayer layer) {
    if (!layer.isEditable()) {
      Window owner = getOwnerWindow(view);
      // The owner window is passed so any dialog shown while making the layer editable has a
      // parent.
      LayerEditSupport.makeEditable(layer, owner);
    }
  }

  private void ensureSelectable(TLspLayer layer) {
    if (!layer.isSelectable()) {
      layer.setSelectable(true);
    }
  }

  private void ensureVisible(TLspLayer layer) {
    if (!layer.isVisible()) {
      layer.setVisible(true);
    }
  }

  private void addToMap(TLspLayer layer) {
    if (mapComponent != null) {
      // Without a map component the layer is not added anywhere.
      mapComponent.addLayers(Collections.singletonList(layer));
    }
  }

  private TLspLayer createLayer(ILspView view) {
    TLspLayer layer = null;
    if (createLayerAction != null) {
      // A created layer that is not a TLspLayer is dropped, and null is returned.
      ILcdLayer layers = DrawingAddOnUtils.createLayer(createLayerAction);
      if (layers instanceof TLspLayer) {
        layer = (TLspLayer) layers;
      }
    }
    return layer;
  }

  private Window getOwnerWindow(ILspView view) {
    // For an AWT view the host component is used to find the window; other views are passed as
    // they are.
    return TLcdAWTUtil.findParentWindow(view instanceof LspAwtView ? ((LspAwtView) view).getHostComponent() : view);
  }

}
