/*
 * Wraps a delegate OpenGL layer factory so that each non-null layer it creates is treated as a
 * StyledGLLayer and bound to a properties codec and style property prefix before it is returned.
 * Model validity checks go straight to the delegate.
 */
package com.luciad.internal.lucy.format.style.opengl;

import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.model.ILcdModel;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;

/**
 * A layer factory that delegates the layer creation to another factory and binds the layer
 * properties codec and the layer style property prefix to the created styled layers.
 */
class StyledLayerFactory implements ILcdGLLayerFactory {

  private final ILcdGLLayerFactory delegateFactory;
  LayerStylePropertiesCodec<ILcdGLLayer> propertiesCodec;
  String stylePropertyPrefix;

  public StyledLayerFactory(ILcdGLLayerFactory aFactory, LayerStylePropertiesCodec<ILcdGLLayer> aLayerPropertiesCodec, String aLayerStylePropertyPrefix) {
    delegateFactory = aFactory;
    propertiesCodec = aLayerPropertiesCodec;
    stylePropertyPrefix = aLayerStylePropertyPrefix;
  }

  @Override
  public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
    ILcdGLLayer glLayer = delegateFactory.createLayer(aModel, aTargetView);
    // A null layer from the delegate is passed through unbound, so callers must check for null.
    if (glLayer == null) return null;
    // The cast requires the delegate to create StyledGLLayer instances; any other layer type fails
    // here with a ClassCastException.
    StyledGLLayer layer = (StyledGLLayer)glLayer;
    // Binding happens before the layer is returned, so callers that then apply default or decoded
    // styles work on an already bound layer.
    LayerPropertyCodecs.bindLayerProperties(layer, propertiesCodec, stylePropertyPrefix);
    return layer;
  }

  @Override
  public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
    return delegateFactory.isValidModel(aModel, aTargetView);
  }
}
