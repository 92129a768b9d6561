/*
 * Wraps one OpenFlight node tree as a paintable 3D model that renders through its own renderer.
 * Vertices are transformed by a local transform that reads this model's renderer back. Painting
 * brackets the render call between GL state setup and cleanup, and bounds come from a walk over
 * the node tree.
 */
package com.luciad.format.object3d.openflight.scene;

import com.luciad.format.object3d.openflight.model.OpenFlightNode;
import com.luciad.internal.format.object3d.BoundsCalculator;
import com.luciad.internal.view.mesh.Model3DRenderer;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryCapable;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.painter.mesh.Model3D;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * 3D model implementation for an OpenFlight node.
 */
public class OpenFlightModel implements InputStreamFactoryCapable, Model3D {

  /**
   * Package-private because LocalVertexTransform reads it through its owner; the transform is
   * built with this model before the constructor body runs.
   */
  Model3DRenderer delegate = new Model3DRenderer(new LocalVertexTransform(this), false, true);

  private OpenFlightNode rootNode;
  private TLcdXYZBounds bounds;


  public OpenFlightModel(OpenFlightNode aRootNodeNode) {
    rootNode = aRootNodeNode;
  }

  public void setName(String aName) {
    delegate.setResourcePath(aName);
  }

  @Override
  public void paint(ILspGLState aPaintCallback, ILcdGLDrawable aPaintContext, TLspPaintPass aRepresentationKey, TLspContext aLayerViewRef) {
    // The state must be set up before rendering and cleaned up after, in this order, so GL state
    // does not leak into other painters.
    aPaintCallback.setUp(aPaintContext);
    delegate.renderModel(aPaintContext, rootNode, aRepresentationKey, aLayerViewRef);
    aPaintCallback.cleanUp(aPaintContext);
  }

  @Override
  public ILcdBounds getBounds() {
    // Computed on first request and then cached, so later calls return the same bounds object.
    if (bounds == null) {
      bounds = new TLcdXYZBounds();
      BoundsCalculator boundsCalculator = new BoundsCalculator();
      boundsCalculator.setTargetBounds(bounds);
      boundsCalculator.computeBounds(rootNode);
    }
    return bounds;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    delegate.setInputStreamFactory(aFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return delegate.getInputStreamFactory();
  }
}
