package com.luciad.view.opengl;

import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the old OpenGL 3D view module's paint context (not rebuilt: a renderer): the view and
 * layer being painted, the transformation from the layer's model reference to the view's world reference, the
 * layer's path factory (else geodetic paths for a geodetic model, straight ones otherwise), the view's altitude
 * exaggerator and a cache per requester.
 */
public class TLcdGLContext implements ILcdGLContext {

  private ILcdGLView fView;
  private ILcdGLLayer fLayer;
  private final TLcdDefaultModelXYZWorldTransformation fTransformation = new TLcdDefaultModelXYZWorldTransformation();
  private ILcdGLPathFactory fPathFactory;
  private final Map<Object, ILcdCache> fCaches = new HashMap<>();

  /**
   * Makes this the context of painting the layer in the view.
   */
  public void resetFor(ILcdGLLayer aLayer, ILcdGLView aView) {
    fLayer = aLayer;
    fView = aView;
    fTransformation.setModelReference(aLayer == null || aLayer.getModel() == null ? null : aLayer.getModel().getModelReference());
    fTransformation.setXYZWorldReference(aView == null ? null : aView.getXYZWorldReference());
    fPathFactory = aLayer instanceof TLcdGLLayer ? ((TLcdGLLayer) aLayer).getPathFactory() : null;
    if (fPathFactory == null) {
      fPathFactory = fTransformation.getModelReference() instanceof ILcdGeodeticReference ? new TLcdGLGeodeticPathFactory()
                                                                                          : new TLcdGLCartesianPathFactory();
    }
    fCaches.clear();
  }

  @Override
  public ILcdGLView getView() {
    return fView;
  }

  @Override
  public ILcdGLLayer getLayer() {
    return fLayer;
  }

  @Override
  public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
    return fTransformation;
  }

  @Override
  public ILcdGLPathFactory getPathFactory() {
    return fPathFactory;
  }

  @Override
  public ILcdGLAltitudeExaggerator getAltitudeExaggerator() {
    return fView == null ? null : fView.getAltitudeExaggerator();
  }

  @Override
  public ILcdCache getCache(Object aCacheRequester) {
    return fCaches.computeIfAbsent(aCacheRequester, requester -> new TLcdCache());
  }
}
