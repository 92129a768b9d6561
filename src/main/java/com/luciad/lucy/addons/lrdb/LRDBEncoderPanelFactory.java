/*
 * Supplies the export options panel for the LRDB encoder. The factory accepts a context only when
 * its encoder is the LRDB wrapper and the generic GeoPackage panel filter also accepts it. Each
 * panel it creates moves a GeoPackageExportState between the panel and that wrapper: loading reads
 * the state the wrapper last received, and applying hands the state to the wrapper, which pushes
 * it into the underlying encoder.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.internal.lucy.addons.geopackage.AbstractGeoPackageCustomizerPanel;
import com.luciad.internal.lucy.addons.geopackage.GeoPackageExportState;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

final class LRDBEncoderPanelFactory extends ALcyCustomizerPanelFactory {

  /**
   * Null-safe test shared by the factory's filter and the panel. The casts in the panel's load and
   * apply methods rely on this test having passed.
   */
  final static ILcdFilter<TLcyModelEncoderContext> encoderContextFilter = new ILcdFilter<TLcyModelEncoderContext>() {
    public boolean accept(TLcyModelEncoderContext aModelEncoderContext) {
      return aModelEncoderContext != null && aModelEncoderContext.getModelEncoder() instanceof TLcyLRDBModelEncoderWrapper;
    }
  };
  private final ILcyLucyEnv fLucyEnv;

  LRDBEncoderPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(new EncoderFilter());
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new LRDBOptionsPanel(fLucyEnv);
  }

  private static class EncoderFilter implements ILcdFilter {

    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyModelEncoderContext) {
        // Both filters must accept, so a context that the GeoPackage panel rejects gets no panel
        // even when its encoder is the LRDB wrapper. Objects that are not encoder contexts fall
        // through to false.
        return encoderContextFilter.accept((TLcyModelEncoderContext) aObject) &&
               AbstractGeoPackageCustomizerPanel.encoderContextFilter.accept((TLcyModelEncoderContext) aObject);
      }
      return false;
    }
  }

  private static class LRDBOptionsPanel extends AbstractGeoPackageCustomizerPanel {

    private LRDBOptionsPanel(ILcyLucyEnv aLucyEnv) {
      super(TLcyLang.getString("LRDB options"), encoderContextFilter, aLucyEnv);
    }

    @Override
    protected void applyEncoderSettings(GeoPackageExportState aStateToApply, ILcdModelEncoder aModelEncoderSFCT) {
      ((TLcyLRDBModelEncoderWrapper) aModelEncoderSFCT).applyEncoderState(aStateToApply);
    }

    @Override
    protected GeoPackageExportState loadEncoderSettings(ILcdModelEncoder aModelEncoder) {
      return ((TLcyLRDBModelEncoderWrapper) aModelEncoder).getEncoderState();
    }
  }
}
