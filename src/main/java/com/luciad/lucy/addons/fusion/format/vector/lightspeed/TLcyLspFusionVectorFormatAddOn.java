/*
 * Registers the LightSpeed formats for Fusion vector models. The plain, SLD and VPF formats are
 * each wrapped in a safeguard wrapper and combined into one composite format. Plugging in first
 * forces the Fusion and Earth classes to load, then runs the base add-on's set-up.
 */
package com.luciad.lucy.addons.fusion.format.vector.lightspeed;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.lucy.format.lightspeed.CompositeLayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Adds the LightSpeed formats for Fusion vector models.
 */
public class TLcyLspFusionVectorFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspFusionVectorFormatAddOn() {
    super(
            ALcyTool.getLongPrefix(TLcyLspFusionVectorFormatAddOn.class),
            ALcyTool.getShortPrefix(TLcyLspFusionVectorFormatAddOn.class)
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // This runs before super.plugInto, so a missing Fusion or Earth library shows up before the
    // base add-on does any work.
    checkFusionClassesLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    ALcyLspFormat non3DFormat = new TLcyLspSafeGuardFormatWrapper(new PlainVectorStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences()));
    // The SLD and VPF formats get "sld." and "vpf." appended to the prefixes, so their property
    // keys stay apart from the plain format's. The plain format uses the add-on prefixes
    // unchanged.
    ALcyLspFormat sldFormat = new TLcyLspSafeGuardFormatWrapper(new SldStyledFormat(getLucyEnv(), getLongPrefix() + "sld.", getShortPrefix() + "sld.", getPreferences()));
    ALcyLspFormat vpfFormat = new TLcyLspSafeGuardFormatWrapper(new VpfStyledFormat(getLucyEnv(), getLongPrefix() + "vpf.", getShortPrefix() + "vpf.", getPreferences()));
    CompositeLayerFormat result = new CompositeLayerFormat(non3DFormat, sldFormat, vpfFormat);
    return result;
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Declared final, so subclasses cannot replace this wrapping of the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  // Referencing the class literals makes the Fusion and Earth classes load here
  private void checkFusionClassesLoaded() {
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
  }

}
