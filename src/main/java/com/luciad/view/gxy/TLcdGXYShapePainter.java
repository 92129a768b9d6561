/*
 * Paints and edits many kinds of shapes in a GXY view by routing each object to one of the
 * specialised painters this class owns. setObject, also reached through getGXYPainter and
 * getGXYEditor, runs a chain of instanceof tests that picks a current painter and a current
 * editor. Every paint, bounds, hit, anchor, snap, cursor, path and edit call is then forwarded to
 * those two, with a neutral answer or a TLcdNoBoundsException when none matched. Style and mode
 * setters push their value into the owned painters and into the nested copies of this class that
 * serve shape lists, composite curves, rings and surfaces, then fire a property change only when
 * the stored value changed. One instance is rebound by each setObject, so calls meant for an
 * object must come after its setObject and before the next one.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.shape.shape2D.ILin2DEditableRectangle;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.internal.view.gxy.painter.TLinGXYRectanglePainter;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdText;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.ILcd2DEditableVariableGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;
import com.luciad.view.gxy.painter.TLcdGXYArcBandPainter;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYBufferPainter;
import com.luciad.view.gxy.painter.TLcdGXYCircleBy3PointsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYCircularArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYCompositeCurvePainter;
import com.luciad.view.gxy.painter.TLcdGXYCompositeRingPainter;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;
import com.luciad.view.gxy.painter.TLcdGXYGeoBufferPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYRoundedPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYSurfacePainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The provider methods return this same instance for every object, bound to whichever object was
 * passed last, so a painter kept from an earlier request now serves the most recent object rather
 * than the one it was asked for.
 */
public class TLcdGXYShapePainter implements ILcdPropertyChangeSource, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainterProvider, ILcdGXYPathPainter {

  //Default Painter Styles
  private static final ILcdGXYPainterStyle defaultLineStyle = TLcdStrokeLineStyle.newBuilder().lineWidth(1.5f).color(Color.white).build();
  /**
   * Both fill colours have alpha 200 out of 255, so filled areas stay partly see-through. Being
   * static finals, these default style objects are shared by every instance that keeps the
   * defaults.
   */
  private static final ILcdGXYPainterStyle defaultFillStyle = new TLcdGXYPainterColorStyle(new Color(26, 179, 26, 200), new Color(255, 165, 0, 200));
  /**
   * Handed to iconPainter by setIcon in the constructor; getIcon returns it until replaced.
   */
  private static final ILcdIcon DEFAULT_POINT_ICON = new TLcdSymbol(9, 12, Color.blue);
  /**
   * Handed to iconPainter as its selection icon by setSelectedIcon in the constructor.
   */
  private static final ILcdIcon defaultSelectedIcon = new TLcdSymbol(9, 12, Color.red);
  /**
   * Reaches textPainter through setFontStyle in the constructor.
   */
  private static final TLcdGXYPainterFontStyle defaultFontStyle = new TLcdGXYPainterFontStyle(new Font("SansSerif", Font.PLAIN, 10), Color.black, Color.red);
  /**
   * Applied to iconPainter through setScalingMode in the constructor.
   */
  private static final TLcdGXYIconPainter.ScalingMode defaultScalingMode = TLcdGXYIconPainter.ScalingMode.PIXEL;

  /**
   * Each owned painter serves one family of shapes picked in selectPainter and selectEditor, and
   * the same instance usually fills both roles for its family, so the object it receives from one
   * selection is the one the other selection also gives it.
   */
  private TLcdGXYCircleBy3PointsPainter circleBy3PointsPainter = new TLcdGXYCircleBy3PointsPainter();
  private TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
  /**
   * Serves objects of the internal rectangle interfaces; painting matches ILinRectangle, editing
   * only ILin2DEditableRectangle.
   */
  private TLinGXYRectanglePainter rectanglePainter = new TLinGXYRectanglePainter();
  private TLcdGXYArcPainter arcPainter = new TLcdGXYArcPainter();
  private TLcdGXYCircularArcPainter circularArcPainter = new TLcdGXYCircularArcPainter();

  private TLcdGXYBoundsPainter boundsPainter = new TLcdGXYBoundsPainter();
  private TLcdGXYArcBandPainter arcBandPainter = new TLcdGXYArcBandPainter();
  /**
   * Chosen for ILcdGeoBuffer objects in both selections.
   */
  private TLcdGXYGeoBufferPainter geoBufferPainter = new TLcdGXYGeoBufferPainter();
  /**
   * The point-list painters are kept as separate instances: pointListPainter and
   * roundedPointListPainter are put in POLYLINE mode by the constructor for open lines,
   * polygonPointListPainter and roundedPolygonPainter receive the area modes for polygons, and
   * editablePointListPainter takes editable point lists that are neither polygon nor polyline.
   * Separate instances let each keep its own mode and anchor location.
   */
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();
  private TLcdGXYRoundedPointListPainter roundedPointListPainter = new TLcdGXYRoundedPointListPainter();
  private TLcdGXYPointListPainter polygonPointListPainter = new TLcdGXYPointListPainter();
  private TLcdGXYRoundedPointListPainter roundedPolygonPainter = new TLcdGXYRoundedPointListPainter();
  private TLcdGXYPointListPainter editablePointListPainter = new TLcdGXYPointListPainter();

  /**
   * Chosen for any object whose shape, as returned by ALcdShape.fromDomainObject, is an ILcdPoint;
   * it also carries the icon, icon providers, scaling mode and scale settings.
   */
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private TLcdGXYTextPainter textPainter = new TLcdGXYTextPainter();
  private TLcdGXYEllipsePainter ellipsePainter = new TLcdGXYEllipsePainter();
  /**
   * The four container painters below hold a nested TLcdGXYShapePainter as provider for their
   * parts; the provider is created lazily by createSubPainter the first time a matching container
   * shape is selected.
   */
  private TLcdGXYCompositeCurvePainter compositeCurvePainter = new TLcdGXYCompositeCurvePainter();
  private TLcdGXYCompositeRingPainter compositeRingPainter = new TLcdGXYCompositeRingPainter();
  private TLcdGXYShapeListPainter shapeListPainter = new TLcdGXYShapeListPainter();
  private TLcdGXYSurfacePainter surfacePainter = new TLcdGXYSurfacePainter();
  /**
   * A second geo buffer painter instance for variable geo buffers, so binding an object to it does
   * not replace the object bound to geoBufferPainter.
   */
  private TLcdGXYGeoBufferPainter variableGeoBufferPainter = new TLcdGXYGeoBufferPainter();
  /**
   * Chosen for TLcdLonLatBuffer, TLcdLonLatHeightBuffer and ILin2DEditableBuffer objects.
   */
  private TLcdGXYBufferPainter bufferPainter = new TLcdGXYBufferPainter();
  /**
   * Serves plain ILcdCurve objects when painting; selectEditor never hands it out, so such curves
   * get no editor from it.
   */
  private CurvePainter curvePainter = new CurvePainter();
  /**
   * Last object passed to setObject, returned by getObject; it is stored even when neither a
   * painter nor an editor matched it.
   */
  private Object object = null;
  /**
   * Null when the last object matched nothing paintable, which makes every painter call answer
   * with false, null or TLcdNoBoundsException.
   */
  private ILcdGXYPainter currentPainter;
  private ILcdGXYPathPainter currentPathPainter;//if the currentPainter is an instance of ILcdGXYPathPainter, it is stored here.
  /**
   * Chosen independently of currentPainter by selectEditor, so an object can be paintable while
   * having no editor; edit, acceptSnapTarget and getCreationClickCount read only this field.
   */
  private ILcdGXYEditor currentEditor;
  /**
   * The fields from here to scale mirror the last value passed to each setter; they feed the
   * getters, the change check that decides whether an event is fired, and, for fill and line
   * style, createSubPainter.
   */
  private ILcdIcon snapIcon;
  private ILcdGXYPainterStyle lineStyle;
  private ILcdGXYPainterStyle fillStyle;
  private ILcdGXYPainterStyle fontStyle;
  private ILcdObjectIconProvider iconProvider;
  private ILcdIcon icon;
  private ILcdObjectIconProvider selectedIconProvider;
  private ILcdIcon selectedIcon;
  /**
   * Mirrors setPaintCache for change detection only; the owned painters keep their own copy of the
   * flag.
   */
  private boolean fPaintCache;
  /**
   * The three mode fields store the last value given to setMode, setSelectionMode and setEditMode;
   * the owned area painters receive the value through applyMode.
   */
  private int mode;
  private int selectionMode;
  private int editMode;
  /**
   * Read directly by paint; unlike the other settings it is not pushed into owned painters or
   * nested providers.
   */
  private boolean antiAliased;
  private TLcdGXYIconPainter.ScalingMode scalingMode;
  private double scale;

  /**
   * Zero by default, so polylines and polygons use the plain point-list painters until
   * setRoundness stores a value above zero.
   */
  private double roundness = 0d;
  /**
   * Created with this instance as event source; clone replaces it so a copy never shares listeners
   * with its original.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Runs every public setter once with the defaults, so each value reaches the owned painters
   * through the same forwarding paths later changes use. No nested providers exist yet, so the
   * provider branches in those setters are skipped, and no listener can be registered before
   * construction ends, so the change events fired here reach no one.
   */
  public TLcdGXYShapePainter() {
    // Set before the modes are applied; applyMode leaves these two painters out, so their POLYLINE
    // mode survives every later setMode, setSelectionMode or setEditMode.
    pointListPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
    roundedPointListPainter.setMode(TLcdGXYPointListPainter.POLYLINE);

    // Goes through setSnapIcon so the same symbol instance is shared by every owned painter that
    // marks snap targets.
    setSnapIcon(new TLcdSymbol(2, 9, Color.magenta));
    setLineStyle(defaultLineStyle);
    setFillStyle(defaultFillStyle);
    // Each of the three calls reaches applyMode with a different flag set, so only the matching
    // mode of each area painter is written by each call.
    setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
    setSelectionMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
    setEditMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
    setIcon(DEFAULT_POINT_ICON);
    // A null provider is passed explicitly, so iconPainter and the iconProvider field agree from
    // the start; the field is already null, so no event is fired.
    setIconProvider(null);
    setSelectedIcon(defaultSelectedIcon);
    setSelectedIconProvider(null);
    setFontStyle(defaultFontStyle);
    // The paint cache field starts false, so this call changes it and fires an event, which no
    // listener can receive yet.
    setPaintCache(true);
    setAntiAliased(true);
    setScalingMode(defaultScalingMode);
    // The scale field starts at 0, so this call changes it to 1 and pushes that value into
    // iconPainter.
    setScale(1);

    // Arc creation settings are made only here and no setter of this class changes them; clone
    // carries them into copies through arcPainter.clone.
    arcPainter.setCreationMode(TLcdGXYArcPainter.FIVE_CLICK);
    arcPainter.setCreationOrientation(TLcdGXYArcPainter.COUNTERCLOCKWISE);

    ellipsePainter.setCreationMode(TLcdGXYEllipsePainter.THREE_CLICK);

    // Circle and ellipse painters are the only ones set to snap to invisible points.
    circlePainter.setSnapToInvisiblePoints(true);
    ellipsePainter.setSnapToInvisiblePoints(true);
    // Each painter family is given its own anchor location code, passed through unchanged to the
    // painter, which interprets it when anchorPointSFCT is forwarded to it.
    surfacePainter.setAnchorPointLocation(1);
    polygonPointListPainter.setAnchorPointLocation(8);
    roundedPolygonPainter.setAnchorPointLocation(8);
    pointListPainter.setAnchorPointLocation(5);
    roundedPointListPainter.setAnchorPointLocation(5);
    editablePointListPainter.setAnchorPointLocation(4);
  }

  /**
   * Sets for each element in this shape painter whether anti-aliasing is
   * used when rendering the shape.
   *
   * @param cAntiAliased {@code true} if anti-aliasing should be used, {@code false}
   *                     if not.
   */
  public void setAntiAliased(boolean cAntiAliased) {
    // The old value is captured before the check, so the event carries the value in place before
    // the call; passing the current value again fires nothing.
    boolean oldAntiAliased = antiAliased;
    if (cAntiAliased != antiAliased) {
      antiAliased = cAntiAliased;
      propertyChangeSupport.firePropertyChange("antiAliased", oldAntiAliased, cAntiAliased);
    }
  }

  /**
   * Sets the <code>ILcdIcon</code> that is used to mark snap targets.
   *
   * @param cIcon The new <code>ILcdIcon</code> object used to mark snap targets.
   */
  public void setSnapIcon(ILcdIcon cIcon) {
    // The snap icon goes directly to the painters that draw single shapes; the shape list,
    // composite curve, composite ring and surface painters and curvePainter are not given it
    // directly and reach it only through their nested providers below.
    circleBy3PointsPainter.setSnapIcon(cIcon);
    rectanglePainter.setSnapIcon(cIcon);
    arcBandPainter.setSnapIcon(cIcon);
    arcPainter.setSnapIcon(cIcon);
    circularArcPainter.setSnapIcon(cIcon);
    boundsPainter.setSnapIcon(cIcon);
    geoBufferPainter.setSnapIcon(cIcon);
    variableGeoBufferPainter.setSnapIcon(cIcon);
    bufferPainter.setSnapIcon(cIcon);
    circlePainter.setSnapIcon(cIcon);
    ellipsePainter.setSnapIcon(cIcon);
    iconPainter.setSnapIcon(cIcon);
    pointListPainter.setSnapIcon(cIcon);
    roundedPointListPainter.setSnapIcon(cIcon);
    polygonPointListPainter.setSnapIcon(cIcon);
    roundedPolygonPainter.setSnapIcon(cIcon);
    textPainter.setSnapIcon(cIcon);
    editablePointListPainter.setSnapIcon(cIcon);
    // A provider exists only after selectPainter or selectEditor met a matching container shape;
    // until then these checks fail and the value is not forwarded. Every provider this class
    // installs comes from createSubPainter, which is why the cast holds. A provider created later
    // starts as a clone of this painter as it stands at that moment.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      // The nested painter runs the same setter, which in turn forwards into its own providers, so
      // the value reaches every level of nesting that already exists.
      painterProvider.setSnapIcon(cIcon);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setSnapIcon(cIcon);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setSnapIcon(cIcon);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setSnapIcon(cIcon);
    }
    // Forwarding happens before the identity check, so passing the icon already in place still
    // re-pushes it to every painter and provider; only the event is skipped. The check uses
    // reference identity, so an equal but distinct icon counts as a change.
    ILcdIcon oldSnapIcon = snapIcon;
    if (cIcon != snapIcon) {
      snapIcon = cIcon;
      propertyChangeSupport.firePropertyChange("snapIcon", oldSnapIcon, cIcon);
    }
  }

  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Sets the line rendering style for this shape painter.
   *
   * @param cLineStyle The new line rendering style.
   */
  public void setLineStyle(ILcdGXYPainterStyle cLineStyle) {
    // Unlike the snap icon, the line style also goes directly to the composite curve, composite
    // ring and surface painters and to curvePainter, as well as to the nested providers.
    circleBy3PointsPainter.setLineStyle(cLineStyle);
    rectanglePainter.setLineStyle(cLineStyle);
    arcBandPainter.setLineStyle(cLineStyle);
    arcPainter.setLineStyle(cLineStyle);
    circularArcPainter.setLineStyle(cLineStyle);
    boundsPainter.setLineStyle(cLineStyle);
    geoBufferPainter.setLineStyle(cLineStyle);
    variableGeoBufferPainter.setLineStyle(cLineStyle);
    bufferPainter.setLineStyle(cLineStyle);
    circlePainter.setLineStyle(cLineStyle);
    ellipsePainter.setLineStyle(cLineStyle);
    pointListPainter.setLineStyle(cLineStyle);
    roundedPointListPainter.setLineStyle(cLineStyle);
    polygonPointListPainter.setLineStyle(cLineStyle);
    roundedPolygonPainter.setLineStyle(cLineStyle);
    compositeCurvePainter.setLineStyle(cLineStyle);
    compositeRingPainter.setLineStyle(cLineStyle);
    surfacePainter.setLineStyle(cLineStyle);
    curvePainter.setLineStyle(cLineStyle);
    editablePointListPainter.setLineStyle(cLineStyle);
    // Same provider pattern as setSnapIcon; each existing nested painter forwards the style
    // further down its own tree.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setLineStyle(cLineStyle);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setLineStyle(cLineStyle);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setLineStyle(cLineStyle);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setLineStyle(cLineStyle);
    }
    ILcdGXYPainterStyle oldLineStyle = lineStyle;
    // Reference comparison again; an equal but distinct style object fires an event.
    if (cLineStyle != lineStyle) {
      lineStyle = cLineStyle;
      propertyChangeSupport.firePropertyChange("lineStyle", oldLineStyle, cLineStyle);
    }
  }

  public ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Sets the filling style for this shape painter.
   *
   * @param cFillStyle The new filling style for this shape painter.
   */
  public void setFillStyle(ILcdGXYPainterStyle cFillStyle) {
    // Only painters that draw filled areas receive the fill style; the arc and circular arc
    // painters, the polyline and editable point-list painters, the icon and text painters, and the
    // composite curve and shape list painters are left out.
    arcBandPainter.setFillStyle(cFillStyle);
    boundsPainter.setFillStyle(cFillStyle);
    geoBufferPainter.setFillStyle(cFillStyle);
    variableGeoBufferPainter.setFillStyle(cFillStyle);
    bufferPainter.setFillStyle(cFillStyle);
    circlePainter.setFillStyle(cFillStyle);
    rectanglePainter.setFillStyle(cFillStyle);
    circleBy3PointsPainter.setFillStyle(cFillStyle);
    ellipsePainter.setFillStyle(cFillStyle);
    polygonPointListPainter.setFillStyle(cFillStyle);
    roundedPolygonPainter.setFillStyle(cFillStyle);
    compositeRingPainter.setFillStyle(cFillStyle);
    surfacePainter.setFillStyle(cFillStyle);
    curvePainter.setFillStyle(cFillStyle);

    // The shape list provider gets the fill style even though shapeListPainter itself does not, so
    // area shapes inside a list are filled through the nested painter.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setFillStyle(cFillStyle);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setFillStyle(cFillStyle);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setFillStyle(cFillStyle);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setFillStyle(cFillStyle);
    }
    ILcdGXYPainterStyle oldFillStyle = fillStyle;
    if (cFillStyle != fillStyle) {
      fillStyle = cFillStyle;
      propertyChangeSupport.firePropertyChange("fillStyle", oldFillStyle, cFillStyle);
    }

  }

  /**
   * Set a new <code>ILcdObjectIconProvider</code> for this painter.
   * This object is used to get a <code>ILcdIcon</code> for each <code>Object</code> that
   * needs to be painted.
   *
   * @param cIconProvider The new <code>ILcdObjectIconProvider</code> for this painter.
   */
  public void setIconProvider(ILcdObjectIconProvider cIconProvider) {
    // Only iconPainter uses an icon provider; with a provider set, icons can differ per object
    // instead of coming only from the single icon.
    iconPainter.setIconProvider(cIconProvider);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setIconProvider(cIconProvider);
    }

    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setIconProvider(cIconProvider);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setIconProvider(cIconProvider);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setIconProvider(cIconProvider);
    }
    // Compared by reference; the event fires only when a different provider instance is passed.
    ILcdObjectIconProvider oldIconProvider = iconProvider;
    if (cIconProvider != iconProvider) {
      iconProvider = cIconProvider;
      propertyChangeSupport.firePropertyChange("iconProvider", oldIconProvider, cIconProvider);
    }
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the <code>ILcdIcon</code> used by this shape painter.
   *
   * @param cIcon The new <code>ILcdIcon</code> used by this shape painter.
   */
  public void setIcon(ILcdIcon cIcon) {
    // Sets the icon iconPainter falls back on for point objects, then forwards it to each existing
    // nested provider.
    iconPainter.setIcon(cIcon);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setIcon(cIcon);
    }

    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setIcon(cIcon);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setIcon(cIcon);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setIcon(cIcon);
    }

    // Compared by reference, like the other object-valued settings.
    ILcdIcon oldIcon = icon;
    if (cIcon != icon) {
      icon = cIcon;
      propertyChangeSupport.firePropertyChange("icon", oldIcon, cIcon);
    }
  }

  /**
   * Sets the <code>ILcdObjectIconProvider</code> for selected <code>Object</code> instances.
   *
   * @param cIconProvider the <code>ILcdObjectIconProvider</code> for selected
   *                      <code>Object</code>
   *                      instances
   */
  public void setSelectedIconProvider(ILcdObjectIconProvider cIconProvider) {
    // Passed to iconPainter as its selection icon provider, used when points are drawn in a
    // selected state.
    iconPainter.setSelectionIconProvider(cIconProvider);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setSelectedIconProvider(cIconProvider);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setSelectedIconProvider(cIconProvider);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setSelectedIconProvider(cIconProvider);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setSelectedIconProvider(cIconProvider);
    }
    // Compared by reference before firing.
    ILcdObjectIconProvider oldIconProvider = selectedIconProvider;
    if (cIconProvider != selectedIconProvider) {
      selectedIconProvider = cIconProvider;
      propertyChangeSupport.firePropertyChange("selectedIconProvider", oldIconProvider, cIconProvider);
    }
  }

  /**
   * Sets the <code>ILcdIcon</code> to use for selected objects.
   *
   * @param cIcon the new <code>ILcdIcon</code> to use for selected objects
   */
  public void setSelectedIcon(ILcdIcon cIcon) {
    // Sets the icon used for selected points in iconPainter and in every existing nested provider.
    iconPainter.setSelectionIcon(cIcon);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setSelectedIcon(cIcon);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setSelectedIcon(cIcon);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setSelectedIcon(cIcon);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setSelectedIcon(cIcon);
    }
    // Compared by reference before firing.
    ILcdIcon oldIcon = selectedIcon;
    if (cIcon != selectedIcon) {
      selectedIcon = cIcon;
      propertyChangeSupport.firePropertyChange("selectedIcon", oldIcon, cIcon);
    }
  }

  /**
   * Sets the font rendering style for this shape painter.
   *
   * @param cFontStyle The new   <code>ILcdGXYPainterStyle</code> for this
   *                   shape painter.
   */
  public void setFontStyle(ILcdGXYPainterStyle cFontStyle) {
    // textPainter is the only owned painter that renders fonts, so it alone receives the style
    // directly.
    textPainter.setFontStyle(cFontStyle);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setFontStyle(cFontStyle);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setFontStyle(cFontStyle);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setFontStyle(cFontStyle);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setFontStyle(cFontStyle);
    }
    // Compared by reference before firing.
    ILcdGXYPainterStyle oldFontStyle = fontStyle;
    if (cFontStyle != fontStyle) {
      fontStyle = cFontStyle;
      propertyChangeSupport.firePropertyChange("fontStyle", oldFontStyle, cFontStyle);
    }
  }

  /**
   * Sets whether a cache image is used when rendering this shape.
   *
   * @param cPaintCache {@code true} if the object is to be painted in the
   *                    memory cache, {@code false} if not.
   */
  public void setPaintCache(boolean cPaintCache) {
    // The flag is pushed into the owned painters listed here and into every existing nested
    // provider before the local field is compared.
    circleBy3PointsPainter.setPaintCache(cPaintCache);
    circlePainter.setPaintCache(cPaintCache);
    rectanglePainter.setPaintCache(cPaintCache);
    arcPainter.setPaintCache(cPaintCache);
    circularArcPainter.setPaintCache(cPaintCache);
    arcBandPainter.setPaintCache(cPaintCache);
    geoBufferPainter.setPaintCache(cPaintCache);
    variableGeoBufferPainter.setPaintCache(cPaintCache);
    pointListPainter.setPaintCache(cPaintCache);
    roundedPointListPainter.setPaintCache(cPaintCache);
    polygonPointListPainter.setPaintCache(cPaintCache);
    roundedPolygonPainter.setPaintCache(cPaintCache);
    ellipsePainter.setPaintCache(cPaintCache);
    iconPainter.setPaintCache(cPaintCache);
    boundsPainter.setPaintCache(cPaintCache);
    compositeRingPainter.setPaintCache(cPaintCache);
    surfacePainter.setPaintCache(cPaintCache);
    curvePainter.setPaintCache(cPaintCache);
    editablePointListPainter.setPaintCache(cPaintCache);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setPaintCache(cPaintCache);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setPaintCache(cPaintCache);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setPaintCache(cPaintCache);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setPaintCache(cPaintCache);
    }
    // The event is skipped when the flag already holds the requested value.
    boolean oldPaintCache = fPaintCache;
    if (cPaintCache != fPaintCache) {
      fPaintCache = cPaintCache;
      propertyChangeSupport.firePropertyChange("paintCache", oldPaintCache, cPaintCache);
    }
  }

  public int getMode() {
    return mode;
  }

  /**
   * Sets the default rendering mode of this shape painter.
   *
   * @param cMode The new mode used to paint this shape.
   */
  public void setMode(int cMode) {
    // applyMode runs before the field is updated, so owned painters and nested providers are
    // brought to the new mode even when the value is unchanged; only the event depends on the
    // comparison.
    applyMode(cMode, true, false, false);
    int oldMode = mode;
    if (cMode != mode) {
      mode = cMode;
      propertyChangeSupport.firePropertyChange("mode", oldMode, cMode);
    }
  }

  /**
   * Sets the selection mode of this shape painter.
   *
   * @param cMode The new selection mode used to paint this shape.
   */
  public void setSelectionMode(int cMode) {
    // Same pattern as setMode, but only the selection mode of the area painters and providers is
    // written.
    applyMode(cMode, false, true, false);
    int oldMode = selectionMode;
    if (cMode != selectionMode) {
      selectionMode = cMode;
      propertyChangeSupport.firePropertyChange("selectionMode", oldMode, cMode);
    }
  }

  /**
   * Sets the edit mode of this shape editor.
   *
   * @param cMode The new edit mode used to paint this shape.
   */
  public void setEditMode(int cMode) {
    // Same pattern as setMode, but only the edit mode of the area painters and providers is
    // written.
    applyMode(cMode, false, false, true);
    int oldMode = editMode;
    if (cMode != editMode) {
      editMode = cMode;
      propertyChangeSupport.firePropertyChange("editMode", oldMode, cMode);
    }
  }

  /**
   * Only area painters take the mode, and each flag picks which of the three modes is written. The
   * nested sub-painters receive the mode through the setter that matches each flag.
   */
  private void applyMode(int aMode, boolean aRegular, boolean aSelected, boolean aEdited) {
    // For example setSelectionMode(m) calls this with flags false, true, false: every area painter
    // listed gets setSelectionMode(m) only, and each existing provider runs its own
    // setSelectionMode(m), which recurses into that provider's applyMode and then fires its own
    // event. pointListPainter, roundedPointListPainter and editablePointListPainter are left out,
    // which keeps the first two in POLYLINE mode.
    applyModeTo(circleBy3PointsPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(circlePainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(rectanglePainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(boundsPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(arcBandPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(geoBufferPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(polygonPointListPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(roundedPolygonPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(ellipsePainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(compositeRingPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(surfacePainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(variableGeoBufferPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(bufferPainter, aMode, aRegular, aSelected, aEdited);
    applyModeTo(curvePainter, aMode, aRegular, aSelected, aEdited);
    // Provider branches use applyModeToSub instead of applyModeTo, because a provider is a nested
    // shape painter rather than an area painter.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      applyModeToSub(painterProvider, aMode, aRegular, aSelected, aEdited);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      applyModeToSub(painterProvider, aMode, aRegular, aSelected, aEdited);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      applyModeToSub(painterProvider, aMode, aRegular, aSelected, aEdited);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      applyModeToSub(painterProvider, aMode, aRegular, aSelected, aEdited);
    }
  }

  /**
   * Goes through the public setters of the nested painter, so the mode also reaches that painter's
   * own area painters and any providers nested under it, and the nested painter updates its own
   * field and fires its own event.
   */
  private void applyModeToSub(TLcdGXYShapePainter aPainter, int aMode, boolean aRegular, boolean aSelected, boolean aEdited) {
    if (aRegular) {
      aPainter.setMode(aMode);
    }
    if (aSelected) {
      aPainter.setSelectionMode(aMode);
    }
    if (aEdited) {
      aPainter.setEditMode(aMode);
    }
  }

  /**
   * More than one flag may be true, in which case the same mode is written to each matching slot;
   * the public setters here always pass exactly one true flag.
   */
  private void applyModeTo(ALcdGXYAreaPainter aAreaPainter, int aMode, boolean aRegular, boolean aSelected, boolean aEdited) {
    if (aRegular) {
      aAreaPainter.setMode(aMode);
    }
    if (aSelected) {
      aAreaPainter.setSelectionMode(aMode);
    }
    if (aEdited) {
      aAreaPainter.setEditMode(aMode);
    }
  }

  /**
   * Sets the scaling mode to use.
   *
   * @param cMode The new scaling mode to use.
   */
  public void setScalingMode(TLcdGXYIconPainter.ScalingMode cMode) {
    // Only iconPainter draws scaled icons, so only it and the nested providers receive the scaling
    // mode.
    iconPainter.setScalingMode(cMode);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setScalingMode(cMode);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setScalingMode(cMode);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setScalingMode(cMode);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setScalingMode(cMode);
    }
    // The enum constants are compared by reference, which for enums matches equality.
    TLcdGXYIconPainter.ScalingMode oldMode = scalingMode;
    if (cMode != scalingMode) {
      scalingMode = cMode;
      propertyChangeSupport.firePropertyChange("scalingMode", oldMode, cMode);
    }
  }

  /**
   * Sets the scaling to use for points.
   *
   * @param cScale The scale to use for points.
   */
  public void setScale(double cScale) {
    // Scale affects point icons only, through iconPainter, and is forwarded to every existing
    // nested provider.
    iconPainter.setScale(cScale);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setScale(cScale);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setScale(cScale);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setScale(cScale);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setScale(cScale);
    }
    // Compared with !=; a scale of 1 passed twice fires only once.
    double oldScale = scale;
    if (cScale != scale) {
      scale = cScale;
      propertyChangeSupport.firePropertyChange("scale", oldScale, cScale);
    }
  }

  /**
   * Returns a clone of this shape painter.
   */
  @Override
  public Object clone() {
    try {
      // super.clone copies every field by reference, including object and the style and icon
      // fields, so each owned painter is cloned explicitly below to keep the copy from sharing
      // mutable painter state with this one.
      TLcdGXYShapePainter clone = (TLcdGXYShapePainter)super.clone();
      clone.arcBandPainter = (TLcdGXYArcBandPainter)arcBandPainter.clone();
      clone.arcPainter = (TLcdGXYArcPainter)arcPainter.clone();
      clone.boundsPainter = (TLcdGXYBoundsPainter)boundsPainter.clone();
      clone.circleBy3PointsPainter = (TLcdGXYCircleBy3PointsPainter)circleBy3PointsPainter.clone();
      clone.circlePainter = (TLcdGXYCirclePainter)circlePainter.clone();
      clone.rectanglePainter = (TLinGXYRectanglePainter)rectanglePainter.clone();
      clone.circularArcPainter = (TLcdGXYCircularArcPainter)circularArcPainter.clone();
      clone.compositeCurvePainter = (TLcdGXYCompositeCurvePainter)compositeCurvePainter.clone();
      clone.compositeRingPainter = (TLcdGXYCompositeRingPainter)compositeRingPainter.clone();
      clone.shapeListPainter = (TLcdGXYShapeListPainter)shapeListPainter.clone();
      clone.ellipsePainter = (TLcdGXYEllipsePainter)ellipsePainter.clone();
      clone.geoBufferPainter = (TLcdGXYGeoBufferPainter)geoBufferPainter.clone();
      clone.variableGeoBufferPainter = (TLcdGXYGeoBufferPainter)variableGeoBufferPainter.clone();
      clone.bufferPainter = (TLcdGXYBufferPainter)bufferPainter.clone();
      clone.iconPainter = (TLcdGXYIconPainter)iconPainter.clone();
      clone.pointListPainter = (TLcdGXYPointListPainter)pointListPainter.clone();
      clone.roundedPointListPainter = (TLcdGXYRoundedPointListPainter)roundedPointListPainter.clone();
      clone.polygonPointListPainter = (TLcdGXYPointListPainter)polygonPointListPainter.clone();
      clone.roundedPolygonPainter = (TLcdGXYRoundedPointListPainter)roundedPolygonPainter.clone();
      clone.surfacePainter = (TLcdGXYSurfacePainter)surfacePainter.clone();
      clone.textPainter = (TLcdGXYTextPainter)textPainter.clone();
      clone.curvePainter = (CurvePainter)curvePainter.clone();
      clone.editablePointListPainter = (TLcdGXYPointListPainter)editablePointListPainter.clone();
      // The current painter and editor are cleared rather than pointed at the cloned painters, so
      // the clone paints and edits nothing until setObject is called on it, even though its object
      // field still holds the copied reference.
      clone.currentPainter = null;
      clone.currentPathPainter = null;
      clone.currentEditor = null;
      // Fresh listener support with the clone as source, so listeners registered on this painter
      // are not told about changes made to the copy.
      clone.propertyChangeSupport = new PropertyChangeSupport(clone);

      return clone;
    } catch (CloneNotSupportedException e) {
      // Converts the checked exception into an error so clone can be called without a throws
      // clause.
      throw new InternalError("Could not clone " + this);
    }
  }

  /**
   * Returns this GXY painter.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Rebinds this instance to aObject and returns it, so the painter and editor chosen for
    // aObject are what the caller's next calls reach.
    setObject(aObject);
    return this;
  }

  /**
   * Returns this GXY editor.
   */
  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Same rebinding as getGXYPainter; because setObject runs both selections, asking for an
    // editor also re-selects the painter.
    setObject(aObject);
    return this;
  }

  /**
   * Sets the currentPainter object so that it can paint the specified object.
   */
  private void selectPainter(Object aObject) {
    // Tests run top to bottom and the first match wins, so the order decides which painter an
    // object implementing several interfaces gets. For example an object that is both an
    // ILcdCircleBy3Points and an ILcdCircle goes to circleBy3PointsPainter because that test comes
    // first.
    if (aObject instanceof ILcdCircleBy3Points) {
      circleBy3PointsPainter.setObject(aObject);
      setCurrentPainter(circleBy3PointsPainter);
    } else if (aObject instanceof ILcdCircle) {
      circlePainter.setObject(aObject);
      setCurrentPainter(circlePainter);
    } else if (aObject instanceof ILinRectangle) {
      rectanglePainter.setObject(aObject);
      setCurrentPainter(rectanglePainter);
    } else if (aObject instanceof ILcdGeoBuffer) {
      geoBufferPainter.setObject(aObject);
      setCurrentPainter(geoBufferPainter);
    } else if (aObject instanceof TLcdLonLatBuffer ||
               aObject instanceof TLcdLonLatHeightBuffer ||
               aObject instanceof ILin2DEditableBuffer) {
      bufferPainter.setObject(aObject);
      setCurrentPainter(bufferPainter);
    } else if (aObject instanceof ILcdVariableGeoBuffer) {
      variableGeoBufferPainter.setObject(aObject);
      setCurrentPainter(variableGeoBufferPainter);
    } else if (aObject instanceof ILcdPolygon || aObject instanceof ILcdComplexPolygon) {
      if (roundness > 0) {
        roundedPolygonPainter.setObject(aObject);
        setCurrentPainter(roundedPolygonPainter);
      } else {
        polygonPointListPainter.setObject(aObject);
        setCurrentPainter(polygonPointListPainter);
      }
    } else if (aObject instanceof ILcdPolyline) {
      if (roundness > 0) {
        roundedPointListPainter.setObject(aObject);
        setCurrentPainter(roundedPointListPainter);
      } else {
        pointListPainter.setObject(aObject);
        setCurrentPainter(pointListPainter);
      }
    } else if (aObject instanceof ILcd3DEditablePointList ||
               aObject instanceof ILcd2DEditablePointList) {
      editablePointListPainter.setObject(aObject);
      setCurrentPainter(editablePointListPainter);
    } else if (aObject instanceof ILcdArcBand) {
      arcBandPainter.setObject(aObject);
      setCurrentPainter(arcBandPainter);
    } else if (aObject instanceof ILcdArc) {
      arcPainter.setObject(aObject);
      setCurrentPainter(arcPainter);
    } else if (ALcdShape.fromDomainObject(aObject) instanceof ILcdPoint) {
      iconPainter.setObject(aObject);
      setCurrentPainter(iconPainter);
    } else if (aObject instanceof ILcdCircularArcBy3Points) {
      circularArcPainter.setObject(aObject);
      setCurrentPainter(circularArcPainter);
    } else if (aObject instanceof ILcdCircularArcByBulge) {
      circularArcPainter.setObject(aObject);
      setCurrentPainter(circularArcPainter);
    } else if (aObject instanceof ILcdCircularArcByCenterPoint) {
      circularArcPainter.setObject(aObject);
      setCurrentPainter(circularArcPainter);
    } else if (aObject instanceof ILcdText) {
      textPainter.setObject(aObject);
      setCurrentPainter(textPainter);
    } else if (aObject instanceof ILcdBounds) {
      boundsPainter.setObject(aObject);
      setCurrentPainter(boundsPainter);
    } else if (aObject instanceof ILcdEllipse) {
      ellipsePainter.setObject(aObject);
      setCurrentPainter(ellipsePainter);
    } else if (aObject instanceof ILcdShapeList) {
      // The nested painter is created on the first shape list and then reused; the same instance
      // is installed as both painter and editor provider, so list elements are painted and edited
      // by a copy of this class that repeats this selection for each element.
      if (shapeListPainter.getShapeGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = createSubPainter();
        shapeListPainter.setShapeGXYPainterProvider(provider);
        shapeListPainter.setShapeGXYEditorProvider(provider);
      }
      shapeListPainter.setObject(aObject);
      setCurrentPainter(shapeListPainter);
    } else if (aObject instanceof ILcdCompositeCurve) {
      // Rings are tested inside the composite curve branch, so a composite curve that is also a
      // ring goes to compositeRingPainter and every other composite curve to
      // compositeCurvePainter; each keeps its own nested provider.
      if (aObject instanceof ILcdRing) {
        if (compositeRingPainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = createSubPainter();
          compositeRingPainter.setCurveGXYPainterProvider(provider);
          compositeRingPainter.setCurveGXYEditorProvider(provider);
        }
        compositeRingPainter.setObject(aObject);
        setCurrentPainter(compositeRingPainter);
      } else {
        if (compositeCurvePainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = createSubPainter();
          compositeCurvePainter.setCurveGXYPainterProvider(provider);
          compositeCurvePainter.setCurveGXYEditorProvider(provider);
        }
        compositeCurvePainter.setObject(aObject);
        setCurrentPainter(compositeCurvePainter);
      }
    } else if (aObject instanceof ILcdCurve) {
      curvePainter.setObject(aObject);
      setCurrentPainter(curvePainter);
    } else if (aObject instanceof ILcdSurface) {
      // Surfaces get only a ring painter provider here; no editor provider is installed on
      // surfacePainter.
      if (surfacePainter.getRingGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = createSubPainter();
        surfacePainter.setRingGXYPainterProvider(provider);
      }
      surfacePainter.setObject(aObject);
      setCurrentPainter(surfacePainter);
    } else if (aObject instanceof ILcdShape) {
      setCurrentPainter(null);
    } else {
      // For an object that is not a shape, the shape behind it is looked up and the selection is
      // retried once. The retried value is an ILcdShape, so it stops at the ILcdShape branch at
      // the latest and the recursion is at most one level deep; objects with no shape clear the
      // painter.
      ILcdShape shape = ALcdShape.fromDomainObject(aObject);
      if (shape != null) {
        selectPainter(shape);
      } else {
        setCurrentPainter(null);
      }
    }
  }

  /**
   * Creates a clone and initializes the fillStyle and lineStyle of that clone with the fillStyle and lineStyle of this painter.
   */
  private TLcdGXYShapePainter createSubPainter() {
    // The clone brings along the current icon, font, mode, roundness and other settings, and has
    // no current painter until its container painter binds it. Re-running the two style setters
    // pushes the fill and line styles through the clone's own owned painters.
    TLcdGXYShapePainter clone = (TLcdGXYShapePainter)clone();
    clone.setFillStyle(fillStyle);
    clone.setLineStyle(lineStyle);
    return clone;
  }

  /**
   * Sets the currentEditor object so that it can edit the specified object.
   */
  private void selectEditor(Object aObject) {
    // Mirrors selectPainter, but most branches test an editable interface, so a shape that
    // implements only the read-only interface matches none of them and moves on to the later
    // branches. Ordering rules are the same: the first match wins.
    if (aObject instanceof ILcdCircleBy3Points) {
      circleBy3PointsPainter.setObject(aObject);
      setCurrentEditor(circleBy3PointsPainter);
    } else if (aObject instanceof ILcd2DEditableCircle) {
      circlePainter.setObject(aObject);
      setCurrentEditor(circlePainter);
    } else if (aObject instanceof ILin2DEditableRectangle) {
      rectanglePainter.setObject(aObject);
      setCurrentEditor(rectanglePainter);
    } else if (aObject instanceof ILcdGeoBuffer) {
      geoBufferPainter.setObject(aObject);
      setCurrentEditor(geoBufferPainter);
    }
    else if (aObject instanceof ILcd2DEditableVariableGeoBuffer) {
      variableGeoBufferPainter.setObject(aObject);
      setCurrentEditor(variableGeoBufferPainter);
    } else if (aObject instanceof TLcdLonLatBuffer ||
               aObject instanceof TLcdLonLatHeightBuffer ||
               aObject instanceof ILin2DEditableBuffer) {
      bufferPainter.setObject(aObject);
      setCurrentEditor(bufferPainter);
    } else if (aObject instanceof ILcd2DEditablePolygon || aObject instanceof ILcdEditableComplexPolygon) {
      if (roundness > 0) {
        roundedPolygonPainter.setObject(aObject);
        setCurrentEditor(roundedPolygonPainter);
      } else {
        polygonPointListPainter.setObject(aObject);
        setCurrentEditor(polygonPointListPainter);
      }
    } else if (aObject instanceof ILcd2DEditablePolyline) {
      if (roundness > 0) {
        roundedPointListPainter.setObject(aObject);
        setCurrentEditor(roundedPointListPainter);
      } else {
        pointListPainter.setObject(aObject);
        setCurrentEditor(pointListPainter);
      }
    } else if (aObject instanceof ILcd3DEditablePointList ||
               aObject instanceof ILcd2DEditablePointList) {
      editablePointListPainter.setObject(aObject);
      setCurrentEditor(editablePointListPainter);
    } else if (aObject instanceof ILcd2DEditableArcBand) {
      arcBandPainter.setObject(aObject);
      setCurrentEditor(arcBandPainter);
    } else if (ALcdShape.fromDomainObject(aObject) instanceof ILcdPoint) {
      iconPainter.setObject(aObject);
      setCurrentEditor(iconPainter);
    } else if (aObject instanceof ILcd2DEditableArc) {
      arcPainter.setObject(aObject);
      setCurrentEditor(arcPainter);
    } else if (aObject instanceof ILcd2DEditableCircularArcBy3Points) {
      circularArcPainter.setObject(aObject);
      setCurrentEditor(circularArcPainter);
    } else if (aObject instanceof ILcd2DEditableCircularArcByBulge) {
      circularArcPainter.setObject(aObject);
      setCurrentEditor(circularArcPainter);
    } else if (aObject instanceof ILcd2DEditableCircularArcByCenterPoint) {
      circularArcPainter.setObject(aObject);
      setCurrentEditor(circularArcPainter);
    } else if (aObject instanceof ILcd2DEditableText) {
      textPainter.setObject(aObject);
      setCurrentEditor(textPainter);
    } else if (aObject instanceof ILcd2DEditableBounds) {
      boundsPainter.setObject(aObject);
      setCurrentEditor(boundsPainter);
    } else if (aObject instanceof ILcd2DEditableEllipse) {
      ellipsePainter.setObject(aObject);
      setCurrentEditor(ellipsePainter);
    } else if (aObject instanceof ILcdShapeList) {
      // Any shape list gets an editor, editable or not; the nested provider is shared with the
      // painter side, so whichever selection runs first creates it and the other reuses it.
      if (shapeListPainter.getShapeGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = createSubPainter();
        shapeListPainter.setShapeGXYPainterProvider(provider);
        shapeListPainter.setShapeGXYEditorProvider(provider);
      }
      shapeListPainter.setObject(aObject);
      setCurrentEditor(shapeListPainter);
    } else if (aObject instanceof ILcdCompositeCurve) {
      if (aObject instanceof ILcdRing) {
        if (compositeRingPainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = createSubPainter();
          compositeRingPainter.setCurveGXYPainterProvider(provider);
          compositeRingPainter.setCurveGXYEditorProvider(provider);
        }
        compositeRingPainter.setObject(aObject);
        setCurrentEditor(compositeRingPainter);
      } else {
        if (compositeCurvePainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = createSubPainter();
          compositeCurvePainter.setCurveGXYPainterProvider(provider);
          compositeCurvePainter.setCurveGXYEditorProvider(provider);
        }
        compositeCurvePainter.setObject(aObject);
        setCurrentEditor(compositeCurvePainter);
      }
    } else if (aObject instanceof ILcdSurface) {
      if (surfacePainter.getRingGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = createSubPainter();
        surfacePainter.setRingGXYPainterProvider(provider);
      }
      surfacePainter.setObject(aObject);
      setCurrentEditor(surfacePainter);
    } else if (aObject instanceof ILcdShape) {
      setCurrentEditor(null);
    } else {
      // Same one-level retry on the shape behind a domain object as in selectPainter.
      ILcdShape shape = ALcdShape.fromDomainObject(aObject);
      if (shape != null) {
        selectEditor(shape);
      } else {
        setCurrentEditor(null);
      }
    }
  }

  private void setCurrentPainter(ILcdGXYPainter aPainter) {
    currentPainter = aPainter;
    // Recomputed on every change so the path methods never reach a painter that is no longer
    // current; it is null when the chosen painter cannot append paths.
    currentPathPainter = currentPainter instanceof ILcdGXYPathPainter ? (ILcdGXYPathPainter)currentPainter : null;
  }

  private void setCurrentEditor(ILcdGXYEditor aEditor) {
    currentEditor = aEditor;
  }

  /*
   * Implementations for the ILcdGXYEditor interface
   */

  /**
   * Allows the user to edit the domain object.
   */
  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // With no editor for the current object, editing reports false, meaning nothing was changed.
    return currentEditor != null && currentEditor.edit(aGraphics, aMode, aGXYContext);
  }

  /**
   * Returns the number of times the user should click before the domain object is created.
   */
  @Override
  public int getCreationClickCount() {
    // Zero clicks is reported when the current object has no editor.
    return currentEditor == null ? 0 : currentEditor.getCreationClickCount();
  }

  /**
   * Allows the editor to specifically accept a snap target.
   */
  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // False when no editor exists, so no snap target is accepted.
    return currentEditor != null && currentEditor.acceptSnapTarget(aGraphics, aGXYContext);
  }

  /*
   * Implementations for the ILcdGXYPainter interface
   */

  /**
   * Sets the object that this <code>ILcdGXYPainter</code> uses.
   */
  @Override
  public void setObject(Object aObject) {
    // selectPainter runs before selectEditor; a nested provider it creates for a container shape
    // is found non-null by selectEditor and reused, so both roles share one nested painter. The
    // object is stored last, after both selections are made.
    selectPainter(aObject);
    selectEditor(aObject);
    object = aObject;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Nothing is drawn when the current object matched no painter.
    if (currentPainter != null) {
      if (antiAliased) {
        // Assumes the graphics is a Graphics2D. The full set of hints is saved first and put back
        // after painting, so switching anti-aliasing on does not leak into later drawing on the
        // same graphics.
        Graphics2D g2d = (Graphics2D)aGraphics;
        RenderingHints hintsToRestore = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        currentPainter.paint(aGraphics, aMode, aGXYContext);
        g2d.setRenderingHints(hintsToRestore);
      } else {
        currentPainter.paint(aGraphics, aMode, aGXYContext);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // The bounds are written into aBoundsSFCT by the current painter; there is no return value.
    if (currentPainter != null) {
      currentPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
    } else {
      // With no painter, the shared TLcdNoBoundsException instance is thrown, the same signal a
      // painter gives when an object has no bounds.
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // An object with no painter is never reported as touched.
    return currentPainter != null && currentPainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // The anchor point is written into aPointSFCT by the current painter, whose anchor location
    // was fixed in the constructor.
    if (currentPainter != null) {
      currentPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Snapping is offered only when a painter exists and that painter supports it.
    return currentPainter != null && currentPainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Null means there is no snap target at the current position, which is also the answer when no
    // painter matched.
    return currentPainter == null ? null : currentPainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Null lets the view keep its own cursor.
    return currentPainter == null ? null : currentPainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  /**
   * Returns the display name of the current painter.
   * <p/>
   * <p>If the {@link #setObject(Object) attached} shape can not be painted or edited,
   * the value returned by this method will be <code>null</code>.</p>
   */
  @Override
  public String getDisplayName() {
    // The painter's name wins when both exist; the editor's name is used only for objects that got
    // an editor but no painter.
    if (currentPainter != null) {
      return currentPainter.getDisplayName();
    } else if (currentEditor != null) {
      return currentEditor.getDisplayName();
    } else {
      return null;
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners receive the events fired by the setters of this instance only; nested providers
    // fire to their own listener lists.
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    // False when no painter matched or the chosen painter does not build paths, leaving
    // aAWTPathSFCT as it was passed in.
    return currentPathPainter != null && currentPathPainter.appendAWTPath(aGXYContext, aRenderMode, aAWTPathSFCT);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    // Same rule as appendAWTPath, for a general path.
    return currentPathPainter != null && currentPathPainter.appendGeneralPath(aGXYContext, aRenderMode, aGeneralPathSFCT);
  }

  /**
   * Returns the <code>ILcdIcon</code> that is used to mark snap targets.
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Returns the <code>ILcdIcon</code> used for selected objects.
   */
  public ILcdIcon getSelectedIcon() {
    return selectedIcon;
  }

  /**
   * Returns the font rendering style of this shape painter.
   */
  public ILcdGXYPainterStyle getFontStyle() {
    return fontStyle;
  }

  /**
   * Returns the scaling mode in use.
   */
  public TLcdGXYIconPainter.ScalingMode getScalingMode() {
    return scalingMode;
  }

  /**
   * Returns the scaling used for points.
   */
  public double getRoundness() {
    // Returns the roundness last passed to setRoundness, 0 by default.
    return roundness;
  }

  /**
   * Only the rounded painters receive the value; any value above 0 selects them for polylines and
   * polygons when an object is set.
   */
  public void setRoundness(double cRoundness) {
    // The new value takes effect on the next setObject, because only selectPainter and
    // selectEditor read the field to choose between rounded and plain painters.
    roundedPolygonPainter.setRoundness(cRoundness);
    roundedPointListPainter.setRoundness(cRoundness);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)shapeListPainter.getShapeGXYPainterProvider();
      painterProvider.setRoundness(cRoundness);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeCurvePainter.getCurveGXYPainterProvider();
      painterProvider.setRoundness(cRoundness);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)compositeRingPainter.getCurveGXYPainterProvider();
      painterProvider.setRoundness(cRoundness);
    }
    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter)surfacePainter.getRingGXYPainterProvider();
      painterProvider.setRoundness(cRoundness);
    }
    double oldRoundness = roundness;
    // Compared with !=; the event fires only on a real change.
    if (cRoundness != roundness) {
      roundness = cRoundness;
      propertyChangeSupport.firePropertyChange("roundness", oldRoundness, cRoundness);
    }
  }

  public double getScale() {
    // The scale last passed to setScale, 1 after construction.
    return scale;
  }
}
