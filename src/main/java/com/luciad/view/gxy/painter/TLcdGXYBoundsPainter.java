package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.shape.shape2D.TLin2DEditableLightweightPointList;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.TLinBoundsCornerPointEditUtil;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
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
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>Painter that makes it possible to paint bounds objects in a GXY view.
 *
 * <p>This class can use any model to model transformation in order to snap to other models.
 * The default class used for model to model transformation is
 * {@link com.luciad.transformation.TLcdGeoReference2GeoReference},
 * but, other model to model transformation classes can be set with the function
 * {@link #setModelModelTransformationClass(Class)}.
 *
 * <p>This class also supports modification of the style with the use of custom line
 * and fill styles. See {@link ILcdGXYLineStyle} and {@link ILcdGXYFillStyle} for more
 * information on such styles.</p>
 *
 * <p>The path representing the painter's shape can be accessed using {@link #appendAWTPath} and
 * {@link #appendGeneralPath}.
 *
 * @see com.luciad.view.gxy.ILcdGXYLayer
 */
public class TLcdGXYBoundsPainter extends ALcdGXYAreaPainter
    implements ILcdGXYEditor,
               ILcdGXYEditorProvider,
               ILcdGXYPainter,
               ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYBoundsPainter.class.getName());

  /**
   * Index of the lower left corner of the rectangle.
   */
  public static final int CORNER_LOWER_LEFT = 0;

  /**
   * Index of the upper left corner of the rectangle.
   */
  public static final int CORNER_UPPER_LEFT = 1;

  /**
   * Index of the upper right corner of the rectangle.
   */
  public static final int CORNER_UPPER_RIGHT = 2;

  /**
   * Index of the lower right corner of the rectangle.
   */
  public static final int CORNER_LOWER_RIGHT = 3;

  private static final int lowerLeftIndex = 0;
  private static final int upperLeftIndex = 1;
  private static final int upperRightIndex = 2;
  private static final int lowerRightIndex = 3;
  private static final int hotPointCount = 4;


  /**
   * Constant indicating that only the outline shall be drawn.
   */
  public static final int OUTLINED = 0;

  /**
   * Constant indicating that only the fill shall be drawn.
   */
  public static final int FILLED = 1;

  /**
   * Constant indicating that both the outline and the fill shall be drawn.
   */
  public static final int OUTLINED_FILLED = 2;


  private boolean fillSelection = false;
  private int minimumEditDelta = 3;
  private ILcdIcon snapIcon = new TLcdSymbol(2, 9, Color.magenta);
  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  private transient ILcdBounds fBounds;

  // Cached paths and points reused while painting and editing.
  private transient TLcdAWTPath linePath = new TLcdAWTPath();
  private transient TLcdAWTPath selectionLinePath = new TLcdAWTPath(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);
  private transient TLcdAWTPath fillPath = new TLcdAWTPath();
  private transient TLcdAWTPath selectionFillPath = new TLcdAWTPath(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);
  /**
   * Holds exactly the 11 points written by fillPointList; writing more points would need larger
   * arrays here and in resetPaths.
   */
  private transient ILcd2DEditablePointList pointList = new TLin2DEditableLightweightPointList(new double[11], new double[11], false);
  private transient Rectangle awtBounds = new Rectangle();
  private ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
  private TLcdXYPoint worldPoint = new TLcdXYPoint();

  // Cursors.
  private static Cursor sCursorTranslating = new Cursor(Cursor.MOVE_CURSOR);
  private static Cursor sCursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor sCursorHorizontalResize = new Cursor(Cursor.E_RESIZE_CURSOR);
  private static Cursor sCursorVerticalResize = new Cursor(Cursor.N_RESIZE_CURSOR);

  private BoundsPathPainterSupport pathSupport;

  /**
   * Constructs a painter to draw bounds objects.
   */
  public TLcdGXYBoundsPainter() {
    pathSupport = new BoundsPathPainterSupport(this);
    setMode(OUTLINED);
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

  // Implementations for ALcdGXYPainter

  /**
   * The object to paint should be an instance of <code>ILcdBounds</code>.
   *
   * @see ILcdGXYPainter#setObject
   */
  @Override
  public void setObject(Object aObject) {
    fBounds = (ILcdBounds) aObject;
  }

  /**
   * @see ILcdGXYPainter#getObject()
   */
  @Override
  @SuppressWarnings("ConstantConditions")
  public final Object getObject() {
    return fBounds;
  }

  // Accessors.

  /**
   * Sets whether a cache is used to speed up the user interaction.
   *
   * @param aPaintCache <code>true</code> to turn caching on.
   */
  public void setPaintCache(boolean aPaintCache) {
    pathSupport.setPaintCache(aPaintCache);
  }

  public boolean getPaintCache() {
    return pathSupport.getPaintCache();
  }

  /**
   * Controls whether an interior, filled, representation of the fill shall be drawn
   * when the object is selected. If this property is set to <code>false</code> only
   * the edges will be highlighted in selected state. Otherwise, the selected
   * representation will also have the same interior, filled, shape as the normal
   * shape.
   *
   * @param aFillSelection <code>true</code> to fill the interior of the
   *                       selected representation of the shape, <code>false</code>
   *                       if only the edges need to be highlighted.
   */
  public void setFillSelection(boolean aFillSelection) {
    // Keeps the selection mode in step with this flag and fires an event only on an actual change.
    if (fillSelection != aFillSelection) {
      fillSelection = aFillSelection;
      setSelectionMode(fillSelection ? OUTLINED_FILLED : OUTLINED);
      if (fillSelection) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "fillSelection", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns whether the selected appearance of the shape shall be drawn filled.
   *
   * @return <code>true</code> when the interior of the selected representation of
   *         the shape will be filled, <code>false</code> if only the edges are highlighted.
   */
  public boolean getFillSelection() {
    return fillSelection;
  }

  /**
   * Sets the icon that is displayed while snapping.
   * @param aSnapIcon The new icon.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    // Fires only when the icon changes by equals, treating null as its own value.
    if ((snapIcon != null && !snapIcon.equals(aSnapIcon)) || (snapIcon == null && aSnapIcon != null)) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  /**
   * Returns the icon that is displayed while snapping.
   * @return the snap icon
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the minimum number of pixels that the mouse has to move, on the screen, so that the object is edited.
   *
   * @param aDelta the new delta, default = 3
   */
  public void setMinimumEditDelta(int aDelta) {
    minimumEditDelta = aDelta;
  }

  /**
   * Gets the minimum number of pixels that the mouse has to move, on the screen, so that the object is edited.
   *
   * @return the delta
   */
  public int getMinimumEditDelta() {
    return minimumEditDelta;
  }

  // Implementations for ILcdGXYPainter.

  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // Mode 0x40 translates and 0x80 reshapes. Corners take priority over edges, and edges only
    // give a resize cursor when reshaping.
    if ((aRenderMode & 0x40) != 0 || (aRenderMode & 0x80) != 0) {
      int touched_point = findTouchedCorner(fBounds, aGXYContext);
      if (touched_point >= 0 && touched_point < hotPointCount) {
        return sCursorReshaping;
      } else {
        if ((aRenderMode & 0x80) != 0) {
          int touched_segment = findTouchedSegment(aGXYContext, true);
          // Left and right edges (1, 3) resize horizontally; bottom and top (0, 2) resize
          // vertically.
          if (touched_segment == 1 || touched_segment == 3) {
            return sCursorHorizontalResize;
          } else if (touched_segment == 0 || touched_segment == 2) {
            return sCursorVerticalResize;
          }
        }
        if (isTouched(aGraphics, aRenderMode, aGXYContext)) {
          return sCursorTranslating;
        }
      }
    }

    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // The painter is its own editor. The object is reassigned only when it is not already current,
    // compared by identity.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  @Override
  public int getCreationClickCount() {
    return 2;
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {

    // Corners count as touched only when hot points are drawn (mode bit 2); edges and the interior
    // only when the body is drawn (bit 1).
    if ((aRenderMode & 2) != 0 && findTouchedCorner(fBounds, aGXYContext) != -1) {
      return true;
    }

    if ((aRenderMode & 1) != 0) {
      // Retrieve the segment.
      if (findTouchedSegment(aGXYContext, true) != -1) {
        return true;
      }
      // If the shape is drawn filled, check whether the point lies inside the bounds.
      if (getMode() == FILLED || getMode() == OUTLINED_FILLED ||
          ((aRenderMode & 0x20) != 0) && (getSelectionMode() == FILLED || getSelectionMode() == OUTLINED_FILLED)) {
        try {
          int x = aGXYContext.getX() - aGXYContext.getDeltaX();
          int y = aGXYContext.getY() - aGXYContext.getDeltaY();
          aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(x, y, worldPoint);
          aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(
              worldPoint,
              modelPoint);
          return fBounds.contains2D(modelPoint);
        } catch (TLcdOutOfBoundsException e) {
          // The point cannot be transformed, so it is not touched.
          return false;
        }
      }
    }
    return false;
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {

    try {
      ILcdBounds rectangle = fBounds;
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      // Paths come from the path support, which may return cached or edited paths instead of the
      // ones passed in. The fill path is only requested when a fill will be drawn.
      if ((aRenderMode & 1) != 0) {

        // Compute the actual shape to be painted.
        int[] touched_edit = new int[]{0};
        boolean drawFilled = isFilledMode(aRenderMode);
        ILcdAWTPath[] paths = new ILcdAWTPath[2];
        pathSupport.retrieveEditedPaths(rectangle, aGraphics, aRenderMode, aGXYContext, touched_edit, linePath, drawFilled ? fillPath : null, paths);

        int mode = resolveMode(aRenderMode);
        if (mode == FILLED || mode == OUTLINED_FILLED) {
          setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
          paths[1].fillPolygon(aGraphics);
        }
        if (mode == OUTLINED || mode == OUTLINED_FILLED) {
          setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
          paths[0].drawPolyline(aGraphics);
        }
      }

      // Paint the hot points.
      if ((aRenderMode & 2) != 0) {
        drawHotPoints(rectangle, pen, aGXYContext, aGraphics);
      }

      // Paint snap target marker.
      if ((aRenderMode & 4) != 0) {
        int index_hp = findTouchedCorner(rectangle, aGXYContext);
        if (index_hp >= 0) {
          try {
            computeCornerPoint(rectangle, index_hp, modelPoint);
            pen.moveTo(
                modelPoint,
                mwt,
                vwt);
            if (snapIcon != null) {
              snapIcon.paintIcon(
                  null, aGraphics,
                  pen.getX() - snapIcon.getIconWidth() / 2,
                  pen.getY() - snapIcon.getIconHeight() / 2
              );
            } else {
              aGraphics.drawRect(
                  pen.getX() - 3,
                  pen.getY() - 3,
                  6,
                  6
              );
            }
          } catch (TLcdOutOfBoundsException e) {
            // do nothing
          }
        }
      }
    } catch (Exception ex) {
      if (sLogger.isTraceEnabled()) {
        sLogger.error("painting[" + fBounds + "]: " + ex);
      }
    }
  }

  // Implementations for ILcdGXYEditor.

  @Override
  public boolean edit(
      Graphics aGraphics,
      int aRenderMode,
      ILcdGXYContext aGXYContext) {
    return editBounds(aGXYContext, (ILcd2DEditableBounds) fBounds, aRenderMode, aGraphics);
  }

  /**
   * Shared by edit and by the path support's cached editing. Flag 0x200 places a new bounds at the
   * cursor or snap target. Flags 0x100 or 0x400 drag the upper-right corner during creation.
   * Otherwise 0x80 reshapes by corner or edge, and 0x40 moves a corner or translates the whole
   * bounds once the drag reaches minimumEditDelta pixels on either axis. Returns whether the
   * bounds changed. A TLcdOutOfBoundsException leaves the rest undone but keeps any earlier
   * change.
   */
  private boolean editBounds(ILcdGXYContext aGXYContext, ILcd2DEditableBounds a2DEditableBounds, int aRenderMode, Graphics aGraphics) {
    // This variable indicates whether the object has been edited or not.
    boolean object_has_changed = false;

    try {
      ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      if ((aRenderMode & 0x200) != 0) {
        // Retrieve the position of the new point.
        if (acceptSnapTarget(aGraphics, aGXYContext)) {
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          // Snap targets from another model are converted into this layer's model reference before
          // the bounds is moved onto them.
          // Without a transformation, a snap is only accepted for the same layer or model reference.
          if (getModelModelTransformation() == null) {
            a2DEditableBounds.move2D(snap_target);
          } else {
            getModelModelTransformation().setDestinationReference(aGXYContext.getGXYLayer().getModel().getModelReference());
            getModelModelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
            getModelModelTransformation().sourcePoint2destinationSFCT(snap_target, modelPoint);
            a2DEditableBounds.move2D(modelPoint);
          }
        } else {
          // A fresh point is made from the model reference rather than reusing modelPoint, so the
          // point type matches what the reference produces.
          ILcd3DEditablePoint new_location = mwt.getModelReference().makeModelPoint().cloneAs3DEditablePoint();

          vwt.viewXYPoint2worldSFCT(
              aGXYContext.getX(),
              aGXYContext.getY(),
              worldPoint);

          mwt.worldPoint2modelSFCT(
              worldPoint,
              new_location);
          a2DEditableBounds.move2D(new_location);
        }

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("\n editor :first point loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
        }
        object_has_changed = true;
      } else if ((aRenderMode & 0x100) == 0 && (aRenderMode & 0x400) == 0) {
        if ((aRenderMode & 0x80) != 0) {
          int index_hp = findTouchedCorner(a2DEditableBounds, aGXYContext);
          int index_segment = findTouchedSegment(aGXYContext, false);
          if (index_hp >= 0) {
            // Reshape the rectangle dragging one of its corners.
            if (!linkToSnapTarget(aGraphics, a2DEditableBounds, index_hp, aRenderMode, aGXYContext)) {
              vwt.viewXYPoint2worldSFCT(
                  aGXYContext.getX(),
                  aGXYContext.getY(), worldPoint);
              mwt.worldPoint2modelSFCT(
                  worldPoint,
                  modelPoint);
              moveCornerTo(a2DEditableBounds, index_hp, modelPoint, aGXYContext);
            }

          } else if (index_segment >= 0) {
            reshapeSegment(index_segment, a2DEditableBounds, aGXYContext);

            if (sLogger.isTraceEnabled()) {
              sLogger.trace("\n reshape segment loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
            }
          }
          // This is reported as a change even when neither a corner nor an edge was hit.
          object_has_changed = true;
        } else if ((aRenderMode & 0x40) != 0 && (Math.abs(aGXYContext.getDeltaX()) >= minimumEditDelta || Math.abs(aGXYContext.getDeltaY()) >= minimumEditDelta)) {
          // New rectangle position is: current cursor location corrected with the hot point coordinates.
          int index_hp = findTouchedCorner(a2DEditableBounds, aGXYContext);
          if (index_hp >= 0) {
            // Reshape the rectangle dragging one of its corners.
            if (!linkToSnapTarget(aGraphics, a2DEditableBounds, index_hp, aRenderMode, aGXYContext)) {
              vwt.viewXYPoint2worldSFCT(
                  aGXYContext.getX(),
                  aGXYContext.getY(),
                  worldPoint);
              mwt.worldPoint2modelSFCT(
                  worldPoint,
                  modelPoint);
              moveCornerTo(a2DEditableBounds, index_hp, modelPoint, aGXYContext);
            }
            object_has_changed = true;
          } else {
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("\n move loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
            }
            // Translate the rectangle.
            try {
              // Check whether the bounds can be translated within the model bounds. If it is to big,
              // use the corner point approach.
              gxy_pen.moveTo(
                  a2DEditableBounds.getLocation(),
                  mwt,
                  vwt);

              vwt.viewXYPoint2worldSFCT(
                  gxy_pen.getX() + aGXYContext.getDeltaX(),
                  gxy_pen.getY() + aGXYContext.getDeltaY(),
                  worldPoint);

              mwt.worldPoint2modelSFCT(
                  worldPoint,
                  modelPoint);

            } catch (TLcdOutOfBoundsException e) {
              // To big, so use the corner point approach.
              ILcd2DEditablePoint upper_right_corner = a2DEditableBounds.getLocation().cloneAs2DEditablePoint();
              computeCornerPoint(a2DEditableBounds, upperRightIndex, upper_right_corner);
              gxy_pen.moveTo(
                  upper_right_corner,
                  mwt,
                  vwt);

              vwt.viewXYPoint2worldSFCT(
                  gxy_pen.getX() + aGXYContext.getDeltaX(),
                  gxy_pen.getY() + aGXYContext.getDeltaY(),
                  worldPoint);

              mwt.worldPoint2modelSFCT(
                  worldPoint,
                  modelPoint);

              // Converts the moved upper-right corner back into a lower-left location. Example:
              // corner (10,8) with width 4 and height 3 gives location (6,5).
              modelPoint.translate2D(
                  -a2DEditableBounds.getWidth(),
                  -a2DEditableBounds.getHeight());
            }

            // Check whether the model point is a valid one, e.g. within bounds.
            ILcd2DEditableBounds temp_bounds = a2DEditableBounds.cloneAs2DEditableBounds();
            temp_bounds.move2D(modelPoint);
            if (temp_bounds.getWidth() == a2DEditableBounds.getWidth()) {
              if (temp_bounds.getHeight() == a2DEditableBounds.getHeight()) {
                a2DEditableBounds.move2D(modelPoint);
                object_has_changed = true;
              }
            }

            if (sLogger.isTraceEnabled()) {
              sLogger.trace("\n to loc_x " + a2DEditableBounds.getLocation().getX() + " loc_y " + a2DEditableBounds.getLocation().getY() + " height " + a2DEditableBounds.getHeight() + " width " + a2DEditableBounds.getWidth());
            }
          }
        }
      } else {
        if (!linkToSnapTarget(aGraphics, a2DEditableBounds, upperRightIndex, aRenderMode, aGXYContext)) {
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
          mwt.worldPoint2modelSFCT(
              worldPoint,
              modelPoint);

          moveCornerTo(a2DEditableBounds, upperRightIndex, modelPoint, aGXYContext);
        }
        object_has_changed = true;
      }
    } catch (TLcdOutOfBoundsException e) {
      // new rectangle position is out of model bounds, do nothing
    }
    // Bounds that cache derived data are cleared after every change so later reads see the new
    // geometry.
    if (object_has_changed) {
      if (a2DEditableBounds instanceof ILcdCache) {
        ((ILcdCache) a2DEditableBounds).clearCache();
      }
    }
    return object_has_changed;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {

    int[] touched_edit = new int[]{0};
    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    // Uses the separate selection paths, which are built with wide clipping limits, so computing
    // bounds does not disturb the paths used for painting.
    pathSupport.retrieveEditedPaths(fBounds, aGraphics, aRenderMode, aGXYContext, touched_edit, selectionLinePath, selectionFillPath, paths);

    paths[1].calculateAWTBoundsSFCT(awtBounds);

    aBoundsSFCT.move2D(awtBounds.x, awtBounds.y);
    aBoundsSFCT.setWidth(awtBounds.width);
    aBoundsSFCT.setHeight(awtBounds.height);

    // If the hot points have to be painted as well, translate and enlarge the selection rectangle.
    if ((aRenderMode & 2) != 0) {
      double d = aGXYContext.getGXYPen().getHotPointSize();
      aBoundsSFCT.translate2D(-d, -d);
      aBoundsSFCT.setWidth(aBoundsSFCT.getWidth() + 2 * d);
      aBoundsSFCT.setHeight(aBoundsSFCT.getHeight() + 2 * d);
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  /**
   * Returns a copy of the touched corner, or null. For 3D bounds the corner is raised by the
   * depth, so it sits on the top face.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    int index = findTouchedCorner(fBounds, aGXYContext);
    if (index != -1) {
      if (fBounds instanceof ILcd3DEditableBounds) {
        ILcd3DEditablePoint snap_point = fBounds.getLocation().cloneAs3DEditablePoint();
        computeCornerPoint(fBounds, index, snap_point);
        snap_point.translate3D(
            0,
            0,
            fBounds.getDepth());
        return snap_point;
      } else {
        ILcd2DEditablePoint snap_point = fBounds.getLocation().cloneAs2DEditablePoint();
        computeCornerPoint(fBounds, index, snap_point);
        return snap_point;
      }
    }
    return null;
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    pathSupport.appendAWTPath(fBounds, aGXYContext, 16, true, false, aAWTPathSFCT);
    return true;
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    pathSupport.appendGeneralPath(fBounds, aGXYContext, aRenderMode, aGeneralPathSFCT, true);
    return true;
  }

  // Specific functions for this class.

  /**
   * Sets the class used to perform snaps to objects of other models.
   * By default, the model to model
   * transformation supported by this painter class is {@link com.luciad.transformation.TLcdGeoReference2GeoReference}.
   * If you need to support other specific model to model
   * transformation classes you need to change this class explicitly by calling this method.
   *
   * @param aModel2ModelTransformationClass the class of the model to model point transformation object.
   */
  public void setModelModelTransformationClass(Class aModel2ModelTransformationClass) {
    // A null class sets the transformation to null, which turns off snapping across model
    // references. Any other failure is logged and keeps the previous transformation.
    try {
      modelModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    } catch (InstantiationException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Instantiation exception:" + e.getMessage() + ".");
    } catch (IllegalAccessException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. Illegal access exception:" + e.getMessage() + ".");
    } catch (ClassCastException e) {
      sLogger.error("Could not instantiate a" + aModel2ModelTransformationClass.getName() +
                    " as a model to model transformation. The class does not implement ILcdModelModelTransformation:" + e.getMessage() + ".");
    } catch (NullPointerException e) {
      modelModelTransformation = null;
    }
  }

  private ILcdModelModelTransformation getModelModelTransformation() {
    return modelModelTransformation;
  }

  /**
   * Checks if we can do the snap.
   *
   * @param aGraphics the graphics
   * @param aGXYContext the context
   * @return <code>true</code> if we can snap, <code>false</code> otherwise.
   */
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
    ILcdPoint snap_point = (ILcdPoint) snap_target;

    for (int index = 0; index < hotPointCount; index++) {
      computeCornerPoint(fBounds, index, modelPoint);
      if (snap_point.equals(modelPoint)) {
        return false;
      }
    }

    // If snap is enabled for snap target or object has same model reference,
    // do the snap only if the object's corners are touched or the
    // object is a point.
    boolean same_layer = (snap_target_layer == object_layer);
    // Assumes the edited layer is present. A null target layer only rules out a shared reference;
    // the transformation check below then has no target model to read.
    boolean same_model_ref = (snap_target_layer != null && ((object_layer.getModel().getModelReference()).equals(snap_target_layer.getModel().getModelReference())));

    // If snap target is on a different model reference, test using the model point transformations.
    boolean compatible_model_ref = false;
    // Only checks that the transformation works. linkToSnapTarget depends on the source and
    // destination references set here, so the two must run in that order.
    if (!same_model_ref && getModelModelTransformation() != null) {
      try {
        getModelModelTransformation().setSourceReference(object_layer.getModel().getModelReference());
        getModelModelTransformation().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException ex) {
        //Do nothing; compatible_model_ref is already false.
        compatible_model_ref = false;
      }
    }

    return (same_layer || same_model_ref || compatible_model_ref) && (findTouchedCorner(fBounds, aGXYContext) != -1 || isPoint());
  }

  /**
   * Determines if the bounds is a point instead of a rectangle.
   * This is the case if and only if the width and height of the bounds are 0.
   *
   * @return <code>true</code> if the bounds is a point, <code>false otherwise</code>
   */
  private boolean isPoint() {
    return fBounds.getWidth() == 0 && fBounds.getHeight() == 0;
  }

  /**
   * Sets up the graphics to draw a line. This implementation uses the line style of this painter,
   * if one is set, to set up the graphics.
   * <p/>
   * When overriding this method, make sure to always call the
   * {@code ILcdGXYLineStyle.setupGraphics} method of this painter's line style
   * first, in order to correctly configure the graphics context.
   *
   * @param aGraphics    the Graphics2D on which the outline needs to be drawn.
   * @param aRenderMode  the render mode to paint in.
   * @param aGXYContext  the GXY context in which the outline will be painted.
   */
  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, getObject(), aRenderMode, aGXYContext);
    }
  }

  /**
   * Sets up the Graphics2D in order to draw filled areas. This implementation uses the fill style
   * of this painter, if one is set, to set up the graphics.
   * <p/>
   * When overriding this method, make sure to always call the
   * {@code ILcdGXYFillStyle.setupGraphics} method of this painter's fill style first, in order to
   * correctly configure the graphics context.
   *
   * @param aGraphics   the Graphics2D object for on the view.
   * @param aRenderMode the render mode to paint in.
   * @param aGXYContext the GXY context in which the outline will be painted.
   */
  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, getObject(), aRenderMode, aGXYContext);
    }
  }

  /**
   * Auxiliary function that links the contour of the painter to the snap target.
   *
   * @param aGraphics                the graphics specific to this view.
   * @param a2DEditableBoundsSFCT    the bounds to be linked to the snap target.
   * @param aCornerIndex             the index of the corner that is touched.
   * @param aRenderMode              the mode for painting: indicates if the object is moved, reshaped, translated, etc ...
   * @param aGXYContext              the context in which the painter will be rendered in the View.
   * @return <code>true</code> if the linking is OK, <code>false</code> otherwise.
   */
  protected boolean linkToSnapTarget(Graphics aGraphics, ILcd2DEditableBounds a2DEditableBoundsSFCT, int aCornerIndex, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Snap corner index " + aCornerIndex + " [" + cornerName(aCornerIndex) + "].");
    }

    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
      ILcdPoint tmp_point;
      ILcdGXYLayer pointlist_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

      // Target layer is not the same as projected layer but both may share the same
      // model reference. No need in transformations in that case.
      if ((snap_layer == pointlist_layer) ||
          (snap_layer.getModel().getModelReference()).equals(pointlist_layer.getModel().getModelReference())) {
        tmp_point = snap_point;
      } else { // not the same model reference, model model transformation is required
        try {
          getModelModelTransformation().destinationPoint2sourceSFCT(snap_point, modelPoint);
          tmp_point = modelPoint;
        } catch (TLcdOutOfBoundsException ex) {
          return false; // just do nothing...
        }
      }

      moveCornerTo(a2DEditableBoundsSFCT, aCornerIndex, tmp_point, aGXYContext);
      return true;
    }
    return false;
  }

  /**
   * Writes the corner of aBounds for the given index into the point; an unknown index leaves the
   * lower-left location. Example: location (2,3), width 4, height 5 gives upper right (6,8).
   */
  private void computeCornerPoint(ILcdBounds aBounds, int aCornerIndex, ILcd2DEditablePoint a2DEditablePointSFCT) {
    a2DEditablePointSFCT.move2D(aBounds.getLocation());
    switch (aCornerIndex) {
    case lowerLeftIndex:
      break;
    case upperLeftIndex:
      a2DEditablePointSFCT.translate2D(0, aBounds.getHeight());
      break;
    case upperRightIndex:
      a2DEditablePointSFCT.translate2D(aBounds.getWidth(), aBounds.getHeight());
      break;
    case lowerRightIndex:
      a2DEditablePointSFCT.translate2D(aBounds.getWidth(), 0);
      break;
    default:
    }
  }

  /**
   * Tests corners in index order at the press point (position minus delta) and returns the first
   * hit or -1. It overwrites the shared modelPoint, so callers must not hold a value in modelPoint
   * across this call.
   */
  private int findTouchedCorner(ILcdBounds aBounds, ILcdGXYContext aGXYContext) {
    for (int index = 0; index < hotPointCount; index++) {
      computeCornerPoint(aBounds, index, modelPoint);
      if (aGXYContext.getGXYPen().isTouched(
          modelPoint,
          (aGXYContext.getX() - aGXYContext.getDeltaX()),
          (aGXYContext.getY() - aGXYContext.getDeltaY()),
          TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
          aGXYContext.getModelXYWorldTransformation(),
          aGXYContext.getGXYViewXYWorldTransformation())) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Returns the first edge touched at the press point, which is the current position minus the
   * drag delta, or -1. With aIncludesHotPoints false, the corner areas are left to
   * findTouchedCorner.
   */
  private int findTouchedSegment(ILcdGXYContext aGXYContext, boolean aIncludesHotPoints) {
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    // Check left edge.
    if (pen.isVerticalLineTouched(fBounds.getLocation(),
                                  fBounds.getHeight(),
                                  x,
                                  y,
                                  aIncludesHotPoints,
                                  TLinGXYPainterUtil.getSensitivity(
                                      aGXYContext,
                                      aGXYContext.getGXYPen().getHotPointSize()),
                                  mwt,
                                  vwt)) {
      // Segment indices are 0 bottom, 1 left, 2 top, 3 right. getCursor and reshapeSegment depend
      // on this numbering, though the checks run in the order left, bottom, right, top.
      return 1;
    }
    // Check bottom edge.
    else if (pen.isHorizontalLineTouched(fBounds.getLocation(),
                                         fBounds.getWidth(),
                                         x,
                                         y,
                                         aIncludesHotPoints,
                                         TLinGXYPainterUtil.getSensitivity(
                                             aGXYContext,
                                             aGXYContext.getGXYPen().getHotPointSize()),
                                         mwt,
                                         vwt)) {
      return 0;
    } else {
      ILcd2DEditablePoint temp_point = fBounds.getLocation().cloneAs2DEditablePoint();
      // Check right edge.
      temp_point.translate2D(fBounds.getWidth(), 0);
      if (pen.isVerticalLineTouched(temp_point,
                                    fBounds.getHeight(),
                                    x,
                                    y,
                                    aIncludesHotPoints,
                                    TLinGXYPainterUtil.getSensitivity(
                                        aGXYContext,
                                        aGXYContext.getGXYPen().getHotPointSize()),
                                    mwt,
                                    vwt)) {
        return 3;
      } else {
        temp_point.move2D(fBounds.getLocation());
        // Check top edge.
        temp_point.translate2D(0, fBounds.getHeight());
        if (pen.isHorizontalLineTouched(temp_point,
                                        fBounds.getWidth(),
                                        x,
                                        y,
                                        aIncludesHotPoints,
                                        TLinGXYPainterUtil.getSensitivity(
                                            aGXYContext,
                                            aGXYContext.getGXYPen().getHotPointSize()),
                                        mwt,
                                        vwt)) {
          return 2;
        }
      }
    }
    return -1;
  }

  private void buildAWTPath(ILcdPoint aLocation, double aWidth, double aHeight, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPath, boolean aIsSubPath) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    aAWTPath.reset();
    pen.resetPosition();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // When a geodetic pen is used, ensure that
    // the path is drawn as a cartesian line, not a geodetic one.

    fillPointList(aLocation, aWidth, aHeight);

    // The geodetic pen's line type is switched to cartesian for the outline only and restored
    // afterwards, so the shared pen keeps its setting for other painters. If appendPointList
    // throws, the cartesian setting is left in place.
    TLcdLineType previous = null;
    if (pen instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen geodeticPen = (TLcdGeodeticPen) pen;
      previous = geodeticPen.getLineType();
      geodeticPen.setLineType(TLcdLineType.CARTESIAN);
    }

    pen.appendPointList(
        pointList,
        mwt,
        vwt,
        aAWTPath);

    if (pen instanceof TLcdGeodeticPen) {
      ((TLcdGeodeticPen) pen).setLineType(previous);
    }

    // A sub-path is broken off so further parts can be appended to the same path; otherwise the
    // ring is closed into one polygon.
    if (aIsSubPath) {
      aAWTPath.breakPolygon();
    } else {
      aAWTPath.closePolygon();
    }
  }

  private void buildGeneralPath(ILcdPoint aLocation, double aWidth, double aHeight, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPath, boolean aIsSubPath) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    aGeneralPath.reset();
    pen.resetPosition();

    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

    // When a geodetic pen is used, ensure that
    // the path is drawn as a cartesian line, not a geodetic one.

    fillPointList(aLocation, aWidth, aHeight);

    // Same line-type swap as in buildAWTPath, so both path forms trace the same outline.
    TLcdLineType previous = null;
    if (pen instanceof TLcdGeodeticPen) {
      TLcdGeodeticPen geodeticPen = (TLcdGeodeticPen) pen;
      previous = geodeticPen.getLineType();
      geodeticPen.setLineType(TLcdLineType.CARTESIAN);
    }

    pen.appendPointList(
        pointList,
        mwt,
        aGeneralPath);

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
   * Fills the 11-slot point list with a closed ring of 10 distinct points, counter-clockwise from
   * the location: three points per horizontal edge, a midpoint on each vertical edge, and the
   * start repeated in slot 10. The in-between points let a pen that projects the ring bend the
   * edges instead of joining only the four corners. Example: location (0,0), width 3, height 2
   * gives (0,0),(1,0),(2,0),(3,0),(3,1),(3,2),(2,2),(1,2),(0,2),(0,1),(0,0).
   */
  private void fillPointList(ILcdPoint aLocation, double aWidth, double aHeight) {
    int i = 0;
    pointList.move2DPoint(i++, aLocation.getX(), aLocation.getY());
    pointList.move2DPoint(i++, aLocation.getX() + ((double) 1 / 3) * aWidth, aLocation.getY());
    pointList.move2DPoint(i++, aLocation.getX() + ((double) 2 / 3) * aWidth, aLocation.getY());
    pointList.move2DPoint(i++, aLocation.getX() + aWidth, aLocation.getY());
    pointList.move2DPoint(i++, aLocation.getX() + aWidth, aLocation.getY() + aHeight / 2.);
    pointList.move2DPoint(i++, aLocation.getX() + aWidth, aLocation.getY() + aHeight);
    pointList.move2DPoint(i++, aLocation.getX() + ((double) 2 / 3) * aWidth, aLocation.getY() + aHeight);
    pointList.move2DPoint(i++, aLocation.getX() + ((double) 1 / 3) * aWidth, aLocation.getY() + aHeight);
    pointList.move2DPoint(i++, aLocation.getX(), aLocation.getY() + aHeight);
    pointList.move2DPoint(i++, aLocation.getX(), aLocation.getY() + aHeight / 2.);
    pointList.move2DPoint(i, aLocation.getX(), aLocation.getY());
  }

  private void drawHotPoints(ILcdBounds aBounds,
                             ILcdGXYPen aGXYPen,
                             ILcdGXYContext aGXYContext,
                             Graphics aGraphics) {
    for (int index = 0; index < hotPointCount; index++) {
      computeCornerPoint(aBounds, index, modelPoint);
      try {
        aGXYPen.drawHotPoint(modelPoint,
                             aGXYContext.getModelXYWorldTransformation(),
                             aGXYContext.getGXYViewXYWorldTransformation(),
                             aGraphics);
      } catch (TLcdOutOfBoundsException e) {
        // When the data is beyond the limits do not paint the point.
      }
    }
  }

  /**
   * An index outside 0..3 falls back to the upper-right corner. The corner change is resolved
   * against the view's world reference.
   */
  private void moveCornerTo(ILcd2DEditableBounds a2DEditableBoundsSFCT, int aCornerIndex, ILcdPoint aNewPoint, ILcdGXYContext aGXYContext) {
    TLinBoundsCornerPointEditUtil.CornerIdentifier id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
    switch (aCornerIndex) {
    case lowerLeftIndex:
      id = TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_LEFT;
      break;
    case upperLeftIndex:
      id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_LEFT;
      break;
    case upperRightIndex:
      id = TLinBoundsCornerPointEditUtil.CornerIdentifier.UPPER_RIGHT;
      break;
    case lowerRightIndex:
      id = TLinBoundsCornerPointEditUtil.CornerIdentifier.LOWER_RIGHT;
      break;
    default:
    }

    new TLinBoundsCornerPointEditUtil(sLogger).handleCornerPointChangeUsingWorldReference(id, aNewPoint, a2DEditableBoundsSFCT, aGXYContext.getGXYView().getXYWorldReference());
  }

  private static String cornerName(int aCornerIndex) {
    switch (aCornerIndex) {
    case lowerLeftIndex:
      return "Lower Left Corner";
    case upperLeftIndex:
      return "Upper Left Corner";
    case upperRightIndex:
      return "Upper Right Corner";
    case lowerRightIndex:
      return "Lower Right Corner";
    default:
      return "Not a corner index!";
    }
  }

  private void reshapeSegment(int aSegmentIndex, ILcd2DEditableBounds a2DEditableBoundsSFCT, ILcdGXYContext aGXYContext) {
    try {
      aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), worldPoint);
      aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(worldPoint, modelPoint);

      double width = a2DEditableBoundsSFCT.getWidth();
      double height = a2DEditableBoundsSFCT.getHeight();
      // Each case first collapses the bounds onto the edge opposite the dragged one, then grows it
      // to include the cursor. The fixed edge stays put, and dragging past it flips the side
      // instead of making a negative size. Example: bottom edge of y 0..10 dragged to y 4 becomes
      // location y 10, height 0, then y 4..10.
      switch (aSegmentIndex) {
      case 0: // Bottom Edge
        a2DEditableBoundsSFCT.translate2D(0, height);
        a2DEditableBoundsSFCT.setHeight(0.0);
        a2DEditableBoundsSFCT.setToIncludePoint2D(a2DEditableBoundsSFCT.getLocation().getX(), modelPoint.getY());
        break;
      case 1: // Left Edge
        a2DEditableBoundsSFCT.translate2D(width, 0);
        a2DEditableBoundsSFCT.setWidth(0.0);
        a2DEditableBoundsSFCT.setToIncludePoint2D(modelPoint.getX(), a2DEditableBoundsSFCT.getLocation().getY());
        break;
      case 2: // Top Edge
        a2DEditableBoundsSFCT.setHeight(0.0);
        a2DEditableBoundsSFCT.setToIncludePoint2D(a2DEditableBoundsSFCT.getLocation().getX(), modelPoint.getY());
        break;
      case 3: // Right Edge
        a2DEditableBoundsSFCT.setWidth(0.0);
        a2DEditableBoundsSFCT.setToIncludePoint2D(modelPoint.getX(), a2DEditableBoundsSFCT.getLocation().getY());
        break;
      default:
      }
    } catch (TLcdOutOfBoundsException ex) {
      /* ignore when not drawable in the current view */
    }
  }

  // Implementation of Object.

  /**
   * Returns a clone.
   */
  @Override
  public Object clone() {
    // The clone gets its own snap icon, a fresh transformation of the same class, a path support
    // that points back at the clone, and new scratch buffers, so copies never share mutable state.
    try {
      TLcdGXYBoundsPainter clone = (TLcdGXYBoundsPainter) super.clone();
      if (snapIcon != null) {
        clone.snapIcon = (ILcdIcon) snapIcon.clone();
      }
      if (modelModelTransformation != null) {
        clone.setModelModelTransformationClass(modelModelTransformation.getClass());
      }
      clone.pathSupport = (BoundsPathPainterSupport) pathSupport.clone();
      clone.pathSupport.setPainter(clone);
      clone.resetPaths();
      return clone;
    } catch (Throwable ex) {
      // Rethrows unchanged, including checked exceptions such as CloneNotSupportedException,
      // without declaring them.
      throw sneakyThrow(ex);
    }
  }

  /**
   * The transient scratch buffers are not serialized, so they are rebuilt after reading.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    resetPaths();
  }

  private void resetPaths() {
    linePath = new TLcdAWTPath();
    selectionLinePath = new TLcdAWTPath(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);
    fillPath = new TLcdAWTPath();
    selectionFillPath = new TLcdAWTPath(100, 1, Integer.MIN_VALUE, Integer.MAX_VALUE);
    awtBounds = new Rectangle();
    worldPoint = new TLcdXYPoint();
    modelPoint = new TLcdXYZPoint();
    // Must stay in step with the field initializer: 11 slots for the closed ring written by
    // fillPointList.
    pointList = new TLin2DEditableLightweightPointList(new double[11], new double[11], false);
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    throw (T) aThrowable;
  }

  // Inner class.

  private static class BoundsPathPainterSupport extends ALinGXYPathPainterSupport {

    private TLcdGXYBoundsPainter painter;

    public BoundsPathPainterSupport(TLcdGXYBoundsPainter aPainter) {
      super(aPainter);
      painter = aPainter;
      // The initial capacity below is the corner count; sliding caching is turned off for bounds.
      setSlidingCache(false);
    }

    public void setPainter(TLcdGXYBoundsPainter aPainter) {
      painter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected int getInitialPathCapacity(Object aObject) {
      return hotPointCount;
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditableBounds;
    }

    @Override
    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      return painter.editBounds(aGXYContext, (ILcd2DEditableBounds) aObject, aEditMode, aGraphics) ? 1 : 0;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      painter.buildAWTPath(bounds.getLocation(), bounds.getWidth(), bounds.getHeight(), aGXYContext, aAWTPathSFCT, aIsSubPath);
      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      ILcdBounds bounds = (ILcdBounds) aObject;
      painter.buildGeneralPath(bounds.getLocation(), bounds.getWidth(), bounds.getHeight(), aGXYContext, aGeneralPathSFCT, aIsSubPath);
      return true;
    }
  }

  /**
   * Holds a general path for one world reference. It is valid only while the view keeps an equal
   * reference and the path has not been cleared.
   */
  static class PathCache {

    private ILcdXYWorldReference worldReference;
    public TLcdGeneralPath generalPath;

    public PathCache(ILcdGXYContext aGXYContext, TLcdGeneralPath aGeneralPath) {
      ILcdGXYView view = aGXYContext.getGXYView();
      worldReference = view.getXYWorldReference();
      generalPath = aGeneralPath;
    }

    public boolean isValid(ILcdGXYContext aGXYContext) {
      ILcdGXYView view = aGXYContext.getGXYView();
      return generalPath != null && worldReference != null && worldReference.equals(view.getXYWorldReference());
    }

    public void clear() {
      generalPath = null;
    }
  }

}
