/*
 * Draws a Universal Polar Stereographic grid around both poles of a GXY view, as a layer whose
 * model holds no objects and that supports no selection or editing. paint builds one context per
 * pole, whose grid-to-grid transformation maps that pole's grid reference to the view's world
 * reference. drawGrid then chooses by view scale between pole markers, a 100 km grid with cell
 * labels, a 10 km grid with axes, or a 1 km grid with axis numbers. The line and label methods
 * clip to a circle around the pole and take the visible area from computeViewBounds. Style setters
 * update shared label styles and notify property change listeners.
 */
package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGridLabel;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdNotLabelDeconflictableLayer;
import com.luciad.view.gxy.TLcdGXYContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;

/**
 * This class adds a Universal Polar Stereographic grid to a GXY view, for both the north and the south pole.
 * The grid is always on. The labels can be turned off through the setLabeled method.
 */
public class TLcdUPSGridLayer implements ILcdGXYLayer, ILcdNotLabelDeconflictableLayer {

  /**
   * This field is static and both trace setters replace it, so one instance's trace setting
   * changes the logger that every instance uses.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdUPSGridLayer.class.getName() );
  /**
   * No objects are ever added to this model here. It carries the north grid reference and a
   * descriptor, so that the layer can report a model.
   */
  private TLcdVectorModel model = new TLcdVectorModel();
  /**
   * Returned by getLabel. setLabel fires a change only when the value really differs.
   */
  private String label = "UPSGrid";
  /**
   * Both flags start true. visible gates all painting in paint, while labeled gates only the label
   * bit.
   */
  private boolean visible = true;
  private boolean labeled = true;
  /**
   * Stays null until setIcon is called, and getIcon returns it as is.
   */
  private ILcdIcon icon = null;
  /**
   * Every event fired through firePropertyChangeEvent names this layer as its source.
   */
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Returned by getGXYPen. The drawing methods take their pen from the context they receive.
   */
  private ILcdGXYPen gxyPen = new TLcdGeodeticPen(true);

  //the grid references
  private TLcdGridReference northReference = new TLcdGridReference(new TLcdGeodeticDatum(), new UPSGridLayerProjection1(this, 0), 2000000, 2000000,
                                                                    0.994, 1.0, 0);
  /**
   * Both grid references are built with the same datum, false origin and remaining numbers. They
   * differ only in the projection object, which receives this layer and its own second argument.
   * paint draws one pole per reference.
   */
  private TLcdGridReference southReference = new TLcdGridReference(new TLcdGeodeticDatum(), new UPSGridLayerProjection2(this, 1), 2000000, 2000000,
                                                                    0.994, 1.0, 0);

  /**
   * Turns grid coordinates and the pole flag into the text of cell labels in drawGridLabels.
   */
  private TLcdUpsMgrsUtil labelFormatter = new TLcdUpsMgrsUtil();
  /**
   * The thin stroke draws ordinary lines, circles and spokes. The thick stroke is set only while
   * an axis is drawn.
   */
  private Stroke thinStroke = new java.awt.BasicStroke(1);
  private Stroke thickStroke = new java.awt.BasicStroke(2);

  /**
   * gridZoneColor draws the pole markers in the coarsest band. color draws the 100 km lines and
   * the 100 km axes of the 10 km band. colorScales draws every finer line.
   */
  private Color gridZoneColor = Color.black;
  private Color color = Color.blue;
  private Color colorScales = Color.magenta;

  /**
   * Four label styles: major for 100 km cell labels, minor for corner labels in the 10 km band,
   * labelStyle for axis numbers, and accent for axis numbers in the finest band. They share color,
   * halo and font only once the matching setters have run, and each getter reads just one of them.
   */
  private TLinGridLabel majorLabelStyle = new TLinGridLabel(Color.blue, new Font("Dialog", Font.BOLD, 16));
  private TLinGridLabel minorLabelStyle = new TLinGridLabel(Color.blue, new Font("Dialog", Font.PLAIN, 12));
  private TLinGridLabel labelStyle = new TLinGridLabel(Color.blue, new Font("Dialog", Font.PLAIN, 12));
  private TLinGridLabel accentLabelStyle = new TLinGridLabel(Color.magenta, new Font("Dialog", Font.PLAIN, 12));

  /**
   * Pixel gaps for axis numbers. X shifts the numbers of vertical lines to the right, and Y lifts
   * the numbers of horizontal lines upward. drawGridLabels declares locals with these names that
   * hold grid distances instead.
   */
  private int labelOffsetX = 5;
  private int labelOffsetY = 5;

  public TLcdUPSGridLayer() {
    this("UPSGrid");
  }

  /**
   * The name only sets the label. The constructor fires no event.
   */
  public TLcdUPSGridLayer(String aName) {
    label = aName;
    model.setModelReference(northReference);
    model.setModelDescriptor(new TLcdModelDescriptor("UPS grid",
                                              "UPS grid",
                                              "UPS grid"));
  }

  /**
   * <P>Turn on or off the logging of all class instances.
   * Such logging can be used only if tracing is on.</P>
   *
   * @param aTraceOn true to log all class instances, false otherwise.
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // Replaces the shared logger with the one TLinFilteredLogger returns, which affects every
    // instance.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aTraceOn);
  }

  /** <P>Turn on or off the logging for this class instance.
   * Such logging can be used only if tracing is on.</P>
   *
   * @param aTraceOn true to log this class instance, false otherwise.
   */
  public void setTraceOn(boolean aTraceOn) {
    // Although called on one instance, this also replaces the static logger, so any instance that
    // reads it afterwards sees the result.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Returns true if this instance is being traced.
   *
   * @return true if this instance is being traced.
   */
  public boolean isTraceOn() {
    // Reads the shared logger, so the answer follows whichever trace setter ran last on any
    // instance.
    return sLogger.isTraceEnabled();
  }

  /**
   * Paints the grids of the north and the south pole.
   *
   * @param aGraphics the Graphics context in which to paint.
   * @param aInvalidMask a bitmask: 4 paints the grid lines, 16 the labels (if labeled);
   *                     nothing is painted unless 1 is set too.
   * @param aGXYContext the view to paint in.
   */
  @Override
  public void paint(Graphics aGraphics, int aInvalidMask, ILcdGXYView aGXYContext) {
    if (sLogger.isTraceEnabled()) sLogger.trace("TLcdUPSGridLayer.paint");
    // Each bit is tested on its own. The label bit also needs isLabeled, so with labels off a mask
    // of 21 paints lines only, and a mask of 17 paints nothing.
    boolean spaintObjects = (aInvalidMask & 4) != 0;
    boolean spaintLabels = ((aInvalidMask & 16) != 0) && isLabeled();
    boolean sPartialLabel = (aInvalidMask & 1) != 0;
    // Painting happens only when bit 1 is set and at least one of bit 4 (grid lines) or bit 16
    // (labels, only when labeled) is set. For example, a mask of 5 paints lines only, and a mask
    // of 20 paints nothing.
    if (isVisible() && sPartialLabel && (spaintObjects || spaintLabels)) {
      if (sLogger.isTraceEnabled()) sLogger.trace("aGXYView.getScale() = " + aGXYContext.getScale());
      // This value is only traced. The scale thresholds in drawGrid are applied to the view scale
      // directly.
      double map_scale = 1.0 / fromScaled(aGXYContext.getScale());
      if (sLogger.isTraceEnabled()) sLogger.trace("map_scale = " + map_scale);
      // Each pole is drawn in its own try block, so a TLcdNoBoundsException while bounding the north grid
      // still lets the south grid paint.
      try {
        // A new context wraps the view and this layer for each pole, so the north pass leaves no
        // transformation behind for the south pass.
        TLcdGXYContext lDelta = new TLcdGXYContext(aGXYContext, this);
        // The transformation goes from this pole's grid reference to the view's world reference.
        // getModelXYWorldTransfoClass reports the same class.
        TLcdGrid2Grid lTransformation = new TLcdGrid2Grid(northReference, aGXYContext.getXYWorldReference());
        lDelta.setModelXYWorldTransformation(lTransformation);
        // This is called only for its exception. If the view cannot be bounded in this grid
        // reference, this pole is skipped. The drawing methods compute the bounds again
        // themselves.
        computeViewBounds(lDelta);
        // drawGrid tests the scale on the view itself and draws through the pole context. true
        // selects the north marker and the north pole as the clip circle center.
        drawGrid(aGXYContext, aGraphics, spaintObjects, spaintLabels, lDelta, true);
      } catch (TLcdNoBoundsException ex) {
      }
      // The south pass repeats the north steps with southReference, and false as the pole flag.
      try {
        TLcdGXYContext lDelta = new TLcdGXYContext(aGXYContext, this);
        TLcdGrid2Grid lTransformation = new TLcdGrid2Grid(southReference, aGXYContext.getXYWorldReference());
        lDelta.setModelXYWorldTransformation(lTransformation);
        computeViewBounds(lDelta);
        drawGrid(aGXYContext, aGraphics, spaintObjects, spaintLabels, lDelta, false);
      } catch (TLcdNoBoundsException ex) {
      }

      // The model reference is set to the north grid in the constructor, but both poles are drawn
      // here. Each DeltaGXYContext receives its own pole reference through the transformation.
      return;
    }
  }

  /**
   * Returns the color of the grid zone markers around the poles.
   *
   * @return the color of the grid zone markers
   */
  public Color getGridZoneColor() {
    return gridZoneColor;
  }

  /**
   * Sets the color of the grid zone markers around the poles.
   * There is also a CHANGE event fired that you can listen to
   *
   * @param aColor the color of the grid zone markers
   */
  public void setGridZoneColor(Color aColor) {
    // The old value is captured before the field changes, so the event carries both values.
    // PropertyChangeSupport drops the event when old and new are equal and non-null. Nothing is
    // repainted here.
    Color old_color = gridZoneColor;
    gridZoneColor = aColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridZoneColor", old_color, gridZoneColor));
  }

  /**
   * Returns the color of the grid.
   *
   * @return the color of the grid
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the grid.
   * There is also a CHANGE event fired that you can listen to
   *
   * @param aColor the color of the grid
   */
  public void setColor(Color aColor) {
    // Used for the 100 km lines and, in the 10 km band, for the axes every 100 km.
    Color old_color = color;
    color = aColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "color", old_color, color));
  }

  /**
   * Returns the color of the lines that denote the scales.
   *
   * @return the color of the grid.
   */
  public Color getColorScales() {
    return colorScales;
  }

  /**
   * Sets the color of the lines that denote the scales.
   * There is also a CHANGE event fired that you can listen to
   *
   * @param aColor the color of the grid.
   */
  public void setColorScales(Color aColor) {
    // Used for the 10 km lines and for all lines and axes of the two 1 km bands.
    Color old_color = colorScales;
    colorScales = aColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "colorScales", old_color, colorScales));
  }

  /**
   * Returns the color of all labels.
   *
   * @return the color of all labels.
   */
  public Color getLabelColor() {
    // Reads the major style only. The styles start with different colors, with the accent style
    // magenta, and become equal only after setLabelColor.
    return majorLabelStyle.getForeground();
  }

  /**
   * Sets the color of all labels.
   * There is also a CHANGE event fired that you can listen to.
   *
   * @param aLabelColor the new color.
   */
  public void setLabelColor(Color aLabelColor) {
    Color old_color = majorLabelStyle.getForeground();
    // All four styles get the color, so the accent style loses its magenta as well. The old value
    // in the event comes from the major style.
    majorLabelStyle.setForeground(aLabelColor);
    minorLabelStyle.setForeground(aLabelColor);
    labelStyle.setForeground(aLabelColor);
    accentLabelStyle.setForeground(aLabelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", old_color, aLabelColor));
  }

  /**
   * Returns true if halos are enabled around all labels; false otherwise.
   *
   * @return true if halos are enabled around all labels; false otherwise.
   */
  public boolean isLabelHaloEnabled() {
    // Read from the major style. setLabelHaloEnabled keeps all four styles in step.
    return majorLabelStyle.isLabelHaloEnabled();
  }

  /**
   * Sets whether halos are enabled around all labels
   * There is also a CHANGE event fired that you can listen to.
   *
   * @param aAntialiased true to enable halos, false to disable.
   */
  public void setLabelHaloEnabled(boolean aAntialiased) {
    // The old value is read before any style changes, so the event reports the previous state of
    // the major style.
    boolean old = majorLabelStyle.isLabelHaloEnabled();
    majorLabelStyle.setLabelHaloEnabled(aAntialiased);
    minorLabelStyle.setLabelHaloEnabled(aAntialiased);
    labelStyle.setLabelHaloEnabled(aAntialiased);
    accentLabelStyle.setLabelHaloEnabled(aAntialiased);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloEnabled", old, aAntialiased));
  }

  /**
   * Gets the thickness of the halo around the labels
   *
   * @return the thickness of the halo around the labels
   */
  public int getLabelHaloThickness() {
    // Read from the major style, which the setter updates together with the other three.
    return majorLabelStyle.getHaloThickness();
  }

  /**
   * Sets the thickness of the labels' halo
   * There is also a CHANGE event fired that you can listen to.
   *
   * @param aThickness the thickness of the halo.
   */
  public void setLabelHaloThickness(int aThickness) {
    int old = majorLabelStyle.getHaloThickness();
    majorLabelStyle.setHaloThickness(aThickness);
    minorLabelStyle.setHaloThickness(aThickness);
    labelStyle.setHaloThickness(aThickness);
    accentLabelStyle.setHaloThickness(aThickness);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness", old, aThickness));
  }

  /**
   * Gets the color of the labels' halo.
   *
   * @return the color of the labels' halo.
   */
  public Color getLabelHaloColor() {
    return majorLabelStyle.getHaloColor();
  }

  /**
   * Sets the color of the labels' halo.
   * There is also a CHANGE event fired that you can listen to.
   *
   * @param aLabelHaloColor the new label halo color
   */
  public void setLabelHaloColor(Color aLabelHaloColor) {
    // As with the other label setters, the four styles change together, and a single event reports
    // the major style's old color.
    Color old = majorLabelStyle.getHaloColor();
    majorLabelStyle.setHaloColor(aLabelHaloColor);
    minorLabelStyle.setHaloColor(aLabelHaloColor);
    labelStyle.setHaloColor(aLabelHaloColor);
    accentLabelStyle.setHaloColor(aLabelHaloColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", old, aLabelHaloColor));
  }

  /**
   * Returns the font used to draw all labels
   *
   * @return the font used to draw all labels
   */
  public Font getLabelFont() {
    // This getter reads labelStyle, while the color and halo getters read the major style. The
    // fonts start different: bold 16 point for major, plain 12 for the rest.
    return labelStyle.getFont();
  }

  /**
   * Sets the font of the labels
   *
   * @param aLabelFont the font of the labels
   */
  public void setLabelFont(Font aLabelFont) {
    Font old_font = labelStyle.getFont();
    // All four styles get the font, so the bold 16 point major font is replaced and every label
    // shares one font afterwards. The old value comes from labelStyle.
    majorLabelStyle.setFont(aLabelFont);
    minorLabelStyle.setFont(aLabelFont);
    labelStyle.setFont(aLabelFont);
    accentLabelStyle.setFont(aLabelFont);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFont", old_font, aLabelFont));
  }

  /**
   * Chooses what to draw for one pole from the view's scale, and delegates to the marker, line and
   * label methods. aLabelContext is the pole context built in paint and is used for all drawing.
   */
  private void drawGrid(ILcdGXYView aGXYView,
                        Graphics aGraphics,
                        boolean spaintObjects,
                        boolean spaintLabels,
                        ILcdGXYContext aLabelContext,
                        boolean pNorth) {
    //determine map scale relative to the scale of the view's reference
    double ref_map_scale = getReferenceUnitScale(aGXYView);
    // Dividing by the unit of measure of the view reference lets the thresholds below serve grid
    // references with other units. For any other world reference the divisor is 1.
    double map_scale = aGXYView.getScale() / ref_map_scale;
    // The view scale is divided by the reference scale and compared with 1:N thresholds converted
    // to pixels per meter. The branches run from coarse to fine, so only the first threshold the
    // scale falls below applies. For example, toScaled(1/3000000) is about 0.00126.
    if (map_scale < toScaled(1.0 / 3000000.0)) {
      // only draw zone marker
      if (spaintObjects) {
        // In this coarsest band labels are never drawn, whatever the mask.
        if (pNorth) {
          drawNorthPoleMarker(aGraphics, aLabelContext, gridZoneColor);
        }
        else {
          drawSouthPoleMarker(aGraphics, aLabelContext, gridZoneColor);
        }
      }

    }
    else if (map_scale < toScaled(1.0 / 900000.0)) {
      // draw 100km grid
      if (spaintObjects) {
        // An axis_size of 0 and a null second color make every 100 km line look alike: color and a
        // thin stroke.
        drawGridLines(aGraphics, aLabelContext, pNorth, 100000.0, color, 0.0, null);
      }
      if (spaintLabels) {
        // true asks for one label per cell center instead of four corner labels.
        drawGridLabels(aGraphics, aLabelContext, pNorth, 100000.0, true, majorLabelStyle);
      }

    }
    else if (map_scale < toScaled(6.666666666666667e-06)) {
      // draw 10 km grid, 100 km axis and number in middle of grid cells
      if (spaintObjects) {
        // Passing 100000 as axis_size makes every tenth 10 km line an axis, drawn thick in color.
        // The other lines use colorScales.
        drawGridLines(aGraphics, aLabelContext, pNorth, 10000.0, colorScales, 100000.0, color);
      }
      if (spaintLabels) {
        // In this band the cell labels go at the 100 km corners and the axis numbers every 10 km,
        // unpadded.
        drawGridLabels(aGraphics, aLabelContext, pNorth, 100000.0, false, minorLabelStyle);
        drawAxisLabels(aGraphics, aLabelContext, pNorth, 10000.0, 100000.0, false, labelStyle);
      }

    }
    else if (map_scale < toScaled(1.3333333333333333e-05)) {
      // draw 1 km grid,  axis at 10 km in middle of axis
      if (spaintObjects) {
        // The 1 km lines and the 10 km axes use the same color, so the axes stand out only by
        // their thicker stroke.
        drawGridLines(aGraphics, aLabelContext, pNorth, 1000.0, colorScales, 10000.0, colorScales);
      }
      if (spaintLabels) {
        // Padded axis numbers are used here. formatCoordinate divides by 1000, which gives
        // two-digit kilometer values.
        drawAxisLabels(aGraphics, aLabelContext, pNorth, 1000.0, 10000.0, true, labelStyle);
      }

    }
    else {
      // draw 1 km grid, labels in the accent style
      if (spaintObjects) {
        // This branch differs from the one above only in the label style, which is
        // accentLabelStyle.
        drawGridLines(aGraphics, aLabelContext, pNorth, 1000.0, colorScales, 10000.0, colorScales);
      }
      if (spaintLabels) {
        drawAxisLabels(aGraphics, aLabelContext, pNorth, 1000.0, 10000.0, true, accentLabelStyle);
      }
    }
  }

  /**
   * Draws the north pole's zone marker in the given color: two circles around the pole and 60
   * spokes joining them. They are placed with a geodetic-to-grid transformation of the north grid
   * and drawn through the pole context's transformations.
   */
  private void drawNorthPoleMarker(Graphics aGraphics, ILcdGXYContext aLabelContext, Color aColor) {
    aGraphics.setColor(aColor);
    // The cast requires a Graphics2D. Any other Graphics throws ClassCastException here, and it is
    // not caught.
    Graphics2D lGraphics = (Graphics2D) aGraphics;
    lGraphics.setStroke(thinStroke);

    // The inner circle is at 88° and the zone ring at 84°. These must agree with the 84 and
    // p_zone_limit used in the spoke loop below, or the spokes will not meet the rings.
    int p_zone_limit = 88;
    TLcdLonLatPoint geop1 = new TLcdLonLatPoint(0., p_zone_limit);
    // -90 + 180 is 90. The circle center is the north pole.
    TLcdLonLatPoint geop2 = new TLcdLonLatPoint(0., -90. + 180.0);
    TLcdXYPoint p1 = new TLcdXYPoint();
    TLcdXYPoint p2 = new TLcdXYPoint();
    //determine center of circle.
    try {
      // Built on northReference itself rather than on the context's model reference, so this
      // marker is always placed in the north grid.
      TLcdGeodetic2Grid g2r = new TLcdGeodetic2Grid(new TLcdGeodeticReference(northReference.getGeodeticDatum()), northReference);
      // p1 is the pole in grid coordinates. It is the center of both rings. The 2000000 false
      // easting and northing in the grid reference put it at about (2000000, 2000000).
      g2r.modelPoint2worldSFCT(geop2, p1);
      double x0 = p1.getX();
      double y0 = p1.getY();
      //get radius of circle
      g2r.modelPoint2worldSFCT(geop1, p2);
      // The radius of the inner circle is the grid distance from the pole to 88° on meridian 0.
      double radius = TLcdCartesian.distance2D(x0, y0, p2.getX(), p2.getY());
      ILcdGXYPen lGXYPen = aLabelContext.getGXYPen();
      // The circle is drawn in grid coordinates with the radius measured from the pole to 88°.
      // This relies on lines of latitude being circles around the pole in a polar stereographic
      // grid.
      lGXYPen.drawArc(p1, radius, radius, 0., 0.0, 360.0, aLabelContext.getModelXYWorldTransformation(),
                      aLabelContext.getGXYViewXYWorldTransformation(), aGraphics);

      //draw the grid zone
      TLcdLonLatPoint geop3 = new TLcdLonLatPoint(0., p_zone_limit - 4);
      TLcdXYPoint p3 = new TLcdXYPoint();
      g2r.modelPoint2worldSFCT(geop3, p3);
      double grid_radius = TLcdCartesian.distance2D(p3, p1);
      ILcdModelXYWorldTransformation lModelXYWorldTransfo = aLabelContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation lGXYProjector = aLabelContext.getGXYViewXYWorldTransformation();
      lGXYPen.drawArc(p1, grid_radius, grid_radius, 0.0, 0.0, 360.0,
                      lModelXYWorldTransfo, lGXYProjector, aGraphics);
      // The path is cleared so the first moveTo in the spoke loop does not join the arc path.
      lGXYPen.resetPosition();
      // There are 60 spokes at 6° spacing (60 × 6 = 360), drawn from 84° to 88°. A spoke that
      // fails to convert is skipped, and the rest are still drawn.
      for (int i = 0; i < 60; i++) {
        // geop3 and geop2 are reused for the spoke ends, since both circles are already drawn.
        // Spoke i lies on meridian i × 6.
        geop3.move2D(i * 6, 84);
        geop2.move2D(i * 6, p_zone_limit);
        // These conversions sit outside the inner try blocks, so a failure here ends the loop and
        // goes to the trace below.
        g2r.modelPoint2worldSFCT(geop3, p3);
        g2r.modelPoint2worldSFCT(geop2, p2);
        try {
          lGXYPen.moveTo(p3, lModelXYWorldTransfo, lGXYProjector);
        } catch (TLcdOutOfBoundsException ex) {
        }
        try {
          lGXYPen.drawLineTo(p2, lModelXYWorldTransfo, lGXYProjector, aGraphics);
        } catch (TLcdOutOfBoundsException ex) {
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
      // Circles and spokes drawn before the failure stay drawn. The exception is only written to
      // the trace log.
      sLogger.trace("Exception", ex);
    }
  }

  /**
   * This returns the view rectangle in this pole's grid coordinates. When the analytic transform
   * fails, for example because part of the view lies off the projection, an 11 × 11 sample is used
   * instead. It throws TLcdNoBoundsException when fewer than 3 samples convert.
   */
  private ILcdBounds computeViewBounds(ILcdGXYContext aLabelContext) throws TLcdNoBoundsException {
    // The view, the pole's transformation and the view's projection all come from the context, so
    // the same method serves both poles.
    ILcdGXYView aGXYView = aLabelContext.getGXYView();
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aLabelContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYProjector = aLabelContext.getGXYViewXYWorldTransformation();
    // Get model bounds of the view
    Rectangle lViewBounds = new Rectangle(aGXYView.getWidth(), aGXYView.getHeight());
    // lViewBounds covers the whole view in pixels starting at (0, 0). lGXYbounds receives the
    // matching world rectangle.
    TLcdXYBounds lGXYbounds = new TLcdXYBounds();
    // This converts view pixels to world coordinates. The grid bounds are taken from those world
    // bounds below.
    aGXYProjector.viewAWTBounds2worldSFCT(lViewBounds, lGXYbounds);

    // Try the standard approach
    try {
      TLcdXYZBounds grid_bounds = new TLcdXYZBounds();
      // The world rectangle is converted into this pole's grid in one call. On success the XYZ
      // bounds are returned without the 5% margin.
      aModelXYWorldTransformation.worldBounds2modelSFCT(lGXYbounds, grid_bounds);
      return grid_bounds;
    }
    // If this fails, compute the bounds numerically.
    catch (TLcdOutOfBoundsException e) {
      TLcdGeodetic2Grid proj = new TLcdGeodetic2Grid();
      // The cast assumes the view reference is a ILcdGridReference. Any other reference
      // throws ClassCastException, which is not caught here. proj is never used after this.
      ILcdGridReference proj_ =
          (ILcdGridReference) aLabelContext.getGXYView().getXYWorldReference();
      proj.setXYWorldReference((ILcdXYWorldReference) proj_);
      // The extremes start at opposite ends of the double range, so the first converted sample
      // sets all four.
      double min_x = Double.MAX_VALUE;
      double max_x = -Double.MAX_VALUE;
      double min_y = Double.MAX_VALUE;
      double max_y = -Double.MAX_VALUE;
      int count = 0;
      // n = 10 gives (n + 1)² = 121 sample points, including the edges of the world rectangle.
      int n = 10;
      // The samples start at the world rectangle's location corner and span its full width and
      // height.
      double x1 = lGXYbounds.getLocation().getX();
      double y1 = lGXYbounds.getLocation().getY();
      // Ten steps per side. For a world rectangle 1000 wide and 600 high, samples are 100 and 60
      // apart.
      double dx = lGXYbounds.getWidth() / n;
      double dy = lGXYbounds.getHeight() / n;
      TLcdXYPoint proj_point = new TLcdXYPoint();
      TLcdXYZPoint grid_point = new TLcdXYZPoint();
      for (int i = 0; i <= n; i++) {
        for (int j = 0; j <= n; j++) {
          try {
            proj_point.move2D(x1 + i * dx, y1 + j * dy);
            // Each sample goes from world to this pole's grid. A sample off the projection throws,
            // is skipped and is not counted.
            aModelXYWorldTransformation.worldPoint2modelSFCT(proj_point, grid_point);
            min_x = Math.min(min_x, grid_point.getX());
            max_x = Math.max(max_x, grid_point.getX());
            min_y = Math.min(min_y, grid_point.getY());
            max_y = Math.max(max_y, grid_point.getY());
            count++;
          } catch (TLcdOutOfBoundsException ex) {
          }
        }
      }
      // Fewer than 3 converted points cannot bound an area, so this pole is skipped.
      if (count < 3) {
        throw new TLcdNoBoundsException();
      }
      // The bounds are widened by 5% on each side to cover the parts missed between samples. For
      // example, w = 1000 becomes 1100, starting 50 earlier.
      double percent = 0.05;
      // If all counted samples coincide, w and h are 0 and the bounds collapse to a point.
      double w = max_x - min_x;
      double h = max_y - min_y;
      return new TLcdXYBounds(min_x - percent * w, min_y - percent * h, w * (1 + 2 * percent), h * (1 + 2 * percent));
    }
  }

  /**
   * Draws the south pole's zone marker the same way as the north one, but placed in the south grid
   * with its own latitudes.
   */
  private void drawSouthPoleMarker(Graphics aGraphics, ILcdGXYContext aLabelContext, Color aColor) {
    aGraphics.setColor(aColor);
    Graphics2D lGraphics = (Graphics2D) aGraphics;
    lGraphics.setStroke(thinStroke);

    // In the south, the zone ring is at -88 + 8 = -80°, not 84° as in the north. The spokes below
    // use -80 to match.
    int p_zone_limit = -88;
    TLcdLonLatPoint geop1 = new TLcdLonLatPoint(0., p_zone_limit);
    // The center is the south pole itself, at -90°.
    TLcdLonLatPoint geop2 = new TLcdLonLatPoint(0., -90.);
    TLcdXYPoint p1 = new TLcdXYPoint();
    TLcdXYPoint p2 = new TLcdXYPoint();
    //determine center of circle.
    try {
      // Built on southReference itself, so this marker is always placed in the south grid,
      // whatever the context holds.
      TLcdGeodetic2Grid g2r = new TLcdGeodetic2Grid(new TLcdGeodeticReference(southReference.getGeodeticDatum()), southReference);
      g2r.modelPoint2worldSFCT(geop2, p1);
      double x0 = p1.getX();
      double y0 = p1.getY();
      //get radius of circle
      g2r.modelPoint2worldSFCT(geop1, p2);
      // The radius of the inner circle is the grid distance from the pole to -88° on meridian 0.
      double radius = TLcdCartesian.distance2D(x0, y0, p2.getX(), p2.getY());
      ILcdGXYPen lGXYPen = aLabelContext.getGXYPen();
      lGXYPen.drawArc(p1, radius, radius, 0., 0.0, 360.0, aLabelContext.getModelXYWorldTransformation(),
                      aLabelContext.getGXYViewXYWorldTransformation(), aGraphics);
      //draw the grid zone
      TLcdLonLatPoint geop3 = new TLcdLonLatPoint(0., p_zone_limit + 8);
      TLcdXYPoint p3 = new TLcdXYPoint();
      g2r.modelPoint2worldSFCT(geop3, p3);
      double grid_radius = TLcdCartesian.distance2D(p3, p1);
      ILcdModelXYWorldTransformation lModelXYWorldTransfo = aLabelContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation lGXYProjector = aLabelContext.getGXYViewXYWorldTransformation();
      lGXYPen.drawArc(p1, grid_radius, grid_radius, 0.0, 0.0, 360.0,
                      lModelXYWorldTransfo, lGXYProjector, aGraphics);
      // The path is cleared so the first spoke does not join the arc path.
      lGXYPen.resetPosition();
      for (int i = 0; i < 60; i++) {
        geop3.move2D(i * 6, -80);
        geop2.move2D(i * 6, p_zone_limit);
        // As in the north, these conversions are outside the inner try blocks, so one failing
        // spoke end stops the remaining spokes.
        g2r.modelPoint2worldSFCT(geop3, p3);
        g2r.modelPoint2worldSFCT(geop2, p2);
        try {
          lGXYPen.moveTo(p3, lModelXYWorldTransfo, lGXYProjector);
        } catch (TLcdOutOfBoundsException ex) {
        }
        try {
          lGXYPen.drawLineTo(p2, lModelXYWorldTransfo, lGXYProjector, aGraphics);
        } catch (TLcdOutOfBoundsException ex) {
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
      // What was drawn before the failure stays drawn. The exception goes only to the trace log.
      sLogger.trace("Exception", ex);
    }
  }

  /**
   * This draws a square grid of grid_size meters centered on the pole and clipped to the circle at
   * 84°N or 80°S. Every line whose index is a multiple of axis_size / grid_size is drawn in color2
   * with a thick stroke. When axis_size is 0, color2 must be null, because grid_n is -1 and i % -1
   * is always 0.
   */
  private void drawGridLines(Graphics aGraphics,
                             ILcdGXYContext aLabelContext,
                             boolean pNorth,
                             double grid_size,
                             Color color1,
                             double axis_size,
                             Color color2) {
    //Center of circle
    TLcdLonLatPoint pole_limit = new TLcdLonLatPoint(0., (pNorth) ? 90 : -90);
    TLcdXYPoint p1 = new TLcdXYPoint();
    // color1 and the thin stroke are set once here. Axes switch to color2 and the thick stroke,
    // then switch back.
    aGraphics.setColor(color1);
    Graphics2D lGraphics = (Graphics2D) aGraphics;
    lGraphics.setStroke(thinStroke);
    //determine center of circle.
    try {
      // Unlike the pole markers, this transformation is rebuilt from the context's model
      // reference, which paint set to the pole's grid.
      TLcdGeodetic2Grid g2r = new TLcdGeodetic2Grid();
      ILcdModelXYWorldTransformation lModelXYWorldTransfo = aLabelContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation lGXYProjector = aLabelContext.getGXYViewXYWorldTransformation();
      // The pole is located in the reference of the current transformation, so the same code
      // serves the north and south grids.
      ILcdGridReference proj_ = (ILcdGridReference) aLabelContext.getModelXYWorldTransformation().getModelReference();
      g2r.setModelReference(new TLcdGeodeticReference(proj_.getGeodeticDatum()));
      g2r.setXYWorldReference((ILcdXYWorldReference) proj_);
      g2r.modelPoint2worldSFCT(pole_limit, p1);
      //Circle bounds
      TLcdLonLatPoint geop3 = new TLcdLonLatPoint(0., (pNorth) ? 90 - 6 : -90 + 10);
      TLcdXYPoint p3 = new TLcdXYPoint();
      // The clip radius is the grid distance from the pole to the clip latitude, measured along
      // meridian 0.
      g2r.modelPoint2worldSFCT(geop3, p3);
      double grid_radius = TLcdCartesian.distance2D(p3, p1);
      ILcdGXYPen lGXYPen = aLabelContext.getGXYPen();

      //Grid the bounds of the view
      ILcdBounds lbounds = computeViewBounds(aLabelContext);

      // The clip circle is drawn as an outline in color1 before any line. When computeViewBounds
      // throws just above, nothing of this grid is drawn.
      lGXYPen.drawArc(p1, grid_radius, grid_radius, 0.0, 0.0, 360.0,
                      aLabelContext.getModelXYWorldTransformation(), aLabelContext.getGXYViewXYWorldTransformation(), aGraphics);

      TLcdXYPoint temp_pt = new TLcdXYPoint();
      // These bounds are relative to the pole, so line indices count grid_size steps from the
      // pole.
      double x_sq_min = lbounds.getLocation().getX() - p1.getX();
      // These are offsets of the view's edges from the pole in grid units, so index 0 is the line
      // through the pole.
      double x_sq_max = lbounds.getLocation().getX() + lbounds.getWidth() - p1.getX();
      double y_sq_min = lbounds.getLocation().getY() - p1.getY();
      double y_sq_max = lbounds.getLocation().getY() + lbounds.getHeight() - p1.getY();
      // Ceil then -1 on the low side and ceil on the high side widen the index range by one cell.
      // For example, x_sq_min = -2500 with size 1000 gives -3 - 1 = -4.
      int grid_x1 = ((int) java.lang.Math.ceil((x_sq_min) / grid_size)) - 1;
      // Upper indices use plain ceil, so x_sq_max = 2500 with size 1000 gives 3.
      int grid_x2 = ((int) java.lang.Math.ceil((x_sq_max) / grid_size));
      int grid_y1 = ((int) java.lang.Math.ceil((y_sq_min) / grid_size)) - 1;
      int grid_y2 = ((int) java.lang.Math.ceil((y_sq_max) / grid_size));
      //determine the n-th grid line or axis
      int grid_n = (axis_size > 0) ? (int) java.lang.Math.round(axis_size / grid_size) : -1;
      //draw vertical lines
      for (int i = grid_x1; i <= grid_x2; i++) {
        //set axis color and stroke on axis
        if ((color2 != null) && ((i % grid_n) == 0)) {
          // For grid_size 10000 and axis_size 100000, grid_n is 10, so lines with index 0, 10, -10
          // and so on are axes. Java's % also gives 0 for negative multiples.
          aGraphics.setColor(color2);
          lGraphics.setStroke(thickStroke);
        }
        double x = i * grid_size;
        // This is the half-chord of the circle at offset x. When |x| is greater than the radius,
        // sqrt returns NaN. Then f is 0, min_y is at least 0, max_y is at most -1, and nothing is
        // drawn.
        double xr = java.lang.Math.sqrt(grid_radius * grid_radius - x * x);
        // f is the number of cells from the pole line to the circle edge at this offset. For
        // radius 2500, x 0 and size 1000, f is 3 and j runs from -3 to 2.
        int f = (int) java.lang.Math.ceil(xr / grid_size);
        //limit line drawing in case going out of bounds
        int min_y = Math.max(grid_y1, -f);
        // The view's index range narrows that run further, to cells that can be seen.
        int max_y = Math.min(grid_y2, f - 1);
        //draw lines
        for (int j = min_y; j <= max_y; j++) {
          // y is the lower edge of cell j. The pNorth test gives the same expression either way.
          double y = pNorth ? (p1.getY() + j * grid_size) : (p1.getY() + j * grid_size);
          double h = (j < (f - 1)) ? grid_size : (xr - j * grid_size);
          double line_length = grid_size;
          //clip the line segments at the circle
          if (j * grid_size < -xr) {
            // The lowest cell starts below the circle, so its segment starts at the circle and
            // loses the overshoot. With xr 2500, j -3 and size 1000, the length is 500, starting
            // 2500 below the pole.
            line_length = grid_size - Math.abs(j * grid_size + xr);
            y = p1.getY() - xr;
          }
          else if ((j + 1) * grid_size > xr) {
            // The top cell ends above the circle. With xr 2500 and j 2, the length is |2000 -
            // 2500| = 500.
            line_length = Math.abs(j * grid_size - xr);
          }

          // The line starts at its lower end. drawVerticalLine extends it by line_length from
          // there.
          temp_pt.move2D(p1.getX() + x, y);
          try {
            // A start point or line that falls outside the transformation is skipped, and the
            // other segments still draw.
            lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);
          } catch (TLcdOutOfBoundsException ex) {
          }
          try {
            lGXYPen.drawVerticalLineTo(line_length, lModelXYWorldTransfo, lGXYProjector, aGraphics);
          } catch (TLcdOutOfBoundsException ex) {
          }
        }
        //reset the grid color and lineSize to normal
        if ((color2 != null) && ((i % grid_n) == 0)) {
          // Restoring after each axis keeps the next ordinary line thin and in color1.
          aGraphics.setColor(color1);
          lGraphics.setStroke(thinStroke);
        }
      }
      //draw horizontal lines
      for (int i = grid_y1; i <= grid_y2; i++) {
        //set axis color and stroke on axis
        if ((color2 != null) && ((i % grid_n) == 0)) {
          aGraphics.setColor(color2);
          lGraphics.setStroke(thickStroke);
        }
        // Horizontal lines swap the roles: x is now the line's y offset from the pole, and j walks
        // across in x.
        double x = (i * grid_size);
        double xr = java.lang.Math.sqrt(grid_radius * grid_radius - (x * x));
        int f = (int) java.lang.Math.ceil(xr / grid_size);
        //limit line drawing in case going out of bounds
        int min_x = Math.max(grid_x1, -f);
        int max_x = Math.min(grid_x2, f - 1);
        //draw lines
        for (int j = min_x; j <= max_x; j++) {
          double h = (j < (f - 1)) ? grid_size : (xr - (j * grid_size));
          double line_length = grid_size;
          double x_ = (j * grid_size);
          //clip the line segments at the circle
          if (x_ < -xr) {
            line_length = (grid_size - Math.abs(x_ + xr));
            // The leftmost segment starts at the circle edge, -xr from the pole.
            x_ = (-xr);
          }
          else if ((x_ + grid_size) > xr) {
            line_length = (Math.abs(x_ - xr));
          }
          // Each segment starts at its left end, offset x_ across and x up from the pole.
          temp_pt.move2D(p1.getX() + x_, p1.getY() + x);
          try {
            lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);
          } catch (TLcdOutOfBoundsException ex) {
          }
          try {
            lGXYPen.drawHorizontalLineTo(line_length, lModelXYWorldTransfo, lGXYProjector, aGraphics);
          } catch (TLcdOutOfBoundsException ex) {
          }
        }
        //reset the grid color and lineSize to normal
        if ((color2 != null) && ((i % grid_n) == 0)) {
          aGraphics.setColor(color1);
          lGraphics.setStroke(thinStroke);
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
    } catch (TLcdNoBoundsException ex) {
    }
  }

  /**
   * This labels the grid cells inside the circle. When spaintlabels is true, each cell gets one
   * label at its center. When it is false, each cell corner gets four labels, one for each
   * adjacent cell, offset in pixels from the corner.
   */
  private void drawGridLabels(Graphics aGraphics,
                              ILcdGXYContext aLabelContext,
                              boolean pNorth,
                              double grid_size,
                              boolean spaintlabels,
                              TLinGridLabel aLabelGraphicsDescription) {
    // One outer try covers everything, so a failed pole conversion or view bound leaves this pole
    // without labels.
    try {
      ILcdGXYPen lGXYPen = aLabelContext.getGXYPen();
      ILcdModelXYWorldTransformation lModelXYWorldTransfo = aLabelContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation lGXYProjector = aLabelContext.getGXYViewXYWorldTransformation();

      //center of circle
      TLcdLonLatPoint pole_limit = new TLcdLonLatPoint(0., (pNorth) ? 90 : -90);
      //point on the equator
      TLcdLonLatPoint grid_limit = new TLcdLonLatPoint(0., 0.);

      TLcdXYPoint p1 = new TLcdXYPoint();
      TLcdXYPoint p2 = new TLcdXYPoint();
      TLcdGeodetic2Grid g2r = new TLcdGeodetic2Grid();
      // As in drawGridLines, the pole is located in the context's model reference, which paint set
      // to the pole's grid.
      ILcdGridReference proj_ = (ILcdGridReference) aLabelContext.getModelXYWorldTransformation().getModelReference();
      g2r.setModelReference(new TLcdGeodeticReference(proj_.getGeodeticDatum()));
      g2r.setXYWorldReference((ILcdXYWorldReference) proj_);
      g2r.modelPoint2worldSFCT(pole_limit, p1);
      g2r.modelPoint2worldSFCT(grid_limit, p2);

      // The result is discarded. Only the transform of the equator point above can throw here.
      TLcdCartesian.distance2D(p1, p2);
      //Circle bounds
      TLcdLonLatPoint geop3 = new TLcdLonLatPoint(0., (pNorth) ? 90 - 6 : -90 + 10);
      TLcdXYPoint p3 = new TLcdXYPoint();
      g2r.modelPoint2worldSFCT(geop3, p3);
      double grid_radius = TLcdCartesian.distance2D(p3, p1);
      // Labels clip to the same circle as the lines: 84° in the north, 80° in the south.
      double radius = grid_radius;
      //Grid the bounds of the view
      ILcdBounds lbounds = computeViewBounds(aLabelContext);
      TLcdXYPoint temp_pt = new TLcdXYPoint();
      double x_sq_min = lbounds.getLocation().getX() - p1.getX();
      double x_sq_max = lbounds.getLocation().getX() + lbounds.getWidth() - p1.getX();
      double y_sq_min = lbounds.getLocation().getY() - p1.getY();
      double y_sq_max = lbounds.getLocation().getY() + lbounds.getHeight() - p1.getY();

      // The same index range as drawGridLines: one extra cell on the low side, plain ceil on the
      // high side.
      int grid_x1 = ((int) java.lang.Math.ceil((x_sq_min) / grid_size) - 1);
      int grid_x2 = ((int) java.lang.Math.ceil((x_sq_max) / grid_size));
      int grid_y1 = ((int) java.lang.Math.ceil((y_sq_min) / grid_size) - 1);
      int grid_y2 = ((int) java.lang.Math.ceil((y_sq_max) / grid_size));
      //label the rows of grid cells
      for (int i = grid_y1; i <= grid_y2; i++) {
        // Rows are walked upward. x is the row's lower edge as a y offset from the pole, and xr is
        // the half-chord of the circle at that offset.
        double x = i * grid_size;
        double xr = java.lang.Math.sqrt(radius * radius - x * x);
        int f = (int) java.lang.Math.ceil(xr / grid_size);
        //limit line drawing in case going out of bounds
        int min_x = Math.max(grid_x1, -f);
        int max_x = Math.min(grid_x2, f - 1);
        //label the cells
        for (int j = min_x; j <= max_x; j++) {
          double h = (j < f - 1) ? grid_size : (xr - j * grid_size);
          double line_length = grid_size;
          // x_ is the left edge of cell j, moved in to the circle edge for the leftmost cell.
          // line_length is the cell's clipped width.
          double x_ = j * grid_size;
          //clip the cells at the circle
          if (x_ < -xr) {
            line_length = grid_size - Math.abs(x_ + xr);
            x_ = -xr;
          }
          else if ((x_ + grid_size) > xr) {
            line_length = Math.abs(x_ - xr);
          }

          //cell center
          if (spaintlabels) {
            try {
              // The center of a cell that has been clipped in x lies at the middle of its clipped
              // width, so the label stays inside the circle.
              temp_pt.move2D(p1.getX() + x_ + (line_length / 2.0), p1.getY() + x + grid_size / 2.0);
              double dist = TLcdCartesian.distance2D(temp_pt, p1);
              // Cell centers beyond the 84° or 80° circle are skipped, because a row's end cells
              // can lie partly outside.
              if (dist < radius) {
                // After moveTo the pen holds the cell center in view pixels, which getX and getY
                // read back as the label's anchor.
                lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);

                // substring(1) drops the first character of what labelFormatter.format returns. An
                // empty result would throw StringIndexOutOfBoundsException, which is not caught.
                String label = labelFormatter.upsXY2UpsMgrs(temp_pt.getX(), temp_pt.getY(), pNorth, 0).substring(1);
                // The label is drawn ending at the cell center, so it sits to the left of that
                // point.
                int labelWidth = aGraphics.getFontMetrics().stringWidth(label);
                aLabelGraphicsDescription.drawString(aGraphics,
                                               label,
                                               lGXYPen.getX() - labelWidth,
                                               lGXYPen.getY(),
                                               0.0);
              }
            } catch (TLcdOutOfBoundsException ex) {
            }
          } else {
            //corner labels
            double px = p1.getX() + x_;
            // The corner is the lower-left corner of cell j: its clipped left edge and the row's
            // lower edge.
            double py = p1.getY() + x;
            //offset values for labels
            double labelOffsetFromCoordinate = 1500.0;
            // A step of 1500 from the corner in each direction falls inside each of the four
            // neighboring cells whenever cells are wider than 1500. drawGrid takes this path only
            // with 100 km cells.
            double labelOffsetX = labelOffsetFromCoordinate;
            double labelOffsetY = labelOffsetFromCoordinate;
            //the corner of the current grid cell
            try {
              // The corner is converted first, so its screen position is known before the four
              // shifted points are.
              temp_pt.move2D(px, py);
              lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);
              //remember this position
              int centerX = lGXYPen.getX();
              int centerY = lGXYPen.getY();
              FontMetrics metrics = aGraphics.getFontMetrics();
              // Ascent minus leading sets how far above the corner a label for a cell above is
              // placed.
              int fontOffsetFromCenter = metrics.getAscent() - metrics.getLeading();
              //label the four cells around the corner
              for (int labelOffsetXDirection = -1; labelOffsetXDirection <= 1; labelOffsetXDirection += 2) {
                for (int labelOffsetYDirection = -1; labelOffsetYDirection <= 1; labelOffsetYDirection += 2) {
                  try {
                    // Directions -1 and 1 on both axes give the four diagonal neighbors. Each
                    // shifted point supplies its own cell's label text, and its screen position
                    // decides the side of the corner.
                    temp_pt.move2D(px + labelOffsetXDirection * labelOffsetX, py + labelOffsetYDirection * labelOffsetY);
                    lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);
                    String label = labelFormatter.upsXY2UpsMgrs(temp_pt.getX(), temp_pt.getY(), pNorth, 0).substring(1);
                    // Width and height come from the Graphics' current font metrics, which are
                    // fetched once per corner.
                    int labelWidth = metrics.stringWidth(label);
                    int labelHeight = metrics.getHeight();
                    int offsetFromCenter = 5;
                    int halfOffsetFromCenter = 5;
                    // The direction in which the shifted point projects on screen picks the side
                    // of the corner for the label. A label for a cell on the left is right-aligned
                    // to the corner.
                    int labelX = centerX + ((lGXYPen.getX() - centerX >= 0) ?
                                offsetFromCenter : -labelWidth - offsetFromCenter);
                    // Screen y grows downward. Cells below the corner get a label a full line
                    // height down, and cells above sit just above the corner.
                    int labelY = centerY + ((lGXYPen.getY() - centerY >= 0) ?
                                labelHeight + halfOffsetFromCenter : -offsetFromCenter - fontOffsetFromCenter);
                    aLabelGraphicsDescription.drawString(aGraphics, label, labelX, labelY, 0.0);
                  } catch (TLcdOutOfBoundsException ex) {
                  }
                }
              }
            } catch (TLcdOutOfBoundsException ex) {
            }
          }
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
    } catch (TLcdNoBoundsException ex) {
    }
  }

  /**
   * Numbers are drawn along the grid lines, once every axis_size / grid_size cells. The values are
   * grid coordinates modulo 100 km. grid_n must be positive, because axis_size is always greater
   * than 0 when this is called.
   */
  private void drawAxisLabels(Graphics aGraphics,
                              ILcdGXYContext aLabelContext,
                              boolean pNorth,
                              double grid_size,
                              double axis_size,
                              boolean simplegrid,
                              TLinGridLabel aLabelGraphicsDescription) {
    //Center of circle
    TLcdLonLatPoint pole_limit = new TLcdLonLatPoint(0., (pNorth) ? 90 : -90);
    // Uses the same pole, clip radius and index range as drawGridLines, so numbers line up with
    // the lines drawn in the same pass.
    TLcdXYPoint p1 = new TLcdXYPoint();
    //determine center of circle.
    try {
      TLcdGeodetic2Grid g2r = new TLcdGeodetic2Grid();
      ILcdGridReference proj_ = (ILcdGridReference) aLabelContext.getModelXYWorldTransformation().getModelReference();
      g2r.setModelReference(new TLcdGeodeticReference(proj_.getGeodeticDatum()));
      g2r.setXYWorldReference((ILcdXYWorldReference) proj_);
      g2r.modelPoint2worldSFCT(pole_limit, p1);
      //Circle bounds
      TLcdLonLatPoint geop3 = new TLcdLonLatPoint(0., (pNorth) ? 90 - 6 : -90 + 10);
      TLcdXYPoint p3 = new TLcdXYPoint();
      g2r.modelPoint2worldSFCT(geop3, p3);
      double grid_radius = TLcdCartesian.distance2D(p3, p1);

      ILcdGXYPen lGXYPen = aLabelContext.getGXYPen();
      ILcdModelXYWorldTransformation lModelXYWorldTransfo = aLabelContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation lGXYProjector = aLabelContext.getGXYViewXYWorldTransformation();

      //Grid the bounds of the view
      ILcdBounds lbounds = computeViewBounds(aLabelContext);

      TLcdXYPoint temp_pt = new TLcdXYPoint();
      double x_sq_min = lbounds.getLocation().getX() - p1.getX();
      double x_sq_max = lbounds.getLocation().getX() + lbounds.getWidth() - p1.getX();
      double y_sq_min = lbounds.getLocation().getY() - p1.getY();
      double y_sq_max = lbounds.getLocation().getY() + lbounds.getHeight() - p1.getY();
      int grid_x1 = ((int) java.lang.Math.ceil((x_sq_min) / grid_size)) - 1;
      int grid_x2 = ((int) java.lang.Math.ceil((x_sq_max) / grid_size));
      int grid_y1 = ((int) java.lang.Math.ceil((y_sq_min) / grid_size)) - 1;
      int grid_y2 = ((int) java.lang.Math.ceil((y_sq_max) / grid_size));
      //determine the n-th grid line or axis
      int grid_n = (axis_size > 0) ? (int) java.lang.Math.round(axis_size / grid_size) : -1;
      // For the calls in drawGrid, grid_n is 10 in both bands: 100000 / 10000 and 10000 / 1000.
      if (sLogger.isTraceEnabled()) sLogger.trace("accent_n = " + grid_n);

      //draw vertical axis
      for (int i = grid_x1; i <= grid_x2; i++) {
        // Every vertical line in range gets numbers, not only the axes. Along it, a number appears
        // at each cell whose index is a multiple of grid_n.
        double x = i * grid_size;
        double xr = java.lang.Math.sqrt(grid_radius * grid_radius - x * x);
        int f = (int) java.lang.Math.ceil(xr / grid_size);
        //limit line drawing in case going out of bounds
        int min_y = Math.max(grid_y1, -f);
        int max_y = Math.min(grid_y2, f - 1);
        //draw lines
        for (int j = min_y; j <= max_y; j++) {
          // Both branches are the same. North and south use the same y direction.
          double y = pNorth ? (p1.getY() + j * grid_size) : (p1.getY() + j * grid_size);
          double h = (j < (f - 1)) ? grid_size : (xr - j * grid_size);
          double line_length = grid_size;
          //clip the line segments at the circle
          if (j * grid_size < -xr) {
            // Clipping matches drawGridLines, so for the lowest cell the anchor starts at the
            // circle edge.
            line_length = (grid_size - Math.abs(j * grid_size + xr));
            y = (p1.getY() - xr);
          }
          else if ((j + 1) * grid_size > xr) {
            line_length = Math.abs(j * grid_size - xr);
          }
          double px = p1.getX() + x;
          double py = y;

          //draw axis number
          if ((j % grid_n) == 0) {
            try {
              double half = grid_size / 2.0;
              // The anchor is half a cell above the segment start, beside the middle of a full
              // cell.
              temp_pt.move2D(px, py + half);
              lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);
              // A vertical line is labeled with its x value, its easting, even though the variable
              // is named northing. For example, px = 2034000 gives 34000, which prints as 34 when
              // padded and 3 when not.
              int northing_value = ((int) px) % 100000;

              // (int) truncates px before the remainder is taken, and formatCoordinate truncates
              // again by integer division.
              aLabelGraphicsDescription.drawString(aGraphics,
                                             formatCoordinate(northing_value, simplegrid),
                                             lGXYPen.getX() + labelOffsetX,
                                             lGXYPen.getY(),
                                             0.0);
            } catch (TLcdOutOfBoundsException ex) {
            }
          }
        }
      }
      //draw horizontal axis
      for (int i = grid_y1; i <= grid_y2; i++) {
        // Horizontal lines repeat the pattern: every row line in range is numbered at each
        // grid_n-th cell across it.
        double x = (i * grid_size);
        double xr = java.lang.Math.sqrt(grid_radius * grid_radius - (x * x));
        int f = (int) java.lang.Math.ceil(xr / grid_size);
        //limit line drawing in case going out of bounds
        int min_x = Math.max(grid_x1, -f);
        int max_x = Math.min(grid_x2, f - 1);
        //draw lines
        for (int j = min_x; j <= max_x; j++) {
          double h = (j < (f - 1)) ? grid_size : (xr - (j * grid_size));
          double line_length = grid_size;
          double x_ = (j * grid_size);
          //clip the line segments at the circle
          if (x_ < -xr) {
            line_length = (grid_size - Math.abs(x_ + xr));
            x_ = (-xr);
          }
          else if ((x_ + grid_size) > xr) {
            line_length = (Math.abs(x_ - xr));
          }
          double px = p1.getX() + x_;
          double py = (p1.getY()) + x;

          //draw axis number
          if ((j % grid_n) == 0) {
            try {
              double half = grid_size / 2.0;
              // The anchor is half a cell right of the segment start. The number is then drawn
              // labelOffsetY pixels higher.
              temp_pt.move2D(px + half, py);
              lGXYPen.moveTo(temp_pt, lModelXYWorldTransfo, lGXYProjector);
              // A horizontal line is labeled with its y value. The names are swapped in the same
              // way as above.
              int easting_value = ((int) py) % 100000;
              aLabelGraphicsDescription.drawString(aGraphics,
                                             formatCoordinate(easting_value, simplegrid),
                                             lGXYPen.getX(),
                                             lGXYPen.getY() - labelOffsetY,
                                             0.0);
            } catch (TLcdOutOfBoundsException ex) {
            }
          }
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
    } catch (TLcdNoBoundsException ex) {
    }
  }

  /**
   * The unit of measure of the view's grid reference, or 1.0 for any other world reference.
   */
  private static double getReferenceUnitScale(ILcdGXYView aGXYView) {
    if (aGXYView.getXYWorldReference() instanceof ILcdGridReference) {
      // The view scale is divided by this value. For example, a unit of 1000 turns a view scale of
      // 0.002 into 0.000002 before the band tests.
      return ((ILcdGridReference) aGXYView.getXYWorldReference()).getUnitOfMeasure();
    }
    return 1.0;
  }

  /**
   * Formats used by formatCoordinate: "0" prints at least one digit, and "00" prints at least two.
   */
  private NumberFormat numberFormat = new DecimalFormat("0");
  private NumberFormat paddedNumberFormat = new DecimalFormat("00");

  /**
   * Unpadded values are in 10 km units, and padded values are kilometers with at least two digits.
   * For example, 34000 gives "3" unpadded and "34" padded, and 5000 gives "05". Integer division
   * truncates the value.
   */
  private String formatCoordinate(int aCoordinate, boolean aPadded) {
    aCoordinate /= aPadded ? 1000 : 10000;
    if (aPadded) {
      return paddedNumberFormat.format(aCoordinate);
    }
    return numberFormat.format(aCoordinate);
  }

  /**
   * Returns 0 for any box, because the model holds no objects for the function to act on.
   */
  @Override
  public int applyOnInteract(ILcdFunction anApplicable, Rectangle aScreenBox, boolean anEditableOnly,
                             ILcdGXYView aGXYView) {
    return 0;
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    // The grid has no model objects, so the function is applied to none.
    return 0;
  }

  /**
   * The bounds of this layer cannot be computed.
   *
   * @param aSFCTSourceMRId true if you want source bounds, false if you want destination bounds, ie. bounds in the
   *                        model reference of aGXYView.
   * @param aGXYView        the aGXYView containing the model reference.
   * @return never returns normally.
   * @throws TLcdNoBoundsException always.
   */
  @Override
  public ILcdBounds getBounds(int aSFCTSourceMRId, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    throw new TLcdNoBoundsException();
  }

  /**
   * Empty, so a request to stop has no effect on a paint in progress.
   */
  @Override
  public void stopPainting() {
  }

  @Override
  public ILcdInterval getScaleRange() {
    // Both scale ranges are null. The scale bands are handled inside drawGrid instead.
    return null;
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return null;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aDomainObject) {
    // No per-object painter, editor or label painter exists, since the grid is drawn whole in
    // paint.
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aDomainObject) {
    return null;
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aDomainObject) {
    return null;
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    // paint builds a transformation of this class for each pole context.
    return TLcdGrid2Grid.class;
  }

  @Override
  public boolean isLabeledSupported() {
    // Labels can be switched off with setLabeled. paint then ignores the label bit of the mask.
    return true;
  }

  @Override
  public boolean isLabeled() {
    return labeled;
  }

  /**
   * Sets whether this layer can paint the grid labels.
   * There is also a CHANGE event fired that you can listen to.
   *
   * @param aLabeled true if the labels must be painted, false otherwise.
   */
  @Override
  public void setLabeled(boolean aLabeled) {
    // The event fires only on a real change and carries Boolean objects, through
    // fireBooleanChange.
    if (labeled != aLabeled) {
      labeled = aLabeled;
      fireBooleanChange(labeled, "labeled");
    }
  }

  /**
   * Set a new icon for this layer.
   *
   * @param aNewIcon the new icon.
   */
  @Override
  public void setIcon(com.luciad.gui.ILcdIcon aNewIcon) {
    com.luciad.gui.ILcdIcon old_icon = icon;
    icon = aNewIcon;
    // The event fires on any change away from a non-null icon, including setting the same icon
    // again. From null it fires only for a new non-null icon, so null to null stays silent.
    if ((icon != null && !icon.equals(old_icon)) || (old_icon != null)) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, "icon", old_icon, icon));
    }

  }

  @Override
  public ILcdModel getModel() {
    // The model holds no objects. Its reference is the north grid, set in the constructor.
    return model;
  }

  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Sets the label of this grid layer, which will be used as its name in a tree.
   *
   * @param aLabel the label of the layer
   */
  @Override
  public void setLabel(String aLabel) {
    // The event fires only when the label changes. Null is handled on both sides.
    if ((aLabel != null && !aLabel.equals(label)) || (aLabel == null && label != null)) {
      String old_label = label;
      label = aLabel;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "label", old_label, label));
    }
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  /**
   * Sets the visibility of this layer, ie. will it paint itself.
   *
   * @param aVisible true if this layer should paint itself, false otherwise.
   */
  @Override
  public void setVisible(boolean aVisible) {
    // paint checks isVisible before any drawing, so an invisible layer paints nothing, whatever
    // the mask.
    if (visible != aVisible) {
      visible = aVisible;
      fireBooleanChange(visible, "visible");
    }
  }

  /**
   * A boolean property change is reported as FALSE to TRUE or TRUE to FALSE. Callers fire it only
   * when the value really changed.
   */
  private void fireBooleanChange(boolean aValue, String aProperty) {
    if (aValue) {
      // Old and new values differ, so PropertyChangeSupport always delivers this event.
      firePropertyChangeEvent(new PropertyChangeEvent(this, aProperty, Boolean.FALSE, Boolean.TRUE));
    }
    else {
      firePropertyChangeEvent(new PropertyChangeEvent(this, aProperty, Boolean.TRUE, Boolean.FALSE));
    }
  }

  @Override
  public boolean isEditable() {
    // The layer never edits or selects. The selection methods below do nothing and report nothing
    // selected.
    return false;
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    // An empty enumeration, matching a selection count of 0.
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public void selectObject(Object aObject, boolean aSelect, int aDisplayMode) {
  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aDisplayMode) {
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  /**
   * Ignored, so isSelectable stays false.
   */
  @Override
  public void setSelectable(boolean aSelectable) {
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  /**
   * Ignored, so isEditable stays false.
   */
  @Override
  public void setEditable(boolean aEditable) {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPCL) {
    // Listeners receive every event the setters fire through firePropertyChangeEvent.
    changeSupport.addPropertyChangeListener(aPCL);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPCL) {
    changeSupport.removePropertyChangeListener(aPCL);
  }

  /**
   * Selection listeners are not stored, since no selection ever changes.
   */
  @Override
  public void addSelectionListener(ILcdSelectionListener aSL) {
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSL) {
  }

  private void firePropertyChangeEvent(PropertyChangeEvent aPCE) {
    // All setters route through here, so one PropertyChangeSupport serves every property.
    changeSupport.firePropertyChange(aPCE);
  }

  // pixels per meter at 96 dpi
  private static double pixelScale = 3779.5275590551178;
  /**
   * Both conversions use this static copy of pixelScale, so changing it shifts every band
   * threshold in drawGrid.
   */
  private static double scale = pixelScale;

  /**
   * This converts a 1:N map scale into pixels per meter of the view. For example, 1/3000000
   * becomes about 0.00126.
   */
  private static double toScaled(double mapScale) {
    return mapScale * scale;
  }

  /**
   * This is the inverse of toScaled.
   */
  private static double fromScaled(double scaledScale) {
    // For example, 0.00126 gives back about 1/3000000. paint uses the result only for tracing.
    return scaledScale / scale;
  }
}
