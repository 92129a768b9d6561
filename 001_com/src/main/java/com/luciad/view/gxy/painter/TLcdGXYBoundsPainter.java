package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.shape.shape2D.TLin2DEditableLightweightPointList;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinBoundsCornerPointEditUtil;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>A <code>TLcdGXYBoundsPainter</code> is used to paint and edit a rectangle (<code>ILcdBounds</code>).
 * The rectangle can be drawn as a line, as a fill or both, depending on the painter's mode.</p>
 * <p>The <code>TLcdGXYBoundsPainter</code> also supports editing: the whole rectangle can be moved,
 * one of its corners can be dragged, or one of its sides can be dragged. Corners can be snapped
 * to point snap targets, also in other layers when the model references are compatible.</p>
 *
 * @see ALcdGXYAreaPainter  ALcdGXYAreaPainter
 */
public class TLcdGXYBoundsPainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYBoundsPainter.class.getName());

  private static Cursor sCursorReshaping = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  private static Cursor horizontalResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  private static Cursor verticalResizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

  private TLinIdentityString startLocationKey = new TLinIdentityString("start location");

  private boolean pendingChange = false;

  private int dragThreshold = 3;

  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);

  private ILcdModelModelTransformation modelToModelTransformation = new TLcdGeoReference2GeoReference();

  /**
   * The rectangle to paint.
   */
  private transient ILcdBounds fBounds;

  private transient TLcdAWTPath linePath = new TLcdAWTPath();
  private transient TLcdAWTPath touchLinePath = new TLcdAWTPath(100, 1.0, -2.147483648E09, 2.147483647E09);
  private transient TLcdAWTPath fillPath = new TLcdAWTPath();
  private transient TLcdAWTPath touchFillPath = new TLcdAWTPath(100, 1.0, -2.147483648E09, 2.147483647E09);

  private transient ILcd2DEditablePointList pointList = new TLin2DEditableLightweightPointList(new double[11], new double[11], false);
  private transient Rectangle boundsRect = new Rectangle();

  private ILcd3DEditablePoint scratchPoint = new TLcdXYZPoint();
  private TLcdXYPoint worldPoint = new TLcdXYPoint();

  private BoundsPathSupport pathSupport = new BoundsPathSupport(this);

  /**
   * Constructs a drawing object with default filling, fill style, line color and
   * line width.
   */
  public TLcdGXYBoundsPainter() {
    setMode(0);
    setDisplayName("Bounds");
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the bounds object to paint or edit.
   *
   * @param aObject The object to paint, an <code>ILcdBounds</code>.
   */
  @Override
  public void setObject(Object aObject) {
    fBounds = (ILcdBounds) aObject;
  }

  /**
   * @see #setObject(Object)
   */
  @Override
  public final Object getObject() {
    return fBounds;
  }

  /**
   * Sets whether or not the path gets cached.
   *
   * @param aPaintCache whether or not the path gets cached.
   */
  public void setPaintCache(boolean aPaintCache) {
    pathSupport.setPaintCache(aPaintCache);
  }

  /**
   * Sets the icon that can be used to identify a point as a snap target.
   *
   * @param aSnapIcon The icon that can be used.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(
          new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon)
      );
    }
  }

  /**
   * Returns the cursor that should be shown at the mouse location if the mouse is hovering over the known rectangle.
   *
   * @param aGraphics the graphics object in which the rectangle gets painted.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aGXYContext the context object describing the view and world reference, a pen to draw with, and more.
   *
   * @return the cursor that should be used
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // A cursor is shown only in translate (0x40) or reshape (0x80) mode. Corners take priority
    // over sides, and sides are only considered while reshaping.
    if ((aRenderMode & 0x40) != 0 || (aRenderMode & 0x80) != 0) {
      int touched_point = getTouchedCorner(fBounds, aGXYContext);
      if (touched_point >= 0 && touched_point < 4) {
        return sCursorReshaping;
      } else {
        if ((aRenderMode & 0x80) != 0) {
          int touched_segment = getTouchedSegment(aGXYContext, true);
          if (touched_segment == 1 || touched_segment == 3) {
            return horizontalResizeCursor;
          } else if (touched_segment == 0 || touched_segment == 2) {
            return verticalResizeCursor;
          }
        }
        if (isTouched(aGraphics, aRenderMode, aGXYContext)) {
          return CursorUtil.getMoveCursor();
        }
      }
    }
    return null;
  }

  /**
   * Allows the rectangle painter to be its own editor.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Returns 2. Two clicks are needed to initially create the rectangle.
   * The first click defines one corner of the rectangle, the second click defines the opposite corner.
   *
   * @return 2
   */
  @Override
  public int getCreationClickCount() {
    return 2;
  }

  /**
   * Determines whether the current mouse location in the given context touches the painted rectangle.
   *
   * @param aGraphics the graphics object in which the object gets painted.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aGXYContext the context object describing the view and world reference, a pen to draw with, and more.
   *
   * @return true if the we have selected a corner or side, or if the point is contained.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if ((aRenderMode & 2) != 0 && getTouchedCorner(fBounds, aGXYContext) != -1) {
      return true;
    }
    if ((aRenderMode & 1) != 0) {
      if (getTouchedSegment(aGXYContext, true) != -1) {
        return true;
      }
      if (getMode() == 1 || getMode() == 2 ||
          ((aRenderMode & 0x20) != 0 && (getSelectionMode() == 1 || getSelectionMode() == 2))) {
        ILcdAWTPath[] paths = new ILcdAWTPath[2];
        int[] touched_edit = {0};
        pathSupport.retrieveEditedPaths(fBounds, aGraphics, aRenderMode, aGXYContext, touched_edit, touchLinePath, touchFillPath, paths);
        return (paths[1].polygonContains(aGXYContext.getX(), aGXYContext.getY()));
      }
    }
    return false;
  }

  /**
   * Paints the object represented by this painter according to the given render mode.
   *
   * @param aGraphics the graphics object in which the object gets painted.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aGXYContext the context object describing the view and world reference, a pen to draw with, and more.
   */
  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    try {
      ILcdBounds rectangle = fBounds;

      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      int[] touched_edit = {0};
      boolean drawFilled = isFillRequested(aRenderMode);

      ILcdAWTPath[] paths = new ILcdAWTPath[2];
      ILcdBounds editedBounds = (ILcdBounds) pathSupport.retrieveEditedPaths(rectangle, aGraphics, aRenderMode, aGXYContext, touched_edit, linePath, drawFilled ? fillPath : null, paths);

      // Paint the edges or fill
      if ((aRenderMode & 1) != 0) {
        int mode = getPaintMode(aRenderMode);
        if (mode == 1 || mode == 2) {
          setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
          paths[1].fillPolygon(aGraphics);
        }
        if (mode == 0 || mode == 2) {
          setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
          paths[0].drawPolyline(aGraphics);
        }
      }

      // Draw selection handles
      if ((aRenderMode & 2) != 0) {
        drawHotPoints(editedBounds, pen, aGXYContext, aGraphics);
      }

      if ((aRenderMode & 4) != 0) {
        int index_hp = getTouchedCorner(rectangle, aGXYContext);
        if (index_hp >= 0) {
          try {
            // Bit 0x4 highlights a touched corner as a snap target. The snap icon is centred on
            // it, or a 6 pixel square is drawn when no icon is set.
            computeCorner(rectangle, index_hp, scratchPoint);

            pen.moveTo(scratchPoint, mwt, vwt);
            if (snapIcon != null) {
              snapIcon.paintIcon(null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2);
            } else {
              ((Graphics2D) aGraphics).draw(new Rectangle2D.Double(pen.getXAsDouble() - 3, pen.getYAsDouble() - 3, 6, 6));
            }
          }
          catch (TLcdOutOfBoundsException e) {
            // The corner couldn't be computed
          }
        }
      }
    }
    catch (Exception ex) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("painting[" + fBounds + "]: " + ex);
      }
    }
  }

  /**
   * Modifies the object represented by this painter according to the given edit mode and edit source.
   *
   * @param aGraphics the graphics object in which the object gets painted.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aGXYContext the context object describing the view and world reference, a pen to draw with, and more.
   *
   * @return true if the modification succeeded.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return editBounds(aGXYContext, (ILcd2DEditableBounds) fBounds, aRenderMode, aGraphics);
  }

  private boolean editBounds(ILcdGXYContext aGXYContext, ILcd2DEditableBounds a2DEditableBounds, int aRenderMode, Graphics aGraphics) {
    boolean object_has_changed = false;
    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // --- either the start of the creation
      if ((aRenderMode & 0x200) != 0) {
        if (acceptSnapTarget(aGraphics, aGXYContext)) {
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          // Without a transformation, a snap is only accepted for the same layer or model reference.
          if (getModelTransformation() == null) {
            a2DEditableBounds.move2D(snap_target);
          } else {
            getModelTransformation().setDestinationReference(aGXYContext.getGXYLayer().getModel().getModelReference());
            getModelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());

            getModelTransformation().sourcePoint2destinationSFCT(snap_target, scratchPoint);
            a2DEditableBounds.move2D(scratchPoint);
          }
        } else {
          ILcd3DEditablePoint new_location = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, new_location);
          a2DEditableBounds.move2D(new_location);
        }
        // The start corner is stored in the context properties under an identity key. Later
        // creation steps read it back to rebuild the rectangle from a fixed anchor.
        aGXYContext.getProperties().put(startLocationKey, a2DEditableBounds.getLocation());

        object_has_changed = true;

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("\n editor :first point loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
        }
      }
      // --- or an edit outside of the creation
      else if ((aRenderMode & 0x100) == 0 && (aRenderMode & 0x400) == 0) {
        // reshaping
        if ((aRenderMode & 0x80) != 0) {
          int index_hp = getTouchedCorner(a2DEditableBounds, aGXYContext);
          int index_segment = getTouchedSegment(aGXYContext, false);
          if (index_hp >= 0) {
            if (!linkToSnapTarget(aGraphics, a2DEditableBounds, index_hp, aRenderMode, aGXYContext)) {
              // the point is not snapped, so we will move the selected point
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
              mwt.worldPoint2modelSFCT(worldPoint, scratchPoint);
              moveCorner(a2DEditableBounds, index_hp, scratchPoint, aGXYContext);
            }
          } else {
            if (index_segment >= 0) {
              reshapeSegment(index_segment, a2DEditableBounds, aGXYContext);
              if (sLogger.isTraceEnabled()) {
                sLogger.trace("\n reshape segment loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
              }
            }
          }
          object_has_changed = true;
        }
        // translation, once the drag exceeds the threshold
        else if ((aRenderMode & 0x40) != 0 && (Math.abs(aGXYContext.getDeltaX()) >= dragThreshold || Math.abs(aGXYContext.getDeltaY()) >= dragThreshold)) {
          int index = getTouchedCorner(a2DEditableBounds, aGXYContext);
          if (index >= 0) {
            if (!linkToSnapTarget(aGraphics, a2DEditableBounds, index, aRenderMode, aGXYContext)) {
              vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
              mwt.worldPoint2modelSFCT(worldPoint, scratchPoint);
              moveCorner(a2DEditableBounds, index, scratchPoint, aGXYContext);
            }
            object_has_changed = true;
          } else {
            // the drag operation will be OK if and only if the resulting bounds
            // have the same size as the original ones. To check this we compute
            // the new location in model space. i.e. p_new = p_old + delta
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("\n move loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
            }

            // The new location is the old location in view pixels plus the mouse delta, mapped
            // back to model coordinates. This keeps the move the same on screen even when the
            // model-to-view mapping is not linear.
            try {
              gxy_pen.moveTo(a2DEditableBounds.getLocation(), mwt, vwt);
              vwt.viewXYPoint2worldSFCT(new TLcdXYPoint(gxy_pen.getXAsDouble() + aGXYContext.getDeltaX(), gxy_pen.getYAsDouble() + aGXYContext.getDeltaY()),
                                        worldPoint);
              mwt.worldPoint2modelSFCT(worldPoint, scratchPoint);
            }
            catch (TLcdOutOfBoundsException e) {
              ILcd2DEditablePoint upper_right_corner = a2DEditableBounds.getLocation().cloneAs2DEditablePoint();
              computeCorner(a2DEditableBounds, 2, upper_right_corner);
              gxy_pen.moveTo(upper_right_corner, mwt, vwt);
              vwt.viewXYPoint2worldSFCT(new TLcdXYPoint(gxy_pen.getXAsDouble() + aGXYContext.getDeltaX(), gxy_pen.getYAsDouble() + aGXYContext.getDeltaY()),
                                        worldPoint);
              mwt.worldPoint2modelSFCT(worldPoint, scratchPoint);
              scratchPoint.translate2D(-a2DEditableBounds.getWidth(), -a2DEditableBounds.getHeight());
            }

            // The translation is applied to a clone first. If moving it changed the width or
            // height, the edit is dropped and the method returns false, so the bounds never change
            // size while being moved.
            ILcd2DEditableBounds temp_bounds = a2DEditableBounds.cloneAs2DEditableBounds();
            temp_bounds.move2D(scratchPoint);
            if (temp_bounds.getWidth() == a2DEditableBounds.getWidth() && temp_bounds.getHeight() == a2DEditableBounds.getHeight()) {
              a2DEditableBounds.move2D(scratchPoint);
              object_has_changed = true;
            }

            if (sLogger.isTraceEnabled()) {
              sLogger.trace("\n to loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
            }

          }
        }
      }
      // --- or a creation that is in progress or ends
      else {
        vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
        mwt.worldPoint2modelSFCT(worldPoint, scratchPoint);
        ILcdPoint startLocation = (ILcdPoint) aGXYContext.getProperties().get(startLocationKey);
        // During a drag-style creation, the bounds are rebuilt each step from the stored start
        // corner. They are collapsed to zero size at the start location and then grown to include
        // the mouse point, so the rectangle can extend in any direction from the start.
        if (startLocation != null && aGXYContext.getProperties().get(TLinGXYContextUtil.DragStatus.class) != null && aGXYContext.getProperties().get(TLinGXYContextUtil.CreationMode.class) == TLinGXYContextUtil.CreationMode.DRAG) {
          a2DEditableBounds.setWidth(0);
          a2DEditableBounds.setHeight(0);
          a2DEditableBounds.move2D(startLocation);
          a2DEditableBounds.setToIncludePoint2D(scratchPoint);

        } else if (!linkToSnapTarget(aGraphics, a2DEditableBounds, 2, aRenderMode, aGXYContext)) {
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(worldPoint, scratchPoint);
          moveCorner(a2DEditableBounds, 2, scratchPoint, aGXYContext);
        }
        object_has_changed = true;
      }
    }
    catch (TLcdOutOfBoundsException e1) {
      // the edit could not be applied
    }

    // Cached values derived from the bounds would be stale after an edit, so they are cleared
    // whenever something changed.
    if (object_has_changed && a2DEditableBounds instanceof ILcdCache) {
      ((ILcdCache) a2DEditableBounds).clearCache();
    }
    return object_has_changed;
  }

  /**
   * Computes the paint rectangle for the object in view coordinates (SFCT), when painting it in the given graphics object
   * with the given render mode and graphics context, and puts the result in the given output parameter.
   *
   * @param aGraphics the graphics object in which the object gets painted.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aBoundsSFCT the output parameter in which the result should be placed.
   *
   * @throws TLcdNoBoundsException if the object has no bounds.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

    // Undefined bounds have no extent to paint, so no view bounds are reported.
    if (!fBounds.isDefined()) {
      throw TLcdNoBoundsException.getSharedInstance();
    }

    int[] touched_edit = {0};

    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    pathSupport.retrieveEditedPaths(fBounds, aGraphics, aRenderMode, aGXYContext, touched_edit, touchLinePath, touchFillPath, paths);

    ILcdAWTPath awt_path = paths[1];

    awt_path.calculateAWTBoundsSFCT(boundsRect);

    aBoundsSFCT.move2D(boundsRect.getX(), boundsRect.getY());
    aBoundsSFCT.setWidth(boundsRect.getWidth());
    aBoundsSFCT.setHeight(boundsRect.getHeight());

    // With handles painted (bit 0x2), the view bounds grow by the hot point size on every side so
    // the handles fit inside them.
    if ((aRenderMode & 2) != 0) {
      // extend bounds with the handles extent
      double d = aGXYContext.getGXYPen().getHotPointSize();
      aBoundsSFCT.translate2D(-d, -d);
      aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2.0 * d);
      aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2.0 * d);
    }
  }

  /**
   * @see ILcdGXYEditor#supportSnap
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  /**
   * @see ILcdGXYEditor#snapTarget
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int index = getTouchedCorner(fBounds, aGXYContext);

    if (index != -1) {
      // For 3D bounds the snap point is lifted to the top of the box by translating it by the
      // depth.
      if (fBounds instanceof ILcd3DEditableBounds) {
        ILcd3DEditablePoint snap_point = fBounds.getLocation().cloneAs3DEditablePoint();
        computeCorner(fBounds, index, snap_point);
        snap_point.translate3D(0, 0, fBounds.getDepth());
        return snap_point;

      } else {
        ILcd2DEditablePoint snap_point = fBounds.getLocation().cloneAs2DEditablePoint();
        computeCorner(fBounds, index, snap_point);
        return snap_point;
      }
    } else {
      return null;
    }
  }

  /**
   * <p>Appends the painted object represented by this painter as an AWT path object (SFCT)
   * according to the given render mode and constraints.</p>
   *
   * @param aGXYContext the context object describing the view and world reference, a pen to draw with, and more.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aAWTPathSFCT the AWT path object in which the resulting painted path should be appended to.
   *
   * @return true if the path of the object could be returned, false otherwise.
   */
  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    pathSupport.appendAWTPath(fBounds, aGXYContext, 16, true, false, aAWTPathSFCT);
    return true;
  }

  /**
   * <p>Appends the painted object represented by this painter as an GeneralPath object (SFCT)
   * according to the given render mode and constraints.</p>
   *
   * @param aGXYContext the context object describing the view and world reference, a pen to draw with, and more.
   * @param aRenderMode the render mode of this layer in the view.
   * @param aGeneralPathSFCT the GeneralPath object in which the resulting painted path should be appended to.
   *
   * @return true if the path of the object could be returned, false otherwise.
   */
  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    pathSupport.appendGeneralPath(fBounds, aGXYContext, aRenderMode, aGeneralPathSFCT, true);
    return true;
  }

  /**
   * Sets a model to model transformation class.  The specified model to model transformation
   * is uses for computing transformations between the layer's model at
   * snapping time and snap target's model.
   *
   * @param aModel2ModelTransformationClass the new model to model transformation class.
   *
   * @see #getModelTransformation
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    try {
      modelToModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    }
    catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    }
    catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    }
    catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() + " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    }
    catch (NullPointerException e) {
      modelToModelTransformation = null;
    }
  }

  /**
   * Returns a model 2 model transformation between two models, the editing model and snap target model.
   *
   * @see #setModelModelTransformationClass
   */
  private ILcdModelModelTransformation getModelTransformation() {
    return modelToModelTransformation;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!(fBounds instanceof ILcd2DEditableBounds)) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();
    if (!(snap_target instanceof ILcdPoint)) {
      return false;
    }
    // snap point cannot snap to any of the corners of the current bounds
    ILcdPoint snap_point = (ILcdPoint) snap_target;
    for (int index = 0; index < 4; index++) {
      computeCorner(fBounds, index, scratchPoint);
      if (snap_point.equals(scratchPoint)) {
        return false;
      }
    }

    boolean same_layer = snap_target_layer == object_layer;
    boolean same_model_ref = snap_target_layer != null && TLinReferenceUtil.equalForTransformation(object_layer.getModel().getModelReference(),
                                                                                                   snap_target_layer.getModel().getModelReference());
    boolean compatible_model_ref = false;
    // When the references differ, the snap point is accepted only if the transformation can map it
    // into this model. A TLcdOutOfBoundsException marks the references as incompatible.
    if (!same_model_ref && getModelTransformation() != null) {
      try {
        getModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        getModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelTransformation().destinationPoint2sourceSFCT(snap_point, scratchPoint);
        compatible_model_ref = true;
      }
      catch (TLcdOutOfBoundsException ex) {
        compatible_model_ref = false;
      }
    }
    // A snap is accepted only on a touched corner, or when the bounds have zero size, as during
    // creation before the second corner is set.
    return (same_layer || same_model_ref || compatible_model_ref) &&
        (getTouchedCorner(fBounds, aGXYContext) != -1 || isZeroSize());
  }

  private boolean isZeroSize() {
    return fBounds.getWidth() == 0 && fBounds.getHeight() == 0;
  }

  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, getObject(), aRenderMode, aGXYContext);
    }
  }

  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, getObject(), aRenderMode, aGXYContext);
    }
  }

  protected boolean linkToSnapTarget(Graphics aGraphics, ILcd2DEditableBounds a2DEditableBoundsSFCT, int aCornerIndex, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Snap corner index " + aCornerIndex + " [" + getCornerName(aCornerIndex) + "].");
    }
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      ILcdPoint tmp_point;
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
      // When both layers share a model reference the snap point is used as is. Otherwise it is
      // mapped into the edited model. This relies on acceptSnapTarget having just set the source
      // and destination references.
      if ((snap_layer == pointlist_layer) ||
          TLinReferenceUtil.equalForTransformation(snap_layer.getModel().getModelReference(),
                      pointlist_layer.getModel().getModelReference())) {
        // snap on same model ref - leave the point as it is
        tmp_point = snap_point;
      } else {
        try {
          // map the snap coords from the snap model ref to the model ref of the edited bounds
          getModelTransformation().destinationPoint2sourceSFCT(snap_point, scratchPoint);
          tmp_point = scratchPoint;

        }
        catch (TLcdOutOfBoundsException e) {
          // in case of failure of the transform return false, the point is not snapped
          return false;
        }
      }
      moveCorner(a2DEditableBoundsSFCT, aCornerIndex, tmp_point, aGXYContext);
      return true;
    }
    return false;
  }

  /**
   * Compute one of the corners of a given rectangle
   *
   * @param aBounds              the rectangle
   * @param aCornerIndex         the index of the corner
   * @param a2DEditablePointSFCT the output parameter
   */
  private void computeCorner(ILcdBounds aBounds, int aCornerIndex, ILcd2DEditablePoint a2DEditablePointSFCT) {
    a2DEditablePointSFCT.move2D(aBounds.getLocation());
    switch (aCornerIndex) {
      case 0:
        // lower left corner is the location itself
        break;
      case 1: // upper left corner
        a2DEditablePointSFCT.translate2D(0, aBounds.getHeight());
        break;
      case 2: // right upper corner
        a2DEditablePointSFCT.translate2D(aBounds.getWidth(), aBounds.getHeight());
        break;
      case 3: // lower right corner
        a2DEditablePointSFCT.translate2D(aBounds.getWidth(), 0);
        break;
    }
  }

  /**
   * Get the corner that was touched by the last cursor position using the context aGXYContext
   *
   * @param aBounds
   * @param aGXYContext
   *
   * @return 0/1/2/3 lower left / upper left / upper right / lower right or -1 if nothing touched
   */
  private int getTouchedCorner(ILcdBounds aBounds, ILcdGXYContext aGXYContext) {
    for (int index = 0; index < 4; index++) {
      computeCorner(aBounds, index, scratchPoint);
      // Hit testing uses the position where the drag began (current position minus delta), not the
      // current mouse position. That way the same handle stays selected for the whole drag.
      if (aGXYContext.getGXYPen().isTouched(scratchPoint, aGXYContext.getX() - aGXYContext.getDeltaX(), aGXYContext.getY() - aGXYContext.getDeltaY(),
                                            TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                            aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation())
          ) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Sides are numbered 0 bottom, 1 left, 2 top, 3 right. When more than one side is hit, they are
   * tested in the order left, bottom, right, top.
   */
  private int getTouchedSegment(ILcdGXYContext aGXYContext, boolean aIncludesHotpoints) {
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    if (pen.isVerticalLineTouched(fBounds.getLocation(), fBounds.getHeight(), x, y, aIncludesHotpoints, TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                  mwt, vwt)) {
      return 1;
    } else if (pen.isHorizontalLineTouched(fBounds.getLocation(), fBounds.getWidth(), x, y, aIncludesHotpoints,
                                           TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()), mwt, vwt)) {
      return 0;
    } else {
      ILcd2DEditablePoint temp_point = fBounds.getLocation().cloneAs2DEditablePoint();
      temp_point.translate2D(fBounds.getWidth(), 0);
      if (pen.isVerticalLineTouched(temp_point, fBounds.getHeight(), x, y, aIncludesHotpoints, TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()), mwt, vwt)) {
        return 3;
      }
      temp_point.move2D(fBounds.getLocation());
      temp_point.translate2D(0, fBounds.getHeight());
      if (pen.isHorizontalLineTouched(temp_point, fBounds.getWidth(), x, y, aIncludesHotpoints, TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()), mwt, vwt)) {
        return 2;
      }
    }

    return -1;
  }

  /**
   * Creates an AWT path based on the given location and its expansion.
   * It retrieves a path for the given pen and adds it to the aAWTPath object.
   */
  private void createAWTPath(ILcdPoint aLocation, double aWidth, double aHeight, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPath, boolean aIsSubPath) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    aAWTPath.reset();
    pen.resetPosition();

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    fillPointList(aLocation, aWidth, aHeight);

    TLcdLineType previous = null;
    // A geodetic pen is switched to Cartesian lines while appending, so the sides follow straight
    // lines between the sampled points. Its previous line type is restored afterwards.
    if (pen instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen geodeticPen = (TLcdGeodeticPen) pen;
      previous = geodeticPen.getLineType();
      geodeticPen.setLineType(TLcdLineType.CARTESIAN);
    }
    pen.appendPointList(pointList, mwt, vwt, aAWTPath);
    if (pen instanceof TLcdGeodeticPen) {
      ((TLcdGeodeticPen) pen).setLineType(previous);
    }

    // A sub path is broken off so further paths can be appended. A standalone path is closed into
    // a polygon.
    if (aIsSubPath) {
      aAWTPath.breakPolygon();
    } else {
      aAWTPath.closePolygon();
    }
  }

  private void createGeneralPath(ILcdPoint aLocation, double aWidth, double aHeight, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPath, boolean aIsSubPath) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    aGeneralPath.reset();
    pen.resetPosition();

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    fillPointList(aLocation, aWidth, aHeight);

    TLcdLineType previous = null;
    if (pen instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen geodeticPen = (TLcdGeodeticPen) pen;
      previous = geodeticPen.getLineType();
      geodeticPen.setLineType(TLcdLineType.CARTESIAN);
    }
    pen.appendPointList(pointList, mwt, aGeneralPath);
    if (pen instanceof TLcdGeodeticPen) {
      ((TLcdGeodeticPen) pen).setLineType(previous);
    }

    if (aIsSubPath) {
      aGeneralPath.breakPolygon();
    } else {
      aGeneralPath.closePolygon();
    }
  }


  /**
   * Fills eleven points: the corners, the third-points along the horizontal sides, the midpoints
   * of the vertical sides, and a repeat of the start point to close the ring. The extra points let
   * a curved projection bend the sides. pointList has exactly 11 slots, so adding a point needs
   * larger arrays.
   */
  private void fillPointList(ILcdPoint aLocation, double aWidth, double aHeight) {
    int i = 0;
    pointList.move2DPoint(i++, aLocation.getX(), aLocation.getY());

    pointList.move2DPoint(i++, aLocation.getX() + (1.0 / 3.0) * aWidth, aLocation.getY());
    pointList.move2DPoint(i++, aLocation.getX() + (2.0 / 3.0) * aWidth, aLocation.getY());

    pointList.move2DPoint(i++, aLocation.getX() + aWidth, aLocation.getY());
    pointList.move2DPoint(i++, aLocation.getX() + aWidth, aLocation.getY() + aHeight / 2.0);
    pointList.move2DPoint(i++, aLocation.getX() + aWidth, aLocation.getY() + aHeight);

    pointList.move2DPoint(i++, aLocation.getX() + (2.0 / 3.0) * aWidth, aLocation.getY() + aHeight);
    pointList.move2DPoint(i++, aLocation.getX() + (1.0 / 3.0) * aWidth, aLocation.getY() + aHeight);

    pointList.move2DPoint(i++, aLocation.getX(), aLocation.getY() + aHeight);
    pointList.move2DPoint(i++, aLocation.getX(), aLocation.getY() + aHeight / 2.0);
    pointList.move2DPoint(i, aLocation.getX(), aLocation.getY());
  }

  private void drawHotPoints(ILcdBounds aBounds, ILcdGXYPen aGXYPen, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    for (int index = 0; index < 4; index++) {
      computeCorner(aBounds, index, scratchPoint);
      try {
        aGXYPen.drawHotPoint(scratchPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aGraphics);
      }
      catch (TLcdOutOfBoundsException e) {
      }
    }
  }

  private void moveCorner(ILcd2DEditableBounds a2DEditableBoundsSFCT, int aCornerIndex, ILcdPoint aNewPoint, ILcdGXYContext aGXYContext) {
    // Indices outside 0 to 3 fall back to the upper right corner.
    TLinBoundsCornerPointEditUtil.CornerIdentifier id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
    switch (aCornerIndex) {
      case 0:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_LEFT;
        break;
      case 1:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_LEFT;
        break;
      case 2:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
        break;
      case 3:
        id = TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_RIGHT;
        break;
    }
    new TLinBoundsCornerPointEditUtil(sLogger).handleCornerPointChangeUsingWorldReference(id, aNewPoint, a2DEditableBoundsSFCT, aGXYContext.getGXYView().getXYWorldReference());
  }

  /**
   * Returns a descriptive name for the given corner index.
   *
   * @param aCornerIndex the index of the corner.
   *
   * @return a descriptive name for the given corner index
   */
  private static String getCornerName(int aCornerIndex) {
    switch (aCornerIndex) {
      case 0:
        return "Lower Left Corner";
      case 1:
        return "Upper Left Corner";
      case 2:
        return "Upper Right Corner";
      case 3:
        return "Lower Right Corner";
      default:
        return "Not a corner index!";
    }
  }

  /**
   * Moves the side of the given bounds indicated by the given index to the
   * current mouse location, keeping the opposite side in place.
   *
   * @param aSegmentIndex
   * @param a2DEditableBoundsSFCT
   */
  private void reshapeSegment(int aSegmentIndex, ILcd2DEditableBounds a2DEditableBoundsSFCT, ILcdGXYContext aGXYContext) {
    double width;
    double height;
    try {
      aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aGXYContext.getX(),
                                                                          aGXYContext.getY(),
                                                                          worldPoint);
      aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, scratchPoint);

      width = a2DEditableBoundsSFCT.getWidth();
      height = a2DEditableBoundsSFCT.getHeight();

      // Each case first collapses the bounds to the side opposite the dragged one, then grows them
      // to include the mouse coordinate. The opposite side stays fixed, and dragging past it flips
      // the rectangle instead of giving it a negative size.
      switch (aSegmentIndex) {
        case 0: // bottom
          a2DEditableBoundsSFCT.translate2D(0, height);
          a2DEditableBoundsSFCT.setHeight(0);
          a2DEditableBoundsSFCT.setToIncludePoint2D(a2DEditableBoundsSFCT.getLocation().getX(), scratchPoint.getY());
          break;
        case 1:  // left
          a2DEditableBoundsSFCT.translate2D(width, 0);
          a2DEditableBoundsSFCT.setWidth(0);
          a2DEditableBoundsSFCT.setToIncludePoint2D(scratchPoint.getX(), a2DEditableBoundsSFCT.getLocation().getY());
          break;
        case 2: // top
          a2DEditableBoundsSFCT.setHeight(0);
          a2DEditableBoundsSFCT.setToIncludePoint2D(a2DEditableBoundsSFCT.getLocation().getX(), scratchPoint.getY());
          break;
        case 3: // right
          a2DEditableBoundsSFCT.setWidth(0);
          a2DEditableBoundsSFCT.setToIncludePoint2D(scratchPoint.getX(), a2DEditableBoundsSFCT.getLocation().getY());
          break;
      }
    }
    catch (TLcdOutOfBoundsException aTLcdOutOfBoundsException) {
      // can't compute new location, do nothing.
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdGXYBoundsPainter clone = (TLcdGXYBoundsPainter) super.clone();

      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      if (modelToModelTransformation != null) {
        clone.setModelModelTransformationClass(modelToModelTransformation.getClass());
      }

      clone.pathSupport = (BoundsPathSupport) pathSupport.clone();
      clone.pathSupport.setPainter(clone);
      // The clone gets its own path support that refers back to the clone, plus fresh scratch
      // objects, so the two painters share no mutable state.
      clone.initTransients();

      return clone;
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException {
    // Read in the object
    s.defaultReadObject();
    // Transient paths, scratch points and the start-location key are not serialized, so they are
    // rebuilt after reading.
    initTransients();
  }

  private void initTransients() {
    linePath = new TLcdAWTPath();
    touchLinePath = new TLcdAWTPath(100, 1.0, -2.147483648E09, 2.147483647E09);
    fillPath = new TLcdAWTPath();
    touchFillPath = new TLcdAWTPath(100, 1.0, -2.147483648E09, 2.147483647E09);

    boundsRect = new Rectangle();

    worldPoint = new TLcdXYPoint();
    scratchPoint = new TLcdXYZPoint();

    pointList = new TLin2DEditableLightweightPointList(new double[11], new double[11], false);
    // A new identity key per instance keeps different painters from reading each other's start
    // location in shared context properties.
    startLocationKey = new TLinIdentityString("start location");
  }

  // Rethrows any throwable without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static class BoundsPathSupport extends ALinGXYPathPainterSupport {

    private TLcdGXYBoundsPainter painter;

    public BoundsPathSupport(TLcdGXYBoundsPainter aPainter) {
      super(aPainter);
      painter = aPainter;
      // Sliding caching is turned off for these paths.
      setSlidingCache(false);
    }

    public void setPainter(TLcdGXYBoundsPainter aPainter) {
      painter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected int getInitialPathCapacity(Object aObject) {
      return 4;
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditableBounds;
    }

    @Override
    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      // Edits routed through the path support run editBounds and report 1 when the bounds changed,
      // 0 otherwise.
      return painter.editBounds(aGXYContext, (ILcd2DEditableBounds) aObject, aEditMode, aGraphics) ? 1 : 0;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      painter.createAWTPath(bounds.getLocation(), bounds.getWidth(), bounds.getHeight(), aGXYContext, aAWTPathSFCT, aIsSubPath);

      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      painter.createGeneralPath(bounds.getLocation(), bounds.getWidth(), bounds.getHeight(), aGXYContext, aGeneralPathSFCT, aIsSubPath);
      return true;
    }
  }
}
