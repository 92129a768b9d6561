package com.luciad.view.gxy.painter;

import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.n;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.internal.view.gxy.painter.d;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdDistanceUnit;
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
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Paints and edits <code>ILcdCircle</code> objects in a GXY view.
 */
public class TLcdGXYCirclePainter extends ALcdGXYAreaPainter implements ILcdGXYEditor,
                                                                        ILcdGXYEditorProvider,
                                                                        ILcdGXYPainter,
                                                                        ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYCirclePainter.class.getName());

  private boolean snapToInvisiblePoints = false;
  private int dragTolerance = 3;
  private int anchorPointCode = 0; // 0 default, 1 focus point, 2 center

  /**
   * A translating cursor.
   */
  public static volatile Cursor sCursorTranslating = n.getMoveCursor();

  /**
   * An array of resizing cursors.
   */
  public static Cursor[] sCursorResizing;

  static {
    n.provideMoveCursorAsDefault(new n.a() {
      @Override
      public void setCursor(Cursor aCursor) {
        sCursorTranslating = aCursor;
      }

      @Override
      public Cursor getCursor() {
        return sCursorTranslating;
      }
    });

    sCursorResizing = new Cursor[]{Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
                                   Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR)
    };
  }

  /**
   * Constructs a new TLcdGXYCirclePainter whose object can be specified later with the setObject method.
   */
  public TLcdGXYCirclePainter() {
    setDisplayName("Circle");
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject(Object aObject) {
    fCircle = (ILcdCircle) aObject;
  }

  @Override
  public final Object getObject() {
    return fCircle;
  }

  public void setPaintCache(boolean aPaintCache) {
    pathSupport.setPaintCache(aPaintCache);
  }

  public void setDrawCenter(boolean aDrawCenter) {
    boolean old = centerPainter.brg();
    if (old != aDrawCenter) {
      centerPainter.fM(aDrawCenter);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenter", old, aDrawCenter));
    }
  }

  /**
   * Checks whether the center of the circle is drawn.
   *
   * @return <code>true</code> if the center of the circle is drawn; <code>false</code> otherwise.
   */
  public boolean isDrawCenter() {
    return centerPainter.brg();
  }

  public void setDrawCenterWhenSelected(boolean aDrawCenterWhenSelected) {
    boolean old = centerPainter.brh();
    if (old != aDrawCenterWhenSelected) {
      centerPainter.fN(aDrawCenterWhenSelected);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "drawCenterWhenSelected", old, aDrawCenterWhenSelected));
    }
  }

  /**
   * Specifies whether this painter allows the user to snap to the center of a circle it paints, also when that
   * center is not drawn. By default, only drawn centers can be snapped to.
   *
   * @param aSnapToInvisiblePoints <code>true</code> to allow snapping to non-visible points, <code>false</code>
   *                               otherwise.
   * @see #isSnapToInvisiblePoints()
   */
  public void setSnapToInvisiblePoints(boolean aSnapToInvisiblePoints) {
    if (snapToInvisiblePoints != aSnapToInvisiblePoints) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if (snapToInvisiblePoints) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", false, true));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "snapToInvisiblePoints", true, false));
      }
    }
  }

  /**
   * Returns whether this painter also allows snapping to non-visible points.
   *
   * @return <code>true</code> if this painter allows snapping to non-visible points, <code>false</code> otherwise.
   * @see #setSnapToInvisiblePoints(boolean)
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  public void setSnapIcon(ILcdIcon aSnapIcon) {
    if (snapIcon != null && !snapIcon.equals(aSnapIcon) ||
        snapIcon == null && aSnapIcon != null) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "snapIcon", old_snap_icon, snapIcon));
    }
  }

  protected void setupGraphicsForLine(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getLineStyle() != null) {
      getLineStyle().setupGraphics(aGraphics, fCircle, aRenderMode, aGXYContext);
    }
  }

  protected void setupGraphicsForFill(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (getFillStyle() != null) {
      getFillStyle().setupGraphics(aGraphics, fCircle, aRenderMode, aGXYContext);
    }
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    ILcdCircle circle = fCircle;
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);

    try {
      if ((aRenderMode & 1) != 0) {
        int[] touched_edit = new int[]{0};
        boolean drawFilled = ze(aRenderMode);


        ILcdAWTPath[] paths = new ILcdAWTPath[2];
        // The circle is replaced by the edited copy when an edit is in progress, so the labels and
        // the center below follow the shape as it is being edited rather than the model object.
        circle = (ILcdCircle) pathSupport.retrieveEditedPaths(circle, aGraphics, aRenderMode, aGXYContext,
                                                              touched_edit, bodyPath, drawFilled ? fillPath : null,
                                                              paths);

        // A non-null result means the projected outline is close enough to an ellipse to be drawn
        // with Java2D's Ellipse2D; otherwise the polygon from the pen is used, as it is for
        // distorted or split circles.
        Rectangle ellipse_bounds = circleBounds(paths[0]);

        if (drawFilled) {
          setupGraphicsForFill(aGraphics, aRenderMode, aGXYContext);
          if (ellipse_bounds != null) {
            ((Graphics2D) aGraphics).fill(new Ellipse2D.Double(ellipse_bounds.getX(),
                                                              ellipse_bounds.getY(),
                                                              ellipse_bounds.getWidth(),
                                                              ellipse_bounds.getHeight()));
          } else {
            // The fill uses paths[1] and not paths[0], which was only checked for its elliptical
            // shape; it is only reached when drawFilled is true, the case in which a fill path was
            // passed in.
            paths[1].fillPolygon(aGraphics);
          }
        }

        if (zd(aRenderMode)) {
          setupGraphicsForLine(aGraphics, aRenderMode, aGXYContext);
          if (ellipse_bounds != null) {
            ((Graphics2D) aGraphics).draw(new Ellipse2D.Double(ellipse_bounds.getX(),
                                                               ellipse_bounds.getY(),
                                                               ellipse_bounds.getWidth(),
                                                               ellipse_bounds.getHeight()));
          } else {
            paths[0].drawPolygon(aGraphics);
          }
        }

        if (isEditingLabel() && ((aRenderMode & 0x80) != 0 ||
                                 (aRenderMode & 0x40) != 0 ||
                                 (aRenderMode & 0x100) != 0)) {
          paintEditingLabels(aGraphics, circle, aRenderMode, aGXYContext);
        }
      }

      // draw the center point
      centerPainter.a(circle.getCenter(), aGraphics, aRenderMode, aGXYContext, circle instanceof ILcd2DEditableCircle);

      // The snap icon is only painted in the snapping render mode and only while the mouse is on
      // the center.
      if ((aRenderMode & 4) != 0 && isCenterTouched(aGXYContext, circle)) {
        pen.moveTo(circle.getCenter(), mwt, vwt);
        snapIcon.paintIcon(null,
                           aGraphics,
                           pen.getX() - snapIcon.getIconWidth() / 2,
                           pen.getY() - snapIcon.getIconHeight() / 2);
      }
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    try {
      aGXYContext.getGXYPen().appendArc(fCircle.getCenter(),
                                        fCircle.getRadius(), fCircle.getRadius(),
                                        0, 0, 360,
                                        aGXYContext.getModelXYWorldTransformation(),
                                        aGXYContext.getGXYViewXYWorldTransformation(),
                                        aAWTPathSFCT);
      // The polygon is broken after the full 360 degree arc so that later appends to the same path
      // start a new sub-path instead of joining this outline.
      aAWTPathSFCT.breakPolygon();
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    try {
      aGXYContext.getGXYPen().appendArc(fCircle.getCenter(),
                                        fCircle.getRadius(), fCircle.getRadius(),
                                        0, 0, 360,
                                        aGXYContext.getModelXYWorldTransformation(),
                                        aGeneralPathSFCT);
      aGeneralPathSFCT.breakPolygon();
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Calculates the AWT path of a circle
   *
   * @param aCircle         the circle to be converted to an AWT path.
   * @param aGXYContext     the GXY context to be used in AWT path calculation.
   * @param aAWTPathSFCT     the AWT path to be calculated.
   */
  private void calculateAWTCircle(ILcdCircle aCircle,
                                  ILcdGXYContext aGXYContext,
                                  ILcdAWTPath aAWTPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    // The pen position and the path are reset first; otherwise the arc would continue from the
    // last pen position or be appended to a previous outline.
    pen.resetPosition();
    aAWTPathSFCT.reset();

    try {
      // The arc is appended with a sweep of -360 here but with +360 in appendAWTPath, so the two
      // paths run in opposite directions.
      pen.appendArc(aCircle.getCenter(),
                    aCircle.getRadius(), aCircle.getRadius(),
                    0, 0, -360,
                    aGXYContext.getModelXYWorldTransformation(),
                    aGXYContext.getGXYViewXYWorldTransformation(),
                    aAWTPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
    }
  }

  /**
   * Returns the bounds of the given path if it consists of a single, nearly elliptical shape; null otherwise.
   *
   * @param aAWTPath an awt path
   * @return the bounds of the path, or null
   */
  private Rectangle circleBounds(ILcdAWTPath aAWTPath){
    // Only a single closed sub-path can be replaced by an exact ellipse; a path split into several
    // pieces by the projection is painted as polygons instead.
    if (aAWTPath.subPathCount() != 1) {
      return null;
    }
    try {
      aAWTPath.calculateAWTBoundsSFCT(bounds);
      double radius_x = bounds.getWidth();
      double radius_y = bounds.getHeight();
      // The path coordinates are doubled so the center and the radii can stay in the same units
      // without halving; e.g. bounds x=10, width=20 gives center_x 2*10+20 = 40, which is twice
      // the real center 20, and radius_x 20, which is twice the real radius 10.
      double center_x = 2 * bounds.getX() + radius_x;
      double center_y = 2 * bounds.getY() + radius_y;
      int allowedDifference = 4;
      // The tolerance of 4 is in doubled units, so a point may lie up to 2 pixels inside or
      // outside the fitted ellipse before the path is treated as not elliptical.
      double min_radius_x2 = (radius_x - allowedDifference)*(radius_x - allowedDifference);
      double min_radius_y2 = (radius_y - allowedDifference)*(radius_y - allowedDifference);
      double max_radius_x2 = (radius_x + allowedDifference)*(radius_x + allowedDifference);
      double max_radius_y2 = (radius_y + allowedDifference)*(radius_y + allowedDifference);

      double min_radius_xy2 = min_radius_x2 * min_radius_y2;
      double max_radius_xy2 = max_radius_x2 * max_radius_y2;
      double x, y, x2, y2;

      int count = aAWTPath.subPathLength(0);

      for (int index = 0; index < count; index++) {
        x = 2 * aAWTPath.getXAsDouble(0, index) - center_x;
        y = 2 * aAWTPath.getYAsDouble(0, index) - center_y;
        x2 = x * x;
        y2 = y * y;
        // The point lies between the two ellipses when x²/a² + y²/b² is at least 1 for the inner
        // one and at most 1 for the outer one; both tests are multiplied out by a²b² so that no
        // division is needed, which also avoids dividing by zero for a radius below the tolerance.
        if (x2 * min_radius_y2 + y2 * min_radius_x2 < min_radius_xy2 ||
            x2 * max_radius_y2 + y2 * max_radius_x2 > max_radius_xy2) {
          return null;
        }
      }

      return bounds;
    } catch (TLcdNoBoundsException e) {
      return null;
    }
  }

  /**
   * Calculates the ILcdGeneralPath of a circle
   *
   * @param aCircle         the circle to be converted to an ILcdGeneralPath.
   * @param aGXYContext     the GXY context to be used in ILcdGeneralPath calculation.
   * @param aGeneralPathSFCT    the ILcdGeneralPath to be calculated.
   */
  private void calculateGeneralCircle(ILcdCircle aCircle,
                                      ILcdGXYContext aGXYContext,
                                      ILcdGeneralPath aGeneralPathSFCT) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    pen.resetPosition();
    aGeneralPathSFCT.reset();

    try {
      pen.appendArc(aCircle.getCenter(),
                    aCircle.getRadius(), aCircle.getRadius(),
                    0, 0, -360,
                    aGXYContext.getModelXYWorldTransformation(),
                    aGeneralPathSFCT);
    } catch (TLcdOutOfBoundsException e) {
    }

  }

  @Override
  public boolean edit(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return editCircle(aGraphics, fCircle, aGXYContext, aRenderMode);
  }

  /**
   * This method gets called when snapping to a point in the gxyview.
   *
   * @param aGraphics  the target graphics
   * @param aCircle     the circle shape to snap
   * @param aGXYContext a context containing additional information about the context in which the painter will be
   *                   performing this operation
   *
   * @return true if snapping was possible (the shape has moved), false otherwise.
   */
  private boolean snapCenter(Graphics aGraphics, ILcd2DEditableCircle aCircle,
                             ILcdGXYContext aGXYContext) {
    if (acceptSnapTarget(aGraphics, aGXYContext)) {
      ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();

      ILcdGXYLayer circle_layer = aGXYContext.getGXYLayer();
      ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();

      ILcdPoint tmp_point;

      if (snap_layer != circle_layer &&
          !TLinReferenceUtil.equalForTransformation(snap_layer.getModel().getModelReference(),
                                                    circle_layer.getModel().getModelReference())) {
        // If the snap target comes from another layer and from a model with
        // a different model reference: transform the point coordinates
        // according to the model transformations.

        try {
          // The point is taken from the snap layer's reference into this circle's reference; this
          // relies on the references set up by the last acceptSnapTarget call.
          getModelTransform().destinationPoint2sourceSFCT(snap_point, tmpXYZPoint);
          tmp_point = tmpXYZPoint;
        } catch (TLcdOutOfBoundsException e) {
          return false;
        }
      } else
        // In all other cases we can just translate the center
        // of the circle to that of the snap point.
      {
        tmp_point = snap_point;
      }

      // A 3D center is moved in three dimensions so that it takes the snap point's height as well.
      if (aCircle.getCenter() instanceof ILcd3DEditablePoint) {
        ((ILcd3DEditablePoint) aCircle.getCenter()).move3D(tmp_point);
      } else {
        aCircle.move2D(tmp_point);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Edit the shape associated with this painter.
   *
   * @param aGraphics  the target graphics
   * @param aCircle     the circle shape to edit
   * @param aGXYContext a context containing additional information about the context in which the painter will be
   *                   performing this operation
   * @param aEditMode  a field representing the action to be performed.
   *
   * @return true if the circle was changed, false otherwise
   */
  private boolean editCircle(Graphics aGraphics, ILcdCircle aCircle,
                             ILcdGXYContext aGXYContext, int aEditMode) {
    boolean result = false;
    // Bit 0x80 marks reshaping, and bits 0x100, 0x200 and 0x400 mark the phases of creation; their
    // order in the if/else chain below decides which action a combined mode performs.
    boolean reshaping = (aEditMode & 0x80) != 0;
    boolean creating = (aEditMode & 0x200) != 0 ||
                       (aEditMode & 0x100) != 0 ||
                       (aEditMode & 0x400) != 0;

    try {
      ILcd2DEditableCircle circle = (ILcd2DEditableCircle) aCircle;

      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelReference modelReference = aGXYContext.getGXYLayer().getModel().getModelReference();

      boolean arc_touched = isBodyTouched(aGXYContext, aGraphics, aCircle);

      //Set the editing mode in the context.
      Object previous = TLinGXYContextUtil.setEditMode(aGXYContext, TLinGXYPainterUtil.editMode(creating, reshaping));
      //Verify the snap target with the context edit mode set.
      boolean snap = acceptSnapTarget(aGraphics, aGXYContext);
      //Reset the previous edit mode.
      TLinGXYContextUtil.setEditMode(aGXYContext, previous);

      // Bit 0x200 is the first creation click, which places the center, either on the snap point
      // or under the mouse.
      if ((aEditMode & 0x200) != 0) {
        if (snap) {
          // If the start point comes from another layer and from a model with
          // a different model reference: transform the point coordinates
          // according to the model transformations

          getModelTransform().setDestinationReference(modelReference);
          getModelTransform().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          getModelTransform().sourcePoint2destinationSFCT(snap_target, tmpXYZPoint);

          circle.move2D(tmpXYZPoint);
        } else {
          vwt.viewXYPoint2worldSFCT(aGXYContext.getX(), aGXYContext.getY(), tmpXYPoint);

          // The new center point as a copy is cloned as 3D point.
          ILcdPoint center = circle.getCenter();
          // The clone keeps the center's own point type, and its z value, when it is filled with
          // the new world position.
          ILcd3DEditablePoint new_center = center.cloneAs3DEditablePoint();
          mwt.worldPoint2modelSFCT(tmpXYPoint, new_center);

          circle.move2D(new_center);
        }

        result = true;
      } else if ((aEditMode & 0x100) != 0 || (aEditMode & 0x400) != 0 ||
                 (reshaping && arc_touched)) {
        // either we are being created or reshaped
        double radius;
        if (snap) {
          // If the start point comes from another layer and from a model with
          // a different model reference: transform the point coordinates
          // according to the model transformations

          getModelTransform().setDestinationReference(modelReference);
          getModelTransform().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          getModelTransform().sourcePoint2destinationSFCT(snap_target, tmpXYZPoint);

          // In a geodetic reference the radius is the ellipsoidal geodesic distance in the model's
          // distance units, not a difference of longitude and latitude degrees.
          if (modelReference instanceof ILcdGeodeticReference) {
            double[] distanceAndAzimuth = new double[2];

            TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(
                circle.getCenter(),
                tmpXYZPoint,
                ((ILcdGeodeticReference) modelReference).getGeodeticDatum().getEllipsoid(),
                distanceAndAzimuth);

            radius = distanceAndAzimuth[0];
          } else {
            radius = TLcdCartesian.distance2D(circle.getCenter(), tmpXYZPoint);
          }
        } else {
          pen.moveTo(circle.getCenter(), mwt, vwt);
          double center_x = pen.getXAsDouble();
          double center_y = pen.getYAsDouble();
          // The radius is the model distance from the center to the mouse position.

          int start_x = aGXYContext.getX();
          int start_y = aGXYContext.getY();

          // Without a snap target the radius is measured from the center on screen to the current
          // mouse position and converted to a model distance by the pen.
          radius = pen.modelDistance(center_x, center_y, start_x, start_y, mwt, vwt);
        }

        // With rhumb lines, reject a radius that reaches beyond one of the poles.
        if (modelReference instanceof ILcdGeodeticReference && pen instanceof TLcdGeodeticPen && ((TLcdGeodeticPen)pen).getLineType() == TLcdLineType.RHUMBLINE) {
          TLcdXYPoint northPole = new TLcdXYPoint(circle.getCenter().getX(), 90);
          TLcdXYPoint southPole = new TLcdXYPoint(circle.getCenter().getX(), -90);
          double distanceToNorthPole = (((ILcdGeodeticReference)modelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(circle.getCenter(), northPole));
          double distanceToSouthPole = (((ILcdGeodeticReference)modelReference).getGeodeticDatum().getEllipsoid().geodesicDistance(circle.getCenter(), southPole));
          // A circle of rhumb lines cannot reach past a pole, so such a radius is rejected and the
          // circle is left unchanged.
          if(radius > distanceToNorthPole || radius > distanceToSouthPole) {
            return false;
          }
        }

        circle.setRadius(radius);

        result = true;
      } else if ((aEditMode & 0x40) != 0) {
        // Moving the circle if not creating or reshaping

        if ((Math.abs(aGXYContext.getDeltaX()) >= dragTolerance ||
             Math.abs(aGXYContext.getDeltaY()) >= dragTolerance)) {
          // check if we can snap to some other point
          if (!snapCenter(aGraphics, circle, aGXYContext)) {
            pen.moveTo(circle.getCenter(), mwt, vwt);
            // The center is moved by the mouse delta in view coordinates, then converted back
            // through world to model coordinates.
            vwt.viewXYPoint2worldSFCT(new TLcdXYPoint(pen.getXAsDouble() + aGXYContext.getDeltaX(),
                                                      pen.getYAsDouble() + aGXYContext.getDeltaY()),
                                      tmpXYPoint);
            //The new center point as a copy is cloned as 3D point.
            ILcdPoint center = circle.getCenter();
            ILcd3DEditablePoint new_center = center.cloneAs3DEditablePoint();
            mwt.worldPoint2modelSFCT(tmpXYPoint, new_center);

            circle.move2D(new_center);
          }
          result = true;
        }
      }
    } catch (TLcdOutOfBoundsException e) {
    }

    // Cached data derived from the shape would be stale after a change, so it is cleared only when
    // the edit really changed the circle.
    if (result && aCircle instanceof ILcdCache) {
      ((ILcdCache) aCircle).clearCache();
    }

    return result;
  }

  public void paintEditingLabels(Graphics aGraphics, ILcdCircle aCircle, int aRenderMode, ILcdGXYContext aGXYContext) {
    paintLabels(aRenderMode, aGXYContext, aCircle, aGraphics, centerLabelFunction);
  }

  private void paintLabels(int aRenderMode, ILcdGXYContext aGXYContext, ILcdCircle aCircle, Graphics aGraphics, LabelFunction aLabelFunction) {
    // The label function changes the color and font, so both are restored before returning.
    Color save_color = aGraphics.getColor();
    Font save_font = aGraphics.getFont();

    if ((aRenderMode & 0x40) != 0) {
      // The user is moving the center point.

      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      ILcdPoint center = aCircle.getCenter();
      try {
        pen.moveTo(center, mwt, vwt);

        // Label the center point at its new location.
        String labelText = centerFormat.format(center);
        aLabelFunction.drawLabel(aGraphics, labelText, pen.getXAsDouble() + labelOffsetX, pen.getYAsDouble() + labelOffsetY);
      } catch (TLcdOutOfBoundsException e) {
      }
    } else if ((aRenderMode & 0x100) != 0 || (aRenderMode & 0x80) != 0) {
      // The reused holder lets the distance format read the radius as a Number without allocating
      // a new object for each label.
      radiusHolder.setValue(aCircle.getRadius());
      String labelText = radiusFormat.format(radiusHolder);
      aLabelFunction.drawLabel(aGraphics, labelText, aGXYContext.getX() + labelOffsetX, aGXYContext.getY() + labelOffsetY);
    }
    aGraphics.setColor(save_color);
    aGraphics.setFont(save_font);
  }

  private void drawEditingLabel(Graphics aGraphics, String aLabelText, double aX, double aY) {
    aGraphics.setFont(getEditingLabelFont());
    FontMetrics fm = aGraphics.getFontMetrics();

    int width_label = fm.stringWidth(aLabelText);
    int height_label = fm.getHeight();

    double ul_x = aX;
    // The label's anchor y is its bottom edge, so the box extends one font height above it.
    double ul_y = aY - height_label;

    if (isEditingLabelFilled()) {
      aGraphics.setColor(getEditingLabelBackground());
      ((Graphics2D) aGraphics).fill(new Rectangle2D.Double(ul_x - getLabelMargin(),
                                                           ul_y,
                                                           width_label + 2 * getLabelMargin(),
                                                           height_label));
    }

    if (isEditingLabelFrame()) {
      aGraphics.setColor(getEditingLabelForeground());
      ((Graphics2D) aGraphics).draw(new Rectangle2D.Double(ul_x - getLabelMargin(),
                                                           ul_y,
                                                           width_label + 2 * getLabelMargin(),
                                                           height_label));
    }

    aGraphics.setColor(getEditingLabelForeground());
    // The baseline is raised by the descent and leading so that the text sits inside the box that
    // ends at aY.
    aGraphics.drawString(aLabelText, TLinGXYPainterUtil.fastRound(aX),
                         TLinGXYPainterUtil.fastRound(aY - fm.getDescent() - fm.getLeading()));
  }

  @Override
  public int getCreationClickCount() {
    return 2;
  }

  /**
   * Checks whether the outline of the circle is touched by the mouse cursor.
   *
   * @param aGXYContext the context containing additional information about the context in which the painter will be
   *                    performing this operation.
   * @param aGraphics   the target graphics.
   * @param aCircle     the circle shape to be touched.
   *
   * @return true if the outline of the circle is touched, false otherwise.
   */
  private boolean isBodyTouched(ILcdGXYContext aGXYContext, Graphics aGraphics, ILcdCircle aCircle) {
    ILcdAWTPath[] resultSFCT = new ILcdAWTPath[2];
    pathSupport.retrieveEditedPaths(aCircle, aGraphics, 1, aGXYContext, null,
                                    bodyPath, null, resultSFCT);

    // The point tested is the position where the drag started, the current position minus the
    // delta, so that a drag is judged by where it began.
    return resultSFCT[0].isPolylineTouched(
        aGXYContext.getX() - aGXYContext.getDeltaX(),
        aGXYContext.getY() - aGXYContext.getDeltaY(),
        TLinGXYPainterUtil.getSensitivity(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()));
  }

  /**
   * Checks whether the center of the circle is touched by the mouse cursor.
   *
   * @param aGXYContext the context containing additional information about the context in which the painter will be
   *                    performing this operation.
   * @param aCircle     the circle shape to be touched.
   *
   * @return true if the center is touched, false otherwise.
   */
  private boolean isCenterTouched(ILcdGXYContext aGXYContext, ILcdCircle aCircle) {
    return aGXYContext.getGXYPen().isTouched(aCircle.getCenter(),
                                             aGXYContext.getX() - aGXYContext.getDeltaX(),
                                             aGXYContext.getY() - aGXYContext.getDeltaY(),
                                             TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext,
                                                                                         aGXYContext.getGXYPen().getHotPointSize()),
                                             aGXYContext.getModelXYWorldTransformation(),
                                             aGXYContext.getGXYViewXYWorldTransformation());
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    return computeTouch(fCircle, aRenderMode, aGXYContext, aGraphics) != 0;
  }

  /**
   * Returns 3 when the outline is touched, 1 for the center, 2 for the inside of a filled or
   * selected circle, and 0 otherwise; the outline takes precedence over the center.
   */
  private int computeTouch(ILcdCircle aCircle, int aRenderMode, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    // Check if the event is in the body.
    boolean checkBody = (aRenderMode & 1) != 0;
    if (checkBody && isBodyTouched(aGXYContext, aGraphics, aCircle)) {
      return 3;
    }

    // Check if the center point of the circle is touched.
    if (centerPainter.a(aCircle.getCenter(), aRenderMode, aGXYContext, aCircle instanceof ILcd2DEditableCircle)) {
      return 1;
    }

    if (!checkBody) {
      return 0;
    }

    // If the circle is (filled and inside the circle) or (selected and inside the circle)
    if (isInsideCircle(aGXYContext, getMode()) ||
        (aRenderMode & 0x20) != 0 && isInsideCircle(aGXYContext, getSelectionMode())) {
      return 2;
    }

    return 0;
  }

  private boolean isInsideCircle(ILcdGXYContext aGXYContext, int aPaintMode) {
    if (aPaintMode == 1 || aPaintMode == 2) {
      try {
        aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(
            aGXYContext.getX() - aGXYContext.getDeltaX(),
            aGXYContext.getY() - aGXYContext.getDeltaY(), tmpXYPoint);
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(tmpXYPoint, tmpXYZPoint);

        if (!fCircle.contains2D(tmpXYZPoint)) {
          return false;
        }

        return true;
      } catch (TLcdOutOfBoundsException e) {
        return false;
      }
    }
    return false;
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Not being edited: compute the bounds of the circle as it is
    if ((aRenderMode & 0x100) == 0 &&
        (aRenderMode & 0x80) == 0 &&
        (aRenderMode & 0x40) == 0 ||
        !(fCircle instanceof ILcd2DEditableCircle)) {
      boundsPath.reset();
      pathSupport.appendAWTPath(fCircle, aGXYContext, 16, false, false, boundsPath);
      boundsPath.calculateAWTBoundsSFCT(bounds);
      aBoundsSFCT.move2D(bounds.getX(), bounds.getY());
      aBoundsSFCT.setWidth(bounds.getWidth());
      aBoundsSFCT.setHeight(bounds.getHeight());
    } else {
      computeEditableBounds(aGraphics, aGXYContext, aRenderMode, aBoundsSFCT);
    }
  }

  private void computeEditableBounds(Graphics aGraphics, ILcdGXYContext aGXYContext, int aRenderMode,
                                     ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      ILcdCircle circle = fCircle;

      // The editable copy is reused when it has the same class, so repeated bounds requests during
      // a drag do not clone the circle each time.
      if (editableCopy != null && editableCopy.getClass() == circle.getClass()) {
        editableCopy.move2D(circle.getCenter());
        editableCopy.setRadius(circle.getRadius());
      } else {
        editableCopy = (ILcd2DEditableCircle) circle.clone();
      }
      // The edit is applied to the copy, so the bounds show the result of the drag without
      // changing the model object.
      editCircle(aGraphics, editableCopy, aGXYContext, TLinGXYPainterUtil.paintModeToEditMode(aRenderMode));
      circle = editableCopy;

      calculateAWTCircle(circle, aGXYContext, bodyPath);
      bodyPath.calculateAWTBoundsSFCT(bounds);
      aBoundsSFCT.move2D(bounds.getX(), bounds.getY());
      aBoundsSFCT.setWidth(bounds.getWidth());
      aBoundsSFCT.setHeight(bounds.getHeight());

      // Include the editing label in the bounds.
      boundsLabelFunction.labelRectSet = false;
      paintLabels(aRenderMode, aGXYContext, circle, aGraphics, boundsLabelFunction);
      if (boundsLabelFunction.labelRectSet) {
        aBoundsSFCT.setToIncludePoint2D(boundsLabelFunction.labelRect.x, boundsLabelFunction.labelRect.y);
        aBoundsSFCT.setToIncludePoint2D(boundsLabelFunction.labelRect.x + boundsLabelFunction.labelRect.width, boundsLabelFunction.labelRect.y + boundsLabelFunction.labelRect.height);
      }

    } finally {

    }
  }

  private ILcdModelModelTransformation getModelTransform() {
    return modelTransform;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (!(fCircle instanceof ILcd2DEditableCircle)) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    if (!(snap_target instanceof ILcdPoint)) {
      return false;
    }
    ILcdPoint snap_point = (ILcdPoint) snap_target;
    // A point equal to the circle's own center is refused, so the circle cannot snap onto itself.
    if (snap_point.equals(fCircle.getCenter())) {
      return false;
    }

    boolean same_layer = snap_target_layer == object_layer;
    boolean same_model_ref = ((snap_target_layer) != null) &&
                             TLinReferenceUtil.equalForTransformation(object_layer.getModel().getModelReference(),
                                                                      snap_target_layer.getModel().getModelReference());
    boolean compatible_model_ref = false;

    // A model transformation that can take the snap point into this circle's reference also makes
    // the snap target usable.
    if (!same_model_ref && getModelTransform() != null) {
      try {
        getModelTransform().setSourceReference(object_layer.getModel().getModelReference());
        getModelTransform().setDestinationReference(snap_target_layer.getModel().getModelReference());
        getModelTransform().destinationPoint2sourceSFCT(snap_point, tmpXYZPoint);
        compatible_model_ref = true;
      } catch (TLcdOutOfBoundsException ex) {
        compatible_model_ref = false;
      }
    }

    // Render mode 35 is 1|2|0x20, so the body and the inside-when-selected checks are all
    // included.
    int touchedResult = computeTouch(fCircle, 35, aGXYContext, aGraphics);
    int editMode = TLinGXYContextUtil.getEditMode(aGXYContext);
    boolean touched = touchedResult == 1 || touchedResult == 3 && (TLinGXYPainterUtil.isCreatingEditMode(editMode) || TLinGXYPainterUtil.isReshapingEditMode(editMode));
    // A circle of zero radius accepts a snap anywhere, since its outline cannot be hit by the
    // mouse.
    return (same_layer || same_model_ref || compatible_model_ref) &&
           (touched || isZeroRadius());
  }

  private boolean isZeroRadius() {
    return fCircle.getRadius() == 0;
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return true;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Only the center can be a snap target, and only when it is drawn or snapping to invisible
    // points is enabled.
    if ((!isDrawCenter() && !isSnapToInvisiblePoints()) || !isCenterTouched(aGXYContext, fCircle)) {
      return null;
    }

    return fCircle.getCenter();
  }


  @Override
  public Cursor getCursor(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    if (isTouched(aGraphics, aRenderMode, aGXYContext)) {
      if ((aRenderMode & 0x40) != 0) {
        // Moving the circle
        return sCursorTranslating;
      } else if ((aRenderMode & 0x80) != 0 && isBodyTouched(aGXYContext, aGraphics, fCircle)) {
        // Resizing the circle.
        ILcdGXYPen gxy_pen = aGXYContext.getGXYPen();
        try {
          gxy_pen.moveTo(fCircle.getCenter(),
                         aGXYContext.getModelXYWorldTransformation(),
                         aGXYContext.getGXYViewXYWorldTransformation());
          double x = aGXYContext.getX() - gxy_pen.getXAsDouble();
          double y = aGXYContext.getY() - gxy_pen.getYAsDouble();
          double distance = Math.sqrt(x * x + y * y);
          // The angle is undefined at the center, and a horizontal offset with y equal to zero is
          // skipped, so no resize cursor is chosen there.
          if (distance > 0. && y != 0.) {
            // The screen y axis points down, so the sign of -y makes the angle counterclockwise
            // from east, in the range 0 to 2π.
            double angle = -y / Math.abs(y) * Math.acos(x / distance);
            if (angle < 0) {
              angle += 2 * Math.PI;
            }
            // The extra π/8 centers each of the eight 45 degree sectors on its direction; e.g. an
            // angle of 350° becomes 372.5°, giving index 8, which is the extra east cursor at the
            // end of the array.
            angle += Math.PI / 8;
            int index = (int) (8 * angle / (2 * Math.PI));
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("GetCursor: angle[" + angle + "]: index[" + index + "]");
            }
            return sCursorResizing[index];
          }
        } catch (TLcdOutOfBoundsException e) {
        }
      }
    }
    return null;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // Code 0 uses the default anchor, 1 the circle's focus point and 2 its center; any other code
    // has no anchor point.
    if (anchorPointCode == 0) {
      super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } else if (anchorPointCode == 1) {
      try {
        ILcdPoint focus_point = fCircle.getFocusPoint();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(focus_point,
                   aGXYContext.getModelXYWorldTransformation(),
                   aGXYContext.getGXYViewXYWorldTransformation());
        aPointSFCT.setLocation(pen.getXAsDouble(), pen.getYAsDouble());
      } catch (TLcdOutOfBoundsException e) {
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      }
    } else if (anchorPointCode == 2) {
      try {
        ILcdPoint center = fCircle.getCenter();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo(center,
                   aGXYContext.getModelXYWorldTransformation(),
                   aGXYContext.getGXYViewXYWorldTransformation());
        aPointSFCT.setLocation(pen.getXAsDouble(), pen.getYAsDouble());
      } catch (TLcdOutOfBoundsException e) {
        super.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
      }
    } else {
      throw new TLcdNoBoundsException("Invalid anchor point location code: " + anchorPointCode);
    }
  }

  /**
   * Sets the given object on this painter if needed and returns itself.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // One painter instance serves as the editor for every object and is simply switched to the
    // requested one.
    if (aObject != getObject()) {
      setObject(aObject);
    }
    return this;
  }

  /**
   * Mutable number holding the radius, so that it can be formatted by the distance format in
   * <code>paintLabels</code>.
   */
  private static class DoubleHolder extends Number {
    double value;

    @Override
    public int intValue() {
      return (int) value;
    }

    @Override
    public long longValue() {
      return (long) value;
    }

    @Override
    public float floatValue() {
      return (float) value;
    }

    @Override
    public double doubleValue() {
      return value;
    }

    public void setValue(double aDoubleValue) {
      value = aDoubleValue;
    }
  }

  private static class ObjectFormat extends Format {
    @Override
    public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPos) {
      // The center label is the point's toString; parsing is not supported and always returns
      // null.
      aToAppendTo.append(aObject.toString());
      return aToAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition status) {
      return null;
    }
  }


  private static class CirclePathSupport extends ALinGXYPathPainterSupport {
    private TLcdGXYCirclePainter painter;

    public CirclePathSupport(TLcdGXYCirclePainter aPainter) {
      super(aPainter);
      painter = aPainter;
      setSlidingCache(true);
    }

    public void setPainter(TLcdGXYCirclePainter aPainter) {
      painter = aPainter;
      setEventSource(aPainter);
    }

    @Override
    protected int getInitialPathCapacity(Object aObject) {
      return 20;
    }

    @Override
    protected boolean isEditable(Object aObject) {
      return aObject instanceof ILcd2DEditableCircle;
    }

    @Override
    protected int edit(Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext) {
      // The edit result is reported as 1 for a changed circle and 0 otherwise.
      return painter.editCircle(aGraphics, (ILcdCircle) aObject, aGXYContext, aEditMode) ? 1 : 0;
    }

    @Override
    protected void firePropertyChangeEvent(PropertyChangeEvent aPropertyChangeEvent) {
      painter.firePropertyChangeEvent(aPropertyChangeEvent);
    }

    @Override
    protected boolean calculateAWTPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath) {
      painter.calculateAWTCircle((ILcdCircle) aObject, aGXYContext, aAWTPathSFCT);
      return true;
    }

    @Override
    protected boolean calculateGeneralPath(Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath) {
      painter.calculateGeneralCircle((ILcdCircle) aObject, aGXYContext, aGeneralPathSFCT);
      return true;
    }

    @Override
    protected Object cloneObject(Object aObject) {
      ILcdCircle circle = (ILcdCircle) aObject;

      // This shares the painter's single editable copy with computeEditableBounds, so only one
      // copy is edited at a time.
      if (painter.editableCopy != null && painter.editableCopy.getClass() == circle.getClass()) {
        painter.editableCopy.move2D(circle.getCenter());
        painter.editableCopy.setRadius(circle.getRadius());
      } else {
        painter.editableCopy = (ILcd2DEditableCircle) circle.clone();
      }
      return painter.editableCopy;
    }
  }

  private interface LabelFunction {
    void drawLabel(Graphics aGraphics, String aLabelText, double aX, double aY);
  }

  private class CenterLabelFunction implements LabelFunction {
    @Override
    public void drawLabel(Graphics aGraphics, String aLabelText, double aX, double aY) {
      drawEditingLabel(aGraphics, aLabelText, aX, aY);
    }
  }

  private class BoundsLabelFunction implements LabelFunction {
    private Rectangle2D.Double labelRect = new Rectangle2D.Double();
    private boolean labelRectSet = false;

    @Override
    public void drawLabel(Graphics aGraphics, String aLabelText, double aX, double aY) {
      aGraphics.setFont(getEditingLabelFont());
      FontMetrics fm = aGraphics.getFontMetrics();

      double width_label = fm.stringWidth(aLabelText);
      double height_label = fm.getHeight();

      double ul_x = aX;
      double ul_y = aY - height_label;

      // Only the label's rectangle is recorded here, using the same geometry as drawEditingLabel
      // but without drawing, so that the bounds include the label.
      labelRect.setRect(ul_x - getLabelMargin(), ul_y, width_label + 2 * getLabelMargin(), height_label);
      labelRectSet = true;
    }
  }

  public Font getEditingLabelFont() {
    return editingLabelFont;
  }

  public Color getEditingLabelForeground() {
    return editingLabelForeground;
  }

  public Color getEditingLabelBackground() {
    return editingLabelBackground;
  }

  public boolean isEditingLabelFilled() {
    return editingLabelFilled;
  }

  public boolean isEditingLabelFrame() {
    return editingLabelFrame;
  }

  public void setEditingLabel(boolean aEditingLabel) {
    if (editingLabel != aEditingLabel) {
      editingLabel = aEditingLabel;

      if (editingLabel) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabel", false, true));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "editingLabel", true, false));
      }
    }
  }

  public boolean isEditingLabel() {
    return editingLabel;
  }

  private int getLabelMargin() {
    return labelMargin;
  }

  @Override
  public Object clone() {
    TLcdGXYCirclePainter clone = (TLcdGXYCirclePainter) super.clone();
    // Deep clone.
    if (snapIcon != null) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    if (modelTransform != null) {
      // The transformation is copied so that the clone can set its own source and destination
      // references without affecting this painter.
      clone.modelTransform = e.c(modelTransform);
    }
    if (centerFormat != null) {
      clone.centerFormat = (Format) centerFormat.clone();
    }
    if (radiusFormat != null) {
      clone.radiusFormat = (Format) radiusFormat.clone();
    }
    clone.centerPainter = (d) centerPainter.clone();
    // Re-initialize transient fields.
    clone.initTransients();
    clone.pathSupport = (CirclePathSupport) pathSupport.clone();
    // The cloned path support would otherwise still edit and paint through the original painter.
    clone.pathSupport.setPainter(clone);
    return clone;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    // Transient fields are not serialized and have to be recreated after deserialization.
    initTransients();
  }

  private void initTransients() {
    editableCopy = null;
    bodyPath = new TLcdAWTPath();
    fillPath = new TLcdAWTPath();
    // These bounds are computed on a path with a very wide integer range, so outlines far off
    // screen are not clipped.
    boundsPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    bounds = new Rectangle();
    tmpXYZPoint = new TLcdXYZPoint();
    tmpXYPoint = new TLcdXYPoint();
    radiusHolder = new DoubleHolder();
    centerLabelFunction = new CenterLabelFunction();
    boundsLabelFunction = new BoundsLabelFunction();
  }

  //
  // Members:
  //

  private transient ILcdCircle fCircle;

  /**
   * A circle reused across edits so that drag feedback can be computed without changing the model
   * object.
   */
  private transient ILcd2DEditableCircle editableCopy;

  /**
   * The AWT path of the circle body, reused for painting and for computing bounds.
   */
  private transient TLcdAWTPath bodyPath = new TLcdAWTPath();

  /**
   * The AWT path which is used for filling the circle.
   */
  private transient TLcdAWTPath fillPath = new TLcdAWTPath();

  /**
   * The AWT path which is used by the boundsSFCT calculation.
   */
  private transient TLcdAWTPath boundsPath = new TLcdAWTPath(100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE);

  /**
   * The shared bounds rectangle
   */
  private transient Rectangle bounds = new Rectangle();

  /**
   * The shared temporary model point
   */
  private transient TLcdXYZPoint tmpXYZPoint = new TLcdXYZPoint();

  /**
   * The shared temporary world point.
   */
  private transient TLcdXYPoint tmpXYPoint = new TLcdXYPoint();

  /**
   * The shared holder for the radius label value.
   */
  private transient DoubleHolder radiusHolder = new DoubleHolder();

  private transient CenterLabelFunction centerLabelFunction = new CenterLabelFunction();

  private transient BoundsLabelFunction boundsLabelFunction = new BoundsLabelFunction();

  /**
   * Icon painted at the center of the circle when the center is touched.
   */
  private ILcdIcon snapIcon = new TLcdSymbol(2, 10, Color.red);

  /**
   * The ModelModelTransformation that is used to transform snap points between model references.
   */
  private ILcdModelModelTransformation modelTransform = new TLcdGeoReference2GeoReference();

  /**
   * The Format used for the center point labels while editing the shape.
   */
  private Format centerFormat = new ObjectFormat();
  /**
   * The Format used for the radius labels while editing the shape.
   */
  private Format radiusFormat = new TLcdDistanceFormat(TLcdDistanceUnit.KM_UNIT);

  /**
   * The label font used during shape editing.
   */
  private Font editingLabelFont = new Font("Dialog", Font.PLAIN, 10);

  /**
   * The label foreground color used during shape editing.
   */
  private Color editingLabelForeground = Color.black;

  /**
   * The label background color used during shape editing.
   */
  private Color editingLabelBackground = Color.lightGray;

  /**
   * Show editing labels if true.
   */
  private boolean editingLabel = false;

  /**
   * Fill the label if <code>editingLabel</code> is true.
   */
  private boolean editingLabelFilled = false;

  /**
   * Draw frame around the label if <code>editingLabel</code> is true.
   */
  private boolean editingLabelFrame = false;

  /**
   * Width of the margin between the frame of a label and the text.
   */
  private int labelMargin = 5;

  /**
   * Horizontal displacement of the label with respect to its anchor location.
   */
  private int labelOffsetX = 10;

  /**
   * Vertical displacement of the label with respect to its anchor location.
   */
  private int labelOffsetY = -10;

  private d centerPainter = new d();

  private CirclePathSupport pathSupport = new CirclePathSupport(this);
}
