/*
 * Plugs SpatiaLite data into Lightspeed maps. plugInto validates the SQLite product, forces the
 * SpatiaLite descriptor class to load, and looks up the decoder add-on, which must be present.
 * Only then does it run the superclass setup. The base format is a vector format restricted by
 * SpatiaLiteLspModelFilter, and it is wrapped in a safeguard format wrapper.
 */
package com.luciad.lucy.addons.spatialite.lightspeed;

import com.luciad.format.sqlite.spatialite.SpatiaLiteModelDescriptor;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ProductValidator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.addons.spatialite.TLcySpatiaLiteDecoderAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.VectorFormatSupport;
import com.luciad.lucy.util.AbstractLucyTool;

public class TLcyLspSpatiaLiteFormatAddOn extends ALcyLspFormatAddOn {

  /*package*/TLcySpatiaLiteDecoderAddOn spatiaLiteDecoderAddOn;

  public TLcyLspSpatiaLiteFormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspSpatiaLiteFormatAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyLspSpatiaLiteFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ProductValidator.validate(new ProductId[]{ProductId.SQLITE});
    ensureSpatiaLiteLoaded();
    // Kept in a package-visible field because SpatiaLiteLspModelFilter reads it on every accept
    // call, so it must be set before any model is filtered.
    spatiaLiteDecoderAddOn = aLucyEnv.retrieveAddOnByClass(TLcySpatiaLiteDecoderAddOn.class);

    // validate
    Preconditions.checkPresent(spatiaLiteDecoderAddOn, "TLcyLspSpatiaLiteFormatAddOn: " +
                                                       "Please load the TLcySpatiaLiteDecoderAddOn before loading this add-on");

    // Runs after the lookup and presence check, so the decoder add-on is already in place when the
    // superclass setup starts.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected LcyLspFormat createBaseFormat() {
    return new VectorFormatSupport(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences(),
        new SpatiaLiteLspModelFilter(this)
    );
  }

  @Override
  protected final LcyLspFormat createFormatWrapper(LcyLspFormat aDelegate) {
    // Final, so subclasses cannot replace the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aDelegate);
  }

  private void ensureSpatiaLiteLoaded() {
    // Forces the SpatiaLite model descriptor class to be loaded
    SpatiaLiteModelDescriptor.class.getName();
  }
}
