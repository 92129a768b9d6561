/*
 * Turns AIXM 5.1 airspace time slices, shape lists, surfaces, polygons, bounds and extruded shapes
 * into OpenGL paintables by dispatching on the object's type to a matching delegate factory. Shape
 * lists and extruded shapes recurse back into the same dispatch for their children or base shape,
 * so state set on the way down is read by the inner calls. That state is the extruding flag, the Z
 * range pushed onto the extruded factories, and the elevation that the wrapped transformation adds
 * to surface points. Because these fields live on the instance, one call tree must finish before
 * another starts on the same factory.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.model.features.airspace.TLcdAIXM51AirspaceTimeSlice;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedSurface;
import com.luciad.internal.format.aixm51.util.TLinAIXM51ElevationCalculator;
import com.luciad.internal.lucy.addons.decoders.MifPaintableFactory;
import com.luciad.internal.lucy.opengl.sld.symbolizer.SldSymbolizer.DrapingContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;
import com.luciad.view.opengl.paintablefactory.ILcdGLPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedComplexPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLExtrudedSurfacePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLPolygonPaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLSurfacePaintableFactory;

import java.util.Collections;

public class AixmPaintableFactory implements ILcdGLPaintableFactory {

  private final TLcdGLPolygonPaintableFactory polygonPaintableFactory = new TLcdGLPolygonPaintableFactory();
  private final MifPaintableFactory boundsPaintableFactory = new MifPaintableFactory();
  private final TLcdGLSurfacePaintableFactory surfacePaintableFactory = new TLcdGLSurfacePaintableFactory();
  private final TLcdGLExtrudedSurfacePaintableFactory extrudedSurfacePaintableFactory = new TLcdGLExtrudedSurfacePaintableFactory();
  /**
   * Set only while an extruded shape's base shape is being dispatched, so that surfaces and
   * polygons reach the extruded factories instead of the flat ones.
   */
  private boolean extruding = false;
  private TLcdGLExtrudedPolygonPaintableFactory extrudedPolygonPaintableFactory = new TLcdGLExtrudedPolygonPaintableFactory();
  private final TLcdGLExtrudedComplexPolygonPaintableFactory extrudedComplexPolygonPaintableFactory = new TLcdGLExtrudedComplexPolygonPaintableFactory();

  /**
   * Handles airspace time slices; it is given either this factory or a private one without a
   * height provider factory, depending on the constructor used.
   */
  private final AirspacePaintableFactory aixmPaintableFactory;

  /**
   * Height that ElevatedTransformation adds to every model point and bounds of a non-draped
   * surface; set for each shape list, and 0 unless that list is an elevated surface.
   */
  private double elevation = 0.;

  /**
   * Created lazily on the first draped extruded shape and then reused for the life of the factory,
   * so it stays bound to the layer and view of that first call.
   */
  private ILcdHeightProvider terrainHeightProvider = null;
  private final ILcdLayerHeightProviderFactory heightProviderFactory;


  /**
   * With a height provider factory, the airspace factory receives a second, private instance built
   * without one, so any shapes it passes back are painted without terrain lookups and with that
   * instance's own extruding and elevation state; with null, it receives this instance directly.
   */
  public AixmPaintableFactory(ILcdLayerHeightProviderFactory aHeightProviderFactory) {
    heightProviderFactory = aHeightProviderFactory;
    if (heightProviderFactory == null) {
      aixmPaintableFactory = new AirspacePaintableFactory(this);
    } else {
      aixmPaintableFactory = new AirspacePaintableFactory(new AixmPaintableFactory());
    }
  }

  /**
   * Used only by the public constructor; leaves heightProviderFactory null, so draped extruded
   * shapes painted through this instance keep their Z range unchanged.
   */
  private AixmPaintableFactory() {
    heightProviderFactory = null;
    aixmPaintableFactory = new AirspacePaintableFactory(this);
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aGLContext) {
    return createPaintableFor(aDrawable, aObject, aMode, aGLContext);
  }

  private ILcdGLPaintable createPaintableFor(ILcdGLDrawable aDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aGLContext) {
    // Draping is only known when the context is a DrapingContext; any other context is treated as
    // not draping.
    boolean isDraping = false;
    if (aGLContext instanceof DrapingContext) {
      isDraping = ((DrapingContext) aGLContext).isDraping();
    }

    // Time slices are checked first and handed off whole, before any shape-interface test could
    // match them.
    if (aObject instanceof TLcdAIXM51AirspaceTimeSlice) {
      return aixmPaintableFactory.createPaintable(aDrawable, aObject, aMode, aGLContext);
    }
    if (aObject instanceof ILcdShapeList) {
      // Elevation comes from the surface's elevation and geoid undulation; any other list resets
      // it to 0 so a value from an earlier list does not carry over to these children.
      if (aObject instanceof TLcdAIXM51ElevatedSurface) {
        elevation = TLinAIXM51ElevationCalculator.computeElevation(((TLcdAIXM51ElevatedSurface) aObject).getElevation(), ((TLcdAIXM51ElevatedSurface) aObject).getGeoidUndulation());
      } else {
        elevation = 0.;
      }
      // Children that yield null, such as unsupported shape types, are skipped, so an empty or
      // fully unsupported list gives an empty composite rather than null.
      TLcdGLCompositePaintable lPaintable = new TLcdGLCompositePaintable();
      for (int i = 0; i < ((ILcdShapeList) aObject).getShapeCount(); i++) {
        ILcdShape lShape = ((ILcdShapeList) aObject).getShape(i);
        ILcdGLPaintable lGLPaintable = createPaintableFor(aDrawable, lShape, aMode, aGLContext);
        if (lGLPaintable != null) {
          lPaintable.addPaintable(lGLPaintable);
        }
      }
      return lPaintable;
    }
    // shape 3D
    if (aObject instanceof ILcdSurface && extruding) {
      return extrudedSurfacePaintableFactory.createPaintable(aDrawable, aObject, aMode, aGLContext);
    }
    if (aObject instanceof ILcdPolygon && extruding) {
      return extrudedPolygonPaintableFactory.createPaintable(aDrawable, aObject, aMode, aGLContext);
    }
    if (aObject instanceof ILcdComplexPolygon && extruding) {
      return extrudedComplexPolygonPaintableFactory.createPaintable(aDrawable, aObject, aMode, aGLContext);
    }
    // Surface is tested before polygon, so a shape that is both takes the surface path. When not
    // draping, the context is wrapped so the surface is raised by the current elevation; draped
    // surfaces get the original context.
    if (aObject instanceof ILcdSurface) {
      return surfacePaintableFactory.createPaintable(aDrawable, aObject, aMode, isDraping ? aGLContext : new WrappedGLContext(aGLContext));
    }
    if (aObject instanceof ILcdPolygon) {
      return polygonPaintableFactory.createPaintable(aDrawable, aObject, aMode, aGLContext);
    }

    // Bounds
    if (aObject instanceof ILcdBounds) {
      return boundsPaintableFactory.createPaintable(aDrawable, aObject, aMode, aGLContext);
    }
    // Extruded shapes: paint the base shape with the extruded factories set to the shape's heights
    if (aObject instanceof ILcdExtrudedShape) {
      // The flag and the Z range must be set before recursing into the base shape, because the
      // surface and polygon tests above read them.
      extruding = true;
      double minZ = ((ILcdExtrudedShape) aObject).getMinimumZ();
      double maxZ = ((ILcdExtrudedShape) aObject).getMaximumZ();

      // When draped, the extrusion keeps its thickness but is rebased on the terrain height under
      // the base shape's focus point; with no height provider the original Z range is used.
      if (isDraping) {
        //retrieve the height at focuspoint
        if (terrainHeightProvider == null && heightProviderFactory != null) {
          terrainHeightProvider = heightProviderFactory.createHeightProvider(aGLContext.getLayer(), aGLContext.getView(), Collections.singletonMap("geoReference", new TLcdGeodeticReference()), Collections.EMPTY_MAP);
        }
        if (terrainHeightProvider != null) {
          ILcd3DEditablePoint lModelPoint = ((ILcdExtrudedShape) aObject).getBaseShape().getFocusPoint().cloneAs3DEditablePoint();
          // The focus point's Z is set to 0 so the lookup depends only on its horizontal position.
          lModelPoint.move3D(lModelPoint.getX(), lModelPoint.getY(), 0.0);
          double terrainHeight = 0.0;
          terrainHeight = terrainHeightProvider.retrieveHeightAt(lModelPoint);
          // Example: minZ 100 and maxZ 500 over terrain at 30 give minZ 30 and maxZ 430; if the
          // terrain height is NaN the same shape gets minZ 0 and maxZ 400.
          if (!Double.isNaN(terrainHeight)) {
            maxZ = terrainHeight + (maxZ - minZ);
            minZ = terrainHeight;
          } else {
            maxZ = (maxZ - minZ);
            minZ = 0.0;
          }
        }
      }

      // All three extruded factories get the same range since the base shape may be a polygon, a
      // complex polygon or a surface.
      extrudedPolygonPaintableFactory.setDefaultMaximumZ(maxZ);
      extrudedPolygonPaintableFactory.setDefaultMinimumZ(minZ);
      extrudedComplexPolygonPaintableFactory.setDefaultMaximumZ(maxZ);
      extrudedComplexPolygonPaintableFactory.setDefaultMinimumZ(minZ);
      extrudedSurfacePaintableFactory.setDefaultMaximumZ(maxZ);
      extrudedSurfacePaintableFactory.setDefaultMinimumZ(minZ);
      ILcdGLPaintable paintable = createPaintableFor(aDrawable, ((ILcdExtrudedShape) aObject).getBaseShape(), aMode, aGLContext);
      // Reset after the base shape is painted so later flat shapes go to the non-extruded
      // factories again.
      extruding = false;
      return paintable;
    }

    // Any other object type yields null, which the shape-list loop skips.
    return null;
  }


  /**
   * Context that forwards every call to the wrapped context except the model-to-world
   * transformation, which it wraps in ElevatedTransformation.
   */
  private class WrappedGLContext implements ILcdGLContext {
    private ILcdGLContext wrapped;

    private WrappedGLContext(ILcdGLContext glContext) {
      wrapped = glContext;
    }

    @Override
    public ILcdGLPathFactory getPathFactory() {
      return wrapped.getPathFactory();
    }

    @Override
    public ILcdGLLayer getLayer() {
      return wrapped.getLayer();
    }

    @Override
    public ILcdGLView getView() {
      return wrapped.getView();
    }

    @Override
    public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
      // A new wrapper is made on every call; it reads the factory's elevation field when it
      // converts, not when it is created.
      return new ElevatedTransformation(wrapped.getModelXYZWorldTransformation());
    }

    @Override
    public ILcdCache getCache(Object cacheRequester) {
      return wrapped.getCache(cacheRequester);
    }

    @Override
    public ILcdGLAltitudeExaggerator getAltitudeExaggerator() {
      return wrapped.getAltitudeExaggerator();
    }
  }

  /**
   * Lifts model points and bounds by the factory's current elevation before converting them to
   * world coordinates; the other methods forward to the wrapped transformation.
   */
  private class ElevatedTransformation implements ILcdModelXYZWorldTransformation {
    ILcdModelXYZWorldTransformation wrapped;

    private ElevatedTransformation(ILcdModelXYZWorldTransformation transformation) {
      wrapped = transformation;
    }

    @Override
    public ILcdModelReference getModelReference() {
      return wrapped.getModelReference();
    }

    @Override
    public void setModelReference(ILcdModelReference modelReference) {
      wrapped.setModelReference(modelReference);
    }

    @Override
    public ILcdXYZWorldReference getXYZWorldReference() {
      return wrapped.getXYZWorldReference();
    }

    @Override
    public void setXYZWorldReference(ILcdXYZWorldReference worldXYZReference) {
      wrapped.setXYZWorldReference(worldXYZReference);
    }

    @Override
    public void modelPoint2worldSFCT(ILcdPoint modelPoint, ILcd3DEditablePoint worldPointSFCT) throws TLcdOutOfBoundsException {
      // The input point is cloned before translating, so the caller's point is not moved. Example:
      // a point at Z 0 with elevation 120 is converted as if it were at Z 120.
      ILcd3DEditablePoint editablePoint = modelPoint.cloneAs3DEditablePoint();
      editablePoint.translate3D(0.0, 0.0, elevation);
      wrapped.modelPoint2worldSFCT(editablePoint, worldPointSFCT);
    }

    @Override
    public void worldPoint2modelSFCT(ILcdPoint worldPoint, ILcd3DEditablePoint modelPointSFCT) throws TLcdOutOfBoundsException {
      wrapped.worldPoint2modelSFCT(worldPoint, modelPointSFCT);
    }

    @Override
    public void modelBounds2worldSFCT(ILcdBounds modelBounds, ILcd3DEditableBounds worldBoundsSFCT) throws TLcdNoBoundsException {
      // Bounds are cloned too, so the whole box shifts up by elevation and keeps its depth.
      ILcd3DEditableBounds bounds = modelBounds.cloneAs3DEditableBounds();
      bounds.translate3D(0.0, 0.0, elevation);
      wrapped.modelBounds2worldSFCT(bounds, worldBoundsSFCT);
    }

    @Override
    public void worldBounds2modelSFCT(ILcdBounds worldBounds, ILcd3DEditableBounds modelBoundsSFCT) throws TLcdOutOfBoundsException {
      wrapped.worldBounds2modelSFCT(worldBounds, modelBoundsSFCT);
    }
  }

  @Override
  public boolean isModeSupported(TLcdGLPaintableFactoryMode aMode) {
    return true;
  }
}
