package com.luciad.view.lightspeed.measure2;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.util.measure.MeasureProvider;
import com.luciad.util.measure.MeasureRequest;
import com.luciad.view.lightspeed.ILspView;

/**
 * Measure provider for Lightspeed views that computes measures using the given model and layer
 * measure provider factories.
 */
public class LspMeasureProvider extends MeasureProvider {

  /**
   * Enabled state and density computation live in the delegate, so this class only forwards to it.
   */
  private final ViewDensityCalculator delegate;
  private MeasureMode mode;

  public LspMeasureProvider(ILspView view, Iterable<? extends ILcdModelMeasureProviderFactory> defaultProviders) {
    // With no layer factories, null is passed on as the third argument.
    this(view, defaultProviders, null);
  }

  public LspMeasureProvider(ILspView view,
                            Iterable<? extends ILcdModelMeasureProviderFactory> defaultProviders,
                            Iterable<? extends ILcdLayerMeasureProviderFactory> layerMeasureProviderFactories) {
    mode = MeasureMode.VIEW_SAMPLE_DENSITY;
    // Passes itself as owner, giving the calculator a reference back to this provider.
    delegate = new ViewDensityCalculator(this, view, defaultProviders, layerMeasureProviderFactories);
  }

  /**
   * Indicates whether a request to compute measures should be served or not.
   *
   * @return whether measures are computed
   */
  public boolean isEnabled() {
    return delegate.isEnabled();
  }

  /**
   * Enables or disables the measurements for this provider.
   */
  public void setEnabled(boolean aEnabled) {
    delegate.setEnabled(aEnabled);
  }

  /**
   * Returns the measure mode.
   *
   * @return the measure mode
   */
  public MeasureMode getMode() {
    return mode;
  }

  /**
   * Sets the measure mode.
   *
   * @param aMeasureMode The measure mode.
   */
  public void setMode(MeasureMode aMeasureMode) {
    // aMeasureMode must not be null. Its density type is forwarded so later computeMeasures calls
    // use the new mode.
    mode = aMeasureMode;
    delegate.setDensityType(aMeasureMode.getDensityType());
  }

  @Override
  public TLcdISO19103Measure[] computeMeasures(ILcdPoint locationInView, ILcdModelReference locationReference, MeasureRequest request) {
    return delegate.computeMeasures(locationInView, locationReference, request);
  }

}
