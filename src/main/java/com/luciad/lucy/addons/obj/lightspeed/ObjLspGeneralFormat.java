/*
 * Plugs OBJ mesh models into a Lightspeed format. canHandleModel and the nested factory accept a
 * model only when its descriptor is a TLcdOBJModelDescriptor. createLayerFactory gives the base
 * format a factory that builds one selectable shape layer per accepted model, painted by a 3D mesh
 * body painter.
 */
package com.luciad.lucy.addons.obj.lightspeed;

import com.luciad.format.object3d.obj.TLcdOBJModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.mesh.TLsp3DMeshPainter;

class ObjLspGeneralFormat extends ALcyLspGeneralFormat {

  /**
   * Creates an OBJ format.
   *
   * @param aLucyEnv       the Lucy application environment
   * @param aLongPrefix    the long prefix for the format
   * @param aShortPrefix   the short prefix for the format
   * @param aProperties    the properties for the format
   */
  public ObjLspGeneralFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    ObjLayerFactory factory = new ObjLayerFactory();
    return factory;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // This uses the same descriptor test as ObjLayerFactory.canCreateLayers, so the format and its
    // factory agree on which models they take.
    return aModel.getModelDescriptor() instanceof TLcdOBJModelDescriptor;
  }

  private static class ObjLayerFactory extends ALspSingleLayerFactory {
    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      return aModel.getModelDescriptor() instanceof TLcdOBJModelDescriptor;
    }

    public ILspLayer createLayer(ILcdModel aModel) {
      // The check is repeated here, so calling createLayer without first calling canCreateLayers
      // is still handled: a non-OBJ model yields null instead of a layer.
      if (aModel.getModelDescriptor() instanceof TLcdOBJModelDescriptor) {
        // Each call creates its own painter instance for the layer it builds.
        TLsp3DMeshPainter painter = new TLsp3DMeshPainter();
        return TLspShapeLayerBuilder.newBuilder()
                                    .model(aModel)
                                    .selectable(true)
                                    .bodyPainter(painter)
                                    .build();
      } else {
        return null;
      }
    }
  }
}
