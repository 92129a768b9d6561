/*
 * Paints and edits geometric shapes on a GXY view by routing each call to one of many
 * type-specific child painters. Passing an object to setObject, getGXYPainter or getGXYEditor runs
 * an ordered chain of instanceof tests. That chain picks a child painter and, separately, a child
 * editor, and hands the object to each. Paint, bounds, snap, path and edit calls then go to that
 * selection, or return a neutral value when nothing matched. Style and mode setters push their
 * value into the relevant children and into lazily cloned instances that shape lists, composite
 * curves, rings and surfaces use for their parts, then fire a property-change event when the
 * stored value changes.
 */
package com.luciad.view.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.shape.shape2D.ILin2DEditableRectangle;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.internal.view.gxy.painter.TLinGXYRectanglePainter;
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
 * Painter and editor for the different type of shape objects, such as point, polyline, text,
 * polygon etc. This class takes responsibility of choosing the correct implementation
 * according to the type of the object given by the <code>setObject</code> method.
 * <p/>
 * By default, this is initialized in such a way that it's ready to paint. Changing this
 * will require further setters to be configured.
 * The following list contains the list of setters and their default values:
 * <ul>
 * <li>{@link #setAntiAliased(boolean) anti-aliasing}: on</li>
 * <li>{@link #setSnapIcon(ILcdIcon) snap icon}: <code>new TLcdSymbol(2, 9, Color.magenta)</code></li>
 * <li>{@link #setLineStyle(ILcdGXYPainterStyle) line style}: {@link TLcdStrokeLineStyle} with <code>color=white</code> and <code>line width=1.5</code></li>
 * <li>{@link #setFillStyle(ILcdGXYPainterStyle) fill style}: {@link TLcdGXYPainterColorStyle} with <code>fillColor=new Color(26, 179, 26, 200)</code> and <code>selectionFillColor=new Color(255, 165, 0, 200)</code></li>
 * <li>{@link #setMode(int) mode}: 2</li>
 * <li>{@link #setIcon(com.luciad.gui.ILcdIcon) default icon}: <code>new TLcdSymbol(9, 12, Color.blue)</code></li>
 * <li>{@link #setIconProvider(ILcdObjectIconProvider) icon provider}: null</li>
 * <li>{@link #setSelectedIcon(com.luciad.gui.ILcdIcon) selected icon}: <code>new TLcdSymbol(9, 12, Color.red)</code></li>
 * <li>{@link #setSelectedIconProvider(com.luciad.gui.ILcdObjectIconProvider) selected icon provider}: null</li>
 * <li>{@link #setFontStyle(ILcdGXYPainterStyle) font style}: {@link TLcdGXYPainterFontStyle} with <code>color=black</code> and <code>selectionColor=red</code></li>
 * <li>{@link #setPaintCache(boolean) cache paint}: on</li>
 * <li>{@link #setScalingMode(TLcdGXYIconPainter.ScalingMode) scaling mode}: {@link TLcdGXYIconPainter.ScalingMode#PIXEL}</li>
 * <li>{@link #setScale(double) scale}: 1.0</li>
 * <li>{@link #setRoundness(double) roundness}: 0.0</li>
 * <li>{@link com.luciad.view.gxy.painter.TLcdGXYArcPainter#setCreationMode(int) creation mode}: 5</li>
 * <li>{@link com.luciad.view.gxy.painter.TLcdGXYArcPainter#setCreationOrientation(int) creation orientation}: 2</li>
 * <li>{@link com.luciad.view.gxy.painter.TLcdGXYEllipsePainter#setCreationMode(int) ellipse creation mode}: 3</li>
 * <li>{@link com.luciad.view.gxy.painter.TLcdGXYCirclePainter#setSnapToInvisiblePoints(boolean) snap to invisible circle points}: true</li>
 * <li>{@link com.luciad.view.gxy.painter.TLcdGXYEllipsePainter#setSnapToInvisiblePoints(boolean) snap to invisible ellipse points}: true</li>
 * </ul>
 */
public class TLcdGXYShapePainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainterProvider, ILcdGXYPathPainter {

  /**
   * Default outline style with width 1.5 and colour white, built once and shared by every instance
   * that keeps the default, so all of them hand the same style object to their child painters.
   */
  private static final ILcdGXYPainterStyle DEFAULT_LINE_STYLE = TLcdStrokeLineStyle.newBuilder()
                                                                                   .lineWidth((float) 1.5)
                                                                                   .color(Color
                                                                                              .white)
                                                                                   .build();
  /**
   * Default fill for area shapes: the first colour is the normal fill and the second the selection
   * fill, as the class documentation lists them. Both use alpha 200 of 255, so what lies beneath
   * stays partly visible through the fill.
   */
  private static final ILcdGXYPainterStyle DEFAULT_FILL_STYLE = new TLcdGXYPainterColorStyle(new Color(
      26, 179, 26, 200), new Color(255, 165, 0, 200));
  /**
   * Default point icon; it is built with the same arguments as DEFAULT_SELECTED_ICON except for
   * the colour, so unselected and selected points differ only in that argument.
   */
  private static final ILcdIcon DEFAULT_POINT_ICON = new TLcdSymbol(9, 12, Color.blue);
  private static final ILcdIcon DEFAULT_SELECTED_ICON = new TLcdSymbol(9, 12, Color.red);
  /**
   * Default font style: plain SansSerif at size 10, with black as the normal colour and red as the
   * selection colour.
   */
  private static final TLcdGXYPainterFontStyle DEFAULT_FONT_STYLE = new TLcdGXYPainterFontStyle(new Font(
      "SansSerif", Font.PLAIN, 10), Color.black, Color.red);
  /**
   * Defaults for the icon painter's scaling, pushed to it by the constructor through
   * setScalingMode and setScale.
   */
  private static final TLcdGXYIconPainter.ScalingMode DEFAULT_SCALING_MODE = TLcdGXYIconPainter.ScalingMode.PIXEL;
  private static final double DEFAULT_SCALE = 1.0;

  /**
   * One child painter per shape family. Each is created together with this instance, configured
   * through the setters below, and replaced by its own copy in clone, so copies never share these
   * child objects.
   */
  private TLcdGXYCircleBy3PointsPainter circleBy3PointsPainter = new TLcdGXYCircleBy3PointsPainter();
  private TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
  private TLinGXYRectanglePainter rectanglePainter = new TLinGXYRectanglePainter();
  private TLcdGXYArcPainter arcPainter = new TLcdGXYArcPainter();
  private TLcdGXYCircularArcPainter circularArcPainter = new TLcdGXYCircularArcPainter();
  private TLcdGXYBoundsPainter boundsPainter = new TLcdGXYBoundsPainter();
  private TLcdGXYArcBandPainter arcBandPainter = new TLcdGXYArcBandPainter();
  private TLcdGXYGeoBufferPainter geoBufferPainter = new TLcdGXYGeoBufferPainter();
  /**
   * Handles polylines and other point lists. The constructor sets its mode to 4 directly, because
   * setMode does not reach it. setFillStyle also skips it, so it never receives the fill style
   * used for polygons.
   */
  private TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter();
  /**
   * Used instead of pointListPainter whenever roundness is above 0 at selection time.
   */
  private TLcdGXYRoundedPointListPainter roundedPointListPainter = new TLcdGXYRoundedPointListPainter();
  /**
   * A second point-list painter kept apart from pointListPainter, so polygons can receive the fill
   * style and the shared mode while polylines keep their own settings.
   */
  private TLcdGXYPointListPainter polygonPainter = new TLcdGXYPointListPainter();
  /**
   * Used instead of polygonPainter whenever roundness is above 0 at selection time.
   */
  private TLcdGXYRoundedPointListPainter roundedPolygonPainter = new TLcdGXYRoundedPointListPainter();
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private TLcdGXYTextPainter textPainter = new TLcdGXYTextPainter();
  private TLcdGXYEllipsePainter ellipsePainter = new TLcdGXYEllipsePainter();
  /**
   * The composite, ring, shape-list and surface painters draw their parts through a nested
   * provider. selectPainter or selectEditor fills that provider lazily with a clone of this
   * instance the first time such a shape arrives, and the setters then keep it in step.
   */
  private TLcdGXYCompositeCurvePainter compositeCurvePainter = new TLcdGXYCompositeCurvePainter();
  private TLcdGXYCompositeRingPainter compositeRingPainter = new TLcdGXYCompositeRingPainter();
  private TLcdGXYShapeListPainter shapeListPainter = new TLcdGXYShapeListPainter();
  private TLcdGXYSurfacePainter surfacePainter = new TLcdGXYSurfacePainter();
  /**
   * Same class as geoBufferPainter but a separate instance, so variable buffers keep their own
   * object and state apart from fixed geo buffers.
   */
  private TLcdGXYGeoBufferPainter variableGeoBufferPainter = new TLcdGXYGeoBufferPainter();
  private TLcdGXYBufferPainter bufferPainter = new TLcdGXYBufferPainter();
  /**
   * Passed to applyMode, so it is an ALcdGXYAreaPainter. It handles ILcdCurve objects that are not
   * composite curves.
   */
  private CurvePainter curvePainter = new CurvePainter();
  /**
   * Child painter chosen by the last selectPainter call, or null when the object matched no
   * branch. Every ILcdGXYPainter method of this class delegates to it.
   */
  private ILcdGXYPainter painter;
  /**
   * Same object as painter when that painter implements ILcdGXYPathPainter, otherwise null.
   * setPainter keeps it in step, so the path methods need no type test per call.
   */
  private ILcdGXYPathPainter pathPainter;
  /**
   * Chosen separately by selectEditor, which mostly tests editable interfaces. It can therefore be
   * null while painter is set, for example for an ILcdPolygon that is not an
   * ILcd2DEditablePolygon.
   */
  private ILcdGXYEditor editor;
  /**
   * These fields hold the last value passed to each setter. The getters return them, and the
   * setters compare against them to decide whether to fire an event.
   */
  private ILcdIcon snapIcon;
  private ILcdGXYPainterStyle lineStyle;
  private ILcdGXYPainterStyle fillStyle;
  private ILcdGXYPainterStyle fontStyle;
  private ILcdObjectIconProvider iconProvider;
  private ILcdIcon icon;
  private ILcdObjectIconProvider selectedIconProvider;
  private ILcdIcon selectedIcon;
  private boolean fPaintCache;
  private int mode;
  private boolean antiAliased;
  private TLcdGXYIconPainter.ScalingMode scalingMode;
  private double scale;
  /**
   * Initialised here rather than through setRoundness, so the constructor fires no roundness
   * event. Any value above 0 makes selection pick the rounded point-list painters, while 0 or a
   * negative value picks the plain ones.
   */
  private double roundness = 0.0;
  /**
   * Event source for every setter of this instance. clone gives the copy a fresh one, so listeners
   * of the original hear nothing about changes made to a copy.
   */
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Creates a new <code>TLcdGXYShapePainter</code> initialized with default values.
   */
  public TLcdGXYShapePainter() {
    // Point lists get mode 4 here because the setMode call below only reaches area painters.
    // Polylines therefore keep this value while polygons take the shared mode.
    pointListPainter.setMode(4);
    roundedPointListPainter.setMode(4);
    // The setters run after all child painter fields are initialised, since each one writes into
    // those children. No nested provider exists yet, so nothing reaches nested instances. No
    // listener can be registered yet, so the events fired here reach nobody.
    setSnapIcon(new TLcdSymbol(2, 9, Color.magenta));
    setLineStyle(DEFAULT_LINE_STYLE);
    setFillStyle(DEFAULT_FILL_STYLE);
    setMode(2);
    setIcon(DEFAULT_POINT_ICON);
    // iconProvider is already null, so no event fires. The call still writes null into the icon
    // painter explicitly.
    setIconProvider(null);
    setSelectedIcon(DEFAULT_SELECTED_ICON);
    setSelectedIconProvider(null);
    setFontStyle(DEFAULT_FONT_STYLE);
    setPaintCache(true);
    setAntiAliased(true);
    setScalingMode(DEFAULT_SCALING_MODE);
    setScale(DEFAULT_SCALE);

    // These creation settings go only to the top-level arc and ellipse painters. No setter of this
    // class changes them afterwards.
    arcPainter.setCreationMode(5);
    arcPainter.setCreationOrientation(2);

    ellipsePainter.setCreationMode(3);
    // Lets snapping use circle and ellipse points even when they are not drawn, as the defaults
    // list states.
    circlePainter.setSnapToInvisiblePoints(true);
    ellipsePainter.setSnapToInvisiblePoints(true);
  }

  /**
   * Only stores the flag. paint reads it on every call, so a change takes effect at the next
   * repaint without touching any child painter. An event fires only when the value actually
   * changes.
   */
  public void setAntiAliased(boolean aAntiAliased) {
    boolean oldAntiAliased = antiAliased;
    if (aAntiAliased != antiAliased) {
      antiAliased = aAntiAliased;
      fPropertyChangeSupport.firePropertyChange("antiAliased", oldAntiAliased, aAntiAliased);
    }
  }

  /**
   * Reflects only this instance's flag; nested provider clones carry their own copy, which
   * setAntiAliased does not update.
   */
  public boolean isAntiAliased() {
    return antiAliased;
  }

  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Writes the icon into each snapping child painter, then into the nested providers, and only
   * afterwards records it and fires the event. Children are updated even when the icon equals the
   * current one, so calling it again re-applies the icon to all of them.
   */
  public void setSnapIcon(ILcdIcon aSnapIcon) {
    circleBy3PointsPainter.setSnapIcon(aSnapIcon);
    rectanglePainter.setSnapIcon(aSnapIcon);
    arcBandPainter.setSnapIcon(aSnapIcon);
    arcPainter.setSnapIcon(aSnapIcon);
    circularArcPainter.setSnapIcon(aSnapIcon);
    boundsPainter.setSnapIcon(aSnapIcon);
    geoBufferPainter.setSnapIcon(aSnapIcon);
    variableGeoBufferPainter.setSnapIcon(aSnapIcon);
    bufferPainter.setSnapIcon(aSnapIcon);
    circlePainter.setSnapIcon(aSnapIcon);
    ellipsePainter.setSnapIcon(aSnapIcon);
    iconPainter.setSnapIcon(aSnapIcon);
    pointListPainter.setSnapIcon(aSnapIcon);
    roundedPointListPainter.setSnapIcon(aSnapIcon);
    polygonPainter.setSnapIcon(aSnapIcon);
    roundedPolygonPainter.setSnapIcon(aSnapIcon);
    textPainter.setSnapIcon(aSnapIcon);

    // A nested provider exists only after a shape list, composite curve, ring or surface has been
    // selected. The cast relies on it being the TLcdGXYShapePainter clone made during selection;
    // any other provider type makes the cast throw ClassCastException. The nested call recurses,
    // so deeper nesting levels are updated too.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setSnapIcon(aSnapIcon);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setSnapIcon(aSnapIcon);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setSnapIcon(aSnapIcon);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setSnapIcon(aSnapIcon);
    }

    // The old value is captured first so the event carries both values. The comparison is by
    // reference, so an equal but distinct icon object still counts as a change.
    ILcdIcon oldSnapIcon = snapIcon;
    if (aSnapIcon != snapIcon) {
      snapIcon = aSnapIcon;
      fPropertyChangeSupport.firePropertyChange("snapIcon", oldSnapIcon, aSnapIcon);
    }
  }

  /**
   * Returns the style last given to setLineStyle, which every outline-drawing child also holds.
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  /**
   * Reaches every outline-drawing child, including the composite curve, composite ring, surface
   * and plain curve painters. The icon and text painters do not receive it.
   */
  public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
    circleBy3PointsPainter.setLineStyle(aLineStyle);
    rectanglePainter.setLineStyle(aLineStyle);
    arcBandPainter.setLineStyle(aLineStyle);
    arcPainter.setLineStyle(aLineStyle);
    circularArcPainter.setLineStyle(aLineStyle);
    boundsPainter.setLineStyle(aLineStyle);
    geoBufferPainter.setLineStyle(aLineStyle);
    variableGeoBufferPainter.setLineStyle(aLineStyle);
    bufferPainter.setLineStyle(aLineStyle);
    circlePainter.setLineStyle(aLineStyle);
    ellipsePainter.setLineStyle(aLineStyle);
    pointListPainter.setLineStyle(aLineStyle);
    roundedPointListPainter.setLineStyle(aLineStyle);
    polygonPainter.setLineStyle(aLineStyle);
    roundedPolygonPainter.setLineStyle(aLineStyle);
    compositeCurvePainter.setLineStyle(aLineStyle);
    compositeRingPainter.setLineStyle(aLineStyle);
    surfacePainter.setLineStyle(aLineStyle);
    curvePainter.setLineStyle(aLineStyle);

    // Same nested propagation as in setSnapIcon, so shapes inside lists, composite curves, rings
    // and surfaces take the new outline at their next paint.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setLineStyle(aLineStyle);
    }

    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setLineStyle(aLineStyle);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setLineStyle(aLineStyle);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setLineStyle(aLineStyle);
    }
    ILcdGXYPainterStyle oldLineStyle = lineStyle;
    if (aLineStyle != lineStyle) {
      lineStyle = aLineStyle;
      fPropertyChangeSupport.firePropertyChange("lineStyle", oldLineStyle, aLineStyle);
    }
  }

  public ILcdGXYPainterStyle getFillStyle() {
    return fillStyle;
  }

  /**
   * Only the area-producing children receive the fill. Plain point lists, arcs, circular arcs,
   * text and icons do not. Nested propagation covers the shape-list, composite-ring and surface
   * providers.
   */
  public void setFillStyle(ILcdGXYPainterStyle aFillStyle) {
    arcBandPainter.setFillStyle(aFillStyle);
    boundsPainter.setFillStyle(aFillStyle);
    geoBufferPainter.setFillStyle(aFillStyle);
    variableGeoBufferPainter.setFillStyle(aFillStyle);
    bufferPainter.setFillStyle(aFillStyle);
    circlePainter.setFillStyle(aFillStyle);
    rectanglePainter.setFillStyle(aFillStyle);
    circleBy3PointsPainter.setFillStyle(aFillStyle);
    ellipsePainter.setFillStyle(aFillStyle);
    polygonPainter.setFillStyle(aFillStyle);
    roundedPolygonPainter.setFillStyle(aFillStyle);
    compositeRingPainter.setFillStyle(aFillStyle);
    surfacePainter.setFillStyle(aFillStyle);
    curvePainter.setFillStyle(aFillStyle);

    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setFillStyle(aFillStyle);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setFillStyle(aFillStyle);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setFillStyle(aFillStyle);
    }
    ILcdGXYPainterStyle oldFillStyle = fillStyle;
    if (aFillStyle != fillStyle) {
      fillStyle = aFillStyle;
      fPropertyChangeSupport.firePropertyChange("fillStyle", oldFillStyle, aFillStyle);
    }
  }

  /**
   * Returns the value that selectPainter and selectEditor compare against 0 to choose between
   * plain and rounded point-list painters.
   */
  public double getRoundness() {
    return roundness;
  }

  /**
   * Only the rounded painters receive the value. The choice between plain and rounded painters
   * happens in selectPainter and selectEditor, so the switch takes effect at the next setObject.
   * Example: with roundness 0.0 a polygon goes to polygonPainter; after setRoundness(0.3) and a
   * new setObject, it goes to roundedPolygonPainter.
   */
  public void setRoundness(double aRoundness) {
    roundedPolygonPainter.setRoundness(aRoundness);
    roundedPointListPainter.setRoundness(aRoundness);
    // Nested providers get the value too, so their own selection switches to rounded painters for
    // polygons and polylines inside lists and composite shapes.
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setRoundness(aRoundness);
    }
    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setRoundness(aRoundness);
    }

    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setRoundness(aRoundness);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setRoundness(aRoundness);
    }

    // The field is written last, after all children and providers hold the new value. The event
    // therefore fires once the whole tree is consistent.
    double oldRoundness = roundness;
    if (aRoundness != roundness) {
      roundness = aRoundness;
      fPropertyChangeSupport
          .firePropertyChange("roundness", oldRoundness, aRoundness);
    }
  }

  public ILcdObjectIconProvider getIconProvider() {
    return iconProvider;
  }

  /**
   * Among the leaf children only the icon painter, which draws ILcdPoint objects, takes an icon
   * provider. Nested providers receive it as well, so points inside lists and composite shapes
   * resolve their icons the same way.
   */
  public void setIconProvider(ILcdObjectIconProvider aIconProvider) {
    iconPainter.setIconProvider(aIconProvider);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setIconProvider(aIconProvider);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setIconProvider(aIconProvider);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setIconProvider(aIconProvider);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setIconProvider(aIconProvider);
    }
    ILcdObjectIconProvider oldIconProvider = iconProvider;
    if (aIconProvider != iconProvider) {
      iconProvider = aIconProvider;
      fPropertyChangeSupport.firePropertyChange("iconProvider", oldIconProvider, aIconProvider);
    }
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Sets the fixed icon on the icon painter and on every nested provider. Like the other setters,
   * children are updated before the stored value is compared.
   */
  public void setIcon(ILcdIcon aIcon) {
    iconPainter.setIcon(aIcon);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setIcon(aIcon);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setIcon(aIcon);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setIcon(aIcon);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setIcon(aIcon);
    }
    ILcdIcon oldIcon = icon;
    if (aIcon != icon) {
      icon = aIcon;
      fPropertyChangeSupport.firePropertyChange("icon", oldIcon, aIcon);
    }
  }

  public ILcdObjectIconProvider getSelectedIconProvider() {
    return selectedIconProvider;
  }

  /**
   * The icon painter receives this value through setSelectionIconProvider, so only selected points
   * are affected.
   */
  public void setSelectedIconProvider(ILcdObjectIconProvider aIconProvider) {
    iconPainter.setSelectionIconProvider(aIconProvider);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setSelectedIconProvider(aIconProvider);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setSelectedIconProvider(aIconProvider);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setSelectedIconProvider(aIconProvider);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setSelectedIconProvider(aIconProvider);
    }
    ILcdObjectIconProvider oldIconProvider = selectedIconProvider;
    if (aIconProvider != selectedIconProvider) {
      selectedIconProvider = aIconProvider;
      fPropertyChangeSupport
          .firePropertyChange("selectedIconProvider", oldIconProvider, aIconProvider);
    }
  }

  public ILcdIcon getSelectedIcon() {
    return selectedIcon;
  }

  /**
   * Passed to the icon painter as its selection icon and pushed to the nested providers, mirroring
   * setIcon for the selected state.
   */
  public void setSelectedIcon(ILcdIcon aIcon) {
    iconPainter.setSelectionIcon(aIcon);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setSelectedIcon(aIcon);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setSelectedIcon(aIcon);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setSelectedIcon(aIcon);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setSelectedIcon(aIcon);
    }

    ILcdIcon oldIcon = selectedIcon;
    if (aIcon != selectedIcon) {
      selectedIcon = aIcon;
      fPropertyChangeSupport.firePropertyChange("selectedIcon", oldIcon, aIcon);
    }
  }

  public ILcdGXYPainterStyle getFontStyle() {
    return fontStyle;
  }

  /**
   * textPainter draws ILcdText objects and is the only leaf child that receives the font style.
   * Nested providers get it so text inside lists and composite shapes matches.
   */
  public void setFontStyle(ILcdGXYPainterStyle aFontStyle) {
    textPainter.setFontStyle(aFontStyle);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setFontStyle(aFontStyle);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setFontStyle(aFontStyle);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setFontStyle(aFontStyle);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setFontStyle(aFontStyle);
    }

    ILcdGXYPainterStyle oldFontStyle = fontStyle;
    if (aFontStyle != fontStyle) {
      fontStyle = aFontStyle;
      fPropertyChangeSupport.firePropertyChange("fontStyle", oldFontStyle, aFontStyle);
    }
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Sets the caching flag on most leaf children and on the composite-ring, surface and curve
   * painters, then on the nested providers. The stored flag and the event follow only after all of
   * that.
   */
  public void setPaintCache(boolean aPaintCache) {
    circleBy3PointsPainter.setPaintCache(aPaintCache);
    circlePainter.setPaintCache(aPaintCache);
    rectanglePainter.setPaintCache(aPaintCache);
    arcPainter.setPaintCache(aPaintCache);
    circularArcPainter.setPaintCache(aPaintCache);
    arcBandPainter.setPaintCache(aPaintCache);
    geoBufferPainter.setPaintCache(aPaintCache);
    variableGeoBufferPainter.setPaintCache(aPaintCache);
    pointListPainter.setPaintCache(aPaintCache);
    roundedPointListPainter.setPaintCache(aPaintCache);
    polygonPainter.setPaintCache(aPaintCache);
    roundedPolygonPainter.setPaintCache(aPaintCache);
    ellipsePainter.setPaintCache(aPaintCache);
    iconPainter.setPaintCache(aPaintCache);
    boundsPainter.setPaintCache(aPaintCache);
    compositeRingPainter.setPaintCache(aPaintCache);
    surfacePainter.setPaintCache(aPaintCache);
    curvePainter.setPaintCache(aPaintCache);

    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setPaintCache(aPaintCache);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setPaintCache(aPaintCache);
    }

    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setPaintCache(aPaintCache);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setPaintCache(aPaintCache);
    }

    boolean oldPaintCache = fPaintCache;
    if (aPaintCache != fPaintCache) {
      fPaintCache = aPaintCache;
      fPropertyChangeSupport.firePropertyChange("paintCache", oldPaintCache, aPaintCache);
    }
  }

  /**
   * Returns the last value given to setMode. Point-list children can hold a different mode, such
   * as the 4 set in the constructor.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Applies the value through applyMode to each area-type child and recursively to the nested
   * providers. Point lists, arcs, circular arcs, icons, text, the shape-list painter and the
   * composite-curve painter keep their own modes.
   */
  public void setMode(int aMode) {
    applyMode(circleBy3PointsPainter, aMode);
    applyMode(circlePainter, aMode);
    applyMode(rectanglePainter, aMode);
    applyMode(boundsPainter, aMode);
    applyMode(arcBandPainter, aMode);
    applyMode(geoBufferPainter, aMode);
    applyMode(polygonPainter, aMode);
    applyMode(roundedPolygonPainter, aMode);
    applyMode(ellipsePainter, aMode);
    applyMode(compositeRingPainter, aMode);
    applyMode(surfacePainter, aMode);
    applyMode(variableGeoBufferPainter, aMode);
    applyMode(bufferPainter, aMode);
    applyMode(curvePainter, aMode);

    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setMode(aMode);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setMode(aMode);
    }

    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setMode(aMode);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setMode(aMode);
    }

    int oldMode = mode;
    if (aMode != mode) {
      mode = aMode;

      fPropertyChangeSupport.firePropertyChange("mode", oldMode, aMode);

    }
  }

  /**
   * Uses one value for the normal, selection and edit modes. For example, setMode(2) leaves mode,
   * selectionMode and editMode all at 2, so the three states share one setting.
   */
  private void applyMode(ALcdGXYAreaPainter aAreaPainter, int aMode) {
    aAreaPainter.setMode(aMode);
    aAreaPainter.setSelectionMode(aMode);
    aAreaPainter.setEditMode(aMode);
  }

  /**
   * Only the icon painter scales icons, so it and the nested providers are the only receivers.
   */
  public void setScalingMode(TLcdGXYIconPainter.ScalingMode aScalingMode) {
    iconPainter.setScalingMode(aScalingMode);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setScalingMode(aScalingMode);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setScalingMode(aScalingMode);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setScalingMode(aScalingMode);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setScalingMode(aScalingMode);
    }

    TLcdGXYIconPainter.ScalingMode oldMode = scalingMode;
    if (aScalingMode != scalingMode) {
      scalingMode = aScalingMode;
      fPropertyChangeSupport.firePropertyChange("scalingMode", oldMode, aScalingMode);
    }
  }

  public TLcdGXYIconPainter.ScalingMode getScalingMode() {
    return scalingMode;
  }

  /**
   * Passed to the icon painter together with the scaling mode set above. How the factor is applied
   * depends on that mode; the default factor is 1.0.
   */
  public void setScale(double aScale) {
    iconPainter.setScale(aScale);
    if (shapeListPainter.getShapeGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) shapeListPainter
          .getShapeGXYPainterProvider();
      painterProvider.setScale(aScale);
    }
    if (compositeCurvePainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeCurvePainter
          .getCurveGXYPainterProvider();
      painterProvider.setScale(aScale);
    }

    if (compositeRingPainter.getCurveGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) compositeRingPainter
          .getCurveGXYPainterProvider();
      painterProvider.setScale(aScale);
    }

    if (surfacePainter.getRingGXYPainterProvider() != null) {
      TLcdGXYShapePainter painterProvider = (TLcdGXYShapePainter) surfacePainter
          .getRingGXYPainterProvider();
      painterProvider.setScale(aScale);
    }
    double oldScale = scale;
    if (aScale != scale) {
      scale = aScale;
      fPropertyChangeSupport.firePropertyChange("scale", oldScale, aScale);
    }
  }

  public double getScale() {
    return scale;
  }

  /**
   * Object.clone copies every field by reference. Each child painter is therefore cloned by hand,
   * giving the copy its own instances. Styles, icons and icon providers remain shared references
   * between the original and the copy.
   */
  @Override
  public Object clone() {
    try {
      TLcdGXYShapePainter clone = (TLcdGXYShapePainter) super.clone();
      clone.arcBandPainter = (TLcdGXYArcBandPainter) arcBandPainter.clone();
      clone.arcPainter = (TLcdGXYArcPainter) arcPainter.clone();
      clone.boundsPainter = (TLcdGXYBoundsPainter) boundsPainter.clone();
      clone.circleBy3PointsPainter = (TLcdGXYCircleBy3PointsPainter) circleBy3PointsPainter.clone();
      clone.circlePainter = (TLcdGXYCirclePainter) circlePainter.clone();
      clone.rectanglePainter = (TLinGXYRectanglePainter) rectanglePainter.clone();
      clone.circularArcPainter = (TLcdGXYCircularArcPainter) circularArcPainter.clone();
      clone.compositeCurvePainter = (TLcdGXYCompositeCurvePainter) compositeCurvePainter.clone();
      clone.compositeRingPainter = (TLcdGXYCompositeRingPainter) compositeRingPainter.clone();
      clone.shapeListPainter = (TLcdGXYShapeListPainter) shapeListPainter.clone();
      clone.ellipsePainter = (TLcdGXYEllipsePainter) ellipsePainter.clone();
      clone.geoBufferPainter = (TLcdGXYGeoBufferPainter) geoBufferPainter.clone();
      clone.variableGeoBufferPainter = (TLcdGXYGeoBufferPainter) variableGeoBufferPainter.clone();
      clone.bufferPainter = (TLcdGXYBufferPainter) bufferPainter.clone();
      clone.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
      clone.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
      clone.roundedPointListPainter = (TLcdGXYRoundedPointListPainter) roundedPointListPainter.clone();
      clone.polygonPainter = (TLcdGXYPointListPainter) polygonPainter.clone();
      clone.roundedPolygonPainter = (TLcdGXYRoundedPointListPainter) roundedPolygonPainter.clone();
      clone.surfacePainter = (TLcdGXYSurfacePainter) surfacePainter.clone();
      clone.textPainter = (TLcdGXYTextPainter) textPainter.clone();
      // curvePainter is cloned like the others so the copy's plain curves keep separate child
      // state.
      clone.curvePainter = (CurvePainter) curvePainter.clone();

      // The copy starts with no selection. Its painter and editor methods return neutral values
      // until setObject or a provider method hands it an object.
      clone.painter = null;
      clone.pathPainter = null;
      clone.editor = null;
      // A fresh event source bound to the copy, so the original's listeners are not carried over.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);

      return clone;
    } catch (CloneNotSupportedException exception) {
      // Reached only if cloning is refused. It is rethrown as an Error because callers of clone
      // expect no checked exception.
      throw new InternalError("Could not clone " + this);
    }
  }

  /*
   * ILcdGXYPainterProvider Implementation
   */

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Re-selects the children for aObject and returns this same instance for every object. The
    // painter handed out is therefore valid for aObject only until the next call, and two objects
    // used at once need separate instances, for example from clone.
    selectPainter(aObject);
    selectEditor(aObject);
    return this;
  }

  /*
  * ILcdGXYEditorProvider Implementation
  */

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    // Also selects the painter, not just the editor, so getObject, getDisplayName and the painting
    // methods agree with the editor about the current object.
    selectPainter(aObject);
    selectEditor(aObject);
    return this;
  }

  /**
   * Selects the painter that should paint the object given by <code>setObject</code>. Calling
   * this method will also set the selected painter and set the current <code>aObject</code> as
   * its object.
   */
  private void selectPainter(Object aObject) {
    // Tests run top to bottom and the first match wins, so an object implementing several of these
    // interfaces goes to the earliest branch. For example, an object that is both an
    // ILcdCircleBy3Points and an ILcdCircle goes to circleBy3PointsPainter. One that is both an
    // ILcdPolygon and an ILcdPolyline goes to the polygon branch.
    if (aObject instanceof ILcdCircleBy3Points) {
      circleBy3PointsPainter.setObject(aObject);
      setPainter(circleBy3PointsPainter);
    } else if (aObject instanceof ILcdCircle) {
      circlePainter.setObject(aObject);
      setPainter(circlePainter);
    } else if (aObject instanceof ILinRectangle) {
      rectanglePainter.setObject(aObject);
      setPainter(rectanglePainter);
    } else if (aObject instanceof ILcdGeoBuffer) {
      geoBufferPainter.setObject(aObject);
      setPainter(geoBufferPainter);
    } else if (aObject instanceof TLcdLonLatBuffer || aObject instanceof TLcdLonLatHeightBuffer) {
      bufferPainter.setObject(aObject);
      setPainter(bufferPainter);
    } else if (aObject instanceof ILcdVariableGeoBuffer) {
      variableGeoBufferPainter.setObject(aObject);
      setPainter(variableGeoBufferPainter);
    } else if (aObject instanceof ILcdPolygon || aObject instanceof ILcdComplexPolygon) {
      // roundness is read only here and in selectEditor. Changing it does not move an already
      // selected object to another painter until the next selection.
      if (roundness > 0) {
        roundedPolygonPainter.setObject(aObject);
        setPainter(roundedPolygonPainter);
      } else {
        polygonPainter.setObject(aObject);
        setPainter(polygonPainter);
      }
    } else if (aObject instanceof ILcd3DEditablePointList || aObject instanceof ILcd2DEditablePointList ||
               aObject instanceof ILcdPolyline) {
      if (roundness > 0) {
        roundedPointListPainter.setObject(aObject);
        setPainter(roundedPointListPainter);
      } else {
        pointListPainter.setObject(aObject);
        setPainter(pointListPainter);
      }
    } else if (aObject instanceof ILcdArcBand) {
      arcBandPainter.setObject(aObject);
      setPainter(arcBandPainter);
    } else if (aObject instanceof ILcdArc) {
      arcPainter.setObject(aObject);
      setPainter(arcPainter);
    } else if (aObject instanceof ILcdPoint) {
      iconPainter.setObject(aObject);
      setPainter(iconPainter);
    } else if (aObject instanceof ILcdCircularArcBy3Points) {
      circularArcPainter.setObject(aObject);
      setPainter(circularArcPainter);
    } else if (aObject instanceof ILcdCircularArcByBulge) {
      circularArcPainter.setObject(aObject);
      setPainter(circularArcPainter);
    } else if (aObject instanceof ILcdCircularArcByCenterPoint) {
      circularArcPainter.setObject(aObject);
      setPainter(circularArcPainter);
    } else if (aObject instanceof ILcdText) {
      textPainter.setObject(aObject);
      setPainter(textPainter);
    } else if (aObject instanceof ILcdBounds) {
      boundsPainter.setObject(aObject);
      setPainter(boundsPainter);
    } else if (aObject instanceof ILcdEllipse) {
      ellipsePainter.setObject(aObject);
      setPainter(ellipsePainter);
    } else if (aObject instanceof ILcdShapeList) {
      // The first shape list creates a clone of this instance, carrying the current styles, as the
      // provider for its elements. Later lists reuse it, and the setters keep it updated. The
      // clone has its own selection, so painting the elements does not disturb this instance's
      // painter field.
      if (shapeListPainter.getShapeGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
        shapeListPainter.setShapeGXYPainterProvider(provider);
        shapeListPainter.setShapeGXYEditorProvider(provider);
      }
      shapeListPainter.setObject(aObject);
      setPainter(shapeListPainter);
    } else if (aObject instanceof ILcdCompositeCurve) {
      // Rings are only tested inside the composite-curve branch. An ILcdRing that is not an
      // ILcdCompositeCurve therefore never reaches compositeRingPainter.
      if (aObject instanceof ILcdRing) {
        if (compositeRingPainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
          compositeRingPainter.setCurveGXYPainterProvider(provider);
          compositeRingPainter.setCurveGXYEditorProvider(provider);
        }
        compositeRingPainter.setObject(aObject);
        setPainter(compositeRingPainter);

      } else {
        if (compositeCurvePainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
          compositeCurvePainter.setCurveGXYPainterProvider(provider);
          compositeCurvePainter.setCurveGXYEditorProvider(provider);
        }
        compositeCurvePainter.setObject(aObject);
        setPainter(compositeCurvePainter);

      }
    } else if (aObject instanceof ILcdCurve) {
      curvePainter.setObject(aObject);
      setPainter(curvePainter);
    } else if (aObject instanceof ILcdSurface) {
      // Only a ring painter provider is set for surfaces; no editor provider is given to
      // surfacePainter here.
      if (surfacePainter.getRingGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
        surfacePainter.setRingGXYPainterProvider(provider);
      }
      surfacePainter.setObject(aObject);
      setPainter(surfacePainter);
    } else {
      // No match clears the painter. paint then draws nothing, isTouched returns false, and the
      // bounds and anchor methods throw TLcdNoBoundsException.
      setPainter(null);
    }
  }

  /**
   * Selects the editor that should edit the object given by <code>setObject</code>. Calling
   * this method will also set the selected editor and set the current <code>aObject</code> as
   * its object.
   */
  private void selectEditor(Object aObject) {
    // Mirrors selectPainter but mostly tests editable interfaces, so a shape matched only by a
    // read interface gets a painter and no editor. The order differs in places: ILcdPoint comes
    // before ILcd2DEditableArc, and the variable buffer before TLcdLonLatBuffer. ILcdCurve has no
    // branch, so plain curves are painted but not edited.
    if (aObject instanceof ILcdCircleBy3Points) {
      circleBy3PointsPainter.setObject(aObject);
      setEditor(circleBy3PointsPainter);
    } else if (aObject instanceof ILcd2DEditableCircle) {
      circlePainter.setObject(aObject);
      setEditor(circlePainter);
    } else if (aObject instanceof ILin2DEditableRectangle) {
      rectanglePainter.setObject(aObject);
      setEditor(rectanglePainter);
    } else if (aObject instanceof ILcdGeoBuffer) {
      geoBufferPainter.setObject(aObject);
      setEditor(geoBufferPainter);
    } else if (aObject instanceof ILcd2DEditableVariableGeoBuffer) {
      variableGeoBufferPainter.setObject(aObject);
      setEditor(variableGeoBufferPainter);
    } else if (aObject instanceof TLcdLonLatBuffer || aObject instanceof TLcdLonLatHeightBuffer) {
      bufferPainter.setObject(aObject);
      setEditor(bufferPainter);
    } else if (aObject instanceof ILcd2DEditablePolygon || aObject instanceof ILcdEditableComplexPolygon) {
      if (roundness > 0) {
        roundedPolygonPainter.setObject(aObject);
        setEditor(roundedPolygonPainter);
      } else {
        polygonPainter.setObject(aObject);
        setEditor(polygonPainter);
      }
    } else if (aObject instanceof ILcd2DEditablePolyline || aObject instanceof ILcd3DEditablePointList) {
      if (roundness > 0) {
        roundedPointListPainter.setObject(aObject);
        setEditor(roundedPointListPainter);
      } else {
        pointListPainter.setObject(aObject);
        setEditor(pointListPainter);
      }
    } else if (aObject instanceof ILcd2DEditableArcBand) {
      arcBandPainter.setObject(aObject);
      setEditor(arcBandPainter);
    } else if (aObject instanceof ILcdPoint) {
      iconPainter.setObject(aObject);
      setEditor(iconPainter);
    } else if (aObject instanceof ILcd2DEditableArc) {
      arcPainter.setObject(aObject);
      setEditor(arcPainter);
    } else if (aObject instanceof ILcd2DEditableCircularArcBy3Points) {
      circularArcPainter.setObject(aObject);
      setEditor(circularArcPainter);
    } else if (aObject instanceof ILcd2DEditableCircularArcByBulge) {
      circularArcPainter.setObject(aObject);
      setEditor(circularArcPainter);
    } else if (aObject instanceof ILcd2DEditableCircularArcByCenterPoint) {
      circularArcPainter.setObject(aObject);
      setEditor(circularArcPainter);
    } else if (aObject instanceof ILcd2DEditableText) {
      textPainter.setObject(aObject);
      setEditor(textPainter);
    } else if (aObject instanceof ILcd2DEditableBounds) {
      boundsPainter.setObject(aObject);
      setEditor(boundsPainter);
    } else if (aObject instanceof ILcd2DEditableEllipse) {
      ellipsePainter.setObject(aObject);
      setEditor(ellipsePainter);
    } else if (aObject instanceof ILcdShapeList) {
      if (shapeListPainter.getShapeGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
        shapeListPainter.setShapeGXYPainterProvider(provider);
        shapeListPainter.setShapeGXYEditorProvider(provider);
      }
      shapeListPainter.setObject(aObject);
      setEditor(shapeListPainter);
    } else if (aObject instanceof ILcdCompositeCurve) {

      // Same ring-before-composite-curve split as in selectPainter. Whichever method runs first
      // creates the shared provider clone, and the other reuses it.
      if (aObject instanceof ILcdRing) {
        if (compositeRingPainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
          compositeRingPainter.setCurveGXYPainterProvider(provider);
          compositeRingPainter.setCurveGXYEditorProvider(provider);
        }
        compositeRingPainter.setObject(aObject);
        setEditor(compositeRingPainter);
      } else {
        if (compositeCurvePainter.getCurveGXYPainterProvider() == null) {
          TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
          compositeCurvePainter.setCurveGXYPainterProvider(provider);
          compositeCurvePainter.setCurveGXYEditorProvider(provider);
        }
        compositeCurvePainter.setObject(aObject);
        setEditor(compositeCurvePainter);
      }
    } else if (aObject instanceof ILcdSurface) {
      // The provider check is shared with selectPainter, so a surface seen by either method
      // creates its ring provider only once.
      if (surfacePainter.getRingGXYPainterProvider() == null) {
        TLcdGXYShapePainter provider = (TLcdGXYShapePainter) clone();
        surfacePainter.setRingGXYPainterProvider(provider);
      }
      surfacePainter.setObject(aObject);
      setEditor(surfacePainter);
    } else {
      // Without an editor, edit and acceptSnapTarget return false and getCreationClickCount
      // returns 0.
      setEditor(null);
    }
  }

  /**
   * Keeps pathPainter in step with painter, so the two path methods never call a stale child.
   */
  private void setPainter(ILcdGXYPainter aPainter) {
    painter = aPainter;
    pathPainter = painter instanceof ILcdGXYPathPainter ? (ILcdGXYPathPainter) painter : null;
  }

  private void setEditor(ILcdGXYEditor aEditor) {
    editor = aEditor;
  }

  /*
   * ILcdGXYEditor Implementation
   */

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Returns false when no editor was selected; otherwise returns the child editor's own result.
    return editor != null && editor.edit(aGraphics, aMode, aGXYContext);
  }

  @Override
  public int getCreationClickCount() {
    // A count of 0 when nothing is editable, rather than a failure.
    return editor == null ? 0 : editor.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return editor != null && editor.acceptSnapTarget(aGraphics, aGXYContext);
  }

  /*
   * ILcdGXYPainter and ILcdGXYEditor Implementation
   */

  /**
   * Sets the object for the painters and editors used by this
   * <code>TLcdGXYShapePainter</code>.
   */
  @Override
  public void setObject(Object aObject) {
    // The painter is selected before the editor. Both can be the same child instance, which then
    // receives setObject twice with the same object.
    selectPainter(aObject);
    selectEditor(aObject);
  }

  @Override
  public Object getObject() {
    // The painter's object is preferred. Because selectPainter and selectEditor receive the same
    // object, the editor's object is only returned when no painter matched.
    if (painter != null) {
      return painter.getObject();
    } else if (editor != null) {
      return editor.getObject();
    } else {
      return null;
    }
  }

  /**
   * Implementation of {@link ILcdGXYPainter#paint ILcdGXYPainter.paint}. It delegates to the
   * {@link ILcdGXYPainter#paint ILcdGXYPainter#paint} method of the selected child painter.
   *
   * @param aGraphics the <code>Graphics</code> in which to paint.
   * @param aMode     the paint mode.
   * @param aGXYView  the context to paint the object in.
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYView) {
    // Nothing is drawn when no painter was selected.
    if (painter != null) {
      if (antiAliased) {
        // The cast requires a Graphics2D while anti-aliasing is on; any other Graphics throws
        // ClassCastException. All hints are saved first and restored after the child paints, so
        // the hint set here does not stay on the caller's Graphics.
        Graphics2D g2d = (Graphics2D) aGraphics;
        RenderingHints hintsToRestore = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        painter.paint(aGraphics, aMode, aGXYView);
        g2d.setRenderingHints(hintsToRestore);
      } else {
        painter.paint(aGraphics, aMode, aGXYView);
      }
    }
  }

  /**
   * Implementation of {@link ILcdGXYPainter#boundsSFCT ILcdGXYPainter#boundsSFCT}. It delegates
   * to the {@link ILcdGXYPainter#boundsSFCT ILcdGXYPainter#boundsSFCT} method of the selected
   * child painter.
   *
   * @param aGraphics    the <code>Graphics</code> in which to paint.
   * @param aMode        the paint mode.
   * @param aGXYView     the context to paint the object in.
   * @param aBoundsSFCT  the bounds of the painted object in screen coordinates.
   */
  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYView,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Without a selected painter there are no bounds. This is signalled with the shared exception
    // instance instead of creating a new one on each call.
    if (painter != null) {
      painter.boundsSFCT(aGraphics, aMode, aGXYView, aBoundsSFCT);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Implementation of {@link ILcdGXYPainter#isTouched ILcdGXYPainter#isTouched}. It delegates
   * to the {@link ILcdGXYPainter#isTouched ILcdGXYPainter#isTouched} method of the selected
   * child painter.
   *
   * @param aGraphics the <code>Graphics</code> in which to paint.
   * @param aMode     the paint mode.
   * @param aGXYView  the context to paint the object in.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYView) {
    // An unmatched object is never touched, so selection and hit tests skip it.
    return painter != null && painter.isTouched(aGraphics, aMode, aGXYView);
  }

  /**
   * Implementation of {@link ILcdGXYPainter#anchorPointSFCT ILcdGXYPainter#anchorPointSFCT}. It delegates
   * to the {@link ILcdGXYPainter#anchorPointSFCT ILcdGXYPainter#anchorPointSFCT} method of the selected
   * child painter.
   *
   * @param aGraphics      the <code>Graphics</code> in which to paint.
   * @param aMode          the paint mode.
   * @param aGXYView       the context to paint the object in.
   * @param aAnchorPointSFCT the anchor point of the painted object in screen coordinates
   */
  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYView,
                              Point aAnchorPointSFCT) throws TLcdNoBoundsException {
    // Fails the same way as boundsSFCT when no painter was selected, leaving aAnchorPointSFCT
    // unchanged.
    if (painter != null) {
      painter.anchorPointSFCT(aGraphics, aMode, aGXYView, aAnchorPointSFCT);
    } else {
      throw TLcdNoBoundsException.getSharedInstance();
    }
  }

  /**
   * Implementation of {@link ILcdGXYPainter#supportSnap ILcdGXYPainter#supportSnap}. It delegates
   * to the {@link ILcdGXYPainter#supportSnap ILcdGXYPainter#supportSnap} method of the selected
   * child painter.
   *
   * @param aGraphics the <code>Graphics</code> in which to paint.
   * @param aGXYView  the context to paint the object in.
   */
  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYView) {
    // Snapping is only offered when a painter exists and the child itself supports it.
    return painter != null && painter.supportSnap(aGraphics, aGXYView);
  }

  /**
   * Implementation of {@link ILcdGXYPainter#snapTarget ILcdGXYPainter#snapTarget}. It delegates to
   * the {@link ILcdGXYPainter#snapTarget ILcdGXYPainter#snapTarget} method of the selected child
   * painter.
   *
   * @param aGraphics the <code>Graphics</code> in which to paint.
   * @param aGXYView  the context to paint the object in.
   */
  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYView) {
    // null means no snap target, either because nothing matched or because the child found none.
    return painter == null ? null : painter.snapTarget(aGraphics, aGXYView);
  }

  /**
   * Implementation of {@link ILcdGXYPainter#getCursor ILcdGXYPainter#getCursor}. It delegates
   * to the {@link ILcdGXYPainter#getCursor ILcdGXYPainter#getCursor} method of the selected
   * child painter.
   *
   * @param aGraphics the <code>Graphics</code> in which to paint.
   * @param aMode     the paint mode.
   * @param aGXYView  the context to paint the object in.
   */
  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYView) {
    // Returns null when no painter was selected; otherwise the child decides the cursor.
    return painter == null ? null : painter.getCursor(aGraphics, aMode, aGXYView);
  }

  @Override
  public String getDisplayName() {
    // Same fallback order as getObject: painter first, then editor, then null.
    if (painter != null) {
      return painter.getDisplayName();
    } else if (editor != null) {
      return editor.getDisplayName();
    } else {
      return null;
    }
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners hear only this instance's setters. Nested provider clones have their own event
    // sources, so changes pushed into them raise no event here.
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    // Returns false when nothing was selected or the selected child cannot build paths. Only a
    // path-capable child adds to aAWTPathSFCT.
    return pathPainter != null && pathPainter.appendAWTPath(aGXYContext, aRenderMode, aAWTPathSFCT);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    // Same rule as appendAWTPath, writing into aGeneralPathSFCT instead.
    return pathPainter != null && pathPainter.appendGeneralPath(aGXYContext, aRenderMode, aGeneralPathSFCT);
  }
}
