package com.luciad.lucy.map.tool;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.interaction.DrawingAddOnUtils;
import com.luciad.internal.samples.lucy.util.LayerValidation;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.F;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.b.z;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Arrays;

/**
 * Abstract tool for creating shapes which makes sure that a source layer is selected correctly,
 * before allowing the creation of the new shape.
 *
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractCreateLayerTool extends z {

  private ILcdGXYLayer currentLayer;
  private CompositeCreateLayerAction createLayerAction;
  private final ILcyMapComponent mapComponent;

  /**
   * Leaves both the create-layer action and the map component null, so no layer can be requested
   * and the selection is never touched.
   */
  public AbstractCreateLayerTool() {
    this(null, null);
  }

  public AbstractCreateLayerTool(CompositeCreateLayerAction aCreateLayerAction, ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    createLayerAction = aCreateLayerAction;
    setStringTranslator(Language.getStringTranslator());
  }

  public ILcdGXYLayer getCurrentLayer() {
    return currentLayer;
  }

  /**
   * Sets the layer in which the new shape will be created.
   *
   * If null is specified, the getGXYLayer method will ask for a layer.
   *
   * @param aGXYLayer the layer
   */
  public void setCurrentLayer(ILcdGXYLayer aGXYLayer) {
    currentLayer = aGXYLayer;
  }


  /**
   * Returns the CompositeCreateLayerAction used to ask for a source layer.
   * @return The CompositeCreateLayerAction used to ask for a source layer.
   */
  public CompositeCreateLayerAction getCreateLayerAction() {
    return createLayerAction;
  }

  /**
   * Sets the CompositeCreateLayerAction used to ask for a source layer.
   * @param aCreateLayerAction The CompositeCreateLayerAction used to ask for a source layer.
   */
  public void setCreateLayerAction(CompositeCreateLayerAction aCreateLayerAction) {
    createLayerAction = aCreateLayerAction;
  }

  /**
   * Returns the layer in which the given shape can be created, or null if no proper layer was selected.
   * @param aInputContext the input context which provides more information on the current situation.
   * @return The layer in which the given shape can be created, or null if no proper layer was selected.
   */
  public ILcdGXYLayer getGXYLayer(Graphics aGraphics, MouseEvent aSourceEvent, F aEditor,
                                          ILcdGXYContext aInputContext) {
    ILcdGXYView v = aInputContext.getGXYView();
    // A layer here?
    if (aInputContext.getGXYLayer() != null) {
      return aInputContext.getGXYLayer();
    }

    // An explicitly set layer wins over asking the user; only when none is set is the create-layer
    // action consulted.
    ILcdGXYLayer gxyLayer = getCurrentLayer();

    if (gxyLayer == null) {
      // ask for one
      gxyLayer = (ILcdGXYLayer) DrawingAddOnUtils.askCreateLayer(createLayerAction);
    }

    // No layer was set and none was obtained from the action, so shape creation cannot proceed.
    if (gxyLayer == null) {
      return null;
    }

    // make sure this layer is selected, visible and selectable
    if (mapComponent != null) {
      // Selects only this layer, and only if the selection differs, so an unchanged selection is
      // left alone.
      ILcdGXYLayer[] gxyLayers = mapComponent.getSelectedLayers();
      ILcdGXYLayer[] selectedGXYLayers = new ILcdGXYLayer[]{gxyLayer};
      if (!Arrays.equals(gxyLayers, selectedGXYLayers)) {
        mapComponent.selectLayers(selectedGXYLayers);
      }
    }
    // The layer is made visible and selectable before validation, so these changes stay in place
    // even when validation then returns null.
    if (!gxyLayer.isVisible()) {
      gxyLayer.setVisible(true);
    }
    if (!gxyLayer.isSelectable()) {
      gxyLayer.setSelectable(true);
    }

    // A layer that fails validation for this view yields null even though it was already selected
    // and made visible.
    if (!LayerValidation.isValidLayer(gxyLayer, TLcdAWTUtil.cd(v))) {
      return null;
    }

    return gxyLayer;
  }

  public ILcyMapComponent getMapComponent() {
    return mapComponent;
  }
}
