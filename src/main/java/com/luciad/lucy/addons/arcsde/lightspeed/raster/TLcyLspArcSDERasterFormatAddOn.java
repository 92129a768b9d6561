/*
 * Sets up a Lightspeed raster format that accepts only models which the ArcSDE decoder add-on's
 * format claims and whose descriptor is a TLcdArcSDERasterModelDescriptor. plugInto first forces
 * the SDK classes to load, then looks up the decoder add-on and checks it, and only then hands
 * over to the superclass. The model filter reads decoderAddOn each time accept is called, so that
 * field has to be set before any model is filtered. The base format is returned inside a stack of
 * safeguard and layer-tree-node wrappers.
 */
package com.luciad.lucy.addons.arcsde.lightspeed.raster;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.pe.PeCoordinateSystem;
import com.luciad.format.arcsde.TLcdArcSDERasterModelDescriptor;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.arcsde.TLcyArcSDEDecoderAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Extends the LuciadLightspeed raster format function with capabilities to decode and visualize
 * layers of ArcSDE context type "raster".
 */
@Deprecated
public class TLcyLspArcSDERasterFormatAddOn extends ALcyLspFormatAddOn {

  // The arcsde decoder addon has to be loaded before this addon
  private TLcyArcSDEDecoderAddOn decoderAddOn;

  public TLcyLspArcSDERasterFormatAddOn() {
    // Both prefixes are derived from this class through ALcyTool, so a subclass passing its own
    // class would get different keys.
    super(ALcyTool.getLongPrefix(TLcyLspArcSDERasterFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspArcSDERasterFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Touching the SDK classes first means a missing ArcSDE SDK surfaces here as a class-loading
    // error, before any other setup step runs.
    preloadSdkClasses();

    decoderAddOn = aLucyEnv.retrieveAddOnByClass(TLcyArcSDEDecoderAddOn.class);
    // The lookup must succeed before super.plugInto, because the filter built in createBaseFormat
    // dereferences decoderAddOn on every accept call.
    TLinCheck.checkAddOnNotNull(decoderAddOn, "TLcyLspArcSDERasterFormatAddOn: Please load the TLcyArcSDEDecoderAddOn before loading this add-on");

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {

    return new TLcyLspRasterFormat(
      getLucyEnv(),
      getLongPrefix(),
      getShortPrefix(),
      getPreferences(),
      new ILcdFilter<ILcdModel>() {
        public boolean isRasterModel(ILcdModel aModel) {
          // Both tests must hold: a model from the same ArcSDE format with a vector descriptor
          // fails the second test and is rejected here.
          return decoderAddOn.getFormat().isModelOfFormat(aModel)
                 && aModel.getModelDescriptor() instanceof TLcdArcSDERasterModelDescriptor;
        }

        @Override
        public boolean accept(ILcdModel o) {
          return isRasterModel(o);
        }
      }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Three layers, innermost first: a safeguard wrapper around the base format, the
    // layer-tree-node wrapper, then another safeguard wrapper outside; the method is final so
    // subclasses cannot change this stack.
    return new TLcyLspSafeGuardFormatWrapper(
        new TLcyLspLayerTreeNodeFormatWrapper(
            new TLcyLspSafeGuardFormatWrapper(
                aBaseFormat
            )
        )
    );
  }

  private void preloadSdkClasses() {
    // Make sure the sdk is loaded
    SeConnection.class.getName();
    PeCoordinateSystem.class.getName();
  }

}
