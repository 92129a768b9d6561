/*
 * Supplies the options panel for LVDB export by reusing the GeoPackage options panel, with its
 * settings read from and written to the LVDB encoder wrapper. The panel factory is gated by an
 * adapter that requires two things: the context's encoder must be the wrapper, and the GeoPackage
 * crop filter must accept the context.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.internal.lucy.addons.geopackage.GeoPackageExportState;
import com.luciad.internal.lucy.addons.geopackage.GeoPackageOptionsPanelBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelEncoderContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

final class LvdbEncoderCustomizerFactory extends ALcyCustomizerPanelFactory {

  /**
   * Shared by the adapter and by every options panel. It is null-safe and accepts only contexts
   * whose encoder is the LVDB wrapper.
   */
  static final ILcdFilter<TLcyModelEncoderContext> encoderFilter = new ILcdFilter<TLcyModelEncoderContext>() {
    public boolean isEncoderContext(TLcyModelEncoderContext aModelEncoderContext) {
      return aModelEncoderContext != null && (aModelEncoderContext.getModelEncoder() instanceof TLcyLVDBModelEncoderWrapper);
    }

    @Override
    public boolean accept(TLcyModelEncoderContext o) {
      return isEncoderContext(o);
    }
  };

  private final ILcyLucyEnv fLucyEnv;

  LvdbEncoderCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    // The adapter, not encoderFilter, is given to the superclass because it also applies the crop
    // filter and accepts plain objects.
    super(new EncoderFilterAdapter());
    fLucyEnv = aLucyEnv;
  }

  /**
   * The argument is ignored; each call returns a new panel bound to the Lucy environment.
   */
  protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new LvdbOptionsPanel(fLucyEnv);
  }

  private static class LvdbOptionsPanel extends GeoPackageOptionsPanelBase {

    private LvdbOptionsPanel(ILcyLucyEnv aLucyEnv) {
      super(TLcyLang.getString("LVDB options"), encoderFilter, aLucyEnv);
    }

    /**
     * The cast throws ClassCastException for any encoder other than the wrapper, so these methods
     * depend on being used only with contexts that encoderFilter accepts.
     */
    @Override
    protected void applyEncoderSettings(GeoPackageExportState aStateToApply, ILcdModelEncoder aModelEncoderSFCT) {
      ((TLcyLVDBModelEncoderWrapper) aModelEncoderSFCT).applyState(aStateToApply);
    }

    @Override
    protected GeoPackageExportState loadEncoderSettings(ILcdModelEncoder aModelEncoder) {
      return ((TLcyLVDBModelEncoderWrapper) aModelEncoder).getState();
    }
  }

  private static class EncoderFilterAdapter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyModelEncoderContext) {
        return encoderFilter.accept((TLcyModelEncoderContext) aObject) && GeoPackageOptionsPanelBase.cropFilter.accept((TLcyModelEncoderContext) aObject);
      } else {
        // Objects that are not encoder contexts are rejected before any cast.
        return false;
      }

    }
  }
}
