/*
 * Opens a layer properties dialog for the main view of a GL map component by delegating to a
 * LayerPropertiesActionSupport with OK, Cancel and Apply buttons. The support is given an override
 * that invalidates the whole view after a GL layer on a GL view changes. The enabled state follows
 * the support's canCustomizeLayers and is recomputed on each view change, then applied on the
 * event dispatch thread.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.action.LayerPropertiesActionSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.event.ActionEvent;

/**
 * The <code>LayerPropertiesAction</code> is an internal class responsible for opening a layer properties
 * dialog.
 */
public class LayerPropertiesAction extends GLViewAction {
  private final LayerPropertiesActionSupport propertiesCustomizer;

  public LayerPropertiesAction(final ILcyLucyEnv aLucyEnv, final ILcyGenericMapComponent<ILcdGLView, ILcdGLLayer> aMapComponent) {
    super(aLucyEnv, aMapComponent.getMainView());
    propertiesCustomizer = new LayerPropertiesActionSupport(aLucyEnv, this, aMapComponent, LayerPropertiesActionSupport.DialogMode.OK_CANCEL_APPLY_BUTTONS) {
      @Override
      public void invalidateLayer(ILcdLayer aLayer, ILcdView aView, String aMessage) {
        // Any other combination of layer and view is ignored; otherwise the whole view is
        // invalidated, with this action as source and the given message.
        if (aLayer instanceof ILcdGLLayer && aView instanceof ILcdGLView) {
          //Complete invalidation
          aView.invalidate(true, LayerPropertiesAction.this, aMessage);
        }
      }
    };
    setShortDescription(TLcyLang.getString("Layer properties"));
    setHelpId("layerproperties");
    setIcon(TLcdIconFactory.create("layer_properties"));
    propertiesCustomizer.setUseGeneratedCustomizers(false);
    // Runs only after propertiesCustomizer is assigned and configured, so the first real enabled
    // state reflects it.
    updateEnabledState();
  }

  @Override
  protected void onViewChanged() {
    // While the object is still being built and propertiesCustomizer is null this yields false;
    // the value is computed on the calling thread and only setEnabled is deferred.
    final boolean enabled = propertiesCustomizer != null && propertiesCustomizer.canCustomizeLayers();
    //update the enabled state on the event dispatch thread
    TLcdAWTUtil.invokeNowOrLater(new Runnable() {
      public void run() {
        setEnabled(enabled);
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Guards against an event that arrives before the support exists.
    if (propertiesCustomizer != null) {
      propertiesCustomizer.actionPerformed(e);
    }
  }

}
