package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.b;

/**
 * Builds customizer panels for arrays of layer contexts. The delegate factory, wrapped in an
 * asynchronous D when requested, creates a panel for the first context, and
 * LayerStyleCustomizerPanel wraps that panel so the style is copied to the rest. The
 * package-visible style provider is read by the panel and undoable classes.
 */
public class StyleCustomizerPanelFactory implements com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory {

  private com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory delegateFactory;
  com.luciad.lucy.map.ILcyLayerStyleProvider styleProvider;

  public StyleCustomizerPanelFactory(com.luciad.lucy.ILcyLucyEnv aLucyEnv, com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory aDelegateFactory, com.luciad.lucy.map.ILcyLayerStyleProvider aStyleProvider, boolean aIsAsynchronous) {
    styleProvider = aStyleProvider;
    if (aIsAsynchronous) {
      delegateFactory = new com.luciad.lucy.map.asynchronous.D(aLucyEnv, aDelegateFactory);
    } else {
      delegateFactory =  aDelegateFactory;
    }
  }

  public boolean canCreateCustomizerPanel(Object aObject) {
    if (aObject instanceof b[]) {
      // Every context must be accepted by the delegate; an empty array passes the loop but then
      // returns false.
      for (b ctx : (b[]) aObject) {
        if (!delegateFactory.canCreateCustomizerPanel(ctx)) {
          return false;
        }
      }
      return ((b[]) aObject).length > 0;
    }
    return false;
  }

  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    if (!(aObject instanceof b[])) {
      throw new IllegalArgumentException("Can't create customizer panel for passed object.");
    }

    b[] layerContexts = (b[]) aObject;
    // Only the first context reaches the delegate, and an empty array throws here; a null delegate
    // panel is passed on as null.
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanel panel = delegateFactory.createCustomizerPanel(layerContexts[0]);
    if (panel != null) {
      return new LayerStyleCustomizerPanel(this, panel, layerContexts);
    } else {
      return null;
    }
  }


}
