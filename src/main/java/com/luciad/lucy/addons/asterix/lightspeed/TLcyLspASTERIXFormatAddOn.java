/*
 * Registers the ASTERIX Lightspeed format with Lucy. plugInto checks the ASTERIX and real-time
 * license options, preloads two classes, then hands over to the superclass, which builds the
 * format through createBaseFormat and createFormatWrapper. The base format ends up inside a
 * safeguard wrapper, then a layer tree node wrapper, then an outer safeguard wrapper.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.realtime.lightspeed.labeling.TLspContinuousLabelingAlgorithm;

/**
 * <p>Lightspeed format add-on for ASTERIX data.</p>
 *
 * <p>This add-on requires the ASTERIX and real-time license options.</p>
 */
public class TLcyLspASTERIXFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Creates a new {@link TLcyLspASTERIXFormatAddOn}.
   */
  public TLcyLspASTERIXFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspASTERIXFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspASTERIXFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first, before any class preloading or plugging into the environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ASTERIX,
                                                                                TLinAddOnLicenseUtil.Module.REALTIME});
    // Preloading happens before super.plugInto, so both classes are loaded before the format is
    // created and registered.
    preloadClasses();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new ASTERIXBaseFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Being final, this keeps the wrapping order fixed for subclasses: the inner safeguard wraps
    // the base format and the outer safeguard wraps the layer tree node wrapper.
    return new TLcyLspSafeGuardFormatWrapper(new TLcyLspLayerTreeNodeFormatWrapper(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  private void preloadClasses() {
    //Load these classes up front.
    TLcdASTERIXModelDecoder.class.getName();
    TLspContinuousLabelingAlgorithm.class.getName();
  }

}
