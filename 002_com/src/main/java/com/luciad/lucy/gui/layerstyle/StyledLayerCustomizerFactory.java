package com.luciad.lucy.gui.layerstyle;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.layerstyle.panels.GeneralSettingsPanel;
import com.luciad.internal.lucy.gui.customizer.support.AbstractSymbolAdapter;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.c.c;
import com.luciad.view.lightspeed.k.ap;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Arrays;

/**
 * Creates the general settings customizer panel for layer contexts that hold a lightspeed layer.
 */
class StyledLayerCustomizerFactory extends AbstractSymbolAdapter {

  public StyledLayerCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    super(LayerContext.class, aLucyEnv, false, false);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    c m = new LayerExtractor(this);
    // Read-only unless every morphed layer has a style of the required type; anything that did not
    // morph into a layer is also read-only.
    boolean readonly = !canStyleLayers(m.morph(aObject));
    // The three trailing flags all receive the same read-only value.
    GeneralSettingsPanel general = new GeneralSettingsPanel(Language.getString("General"), getLucyEnv(), true, true, true, true, true, true, readonly, readonly, readonly);
    return new MorphingCustomizerPanel(null, general, m);
  }

  /**
   * Accepts a single layer or an array of layers; an empty array passes because allMatch is true
   * on an empty stream.
   */
  private boolean canStyleLayers(Object aObject) {
    if (aObject instanceof ILspLayer) {
      return supportsStyling((ILspLayer) aObject);
    }
    if (aObject instanceof ILspLayer[]) {
      ILspLayer[] layers = (ILspLayer[]) aObject;
      return Arrays.stream(layers).allMatch(this::supportsStyling);
    }
    return false;
  }

  private boolean supportsStyling(ILspLayer aLayer) {
    return ContextMenus.findStyleOf(aLayer, ap.class) != null;
  }

  /**
   * @param aObject The context object.
   * @return <code>true</code> if the specified object is of a type handled by this factory.
   * Return <code>false</code> if the specified object is not of a type handled by this factory.
   */
  @Override
  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    // Beyond the base type check, the context must hold a layer of the lightspeed type.
    if (!super.canCreateCustomizerPanelSingleObject(aObject)) {
      return false;
    }
    LayerContext ctx = (LayerContext) aObject;
    Object layer = ctx.getLayer();
    return layer instanceof ILspLayer;
  }
}
