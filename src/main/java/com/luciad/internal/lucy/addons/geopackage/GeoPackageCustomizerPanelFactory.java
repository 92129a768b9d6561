/*
 * Chooses which GeoPackage customizer panel to build for a model encoder context.
 * PanelFactoryFilter admits a context only if its encoder is a TLcyGeoPackageModelEncoderWrapper
 * and either encoderContextFilter or cropFilter accepts it. createCustomizerPanelImpl then builds
 * the tiled panel when encoderContextFilter accepts, and otherwise the crop-only options panel.
 * geoPackageFilter is shared with both panel classes, which pass it to their base constructors.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.util.ILcdFilter;

/**
 * Creates customizer panels for GeoPackage encoder instances.
 */
public final class GeoPackageCustomizerPanelFactory extends ALcyCustomizerPanelFactory {

  /**
   * Returns false for a null context, so it can be tried before any cast or dereference.
   */
  static final ILcdFilter<TLcyModelEncoderContext> geoPackageFilter = new ILcdFilter<TLcyModelEncoderContext>() {
    @Override
    public boolean accept(TLcyModelEncoderContext aModelEncoderContext) {
      return aModelEncoderContext != null &&
             aModelEncoderContext.getModelEncoder() instanceof TLcyGeoPackageModelEncoderWrapper;
    }
  };

  private final ILcyLucyEnv fLucyEnv;

  public GeoPackageCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(new PanelFactoryFilter());
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    TLcyModelEncoderContext modelEncoderContext = (TLcyModelEncoderContext) aObject;
    // The cast relies on PanelFactoryFilter having admitted aObject. The tiled panel wins whenever
    // encoderContextFilter accepts, even if cropFilter would too.
    if (geoPackageFilter.accept(modelEncoderContext) && AbstractGeoPackageCustomizerPanel.encoderContextFilter.accept(modelEncoderContext)) {
      return new GeoPackageTiledOptionsPanel(fLucyEnv);
    } else {
      return new GeoPackageOptionsPanel(fLucyEnv);
    }
  }

  /**
   * Raw filter because the factory is offered arbitrary objects; anything that is not a
   * TLcyModelEncoderContext is rejected.
   */
  private static class PanelFactoryFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyModelEncoderContext) {
        return geoPackageFilter.accept((TLcyModelEncoderContext) aObject) &&
               (AbstractGeoPackageCustomizerPanel.encoderContextFilter.accept((TLcyModelEncoderContext) aObject) ||
                GeoPackageOptionsPanelBase.cropFilter.accept((TLcyModelEncoderContext) aObject));
      }
      return false;
    }
  }
}
