package com.luciad.view.map.painter;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.TLinMGRSUTMGridSupport;
import com.luciad.internal.view.gxy.ALinGridCornerLabel;
import com.luciad.internal.view.gxy.TLinGridLabel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.map.TLcdUTMZone;
import com.luciad.view.map.TLcdUtmMgrsUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;

/**
 * <p>This painter draws a Universal Transverse Mercator (UTM) grid for a given zone.
 * It only accepts an instance of {@link TLcdUTMZone} as domain object, and the grid lines
 * are kept within the maximal bounds of the zone.</p>
 *
 * <p>Labeling this painter might result in drawing grid lines, see {@link #setPaintGridWhenLabeling}.</p>
 *
 * <p>The graphics attributes that are of interest for this UTM zone painter
 * are the following, along with their default values:</p>
 *
 * <p><table border="1" cellspacing="0" cellpadding="5">
 *    <tr><td><b>Name</b></td><td><b>Default value</b></td><td><b>Description</b></td></tr>
 *    <tr><td>Stroke</td> <td>A basic stroke with width 1</td> <td>Stroke used for drawing the UTM grid.</td> </tr>
 *    <tr><td>Bold Stroke</td> <td>A basic stroke with width 2</td> <td>Stroke used for drawing the UTM grid lines with a coordinate multiple of 100000 when scale lines are shown.</td> </tr>
 *    <tr><td>Labeled</td> <td>true</td> <td>Indicates if the grid lines are labeled or not.</td> </tr>
 *    <tr><td>Scaled</td> <td>true</td> <td>Indicates if the painter should draw scaled grid lines (sub grid).</td> </tr>
 *    <tr><td>Scale Distance</td> <td>10000</td> <td>The scale distance in meters. This is the value which will be taken as size of the scaled lines</td> </tr>
 *    <tr><td>Grid Zone Color</td><td>dark gray</td> <td>The line color of the zone borders.</td> </tr>
 *    <tr><td>Color</td><td>dark gray</td> <td>The line color of the 100000 m grid lines.</td> </tr>
 *    <tr><td>Color Scales</td> <td>magenta</td> <td>The line color of the sub grid lines.</td> </tr>
 *    <tr><td>Label Color</td><td>black</td> <td>The color of the labels.</td> </tr>
 *    <tr><td>Minimal Zoom for Scales</td><td>500</td> <td>Sets the minimal zoom to show scaled grid lines</td> </tr>
 *    <tr><td>Maximal zoom for Grid-Details</td><td>5000</td> <td>Sets the maximal zoom from which the UTM grid details will no longer be shown and only the zone borders are painted.</td> </tr>
 *    <tr><td>Corner Label Color</td><td>red</td> <td>The color of the corner labels.</td> </tr>
 *    <tr><td>Automatic Rescaling</td><td>false</td> <td>If {@code true}, then the {@code Scale Distance} is calculated automatically. If {@code false}, it can be entered manually.</td> </tr>
 * </table></p>
 *
 * <p>While <i>Automatic Rescaling</i> is active, <i>Scale Distance</i> and <i>Minimal Zoom for Scales</i> cannot be set manually.
 * Deactivating it restores the initial <i>Scale Distance</i>.</p>
 *
 * <p>Attribute <i>Paint grid when Labeling</i>, if activated, paints the grid while labeling instead of while painting.
 * Default value is {@code false}.</p>
 */
public class TLcdUTMZonePainter
    extends ALcdGXYPainter
    implements ILcdGXYLabelPainter, ILcdGXYPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdUTMZonePainter.class.getName());

  private boolean paintGridWhenLabeling = false;

  private boolean showLatitudeGrid = true;

  private boolean labeled;
  private Stroke thinStroke = new BasicStroke(1);
  private Stroke thickStroke = new BasicStroke(2);
  private Color gridZoneColor;
  private Color color;
  private Color colorScales;
  private boolean scaled;
  private int minimalZoomForScales;
  private TLinGridLabel gridLabel = new TLinGridLabel();
  private UTMCornerLabel cornerLabel = new UTMCornerLabel(this);

  private static final int gridStep = 100000;
  private static final char[] latitudeBandLetters = {'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
                                                     'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'};
  /**
   * Filled by zone.calculateLabelsStringSFCT with the four side labels of one grid point.
   */
  private String[] cornerLabels = new String[4];

  // Label spacing attributes
  private int scaleDistance;
  private int labelOffsetX = 5;
  private int labelOffsetY = 5;

  private static final byte SIDE_RIGHT = 0;
  private static final byte SIDE_LEFT = 1;
  private static final byte SIDE_BOTH = 2;

  /**
   * A distance in screen pixels that paintSideLabels uses to decide which sides get labels.
   */
  private static final int LABEL_SIDE_THRESHOLD = 19;

  // Zoom clipping property
  private int minimalZoomForLabels;
  private double maximalZoomForGridDetail;

  /*
   * An arbitrary limit for the zoom level: when the current zoom level is higher than this, the lonlat grid is no longer drawn.
   */
  private static final double zoomLimitForDetail = 30000;

  private double currentZoom;
  private boolean automaticRescaling;
  private int defaultScaleDistance;

  private boolean quickDraw;

  private TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil();

  /**
   * Scratch objects reused by every paint call and by the corner label, so one painter must not
   * paint from two threads at once. clone replaces them.
   */
  private ILcd2DEditablePoint tempPoint = new TLcdXYPoint();
  private ILcd2DEditablePoint gridPoint = new TLcdXYPoint();
  private ILcd2DEditablePoint gridPoint2 = new TLcdXYPoint();
  private ILcd3DEditablePoint worldPoint3D = new TLcdXYZPoint();
  private ILcd3DEditablePoint worldPoint3D2 = new TLcdXYZPoint();
  private TLcdUtmMgrsUtil utmMgrsUtil = new TLcdUtmMgrsUtil();

  private TLcdUTMZone zone;
  private TLinMGRSUTMGridSupport gridSupport;
  /**
   * 0 is north and 1 is south. gridSupport stays null until setHemiSphere is called.
   */
  private int hemiSphere = 0;

  /**
   * Creates a new UTM painter with default attributes.
   */
  public TLcdUTMZonePainter() {
    //initializing Color and some attributes
    gridZoneColor = Color.darkGray;
    color = Color.darkGray;
    colorScales = Color.magenta;
    labeled = true;
    gridLabel.setForeground(Color.black);
    cornerLabel.setForeground(Color.red);
    scaleDistance = 10000;
    defaultScaleDistance = scaleDistance;
    // No zoom is known before the first paint; this start value fails every "below a limit" zoom
    // test.
    currentZoom = Integer.MAX_VALUE;

    scaled = true;
    minimalZoomForScales = 500;
    maximalZoomForGridDetail = 5000;
    minimalZoomForLabels = 1000;
    automaticRescaling = false;
    quickDraw = true;
  }

  public void setObject(Object aObject) {
    // Any other type fails the cast with a ClassCastException. The grid support is not refreshed
    // here; setHemiSphere does that.
    zone = (TLcdUTMZone) aObject;
  }

  /**
   * Sets the hemisphere: 0 for the northern, 1 for the southern hemisphere.
   * The grid reference of the zone for this hemisphere is used for painting.
   * @param aHemiSphere the new hemiSphere
   */
  public void setHemiSphere(int aHemiSphere) {
    // zone is read here, so setObject must have been called first. gridSupport, which every paint
    // uses, is only built here and in clone, so this must be called after each setObject and
    // before painting. The painting code tests for the values 0 and 1 only.
    hemiSphere = aHemiSphere;
    gridSupport = new TLinMGRSUTMGridSupport(zone.getUTMGridReference(hemiSphere));
  }

  /**
   * Returns the hemisphere: 0 for the northern, 1 for the southern hemisphere.
   * @return the hemisphere
   */
  public int getHemiSphere() {
    return hemiSphere;
  }

  /**
   * Returns the UTM zone being painted.
   * @return the zone.
   */
  public Object getObject() {
    return zone;
  }

  /**
   * Returns the UTM zone object currently being painted.
   * @return The zone.
   */
  public TLcdUTMZone getZoneObject() {
    return zone;
  }

  /**
   * Checks if this painter paints the grid while labeling instead of while painting.
   * @return <code>true</code> if the grid is painted while labeling
   *         <code>false</code> otherwise.
   */
  public boolean isPaintGridWhenLabeling() {
    return paintGridWhenLabeling;
  }

  /**
   * Indicates if this painter paints the grid while labeling instead of while painting.
   * @param aPaintGridWhenLabeling  <code>true</code> to paint the grid while labeling,
   * <code>false</code> otherwise.
   * @see #isPaintGridWhenLabeling
   */
  public void setPaintGridWhenLabeling(boolean aPaintGridWhenLabeling) {
    // Events fire only on a real change. When true, paint draws nothing, and paintLabel draws the
    // grid and the labels together.
    if (paintGridWhenLabeling != aPaintGridWhenLabeling) {
      paintGridWhenLabeling = aPaintGridWhenLabeling;
      if (paintGridWhenLabeling) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintGridWhenLabeling", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintGridWhenLabeling", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  // MGRS steering

  /**
   * Sets the separator character used to divide the MGRS coordinate into
   * easier readable components (Easting & Northing).
   *
   * @param aUTMCoordinateSeparator a character.
   *
   * @see #setZoneSeparator(char)
   */
  public void setUTMCoordinateSeparator(char aUTMCoordinateSeparator) {
    if (aUTMCoordinateSeparator != utmMgrsUtil.getUTMCoordinateSeparator()) {
      char old_utm_coorindate_separator = utmMgrsUtil.getUTMCoordinateSeparator();
      utmMgrsUtil.setUTMCoordinateSeparator(aUTMCoordinateSeparator);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "UTMCoordinateSeparator", new Character(old_utm_coorindate_separator), new Character(utmMgrsUtil.getUTMCoordinateSeparator())));
    }
  }

  /**
   * Returns the separator character used to divide the MGRS coordinate into
   * easier readable components (Easting & Northing).
   *
   * @return a character.
   *
   * @see #setZoneSeparator(char)
   */
  public char getUTMCoordinateSeparator() {
    return utmMgrsUtil.getUTMCoordinateSeparator();
  }

  /**
   * Sets the separator character used to separate the zone numbers from
   * the rest of the MGRS String.
   *
   * @param aZoneSeparator a character.
   *
   * @see #setUTMCoordinateSeparator(char)
   */
  public void setZoneSeparator(char aZoneSeparator) {
    if (aZoneSeparator != utmMgrsUtil.getZoneSeparator()) {
      char old_zone_separator = utmMgrsUtil.getZoneSeparator();
      utmMgrsUtil.setZoneSeparator(aZoneSeparator);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "ZoneSeparator", Character.valueOf(old_zone_separator), Character.valueOf(utmMgrsUtil.getZoneSeparator())));
    }
  }

  /**
   * Returns the separator character used to separate the zone numbers from
   * the rest of the coordinates.
   *
   * @return a character.
   *
   * @see #setZoneSeparator(char)
   */
  public char getZoneSeparator() {
    return utmMgrsUtil.getZoneSeparator();
  }

  // Implementation of the interface ILcdGXYPainter

  public void paint(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    // Check if we need to paint
    if ((aState & 1) == 0) {
      return;
    }

    // Nothing is painted unless bit 1 of aState is set. In grid-when-labeling mode the grid waits
    // for paintLabel instead.
    if (!isPaintGridWhenLabeling()) {
      paintZone(aGraphics, aGXYContext, true /*aPaintGrid*/, false /*aPaintLabels*/);
    }
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Labels are only drawn when bit 0x10 of aMode is set. The grid comes along only in
    // grid-when-labeling mode.
    if ((aMode & 0x10) != 0) {
      paintZone(aGraphics, aGXYContext, isPaintGridWhenLabeling() /*aPaintGrid*/, true /*aPaintLabels*/);
    }
  }

  /**
   * Sets the UTMGridReference of the gridReferenceUtil.
   * The gridreference is retrieved from the UTMZone and the current
   * hemiSphere.
   */
  private void updateGridReference() {
    gridReferenceUtil.setGridReference(zone.getUTMGridReference(hemiSphere));
  }

  // View methods

  private void paintZone(Graphics aGraphics, ILcdGXYContext aGXYContext, boolean aPaintGrid, boolean aPaintLabels) {
    ILcdGXYView gxy_view = aGXYContext.getGXYView();

    Color old_color = aGraphics.getColor();
    Font old_font = aGraphics.getFont();
    ((Graphics2D) aGraphics).setStroke(thinStroke);
    // The grid reference must be set before anything below converts lon/lat through
    // gridReferenceUtil, such as computeExceptionalYs.
    updateGridReference();
    updateZoom(gxy_view);

    /*
     * If necessary, paint the latitude lines and their band letters (e.g. T, U, V, W,...)
     * Only do this if the currentZoom is not too high
     */
    if ((currentZoom < TLcdUTMZonePainter.zoomLimitForDetail) && showLatitudeGrid) {
      paintLatitudeLines(aGraphics, aGXYContext, aPaintGrid, aPaintLabels);
    }

    // The latitude lines are drawn before this test, so they also appear in the fallback range
    // between maximalZoomForGridDetail (5000 by default) and zoomLimitForDetail (30000).
    if (currentZoom > getMaximalZoomForGridDetail()) {
      paintFallback(aGraphics, aGXYContext, aPaintGrid, aPaintLabels);
      return;
    } else {
      ILcdBounds viewModelBounds = computeViewBounds(aGXYContext, gxy_view);
      // Clip the view model bounds with the zone bounds
      ILcd2DEditableBounds max_bounds_zone = zone.getMaxXYBounds(hemiSphere);
      // Nothing more is drawn when the view does not overlap this zone's maximal bounds.
      if (max_bounds_zone.interacts2D(viewModelBounds)) {

        if (aPaintLabels) {
          cornerLabel.drawCornerLabels(aGraphics, aGXYContext);
        }

        // The view bounds are copied before clipping because paintGridLabels still needs them
        // unclipped to place the sub grid labels.
        ILcd2DEditableBounds intersect_bounds = viewModelBounds.cloneAs2DEditableBounds();
        intersect_bounds.setTo2DIntersection(max_bounds_zone);

        // compute gridlines within bounds
        int intersect_min_x = (int) intersect_bounds.getLocation().getX();
        // The int casts truncate toward zero, so 4123456.7 becomes 4123456. The exact y values are
        // kept separately for clipping the drawn lines.
        int intersect_max_x = (int) (intersect_min_x + intersect_bounds.getWidth());
        double exact_min_y = intersect_bounds.getLocation().getY();
        double exact_max_y = exact_min_y + intersect_bounds.getHeight();
        int intersect_min_y = (int) exact_min_y;
        int intersect_max_y = (int) exact_max_y;

        // compute first and last 100K grid line
        int grid_min_x = TLinMGRSUTMGridSupport.floorToMultipleOfBase(intersect_min_x, gridStep);
        int grid_min_y = TLinMGRSUTMGridSupport.floorToMultipleOfBase(intersect_min_y, gridStep);
        int grid_max_x = TLinMGRSUTMGridSupport.ceilToMultipleOfBase(intersect_max_x, gridStep);
        int grid_max_y = TLinMGRSUTMGridSupport.ceilToMultipleOfBase(intersect_max_y, gridStep);

        // The zone's own bottom and top parallels are only drawn when the clipped view reaches
        // them. After the intersection, exact_min_y cannot go below min_zone_y, so the test is met
        // only on equality.
        double min_zone_y = max_bounds_zone.getLocation().getY();
        // draw the min and max Y coordinate, when reached
        if (aPaintGrid) {
          if (exact_min_y <= min_zone_y) {
            paintParallelLine(aGraphics, aGXYContext, grid_min_x, grid_max_x, exact_min_y);
          }
          if (exact_max_y >= min_zone_y + max_bounds_zone.getHeight()) {
            paintParallelLine(aGraphics, aGXYContext, grid_min_x, grid_max_x, exact_max_y);
          }
        }
        // Draw the lines of 100K scale, within the bounds
        paintGridLines(aGraphics, aGXYContext, grid_min_x, grid_max_x, grid_min_y, grid_max_y, aPaintGrid, aPaintLabels);

        if (isScaleActive()) {
          // If the Scaled properties is chosen then scaled lines are added as well to this
          // grid
          if (aPaintGrid) {
            paintScaledGrid(aGraphics, aGXYContext, grid_min_x, grid_max_x, grid_min_y, grid_max_y, min_zone_y, exact_max_y);
          }

          // if the user has set this boolean with true, this means we want to put labels on the
          // scale lines
          if (aPaintLabels && getLabeled() && currentZoom < scaleDistance * 0.03) {
            // Sub grid labels need a closer zoom than the sub grid lines: below scaleDistance *
            // 0.03, that is 300 for 10000 m and 30 for 1000 m.
            paintGridLabels(aGraphics,
                            aGXYContext,
                            grid_min_x,
                            grid_max_x,
                            grid_min_y,
                            grid_max_y,
                            exact_min_y,
                            exact_max_y,
                            viewModelBounds);
          }
        }
        // The vertical lines come last, because they also decide whether the zone-edge meridians
        // must be drawn.
        if (aPaintGrid) {
          paintVerticalLines(aGraphics,
                             aGXYContext,
                             grid_min_x,
                             grid_max_x,
                             grid_min_y,
                             grid_max_y,
                             exact_min_y,
                             exact_max_y);
        }

      } else {
        return;
      }
    }
    // reset the old color and font
    aGraphics.setColor(old_color);
    aGraphics.setFont(old_font);

  }

  private boolean isScaleActive() {
    return getScaled() && currentZoom < getMinimalZoomForScales();
  }

  private void updateZoom(ILcdGXYView aGXYView) {
    // All thresholds in this class compare against this value: below minimalZoomForScales the sub
    // grid is drawn, and above maximalZoomForGridDetail only the zone borders are. Automatic
    // rescaling runs here, before any zoom test reads scaleDistance.
    currentZoom = 1 / TLinGeodeticGridReferenceUtil.getScaleInMeters(aGXYView);
    if (automaticRescaling) {
      updateScaleDistance(currentZoom);
    }
  }

  private ILcd3DEditableBounds computeViewBounds(ILcdGXYContext aGXYContext, ILcdGXYView aGxy_view) {
    ILcd3DEditableBounds result = new TLcdXYZBounds();
    try {
      // Compute view bounds in model
      Rectangle view_bounds = new Rectangle(0, 0, aGxy_view.getWidth(), aGxy_view.getHeight());
      ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
      aGXYContext.getGXYViewXYWorldTransformation().viewAWTBounds2worldSFCT(view_bounds, world_bounds);
      aGXYContext.getModelXYWorldTransformation().worldBounds2modelSFCT(world_bounds, result);
    } catch (TLcdOutOfBoundsException e) {
      // When the view cannot be mapped to the model, the whole zone stands in for the view bounds.
      // currentZoom is set to Double.MAX_VALUE, which fails every "below a limit" zoom test, so
      // the sub grid and the zoom-gated labels are dropped for the rest of this paint. The next
      // paint recomputes the zoom.
      result = zone.getMaxXYBounds(hemiSphere).cloneAs3DEditableBounds();
      currentZoom = Double.MAX_VALUE;
    }
    return result;
  }

  /**
   * Method used when the <code>currentZoom</code> exceeds the maximal zoom for grid detail.
   *
   * @param aGraphics  the graphics object
   * @param aGXYContext the context
   * @param aPaintGrid <code>true</code> if grid should be painted
   * @param aPaintLabels <code>true</code> if labels should be painted
   */
  private void paintFallback(Graphics aGraphics, ILcdGXYContext aGXYContext, boolean aPaintGrid, boolean aPaintLabels) {
    if (aPaintGrid) {
      paintZoneBorders(aGraphics, aGXYContext);
    }
    if (aPaintLabels) {
      paintZoneNumber(aGraphics, aGXYContext);
    }
  }

  /**
   * Draws the lines of constant x, 100 km apart and, when scales are active, every scaleDistance
   * in between. Each line is drawn row by row and only where x lies strictly inside the zone
   * limits at both ends of the row. Columns that fall just outside set a flag so the zone edge
   * itself is painted at the end.
   */
  private void paintVerticalLines(Graphics aGraphics,
                                  ILcdGXYContext aGXYContext,
                                  int aGridMinX,
                                  int aGridMaxX,
                                  int aGridMinY,
                                  int aGridMaxY,
                                  double aExactMinY,
                                  double aExactMaxY) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    double[] zone_limits_bottom = new double[2];
    double[] zone_limits_top = new double[2];
    double[] zone_limits_scaled = new double[2];
    final int minx_index = 0;
    final int maxx_index = 1;
    boolean paint_scaled = isScaleActive();
    boolean paint_right_outer_limit = false;
    boolean paint_left_outer_limit = false;

    // Iterate through the zone, 100K by 100K
    aGraphics.setColor(color);
    for (int x = aGridMinX; x <= aGridMaxX; x += gridStep) {

      // define min and max y based on bounds
      //
      // first try to start safe
      int y = aGridMinY;
      // Seeds zone_limits_bottom with the first row whose y the zone accepts. Rows that throw are
      // skipped 100 km at a time.
      boolean start_y_ok = false;
      while (!start_y_ok && y < aGridMaxY) {
        try {
          double minY = Math.max(y, aExactMinY);
          zone.calculateXBoundsSFCT(x, minY, zone_limits_bottom, hemiSphere);
          start_y_ok = true;
        } catch (TLcdOutOfBoundsException e2) {
          // this y is illegal, move on
          y += gridStep;
          start_y_ok = false;
        }
      }

      while (y < aGridMaxY) {
        int next_y = y + gridStep;
        // Rows entirely below the visible part are not drawn.
        if (next_y > aExactMinY) {

          double draw_min_y = Math.max(y, aExactMinY);
          double draw_max_y = Math.min(next_y, aExactMaxY);
          try {
            zone.calculateXBoundsSFCT(x, draw_max_y, zone_limits_top, hemiSphere);
          } catch (TLcdOutOfBoundsException e) {
            // this y is illegal, move on
            y += gridStep;
            continue;
          }

          // Draw 100K line if present in window.
          if (x <= zone_limits_bottom[minx_index] || x <= zone_limits_top[minx_index]) {
            // x lies on or left of the left limit at one end of the row. The edge meridian is only
            // requested when x is within one 100 km step of that limit at both ends, and only
            // without a sub grid, because the sub grid columns make that decision at their finer
            // step.
            if (x + gridStep > zone_limits_bottom[minx_index] && x + gridStep > zone_limits_top[minx_index]) {
              // we are very close to the left side. Can thus draw the (outer limiting) meridian if needed
              if (!paint_scaled) {
                paint_left_outer_limit = true;
              }
            }
          } else {
            // This is the mirror case for the right limit.
            if (x >= zone_limits_bottom[maxx_index] || x >= zone_limits_top[maxx_index]) {
              if (x - gridStep < zone_limits_bottom[maxx_index] && x - gridStep < zone_limits_top[maxx_index]) {
                // we are very close to the right side. Can thus draw the (outer limiting) meridian if needed
                if (!paint_scaled) {
                  paint_right_outer_limit = true;
                }
              }
            } else {
              // x is strictly inside at both ends, so the segment is drawn, clipped to the visible
              // y range.
              try {
                setGridLineStyle(aGraphics, x);
                tempPoint.move2D(x, draw_min_y);
                pen.moveTo(tempPoint, mwt, vwt);
                tempPoint.move2D(x, draw_max_y);
                pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);

              } catch (TLcdOutOfBoundsException e) {
              }
            }
          }
        }
        // This row's top limits become the next row's bottom limits, so each row needs only one
        // new zone query.
        zone_limits_bottom[0] = zone_limits_top[0];
        zone_limits_bottom[1] = zone_limits_top[1];

        ((Graphics2D) aGraphics).setStroke(thinStroke);

        // Sub grid columns start one scaleDistance right of x and run through x + gridStep +
        // scaleDistance. For x = 300000 and 10000 m that is 310000 to 410000, and the 100 km
        // values among them get the main style from setGridLineStyle.
        if (paint_scaled) {
          aGraphics.setColor(getColorScales());
          // draw scaled areas by next_y step

          int y_scaled_max = (int) Math.min(aExactMaxY, next_y);
          for (int x_scaled = x + scaleDistance; x_scaled <= x + gridStep + scaleDistance; x_scaled += scaleDistance) {

            // find better Y start
            int y_scaled = y;
            boolean start_scaled_y_ok = false;
            while (!start_scaled_y_ok && y_scaled < y_scaled_max + scaleDistance) {
              try {
                double minY = Math.max(aExactMinY, y_scaled);
                zone.calculateXBoundsSFCT(x_scaled, minY, zone_limits_scaled, hemiSphere);
                start_scaled_y_ok = true;
              } catch (TLcdOutOfBoundsException e2) {
                // this y is illegal, move on
                y_scaled += scaleDistance;
                start_scaled_y_ok = false;
              }
            }

            while (y_scaled < y_scaled_max + scaleDistance) {
              int next_y_scaled = y_scaled + scaleDistance;
              if (next_y_scaled > aExactMinY) {

                double draw_min_y = Math.max(aExactMinY, y_scaled);
                double draw_max_y = Math.min(next_y_scaled, aExactMaxY);
                try {
                  zone.calculateXBoundsSFCT(x_scaled, draw_max_y, zone_limits_top, hemiSphere);
                } catch (TLcdOutOfBoundsException e) {
                  // this y is illegal, move on
                  y_scaled += scaleDistance;
                  continue;
                }
                // Draw scaled line
                if (y_scaled >= aExactMinY - scaleDistance) {
                  // The edge flags are set here regardless of paint_scaled, since this code only
                  // runs with the sub grid.
                  if (x_scaled <= zone_limits_scaled[minx_index] || x_scaled <= zone_limits_top[minx_index]) {
                    if (x_scaled + scaleDistance > zone_limits_scaled[minx_index] && x_scaled + scaleDistance > zone_limits_top[minx_index]) {
                      // we are very close to the left side. Can thus draw the (outer limiting) meridian if needed
                      paint_left_outer_limit = true;
                    }
                  } else {
                    if (x_scaled >= zone_limits_scaled[maxx_index] || x_scaled >= zone_limits_top[maxx_index]) {
                      if (x_scaled - scaleDistance < zone_limits_scaled[maxx_index] && x_scaled - scaleDistance < zone_limits_top[maxx_index]) {
                        // we are very close to the right side. Can thus draw the (outer limiting) meridian if needed
                        paint_right_outer_limit = true;
                      }
                    } else {
                      try {
                        setGridLineStyle(aGraphics, x_scaled);
                        tempPoint.move2D(x_scaled, draw_min_y);
                        pen.moveTo(tempPoint, mwt, vwt);
                        tempPoint.move2D(x_scaled, draw_max_y);
                        pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
                      } catch (TLcdOutOfBoundsException e) {
                      }
                    }
                  }
                }
              }
              zone_limits_scaled[0] = zone_limits_top[0];
              zone_limits_scaled[1] = zone_limits_top[1];
              y_scaled += scaleDistance;
            }

            // try final to set the coordinate to the last point
            try {
              // A final segment of one scaleDistance ending at y_scaled_max is drawn if x_scaled
              // is strictly inside the zone there. Otherwise continue moves on to the next column.
              zone.calculateXBoundsSFCT(x_scaled, y_scaled_max, zone_limits_scaled, hemiSphere);
              if (x_scaled <= zone_limits_scaled[minx_index] || x_scaled >= zone_limits_scaled[maxx_index]) {
                continue;
              }
              setGridLineStyle(aGraphics, x_scaled);
              tempPoint.move2D(x_scaled, y_scaled_max - scaleDistance);
              pen.moveTo(tempPoint, mwt, vwt);
              tempPoint.move2D(x_scaled, y_scaled_max);
              pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);

            } catch (TLcdOutOfBoundsException e) {
            }
          }
        }
        y += gridStep;
      }
    }
    // The edge meridians follow the zone limits rather than a constant x. They are sampled at the
    // sub grid step when scales are shown and at 100 km otherwise, together with the exceptional
    // points of each side.
    if (paint_left_outer_limit || paint_right_outer_limit) {
      TLcdLonLatPoint[] left_exceptional_points_from = gridSupport.retrieveExceptionalMeridianPointsFrom(true);
      TLcdLonLatPoint[] left_exceptional_points_to = gridSupport.retrieveExceptionalMeridianPointsTo(true);
      double[] left_exceptional_ys_from = computeExceptionalYs(left_exceptional_points_from);
      double[] left_exceptional_ys_to = computeExceptionalYs(left_exceptional_points_to);
      TLcdLonLatPoint[] right_exceptional_points_from = gridSupport.retrieveExceptionalMeridianPointsFrom(false);
      TLcdLonLatPoint[] right_exceptional_points_to = gridSupport.retrieveExceptionalMeridianPointsTo(false);
      double[] right_exceptional_ys_from = computeExceptionalYs(right_exceptional_points_from);
      double[] right_exceptional_ys_to = computeExceptionalYs(right_exceptional_points_to);
      double step;
      if (paint_scaled) {
        step = scaleDistance;
      } else {
        step = gridStep;
      }
      aGraphics.setColor(gridZoneColor);
      if (paint_left_outer_limit) {
        paintExceptionalMeridian(aGraphics, aGXYContext, aGridMinY, aGridMaxY, aExactMinY, aExactMaxY, left_exceptional_ys_from, left_exceptional_ys_to, left_exceptional_points_from, left_exceptional_points_to, step, true);
      }
      if (paint_right_outer_limit) {
        paintExceptionalMeridian(aGraphics, aGXYContext, aGridMinY, aGridMaxY, aExactMinY, aExactMaxY, right_exceptional_ys_from, right_exceptional_ys_to, right_exceptional_points_from, right_exceptional_points_to, step, false);
      }
    }
  }

  /**
   * Columns on a 100 km multiple keep the main color and are thick while scales are shown, so they
   * stand out from the sub grid. For example, 300000 uses the main style and 310000 uses
   * colorScales.
   */
  private void setGridLineStyle(Graphics aGraphics, int aX) {
    if (aX % gridStep == 0) {
      aGraphics.setColor(color);
      ((Graphics2D) aGraphics).setStroke(isScaleActive() ? thickStroke : thinStroke);
    } else {
      aGraphics.setColor(colorScales);
      ((Graphics2D) aGraphics).setStroke(thinStroke);
    }
  }

  /**
   * Draws one zone edge from the zone limits, row by row. Rows more than margin (10000) below both
   * the current exceptional from y and to y are drawn straight between the limits. Otherwise the
   * line detours from the bottom limit through the exceptional from and to points and resumes at
   * the zone limit. After a detour both indices move to the next exceptional point, or to -1 when
   * none is left.
   */
  private void paintExceptionalMeridian(Graphics aGraphics,
                                        ILcdGXYContext aGXYContext,
                                        int aGridMinY,
                                        int aGridMaxY,
                                        double aExactMinY,
                                        double aExactMaxY,
                                        double[] aExceptionalYs_From,
                                        double[] aExceptionalYs_To,
                                        TLcdLonLatPoint[] aExceptionalPointsFrom,
                                        TLcdLonLatPoint[] aExceptionalPointsTo,
                                        double aStep,
                                        boolean aLeft) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Each index points to the first exceptional y at or above the visible bottom, or is -1 when
    // there is none. A -1 makes every row take the plain path.
    int exceptional_y_index_from = findExceptionalIndex(aExceptionalYs_From, aExactMinY);
    int exceptional_y_index_to = findExceptionalIndex(aExceptionalYs_To, aExactMinY);
    double[] zone_limits_bottom = new double[2];
    double[] zone_limits_top = new double[2];

    double x_value;
    int x_index;
    if (aLeft) {
      // x_value only selects where the zone is queried. The drawn x is always read from the limits
      // array at x_index, which is 0 on the left and 1 on the right.
      x_value = 200000;
      x_index = 0;
    } else {
      x_value = 800000;
      x_index = 1;
    }
    double margin = 10000;
    double y = aGridMinY;
    double next_y = y + aStep;
    // Skips whole steps until the row reaches the visible part. aStep is either scaleDistance or
    // gridStep.
    while (next_y < aExactMinY) {
      y += aStep;
      next_y = y + aStep;
    }
    boolean start_y_ok = false;
    double draw_min_y;
    while (!start_y_ok && y < aGridMaxY) {
      try {
        draw_min_y = Math.max(y, aExactMinY);
        zone.calculateXBoundsSFCT(x_value, draw_min_y, zone_limits_bottom, hemiSphere);
        start_y_ok = true;
      } catch (TLcdOutOfBoundsException e2) {
        // this y is illegal, move on
        y += aStep;
        start_y_ok = false;
      }
    }

    double draw_max_y;
    while (y < aGridMaxY) {
      next_y = y + aStep;
      if ((next_y > aExactMinY) && (y < aExactMaxY)) {
        draw_min_y = Math.max(y, aExactMinY);
        draw_max_y = Math.min(next_y, aExactMaxY);
        try {
          zone.calculateXBoundsSFCT(x_value, draw_max_y, zone_limits_top, hemiSphere);
        } catch (TLcdOutOfBoundsException e) {
          // this y is illegal, move on
          y += aStep;
          continue;
        }

        // Special case, cannot start from the bottom
        if ((exceptional_y_index_from == -1) || (exceptional_y_index_to == -1) || (y < aExceptionalYs_From[exceptional_y_index_from] - margin && next_y < aExceptionalYs_From[exceptional_y_index_from] - margin && y < aExceptionalYs_To[exceptional_y_index_to] - margin && next_y < aExceptionalYs_To[exceptional_y_index_to] - margin)) {
          // Fill like normal
          try {
            tempPoint.move2D(zone_limits_bottom[x_index], draw_min_y);
            pen.moveTo(tempPoint, mwt, vwt);
            tempPoint.move2D(zone_limits_top[x_index], draw_max_y);
            pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
          } catch (TLcdOutOfBoundsException e2) {
          }

        } else {
          boolean from_point_line_ok = true;
          try {
            tempPoint.move2D(zone_limits_bottom[x_index], draw_min_y);
            pen.moveTo(tempPoint, mwt, vwt);
          } catch (TLcdOutOfBoundsException e) {
            from_point_line_ok = false;
          }
          try {
            zone.lonlat2gridSFCT(aExceptionalPointsFrom[exceptional_y_index_from].getX(), aExceptionalPointsFrom[exceptional_y_index_from].getY(), hemiSphere, tempPoint);
            if (from_point_line_ok) {
              pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
            }
            from_point_line_ok = true;
          } catch (TLcdOutOfBoundsException e) {
            from_point_line_ok = false;
          }
          try {
            zone.lonlat2gridSFCT(aExceptionalPointsTo[exceptional_y_index_to].getX(), aExceptionalPointsTo[exceptional_y_index_to].getY(), hemiSphere, tempPoint);
            if (from_point_line_ok) {
              pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
            }
            from_point_line_ok = true;
            zone_limits_top[x_index] = tempPoint.getX();
          } catch (TLcdOutOfBoundsException e) {
            from_point_line_ok = false;
          }

          // When the row ends at least margin above the to point, the line continues from the to
          // point to the zone limit at the row's top.
          if (next_y >= aExceptionalYs_To[exceptional_y_index_to] + margin) {
            try {
              zone.calculateXBoundsSFCT(draw_max_y, zone_limits_top, hemiSphere);
              tempPoint.move2D(zone_limits_top[x_index], draw_max_y);
              if (from_point_line_ok) {
                try {
                  pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
                } catch (TLcdOutOfBoundsException e1) {
                }
              }
            } catch (TLcdOutOfBoundsException e2) {
              zone_limits_top[x_index] = tempPoint.getX();
            }
          } else {
            // y is moved to margin above the to point, and the edge is drawn one step past that.
            // With the y += aStep below, the next row starts where this line ended.
            y = aExceptionalYs_To[exceptional_y_index_to] + margin;
            try {
              zone.calculateXBoundsSFCT(y + aStep, zone_limits_top, hemiSphere);
              tempPoint.move2D(zone_limits_top[x_index], y + aStep);
              if (from_point_line_ok) {
                try {
                  pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
                } catch (TLcdOutOfBoundsException e1) {
                }
              }
            } catch (TLcdOutOfBoundsException e2) {
              zone_limits_top[x_index] = tempPoint.getX();
            }
          }

          // Each detour consumes one from point and one to point.
          exceptional_y_index_from++;
          if (exceptional_y_index_from == aExceptionalPointsFrom.length) {
            exceptional_y_index_from = -1;
          }
          exceptional_y_index_to++;
          if (exceptional_y_index_to == aExceptionalYs_To.length) {
            exceptional_y_index_to = -1;
          }

        }
      }
      zone_limits_bottom[0] = zone_limits_top[0];
      zone_limits_bottom[1] = zone_limits_top[1];
      y += aStep;
    }
  }

  /**
   * Returns the index of the first value not below aMarkValue, or -1 when there is none or the
   * array is null. For {100, 500, 900}, 450 gives 1 and 1000 gives -1. The values must be in
   * ascending order.
   */
  private int findExceptionalIndex(double[] aSortedValues, double aMarkValue) {
    int index = 0;
    if (aSortedValues != null) {

      while ((index < aSortedValues.length) && (aSortedValues[index] < aMarkValue)) {
        index++;
      }
      if (index == aSortedValues.length) {
        index = -1;
      }
    } else {
      index = -1;
    }
    return index;
  }

  /**
   * Labels the sub grid. x values are labeled along a row near the middle of the view, and y
   * values along a column near the middle, each as the two leading digits within the 100 km
   * square. middle_x and middle_y stay 0 when no sub grid line lies between 40% and 60% of the
   * view.
   */
  private void paintGridLabels(Graphics aGraphics, ILcdGXYContext aGXYContext, int aGridMinX, int aGridMaxX, int aGridMinY, int aGridMaxY, double aExactMinY, double aExactMaxY, ILcdBounds aViewModelBounds) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    double[] zone_limits = new double[2];
    final int minx_index = 0;
    final int maxx_index = 1;

    // Calculate values and start and stop values
    int start_y = aGridMinY;
    int start_x = aGridMinX;
    int stop_y = (int) aExactMaxY;
    int stop_x = aGridMaxX;
    int middle_x = 0;
    int middle_y = 0;

    // define start and stop y
    for (int y_scale = aGridMinY; y_scale < aExactMaxY; y_scale += scaleDistance) {
      // start_y is the first sub grid line that is more than one step above the view bottom and
      // also above the clipped bottom.
      if (y_scale - scaleDistance > aViewModelBounds.getLocation().getY() && y_scale > aExactMinY) {
        start_y = y_scale;
        break;
      }
    }
    for (int y_scale = start_y + scaleDistance; y_scale < aExactMaxY; y_scale += scaleDistance) {
      if (y_scale > aViewModelBounds.getLocation().getY() + aViewModelBounds.getHeight()) {
        stop_y = y_scale;
        break;
      }
      // Lines between 40% and 60% of the view height are candidates, and the last one found
      // becomes middle_y.
      if (y_scale > aViewModelBounds.getLocation().getY() + aViewModelBounds.getHeight() * 0.4 && y_scale < aViewModelBounds.getLocation().getY() + aViewModelBounds.getHeight() * 0.6) {
        middle_y = y_scale;
      }
    }

    // define start and stop x
    for (int x_scale = aGridMinX + scaleDistance; x_scale < aGridMaxX; x_scale += scaleDistance) {
      // start_x is one step left of the first line past the view's left edge, so a partly visible
      // column is labeled too.
      if (x_scale > aViewModelBounds.getLocation().getX()) {
        start_x = x_scale - scaleDistance;
        break;
      }
    }
    for (int x_scale = start_x + scaleDistance; x_scale < aGridMaxX; x_scale += scaleDistance) {
      if (x_scale > aViewModelBounds.getLocation().getX() + aViewModelBounds.getWidth()) {
        stop_x = x_scale;
        break;
      }
      if (x_scale > aViewModelBounds.getLocation().getX() + aViewModelBounds.getWidth() * 0.4 && x_scale < aViewModelBounds.getLocation().getX() + aViewModelBounds.getWidth() * 0.6) {
        middle_x = x_scale;
      }
    }

    // Paint Gridlines labels

    for (int x_scale = start_x; x_scale < stop_x; x_scale += scaleDistance) {
      try {
        zone.calculateXBoundsSFCT(x_scale, middle_y, zone_limits, hemiSphere);
        if (x_scale <= zone_limits[minx_index] || x_scale >= zone_limits[maxx_index]) {
          continue;
        }
        // Labels sit half a step above the middle row, so they fall between two sub grid lines.
        tempPoint.move2D(x_scale, middle_y + (((double) scaleDistance) / 2));
        pen.moveTo(tempPoint, mwt, vwt);
        // The remainder keeps the offset within the 100 km square: 345000 gives 45000, labeled
        // "45".
        String label = formatCoordinate(x_scale % gridStep, 2);
        gridLabel.drawString(aGraphics, label, pen.getX() + labelOffsetX, pen.getY(), 0);
      } catch (TLcdOutOfBoundsException e) {
        continue;
      }
    }

    try {
      // The y labels are only drawn when the middle column lies inside the zone at the middle row.
      zone.calculateXBoundsSFCT(middle_x, middle_y, zone_limits, hemiSphere);
      if (middle_x <= zone_limits[minx_index] || middle_x >= zone_limits[maxx_index]) {
        return;
      }
      // Scan Y coordinates
      for (int y_scale = start_y; y_scale < stop_y; y_scale += scaleDistance) {
        try {
          // A y that the zone rejects throws and is skipped.
          zone.calculateXBoundsSFCT(middle_x, y_scale, zone_limits, hemiSphere);
          tempPoint.move2D(middle_x + (((double) scaleDistance) / 2), y_scale);
          pen.moveTo(tempPoint, mwt, vwt);
          // Java's % keeps the sign of a negative y, so a negative y is first shifted by 10000000.
          // That is a multiple of gridStep, so the last five digits stay the same. For example, y
          // = -30000 becomes 9970000, whose remainder 70000 is labeled "70".
          int out = (y_scale > 0) ? y_scale : (10000000 + y_scale);
          String label = formatCoordinate(out % gridStep, 2);
          gridLabel.drawString(aGraphics, label, pen.getX(), pen.getY() - labelOffsetY, 0);
        } catch (TLcdOutOfBoundsException e) {
          continue;
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      return;
    }
  }

  /**
   * Transforms the given coordinate to a string with its leading digits,
   * padded with leading zeroes.
   *
   * @param aMeters  a coordinate in meters within a 100 km square.
   * @param aNumberOfDigits number of digits required.
   *
   * @return the leading digits of the input coordinate as a String.
   */
  private String formatCoordinate(int aMeters, int aNumberOfDigits) {

    // transform the coordinate into a string with the correct number of digits
    int intCoordinate = (int) (aMeters / Math.pow(10, 5 - aNumberOfDigits));

    // With 2 digits, 34567 is divided by 10^3 to give 34, and 5000 gives 5, which is padded to
    // "05". The caller must keep the quotient's text within aNumberOfDigits characters, as 0 to
    // 99999 does with 2 digits. Longer text makes the substring end negative and throws.
    String stringCoordinate = String.valueOf(intCoordinate);

    // add leading zeroes when the intCoordinate's length is smaller than the number of digits
    return ("00000".substring(0, aNumberOfDigits - stringCoordinate.length()) + stringCoordinate);
  }

  private void paintGridLines(Graphics aGraphics, ILcdGXYContext aGXYContext, int aGridMinX, int aGridMaxX, int aGridMinY, int aGridMaxY, boolean aPaintGrid, boolean aPaintLabels) {
    final int minx_index = 0;
    final int maxx_index = 1;
    double[] zone_limits = new double[2];
    double[] zone_limits_labels = new double[2];

    // Grid labels need a closer zoom than the grid: below minimalZoomForLabels, 1000 by default.
    boolean labeling_required = (aPaintLabels && getLabeled()) && this.currentZoom < this.minimalZoomForLabels;

    if (!aPaintGrid && !labeling_required) {
      return;
    }

    aGraphics.setColor(color);
    ((Graphics2D) aGraphics).setStroke(isScaleActive() ? thickStroke : thinStroke);

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    ILcd2DEditableBounds max_bounds_zone = zone.getMaxXYBounds(hemiSphere);
    double min_zone_y = max_bounds_zone.getLocation().getY();
    for (int y = aGridMinY; y < aGridMaxY; y += gridStep) {
      if (y >= min_zone_y) {
        for (int x = aGridMinX; x < aGridMaxX; x += gridStep) {
          try {
            zone.calculateXBoundsSFCT(x, y, zone_limits, hemiSphere);
            if (x <= zone_limits[minx_index]) {
              // If this point appears to be out of the bounds, but close enough to be drawn, print it starting from the bound
              if (x + gridStep > zone_limits[minx_index]) {
                // First point is the left bound point
                tempPoint.move2D(zone_limits[minx_index], y);
                pen.moveTo(tempPoint, mwt, vwt);

                // Second point will be the x+gridStep
                boolean in_bounds = true;
                if (aPaintGrid) {
                  tempPoint.move2D(x + gridStep, y);
                  pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
                }
              }
            } else if (x < zone_limits[maxx_index]) {
              tempPoint.move2D(x, y);
              pen.moveTo(tempPoint, mwt, vwt);
              // The label anchor is the screen position of the segment start, read before the pen
              // moves on.
              int label_x = pen.getX();
              int label_y = pen.getY();
              boolean in_bounds = true;

              double next_x;
              if (x + gridStep < zone_limits[maxx_index]) {
                next_x = x + gridStep;
              } else {
                next_x = zone_limits[maxx_index];
              }
              tempPoint.move2D(next_x, y);
              // Without the grid, the pen still moves to the segment end, so the angle below
              // follows the projected line.
              if (aPaintGrid) {
                pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
              } else {
                pen.moveTo(tempPoint, mwt, vwt);
              }
              int dx = pen.getX() - label_x;
              int dy = pen.getY() - label_y;
              // atan2 of the screen deltas gives the on-screen slope of this segment, and the side
              // labels are rotated to match it.
              double angle = Math.atan2(dy, dx);
              if (labeling_required && in_bounds) {
                try {
                  // The zone's full x range at this y, converted to screen x, lets paintSideLabels
                  // tell how close the anchor is to each edge.
                  zone.calculateXBoundsSFCT(x, y, zone_limits_labels, hemiSphere);
                  tempPoint.move2D(zone_limits_labels[minx_index], y);
                  pen.moveTo(tempPoint, mwt, vwt);
                  int left_x_awt = pen.getX();
                  tempPoint.move2D(zone_limits_labels[maxx_index], y);
                  pen.moveTo(tempPoint, mwt, vwt);
                  int right_x_awt = pen.getX();
                  paintSideLabels(aGraphics, aGXYContext, x, y, left_x_awt, right_x_awt, label_x, angle);
                } catch (TLcdOutOfBoundsException e) {
                }
                in_bounds = false;
              }
            }
          } catch (TLcdOutOfBoundsException e) {
          }

        }
      }
    }
    ((Graphics2D) aGraphics).setStroke(thinStroke);
  }

  private void paintScaledGrid(Graphics aGraphics, ILcdGXYContext aGXYContext, int aGridMinX, int aGridMaxX, int aGridMinY, int aGridMaxY, double aMinZoneY, double aExactMaxY) {
    // Rows from the zone's bottom upward get sub grid lines per 100 km cell. Rows below that call
    // paintScaledZone, which covers only the first 100 km above aGridMinY.
    for (int y = aGridMinY; y < aGridMaxY; y += gridStep) {
      if (y >= aMinZoneY) {
        for (int x = aGridMinX; x < aGridMaxX; x += gridStep) {
          paintScaledSegment(aGraphics, aGXYContext, aExactMaxY, x, y);
        }
      } else {
        paintScaledZone(aGraphics, aGXYContext, aGridMinX, aGridMaxX, aGridMinY, aMinZoneY);
      }
    }
  }

  private void paintScaledZone(Graphics aGraphics, ILcdGXYContext aGXYContext, int aGridMinX, int aGridMaxX, int aGridMinY, double aZoneMinY) {

    int aSubgrid_draw_step = 1;
    if (quickDraw) {
      // With quick drawing, each zone query covers 10000 / scaleDistance sub cells: 1 for 10000 m,
      // 10 for 1000 m, 10000 for 1 m. applyScaleDistance only accepts divisors of 10000, so the
      // step is never 0.
      aSubgrid_draw_step = 10000 / scaleDistance;
    }
    double[] zone_limits = new double[2];
    final int aMinx_index = 0;
    final int aMaxx_index = 1;

    ILcdGXYPen aPen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation aMwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aVwt = aGXYContext.getGXYViewXYWorldTransformation();
    aGraphics.setColor(getColorScales());
    for (int y_scale = aGridMinY; y_scale < aGridMinY + gridStep; y_scale += scaleDistance) {
      if (y_scale >= aZoneMinY) {
        for (int x = aGridMinX; x < aGridMaxX; x += gridStep) {
          // For x = 300000, scaleDistance 1000 and a step of 10, x_scale takes 300000, 310000, ...
          // 400000. Each block is clipped to the zone limits at y_scale.
          for (int x_scale = x; x_scale < x + gridStep + ((aSubgrid_draw_step - 1)*scaleDistance); x_scale += aSubgrid_draw_step*scaleDistance) {
            try {
              zone.calculateXBoundsSFCT(x_scale, y_scale, zone_limits, hemiSphere);
              double from_x = Math.max(x_scale, zone_limits[aMinx_index]);
              double to_x = Math.min(x_scale + aSubgrid_draw_step * scaleDistance, zone_limits[aMaxx_index]);
              if (from_x < to_x) {
                double temp_from_x_scales = from_x;
                // Full steps of scaleDistance come first, then the remainder up to to_x. From
                // 300000 to 325500 in 10000 m steps this gives 300000-310000, 310000-320000 and
                // 320000-325500.
                while (temp_from_x_scales + scaleDistance < (to_x)) {
                  try {
                    tempPoint.move2D(temp_from_x_scales, y_scale);
                    aPen.moveTo(tempPoint, aMwt, aVwt);
                    tempPoint.move2D(temp_from_x_scales + scaleDistance, y_scale);
                    aPen.drawLineTo(tempPoint, aMwt, aVwt, aGraphics);
                  } catch (TLcdOutOfBoundsException e) {
                  }
                  temp_from_x_scales += scaleDistance;
                }
                tempPoint.move2D(temp_from_x_scales, y_scale);
                aPen.moveTo(tempPoint, aMwt, aVwt);
                tempPoint.move2D(to_x, y_scale);
                aPen.drawLineTo(tempPoint, aMwt, aVwt, aGraphics);
              }
            } catch (TLcdOutOfBoundsException e) {
            }
          }
        }
      }
    }
  }

  private void paintScaledSegment(Graphics aGraphics, ILcdGXYContext aGXYContext, double aExactMaxY, int aX, int aY) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    double[] zone_limits = new double[2];
    final int aMinx_index = 0;
    final int aMaxx_index = 1;
    aGraphics.setColor(getColorScales());
    int y_scaled_max = (int) Math.min(aExactMaxY, aY + gridStep);
    // Only the lines strictly between the 100 km rows are drawn here, since paintGridLines draws
    // the rows themselves. For aY 4200000 and 10000 m these are 4210000 to 4290000, stopping
    // earlier at the visible top.
    for (int y_scale = aY + scaleDistance; y_scale < y_scaled_max; y_scale += scaleDistance) {
      try {
        zone.calculateXBoundsSFCT(aX, y_scale, zone_limits, hemiSphere);
        double from_x = Math.max(aX, zone_limits[aMinx_index]);
        double to_x = Math.min(aX + gridStep, zone_limits[aMaxx_index]);
        if (from_x < to_x) {
          double temp_from_x_scales = from_x;
          while (temp_from_x_scales + scaleDistance < to_x) {
            try {
              tempPoint.move2D(temp_from_x_scales, y_scale);
              pen.moveTo(tempPoint, mwt, vwt);
              tempPoint.move2D(temp_from_x_scales + scaleDistance, y_scale);
              pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
            } catch (TLcdOutOfBoundsException e) {
            }
            temp_from_x_scales += scaleDistance;
          }
          tempPoint.move2D(temp_from_x_scales, y_scale);
          pen.moveTo(tempPoint, mwt, vwt);
          tempPoint.move2D(to_x, y_scale);
          pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
        }
      } catch (TLcdOutOfBoundsException e) {
      }
    }
  }

  private void paintParallelLine(Graphics aGraphics, ILcdGXYContext aGXYContext, int aMinX, int aMaxX, double aY) {
    // set the Color to main color, but use the grid zone color for the equator
    // of the southern hemisphere
    aGraphics.setColor(color);
    if ((aY == 10000000) && (hemiSphere == 1) && showLatitudeGrid) {
      aGraphics.setColor(gridZoneColor);
    }
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    double[] zone_limits = new double[2];
    final int minx_index = 0;
    final int maxx_index = 1;

    for (int x = aMinX; x <= aMaxX; x += gridStep) {
      try {
        zone.calculateXBoundsSFCT(x, aY, zone_limits, hemiSphere);

        // Draw 100K line if present in window.
        if (x <= zone_limits[minx_index]) {
          // Segments ending left of the left limit are skipped. A segment that crosses the limit
          // starts at the limit.
          if (x + gridStep < zone_limits[minx_index]) {
            continue;
          }
          tempPoint.move2D(zone_limits[minx_index], aY);
          pen.moveTo(tempPoint, mwt, vwt);
          tempPoint.move2D(x + gridStep, aY);
          pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);

        } else if (x < zone_limits[maxx_index]) {
          if (x + gridStep <= zone_limits[maxx_index]) {
            tempPoint.move2D(x, aY);
            pen.moveTo(tempPoint, mwt, vwt);
            tempPoint.move2D(x + gridStep, aY);
            pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
          } else {
            // The segment crosses the right bound: draw it up to the bound
            tempPoint.move2D(x, aY);
            pen.moveTo(tempPoint, mwt, vwt);
            tempPoint.move2D(zone_limits[maxx_index], aY);
            pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
          }
        }

      } catch (TLcdOutOfBoundsException e) {
      }
    }
  }

  private void paintZoneNumber(Graphics aGraphics, ILcdGXYContext aGXYContext) {

    final int aMin_x_index = 0;
    final int aMax_x_index = 1;
    Rectangle aViewBounds = new Rectangle(0, 0, aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());
    double[] aZone_limits = new double[2];
    ILcd2DEditableBounds max_bounds_zone = zone.getMaxXYBounds(hemiSphere);
    double aExact_min_y = max_bounds_zone.getLocation().getY();

    ILcdGXYPen aPen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation aModel_world_transfo = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aView_world_transfo = aGXYContext.getGXYViewXYWorldTransformation();
    if (currentZoom < TLcdUTMZonePainter.zoomLimitForDetail) { // Do not paint when zoomed out too far
      try {
        // The zone number goes where the central meridian meets latitude 0 when that point is
        // within the view's height. Otherwise it goes at the middle of the zone at the height of
        // the view's bottom row, with |y| capped at |zone min y| and the sign kept.
        zone.lonlat2gridSFCT(zone.getCentralMeridian(), 0, hemiSphere, gridPoint);
        aPen.moveTo(gridPoint, aModel_world_transfo, aView_world_transfo);
        String zoneLabel = "" + zone.getZoneID();
        if (aPen.getY() >= aViewBounds.getLocation().y && aPen.getY() <= aViewBounds.getLocation().y + aViewBounds.height) {
          FontMetrics fm = aGraphics.getFontMetrics();
          int width = fm.stringWidth(zoneLabel);
          gridLabel.drawString(aGraphics, zoneLabel, aPen.getX() - width / 2, aPen.getY() - labelOffsetY, 0);
        } else {
          aView_world_transfo.viewXYPoint2worldSFCT(aPen.getX(), aViewBounds.height, tempPoint);
          aModel_world_transfo.worldPoint2modelSFCT(tempPoint, worldPoint3D);
          double draw_min_y = (worldPoint3D.getY() > 0 ? 1 : -1) * Math.min(Math.abs(worldPoint3D.getY()), Math.abs(aExact_min_y));
          zone.calculateXBoundsSFCT(draw_min_y, aZone_limits, hemiSphere);
          tempPoint.move2D((aZone_limits[aMax_x_index] + aZone_limits[aMin_x_index]) / 2, draw_min_y);
          aPen.moveTo(tempPoint, aModel_world_transfo, aView_world_transfo);
          gridLabel.drawString(aGraphics, zoneLabel, aPen.getX(), aPen.getY() - 10, 0);
        }
      } catch (TLcdOutOfBoundsException e) {
      }
    }
  }

  /**
   * Paints the borders of the zone: a horizontal line at the pole side of the zone
   * (bottom for hemisphere 1, top for hemisphere 0) and the bounding meridians.
   *
   * @param aGraphics The graphics in which this is done
   * @param aGXYContext For converting the model coordinates to screen coordinates
   */
  private void paintZoneBorders(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // Paint zone border in a color to be specified
    aGraphics.setColor(gridZoneColor);
    double[] zone_limits = new double[2];
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // Horizontal line at the bottom border
    if (hemiSphere == 1) {
      try {
        ILcd2DEditableBounds max_bounds_zone = zone.getMaxXYBounds(hemiSphere);
        double exact_min_y = max_bounds_zone.getLocation().getY();
        zone.calculateXBoundsSFCT(exact_min_y, zone_limits, hemiSphere);
        tempPoint.move2D(zone_limits[0], exact_min_y);
        pen.moveTo(tempPoint, mwt, vwt);
        tempPoint.move2D(zone_limits[1], exact_min_y);
        pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    if (hemiSphere == 0) {
      // Horizontal line at the top border
      try {
        ILcd2DEditableBounds max_bounds_zone = zone.getMaxXYBounds(0);
        double exact_max_y = max_bounds_zone.getLocation().getY() + max_bounds_zone.getHeight();
        zone.calculateXBoundsSFCT(exact_max_y, zone_limits, 0);
        tempPoint.move2D(zone_limits[0], exact_max_y);
        pen.moveTo(tempPoint, mwt, vwt);
        tempPoint.move2D(zone_limits[1], exact_max_y);
        pen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
      } catch (TLcdOutOfBoundsException e) {
      }
    }
    //Paint vertical limit lines
    paintMeridianEdge(aGraphics, aGXYContext, true);
    paintMeridianEdge(aGraphics, aGXYContext, false);
  }

  private void paintMeridianEdge(Graphics aGraphics, ILcdGXYContext aGXYContext, boolean aLeft) {
    double[] zone_limits_bottom = new double[2];
    double[] zone_limits_top = new double[2];
    double lat_offset;
    int x_index;
    if (aLeft) {
      lat_offset = -3;
      x_index = 0;
    } else {
      lat_offset = 3;
      x_index = 1;
    }
    // The view's world reference must be a grid reference, or this cast fails.
    ILcdGridReference aWorld_ref_projection = (ILcdGridReference) aGXYContext.getGXYView().getXYWorldReference();
    ILcdGXYPen aPen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    // lat_offset is added to the central meridian, placing the edges at -3 and +3 degrees. Only
    // the latitude ranges along that meridian that fall in the painted hemisphere are kept.
    double[][] bound_lats = aWorld_ref_projection.getProjection().boundaryLats(zone.getCentralMeridian() + lat_offset);
    bound_lats = filterBoundSegments(bound_lats);
    for (int segment = 0; segment < bound_lats.length; segment++) {

      // Get the y of the segment
      ILcd2DEditableBounds max_bounds_zone = zone.getMaxXYBounds(hemiSphere);
      double exact_min_y = max_bounds_zone.getLocation().getY();
      double exact_max_y = exact_min_y + max_bounds_zone.getHeight();
      gridReferenceUtil.setGridReference(zone.getUTMGridReference(hemiSphere));
      // Each range is converted to grid y and clamped to the zone's y range. If a conversion
      // fails, the zone bound stays.
      double draw_min_y = exact_min_y;
      try {
        gridReferenceUtil.lonlat2gridSFCT(zone.getCentralMeridian() + lat_offset, bound_lats[segment][0], gridPoint);
        draw_min_y = Math.max(gridPoint.getY(), draw_min_y);
      } catch (TLcdOutOfBoundsException e) {
      }
      double draw_max_y = exact_max_y;
      try {
        gridReferenceUtil.lonlat2gridSFCT(zone.getCentralMeridian() + lat_offset, bound_lats[segment][1], gridPoint2);
        draw_max_y = Math.min(gridPoint2.getY(), draw_max_y);
      } catch (TLcdOutOfBoundsException e) {
      }

      // Retrieve the exceptional meridian points on this side of the zone
      TLcdLonLatPoint[] exceptionall_points_from = gridSupport.retrieveExceptionalMeridianPointsFrom(aLeft);
      TLcdLonLatPoint[] exceptionall_points_to = gridSupport.retrieveExceptionalMeridianPointsTo(aLeft);
      double[] exceptional_ys_from = computeExceptionalYs(exceptionall_points_from);
      // Without exceptional points on this side, computeExceptionalYs returns null and the edge is
      // sampled evenly.
      boolean is_exceptional_zone = exceptional_ys_from != null;
      double exceptional_y_from = -1;
      double next_exceptional_y_from = -1;
      int exceptional_y_from_index = 0;
      if (is_exceptional_zone) {
        exceptional_y_from = exceptional_ys_from[exceptional_y_from_index];
        if (exceptional_y_from_index < exceptional_ys_from.length - 1) {
          next_exceptional_y_from = exceptional_ys_from[exceptional_y_from_index + 1];
        } else {
          next_exceptional_y_from = -1;
        }
      }

      // This gives about 40 samples per range; a 9000000 m range gives 225000 m steps.
      double intended_step = (draw_max_y - draw_min_y) / 40;
      double y = draw_min_y;
      // Find an acceptable start
      {
        boolean y_accepted = false;
        // This case is only for the first y;
        while (y < draw_max_y && !y_accepted) {
          try {
            zone.calculateXBoundsSFCT(y, zone_limits_bottom, hemiSphere);
            y_accepted = true;
          } catch (TLcdOutOfBoundsException e) {
            y = nextSampleY(is_exceptional_zone, y, exceptional_y_from, next_exceptional_y_from, intended_step, draw_max_y);
            if ((is_exceptional_zone) && (y > exceptional_y_from)) {
              exceptional_y_from_index++;
              if (exceptional_y_from_index < exceptional_ys_from.length) {
                exceptional_y_from = exceptional_ys_from[exceptional_y_from_index];
                if (exceptional_y_from_index < exceptional_ys_from.length - 1) {
                  next_exceptional_y_from = exceptional_ys_from[exceptional_y_from_index + 1];
                } else {
                  next_exceptional_y_from = -1;
                }
              } else {
                is_exceptional_zone = false;
              }
            }
          }
        }
      }

      double next_y;
      while (y < draw_max_y) {
        next_y = nextSampleY(is_exceptional_zone, y, exceptional_y_from, next_exceptional_y_from, intended_step, draw_max_y);
        // If the sampler jumped to the following exceptional y, the current one is passed over.
        // The exact equality holds because nextSampleY returns the exceptional value itself rather
        // than a computed one.
        if (next_y == next_exceptional_y_from) {
          exceptional_y_from = next_exceptional_y_from;
          exceptional_y_from_index++;
        }
        // At an exceptional y the edge detours through the from and to points and then continues
        // from the x of the to point.
        if (next_y == exceptional_y_from) {
          try {
            // Move to the first point at the start
            tempPoint.move2D(zone_limits_bottom[x_index], y);
            aPen.moveTo(tempPoint, mwt, vwt);
            // Draw the line to the exceptional from point
            gridReferenceUtil.lonlat2gridSFCT(exceptionall_points_from[exceptional_y_from_index].getLon(), exceptionall_points_from[exceptional_y_from_index].getLat(), gridPoint);
            tempPoint.move2D(gridPoint.getX(), gridPoint.getY());
            aPen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
            // Draw the line to the exceptional to point
            gridReferenceUtil.lonlat2gridSFCT(exceptionall_points_to[exceptional_y_from_index].getLon(), exceptionall_points_to[exceptional_y_from_index].getLat(), gridPoint);
            tempPoint.move2D(gridPoint.getX(), gridPoint.getY());
            aPen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
            // Continue from the x of the exceptional to point
            zone_limits_top[x_index] = gridPoint.getX();
          } catch (TLcdOutOfBoundsException e) {
          }
          exceptional_y_from_index++;
          if (exceptional_y_from_index < exceptional_ys_from.length) {
            exceptional_y_from = exceptional_ys_from[exceptional_y_from_index];
            if (exceptional_y_from_index < exceptional_ys_from.length - 1) {
              next_exceptional_y_from = exceptional_ys_from[exceptional_y_from_index + 1];
            } else {
              next_exceptional_y_from = -1;
            }
          } else {
            is_exceptional_zone = false;
          }
        } else {
          // Draw the next segment of the zone edge
          try {
            zone.calculateXBoundsSFCT(next_y, zone_limits_top, hemiSphere);
            tempPoint.move2D(zone_limits_bottom[x_index], y);
            aPen.moveTo(tempPoint, mwt, vwt);
            tempPoint.move2D(zone_limits_top[x_index], next_y);
            aPen.drawLineTo(tempPoint, mwt, vwt, aGraphics);
          } catch (TLcdOutOfBoundsException e2) {
          }
        }
        y = next_y;
        // Only the x_index entry is carried over to the next sample.
        zone_limits_bottom[x_index] = zone_limits_top[x_index];
      }

    }
  }

  private void paintLatitudeLines(Graphics aGraphics, ILcdGXYContext aGXYContext, boolean aPaintGrid, boolean aPaintLabels) {
    int zoneID = zone.getZoneID();
    // A lon/lat transformation built per call lets the pen take degrees directly, so the
    // horizontal line width is in degrees: 6 when no exceptional point applies.
    TLcdGeodeticReference geodetic = new TLcdGeodeticReference();
    TLcdDefaultModelXYWorldTransformation m2w = new TLcdDefaultModelXYWorldTransformation();
    m2w.setModelReference(geodetic);
    m2w.setXYWorldReference(aGXYContext.getGXYView().getXYWorldReference());
    ILcdGXYViewXYWorldTransformation v2w = aGXYContext.getGXYView().getGXYViewXYWorldTransformation();
    TLcdLonLatPoint[] fromPointsLeft = gridSupport.retrieveExceptionalMeridianPointsFrom(true);
    TLcdLonLatPoint[] fromPointsRight = gridSupport.retrieveExceptionalMeridianPointsFrom(false);
    TLcdLonLatPoint[] toPointsLeft = gridSupport.retrieveExceptionalMeridianPointsTo(true);
    TLcdLonLatPoint[] toPointsRight = gridSupport.retrieveExceptionalMeridianPointsTo(false);
    int from = 0;
    int to = 0;
    double fromLon = zone.getCentralMeridian() - 3;
    double toLon = zone.getCentralMeridian() + 3;
    int latitudeCharacterIndex = 0;
    // The loop makes twenty 8-degree steps from -80 to 72, one per entry of latitudeBandLetters,
    // so lat = -80 + 8 * latitudeCharacterIndex. Latitude 0 gets index 10, 'N'.
    for (int lat = -80; lat <= 72; lat += 8) {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        // Hemisphere 0 keeps lat >= 0 and hemisphere 1 keeps lat < 0, so the equator line belongs
        // to hemisphere 0. At latitude 72, zones 32, 34 and 36 draw nothing.
        aGraphics.setColor(gridZoneColor);
        // Only latitudes of the painted hemisphere
        if (((hemiSphere != 0) || (lat >= 0)) && ((hemiSphere != 1) || (lat < 0))
            && ((lat < 72) || ((zoneID != 32) && (zoneID != 34) && (zoneID != 36)))) {
          // The cursors only move forward because lat increases, and fromLon keeps the last
          // matched value for every later latitude. A point only counts when its latitude equals
          // lat exactly. toPointsLeft is read at the index of fromPointsLeft, so the two arrays
          // must line up.
          if (fromPointsLeft != null) {
            while ((from < fromPointsLeft.length) && (fromPointsLeft[from].getLat() <= lat)) {
              if (fromPointsLeft[from].getLat() == lat) {
                fromLon = Math.min(fromPointsLeft[from].getLon(), toPointsLeft[from].getLon());
              }
              from++;
            }
          }
          // The right edge works the same way: fromPointsRight is read at the index of
          // toPointsRight, and the larger longitude is kept.
          if (toPointsRight != null) {
            while ((to < toPointsRight.length) && (toPointsRight[to].getLat() <= lat)) {
              if (toPointsRight[to].getLat() == lat) {
                toLon = Math.max(fromPointsRight[to].getLon(), toPointsRight[to].getLon());
              }
              to++;
            }
          }
          pen.moveTo(new TLcdLonLatPoint(fromLon, lat), m2w, v2w);
          if (aPaintGrid) {
            pen.drawHorizontalLineTo(toLon - fromLon, m2w, v2w, aGraphics);
          }
          // Band letters only appear when zoomed out past the grid detail limit, and only for the
          // zone with ID 30.
          if (aPaintLabels && (currentZoom > getMaximalZoomForGridDetail()) && zoneID == 30) {
            gridLabel.drawString(aGraphics, String.valueOf(latitudeBandLetters[latitudeCharacterIndex]), pen.getX() + labelOffsetX, pen.getY() - labelOffsetY, 0);
          }
        }
      } catch (TLcdOutOfBoundsException e) {
      }
      // The index advances outside the try and the hemisphere filter, so letters stay aligned with
      // lat even when a step is skipped or throws.
      latitudeCharacterIndex++;
    }

  }

  /**
   * Returns the grid y of each point in the reference currently set on gridReferenceUtil, or null
   * for a null or empty array. A point that fails to convert gets -1. This overwrites gridPoint.
   */
  private double[] computeExceptionalYs(TLcdLonLatPoint[] aLonLatPoints) {
    if ((aLonLatPoints != null) && (aLonLatPoints.length != 0)) {
      double[] ys = new double[aLonLatPoints.length];
      for (int special_ll_index = 0; special_ll_index < aLonLatPoints.length; special_ll_index++) {
        try {
          gridReferenceUtil.lonlat2gridSFCT(aLonLatPoints[special_ll_index].getLon(), aLonLatPoints[special_ll_index].getLat(), gridPoint);
          ys[special_ll_index] = gridPoint.getY();
        } catch (TLcdOutOfBoundsException e) {
          ys[special_ll_index] = -1;
        }
      }
      return ys;
    }
    return null;
  }

  /**
   * Returns the next sample y on a zone edge. A y below aExceptionalY and within one step snaps to
   * aExceptionalY. Past it, a step that would cross aNextExceptionalY (-1 for none) snaps to that
   * value. Otherwise it steps by aIntendedStep, capped at aDrawMaxY, though with exceptions only
   * once y is past aExceptionalY. Without exceptions, y 8900000, step 225000 and max 9000000 give
   * 9000000.
   */
  private double nextSampleY(boolean aExceptionalZones, double aY, double aExceptionalY, double aNextExceptionalY, double aIntendedStep, double aDrawMaxY) {
    double next_y;
    if (aExceptionalZones) {
      if ((aY < aExceptionalY) && (aExceptionalY - aY < aIntendedStep)) {
        next_y = aExceptionalY;
      } else {
        if ((aNextExceptionalY != -1) && (aY >= aExceptionalY) && (aY + aIntendedStep > aNextExceptionalY)) {
          next_y = aNextExceptionalY;
        } else {
          if ((aY > aExceptionalY) && (aY + aIntendedStep > aDrawMaxY)) {
            next_y = aDrawMaxY;
          } else {
            next_y = aY + aIntendedStep;
          }
        }
      }
    } else {
      if ((aY + aIntendedStep) > aDrawMaxY) {
        next_y = aDrawMaxY;
      } else {
        next_y = aY + aIntendedStep;
      }
    }
    return next_y;
  }

  /**
   * Keeps only the boundary segments that lie in the painted hemisphere.
   * <p/>
   * Each segment is a two-value double containing the start and end latitude of the segment.
   * Segments that cross the equator are clipped at latitude 0.
   *
   * @param aBoundLats segments of the projection boundary
   *
   * @return aBoundLats if all segments are kept, otherwise the filtered segments
   */
  private double[][] filterBoundSegments(double[][] aBoundLats) {
    int keep_segment_count = 0;
    int split_segment_count = 0;
    for (int segment_index = 0; segment_index < aBoundLats.length; segment_index++) {
      // A negative product means the segment crosses the equator; it is counted once here and
      // clipped at 0 in the second pass. A segment touching 0 is kept when its other end lies in
      // the painted hemisphere, and a segment of two zeros is dropped. For hemisphere 0, [-10, 40]
      // becomes [0, 40] and [40, -10] becomes [40, 0].
      if (aBoundLats[segment_index][0] * aBoundLats[segment_index][1] < 0) {
        split_segment_count++;
      } else {
        if (hemiSphere == 0) {
          if (aBoundLats[segment_index][0] > 0 || aBoundLats[segment_index][1] > 0) {
            keep_segment_count++;
          }
        } else {
          if (aBoundLats[segment_index][0] < 0 || aBoundLats[segment_index][1] < 0) {
            keep_segment_count++;
          }
        }
      }
    }
    // With nothing to drop or clip, the input array itself is returned.
    if (split_segment_count <= 0 && keep_segment_count >= aBoundLats.length) {
      return aBoundLats;
    } else {
      // The first pass counted exactly the rows the second pass writes, so the new array has no
      // empty rows.
      int new_segment_count = keep_segment_count + split_segment_count;
      int segment_count = aBoundLats.length;
      double[][] new_bound_lats = new double[new_segment_count][2];
      int new_segment_index = 0;
      for (int segment_index = 0; segment_index < segment_count; segment_index++) {
        if (aBoundLats[segment_index][0] * aBoundLats[segment_index][1] < 0) {
          if (hemiSphere == 0) {
            if (aBoundLats[segment_index][0] > 0) {
              new_bound_lats[new_segment_index][0] = aBoundLats[segment_index][0];
              new_bound_lats[new_segment_index][1] = 0;
            } else {
              new_bound_lats[new_segment_index][0] = 0;
              new_bound_lats[new_segment_index][1] = aBoundLats[segment_index][1];
            }
          } else {
            if (aBoundLats[segment_index][0] < 0) {
              new_bound_lats[new_segment_index][0] = aBoundLats[segment_index][0];
              new_bound_lats[new_segment_index][1] = 0;
            } else {
              new_bound_lats[new_segment_index][0] = 0;
              new_bound_lats[new_segment_index][1] = aBoundLats[segment_index][1];
            }
          }
          new_segment_index++;
        } else {
          if (hemiSphere == 0) {
            if (aBoundLats[segment_index][0] > 0 || aBoundLats[segment_index][1] > 0) {
              new_bound_lats[new_segment_index][0] = aBoundLats[segment_index][0];
              new_bound_lats[new_segment_index][1] = aBoundLats[segment_index][1];
              new_segment_index++;
            }
          } else {
            if (aBoundLats[segment_index][0] < 0 || aBoundLats[segment_index][1] < 0) {
              new_bound_lats[new_segment_index][0] = aBoundLats[segment_index][0];
              new_bound_lats[new_segment_index][1] = aBoundLats[segment_index][1];
              new_segment_index++;
            }
          }
        }
      }
      return new_bound_lats;
    }
  }


  // Grid label steering
  /**
   * Sets the insets used to position the corner labels.
   *
   * @param aCornerLabelInsets the corner label insets.
   */
  public void setCornerLabelInsets(Insets aCornerLabelInsets) {
    cornerLabel.setCornerLabelInsets(aCornerLabelInsets);
  }

  /**
   * Returns the corner label insets.
   *
   * @return the corner label insets.
   */
  public Insets getCornerLabelInsets() {
    return cornerLabel.getCornerLabelInsets();
  }

  /**
   * Paints the side labels at the given grid point, rotated by the given angle.
   * <p/>Labels are only painted on the sides that are close enough to the zone edges, or on both sides
   * if the point is far enough from both edges.
   *
   * @param aGraphics  the graphics object
   * @param aGXYContext the gxy context
   * @param aX the x
   * @param aY the y
   * @param aAngle the angle at which the label needs to be drawn
   * @param left_x_awt The left x label position
   * @param right_x_awt The right x label position
   * @param label_x The x position where the first label needs to be drawn
   */
  private void paintSideLabels(Graphics aGraphics, ILcdGXYContext aGXYContext, double aX, double aY, int left_x_awt, int right_x_awt, int label_x, double aAngle) {
    // The rotation is applied to a copy of the graphics, leaving the caller's transform untouched.
    // The copy is disposed at the end.
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    ILcdGXYPen aPen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation aModelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    // Labels to be drawn can be at different sides
    byte aSide;
    // With labelOffsetX at 5, both sides are labeled when the anchor is more than 29 pixels right
    // of the left edge and more than 29 pixels left of the right edge. Otherwise only the side
    // within 19 pixels of an edge is labeled, and if neither edge is that close nothing is drawn.
    if (Math.abs(label_x - left_x_awt - labelOffsetX - 5) > LABEL_SIDE_THRESHOLD && Math.abs(right_x_awt - label_x - labelOffsetX - 5) > LABEL_SIDE_THRESHOLD) {
      aSide = SIDE_BOTH;
    } else {
      if (Math.abs(label_x - left_x_awt) < LABEL_SIDE_THRESHOLD) {
        aSide = SIDE_LEFT;
      } else {
        if (Math.abs(right_x_awt - label_x) < LABEL_SIDE_THRESHOLD) {
          aSide = SIDE_RIGHT;
        } else {
          return;
        }
      }
    }

    // Get the four label strings for this point
    zone.calculateLabelsStringSFCT(aX, aY, hemiSphere, cornerLabels);

    // Get the font measures for getting the bounding rect
    FontMetrics fm = graphics2D.getFontMetrics();
    // Ascent less leading shifts the lower labels below the line.
    int ascent = fm.getAscent() - fm.getLeading();
    int x_sign = 1;
    int y_sign = 1;
    try {
      tempPoint.move2D(aX, aY);
      aPen.moveTo(tempPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation);
    } catch (TLcdOutOfBoundsException ex) {
      return;
    }
    graphics2D.rotate(aAngle, aPen.getX(), aPen.getY());

    int x;
    int y;
    int label;
    // Near the left edge, labels 0 and 1 go right of the point, one above and one below the line.
    // Near the right edge, labels 2 and 3 go left of it, right-aligned by their width. In both
    // cases the labels face the zone interior.
    if (aSide == SIDE_LEFT || aSide == SIDE_BOTH) {
      label = 0;
      x = aPen.getX() + x_sign * labelOffsetX;
      y = aPen.getY() - y_sign * labelOffsetY;
      gridLabel.drawString(graphics2D, cornerLabels[label], x, y, 0);

      label = 1;
      x = aPen.getX() + x_sign * labelOffsetX;
      y = aPen.getY() + y_sign * (labelOffsetY + ascent);
      gridLabel.drawString(graphics2D, cornerLabels[label], x, y, 0);
    }

    int width;
    if (aSide == SIDE_RIGHT || aSide == SIDE_BOTH) {
      label = 2;
      width = graphics2D.getFontMetrics().stringWidth(cornerLabels[2]);
      x = aPen.getX() - x_sign * (labelOffsetX + width);
      y = aPen.getY() + y_sign * (labelOffsetY + ascent);
      gridLabel.drawString(graphics2D, cornerLabels[label], x, y, 0);

      label = 3;
      width = graphics2D.getFontMetrics().stringWidth(cornerLabels[3]);
      x = aPen.getX() - x_sign * (labelOffsetX + width);
      y = aPen.getY() - y_sign * labelOffsetY;
      gridLabel.drawString(graphics2D, cornerLabels[label], x, y, 0);
    }
    graphics2D.dispose();
  }

  /**
   * Apply a scaling factor depending on the new zoom.
   * @param aZoom The new zoom
   */
  private void updateScaleDistance(double aZoom) {
    final double bound = 1001.0;
    // Every branch but the last gives 1000. In effect a zoom below 1001/30, about 33.4, selects
    // 1000 m and anything larger selects 10000 m: zoom 20 gives 1000, zoom 100 gives 10000. The
    // calls are forced so they pass while automatic rescaling blocks manual changes.
    if (aZoom * 500000 < bound) {
      applyScaleDistance(1000, true);
    } else if (aZoom * 3000 < bound) {
      applyScaleDistance(1000, true);
    } else if (aZoom * 300 < bound) {
      applyScaleDistance(1000, true);
    } else if (aZoom * 30 < bound) {
      applyScaleDistance(1000, true);
    } else {
      applyScaleDistance(10000, true);
    }

  }

  /**
   * The bounds are always the whole view, starting at 0, 0.
   */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
    aBoundsSFCT.move2D(0, 0);
    aBoundsSFCT.setWidth(aGXYContext.getGXYView().getWidth());
    aBoundsSFCT.setHeight(aGXYContext.getGXYView().getHeight());
  }

  // Look and feel


  /**
   * Gets the grid zone color.
   *
   * @return the color of the grid zone.
   *
   * @see #setGridZoneColor(Color)
   */
  public Color getGridZoneColor() {
    return gridZoneColor;
  }

  /**
   * Sets the grid zone color, used for the zone borders.
   *
   * @param aColor the color for the zone grid.
   *
   * @see #getGridZoneColor()
   */
  public void setGridZoneColor(Color aColor) {
    Color old = gridZoneColor;
    gridZoneColor = aColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridZoneColor", old, gridZoneColor));
  }

  /**
   * Gets the color of this painter.
   *
   * @return the color.
   *
   * @see #setColor(Color)
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets a color to this painter. This painter will paint with this color.
   *
   * @param aColor the color
   *
   * @see #getColor()
   */
  public void setColor(Color aColor) {
    Color old = color;
    color = aColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "color", old, color));
  }

  /**
   * Gets the scale grid color.
   *
   * @return the color of the scale grid.
   *
   * @see #setColorScales(Color)
   */
  public Color getColorScales() {
    return colorScales;
  }

  /**
   * Sets the color of the scale grid.
   *
   * @param aColorScales the color.
   *
   * @see #getColorScales()
   */
  public void setColorScales(Color aColorScales) {
    Color old_color_scales = colorScales;
    colorScales = aColorScales;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "colorScales", old_color_scales, colorScales));
  }

  /**
   * Checks if the grid scale lines are hidden or visible.
   *
   * @return a boolean.
   *
   * @see #setScaled(boolean)
   */
  public boolean getScaled() {
    return scaled;
  }

  /**
   * Sets the scale grid visibility.
   *
   * @param aScaled a boolean.
   *
   * @see #getScaled()
   */
  public void setScaled(boolean aScaled) {
    if (scaled != aScaled) {
      scaled = aScaled;
      if (scaled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "scaled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "scaled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Checks if the grid labels are hidden or visible.
   *
   * @return a boolean.
   *
   * @see #setLabeled(boolean)
   */
  public boolean getLabeled() {
    return labeled;
  }

  /**
   * Sets the grid labels visibility.
   *
   * @param aLabeled a boolean.
   *
   * @see #getLabeled()
   */
  public void setLabeled(boolean aLabeled) {
    if (labeled != aLabeled) {
      labeled = aLabeled;
      if (labeled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Returns the color of the grid labels.
   *
   * @return the color of the grid labels.
   *
   * @see #setLabelColor(Color)
   */
  public Color getLabelColor() {
    return gridLabel.getForeground();
  }

  /**
   * Sets the color of the grid labels.
   *
   * @param aLabelColor the color of the grid labels.
   *
   * @see #getLabelColor()
   */
  public void setLabelColor(Color aLabelColor) {
    Color old = gridLabel.getForeground();
    gridLabel.setForeground(aLabelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", old, aLabelColor));
  }

  /**
   * Returns the zoom level above which no grid details are drawn.
   *
   * @return the limit maximal zoom level at which detail of the grid are painted.
   *
   * @see #setMaximalZoomForGridDetail(double)
   */
  public double getMaximalZoomForGridDetail() {
    return maximalZoomForGridDetail;
  }

  /**
   * Sets the maximal zoom level at which the grid details (Scale lines, etc ...)
   * will not be drawn anymore. For zoom level  higher than given, only
   * the outlines are drawn.
   *
   * @param aMaximalZoomForGridDetail the max zoom limit for details.
   *
   * @see #getMaximalZoomForGridDetail()
   */
  public void setMaximalZoomForGridDetail(double aMaximalZoomForGridDetail) {
    // Non-positive values are ignored, and the event fires only on a change.
    if (aMaximalZoomForGridDetail != maximalZoomForGridDetail && aMaximalZoomForGridDetail > 0) {
      double old_maximal_zoom_for_grid_detail = maximalZoomForGridDetail;
      this.maximalZoomForGridDetail = aMaximalZoomForGridDetail;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "maxZoomForGridDetails", new Double(old_maximal_zoom_for_grid_detail), new Double(this.maximalZoomForGridDetail)));
    }
  }

  /**
   * Returns the limit for which the labels are drawn.
   *
   * @return the minimum zoom level at which labels of the grid are painted.
   *
   * @see #setMinimalZoomForLabels(int)
   */
  public double getMinimalZoomForLabels() {
    return this.minimalZoomForLabels;
  }

  /**
   * Sets the minimum zoom level at which the scale lines labels will be painted.
   *
   * @param aMinimalZoomForLabels the minimum zoom limit for labeling.
   *
   * @see #getMinimalZoomForLabels()
   */
  public void setMinimalZoomForLabels(int aMinimalZoomForLabels) {
    // Non-positive values are ignored, and the event fires only on a change.
    if (aMinimalZoomForLabels != minimalZoomForLabels && aMinimalZoomForLabels > 0) {
      int old_minimal_zoom_for_labels = minimalZoomForLabels;
      this.minimalZoomForLabels = aMinimalZoomForLabels;
      firePropertyChangeEvent(new PropertyChangeEvent(this, "minimalZoomForLabels", new Integer(old_minimal_zoom_for_labels), new Integer(this.minimalZoomForLabels)));
    }
  }

  /**
   * Gets the scale distance for the grid.
   *
   * @return the value of the scale distance.
   */
  public int getScaleDistance() {
    return scaleDistance;
  }

  /**
   * Returns if the grid will adjust the scale distance automatically in the function
   * of the zoom level (or if the scale distance must be manually modified).
   * The default value is {@code false}.
   *
   * @return <code>true</code> if it is adjusted, <code>false</code> otherwise.
   */
  public boolean getAutomaticRescaling() {
    return automaticRescaling;
  }

  /**
   * Sets this grid to adjust scale distance automatically in function
   * of the zoom level, or not.
   *
   * @param aAutomaticRescaling <code>true</code> to adjust automatically,
   *            <code>false</code> to enable the manual input of the scale distance.
   */
  public void setAutomaticRescaling(boolean aAutomaticRescaling) {
    if (aAutomaticRescaling != automaticRescaling) {
      automaticRescaling = aAutomaticRescaling;
      if (automaticRescaling) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "automaticRescaling", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "automaticRescaling", Boolean.TRUE, Boolean.FALSE));
        // Turning automatic rescaling off restores the constructor's 10000 m, after the event is
        // fired. minimalZoomForScales is left as it is.
        applyScaleDistance(this.defaultScaleDistance, false);
      }
    }
  }

  /**
   * Returns whether this grid draws the sub grid lines of the lower part of the zone
   * in groups of several scale distances.
   * The default value is {@code true}.
   *
   * @return <code>true</code> if quick drawing is enabled,
   *         <code>false</code> otherwise.
   */
  public boolean getQuickDraw() {
    return quickDraw;
  }

  /**
   * Sets whether this grid draws the sub grid lines of the lower part of the zone
   * in groups of several scale distances.
   * The default value is {@code true}.
   *
   * @param aQuickDraw <code>true</code> to enable quick drawing,
   *                   <code>false</code> otherwise.
   */
  public void setQuickDraw(boolean aQuickDraw) {
    if (quickDraw != aQuickDraw) {
      quickDraw = aQuickDraw;
      if (quickDraw) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "quickDraw", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "quickDraw", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Sets the value of the scale distance. The default value is 10000.
   * This has no effect while automatic rescaling is active.
   *
   * @param aScaleDistance It must be 10000, 1000, 100, 10 or 1.
   *
   * @see #getScaleDistance()
   */
  public void setScaleDistance(int aScaleDistance) {
    applyScaleDistance(aScaleDistance, false);
  }

  private void applyScaleDistance(int aDistance, boolean aForced) {
    if (!automaticRescaling || aForced) {
      // Other values are logged and ignored. While automatic rescaling is on, a non-forced value
      // is dropped without a log.
      if (aDistance == 10000 || aDistance == 1000 || aDistance == 100 || aDistance == 10 || aDistance == 1) {
        int old = scaleDistance;
        scaleDistance = aDistance;

        if (old != scaleDistance) {
          firePropertyChangeEvent(new PropertyChangeEvent(this, "scaleDistance", new Integer(old), new Integer(scaleDistance)));
        }
      } else {
        sLogger.error("The Scale distance: " + aDistance + " isn't allowed, only 10000;1000;100;10;1 (m) ");
      }
    }
  }

  /**
   * Sets a zoom level above which small scale lines won't be displayed any more.
   * The default value is 500. This has no effect while automatic rescaling is active.
   *
   * @param arg a zoom level.
   *
   * @see #getMinimalZoomForScales()
   */
  public void setMinimalZoomForScales(int arg) {
    applyMinimalZoomForScales(arg, false);
  }

  private void applyMinimalZoomForScales(int aLimit, boolean aForced) {
    // Zero or negative limits are ignored without a log.
    if ((!automaticRescaling || aForced) && aLimit > 0) {
      int old = minimalZoomForScales;
      minimalZoomForScales = aLimit;
      if (old != minimalZoomForScales) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "ScaleForScales", new Integer(old), new Integer(minimalZoomForScales)));
      }
    }
  }

  /**
   * Returns the corner label color.
   *
   * @return the corner label color.
   *
   * @see #setCornerLabelColor(Color)
   */
  public Color getCornerLabelColor() {
    return cornerLabel.getForeground();
  }

  /**
   * Sets the corner label color.
   *
   * @param aCornerLabelColor the corner label color.
   *
   * @see #getCornerLabelColor()
   */
  public void setCornerLabelColor(Color aCornerLabelColor) {
    Color old = cornerLabel.getForeground();
    cornerLabel.setForeground(aCornerLabelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cornerLabelColor", old, aCornerLabelColor));
  }

  /**
   * Gets the corner label font.
   *
   * @return this painter corner label font.
   *
   * @see #setCornerLabelFont(Font)
   */
  public Font getCornerLabelFont() {
    return cornerLabel.getFont();
  }

  /**
   * Sets the corner label font.
   *
   * @param aCornerLabelFont the font that paints the corner labels.
   *
   * @see #getCornerLabelFont()
   */
  public void setCornerLabelFont(Font aCornerLabelFont) {
    Font old = cornerLabel.getFont();
    cornerLabel.setFont(aCornerLabelFont);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cornerLabelFont", old, aCornerLabelFont));
  }

  /**
   * Returns the zoom level below which scale lines are drawn.
   *
   * @return the current minimal zoom for scales.
   *
   * @see #setMinimalZoomForScales(int)
   */
  public int getMinimalZoomForScales() {
    return minimalZoomForScales;
  }

  /**
   * Returns the font used to paint the scaled grid labels.
   *
   * @return this painter label font.
   *
   * @see #setLabelFont(Font)
   */
  public Font getLabelFont() {
    return gridLabel.getFont();
  }

  /**
   * Sets a font for this painter.
   *
   * @param aLabelFont the font of the grid label.
   *
   * @see #getLabelFont()
   */
  public void setLabelFont(Font aLabelFont) {
    Font old = gridLabel.getFont();
    gridLabel.setFont(aLabelFont);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFont", old, aLabelFont));
  }

  // Grid label Halo steering
  /**
   * Indicates whether the labels have a halo. If so, the text is drawn in the color returned by {@link #getLabelColor()} and the
   * halo is drawn with the color returned by {@link #getLabelHaloColor()}.
   */
  public boolean isLabelHaloEnabled() {
    return gridLabel.isLabelHaloEnabled();
  }

  /**
   * Specifies whether the labels have a halo.
   * @param aHaloEnabled whether the labels have a halo
   */
  public void setLabelHaloEnabled(boolean aHaloEnabled) {
    boolean old = gridLabel.isLabelHaloEnabled();
    // Halo settings go to both the grid labels and the corner labels; the event reports the grid
    // label's old value.
    gridLabel.setLabelHaloEnabled(aHaloEnabled);
    cornerLabel.setLabelHaloEnabled(aHaloEnabled);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloEnabled", old, aHaloEnabled));
  }

  /**
   * The thickness of the label halo in pixels. Does not have any effect if the label has no halo.
   */
  public int getLabelHaloThickness() {
    return gridLabel.getHaloThickness();
  }

  /**
   * Specifies the thickness of the label halo in pixels. Does not have any effect if the label has no halo.
   * @param aHaloThickness the new thickness
   */
  public void setLabelHaloThickness(int aHaloThickness) {
    int old = gridLabel.getHaloThickness();
    gridLabel.setHaloThickness(aHaloThickness);
    cornerLabel.setHaloThickness(aHaloThickness);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness", old, aHaloThickness));
  }

  /**
   * The color of the label halo. Does not have any effect if the label has no halo.
   */
  public Color getLabelHaloColor() {
    return gridLabel.getHaloColor();
  }

  /**
   * Specifies the color of the label halo. Does not have any effect if the label has no halo.
   * @param aHaloColor the new color
   */
  public void setLabelHaloColor(Color aHaloColor) {
    Color old = gridLabel.getHaloColor();
    gridLabel.setHaloColor(aHaloColor);
    cornerLabel.setHaloColor(aHaloColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", old, aHaloColor));
  }

  // Label painter methods with fixed results
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return false;
  }

  public void setLocationIndex(int aLocationIndex) {
  }

  public int getLocationIndex() {
    return 0;
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    aRectangleSFCT.setBounds(0, 0, aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());
    return 0;
  }

  /**
   * Returns <code>"UTM grid painter"</code>.
   */
  public String toString() {
    return "UTM grid painter";
  }


  /**
   * Clones the current instance.
   * @return A clone of the current instance.
   */
  public Object clone() {
    // super.clone copies fields shallowly. The labels therefore get their own copies, and
    // cornerLabel is re-bound to the clone so its corner labels read the clone's zone and
    // hemisphere.
    TLcdUTMZonePainter clone = (TLcdUTMZonePainter) super.clone();

    // Clone all mutables.
    clone.gridLabel = (TLinGridLabel) this.gridLabel.clone();
    clone.cornerLabel = (UTMCornerLabel) this.cornerLabel.copyFor(clone);

    // Reset all transient state of the clone.
    clone.resetTransientState();

    return clone;
  }

  /**
   * Recreates the working objects of this painter, so that a clone does not share them with the original.
   */
  private void resetTransientState() {
    this.cornerLabels = new String[4];
    this.gridReferenceUtil = new TLcdGridReferenceUtil();
    this.tempPoint = new TLcdXYPoint();
    this.gridPoint = new TLcdXYPoint();
    this.gridPoint2 = new TLcdXYPoint();
    this.worldPoint3D = new TLcdXYZPoint();
    this.worldPoint3D2 = new TLcdXYZPoint();
    // The clone gets a new MGRS util, so separators set on this painter are not carried over.
    this.utmMgrsUtil = new TLcdUtmMgrsUtil();
    // gridSupport is only rebuilt when a zone is set; otherwise setHemiSphere must still be called
    // on the clone.
    if (this.zone != null) {
      this.gridSupport = new TLinMGRSUTMGridSupport(this.zone.getUTMGridReference(hemiSphere));
    }
  }

  private static final class UTMCornerLabel extends ALinGridCornerLabel {
    private TLcdUTMZonePainter painter;

    private UTMCornerLabel(TLcdUTMZonePainter aPainter) {
      painter = aPainter;
    }

    protected String retrieveCornerLabel(ILcdPoint aPoint) {
      try {
        double x = aPoint.getX();
        double y = aPoint.getY();
        // Corners outside the zone get no label.
        if (!painter.zone.contains(x, y, painter.hemiSphere)) {
          return null;
        }
        // The result goes into the painter's scratch point, which is shared with the painter.
        painter.zone.grid2lonlatSFCT(x, y, painter.hemiSphere, painter.worldPoint3D2);
        String label = painter.utmMgrsUtil.lonLat2UtmMgrs(painter.worldPoint3D2, 1);
        // Drop the last four characters of the formatted label.
        return label.substring(0, label.length() - 4);
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
    }

    /**
     * Unlike a plain clone, the copy is bound to aNewParent, so it reads the new painter's zone,
     * hemisphere and util.
     */
    public Object copyFor(TLcdUTMZonePainter aNewParent) {
      UTMCornerLabel clone = (UTMCornerLabel) super.clone();
      clone.painter = aNewParent;
      return clone;
    }
  }
}
