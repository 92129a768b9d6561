/*
 * Adds Lightspeed point cloud support. On plug-in it first loads the Lightspeed view and point
 * cloud decoder classes, then delegates to the superclass. The base format is a point cloud style
 * format built from this add-on's environment, prefixes and preferences. It is wrapped in a
 * safe-guard wrapper.
 */
package com.luciad.lucy.addons.lpc.lightspeed;

import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * This {@link com.luciad.lucy.addons.ILcyAddOn add-on} provides LuciadLightspeed format support
 * for point cloud models.
 */
public class TLcyLspPointCloudFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspPointCloudFormatAddOn() {
    // Both prefixes are derived from this class.
    super(ALcyTool.getLongPrefix(TLcyLspPointCloudFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspPointCloudFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Must run before the superclass plug-in so both classes are loaded first.
    ensureDecoderLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new PointCloudLspStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses always get the safe-guard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void ensureDecoderLoaded() {
    //Trigger loading of the view and decoder classes
    ILspView.class.getName();
    // The returned name is discarded; only the class reference matters.
    TLcdPointCloudModelDecoder.class.getName();
  }
}
