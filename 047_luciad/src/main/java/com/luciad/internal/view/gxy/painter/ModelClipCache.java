/*
 * Turns the shapes of a model into screen clip shapes for painting. Model elements are traced with
 * a pen into world-coordinate ShapePaths, clipped, and kept as ClipEntry objects together with
 * their world bounds and point counts. That cache is rebuilt when the view's world reference
 * changes, when the pen is replaced, or when the model reports a change through a weakly held
 * listener. On each request, getClipShapeMapped projects the entries that touch the current clip
 * into view coordinates, joins them in a CompositeClipShape, narrows the Graphics clip with that
 * union (inclusive mode) or with its complement (exclusive mode), applies the caller's function,
 * and then puts back the original clip.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.transform.PathClipper;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.BoundsSource;
import com.luciad.view.graphics.DeltaGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.Projector;
import com.luciad.view.graphics.ShapePath;
import com.luciad.view.gxy.editor.ClipMode;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.PlanarPen;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Optional;
import java.util.function.Function;

/**
 * This class offers support for clip shape caching.
 */
public class ModelClipCache implements Cloneable {

  private static final Logger logger = LoggerFactory.getLogger(ModelClipCache.class);

  /**
   * Read only when a clip is built, so changing it needs no cache rebuild; the cached entries do
   * not depend on the mode.
   */
  private ClipMode clipMode = ClipMode.INCLUSIVE;
  private final ILcdModel model;
  /**
   * Used both to trace model shapes into paths and as the pen of the layer used for clipping, so
   * replacing it invalidates the cached entries.
   */
  private GXYPen gxyPen;
  /**
   * Doubles as the cache key: its world reference records which world the entries were traced for,
   * and null marks the cache as stale.
   */
  private ILcdModelXYWorldTransformation transformation;
  private ClipEntry[] entries;

  public ModelClipCache(ILcdModel aModel) {
    model = aModel;
    // The listener holds this cache only weakly, so registering with the model does not keep the
    // cache alive; each model change clears the cached entries.
    model.addModelListener(new WeakModelListener(this));

    // Geodetic model references get a GeodeticPen, all others a PlanarPen.
    if (TLinReferenceUtil.isGeodeticReference(model.getModelReference())) {
      gxyPen = new GeodeticPen(false);
    } else {
      gxyPen = new PlanarPen(false);
    }
  }

  public ClipMode getClipMode() {
    return clipMode;
  }

  public void setClipMode(ClipMode aClipMode) {
    clipMode = aClipMode;
  }

  public ILcdModel getModel() {
    return model;
  }

  public GXYPen getGXYPen() {
    return gxyPen;
  }

  /**
   * Null is rejected before any state changes; the cache is then cleared because the existing
   * entries were traced with the old pen.
   */
  public void setGXYPen(GXYPen aPen) {
    if (aPen == null) {
      throw new NullPointerException();
    }
    gxyPen = aPen;
    invalidateCache();
  }

  public Optional<Shape> getClipShape(Graphics aGraphics, ILcdGXYContext aLabelContext, ILcdGXYPainter aPainter) {
    return getClipShapeMapped(aGraphics, aLabelContext, shape -> shape, aPainter);
  }

  /**
   * The Graphics clip stays narrowed while aFunction runs and is restored in the finally block on
   * every path, including early returns and exceptions. Results: empty for a null painter; empty
   * in inclusive mode when no entry is visible; aFunction(null) in exclusive mode when no entry is
   * visible.
   */
  public <T> Optional<T> getClipShapeMapped(Graphics aGraphics, ILcdGXYContext aLabelContext, Function<Shape, T> aFunction, ILcdGXYPainter aPainter) {
    Shape targetClip = aGraphics.getClip();
    try {
      // The painter is checked only for null and is not used otherwise.
      if (aPainter == null) {
        return Optional.empty();
      }

      CompositeClipShape composite = buildClipShape(aGraphics, aLabelContext);
      final Shape clipShape;
      // With no visible entries, exclusive mode has nothing to cut out, so null is passed on;
      // inclusive mode would leave nothing visible, so the result is empty.
      if (composite.getShapeCount() > 0) {
        clipShape = applyClip(aGraphics, aLabelContext, composite, targetClip);
      } else if (clipMode == ClipMode.EXCLUSIVE) {
        clipShape = null;
      } else {
        return Optional.empty();
      }

      // A function that returns null, such as the identity applied to a null clip, gives an empty
      // result.
      return Optional.ofNullable(aFunction.apply(clipShape));
    } finally {
      aGraphics.setClip(targetClip);
    }
  }

  /**
   * Inclusive mode uses the union as it is. Exclusive mode starts from the clip's bounding
   * rectangle, or from the whole view when there is no clip, and subtracts the union. Example: an
   * 800x600 view with no clip and one shape covering view pixels 0..100 on both axes gives the
   * view rectangle minus that square.
   */
  private Shape applyClip(Graphics aGraphics, ILcdGXYContext aLabelContext, CompositeClipShape composite, Shape aTargetClip) {
    Shape clipShape;
    if (clipMode == ClipMode.INCLUSIVE) {
      clipShape = composite;
    } else {
      // In exclusive clip mode, the clip shape is subtracted from the current clip bounds,
      // or from a shape covering the whole view when there is no current clip.
      if (aTargetClip != null) {
        clipShape = new Area(aGraphics.getClipBounds());
      } else {
        clipShape = new Area(new Rectangle(0, 0, aLabelContext.getGXYView().getWidth(), aLabelContext.getGXYView().getHeight()));
      }
      ((Area) clipShape).subtract(new Area(composite));
    }
    // With an existing clip, Graphics2D.clip intersects it with the new shape; without one,
    // setClip installs the shape directly. The cast requires a Graphics2D.
    if (aTargetClip != null) {
      ((Graphics2D) aGraphics).clip(clipShape);
    } else {
      aGraphics.setClip(clipShape);
    }
    return clipShape;
  }

  /**
   * The clip rectangle is projected into world bounds so entries can be culled against their
   * stored world bounds before any point is projected into view coordinates.
   */
  private CompositeClipShape buildClipShape(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    Projector projector = aLabelContext.getGXYViewXYWorldTransformation();

    ClipEntry[] entries = getEntries(aLabelContext);
    CompositeClipShape composite = new CompositeClipShape(entries.length);
    Rectangle clipBounds = aGraphics.getClipBounds();
    ILcd2DEditableBounds clipBounds2D = null;
    // Without a clip nothing is culled and every entry is projected.
    if (clipBounds != null) {
      clipBounds2D = new TLcdXYBounds();
      projector.projectRectangle(clipBounds, clipBounds2D);
    }

    for (ClipEntry entry : entries) {
      if (clipBounds2D != null && !clipBounds2D.interacts2D(entry.getBounds())) {
        // Out of the visible area
        continue;
      }

      ShapePath path = entry.getGeometry();
      // A single path becomes an AWT Polygon, which closes itself; several paths go into one
      // GeneralPath with the even-odd rule, so a ring lying inside another ring cuts a hole.
      if (path.getPathCount() == 1) {
        // If there is a single path, we create a Polygon.
        int nrPoints = path.getLevel(0);
        int[] xArray = new int[nrPoints];
        int[] yArray = new int[nrPoints];

        for (int j = 0; j < path.getLevel(0); j++) {
          MutablePoint2D geom = new MutablePoint2D(path.getGridX(0, j), path.getGridY(0, j));
          Point view = new Point();
          projector.projectPoint(geom, view);
          xArray[j] = view.x;
          yArray[j] = view.y;
        }
        composite.addShape(new Polygon(xArray, yArray, nrPoints));

      } else {
        // Else, we create a GeneralPath.
        GeneralPath gpath = new GeneralPath(GeneralPath.WIND_EVEN_ODD, entry.getPointCount());
        // The first point of the entry starts with moveTo. A new subpath starts after any path
        // that is visible or enabled; otherwise the next path's first point is joined to the
        // previous one with a line. Example: two enabled 4-point rings give moveTo, 3 lineTo,
        // close, moveTo, 3 lineTo, close.
        boolean move = true;
        for (int i = 0; i < path.getPathCount(); i++) {
          for (int j = 0; j < path.getLevel(i); j++) {
            MutablePoint2D geom = new MutablePoint2D(path.getGridX(i, j), path.getGridY(i, j));
            Point view = new Point();
            projector.projectPoint(geom, view);

            if (move) {
              gpath.moveTo(view.x, view.y);
              move = false;
            } else {
              gpath.lineTo(view.x, view.y);
            }
          }

          if (path.isVisibleAt(i) || path.isEnabledAt(i)) {
            move = true;
          }
          if (path.isEnabledAt(i)) {
            gpath.closePath();
          }
        }
        composite.addShape(gpath);
      }
    }
    return composite;
  }

  /**
   * Rebuilds when nothing is cached or the context's world reference is not equal to the cached
   * one; otherwise returns the cached array itself, so changes a caller makes to it alter the
   * cache.
   */
  public ClipEntry[] getEntries(ILcdGXYContext aLabelContext) {
    BoundsSource currentXYWorldReference = aLabelContext.getModelXYWorldTransformation().getXYWorldReference();
    if (transformation == null || !transformation.getXYWorldReference().equals(currentXYWorldReference)) {
      // The model to world transformation was possibly changed, so update the cache
      transformation = createTransformation(currentXYWorldReference);

      // A fresh layer over this model carrying this cache's pen, placed in a context with the
      // caller's view, is what PathClipper receives for every entry.
      ModelGXYLayer layer = ModelGXYLayer.create(model);
      layer.setGXYPen(gxyPen);
      ILcdGXYContext labelContext = new DeltaGXYContext(aLabelContext.getGXYView(), layer);
      entries = createEntries(transformation, labelContext);
    }
    return entries;
  }

  /**
   * Elements are visited in model enumeration order; unsupported shapes are logged and skipped, so
   * there can be fewer entries than elements.
   */
  private ClipEntry[] createEntries(ILcdModelXYWorldTransformation aTransformation, ILcdGXYContext aLabelContext) {
    ArrayList<ClipEntry> res = new ArrayList<>();
    for (Enumeration<?> e = model.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      collectEntries(o, aTransformation, gxyPen, res, aLabelContext);
    }
    return res.toArray(new ClipEntry[0]);
  }

  /**
   * The first matching type wins, so a shape that implements several of these interfaces is
   * handled by the earliest branch. Shape lists and single-part line groups recurse, each leaf
   * adding its own entry.
   */
  private void collectEntries(Object aShape, ILcdModelXYWorldTransformation aTransformation, GXYPen aPen, ArrayList<ClipEntry> aResult, ILcdGXYContext aLabelContext) {
    if (aShape instanceof ILcdPolygon) {
      ILcdPolygon arc = (ILcdPolygon) aShape;
      ShapePath gpath = new ShapePath();
      aPen.appendArc(arc, aTransformation, gpath);
      // Repeat the first point to close the outline when there is more than one point
      if (arc.getPointCount() > 1) {
        aPen.appendPoint(arc.getPoint(0), aTransformation, gpath);
      }
      gpath.clearHistory();
      aResult.add(createEntry(gpath, aShape, aLabelContext));
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circle = (ILcdComplexPolygon) aShape;
      ShapePath path = new ShapePath();
      for (int i = 0; i < circle.getPolygonCount(); i++) {
        ILcdPolygon arc = circle.getPolygon(i);
        aPen.appendArc(arc, aTransformation, path);
        // Repeat the first point to close the outline when there is more than one point
        if (arc.getPointCount() > 1) {
          aPen.appendPoint(arc.getPoint(0), aTransformation, path);
        }
        path.redo();
      }
      path.clearHistory();
      aResult.add(createEntry(path, aShape, aLabelContext));
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList multi = (ILcdShapeList) aShape;
      for (int i = 0; i < multi.getShapeCount(); i++) {
        collectEntries(multi.getShape(i), aTransformation, aPen, aResult, aLabelContext);
      }
    } else if (aShape instanceof ILcdBounds) {
      // The pen moves to the location, then traces width, height, minus width and minus height.
      // Example: location (10,20), width 5, height 3 goes (10,20) → (15,20) → (15,23) → (10,23) →
      // (10,20). A failed moveTo is ignored, and the four lines are still appended.
      ILcdBounds bounds = (ILcdBounds) aShape;
      ILcd2DEditablePoint loc = bounds.getLocation().cloneAs2DEditablePoint();
      ShapePath gpath = new ShapePath();

      try {
        aPen.moveTo(loc, aTransformation);
      } catch (TLcdOutOfBoundsException e) {
        //ignored
      }

      aPen.appendHorizontalLine(bounds.getWidth(), aTransformation, gpath);
      aPen.appendVerticalLine(bounds.getHeight(), aTransformation, gpath);
      aPen.appendHorizontalLine(-bounds.getWidth(), aTransformation, gpath);
      aPen.appendVerticalLine(-bounds.getHeight(), aTransformation, gpath);
      gpath.clearHistory();
      aResult.add(createEntry(gpath, aShape, aLabelContext));
    } else if (aShape instanceof LineGroupShape) {
      LineGroupShape line = (LineGroupShape) aShape;
      // A line group is handled only when it has no parts besides its primary part, which is then
      // collected as a shape of its own.
      if (line.getParts().isEmpty()) {
        collectEntries(line.getPrimaryPart(), aTransformation, aPen, aResult, aLabelContext);
      } else {
        logger.warn("Unsupported clipping shape [" + aShape + "] with class [" + aShape.getClass() + "]");
      }
    } else {
      logger.warn("Unsupported clipping shape [" + aShape + "] with class [" + aShape.getClass() + "]");
    }
  }

  /**
   * The traced path is clipped against its source shape and the clipping context; ClipEntry then
   * computes bounds and point count from the clipped path.
   */
  private ClipEntry createEntry(ShapePath aShape, Object aSourceShape, ILcdGXYContext aLabelContext) {
    ShapePath res = (ShapePath) new PathClipper().clipPath(aShape, aSourceShape, aLabelContext);
    return new ClipEntry(res);
  }

  /**
   * A new transformation from the model's reference to the given world reference; getEntries
   * stores it so later calls can compare world references.
   */
  private ILcdModelXYWorldTransformation createTransformation(BoundsSource aCurrentXYWorldReference) {
    ILcdModelReference modelReference = model.getModelReference();
    TLcdDefaultModelXYWorldTransformation tmpTransformation = new TLcdDefaultModelXYWorldTransformation();
    tmpTransformation.setModelReference(modelReference);
    tmpTransformation.setXYWorldReference(aCurrentXYWorldReference);
    return tmpTransformation;
  }

  /**
   * Called by setGXYPen and by the model listener; the next getEntries call rebuilds both fields.
   */
  final void invalidateCache() {
    transformation = null;
    entries = null;
  }

  /**
   * Requires a built cache: with entries or transformation null this throws NullPointerException.
   * Each ClipEntry is cloned shallowly, so clones share the geometry and bounds objects. Model and
   * pen are shared too. No constructor runs, so the clone is not registered with the model and
   * model changes do not invalidate it.
   */
  @Override
  public Object clone() {
    try {
      ModelClipCache clone = (ModelClipCache) super.clone();
      clone.entries = entries.clone();
      for (int i = 0; i < entries.length; i++) {
        clone.entries[i] = (ClipEntry) entries[i].clone();
      }
      clone.transformation = (ILcdModelXYWorldTransformation) transformation.clone();

      return clone;
    } catch (CloneNotSupportedException e) {
      // unexpected
      return null;
    }
  }
}
