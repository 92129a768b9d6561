/*
 * Draws a viewpoint as a wedge and lets the user drag it. The wedge is two lines from the position
 * to points a fixed screen distance away along the two edge headings (heading plus or minus half
 * the span), with an optional fill closed by an arc and an optional icon at the position. One
 * instance is painter, editor and its own provider: asking it for a painter or editor for a
 * Viewpoint stores that object in the shared viewpoint field, and paint, touch tests, bounds and
 * edit then read it, so the object must be set before those calls. Painting, cursor choice, touch
 * tests, bounds and editing act only for a geodetic model reference, finding edge points with the
 * ellipsoid. Dragging the centre or icon moves the point, and dragging an edge point rotates the
 * heading. During an edit, paint applies edit to a reused temporary copy and draws that copy.
 */
package com.luciad.internal.lucy.viewpoint;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.ModelDescriptorMorpher;
import com.luciad.internal.view.gxy.util.SensitivityUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.LonLatPoint;
import com.luciad.shape.shape2D.MutablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.XYZPoint;
import com.luciad.util.NoBoundsException;
import com.luciad.util.OutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYPainterStyle;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.GXYViewTransformation;
import com.luciad.view.gxy.painter.IconPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>A GXY painter/editor for Viewpoint objects.</p>
 *
 */
public class ViewpointPainterEditor implements ILcdGXYPainter, ILcdGXYPainterProvider, ILcdGXYEditor, ILcdGXYEditorProvider, Cloneable {

  //Logger
  private static final Logger LOGGER = LoggerFactory.getLogger( ViewpointPainterEditor.class );

  /**
   * In pixels; getWorldRadius divides it by the view scale, so the wedge keeps the same on-screen
   * length at every zoom.
   */
  public static final int DEFAULT_RADIUS = 150;
  /**
   * In pixels; it is passed through SensitivityUtil before any hit test.
   */
  public static final int DEFAULT_SENSITIVITY = 4;

  private static final boolean DEBUG = false;

  private static final Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

  // Property change support
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  // The viewpoint object this painter/editor uses to store the data.
  private Viewpoint viewpoint;
  /**
   * Reused on every preview paint, so no viewpoint is allocated per frame; clones share this same
   * instance.
   */
  private Viewpoint tempViewpoint = new Viewpoint();

  private boolean outlineEnabled = true;
  /**
   * The style used for displaying the outline.
   */
  private GXYPainterStyle outlineStyle;
  /**
   * Used instead of outlineStyle when bit 0x20 of the paint mode is set; when null the graphics
   * are left as they are.
   */
  private GXYPainterStyle selectedOutlineStyle;

  private boolean fillEnabled = false;
  /**
   * The style used for filling the area.
   */
  private GXYPainterStyle fillStyle;
  /**
   * Used instead of fillStyle when bit 0x20 of the paint mode is set.
   */
  private GXYPainterStyle selectedFillStyle;

  private int radius = DEFAULT_RADIUS;

  // A paint delegate to paint an icon at the viewpoint position.
  private IconPainter iconPainter = new IconPainter();

  /**
   * Also used as the hot point size in paintOutline, so the drawn handles match the touch size.
   */
  private int sensitivity = DEFAULT_SENSITIVITY;

  // Constructors

  public ViewpointPainterEditor() {}

  //Implementations for GXYPainterProvider

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {

    // Besides answering, this stores the object in the shared instance, so a later request for
    // another viewpoint replaces the object that earlier callers see.
    if (aObject instanceof Viewpoint) {
      setObject(aObject);
      return this;
    }
    else {
      // Non-Viewpoint objects get null and leave the stored object unchanged.
      return null;
    }
  }

  //Implementations for ILcdGXYEditorProvider

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {

    if (aObject instanceof Viewpoint) {
      setObject(aObject);
      return this;
    }
    else {
      return null;
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public String getDisplayName() {
    return "View point painter/editor";
  }

  @Override
  public final Object getObject() {
    return viewpoint;
  }

  @Override
  public final void setObject(Object aObject) {
    // The cast throws ClassCastException for anything that is not a Viewpoint. The icon painter
    // receives the same object, so icon painting, touch tests and bounds refer to it as well.
    this.viewpoint = (Viewpoint) aObject;
    iconPainter.setObject(aObject);
  }

  /**
   * Returns the temporary viewpoint which is used to paint a preview of an edit.
   *
   * @return the temporary viewpoint which is used to paint a preview of an edit.
   */
  public Viewpoint getTempViewpoint() {
    return tempViewpoint;
  }


  //Overwritten clone method

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the styles and the temporary viewpoint with the original,
      // but gets its own change support and icon painter.
      ViewpointPainterEditor copy = (ViewpointPainterEditor) super.clone();
      copy.changeSupport = new PropertyChangeSupport(copy);
      copy.iconPainter = (IconPainter) iconPainter.clone();
      return copy;
    }
    catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so super.clone does not throw here.
      throw new InternalError();
    }
  }

  //Getters and setters for rendering styles

  public boolean isOutlineEnabled() {
    return outlineEnabled;
  }

  public void setOutlineEnabled(boolean aOutlineEnabled) {
    outlineEnabled = aOutlineEnabled;
  }

  /**
   * Returns the style used to paint the outline.
   *
   * @return the line style object.
   */
  public GXYPainterStyle getLineStyle() {
    return outlineStyle;
  }

  /**
   * Sets the style used to paint the outline.
   *
   * @param aLineStyle the style used to paint the outline.
   */
  public void setLineStyle(GXYPainterStyle aLineStyle) {
    outlineStyle = aLineStyle;
  }

  public GXYPainterStyle getSelectedOutlineStyle() {
    return selectedOutlineStyle;
  }

  public void setSelectedOutlineStyle(GXYPainterStyle aSelectedStyle) {
    selectedOutlineStyle = aSelectedStyle;
  }

  public boolean isFillEnabled() {
    return fillEnabled;
  }

  public void setFillEnabled(boolean aFillEnabled) {
    fillEnabled = aFillEnabled;
  }

  /**
   * Returns the style used to fill the area.
   *
   * @return the fill style object.
   */
  public GXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Sets the style used to fill the area.
   *
   * @param aStyle the style used to fill the area.
   */
  public void setFillStyle(GXYPainterStyle aStyle) {
    fillStyle = aStyle;
  }

  public GXYPainterStyle getSelectedFillStyle() {
    return selectedFillStyle;
  }

  public void setSelectedFillStyle(GXYPainterStyle aSelectedStyle) {
    selectedFillStyle = aSelectedStyle;
  }

  public int getRadius() {
    return radius;
  }

  public void setRadius(int aRadius) {
    radius = aRadius;
  }

  public ILcdIcon getIcon() {
    return iconPainter.getIcon();
  }

  public void setIcon(ILcdIcon aIcon) {
    iconPainter.setIcon( aIcon );
    // The same icon is used for the selected state, so selection shows only through the selected
    // fill and outline styles.
    iconPainter.setSelectionIcon(aIcon);
  }

  /**
   * Returns the sensitivity in pixels used for touch detection.
   *
   * @return the sensitivity in pixels
   */
  public int getSensitivity() {
    return sensitivity;
  }

  /**
   * Sets the sensitivity in pixels used for touch detection.
   *
   * @param sensitivity the sensitivity.
   */
  public void setSensitivity(int sensitivity) {
    this.sensitivity = sensitivity;
  }

  private double getWorldRadius(ILcdGXYContext aValidity) {
    // Divides the pixel radius by the view scale: with the default 150 and a scale of 0.5, the
    // result is 300. The result is used as the distance along the ellipsoid to each edge point.
    return radius / aValidity.getGXYView().getScale();
  }

  //Implementations for GXYPainter :

  @Override
  public Cursor getCursor(Graphics aGraphics, int aSFCTMode, ILcdGXYContext aValidity) {
    GXYPen pen = aValidity.getGXYPen();
    com.luciad.transformation.ILcdModelXYWorldTransformation t2d = aValidity.getModelXYWorldTransformation();
    GXYViewTransformation vt = aValidity.getGXYViewXYWorldTransformation();

    ILcdModelReference mr = aValidity.getGXYLayer().getModel().getModelReference();
    if (mr instanceof com.luciad.reference.ILcdGeodeticReference) {
      com.luciad.reference.ILcdGeodeticReference geoReference = (com.luciad.reference.ILcdGeodeticReference) mr;
      Ellipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();

      // With heading 90 and span 60, the edges lie at 120 (maxAngle) and 60 (minAngle).
      double startAngle = viewpoint.getHeading();
      double angleInterval = viewpoint.getAngleSpan() / 2.0;
      double maxAngle = startAngle + angleInterval;
      double minAngle = startAngle - angleInterval;

      XYZPoint g1 = new XYZPoint();

      int endPointSensitivity = SensitivityUtil.getEndPointSensitivity(aValidity, sensitivity);
      double worldRadius = getWorldRadius(aValidity);

      // The centre or icon is tested before the edge points, so where they overlap the move cursor
      // wins over the rotate crosshair. The order matches edit, which moves the point in the same
      // case.
      if ((iconPainter.getIcon() != null && iconPainter.isTouched(aGraphics, aSFCTMode, aValidity)) ||
          pen.isPointTouched( viewpoint, aValidity.getX(), aValidity.getY(), endPointSensitivity, t2d, vt)) {
        return ModelDescriptorMorpher.getMoveCursor();
      }

      buildArc( viewpoint, ellipsoid, worldRadius, maxAngle, g1 );
      if ( pen.isPointTouched(g1, aValidity.getX(), aValidity.getY(), endPointSensitivity, t2d, vt) ) {
        return crosshairCursor;
      }

      buildArc( viewpoint, ellipsoid, worldRadius, minAngle, g1 );
      if ( pen.isPointTouched(g1, aValidity.getX(), aValidity.getY(), endPointSensitivity, t2d, vt) ) {
        return crosshairCursor;
      }
    }
    // Also reached for non-geodetic references, which leaves the cursor to the caller.
    return null;
  }

  @Override
  public void paint(Graphics aGraphics, int aSFCTMode, ILcdGXYContext aValidity) {
    // Check if the model reference is a geographic reference.
    ILcdModelReference mr = aValidity.getGXYLayer().getModel().getModelReference();
    if (mr instanceof com.luciad.reference.ILcdGeodeticReference) {
      GXYPen pen = aValidity.getGXYPen();
      com.luciad.transformation.ILcdModelXYWorldTransformation t2d = aValidity.getModelXYWorldTransformation();
      GXYViewTransformation vt = aValidity.getGXYViewXYWorldTransformation();

      // vp is what gets drawn: normally the stored object, or the edited temporary copy when bit
      // 0x40 is set.
      Viewpoint vp = (Viewpoint) getObject();
      // Paint the result of the current edit on a copy of the viewpoint.
      if ((aSFCTMode & 0x40) != 0) {
        // The stored object is copied into tempViewpoint and edit is run on that copy, so the
        // preview changes only the copy. Because the copy starts from the stored values on every
        // paint, each preview reflects the whole drag from the start. The stored object is
        // restored afterwards, because edit and the icon painter read whatever getObject returns.
        Viewpoint tempObject = vp;
        vp = tempViewpoint;
        vp.move3D(tempObject);
        vp.setHeading(tempObject.getHeading());
        vp.setAngleSpan(tempObject.getAngleSpan());

        Object oldObject = getObject();
        this.setObject(vp);
        // The literal 64 equals 0x40, the only bit edit acts on.
        edit(aGraphics, 64, aValidity);
        this.setObject(oldObject);
      }
      double worldRadius = getWorldRadius(aValidity);

      // Bit 1 draws the wedge and icon; bit 2 draws the edit handles on top of them.
      if ((aSFCTMode & 1) != 0) {
        paintShape(vp, mr, aGraphics, aSFCTMode, pen, t2d, vt, worldRadius, aValidity);
      }
      if ((aSFCTMode & 2) != 0) {
        paintOutline(vp, mr, aGraphics, pen, t2d, vt, worldRadius);
      }
    }
  }

  private void paintOutline(Viewpoint aViewpoint, ILcdModelReference aMR, Graphics aGraphics, GXYPen aPen, com.luciad.transformation.ILcdModelXYWorldTransformation aT2D, GXYViewTransformation aVT, double aWorldRadius) {
    Ellipsoid ellipsoid = ((com.luciad.reference.ILcdGeodeticReference) aMR).getGeodeticDatum().getEllipsoid();
    try {
      double startAngle = aViewpoint.getHeading();
      double angleInterval = aViewpoint.getAngleSpan() / 2.0;
      double maxAngle = startAngle + angleInterval;
      double minAngle = startAngle - angleInterval;

      LonLatPoint path = new LonLatPoint();

      // Handles are drawn at the two edge points. The centre gets a handle only when there is no
      // icon, since otherwise the icon serves as the centre handle.
      aPen.setHotPointSize(sensitivity);
      aGraphics.setColor(Color.darkGray);

      buildArc( aViewpoint, ellipsoid, aWorldRadius, maxAngle, path );
      aPen.drawHotPoint( path, aT2D, aVT, aGraphics );
      if( iconPainter.getIcon() == null ) {
        aPen.drawHotPoint( aViewpoint, aT2D, aVT, aGraphics );
      }
      buildArc( aViewpoint, ellipsoid, aWorldRadius, minAngle, path );
      aPen.drawHotPoint(path, aT2D, aVT, aGraphics);

      if (DEBUG) {
        drawDirection(aViewpoint, aT2D, aVT, minAngle, maxAngle, aGraphics);
      }
    } catch (OutOfBoundsException e) {
      // The error is logged and the remaining handles are skipped for this paint.
      LOGGER.error(e.getMessage(), e);
    }
  }

  private void paintShape(Viewpoint aViewpoint, ILcdModelReference aMR, Graphics aGraphics, int aSFCTMode, GXYPen aPen, com.luciad.transformation.ILcdModelXYWorldTransformation aT2D, GXYViewTransformation aVT, double aWorldRadius, ILcdGXYContext aValidity) {
    Shape oldClip = null;
    boolean restoreClip = false;
    Ellipsoid ellipsoid = ((com.luciad.reference.ILcdGeodeticReference) aMR).getGeodeticDatum().getEllipsoid();
    try {
      double startAngle = aViewpoint.getHeading();
      double angleInterval = aViewpoint.getAngleSpan() / 2.0;
      double maxAngle = startAngle + angleInterval;
      double minAngle = startAngle - angleInterval;

      TLcdXYPoint path = new TLcdXYPoint();
      TLcdXYPoint path2 = new TLcdXYPoint();

      // Bit 0x20 in the mode chooses the selected styles; when the chosen style is null, the
      // graphics keep their current settings.
      boolean isDrawing = (aSFCTMode & 0x20) == 0;

      buildArc( aViewpoint, ellipsoid, aWorldRadius, maxAngle, path );
      buildArc( aViewpoint, ellipsoid, aWorldRadius, minAngle, path2 );

      if (fillEnabled) {
        if (isDrawing) {
          if (fillStyle != null) {
            fillStyle.setupGraphics(aGraphics, aViewpoint, aSFCTMode, aValidity);
          }
        }
        else {
          if (selectedFillStyle != null) {
            selectedFillStyle.setupGraphics(aGraphics, aViewpoint, aSFCTMode, aValidity);
          }
        }
        aPen.clearPath();

        // The path runs from the max edge point to the centre, then to the min edge point, and the
        // arc closes the wedge. The arc starts at 90 minus maxAngle and sweeps the span: with
        // heading 90 and span 60, it starts at -30 and sweeps 60 degrees.
        aPen.moveTo( path, aT2D, aVT );
        aPen.lineTo(aViewpoint, aT2D, aVT);
        aPen.lineTo(path2, aT2D, aVT);
        aPen.arcTo(aViewpoint, aWorldRadius, aWorldRadius, 0.0, 90.0 - maxAngle, aViewpoint.getAngleSpan(), aT2D, aVT);
        aPen.fillPath(aGraphics, true);
      }
      if (outlineEnabled) {
        if (isDrawing) {
          if (outlineStyle != null) {
            outlineStyle.setupGraphics(aGraphics, aViewpoint, aSFCTMode, aValidity);
          }
        }
        else {
          if (selectedOutlineStyle != null) {
            selectedOutlineStyle.setupGraphics(aGraphics, aViewpoint, aSFCTMode, aValidity);
          }
        }
        // The outline is only the two radial lines; the arc is drawn only as part of the fill.
        aPen.moveTo( path, aT2D, aVT );
        aPen.drawLineTo( aViewpoint, aT2D, aVT, aGraphics );
        aPen.drawLineTo(path2, aT2D, aVT, aGraphics);
      }
      // The icon is painted last, so it sits on top of the fill and outline.
      if (iconPainter.getIcon() != null) {
        iconPainter.paint(aGraphics, aSFCTMode, aValidity);
      }
    } catch (OutOfBoundsException e) {
      // A viewpoint that cannot be transformed is not painted.
    }
    finally {
      if (restoreClip) {
        aGraphics.setClip(oldClip);
      }
    }
  }

  @SuppressWarnings("unused")
  private void drawDirection(Viewpoint aViewpoint, com.luciad.transformation.ILcdModelXYWorldTransformation aT2D, GXYViewTransformation aVT, double aStartAngle, double aAngleInterval, Graphics aGraphics) throws OutOfBoundsException {
    TLcdXYPoint point = new TLcdXYPoint();
    Point sumPoint = new Point();
    aT2D.modelToWorld( aViewpoint, point );
    aVT.worldToAWTPoint( point, sumPoint );

    int xPoint1 = (int) (sumPoint.x + Math.cos( Math.toRadians( aStartAngle - 90.0 ) ) * radius);
    int yPoint1 = (int) (sumPoint.y + Math.sin( Math.toRadians( aStartAngle - 90.0 ) ) * radius);

    int xPoint2 = (int) (sumPoint.x + Math.cos( Math.toRadians( aAngleInterval - 90.0 ) ) * radius);
    int yPoint2 = (int) (sumPoint.y + Math.sin( Math.toRadians( aAngleInterval - 90.0 ) ) * radius);

    Color oldColor = aGraphics.getColor();
    aGraphics.setColor(Color.yellow);

    aGraphics.drawLine(sumPoint.x, sumPoint.y, xPoint1, yPoint1);
    aGraphics.drawLine(sumPoint.x, sumPoint.y, xPoint2, yPoint2);
    aGraphics.drawArc(sumPoint.x - radius, sumPoint.y - radius, radius * 2, radius * 2, (int) (90 - aStartAngle),
                      (int) aViewpoint.getAngleSpan());

    aGraphics.setColor(oldColor);
  }

  /**
   * Computes one edge point rather than an arc: the point at distance aRadius from the viewpoint
   * along the azimuth aAngle, written into aGeoPath.
   */
  private void buildArc( Viewpoint aViewpoint, Ellipsoid aEllipsoid, double aRadius, double aAngle, MutablePoint aGeoPath ) {
    double azimuth = aAngle;
    aEllipsoid.computePointAtDistance( aViewpoint, aRadius, azimuth, aGeoPath);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aHotSpotType, ILcdGXYContext aValidity) {
    GXYPen pen = aValidity.getGXYPen();
    com.luciad.transformation.ILcdModelXYWorldTransformation t2d = aValidity.getModelXYWorldTransformation();
    GXYViewTransformation vt = aValidity.getGXYViewXYWorldTransformation();

    ILcdModelReference mr = aValidity.getGXYLayer().getModel().getModelReference();
    if (mr instanceof com.luciad.reference.ILcdGeodeticReference) {
      com.luciad.reference.ILcdGeodeticReference geoReference = (com.luciad.reference.ILcdGeodeticReference) mr;
      Ellipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();

      double startAngle = viewpoint.getHeading();
      double angleInterval = viewpoint.getAngleSpan() / 2.0;
      double maxAngle = startAngle + angleInterval;
      double minAngle = startAngle - angleInterval;

      XYZPoint g1 = new XYZPoint();

      boolean touched = false;

      double worldRadius = getWorldRadius(aValidity);
      buildArc( viewpoint, ellipsoid, worldRadius, maxAngle, g1 );
      int ix = aValidity.getX();
      int iy = aValidity.getY();

      // Edge points use the end-point sensitivity and the two radial segments use the line
      // sensitivity. Each edge is tested both as a point and as its segment to the centre.
      int interiorSensitivity = SensitivityUtil.getEndPointSensitivity(aValidity, sensitivity);
      int outlineSensitivity = SensitivityUtil.getSensitivity(aValidity, sensitivity);
      // The results are combined with |= so every test runs; the order does not change the result.
      touched |= pen.isPointTouched(g1, ix, iy, interiorSensitivity , t2d, vt);
      touched |= pen.isLineTouched( g1, viewpoint, ix, iy, false, outlineSensitivity, t2d, vt);
      buildArc( viewpoint, ellipsoid, worldRadius, minAngle, g1 );
      touched |= pen.isPointTouched(g1, ix, iy, interiorSensitivity , t2d, vt);
      touched |= pen.isLineTouched( g1, viewpoint, ix, iy, false, outlineSensitivity, t2d, vt);
      if (iconPainter.getIcon() != null) {
        // The icon is always tested with hot spot type 3, whatever aHotSpotType the caller passed.
        touched |= iconPainter.isTouched(aGraphics, 3, aValidity);
      }
      return touched;
    }
    // Non-geodetic references are never touched.
    return false;
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aSFCTMode, ILcdGXYContext aValidity, Point aAnchorPoint ) throws NoBoundsException {
    com.luciad.transformation.ILcdModelXYWorldTransformation t2d = aValidity.getModelXYWorldTransformation();
    GXYViewTransformation vt = aValidity.getGXYViewXYWorldTransformation();

    XYZPoint location = new XYZPoint();
    try {
      // The focus point is used as the anchor without checking the model reference. A failed
      // transformation is reported as NoBoundsException.
      t2d.modelToWorld(viewpoint.getFocusPoint(), location);
    }
    catch (OutOfBoundsException e) {
      throw new NoBoundsException();
    }
    vt.worldToAWTPoint(location, aAnchorPoint);
  }


  @Override
  public void boundsSFCT(Graphics aGraphics, int aSFCTMode, ILcdGXYContext aValidity, TLcdXYBounds aBounds) throws NoBoundsException {
    com.luciad.transformation.ILcdModelXYWorldTransformation t2d = aValidity.getModelXYWorldTransformation();
    GXYViewTransformation vt = aValidity.getGXYViewXYWorldTransformation();

    ILcdModelReference mr = aValidity.getGXYLayer().getModel().getModelReference();
    if (mr instanceof com.luciad.reference.ILcdGeodeticReference) {
      com.luciad.reference.ILcdGeodeticReference geoReference = (com.luciad.reference.ILcdGeodeticReference) mr;
      Ellipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();

      try {
        double startAngle = viewpoint.getHeading();
        double angleInterval = viewpoint.getAngleSpan() / 2.0;
        double maxAngle = startAngle + angleInterval;
        double minAngle = startAngle - angleInterval;

        XYZPoint g1 = new XYZPoint();
        XYZPoint g2 = new XYZPoint();
        XYZPoint g3 = new XYZPoint();

        // The bounds start either from the icon's bounds or from a zero-size box at the centre in
        // view coordinates. They are then grown to include both edge points. For a non-geodetic
        // reference, aBounds is left unchanged and no exception is thrown.
        if (iconPainter.getIcon() != null) {
          iconPainter.boundsSFCT(aGraphics, aSFCTMode, aValidity, aBounds);
        }
        else {
          t2d.modelToWorld(viewpoint, g2);
          vt.worldToView(g2, g3);
          aBounds.move2D(g3);
          aBounds.setWidth(0.0);
          aBounds.setHeight(0.0);
        }

        double worldRadius = getWorldRadius(aValidity);
        buildArc( viewpoint, ellipsoid, worldRadius, maxAngle, g1 );
        t2d.modelToWorld(g1, g2);
        vt.worldToView(g2, g3);
        aBounds.setToIncludePoint2D(g3);

        buildArc( viewpoint, ellipsoid, worldRadius, minAngle, g1 );
        t2d.modelToWorld(g1, g2);
        vt.worldToView(g2, g3);
        aBounds.setToIncludePoint2D(g3);

      }
      catch (OutOfBoundsException e) {
        throw new NoBoundsException();
      }
    }
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aValidity) {
    return null;
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aValidity) {
    return false;
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aValidity) {
    return false;
  }


  //Implementations for GXYEditor only

  @Override
  public int getCreationClickCount() {
    return -1;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aSFCTPointID, ILcdGXYContext aValidity) {

    // Only calls with bit 0x40 set change anything; all other calls return false.
    if ((aSFCTPointID & 0x40) == 0) {
      return false;
    }

    int cursorX = aValidity.getX();
    int cursorY = aValidity.getY();
    // Subtracting the drag delta gives the press position: a cursor at (110,50) with a delta of
    // (10,0) gives (100,50). Handles are hit-tested at the press position, while the move or
    // rotation targets the current cursor.
    int delta_x = cursorX - aValidity.getDeltaX();
    int delta_y = cursorY - aValidity.getDeltaY();


    ILcdModelReference mr = aValidity.getGXYLayer().getModel().getModelReference();
    if (mr instanceof com.luciad.reference.ILcdGeodeticReference) {

      Viewpoint object = (Viewpoint) getObject();
      com.luciad.reference.ILcdGeodeticReference geoReference = (com.luciad.reference.ILcdGeodeticReference) mr;
      Ellipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
      com.luciad.transformation.ILcdModelXYWorldTransformation t2d = aValidity.getModelXYWorldTransformation();
      GXYViewTransformation vt = aValidity.getGXYViewXYWorldTransformation();
      GXYPen pen = aValidity.getGXYPen();

      double startAngle = object.getHeading();
      double angleInterval = object.getAngleSpan()/2.0;

      double minAngle = startAngle - angleInterval;
      double maxAngle = startAngle + angleInterval;
      TLcdXYPoint p1 = new TLcdXYPoint();
      TLcdXYPoint p2 = new TLcdXYPoint();
      double worldRadius = getWorldRadius(aValidity);
      buildArc( object, ellipsoid, worldRadius, minAngle, p1 );
      buildArc( object, ellipsoid, worldRadius, maxAngle, p2 );
      int endPointSensitivity = SensitivityUtil.getEndPointSensitivity(aValidity, sensitivity);
      // Priority order is centre or icon, then the min edge, then the max edge. When several
      // overlap, only the first one found is applied.
      if ((iconPainter.getIcon() != null && iconPainter.isTouched(aGraphics, 3, aValidity)) ||
          pen.isPointTouched(object, delta_x, delta_y, endPointSensitivity, t2d, vt)) {
        return moveTo(vt, cursorX, cursorY, t2d, object);
      }
      else if (pen.isPointTouched(p1, delta_x, delta_y, endPointSensitivity, t2d, vt)) {
        return rotateTo(vt, cursorX, cursorY, t2d, ellipsoid, object, minAngle);
      }
      else if (pen.isPointTouched(p2, delta_x, delta_y, endPointSensitivity, t2d, vt)) {
        return rotateTo(vt, cursorX, cursorY, t2d, ellipsoid, object, maxAngle);
      }
    }
    // Returns false when no handle was grabbed or the reference is not geodetic, leaving the
    // object unchanged.
    return false;
  }

  private boolean rotateTo(GXYViewTransformation aVT, int aCursorX, int aCursorY, com.luciad.transformation.ILcdModelXYWorldTransformation aT2D, Ellipsoid aEllipsoid, Viewpoint aViewpoint, double aNeutralAngle) {
    XYZPoint worldPoint = new XYZPoint();
    XYZPoint modelPoint = new XYZPoint();
    aVT.viewToWorld(aCursorX, aCursorY, worldPoint);
    try {
      aT2D.worldToModel(worldPoint, modelPoint);
      // The grabbed edge follows the cursor and the span stays the same. Example: heading 90, span
      // 60, grabbed max edge at 120, cursor at azimuth 150; then angle is 30 and the heading
      // becomes 120, with edges at 90 and 150.
      double angle = Math.toDegrees( aEllipsoid.forwardAzimuth( aViewpoint, modelPoint ) ) - aNeutralAngle;
      aViewpoint.setHeading( aViewpoint.getHeading() + angle );
      return true;
    }
    catch (OutOfBoundsException e) {
      // A cursor outside the model's domain leaves the heading unchanged and reports no change.
      return false;
    }
  }

  private boolean moveTo(GXYViewTransformation aVT, int aCursorX, int aCursorY, com.luciad.transformation.ILcdModelXYWorldTransformation aT2D, Viewpoint aViewpoint) {
    XYZPoint worldPoint = new XYZPoint();
    XYZPoint modelPoint = new XYZPoint();
    aVT.viewToWorld(aCursorX, aCursorY, worldPoint);
    try {
      aT2D.worldToModel(worldPoint, modelPoint);
      // move2D receives only the cursor's x and y; the heading and span are not touched.
      aViewpoint.move2D(modelPoint);
      return true;
    }
    catch (OutOfBoundsException e) {
      return false;
    }
  }

}
