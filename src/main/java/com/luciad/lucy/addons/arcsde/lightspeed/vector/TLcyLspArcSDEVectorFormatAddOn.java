/*
 * Sets up a Lightspeed vector format that accepts only models which the ArcSDE decoder add-on's
 * format claims and whose descriptor is a TLcdArcSDEVectorModelDescriptor. plugInto loads the SDK
 * classes, retrieves and checks the decoder add-on, and then calls the superclass. Because the
 * filter reads decoderAddOn at each accept call, the lookup must come first. The base format is
 * wrapped in safeguard and layer-tree-node wrappers.
 */
package com.luciad.lucy.addons.arcsde.lightspeed.vector;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.pe.PeCoordinateSystem;
import com.luciad.format.arcsde.TLcdArcSDEVectorModelDescriptor;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.arcsde.TLcyArcSDEDecoderAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Extends the LuciadLightspeed vector format function with capabilities to decode and visualize
 * layers of ArcSDE context type "vector".
 */
@Deprecated
public class TLcyLspArcSDEVectorFormatAddOn extends ALcyLspFormatAddOn {

  // The arcsde decoder addon has to be loaded before this addon
  private TLcyArcSDEDecoderAddOn decoderAddOn;

  public TLcyLspArcSDEVectorFormatAddOn() {
    // The long and short prefixes come from this class via ALcyTool, which keeps this add-on's
    // preference keys apart from those of the raster add-on.
    super(ALcyTool.getLongPrefix(TLcyLspArcSDEVectorFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspArcSDEVectorFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Referencing the SDK classes before anything else makes a missing ArcSDE SDK fail at once,
    // during plug-in, with a class-loading error.
    preloadSdkClasses();

    decoderAddOn = aLucyEnv.retrieveAddOnByClass(TLcyArcSDEDecoderAddOn.class);
    // The check sits ahead of super.plugInto since the vector filter calls
    // decoderAddOn.getFormat() whenever it tests a model; a null field would break every later
    // accept call.
    TLinCheck.checkAddOnNotNull(decoderAddOn, "TLcyLspArcSDEVectorFormatAddOn: Please load the TLcyArcSDEDecoderAddOn before loading this add-on");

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
        public boolean isVectorModel(ILcdModel aModel) {
          // A model is accepted only when the shared ArcSDE format recognises it and its
          // descriptor is the vector kind, so ArcSDE raster models are turned away.
          return decoderAddOn.getFormat().isModelOfFormat(aModel)
                 && aModel.getModelDescriptor() instanceof TLcdArcSDEVectorModelDescriptor;
        }

        @Override
        public boolean accept(ILcdModel o) {
          return isVectorModel(o);
        }
      }
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Wrapping order from the inside out is safeguard, layer-tree-node, safeguard; the final
    // modifier stops subclasses from altering it.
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
