/*
 * Paints and edits a view-point sector on a geodetic layer: a center at the view point and two
 * edges whose ends lie on rhumb lines at heading plus and minus half the view angle. The edge
 * length is a fixed pixel length divided by the view scale, so the sector keeps its size on
 * screen. The provider methods store the requested object and return this same instance, so
 * painting, hit-testing and editing all work on whatever object was set last. While a drag is in
 * progress, paint copies the object into a reusable working copy, runs edit on that copy and
 * paints it, so the model object only changes when the caller applies the edit. Layers whose model
 * reference is not geodetic get no painting, no cursor, no hits and no bounds.
 */
package com.luciad.internal.lucy.viewpoint;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Both providers return this instance after calling setObject. Callers therefore share one object
 * slot and must use the returned painter or editor before asking for another object.
 */
public class ViewPointPainterEditor implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPainterProvider, Cloneable {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ViewPointPainterEditor.class);

  public static final int DEFAULT_LENGTH = 150;
  public static final int DEFAULT_HOT_POINT_SIZE = 4;

  private static final boolean DEBUG = false;

  // attributes
  private static final Cursor ANGLE_HANDLE_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  /**
   * Listeners are stored here but no method in this class fires property changes.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private ViewPoint3D viewPoint;
  /**
   * Reused scratch object for the in-progress preview in paint. Its position, heading and view
   * angle are overwritten from the current object on every edit-mode paint.
   */
  private ViewPoint3D workingCopy = new ViewPoint3D();

  private boolean drawLine = true;
  private ILcdGXYPainterStyle lineStyle;
  private ILcdGXYPainterStyle selectionLineStyle;
  private boolean drawFill = false;
  private ILcdGXYPainterStyle fillStyle;
  private ILcdGXYPainterStyle selectionFillStyle;
  /**
   * Edge length in pixels. getScaledLength turns it into a model distance for each paint, hit test
   * and edit.
   */
  private int length = DEFAULT_LENGTH;
  /**
   * Paints the optional icon at the view point. It gets the same object as this class through
   * setObject, so both always refer to the same view point.
   */
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private int fHotPointSize = DEFAULT_HOT_POINT_SIZE;

  public ViewPointPainterEditor() {
  }

  @Override
  public ILcdGXYPainter getGXYPainter(
      Object aObject) {
    if (aObject instanceof ViewPoint3D) {
      // The object is stored before returning, so the returned painter already refers to aObject.
      setObject(aObject);
      return this;
    } else {
      // Objects that are not ViewPoint3D get no painter, and the stored object stays as it was.
      return null;
    }
  }

  @Override
  public ILcdGXYEditor getGXYEditor(
      Object aObject) {
    if (aObject instanceof ViewPoint3D) {
      // Same sharing as getGXYPainter: the editor returned is this instance, now bound to aObject.
      setObject(aObject);
      return this;
    } else {
      return null;
    }
  }

  @Override
  public void addPropertyChangeListener(
      PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(
      PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public String getDisplayName() {
    return "View point painter/editor";
  }

  @Override
  public final Object getObject() {
    return viewPoint;
  }

  @Override
  public final void setObject(
      Object aObject) {
    // The cast throws ClassCastException for anything other than a ViewPoint3D. The icon painter
    // is kept in step so that its hit tests and bounds refer to the same point.
    viewPoint = (ViewPoint3D) aObject;
    iconPainter.setObject(aObject);
  }

  public ViewPoint3D getWorkingCopy() {
    return workingCopy;
  }

  @Override
  public Object clone() {
    try {
      ViewPointPainterEditor copy = (ViewPointPainterEditor) super.clone();
      // super.clone copies fields shallowly. A fresh support object keeps listeners from being
      // shared with the original, and it reports the copy as the event source.
      copy.fPropertyChangeSupport = new PropertyChangeSupport(copy);
      // The icon painter is cloned because setObject on the copy would otherwise rebind the
      // original's icon painter too. The workingCopy field stays shared with the original.
      copy.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      // Cannot happen in practice, because the class implements Cloneable.
      throw new InternalError();
    }
  }

  /**
   * Indicates whether the sector's outline is drawn when painting or not, by default it's drawn.
   * @return Whether to draw the sector's outline.
   */
  public boolean isDrawLine() {
    return drawLine;
  }

  /**
   * Sets whether the sector's outline should be drawn when painting.
   * @param aDrawLine Specifies whether the sector's outline is painted.
   */
  public void setDrawLine(
      boolean aDrawLine) {
    drawLine = aDrawLine;
  }

  /**
   * Returns the style that controls the appearance of the outline of the sector.
   * Note: this only applies when {@link #isDrawLine()} is <code>true</code>.
   * @return the style that controls the appearance of the outline of the sector.
   * @see #setLineStyle
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the style that controls the appearance of the outline of the sector when
   * this sector is rendered.
   * Note: this only applies when {@link #isDrawLine()} is <code>true</code>.
   * @param aLineStyle the style that controls the appearance of the outline of the sector.
   */
  public void setLineStyle(
      ILcdGXYPainterStyle aLineStyle) {
    lineStyle = aLineStyle;
  }

  /**
   * Returns the style that is used while painting the outline of this sector when the sector is
   * selected.
   * Note: this only applies when {@link #isDrawLine()} is <code>true</code>.
   * @return the style that is used while painting this sector when the sector is
   * selected.
   */
  public ILcdGXYPainterStyle getSelectionLineStyle() {
    return selectionLineStyle;
  }

  /**
   * Sets the style that is used while painting the outline of this sector when the sector is
   * selected.
   * Note: this only applies when {@link #isDrawLine()} is <code>true</code>.
   * @param aSelectionLineStyle the style that is used while painting this sector when the sector is selected.
   */
  public void setSelectionLineStyle(
      ILcdGXYPainterStyle aSelectionLineStyle) {
    selectionLineStyle = aSelectionLineStyle;
  }

  /**
   * Indicates whether the sector's fill is drawn when painting or not, by default it's not drawn.
   * @return Whether to draw the sector's fill.
   */
  public boolean isDrawFill() {
    return drawFill;
  }

  /**
   * Sets whether the sector's fill should be drawn when painting.
   * @param aDrawFill Specifies whether the sector's fill is painted.
   */
  public void setDrawFill(
      boolean aDrawFill) {
    drawFill = aDrawFill;
  }

  /**
   * Returns the style that controls the appearance of the fill of the sector.
   * Note: this only applies when {@link #isDrawFill()} is <code>true</code>.
   * @return the style that controls the appearance of the fill of the sector.
   * @see #setFillStyle
   */
  public ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Sets the style that controls the appearance of the fill of the sector when
   * this sector is rendered.
   * Note: this only applies when {@link #isDrawFill()} is <code>true</code>.
   * @param aFillStyle the style that controls the appearance of the fill of the sector.
   */
  public void setFillStyle(
      ILcdGXYPainterStyle aFillStyle) {
    fillStyle = aFillStyle;
  }

  /**
   * Returns the style that is used while painting the fill of this sector when the sector is
   * selected.
   * Note: this only applies when {@link #isDrawFill()} is <code>true</code>.
   * @return the style that is used while painting this sector when the sector is
   * selected.
   */
  public ILcdGXYPainterStyle getSelectionFillStyle() {
    return selectionFillStyle;
  }

  /**
   * Sets the style that is used while painting the fill of this sector when the sector is
   * selected.
   * Note: this only applies when {@link #isDrawFill()} is <code>true</code>.
   * @param aSelectionFillStyle the style that is used while painting this sector when the sector is selected.
   */
  public void setSelectionFillStyle(
      ILcdGXYPainterStyle aSelectionFillStyle) {
    selectionFillStyle = aSelectionFillStyle;
  }

  public int getLength() {
    return length;
  }

  public void setLength(
      int aPixelLength) {
    // No range check is made. A value of 0 makes every edge end coincide with the view point.
    length = aPixelLength;
  }

  public ILcdIcon getIcon() {
    return iconPainter.getIcon();
  }

  public void setIcon(
      ILcdIcon aIcon) {
    // The same icon is used for the selected and the unselected state.
    iconPainter.setIcon(aIcon);
    iconPainter.setSelectionIcon(aIcon);
  }

  public int getHotPointSize() {
    return fHotPointSize;
  }

  public void setHotPointSize(
      int aHotPointSize) {
    fHotPointSize = aHotPointSize;
  }

  private double getScaledLength(
      ILcdGXYContext aContext) {
    // Divides the pixel length by the view scale. With the default 150 pixels and a scale of 0.01,
    // the distance handed to the rhumb-line computation is 15000.
    return length / aContext.getGXYView().getScale();
  }

  @Override
  public Cursor getCursor(
      Graphics aGraphics,
      int aMode,
      ILcdGXYContext aILcdGXYContext) {
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation wvt = aILcdGXYContext.getGXYViewXYWorldTransformation();
    // This hit-test order decides the cursor: icon or center first (move cursor), then the handle
    // at heading plus half angle, then the other handle (crosshair). It returns null for no hit or
    // for a non-geodetic model.
    ILcdModelReference modelReference = aILcdGXYContext.getGXYLayer().getModel().getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) modelReference;
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      // Uses the stored object, not the working copy, so the cursor reflects the sector as last
      // committed.
      double headingAzimuth = viewPoint.getHeading();
      double halfViewAngle = viewPoint.getViewAngle() / 2.0;
      double azimuth1 = headingAzimuth + halfViewAngle;
      double azimuth2 = headingAzimuth - halfViewAngle;
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();
      // The handle sensitivity is derived from the hot point size, so larger handles are easier to
      // hit.
      int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aILcdGXYContext, fHotPointSize);
      double distance = getScaledLength(aILcdGXYContext);
      // The && binds tighter than ||. The icon is tested only when one is set, while the center
      // point is tested in every case.
      if (iconPainter.getIcon() != null && iconPainter.isTouched(aGraphics, aMode, aILcdGXYContext) ||
          pen.isTouched(viewPoint, aILcdGXYContext.getX(), aILcdGXYContext.getY(), sensitivity, mwt, wvt)
          ) {
        return CursorUtil.getMoveCursor();
      }

      // The same modelPoint is reused for both edge handles. Each computeRhumbPoint call
      // overwrites it.
      computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth1, modelPoint);
      if (pen.isTouched(modelPoint, aILcdGXYContext.getX(), aILcdGXYContext.getY(), sensitivity, mwt, wvt)) {
        return ANGLE_HANDLE_CURSOR;
      }
      computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth2, modelPoint);
      if (pen.isTouched(modelPoint, aILcdGXYContext.getX(), aILcdGXYContext.getY(), sensitivity, mwt, wvt)) {
        return ANGLE_HANDLE_CURSOR;
      }
    }
    return null;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext) {
    ILcdModelReference modelReference = aILcdGXYContext.getGXYLayer().getModel().getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation wvt = aILcdGXYContext.getGXYViewXYWorldTransformation();
      // objectToPaint is the stored object unless the edit bit 0x40 is set, in which case it
      // becomes the working copy.
      ViewPoint3D objectToPaint = (ViewPoint3D) getObject();
      if ((aMode & 0x40) != 0) {
        // paint an edited copy so the original object stays untouched
        ViewPoint3D originalObject = objectToPaint;
        // The copy receives position (including height via move3D), heading and view angle, so
        // edit starts from the current state each time. Repeated paints during one drag therefore
        // do not compound earlier deltas.
        objectToPaint = workingCopy;
        objectToPaint.move3D(originalObject);
        objectToPaint.setHeading(originalObject.getHeading());
        objectToPaint.setViewAngle(originalObject.getViewAngle());
        // edit works on getObject(), so the working copy is swapped in for the call. The original
        // is restored right after, so later hit tests use the unedited object.
        setObject(objectToPaint);
        // Mode 64 equals 0x40, the bit that edit requires before doing anything.
        edit(aGraphics, 64, aILcdGXYContext);
        setObject(originalObject);
      }

      double distance = getScaledLength(aILcdGXYContext);
      // Mode bit 1 paints the sector body and icon. Bit 2 paints the handles. Both can be set in
      // one call.
      if ((aMode & 1) != 0) {
        paintSector(objectToPaint, modelReference, aGraphics, aMode, pen, mwt, wvt, distance, aILcdGXYContext);
      }
      if ((aMode & 2) != 0) {
        paintHotPoints(objectToPaint, modelReference, aGraphics, pen, mwt, wvt, distance);
      }
    }
  }

  private void paintHotPoints(ViewPoint3D aObjectToPaint, ILcdModelReference aModelReference, Graphics aGraphics, ILcdGXYPen aPen, ILcdModelXYWorldTransformation aMwt,
                              ILcdGXYViewXYWorldTransformation aWvt, double aDistance) {
    ILcdGeodeticReference geodeticReference = ((ILcdGeodeticReference) aModelReference);
    ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
    try {
      double headingAzimuth = aObjectToPaint.getHeading();
      double halfViewAngle = aObjectToPaint.getViewAngle() / 2.0;
      double azimuth1 = headingAzimuth + halfViewAngle;
      double azimuth2 = headingAzimuth - halfViewAngle;
      TLcdLonLatPoint modelPoint = new TLcdLonLatPoint();
      // The handle size follows this class's setting, so it matches the sensitivity used for hit
      // testing.
      aPen.setHotPointSize(fHotPointSize);
      aGraphics.setColor(Color.darkGray);

      computeRhumbPoint(aObjectToPaint, ellipsoid, aDistance, azimuth1, modelPoint);
      aPen.drawHotPoint(modelPoint, aMwt, aWvt, aGraphics);
      // The center handle is drawn only when there is no icon, because the icon itself acts as the
      // move target then.
      if (iconPainter.getIcon() == null) {
        aPen.drawHotPoint(aObjectToPaint, aMwt, aWvt, aGraphics);
      }
      computeRhumbPoint(aObjectToPaint, ellipsoid, aDistance, azimuth2, modelPoint);
      aPen.drawHotPoint(modelPoint, aMwt, aWvt, aGraphics);
    } catch (TLcdOutOfBoundsException e) {
      // A handle outside the projection's domain is logged, and the handles already drawn stay on
      // screen.
      LOGGER.error(e.getMessage(), e);
    }
  }

  private void paintSector(ViewPoint3D aObjectToPaint, ILcdModelReference aModelReference, Graphics aGraphics, int aMode, ILcdGXYPen aPen, ILcdModelXYWorldTransformation aMwt,
                           ILcdGXYViewXYWorldTransformation aWvt, double aDistance, ILcdGXYContext aContext) {

    ILcdGeodeticReference geodeticReference = ((ILcdGeodeticReference) aModelReference);
    ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
    boolean clipChanged = false;
    Shape originalClipShape = null;
    try {
      double headingAzimuth = aObjectToPaint.getHeading();
      double halfViewAngle = aObjectToPaint.getViewAngle() / 2.0;
      double azimuth1 = headingAzimuth + halfViewAngle;
      double azimuth2 = headingAzimuth - halfViewAngle;
      TLcdXYPoint endPoint1 = new TLcdXYPoint();
      TLcdXYPoint endPoint2 = new TLcdXYPoint();

      // When mode bit 0x20 is clear, fillStyle and lineStyle are used. When it is set, the
      // selection styles are used. A null style leaves the graphics as they were.
      boolean selected = ((aMode & 0x20) == 0);

      // draw the sector in correct projection manner
      computeRhumbPoint(aObjectToPaint, ellipsoid, aDistance, azimuth1, endPoint1);
      // Both edge ends are computed once and reused for the fill and the outline.
      computeRhumbPoint(aObjectToPaint, ellipsoid, aDistance, azimuth2, endPoint2);

      if (drawFill) {
        // setup the graphics for filling
        if (selected) {
          if (fillStyle != null) {
            fillStyle.setupGraphics(aGraphics, aObjectToPaint, aMode, aContext);
          }
        } else {
          if (selectionFillStyle != null) {
            selectionFillStyle.setupGraphics(aGraphics, aObjectToPaint, aMode, aContext);
          }
        }

        // The fill polygon is accumulated as first edge end, center, second edge end, then the
        // arc, and filled in one call. Emptying first drops leftovers from earlier accumulations
        // on this pen.
        aPen.emptyAccumulated();
        aPen.moveTo(endPoint1, aMwt, aWvt);
        aPen.accumulateLineTo(aObjectToPaint, aMwt, aWvt);
        aPen.accumulateLineTo(endPoint2, aMwt, aWvt);

        // The arc start converts a compass azimuth (clockwise from north) into a counter-clockwise
        // angle from east. With heading 0 and view angle 60: azimuth1 is 30, the start angle is
        // 60, and a 60-degree sweep ends at 120, which is compass azimuth -30, the other edge.
        aPen.accumulateArc(aObjectToPaint, aDistance, aDistance, 0.0, 90.0 - azimuth1, aObjectToPaint.getViewAngle(), aMwt, aWvt);
        aPen.fillAccumulatedPolygon(aGraphics, true);
      }
      if (drawLine) {
        // setup the graphics for drawing
        if (selected) {
          if (lineStyle != null) {
            lineStyle.setupGraphics(aGraphics, aObjectToPaint, aMode, aContext);
          }
        } else {
          if (selectionLineStyle != null) {
            selectionLineStyle.setupGraphics(aGraphics, aObjectToPaint, aMode, aContext);
          }
        }

        // Only the two straight edges are stroked. The outline has no arc, so the arc appears only
        // when filling is on.
        aPen.moveTo(endPoint1, aMwt, aWvt);
        aPen.drawLineTo(aObjectToPaint, aMwt, aWvt, aGraphics);
        aPen.drawLineTo(endPoint2, aMwt, aWvt, aGraphics);
      }
      // The icon is painted last so that it lies on top of the fill and the edges.
      if (iconPainter.getIcon() != null) {
        iconPainter.paint(aGraphics, aMode, aContext);
      }
    } catch (TLcdOutOfBoundsException e) {
      //ignore
    } finally {
      if (clipChanged) {
        aGraphics.setClip(originalClipShape);
      }
    }
  }

  private void drawGuides(ViewPoint3D aObjectToPaint, ILcdModelXYWorldTransformation aMwt, ILcdGXYViewXYWorldTransformation aWvt,
                          double aAzimuth1, double aAzimuth2, Graphics aGraphics) throws TLcdOutOfBoundsException {
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    Point centerPoint = new Point();
    aMwt.modelPoint2worldSFCT(aObjectToPaint, worldPoint);
    aWvt.worldPoint2viewAWTPointSFCT(worldPoint, centerPoint);
    int x1 = (int) (centerPoint.x + Math.cos(Math.toRadians(aAzimuth1 - 90.0)) * length);
    int y1 = (int) (centerPoint.y + Math.sin(Math.toRadians(aAzimuth1 - 90.0)) * length);
    int x2 = (int) (centerPoint.x + Math.cos(Math.toRadians(aAzimuth2 - 90.0)) * length);
    int y2 = (int) (centerPoint.y + Math.sin(Math.toRadians(aAzimuth2 - 90.0)) * length);
    Color oldColor = aGraphics.getColor();
    aGraphics.setColor(Color.yellow);
    aGraphics.drawLine(centerPoint.x, centerPoint.y, x1, y1);
    aGraphics.drawLine(centerPoint.x, centerPoint.y, x2, y2);
    aGraphics.drawArc(centerPoint.x - length, centerPoint.y - length, length * 2, length * 2, (int) (90.0 - aAzimuth1), (int) aObjectToPaint.getViewAngle());
    aGraphics.setColor(oldColor);
  }

  private void computeRhumbPoint(ViewPoint3D aObjectToPaint, ILcdEllipsoid aEllipsoid, double aDistance,
                                 double aAzimuth, ILcd2DEditablePoint aPoint) {
    // Results come out in the model's lon/lat coordinates, so the caller then sends them through
    // the model-to-world transformation.
    aEllipsoid.rhumblinePointSFCT(aObjectToPaint, aDistance, aAzimuth, aPoint);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext) {
    ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation wvt = aILcdGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelReference modelReference = aILcdGXYContext.getGXYLayer().getModel().getModelReference();
    // Reports a hit on either edge handle or along either edge line from its end to the center. It
    // also reports a hit on the icon when one is set. The center point alone is tested only
    // through the edge lines.
    if (modelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = ((ILcdGeodeticReference) modelReference);
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      double headingAzimuth = viewPoint.getHeading();
      double halfViewAngle = viewPoint.getViewAngle() / 2.0;
      double azimuth1 = headingAzimuth + halfViewAngle;
      double azimuth2 = headingAzimuth - halfViewAngle;
      TLcdXYZPoint modelPoint = new TLcdXYZPoint();
      boolean touched = false;

      double distance = getScaledLength(aILcdGXYContext);
      computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth1, modelPoint);
      int x = aILcdGXYContext.getX();
      int y = aILcdGXYContext.getY();
      // Handles use the handle sensitivity, while the edge lines use the general sensitivity. Both
      // are based on the hot point size.
      int sensitivityH = TLinGXYPainterUtil.getSensitivityForHandles(aILcdGXYContext, fHotPointSize);
      int sensitivity = TLinGXYPainterUtil.getSensitivity(aILcdGXYContext, fHotPointSize);
      touched |= pen.isTouched(modelPoint, x, y, sensitivityH, mwt, wvt);
      // Draws the edge line from the endpoint back to the view point and tests it straight, not as
      // a geodesic or rhumb line, as the false argument shows.
      touched |= pen.isLineTouched(modelPoint, viewPoint, x, y, false, sensitivity, mwt, wvt);
      computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth2, modelPoint);
      touched |= pen.isTouched(modelPoint, x, y, sensitivityH, mwt, wvt);
      touched |= pen.isLineTouched(modelPoint, viewPoint, x, y, false, sensitivity, mwt, wvt);

      if (iconPainter.getIcon() != null) {
        // The icon is always tested with mode 3, whatever aMode the caller passed.
        touched |= iconPainter.isTouched(aGraphics, 3, aILcdGXYContext);
      }
      return touched;
    }
    return false;
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, Point aPoint)
      throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation wvt = aILcdGXYContext.getGXYViewXYWorldTransformation();
    TLcdXYZPoint point = new TLcdXYZPoint();
    try {
      // The anchor is the view point's focus point, not the sector center. A focus point outside
      // the transformation's domain is reported as having no bounds.
      mwt.modelPoint2worldSFCT(viewPoint.getFocusPoint(), point);
    } catch (TLcdOutOfBoundsException e) {
      throw new TLcdNoBoundsException();
    }
    wvt.worldPoint2viewAWTPointSFCT(point, aPoint);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext, ILcd2DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation wvt = aILcdGXYContext.getGXYViewXYWorldTransformation();
    ILcdModelReference modelReference = aILcdGXYContext.getGXYLayer().getModel().getModelReference();
    if (modelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = ((ILcdGeodeticReference) modelReference);
      ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
      try {
        double headingAzimuth = viewPoint.getHeading();
        double halfViewAngle = viewPoint.getViewAngle() / 2.0;
        double azimuth1 = headingAzimuth + halfViewAngle;
        double azimuth2 = headingAzimuth - halfViewAngle;
        TLcdXYZPoint modelPoint = new TLcdXYZPoint();
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        TLcdXYZPoint screenPoint = new TLcdXYZPoint();

        // The bounds start from the icon's bounds, or from a zero-size box at the center in view
        // coordinates. They are then grown to include both edge ends.
        if (iconPainter.getIcon() != null) {
          iconPainter.boundsSFCT(aGraphics, aMode, aILcdGXYContext, aBoundsSFCT);
        } else {
          mwt.modelPoint2worldSFCT(viewPoint, worldPoint);
          wvt.worldPoint2viewXYPointSFCT(worldPoint, screenPoint);
          // move2D before setting width and height to zero makes the box a single point, which
          // setToIncludePoint2D then widens.
          aBoundsSFCT.move2D(screenPoint);
          aBoundsSFCT.setWidth(0.0);
          aBoundsSFCT.setHeight(0.0);
        }

        double distance = getScaledLength(aILcdGXYContext);
        computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth1, modelPoint);
        mwt.modelPoint2worldSFCT(modelPoint, worldPoint);
        wvt.worldPoint2viewXYPointSFCT(worldPoint, screenPoint);
        aBoundsSFCT.setToIncludePoint2D(screenPoint);
        computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth2, modelPoint);
        mwt.modelPoint2worldSFCT(modelPoint, worldPoint);
        wvt.worldPoint2viewXYPointSFCT(worldPoint, screenPoint);
        aBoundsSFCT.setToIncludePoint2D(screenPoint);
      } catch (TLcdOutOfBoundsException e) {
        // Any projection failure means no bounds at all, even if the icon bounds were already set.
        // A non-geodetic model leaves aBoundsSFCT untouched and throws nothing.
        throw new TLcdNoBoundsException();
      }
    }
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return null;
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return false;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return false;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext) {
    // Only the 0x40 edit bit triggers changes. Any other mode returns false without touching the
    // object.
    if ((aMode & 0x40) != 0) {
      int x = aILcdGXYContext.getX();
      int dx = aILcdGXYContext.getDeltaX();
      // Handles are looked up at x minus the drag delta, against the object's unedited geometry.
      // The change itself uses the current x and y.
      int ox = x - dx;
      int y = aILcdGXYContext.getY();
      int dy = aILcdGXYContext.getDeltaY();
      int oy = y - dy;
      ILcdModelReference modelReference = aILcdGXYContext.getGXYLayer().getModel().getModelReference();
      if (modelReference instanceof ILcdGeodeticReference) {
        ViewPoint3D viewPoint = (ViewPoint3D) getObject();
        ILcdGeodeticReference geodeticReference = ((ILcdGeodeticReference) modelReference);
        ILcdEllipsoid ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
        ILcdModelXYWorldTransformation mwt = aILcdGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation wvt = aILcdGXYContext.getGXYViewXYWorldTransformation();
        ILcdGXYPen pen = aILcdGXYContext.getGXYPen();
        double heading = viewPoint.getHeading();
        double halfViewAngle = viewPoint.getViewAngle() / 2.0;
        // Here azimuth1 is heading minus half the angle, the reverse of the naming in paint and
        // getCursor. Each handle is still passed on with its own azimuth, so the rotation math
        // stays consistent.
        double azimuth1 = heading - halfViewAngle;
        double azimuth2 = heading + halfViewAngle;
        TLcdXYPoint endPoint1 = new TLcdXYPoint();
        TLcdXYPoint endPoint2 = new TLcdXYPoint();
        double distance = getScaledLength(aILcdGXYContext);
        computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth1, endPoint1);
        computeRhumbPoint(viewPoint, ellipsoid, distance, azimuth2, endPoint2);
        int sensitivity = TLinGXYPainterUtil.getSensitivityForHandles(aILcdGXYContext, fHotPointSize);
        // Tests are made in this order: icon or center moves the view point, then edge one
        // rotates, then edge two rotates. If nothing is hit, false is returned and the object is
        // unchanged.
        if (iconPainter.getIcon() != null && iconPainter.isTouched(aGraphics, 3, aILcdGXYContext) ||
            pen.isTouched(viewPoint, ox, oy, sensitivity, mwt, wvt)) {
          return moveCenter(wvt, x, y, mwt, viewPoint);
        } else if (pen.isTouched(endPoint1, ox, oy, sensitivity, mwt, wvt)) {
          // rotate handle 1 was edited
          return rotateHandle(wvt, x, y, mwt, ellipsoid, viewPoint, azimuth1);

        } else if (pen.isTouched(endPoint2, ox, oy, sensitivity, mwt, wvt)) {
          return rotateHandle(wvt, x, y, mwt, ellipsoid, viewPoint, azimuth2);
        }
      }
    }

    return false;
  }

  private boolean rotateHandle(ILcdGXYViewXYWorldTransformation aWvt, int aX, int aY, ILcdModelXYWorldTransformation aMwt, ILcdEllipsoid aEllipsoid,
                               ViewPoint3D aViewPoint, double aAzimuth1) {
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    // Converts the cursor from view to world to model coordinates, so the azimuth can be measured
    // on the ellipsoid.
    aWvt.viewXYPoint2worldSFCT(aX, aY, worldPoint);
    try {
      aMwt.worldPoint2modelSFCT(worldPoint, modelPoint);
      // forwardAzimuth2D returns radians, which are converted here to degrees to match heading and
      // view angle.
      double newAzimuth = Math.toDegrees(aEllipsoid.forwardAzimuth2D(aViewPoint, modelPoint));
      double deltaAzimuth = newAzimuth - aAzimuth1;
      // The heading moves by the handle's change in azimuth and the view angle stays fixed, so
      // dragging either edge turns the whole sector. Example: heading 90 and angle 60 put one
      // handle at 60. Dragging it to azimuth 70 gives a delta of 10 and a new heading of 100.
      aViewPoint.setHeading(aViewPoint.getHeading() + deltaAzimuth);
      return true;

    } catch (TLcdOutOfBoundsException e) {
      // A cursor outside the model's domain leaves the heading unchanged and reports no edit.
      return false;
    }
  }

  private boolean moveCenter(ILcdGXYViewXYWorldTransformation aWvt, int aX, int aY, ILcdModelXYWorldTransformation aMwt, ViewPoint3D aViewPoint) {
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint modelPoint = new TLcdXYZPoint();
    aWvt.viewXYPoint2worldSFCT(aX, aY, worldPoint);
    try {
      aMwt.worldPoint2modelSFCT(worldPoint, modelPoint);
      // Only the 2D position is replaced. Heading and view angle carry over, so the sector moves
      // without turning.
      aViewPoint.move2D(modelPoint);
      return true;
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  @Override
  public int getCreationClickCount() {
    return -1;
  }

}
