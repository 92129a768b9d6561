package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.internal.lucy.opengl.sld.symbolizer.SldSymbolizer;
import com.luciad.internal.view.opengl.TLinGLDrapeInfoManager;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.util.Collections;

/**
 * Symbolizer that, while draping is active, anchors at the center of the geometry's bounds,
 * placed on top of the terrain.
 */
final class DrapedSymbolizer extends SldSymbolizer {
  private final ILcdLayerHeightProviderFactory heightProviderFactory;
  private ILcdHeightProvider heightProvider;

  /**
   * Create a new instance for the given paintablefactory and height provider factory.
   */
  DrapedSymbolizer(ILcdGLPaintableFactory aPaintableFactory,
                   ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    super();
    heightProviderFactory = aHeightProviderFactory;
    super.setPaintableFactory(aPaintableFactory);
  }

  /**
   * When draping is active, the anchor is the center of the geometry's bounds, lifted to terrain
   * height plus the bounds depth. If there is no height provider, or the geometry has no bounds,
   * the method returns without writing aPointSFCT.
   */
  @Override
  public void anchorPointSFCT(ILcdGLDrawable aGraphics, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint aPointSFCT) throws TLcdNoBoundsException {
    boolean isDraping = TLinGLDrapeInfoManager.getDrapeInfo(aContext.getView()) != null;
    if (isDraping) {
      Object geometry = super.getGeometryRetriever().retrieveProperty(aObject);
      if (geometry == null) {
        throw new TLcdNoBoundsException();
      }
      // The height provider is created once, from the layer and view of the first call, and then
      // reused for every later call.
      if (heightProvider == null && heightProviderFactory != null) {
        heightProvider = heightProviderFactory.createHeightProvider(aContext.getLayer(), aContext.getView(), Collections.singletonMap("geoReference", new TLcdGeodeticReference()), Collections.<String, Object>emptyMap());
      }
      if (heightProvider == null || !(geometry instanceof ILcdBounded)) {
        return;
      }
      try {
        ILcdBounds bounds = ((ILcdBounded) geometry).getBounds();
        ILcd3DEditablePoint modelPoint = bounds.getLocation().cloneAs3DEditablePoint();
        // Move the point we are going to anchor to the center of the
        // bounds of the geometry and then place it on the terrain.
        modelPoint.move3D(modelPoint.getX() + bounds.getWidth() / 2, modelPoint.getY() + bounds.getHeight() / 2, 0);
        double terrainHeight = 0;

        terrainHeight = heightProvider.retrieveHeightAt(modelPoint);

        // Where no height is known, the terrain is taken as height 0.
        if (Double.isNaN(terrainHeight)) {
          terrainHeight = 0;
        }
        modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), terrainHeight + bounds.getDepth());
        // Project the point to world space.
        aContext.getModelXYZWorldTransformation().modelPoint2worldSFCT(modelPoint, aPointSFCT);
      } catch (TLcdOutOfBoundsException e) {
        // An out-of-bounds projection means the object has no anchor point in this view.
        throw new TLcdNoBoundsException();
      } 
    } else {
      super.anchorPointSFCT(aGraphics, aObject, aMode, aContext, aPointSFCT);
    } 
  }
}
