/*
 * Wraps a delegate painter so that its drawing is clipped to the union of the shapes held in a
 * clip model. The same instance also serves as a painter provider, wrapping whatever painter a
 * delegate provider returns for each object. The clip pen turns the clip model's elements into
 * world-coordinate paths once per world reference and caches them. The cache is cleared when the
 * pen changes or when the model fires a change event through a listener that holds this wrapper
 * only weakly. At paint time, the cached paths that overlap the visible area are projected to view
 * pixels and combined into one AWT shape, which is intersected with the current clip around the
 * delegate call. setObject must run before paint, boundsSFCT or anchorPointSFCT so the delegate
 * matches the object; getGXYPainter calls it itself.
 */
package com.luciad.view.gxy.painter;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGeneralPath;
import com.luciad.view.gxy.TLcdSingleGXYPainterProvider;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Painter that uses a shape model to clip the delegate's rendering algorithm.
 * This painter is notably useful when an object needs to be clipped to
 * an arbitrary shape while being painted.
 * <br>
 * The painter can also be used as a painter provider by instantiating a TLcdGXYClippingPainterWrapper
 * with an embedded painter provider, and providing that instance to the view.
 * By doing so you can use an object specific painter as a delegate, since the
 * delegation happens at painting time.
 *
 */
public class TLcdGXYClippingPainterWrapper implements ILcdGXYPainter, ILcdGXYPainterProvider {

  /**
   * Used only to warn about clip model elements that cannot be turned into clip shapes.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYClippingPainterWrapper.class);

  private ILcdGXYPainterProvider delegateProvider;
  private ILcdGXYPainter delegatePainter;
  private ILcdModel clipModel;
  private ILcdGXYPen clipPen;
  /**
   * Model-to-world transformation for the clip model, paired with cachedClipShapes; both are null
   * until first needed and are cleared together by invalidateCache.
   */
  private ILcdModelXYWorldTransformation cachedTransformation;
  /**
   * Clip shapes expressed in the world reference of cachedTransformation, one per supported
   * polygon-like element found in the clip model.
   */
  private ClipShape[] cachedClipShapes;
  /**
   * The object last passed to setObject; it is also used in the messages of the no-bounds
   * exceptions.
   */
  private transient Object currentObject;

  /**
   * Creates a <code>TLcdGXYClippingPainterWrapper</code> instance that draws using <code>aDelegate</code> between
   * the borders defined by the shapes in <code>aClipModel</code>.
   *
   * @param aDelegate   the delegate painter.
   * @param aClipModel  the model that should be used to clip.
   */
  public TLcdGXYClippingPainterWrapper(ILcdGXYPainter aDelegate, ILcdModel aClipModel) {
    // The painter is wrapped in a provider so that setObject works the same for both constructors;
    // it is also stored directly so getDelegatePainter returns it before any setObject call.
    this(new TLcdSingleGXYPainterProvider(aDelegate), aClipModel);
    delegatePainter = aDelegate;
  }

  /**
   * Creates a <code>TLcdGXYClippingPainterWrapper</code> instance that uses the painter provider to create a painter
   * that draws between the borders defined by the shapes in <code>aClipModel</code>.
   *
   * @param aGXYPainterProvider the painter provider.
   * @param aClipModel          the model that should be used to clip.
   */
  public TLcdGXYClippingPainterWrapper(ILcdGXYPainterProvider aGXYPainterProvider, ILcdModel aClipModel) {
    delegateProvider = aGXYPainterProvider;
    clipModel = aClipModel;
    // The listener references this wrapper weakly, so the clip model does not keep it alive; once
    // the wrapper is collected, the next model event unregisters the listener.
    clipModel.addModelListener(new WeakModelListener(this));
    // The clip model's reference picks the pen: a geodetic reference gets a geodetic pen, and any
    // other reference gets a grid pen.
    if (aClipModel.getModelReference() instanceof ILcdGeodeticReference) {
      clipPen = new TLcdGeodeticPen(false);
    } else {
      clipPen = new TLcdGridPen(false);
    }
  }

  private void invalidateCache() {
    // Clearing the transformation is enough to force getWorldClipShapes to rebuild both the
    // transformation and the shapes on its next call.
    cachedTransformation = null;
    cachedClipShapes = null;
  }

  /**
   * @return the clip model of this clipping painter wrapper.
   */
  public ILcdModel getClipModel() {
    return clipModel;
  }

  /**
   * @return the clip pen of this painter wrapper; the pen is used to turn the polygons in the clip model into
   *         polygons in world coordinates, that can be used as clip shapes in the painter.
   */
  public ILcdGXYPen getClipPen() {
    return clipPen;
  }

  /**
   * Sets the clip pen of this painter wrapper; the pen is used to turn the polygons in the clip model into
   * polygons in world coordinates, that can be used as clip shapes in the painter.
   * @param aClipPen The new clip pen to use.
   */
  public void setClipPen(ILcdGXYPen aClipPen) {
    // A null pen is rejected up front because the pen is only used later, during a cache rebuild.
    if (aClipPen == null) {
      throw new NullPointerException();
    }
    clipPen = aClipPen;
    // The cached shapes were built with the previous pen, so they are discarded.
    invalidateCache();
  }

  /**
   * Returns the delegate painter of this clipping painter wrapper. The delegate rendering algorithm
   * of this GXY painter will be used to draw between the borders defined by the shapes in the
   * respective clip model.
   */
  public ILcdGXYPainter getDelegatePainter() {
    return delegatePainter;
  }

  /**
   * Returns the delegate painter provider of this clipping painter wrapper.
   */
  public ILcdGXYPainterProvider getDelegatePainterProvider() {
    return delegateProvider;
  }

  // Implementations for ILcdGXYPainter.
  public void setObject(Object aObject) {
    // The delegate is chosen per object and may be null when the provider has no painter for it;
    // paint then draws nothing, and the bounds and anchor methods throw.
    delegatePainter = delegateProvider.getGXYPainter(aObject);
    currentObject = aObject;
  }

  public Object getObject() {
    return currentObject;
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext) {
    if (delegatePainter != null) {
      // The composite is rebuilt on every paint from the cached world shapes, because the view
      // transformation and the visible area can change between calls.
      CompositeShape compositeShape = createCompositeShape(aGraphics, aILcdGXYContext);
      Shape oldClip = aGraphics.getClip();
      // No clip shape overlaps the visible area, so the delegate is not called at all.
      if (compositeShape.getShapeCount() <= 0) {
        // There is nothing to render, shortcut.
        return;
      } else if (oldClip != null) {
        ((Graphics2D) aGraphics).clip(compositeShape);
      } else {
        aGraphics.setClip(compositeShape);
      }
      delegatePainter.paint(aGraphics, aMode, aILcdGXYContext);
      // Restores the original clip so that later drawing on the same Graphics is not limited to
      // the clip shapes.
      aGraphics.setClip(oldClip);
    }
  }

  /**
   * Reports the delegate's bounds cut down to the clip shapes: each shape's view-pixel box is
   * intersected with the delegate bounds, and the argument receives the union of the non-empty
   * intersections. For example, delegate bounds at (10,10) of size 100x50 and a clip box at (50,0)
   * of size 200x200 give (50,10) with size 60x50.
   */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aILcd2DEditableBounds) throws TLcdNoBoundsException {
    if (delegatePainter != null) {
      // The delegate writes into a copy so the argument stays free to receive the clipped result.
      ILcd2DEditableBounds delegateBounds = aILcd2DEditableBounds.cloneAs2DEditableBounds();
      delegatePainter.boundsSFCT(aGraphics, aMode, aILcdGXYContext, delegateBounds);
      ILcdGXYViewXYWorldTransformation viewToWorld = aILcdGXYContext.getGXYViewXYWorldTransformation();
      ClipShape[] worldClipShapes = getWorldClipShapes(aILcdGXYContext);
      boolean overlapFound = false;
      for (ClipShape clipShape : worldClipShapes) {
        // Only subpath 0 of each path is projected here, so for a complex polygon only its first
        // ring sets the box.
        TLcdGeneralPath path = clipShape.getPath();
        TLcdXYPoint firstPt = new TLcdXYPoint(path.getX(0, 0), path.getY(0, 0));
        Point firstAwtPt = new Point();
        viewToWorld.worldPoint2viewAWTPointSFCT(firstPt, firstAwtPt);
        // The box starts as a zero-size box at the first projected point and grows to include each
        // later point.
        TLcdXYBounds clipBounds = new TLcdXYBounds(firstAwtPt.x, firstAwtPt.y, 0, 0);
        for (int j = 1; j < path.subPathLength(0); j++) {
          TLcdXYPoint pt = new TLcdXYPoint(path.getX(0, j), path.getY(0, j));
          Point awtPt = new Point();
          viewToWorld.worldPoint2viewAWTPointSFCT(pt, awtPt);
          clipBounds.setToIncludePoint2D(awtPt.x, awtPt.y);
        }
        if (clipBounds.interacts2D(delegateBounds)) {
          clipBounds.setTo2DIntersection(delegateBounds);
          // The first overlap replaces whatever the argument held; each later overlap is unioned
          // into it.
          if (!overlapFound) {
            aILcd2DEditableBounds.move2D(clipBounds.getLocation());
            aILcd2DEditableBounds.setWidth(clipBounds.getWidth());
            aILcd2DEditableBounds.setHeight(clipBounds.getHeight());
            overlapFound = true;
          } else {
            aILcd2DEditableBounds.setTo2DUnion(clipBounds);
          }
        }
      }
      // With no overlap the result is a zero-size box placed at Integer.MIN_VALUE instead of an
      // exception.
      if (!overlapFound) {
        aILcd2DEditableBounds.move2D(Integer.MIN_VALUE, Integer.MIN_VALUE);
        aILcd2DEditableBounds.setWidth(0.0);
        aILcd2DEditableBounds.setHeight(0.0);
      }
    } else {
      // Without a delegate there is nothing to measure, so the no-bounds contract is signalled.
      throw new TLcdNoBoundsException("No delegate painter available for object " + currentObject);
    }
  }

  public boolean isTouched(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
    // Never reports a hit, whatever the delegate would answer.
    return false;
  }

  public void anchorPointSFCT(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext, Point aPoint) throws TLcdNoBoundsException {
    if (delegatePainter != null) {
      // The anchor point is taken from the delegate unchanged; it is not checked against the clip
      // shapes.
      delegatePainter.anchorPointSFCT(aGraphics, i, aILcdGXYContext, aPoint);
    } else {
      throw new TLcdNoBoundsException("No delegate painter available for object " + currentObject);
    }
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    // Snapping is not offered: there is never a snap target, and getCursor always returns null.
    return false;
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return null;
  }

  public Cursor getCursor(Graphics aGraphics, int i, ILcdGXYContext aILcdGXYContext) {
    return null;
  }

  public String getDisplayName() {
    // Falls back to a fixed label when no delegate is set, so this never fails on a null delegate.
    return "Clipped " + (delegatePainter != null ? delegatePainter.getDisplayName() : "null painter");
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    if (delegatePainter != null) {
      delegatePainter.addPropertyChangeListener(aPropertyChangeListener);
    }
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    delegatePainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  public Object clone() {
    try {
      // super.clone shares the provider, the clip model and the pen with this instance.
      TLcdGXYClippingPainterWrapper clone = (TLcdGXYClippingPainterWrapper) super.clone();
      // The cached clip shapes are copied so the clone can rebuild its cache without changing this
      // instance.
      if (cachedClipShapes != null) {
        clone.cachedClipShapes = cachedClipShapes.clone();
        for (int i = 0; i < cachedClipShapes.length; i++) {
          clone.cachedClipShapes[i] = (ClipShape) cachedClipShapes[i].clone();
        }
      }
      if (cachedTransformation != null) {
        clone.cachedTransformation = (ILcdModelXYWorldTransformation) cachedTransformation.clone();
      }
      // Resetting the object asks the shared provider for the delegate painter again.
      clone.setObject(getObject());
      // The clone now holds its own delegate for the same current object.
      return clone;
    } catch (CloneNotSupportedException e) {
      // Cloning is reported as failed by returning null.
      return null;
    }
  }

  // Implementations for ILcdGXYPainterProvider.
  public ILcdGXYPainter getGXYPainter(Object o) {
    // The same wrapper instance is returned for every object, so it always reflects the last
    // object passed here; the result is null when the delegate provider has no painter for the
    // object.
    setObject(o);
    return delegatePainter != null ? this : null;
  }

  // Helper methods used to convert the clipping shapes in the clip model to shapes which can be used for clipping.
  private CompositeShape createCompositeShape(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    // Converts the cached world clip shapes into view-pixel AWT shapes, skipping those whose world
    // bounds miss the visible area.
    ILcdGXYViewXYWorldTransformation viewToWorld = aILcdGXYContext.getGXYViewXYWorldTransformation();
    ClipShape[] worldClipShapes = getWorldClipShapes(aILcdGXYContext);
    CompositeShape compositeShape = new CompositeShape(worldClipShapes.length);
    // getClipBounds is null when no clip is set; in that case no shape is culled.
    Rectangle viewBoundsView = aGraphics.getClipBounds();
    TLcdXYBounds viewBoundsWorld = null;
    if (viewBoundsView != null) {
      viewBoundsWorld = new TLcdXYBounds();
      // The visible pixel rectangle is mapped to world bounds so it can be compared with the
      // precomputed world bounds of each clip shape.
      viewToWorld.viewAWTBounds2worldSFCT(viewBoundsView, viewBoundsWorld);
    }
    for (ClipShape clipShape : worldClipShapes) {
      if (viewBoundsWorld == null || viewBoundsWorld.interacts2D(clipShape.getBounds2())) {
        TLcdGeneralPath path = clipShape.getPath();
        // A single ring becomes an integer AWT Polygon, which closes itself implicitly.
        if (path.subPathCount() == 1) {
          int npoints = path.subPathLength(0);
          int[] xpoints = new int[npoints];
          int[] ypoints = new int[npoints];
          for (int j = 0; j < path.subPathLength(0); j++) {
            TLcdXYPoint pt = new TLcdXYPoint(path.getX(0, j), path.getY(0, j));
            Point awtPt = new Point();
            viewToWorld.worldPoint2viewAWTPointSFCT(pt, awtPt);
            xpoints[j] = awtPt.x;
            ypoints[j] = awtPt.y;
          }
          compositeShape.add(new Polygon(xpoints, ypoints, npoints));
        } else {
          // Several rings use the even-odd rule, so a point inside both an outer ring and an inner
          // ring is crossed twice and lies outside; this is how holes are cut. The capacity is the
          // shape's total point count.
          GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, clipShape.getPointCount());
          // True whenever the next point starts a new ring and must begin with moveTo instead of
          // lineTo.
          boolean doMove = true;
          for (int j = 0; j < path.subPathCount(); j++) {
            for (int k = 0; k < path.subPathLength(j); k++) {
              TLcdXYPoint pt = new TLcdXYPoint(path.getX(j, k), path.getY(j, k));
              Point awtPt = new Point();
              viewToWorld.worldPoint2viewAWTPointSFCT(pt, awtPt);
              if (doMove) {
                gp.moveTo(awtPt.x, awtPt.y);
                doMove = false;
              } else {
                gp.lineTo(awtPt.x, awtPt.y);
              }
            }
            // A subpath that breaks or closes a polygon ends the current ring, so the next point
            // starts a new one.
            if (path.subPathBreaksPolygon(j) || path.subPathClosesPolygon(j)) {
              doMove = true;
            }
            if (path.subPathClosesPolygon(j)) {
              gp.closePath();
            }
          }
          compositeShape.add(gp);
        }
      }
    }
    return compositeShape;
  }

  private ClipShape[] getWorldClipShapes(ILcdGXYContext aContext) {
    // The world reference comes from the context and can change, for example when the view's
    // projection is switched.
    ILcdXYWorldReference worldRef = aContext.getModelXYWorldTransformation().getXYWorldReference();
    // The cache is reused only while the world reference is equal to the one it was built for;
    // otherwise the transformation and the shapes are rebuilt together.
    if (cachedTransformation == null || !cachedTransformation.getXYWorldReference().equals(worldRef)) {
      cachedTransformation = createWorldTransformation(worldRef);
      cachedClipShapes = createWorldClipShapes(cachedTransformation);
    }
    return cachedClipShapes;
  }

  private ILcdModelXYWorldTransformation createWorldTransformation(ILcdXYWorldReference aXYWorldReference) {
    // Maps the clip model's reference into the view's world reference so the pen can produce world
    // coordinates.
    ILcdModelReference modelRef = clipModel.getModelReference();
    TLcdDefaultModelXYWorldTransformation modelXYWorldTransformation = new TLcdDefaultModelXYWorldTransformation();
    modelXYWorldTransformation.setModelReference(modelRef);
    modelXYWorldTransformation.setXYWorldReference(aXYWorldReference);
    return modelXYWorldTransformation;
  }

  private ClipShape[] createWorldClipShapes(ILcdModelXYWorldTransformation aTransformation) {
    ArrayList<ClipShape> worldClips = new ArrayList<ClipShape>();
    // Visits every element of the clip model; unsupported elements are logged and add nothing. An
    // empty model yields an empty array, and paint then draws nothing.
    for (Enumeration elements = clipModel.elements(); elements.hasMoreElements();) {
      Object element = elements.nextElement();
      collectClipShapes(element, aTransformation, clipPen, worldClips);
    }
    return worldClips.toArray(new ClipShape[worldClips.size()]);
  }

  /**
   * Type checks run in order: polygon, complex polygon, shape list, bounds, surface. An object
   * that matches several interfaces is handled by the first branch it matches.
   */
  private void collectClipShapes(Object aObject, ILcdModelXYWorldTransformation aTransformation, ILcdGXYPen aPen, ArrayList<ClipShape> aDst) {
    if (aObject instanceof ILcdPolygon) {
      ILcdPolygon p = (ILcdPolygon) aObject;
      TLcdGeneralPath path = new TLcdGeneralPath();
      // The pen appends the polygon's points to the path as world coordinates.
      aPen.appendPointList(p, aTransformation, path);
      // The outline is closed explicitly only when there is more than one point.
      if (p.getPointCount() > 1) {
        // Close the outline explicitly by returning to the first point.
        aPen.appendLineTo(p.getPoint(0), aTransformation, path);
      }
      // Marks the end of this shape's single ring.
      path.closePolygon();
      aDst.add(new ClipShape(path));
    } else if (aObject instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon cp = (ILcdComplexPolygon) aObject;
      TLcdGeneralPath path = new TLcdGeneralPath();
      // Every ring of the complex polygon goes into the same path, so the rings form one clip
      // shape.
      for (int j = 0; j < cp.getPolygonCount(); j++) {
        ILcdPolygon p = cp.getPolygon(j);
        aPen.appendPointList(p, aTransformation, path);
        if (p.getPointCount() > 1) {
          // Close the outline explicitly by returning to the first point.
          aPen.appendLineTo(p.getPoint(0), aTransformation, path);
        }
        // Ends the ring so the next ring starts a new subpath instead of being joined by a line.
        path.breakPolygon();
      }
      path.closePolygon();
      aDst.add(new ClipShape(path));
    } else if (aObject instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aObject;
      // Each contained shape is collected on its own, so a list adds one clip shape per supported
      // member.
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        collectClipShapes(shapeList.getShape(i), aTransformation, aPen, aDst);
      }
    } else if (aObject instanceof ILcdBounds) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      // The four corners are taken in order: location, then +width, +width and +height, then
      // +height; this traces the rectangle's outline.
      ILcd2DEditablePoint p00 = bounds.getLocation().cloneAs2DEditablePoint();
      ILcd2DEditablePoint p10 = bounds.getLocation().cloneAs2DEditablePoint();
      p10.translate2D(bounds.getWidth(), 0);
      ILcd2DEditablePoint p11 = bounds.getLocation().cloneAs2DEditablePoint();
      p11.translate2D(bounds.getWidth(), bounds.getHeight());
      ILcd2DEditablePoint p01 = bounds.getLocation().cloneAs2DEditablePoint();
      p01.translate2D(0, bounds.getHeight());
      TLcd2DEditablePointList pointList = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{p00, p10, p11, p01}, false);
      // The rectangle is handled as an ordinary polygon by recursing.
      collectClipShapes(new TLcdXYPolygon(pointList), aTransformation, aPen, aDst);
    } else if (aObject instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) aObject;
      // Only surfaces without holes are supported, through their exterior ring; surfaces with
      // interior rings are logged and skipped.
      if (surface.getInteriorRings().isEmpty()) {
        collectClipShapes(surface.getExteriorRing(), aTransformation, aPen, aDst);
      } else {
        sLogger.warn("Unsupported clipping shape [" + aObject + "] with class [" + aObject.getClass() + "]");
      }
    } else {
      sLogger.warn("Unsupported clipping shape [" + aObject + "] with class [" + aObject.getClass() + "]");
    }
  }

  /**
   * Holds one world-coordinate path together with its world bounds and total point count, both
   * computed once so that culling and path sizing need no extra pass.
   */
  private static class ClipShape implements Cloneable {
    private TLcdGeneralPath path;
    private TLcdXYBounds bounds;
    private int pointCount;

    public ClipShape(TLcdGeneralPath aPath) {
      path = aPath;
      // Assumes subpath 0 has at least one point; the box starts there and grows over every point
      // of every subpath.
      bounds = new TLcdXYBounds(aPath.getX(0, 0), aPath.getY(0, 0), 0, 0);
      pointCount = 0;
      for (int i = 0; i < path.subPathCount(); i++) {
        pointCount += path.subPathLength(i);
        for (int j = 0; j < path.subPathLength(i); j++) {
          bounds.setToIncludePoint2D(path.getX(i, j), path.getY(i, j));
        }
      }
    }

    public TLcdGeneralPath getPath() {
      return path;
    }

    public TLcdXYBounds getBounds2() {
      return bounds;
    }

    public int getPointCount() {
      return pointCount;
    }

    public Object clone() throws CloneNotSupportedException {
      // Shallow copy: the copy shares the path and bounds objects with the original.
      return super.clone();
    }
  }

  // Utility class used to combine several shapes into one for use as a clipping shape.
  private static class CompositeShape implements Shape {
    private ArrayList<Shape> shapes;

    public CompositeShape(int aInitialSize) {
      shapes = new ArrayList<Shape>(aInitialSize);
    }

    public void add(Shape aShape) {
      shapes.add(aShape);
    }

    public Rectangle getBounds() {
      Rectangle r = new Rectangle(shapes.get(0).getBounds());
      for (int i = 1; i < shapes.size(); i++) {
        Shape currShape = shapes.get(i);
        Rectangle.union(r, currShape.getBounds(), r);
      }
      return r;
    }

    public Rectangle2D getBounds2D() {
      Rectangle2D firstRect = shapes.get(0).getBounds2D();
      Rectangle2D r = new Rectangle2D.Double(firstRect.getX(), firstRect.getY(), firstRect.getWidth(), firstRect.getHeight());
      for (int i = 1; i < shapes.size(); i++) {
        Shape currShape = shapes.get(i);
        Rectangle2D.union(r, currShape.getBounds2D(), r);
      }
      return r;
    }

    public boolean contains(double x, double y) {
      for (Shape currShape : shapes) {
        if (currShape.contains(x, y)) return true;
      }
      return false;
    }

    public boolean contains(Point2D p) {
      for (Shape currShape : shapes) {
        if (currShape.contains(p)) return true;
      }
      return false;
    }

    public boolean intersects(double x, double y, double w, double h) {
      for (Shape currShape : shapes) {
        if (currShape.intersects(x, y, w, h)) return true;
      }
      return false;
    }

    public boolean intersects(Rectangle2D r) {
      for (Shape currShape : shapes) {
        if (currShape.intersects(r)) return true;
      }
      return false;
    }

    /**
     * Each member is tested alone, so a rectangle that is covered only by two members together
     * gives false.
     */
    public boolean contains(double x, double y, double w, double h) {
      for (Shape currShape : shapes) {
        if (currShape.contains(x, y, w, h)) return true;
      }
      return false;
    }

    public boolean contains(Rectangle2D r) {
      for (Shape currShape : shapes) {
        if (currShape.contains(r)) return true;
      }
      return false;
    }

    public PathIterator getPathIterator(AffineTransform at) {
      // NaN marks that no flatness was given, so the member iterators are requested without one.
      return getPathIterator(at, Double.NaN);
    }

    public PathIterator getPathIterator(final AffineTransform at, final double flatness) {
      // Chains the members' path iterators in insertion order, so the clip traces every member's
      // outline in sequence.
      return new PathIterator() {
        int index = -1;
        PathIterator currentIterator;

        {
          // Moves to the first member that has any segments before the first segment is read.
          next();
        }

        public int getWindingRule() {
          // Reports the winding rule of the member being iterated, so a multi-ring member keeps
          // its even-odd rule.
          return currentIterator.getWindingRule();
        }

        public boolean isDone() {
          // Done once past the last member, or when the last member's iterator has finished.
          return index >= shapes.size() || //
                 (index == shapes.size() - 1) && currentIterator.isDone();
        }

        public void next() {
          if (currentIterator != null) {
            currentIterator.next();
          }
          // Skips members whose iterators are already done, such as empty shapes, until one has
          // segments or none remain.
          while (currentIterator == null || currentIterator.isDone()) {
            index++;
            if (index >= shapes.size()) break;
            Shape nextShape = shapes.get(index);
            if (Double.isNaN(flatness)) {
              currentIterator = nextShape.getPathIterator(at);
            } else {
              currentIterator = nextShape.getPathIterator(at, flatness);
            }
          }
        }

        public int currentSegment(float[] coords) {
          return currentIterator.currentSegment(coords);
        }

        public int currentSegment(double[] coords) {
          return currentIterator.currentSegment(coords);
        }
      };
    }

    public int getShapeCount() {
      return shapes.size();
    }

    public Shape getShape(int i) {
      return shapes.get(i);
    }
  }

  /**
   * Clears the wrapper's cache on every model change without keeping the wrapper reachable.
   */
  private static class WeakModelListener implements ILcdModelListener {
    private final WeakReference<TLcdGXYClippingPainterWrapper> painterWrapperRef;

    public WeakModelListener(TLcdGXYClippingPainterWrapper aClippingPainterWrapper) {
      painterWrapperRef = new WeakReference<TLcdGXYClippingPainterWrapper>(aClippingPainterWrapper);
    }

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      TLcdGXYClippingPainterWrapper painterWrapper = painterWrapperRef.get();
      if (painterWrapper != null) {
        painterWrapper.invalidateCache();
      } else {
        // The wrapper has been collected, so the listener removes itself from the model.
        aEvent.getModel().removeModelListener(this);
      }
    }
  }
}
