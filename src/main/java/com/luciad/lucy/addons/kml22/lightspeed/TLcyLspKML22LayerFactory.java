/*
 * Builds one Lightspeed layer per KML model, using the resource provider fixed at construction.
 * Outside workspace decoding, any model that is not a TLcdKML22Kml is cast to a renderable model
 * and unwrapped to its underlying KML model before the layer is built. During decoding, or for a
 * TLcdKML22Kml, the model is passed to the builder unchanged.
 */
package com.luciad.lucy.addons.kml22.lightspeed;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.TLcdKML22ModelDescriptor;
import com.luciad.format.kml22.model.TLcdKML22RenderableModel;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.format.kml22.view.lightspeed.TLspKML22LayerBuilder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * This factory creates Lightspeed layers for KML models.
 */
class TLcyLspKML22LayerFactory extends ALspSingleLayerFactory {

  /**
   * May be null when no resource provider service was found.
   */
  private TLcdKML22ResourceProvider resourceProvider;
  private ILcyLucyEnv fLucyEnv;

  /**
   * Constructor.
   *
   * @param aResourceProvider the KML resource provider.
   * @param aLucyEnv          the Lucy environment.
   */
  public TLcyLspKML22LayerFactory( TLcdKML22ResourceProvider aResourceProvider, ILcyLucyEnv aLucyEnv ) {
    this.resourceProvider = aResourceProvider;
    fLucyEnv = aLucyEnv;
  }

  /*
   * (non-Javadoc)
   * @see com.luciad.view.lightspeed.layer.ILspLayerFactory#createLayer(com.luciad.model.ILcdModel)
   */
  public ILspLayer createLayer( ILcdModel aModel ) {
    // Both conditions must hold to unwrap. For example, a renderable model while no workspace is
    // being decoded is unwrapped. The same model while a workspace is being decoded is used as is.
    // Outside decoding, a model that is neither kind fails the cast.
    if ( !fLucyEnv.getWorkspaceManager().isDecodingWorkspace() &&
         !( aModel instanceof TLcdKML22Kml ) ) {
      // Unwrap the renderable model to its underlying KML model
      ILcdModelTreeNode delegateModel =
          ( ( TLcdKML22RenderableModel ) aModel ).getDelegateModel().getKMLModel();
      return TLspKML22LayerBuilder.newBuilder().
          resourceProvider( resourceProvider ).
          model( delegateModel ).
          build();
    }
    else {
      return TLspKML22LayerBuilder.newBuilder()
                                  .resourceProvider( resourceProvider )
                                  .model( aModel )
                                  .build();
    }
  }

  /**
   * Uses the same descriptor test as the format's canHandleModel.
   */
  @Override
  public boolean canCreateLayers( ILcdModel aModel ) {
    return aModel.getModelDescriptor() instanceof TLcdKML22ModelDescriptor;
  }
}
