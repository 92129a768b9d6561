/*
 * Opens the layer properties dialog for a map component. The dialog is delegated to a
 * LayerPropertiesActionSupport with OK, Cancel and Apply buttons. Its invalidateLayer hook
 * repaints an edited layer by invalidating it in its GXY view. The action is enabled only while
 * the support object reports that the current layers can be customized, and this is checked again
 * whenever the view changes.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;

/**
 * Action that opens the Layer Properties dialog for workingg with a given
 * view.
 */
public class LayerPropertiesAction extends MapComponentAction {
  /**
   * Read once, when the class loads, from a JVM system property; Boolean.getBoolean gives true
   * only if the property is set to "true".
   */
  private static final boolean fallbackCustomizers = Boolean.getBoolean("com.luciad.lucy.addons.map.TLcyMapAddOn.fallbackOnGeneratedCustomizers");

  private LayerPropertiesActionSupport propertiesEditor;

  public LayerPropertiesAction(final ILcyLucyEnv aLucyEnv, ILcyMapComponent aMapComponent) {
    super(aMapComponent);

    propertiesEditor = new LayerPropertiesActionSupport(aLucyEnv,this, aMapComponent, LayerPropertiesActionSupport.DialogMode.OK_CANCEL_APPLY_BUTTONS) {
      @Override
      public void invalidateLayer(ILcdLayer aLayer, ILcdView aView, String aMessage) {
        // Only a GXY layer in a GXY view is invalidated; any other pairing is left untouched.
        if (aLayer instanceof ILcdGXYLayer && aView instanceof ILcdGXYView) {
          ILcdGXYLayer gxyLayer = (ILcdGXYLayer) aLayer;
          ILcdGXYView gxyView = (ILcdGXYView) aView;
          gxyView.invalidateGXYLayer(gxyLayer, true, LayerPropertiesAction.this, aMessage);
        }
      }
    };

    // Customized the button
    setShortDescription(TLcyLang.getString("Layer properties"));
    setHelpId("layerproperties");
    setIcon(TLcdIconFactory.create("layer_properties"));

    // may fall back on generated customizers
    propertiesEditor.setUseGeneratedCustomizers(fallbackCustomizers);
    updateEnabledState();
  }

  @Override
  protected void onViewChanged() {
    // The null check covers calls made before propertiesEditor is assigned, such as any made
    // during the superclass constructor.
    final boolean enabled = propertiesEditor != null && propertiesEditor.canCustomizeLayers();

    // components must be set from the Swing thread
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      @Override
      public void run() {
        setEnabled(enabled);
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (propertiesEditor != null) {
      propertiesEditor.actionPerformed(aEvent);
    }
  }
}
