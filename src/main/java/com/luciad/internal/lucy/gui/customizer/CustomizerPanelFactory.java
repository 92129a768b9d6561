/*
 * Builds GXY layer customizer panels. Each panel wraps a TLinGXYLayerPropertiesCustomizer in a
 * TLcyGXYAsynchronousLayerCustomizerPanel. The panel accepts a layer context only when its layer
 * is an ILcdGXYLayer and the caller's filter also accepts it. A replaceable static instance serves
 * as the common entry point, so installing a subclass through setSharedInstance changes what later
 * getSharedInstance callers receive.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanel;
import com.luciad.lucy.util.TLcyCompositeAndFilter;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Simple factory that creates an {@link ILcyCustomizerPanel}
 * based on an {@link ILcdFilter} that is applied on {@link TLcyLayerContext} objects.
 */
public class CustomizerPanelFactory {

  /**
   * Holds no state, so one instance is reused by every panel this factory creates.
   */
  private static final ILcdFilter gxyLayerFilter = new GXYLayerContextFilter();
  /**
   * Not final so setSharedInstance can swap it; no synchronization guards the swap.
   */
  private static CustomizerPanelFactory sharedInstance = new CustomizerPanelFactory();

  public static CustomizerPanelFactory getSharedInstance() {
    return sharedInstance;
  }

  public static void setSharedInstance(CustomizerPanelFactory aSharedInstance) {
    sharedInstance = aSharedInstance;
  }

  protected CustomizerPanelFactory() {
  }

  /**
   * Same as createPanel, with the localized "General" string as the name.
   */
  public ILcyCustomizerPanel createDefaultPanel(ILcdFilter aLayerContextFilter, ILcyLucyEnv aLucyEnv) {
    return createPanel(aLayerContextFilter, TLcyLang.getString("General"), aLucyEnv);
  }

  /**
   * The customizer receives and_filter, which combines the GXY layer filter with aLayerContextFilter.
   */
  public ILcyCustomizerPanel createPanel(ILcdFilter aLayerContextFilter, String aName, ILcyLucyEnv aLucyEnv) {
    // The AND composite accepts a context only when both filters do, so a context holding a
    // non-GXY layer is rejected whatever aLayerContextFilter says.
    TLcyCompositeAndFilter and_filter = new TLcyCompositeAndFilter();
    and_filter.addFilter(gxyLayerFilter);
    and_filter.addFilter(aLayerContextFilter);
    return new TLcyGXYAsynchronousLayerCustomizerPanel(
        aLucyEnv,
        new TLinGXYLayerPropertiesCustomizer(
            and_filter,
            aLucyEnv,
            aName));
  }

  /**
   * Rejects anything that is not a TLcyLayerContext, including null, because instanceof is false
   * for null.
   */
  private static class GXYLayerContextFilter implements ILcdFilter {

    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyLayerContext) {
        TLcyLayerContext context = (TLcyLayerContext) aObject;
        //noinspection RedundantIfStatement
        if (context.getLayer() instanceof ILcdGXYLayer) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
  }
}
