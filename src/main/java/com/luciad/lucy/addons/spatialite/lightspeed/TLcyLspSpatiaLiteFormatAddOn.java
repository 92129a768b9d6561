/*
 * Lucy add-on that registers the Lightspeed (3D map) counterpart of the SpatiaLite format. It
 * depends on the 2D SpatiaLite decoder add-on: plugInto looks that add-on up and keeps it. The
 * model filter of the Lightspeed vector format then asks that add-on's format whether a model
 * belongs to it, so both maps recognise SpatiaLite models the same way. plugInto needs a fixed
 * order: license check, descriptor loading, add-on lookup, then the base plug-in.
 */
package com.luciad.lucy.addons.spatialite.lightspeed;

import com.luciad.format.sqlite.spatialite.TLcdSpatiaLiteModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.addons.spatialite.TLcySpatiaLiteDecoderAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Lightspeed formatter which turns SpatiaLite databases into a layer on the 3D map.
 */
public class TLcyLspSpatiaLiteFormatAddOn extends ALcyLspFormatAddOn {
  /**
   * Set in plugInto before super.plugInto. The filter in createBaseFormat reads it on every accept
   * call, so it must already be set by then.
   */
  private TLcySpatiaLiteDecoderAddOn spatiaLiteDecoderAddOn;

  public TLcyLspSpatiaLiteFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspSpatiaLiteFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspSpatiaLiteFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SQLITE});

    //Make sure the SpatiaLite model descriptor class is loaded.
    loadSpatiaLiteDescriptor();
    // The check right after this stops plug-in with a message to load the decoder add-on first, so
    // the 2D add-on has to be plugged in before this one.
    spatiaLiteDecoderAddOn = aLucyEnv.retrieveAddOnByClass(TLcySpatiaLiteDecoderAddOn.class);
    TLinCheck.checkAddOnNotNull(spatiaLiteDecoderAddOn,
                                "TLcyLspSpatiaLiteFormatAddOn: Please load the TLcySpatiaLiteDecoderAddOn before loading this add-on");

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspVectorFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences(),
        new ILcdFilter<ILcdModel>() {
          // Rather than testing the descriptor type itself, this asks the 2D format, so a model
          // counts as SpatiaLite exactly when the 2D format accepts it.
          public boolean isSpatiaLiteFormatModel(ILcdModel aObject) {
            return spatiaLiteDecoderAddOn.getFormat()
                                         .isModelOfFormat(aObject);
          }

          @Override
          public boolean accept(ILcdModel aObject) {
            return isSpatiaLiteFormatModel(aObject);
          }
        }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final: every base format is wrapped in a safeguard wrapper.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadSpatiaLiteDescriptor() {
    // Resolving the class literal makes the JVM load the descriptor class; the returned name is
    // thrown away.
    TLcdSpatiaLiteModelDescriptor.class.getName();
  }
}
