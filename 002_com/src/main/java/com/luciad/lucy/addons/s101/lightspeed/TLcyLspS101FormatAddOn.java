/*
 * Lucy add-on that registers the Lightspeed S-101 format. plugInto first requires the ECDIS
 * standard, then forces the S-101 layer builder class to load, and only then runs the superclass
 * plug-in. The two factory methods supply the superclass with a TLcyLspS101Format, built from the
 * add-on's prefixes and preferences, and with a TLcyLspSafeGuardFormatWrapper around it.
 */
package com.luciad.lucy.addons.s101.lightspeed;

import com.luciad.format.s101.view.lightspeed.S101LayerBuilder;
import com.luciad.internal.lucy.util.Standard;
import com.luciad.internal.lucy.util.StandardSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.AddOnPrefixes;

public class TLcyLspS101FormatAddOn extends ALcyLspFormatAddOn {
  public TLcyLspS101FormatAddOn() {
    // Both prefixes are derived from this class, so they stay tied to the add-on class rather than
    // to a literal string.
    super(AddOnPrefixes.getLongPrefix(TLcyLspS101FormatAddOn.class), AddOnPrefixes.getShortPrefix(TLcyLspS101FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    // This check comes first, so if it throws, neither the class loading nor the superclass
    // registration is reached.
    StandardSupport.requireStandards(new Standard[]{Standard.ECDIS});
    this.loadS101Class();
    super.plugInto(lucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspS101Format(this.getLucyEnv(), this.getLongPrefix(), this.getShortPrefix(), this.getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat lcyLspFormat) {
    // Declared final so that subclasses cannot replace the safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(lcyLspFormat);
  }

  // Touches the S-101 layer builder class so that it is loaded when the add-on is plugged in.
  private void loadS101Class() {
    S101LayerBuilder.class.getSimpleName();
  }
}
