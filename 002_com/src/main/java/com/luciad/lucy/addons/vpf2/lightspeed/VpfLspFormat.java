package com.luciad.lucy.addons.vpf2.lightspeed;

import com.luciad.lucy.format.lightspeed.l;
import com.luciad.model.ILcdModel;
import com.luciad.util.bg;
import com.luciad.util.bi;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collection;

/**
 * Wraps a child Lightspeed format and decorates its layer factory. After layers are created
 * outside workspace decoding, a zoom hint is raised in the environment of the owning add-on.
 */
class VpfLspFormat
    extends l {

  final TLcyLspVPFFormatAddOn addOn;

  VpfLspFormat(TLcyLspVPFFormatAddOn aAddOn, com.luciad.lucy.format.lightspeed.ALcyLspFormat aChildFormat) {
    super(aChildFormat);
    addOn = aAddOn;
  }

  @Override
  public ILspLayerFactory createLayerFactory() {
    // Fetched once per createLayerFactory call and captured; both methods of the returned factory
    // delegate to it.
    final ILspLayerFactory factory = super.createLayerFactory();
    return new ILspLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return factory.canCreateLayers(aModel);
      }

      @Override
      public Collection<ILspLayer> createLayers(ILcdModel aModel) {
        Collection<ILspLayer> layers = factory.createLayers(aModel);
        // The hint is shown on every createLayers call while isDecodingWorkspace() is false. It does not change
        // the returned layers.
        if (!addOn.fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
          // Here this is the anonymous factory, not the VpfLspFormat.
          bg.a(addOn.fLucyEnv, this, "Zoom in if your data doesn't appear", bi.VfR);
        }
        return layers;
      }
    };
  }

}
