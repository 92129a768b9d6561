package com.luciad.view.opengl.paintablefactory;

import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLGeneralPath;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.TLcdGLPath;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLLocalOriginPaintable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;

/**
 * Stand-in for the old OpenGL 3D view module's polygon based paintable factory (not rebuilt: a renderer):
 * an object the subclass accepts gets a paintable that holds a copy of the world vertices of the subclass's path
 * (its bounds and altitude exaggeration are real; drawing does nothing); other objects get none.
 */
public abstract class ALcdGLPolygonBasedPaintableFactory implements ILcdGLPaintableFactory {

  private final boolean fUseLocalOrigin;

  protected ALcdGLPolygonBasedPaintableFactory() {
    this(false);
  }

  protected ALcdGLPolygonBasedPaintableFactory(boolean aUseLocalOrigin) {
    fUseLocalOrigin = aUseLocalOrigin;
  }

  protected abstract ILcdGLGeneralPath retrievePath(Object aObject, ILcdGLContext aGLContext);

  protected abstract boolean isCompatibleObject(Object aObject, ILcdGLContext aGLContext);

  @Override
  public boolean isModeSupported(TLcdGLPaintableFactoryMode aMode) {
    return true;
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext) {
    if (!isCompatibleObject(aObject, aContext)) {
      return null;
    }
    return decoratePaintable(aGLDrawable, aObject, createPathPaintable(retrievePath(aObject, aContext)), aMode, aContext);
  }

  /**
   * A paintable with a copy of the path's world vertices.
   */
  protected ILcdGLPaintable createPathPaintable(ILcdGLGeneralPath aPath) {
    return new PathPaintable(aPath, fUseLocalOrigin);
  }

  /**
   * A new path with the world vertices of the shape (of the base shape of an extruded shape), appended with the
   * context's path factory: buffers by their axis (a height buffer by its contour), domes and spheres by their
   * circle, rings by their curve.
   */
  protected static TLcdGLPath createShapePath(Object aShape, ILcdGLContext aContext) {
    TLcdGLPath path = new TLcdGLPath();
    appendShape(aShape, aContext, path);
    return path;
  }

  private static void appendShape(Object aShape, ILcdGLContext aContext, TLcdGLPath aPath) {
    ILcdGLPathFactory factory = aContext.getPathFactory();
    ILcdModelXYZWorldTransformation transformation = aContext.getModelXYZWorldTransformation();
    Object shape = baseShape(aShape);
    if (shape instanceof TLcdLonLatHeightBuffer) {
      factory.append((ILcdPointList) ((TLcdLonLatHeightBuffer) shape).getContour(), transformation, aPath);
    } else if (shape instanceof ILcdGeoBuffer) {
      appendShape(((ILcdGeoBuffer) shape).getBaseShape(), aContext, aPath);
    } else if (shape instanceof ILcdVariableGeoBuffer) {
      factory.append(((ILcdVariableGeoBuffer) shape).getBaseShape(), transformation, aPath);
    } else if (shape instanceof ILcdShapeList) {
      factory.append((ILcdShapeList) shape, transformation, aPath);
    } else if (shape instanceof ILcdComplexPolygon) {
      factory.append((ILcdComplexPolygon) shape, transformation, aPath);
    } else if (shape instanceof ILcdPolygon) {
      factory.append((ILcdPolygon) shape, transformation, aPath);
    } else if (shape instanceof ILcdPolyline) {
      factory.append((ILcdPolyline) shape, transformation, aPath);
    } else if (shape instanceof ILcdArcBand) {
      factory.append((ILcdArcBand) shape, transformation, aPath);
    } else if (shape instanceof ILcdArc) {
      factory.append((ILcdArc) shape, transformation, aPath);
    } else if (shape instanceof ILcdCircle) {
      factory.append((ILcdCircle) shape, transformation, aPath);
    } else if (shape instanceof ILcdEllipse) {
      factory.append((ILcdEllipse) shape, transformation, aPath);
    } else if (shape instanceof ILcdCurve) {
      factory.append((ILcdCurve) shape, transformation, aPath);
    } else if (shape instanceof ILcdPointList) {
      factory.append((ILcdPointList) shape, transformation, aPath);
    }
  }

  /**
   * The base shape of an extruded shape, else the object itself.
   */
  protected static Object baseShape(Object aObject) {
    return aObject instanceof ILcdExtrudedShape ? ((ILcdExtrudedShape) aObject).getBaseShape() : aObject;
  }

  /**
   * Hook around each new paintable; returns it as it is.
   */
  protected ILcdGLPaintable decoratePaintable(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintable aPaintable,
                                              TLcdGLPaintableFactoryMode aMode, ILcdGLContext aContext) {
    return aPaintable;
  }

  /**
   * Holds the world vertices of one object's path; drawing does nothing.
   */
  private static final class PathPaintable implements ILcdGLLocalOriginPaintable {
    private final TLcdGLPath fVertices = new TLcdGLPath();
    private final TLcdGLPath fExaggerated = new TLcdGLPath();
    private final boolean fUseLocalOrigin;
    private ILcdPoint fLocalOrigin = new TLcdXYZPoint();

    PathPaintable(ILcdGLGeneralPath aPath, boolean aUseLocalOrigin) {
      fUseLocalOrigin = aUseLocalOrigin;
      if (aPath instanceof TLcdGLPath) {
        TLcdGLPath path = (TLcdGLPath) aPath;
        for (int i = 0; i < path.getVertexCount(); i++) {
          double[] v = path.getVertex(i);
          fVertices.addVertex(v[0], v[1], v[2]);
          fExaggerated.addVertex(v[0], v[1], v[2]);
        }
      }
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable) {
      // Stand-in: nothing is drawn.
    }

    @Override
    public ILcdBounds getBounds() throws TLcdNoBoundsException {
      return fExaggerated.getBounds();
    }

    @Override
    public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {
      fExaggerated.reset();
      TLcdXYZPoint result = new TLcdXYZPoint();
      for (int i = 0; i < fVertices.getVertexCount(); i++) {
        double[] v = fVertices.getVertex(i);
        aAltitudeExaggerator.exaggerateAltitude(new TLcdXYZPoint(v[0], v[1], v[2]), result, aExaggerationFactor);
        fExaggerated.addVertex(result.getX(), result.getY(), result.getZ());
      }
    }

    @Override
    public boolean isUseLocalOrigin() {
      return fUseLocalOrigin;
    }

    @Override
    public ILcdPoint getLocalOrigin() {
      return fLocalOrigin;
    }

    @Override
    public void setLocalOrigin(ILcdPoint aNewOrigin) {
      fLocalOrigin = aNewOrigin;
    }
  }
}
