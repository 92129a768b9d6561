/*
 * Add-on that installs the ASTERIX Lightspeed format. When it plugs in, it first checks the
 * ASTERIX and realtime features, then preloads the decoder and labeling classes, and only then
 * lets the base add-on do the registration. The base format is TLcyLspASTERIXFormat, built with
 * this add-on's prefixes and preferences.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.internal.lucy.util.Feature;
import com.luciad.internal.lucy.util.FeatureCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.LayerTreeNodeFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.realtime.track.labeling.OrientedLabelingAlgorithm;

/**
 * <p>The add-on provides support for layer-specific styling of ASTERIX model</p>
 */
public class TLcyLspASTERIXFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspASTERIXFormatAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyLspASTERIXFormatAddOn.class),
          PrefixUtil.getShortPrefix(TLcyLspASTERIXFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // The feature check runs before any class preloading or registration.
    FeatureCheck.check(new Feature[]{Feature.ASTERIX, Feature.REALTIME});
    preloadClasses();
    // Registration happens last, after the features are checked and the classes are loaded.
    super.plugInto(aEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspASTERIXFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    // The base format is wrapped in a safeguard wrapper, then a LayerTreeNodeFormat, then a second
    // safeguard wrapper. The method is final, so subclasses cannot change this layering.
    return new TLcyLspSafeGuardFormatWrapper(new LayerTreeNodeFormat(new TLcyLspSafeGuardFormatWrapper(aFormat)));
  }

  /**
   * Loads the ASTERIX decoder and labeling classes up front.
   */
  private void preloadClasses() {
    TLcdASTERIXModelDecoder.class.getName();
    OrientedLabelingAlgorithm.class.getName();
  }
}
