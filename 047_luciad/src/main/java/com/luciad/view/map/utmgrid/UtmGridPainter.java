package com.luciad.view.map.utmgrid;

import com.luciad.internal.reference.ScaleUtil;
import com.luciad.internal.view.grid2.MgrsZone;
import com.luciad.internal.view.overlay.LabelPainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.GeodeticModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewTransform;
import com.luciad.view.map.UtmGridModel;
import com.luciad.view.map.UtmMgrsConverter;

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

public class UtmGridPainter extends AbstractGXYPainter implements ILcdGXYPainter, GXYLabelPainter {

  private static Logger sLogger = LoggerFactory.getLogger(UtmGridPainter.class.getName());
  // configuration parameters
  private boolean paintGridWhenLabeling = false;
  private boolean useAlternateColor = true;
  private boolean labeled;
  private Stroke thinStroke = new BasicStroke(1);
  private Stroke thickStroke = new BasicStroke(2);
  private Color gridZoneColor;
  private Color color;
  private Color colorScales;
  private boolean scaled;
  private int scaleForScales;
  private LabelPainter labelPainter = new LabelPainter();
  private CornerLabelPainter cornerLabel = new CornerLabelPainter(this);
  private static final int GRID_INTERVAL = 100000;
  private static final char[] ZONE_LETTERS = {'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
                                              'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X'};
  private String[] cornerTexts = new String[4];

  private int scaleDistance;
  private int labelOffsetX = 5;
  private int labelOffsetY = 5;
  private static final byte MODE_NONE = 0;
  private static final byte MODE_FIRST = 0x1;
  private static final byte MODE_SECOND = 0x2;
  private static final int MIN_LABEL_SPAN = 19;
  private int minimalZoomForLabels;
  private double maxZoomForGridDetails;
  private static final double MAX_SCALE_FOR_GRID = 30000.;

  private double scaleRatio;

  private boolean automaticRescaling;
  private int savedScaleDistance;
  private boolean quickDraw;

  private GeodeticModelTransformation transformation = new GeodeticModelTransformation();
  private ILcd2DEditablePoint scratchPoint = new MutablePoint2D();
  private ILcd2DEditablePoint scratchPoint1 = new MutablePoint2D();
  private ILcd2DEditablePoint scratchPoint2 = new MutablePoint2D();
  private ILcd3DEditablePoint offsetVector = new Point3D();
  ILcd3DEditablePoint reusableVector = new Point3D();
  UtmMgrsConverter utmFormat = new UtmMgrsConverter();

  UtmGridModel model;


  private MgrsZone lineCache;
  int zoneIndex = 0;

  /**
   * Contructor of the UTM grid painter.
   */
  public UtmGridPainter() {
    gridZoneColor = Color.darkGray;
    color = Color.darkGray;
    colorScales = Color.magenta;
    labeled = true;

    labelPainter.setForeground(Color.black);
    cornerLabel.setForeground(Color.red);

    scaleDistance = 10000;    // unit is m
    savedScaleDistance = scaleDistance;

    scaleRatio = Integer.MAX_VALUE;

    scaled = true;
    scaleForScales = 500;
    maxZoomForGridDetails = 5000.;
    minimalZoomForLabels = 1000;

    automaticRescaling = false;

    quickDraw = true;
  }

  /**
   * Sets the model to be painted, should be of type UtmGridModel.
   *
   * @param aObject an UTM grid model
   */
  @Override
  public void setObject(Object aObject) {
    // This throws ClassCastException for objects that aren't a UtmGridModel. The line cache isn't
    // rebuilt here; call setZoneIndex afterwards.
    model = (UtmGridModel) aObject;
  }

  public void setZoneIndex(int zoneIndex) {
    this.zoneIndex = zoneIndex;
    // This needs the model to be set first. lineCache holds the cusp points of the selected zone,
    // so it has to be rebuilt whenever the index changes.
    lineCache = new MgrsZone(model.getZoneReference(zoneIndex));
  }

  public int getZoneIndex() {
    return zoneIndex;
  }

  @Override
  public Object getObject() {
    return model;
  }

  public UtmGridModel getModel() {
    return model;
  }

  /**
   * Returns true if the grid is visible when painting labels.
   *
   * @return true if painting grid and label.
   */
  public boolean isPaintGridWhenLabeling() {
    return paintGridWhenLabeling;
  }

  /**
   * Sets flag concerning the painting of the grid when labeling.
   * If flag is true, grid is painted in label layer, otherwise, grid is painted
   * in painter layer.
   *
   * @param paintGrid true if grid must be painted when labeling.
   */
  public void setPaintGridWhenLabeling(boolean paintGrid) {
    if (paintGridWhenLabeling != paintGrid) {
      paintGridWhenLabeling = paintGrid;
      if (paintGridWhenLabeling) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintGridWhenLabeling", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "paintGridWhenLabeling", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Updates UTM coordinate separator
   *
   * @param aUTMCoordinateSeparator space character
   */
  public void setUTMCoordinateSeparator(char aUTMCoordinateSeparator) {
    if (aUTMCoordinateSeparator != utmFormat.getUTMCoordinateSeparator()) {
      char oldValue = utmFormat.getUTMCoordinateSeparator();
      utmFormat.setUTMCoordinateSeparator(aUTMCoordinateSeparator);
      firePropertyChangeEvent(
          new PropertyChangeEvent(this, "UTMCoordinateSeparator", oldValue, utmFormat.getUTMCoordinateSeparator()));
    }
  }

  /**
   * Get the UTM coordinate separator.
   *
   * @return UTM coordinate separator - space character
   */
  public char getUTMCoordinateSeparator() {
    return utmFormat.getUTMCoordinateSeparator();
  }

  /**
   * Updates UTM Zone separator
   *
   * @param aZoneSeparator separation character
   */
  public void setZoneSeparator(char aZoneSeparator) {
    if (aZoneSeparator != utmFormat.getZoneSeparator()) {
      char oldValue = utmFormat.getZoneSeparator();
      utmFormat.setZoneSeparator(aZoneSeparator);
      firePropertyChangeEvent(
          new PropertyChangeEvent(this, "ZoneSeparator", oldValue, utmFormat.getZoneSeparator()));
    }
  }

  /**
   * Get the Zone separator.
   *
   * @return separator character
   */
  public char getZoneSeparator() {
    return utmFormat.getZoneSeparator();
  }


  @Override
  public void paint(Graphics aGraphics, int aStatus, ILcdGXYContext aContext) {
    // The grid is painted in the body pass only when it isn't being painted along with the labels.
    if ((aStatus & 1) == 0) {
      return;
    }
    if (!isPaintGridWhenLabeling()) {
      paintGrid(aGraphics, aContext, true, false);
    }
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aStatus, ILcdGXYContext aContext) {
    // Labels are always painted here. The grid is painted here too when paintGridWhenLabeling is
    // set.
    if ((aStatus & 0x10) != 0) {
      paintGrid(aGraphics, aContext, isPaintGridWhenLabeling(), true);
    }
  }

  private void updateModelReference() {
    transformation.setModelReference(model.getZoneReference(zoneIndex));
  }

  /**
   * Paints the UTM grid sheet in a viewing window.<br>
   * The paint mode is specified by a combination of two boolean values : <br>
   *
   * @param aGraphics Graphics object to draw with.
   * @param aContext the label context
   * @param drawGrid true if grid must be painted.
   * @param drawLabels true if labels must be painted.
   */
  private void paintGrid(Graphics aGraphics, ILcdGXYContext aContext, boolean drawGrid, boolean drawLabels) {
    ILcdGXYView gxyView = aContext.getGXYView();
    Color color = aGraphics.getColor();
    Font font = aGraphics.getFont();
    ((Graphics2D) aGraphics).setStroke(thinStroke);
    // The model reference must be set before the scale is read, because updateScaleRatio measures
    // the scale in this reference.
    updateModelReference();
    updateScaleRatio(gxyView);

    // Draw the latitude band lines.
    if (scaleRatio < MAX_SCALE_FOR_GRID && useAlternateColor) {
      paintLatitudeLines(aGraphics, aContext, drawGrid, drawLabels);
    }

    // When zoomed out past the detail limit, only the zone outline and the zone number are drawn.
    if (scaleRatio > getMaxZoomForGridDetails()) {
      paintGridOrLabels(aGraphics, aContext, drawGrid, drawLabels);
      return;
    }

    ILcdBounds visibleBounds = computeVisibleBounds(aContext, gxyView);

    ILcd2DEditableBounds zoneBounds = model.getZoneBounds(zoneIndex);

    // If this zone doesn't meet the view, nothing more is drawn, including the corner labels.
    if (!zoneBounds.interacts2D(visibleBounds)) {
      return;
    }

    // Draw labels at corner of view
    if (drawLabels) {
      cornerLabel.paint(aGraphics, aContext);
    }

    ILcd2DEditableBounds b = visibleBounds.cloneAs2DEditableBounds();

    // Clip the visiblebounds to the zone bounds.
    b.setTo2DIntersection(zoneBounds);

    int minX = (int) b.getLocation().getX();
    int maxX = (int) (minX + b.getWidth());
    double minY = b.getLocation().getY();
    double maxY = minY + b.getHeight();

    int iMinY = (int) minY;
    int iMaxY = (int) maxY;

    // The range is widened to whole 100 km multiples so lines at the edge of the view are
    // included.
    int startX = lineCache.floorToStep(minX, GRID_INTERVAL);
    int startY = lineCache.floorToStep(iMinY, GRID_INTERVAL);
    int stopX = lineCache.ceilToStep(maxX, GRID_INTERVAL);
    int stopY = lineCache.ceilToStep(iMaxY, GRID_INTERVAL);

    double lowerEdge = zoneBounds.getLocation().getY();

    // Paint the horizontal grid lines at top and bottom edge of visible rectangle.
    if (drawGrid) {
      // The top and bottom horizontal lines are drawn only where the view reaches the zone's lower
      // or upper edge.
      if (minY <= lowerEdge) {
        paintHorizontalGridLine(aGraphics, aContext, startX, stopX, minY);
      }
      if (maxY >= lowerEdge + zoneBounds.getHeight()) {
        paintHorizontalGridLine(aGraphics, aContext, startX, stopX, maxY);
      }
    }

    // Paint the cells that are intersected by the view, and label the cells
    paintGridCells(aGraphics, aContext, startX, stopX, startY, stopY, drawGrid, drawLabels);

    // sub-grid lines (10000m and 1000m)
    if (isScaledLabeling()) {
      // paint the 1000/10000 block grid
      if (drawGrid) {
        paintGridBlocks(aGraphics, aContext, startX, stopX, startY, stopY, lowerEdge, maxY);
      }

      // Scale labels need scaleDistance to be about 33 times larger than the scale ratio. For
      // example, with 1 km spacing the ratio must be under 30.
      if (drawLabels && isLabeled() &&
          scaleRatio < scaleDistance * .03) {  // No label if coords are not visible
        paintGridLabels(aGraphics, aContext, startX, stopX, startY, stopY, minY, maxY, visibleBounds);
      }
    }

    // paint the grid
    if (drawGrid) {
      paintGridLines(aGraphics, aContext, startX, stopX, startY, stopY, minY, maxY);
    }

    // The caller's colour and font are restored. The stroke is left as the thin stroke.
    aGraphics.setColor(color);
    aGraphics.setFont(font);
  }

  private boolean isScaledLabeling() {
    return isScaled() && scaleRatio < getScaleForScales();
  }

  private void updateScaleRatio(ILcdGXYView gxyView) {
    // Get the scaling.
    scaleRatio = 1. / ScaleUtil.getScale(gxyView, (ILcdModelReference) transformation.getModelReference());

    // Update the scale-distance if necessary
    if (automaticRescaling) {
      updateScaleDistance(scaleRatio);
    }
  }

  // Computes the visible 3D bounds of the grid from the current view and label context, and from the grid model
  private EditableBounds computeVisibleBounds(ILcdGXYContext aContext, ILcdGXYView gxyView) {

    EditableBounds visibleBounds = new BoundingBox3D();

    try {
      // Get the view size, to bound the visible area
      Rectangle viewSize = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());

      // Map the view to the label surface
      ILcd2DEditableBounds bds2D = visibleBounds.cloneAs2DEditableBounds();
      aContext.getGXYViewXYWorldTransformation().projectRectangle(viewSize, bds2D);

      // Map the label surface to the label context's 3D world coordinates.
      aContext.getModelXYWorldTransformation().worldBounds2modelSFCT(bds2D, visibleBounds);

    } catch (TLcdOutOfBoundsException e) {
      // If there was a projection error, set the visible bounds to the the bounds of the projecting grid's zone.
      visibleBounds = model.getZoneBounds(zoneIndex).cloneAs3DEditableBounds();
      // also update the scale ratio.
      scaleRatio = Double.MAX_VALUE;
    }

    return visibleBounds;
  }

  /**
   * Paints the complete UTM grid or simply the labels.
   *
   * @param aGraphics label graphics context
   * @param aContext  label context
   * @param drawGrid  true if grid must be painted
   * @param drawLabels true if labels must be painted
   */
  private void paintGridOrLabels(Graphics aGraphics, ILcdGXYContext aContext, boolean drawGrid, boolean drawLabels) {
    // Draw zone boundaries.
    if (drawGrid) {
      paintZoneBounds(aGraphics, aContext);
    }
    // Draw Center label
    if (drawLabels) {
      paintCenterLabel(aGraphics, aContext);
    }
  }

  /**
   * Paint the straight grid lines.
   *
   * @param aGraphics the aGraphics context
   * @param aContext the ViewContext with the current View.
   * @param aStartX the minimum UTM x-coordinate
   * @param aStopX the maximum UTM x-coordinate
   * @param aStartY the minimum UTM y-coordinate
   * @param aStopY the maximum UTM y-coordinate
   * @param aMinY the minimum y-ordinate visible on the grid
   * @param aMaxY the maximum y-ordinate visible on the grid
   */
  private void paintGridLines(
      Graphics aGraphics, ILcdGXYContext aContext, int aStartX, int aStopX, int aStartY, int aStopY, double aMinY,
      double aMaxY) {

    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();

    boolean startHere;
    int nextTickY;
    double[] bnds = new double[2];
    double[] nextBnds = new double[2];
    double[] coordinates = new double[2];
    double nextCoordY;
    int leftBound = 0;
    int rightBound = 1;
    boolean labeling = isScaledLabeling();
    int mode = MODE_NONE;

    // Paint the vertical lines
    aGraphics.setColor(color);
    // The vertical lines run every 100 km over the visible area. The first loop skips rows whose
    // bounds can't be converted, so the first segment has a valid start.
    for (int x = aStartX; x <= aStopX; x += GRID_INTERVAL) {
      int y = aStartY;
      startHere = false;
      while (!startHere && y < aStopY) {
        try {
          nextCoordY = Math.max(y, aMinY);
          model.getXBounds(x, nextCoordY, bnds, zoneIndex);
          startHere = true;
        } catch (TLcdOutOfBoundsException e) {
          y = y + GRID_INTERVAL;
          startHere = false;
        }
      }
      while (y < aStopY) {
        nextTickY = y + GRID_INTERVAL;
        // Segments wholly below the view are skipped, but their bounds are still carried forward
        // into bnds below.
        if (nextTickY > aMinY) {
          nextCoordY = Math.max(y, aMinY);
          double stopY = Math.min(nextTickY, aMaxY);

          // Retrieve the bounds at the end of the segment
          try {
            model.getXBounds(x, stopY, nextBnds, zoneIndex);
          } catch (TLcdOutOfBoundsException e) {
            y = y + GRID_INTERVAL;
            continue;
          }
          // Check overlap with grid.
          if (x > bnds[leftBound] && x > nextBnds[leftBound]) {
            if (x < bnds[rightBound] && x < nextBnds[rightBound]) {  // On grid.
              // Draw the grid line.
              try {
                applyGridStyle(aGraphics, x);
                scratchPoint.move2D(x, nextCoordY);
                gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                scratchPoint.move2D(x, stopY);
                gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
              } catch (TLcdOutOfBoundsException e) {
                // Tolerate errors.
              }
            } else {// Out on the RIGHT.
              if (x - GRID_INTERVAL < bnds[rightBound]
                  && x - GRID_INTERVAL < nextBnds[rightBound]) { // was on the grid before.
                // When labeling, this bit is set by the finer loop below instead, where the step
                // is scaleDistance.
                if (!labeling) {
                  mode |= MODE_SECOND;
                }
              }
            }
          } else { // Out on the LEFT
            if (x + GRID_INTERVAL > bnds[leftBound] && x + GRID_INTERVAL > nextBnds[leftBound]) {
              if (!labeling) {
                mode |= MODE_FIRST;
              }
            }
          }
        }
        // The end bounds of this segment become the start bounds of the next one, so getXBounds is
        // called only once per row.
        bnds[leftBound] = nextBnds[leftBound];
        bnds[rightBound] = nextBnds[rightBound];

        ((Graphics2D) aGraphics).setStroke(thinStroke);

        // Paint the grid lines of the sub-grid.
        if (labeling) {

          // Also paint distance lines.
          aGraphics.setColor(getColorScales());
          int stopY = (int) Math.min(aMaxY, nextTickY);
          int nextTickNextY, nextTickLastY;

          // Paint the intermediate vertical lines
          for (int i = x + scaleDistance; i <= x + GRID_INTERVAL + scaleDistance; i += scaleDistance) {

            // Retrieve the bounds at this horizontal position
            nextTickNextY = y;
            startHere = false;
            while (!startHere && nextTickNextY < stopY + scaleDistance) {
              try {
                nextCoordY = Math.max(aMinY, nextTickNextY);
                model.getXBounds(i, nextCoordY, coordinates, zoneIndex);
                startHere = true;
              } catch (TLcdOutOfBoundsException e) {
                nextTickNextY = nextTickNextY + scaleDistance;
                startHere = false;
              }
            }

            while (nextTickNextY < stopY + scaleDistance) {
              nextTickLastY = nextTickNextY + scaleDistance;

              if (nextTickLastY > aMinY) {
                nextCoordY = Math.max(aMinY, nextTickNextY);
                double segmentStopY = Math.min(nextTickLastY, aMaxY);
                try {
                  model.getXBounds(i, segmentStopY, nextBnds, zoneIndex);
                } catch (TLcdOutOfBoundsException ex) {
                  // Fail gracefully
                  nextTickNextY = nextTickNextY + scaleDistance;
                  continue;
                }

                // A row that starts more than one scaleDistance below the view is ignored.
                if (nextTickNextY >= (aMinY - scaleDistance)) {
                  if (i > coordinates[leftBound] && i > nextBnds[leftBound]) {
                    if (i < coordinates[rightBound] && i < nextBnds[rightBound]) { // On the Grid
                      // Paint the line if it is on the grid.
                      try {
                        applyGridStyle(aGraphics, i);
                        scratchPoint.move2D(i, nextCoordY);
                        gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                        scratchPoint.move2D(i, segmentStopY);
                        gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
                      } catch (TLcdOutOfBoundsException uhx) {
                        // Tolerate failure
                      }
                    } else {
                      if (i - scaleDistance < coordinates[rightBound] && i - scaleDistance < nextBnds[rightBound]) {
                        // Out on the RIGHT: the right edge must be painted.
                        mode |= MODE_SECOND;
                      }
                    }
                  } else {
                    if (i + scaleDistance > coordinates[leftBound] && i + scaleDistance > nextBnds[leftBound]) {
                      // Out on the LEFT: the left edge must be painted.
                      mode |= MODE_FIRST;
                    }
                  }
                }
              }
              coordinates[0] = nextBnds[0];
              coordinates[1] = nextBnds[1];
              nextTickNextY = nextTickNextY + scaleDistance;
            }
            // Always paint the last segment to close properly.
            try {
              model.getXBounds(i, stopY, coordinates, zoneIndex);
              if (i > coordinates[leftBound] && i < coordinates[rightBound]) { // Some overlap
                applyGridStyle(aGraphics, i);

                scratchPoint.move2D(i, stopY - scaleDistance);
                gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                scratchPoint.move2D(i, stopY);
                gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
              }
            } catch (TLcdOutOfBoundsException ex) {
              // Tolerate failure
            }
          }// End for interval

        }
        y = y + GRID_INTERVAL;
      }  // End grid line.
    } // End grid iterator

    // Now check if an out-of-zone on either side ever happened.
    if ((mode & MODE_SECOND) != 0 || (mode & MODE_FIRST) != 0) {

      GeodesicPoint[] leftEdgePointsHigh = lineCache.getOverlapPointsHigh(true);
      GeodesicPoint[] leftEdgePointsLow = lineCache.getOverlapPointsLow(true);
      double[] upperLeftEdgeYCoords = toYCoordinates(leftEdgePointsHigh);
      double[] lowerLeftEdgeYCoords = toYCoordinates(leftEdgePointsLow);

      GeodesicPoint[] rightEdgePointsHigh = lineCache.getOverlapPointsHigh(false);
      GeodesicPoint[] rightEdgePointsLow = lineCache.getOverlapPointsLow(false);
      double[] upperEdgeYCoords = toYCoordinates(rightEdgePointsHigh);
      double[] lowerEdgeYCoords = toYCoordinates(rightEdgePointsLow);

      double step;
      if (labeling) {
        step = scaleDistance;
      } else {
        step = GRID_INTERVAL;
      }
      boolean inside;

      aGraphics.setColor(gridZoneColor);
      // Paint boundaries on left side of grid
      if ((mode & MODE_FIRST) != 0) {
        inside = true;
        paintZoneBoundaries(aGraphics, aContext, aStartY, aStopY, aMinY, aMaxY, upperLeftEdgeYCoords,
                            lowerLeftEdgeYCoords, leftEdgePointsHigh, leftEdgePointsLow, step, inside);
      }
      // Paint boundaries on right side of grid
      if ((mode & MODE_SECOND) != 0) {
        inside = false;
        paintZoneBoundaries(aGraphics, aContext, aStartY, aStopY, aMinY, aMaxY, upperEdgeYCoords, lowerEdgeYCoords,
                            rightEdgePointsHigh, rightEdgePointsLow, step, inside);
      }
    }// end if an edge straddled the screen.
  }// End paint grid lines.

  private void applyGridStyle(Graphics aGraphics, int x) {
    // Multiples of 100 km get the main colour, and get the thick stroke when the sub-grid is
    // shown. All other lines are scale lines.
    if (x % GRID_INTERVAL == 0) {
      aGraphics.setColor(color);
      ((Graphics2D) aGraphics).setStroke(isScaledLabeling() ? thickStroke : thinStroke);
    } else {
      aGraphics.setColor(colorScales);
      ((Graphics2D) aGraphics).setStroke(thinStroke);
    }
  }


  /**
   * Paint one of the zone boundaries (left or right).
   *
   * @param aGraphics graphics context.
   * @param aContext label context
   * @param aStartY lower Y-edge of grid lines.
   * @param aStopY upper Y-edge of grid lines.
   * @param aMinY lower visible Y-edge
   * @param aMaxY upper visible Y-edge.
   * @param aUpperEdgeYCoords coordinates of the upper boundary.
   * @param aLowerEdgeYCoords coordinates of the lower boundary.
   * @param aUpperEdgePoints array of upper points on the boundary.
   * @param aLowerEdgePoints array of lower points on the boundary.
   * @param aStep step distance between painting.
   * @param aIsLeftBoundary true if this is the left boundary, false otherwise.
   */
  private void paintZoneBoundaries(Graphics aGraphics, ILcdGXYContext aContext, int aStartY, int aStopY,
                                   double aMinY, double aMaxY, double[] aUpperEdgeYCoords,
                                   double[] aLowerEdgeYCoords,
                                   GeodesicPoint[] aUpperEdgePoints, GeodesicPoint[] aLowerEdgePoints,
                                   double aStep,
                                   boolean aIsLeftBoundary) {

    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();

    // Identify the index of the first boundary point visible in the window.
    int upperFillerIndex = findIndex(aUpperEdgeYCoords, aMinY);
    int lowerFillerIndex = findIndex(aLowerEdgeYCoords, aMinY);

    double[] coordinates = new double[2];
    double[] nextBnds = new double[2];

    int painting;
    double nextCoordY;

    // x-coordinate at which the zone bounds are retrieved
    double border = 200000.;
    double rightPortion = 10000.;
    painting = 0;
    if (!aIsLeftBoundary) {
      border = 800000.;  // These are the right bounds lines
      painting = 1;
    }

    double nextTickY = aStartY;
    // This advances to the last tick at or below aMinY, so the walk starts just under the visible
    // area.
    while (nextTickY + aStep < aMinY) {
      nextTickY = nextTickY + aStep;
    }
    boolean startHere = false;
    while (!startHere && nextTickY < aStopY) {
      try {
        nextCoordY = Math.max(nextTickY, aMinY);
        model.getXBounds(border, nextCoordY, coordinates, zoneIndex);
        startHere = true;
      } catch (TLcdOutOfBoundsException e) {
        nextTickY = nextTickY + aStep;
        startHere = false;
      }
    }
    while (nextTickY < aStopY) {
      double y0 = nextTickY + aStep;
      if ((y0 > aMinY) && (nextTickY < aMaxY)) {
        nextCoordY = Math.max(nextTickY, aMinY);
        double stopY = Math.min(y0, aMaxY);

        // Retrieve the bounds at the end of the segment
        try {
          model.getXBounds(border, stopY, nextBnds, zoneIndex);
        } catch (TLcdOutOfBoundsException e) {
          nextTickY = nextTickY + aStep;
          continue;
        }
        // Near a cusp, the boundary leaves the straight edge. It goes to the upper cusp point,
        // then to the lower one, and then rejoins the edge. rightPortion, 10 km, widens the window
        // around each cusp.
        if (upperFillerIndex != -1 && lowerFillerIndex != -1 &&
            !((nextTickY < aUpperEdgeYCoords[upperFillerIndex] - rightPortion &&
               y0 < aUpperEdgeYCoords[upperFillerIndex] - rightPortion) &&
              (nextTickY < aLowerEdgeYCoords[lowerFillerIndex] - rightPortion &&
               y0 < aLowerEdgeYCoords[lowerFillerIndex] - rightPortion))) {  // We are not between cusps.
          // Step on the border before the cusp.
          boolean painted = true;
          try {
            scratchPoint.move2D(coordinates[painting], nextCoordY);
            gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
          } catch (TLcdOutOfBoundsException e) {
            painted = false;
          }

          //Go on the upper edge
          try {
            model.geodeticToModel(aUpperEdgePoints[upperFillerIndex].getX(), aUpperEdgePoints[upperFillerIndex].getY(),
                                  zoneIndex, scratchPoint);
            if (painted) {
              gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            }
            painted = true;
          } catch (TLcdOutOfBoundsException uhx) {
            painted = false;
          }

          // Go on the lower edge
          try {
            model.geodeticToModel(aLowerEdgePoints[lowerFillerIndex].getX(), aLowerEdgePoints[lowerFillerIndex].getY(),
                                  zoneIndex, scratchPoint);
            if (painted) {
              gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            }
            painted = true;
            nextBnds[painting] = scratchPoint.getX();
          } catch (TLcdOutOfBoundsException uhx) {
            painted = false;
          }


          // Go back to the rest of the boundary.
          if (y0 >= aLowerEdgeYCoords[lowerFillerIndex] + rightPortion) {
            try {
              model.getXBoundsAtY(stopY, nextBnds, zoneIndex);
              scratchPoint.move2D(nextBnds[painting], stopY);

              if (painted) {
                try {
                  gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
                } catch (TLcdOutOfBoundsException wfx) {
                  // ignore
                }
              }
            } catch (TLcdOutOfBoundsException wfx) {
              // If the bounds can't be converted, the last drawn point's x is kept so the next
              // segment still starts from a known place.
              nextBnds[painting] = scratchPoint.getX();
            }
          } else {
            // Skip past the lower cusp.
            nextTickY = aLowerEdgeYCoords[lowerFillerIndex] + rightPortion;
            // Start again on the boundary
            try {
              model.getXBoundsAtY(nextTickY + aStep, nextBnds, zoneIndex);
              scratchPoint.move2D(nextBnds[painting], nextTickY + aStep);
              if (painted) {
                try {
                  gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
                } catch (TLcdOutOfBoundsException wfx) {
                  // ignore
                }
              }

            } catch (TLcdOutOfBoundsException wfx) {
              nextBnds[painting] = scratchPoint.getX();
            }
          }

          // Forward the cusp indexes
          upperFillerIndex = upperFillerIndex + 1;
          // Once the cusps are used up, the index is set to -1, and the in-between branch handles
          // the rest of the edge.
          if (upperFillerIndex == aUpperEdgePoints.length) {
            upperFillerIndex = -1;
          }
          lowerFillerIndex = lowerFillerIndex + 1;
          if (lowerFillerIndex == aLowerEdgeYCoords.length) {
            lowerFillerIndex = -1;
          }
        } else {
          // we are in between
          try {
            scratchPoint.move2D(coordinates[painting], nextCoordY);
            gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
            scratchPoint.move2D(nextBnds[painting], stopY);
            gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
          } catch (TLcdOutOfBoundsException uhx) {
            // Tolerate failure.
          }
        }
      }
      coordinates[0] = nextBnds[0];
      coordinates[1] = nextBnds[1];
      nextTickY = nextTickY + aStep;
    }
  }

  /**
   * Get the index of the first coordinate larger or equal to the given minimum Y-value
   *
   * @param aYs the coordinates
   * @param aMinY the minimum y-value.
   * @return the index, or -1 if none.
   */
  private int findIndex(double[] aYs, double aMinY) {
    int index;
    index = 0;

    if (aYs != null) {
      // The search is linear and assumes aYs is in ascending order. Entries of -1, from points
      // that failed to convert, are passed over for any non-negative aMinY.
      while (index < aYs.length && aYs[index] < aMinY) {
        index = index + 1;
      }
      if (index == aYs.length) {
        index = -1;
      }
    } else {
      index = -1;
    }
    return index;
  }

  /**
   * Paints the labels in the scale grid.
   *
   * @param aGraphics graphics context
   * @param aContext label context
   * @param aStartX minimum UTM X-coordinate.
   * @param aStopX maximum UTM X-coordinate.
   * @param aStartY minimum UTM Y-coordinate.
   * @param aStopY maximum UTM Y-coordinate.
   * @param aMinY minimum visible Y-ordinate.
   * @param aMaxY maximum visible Y-ordinate.
   * @param aVisibleBounds visible bounds
   */
  private void paintGridLabels(Graphics aGraphics, ILcdGXYContext aContext, int aStartX, int aStopX,
                               int aStartY, int aStopY,
                               double aMinY, double aMaxY, ILcdBounds aVisibleBounds) {

    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();
    double[] bnds = new double[2];
    int xLower = 0;
    int xHigher = 1;
    int loY = aStartY;
    int loX = aStartX;
    int hiY = (int) aMaxY;
    int hiX = aStopX;

    int centerLabelX = 0;
    int centerLabelY = 0;

    // loY is the first scale line that is both above aMinY and at least one scaleDistance above
    // the bottom of the view. If none is found, aStartY stays.
    for (int y = aStartY; y < aMaxY; y += scaleDistance) {
      if ((y - scaleDistance > aVisibleBounds.getLocation().getY()) && y > aMinY) {
        loY = y;
        break;
      }
    }
    // hiY stops at the first line past the top of the view. A line in the middle 40–60% band
    // becomes the row where easting labels are drawn.
    for (int y = loY + scaleDistance; y < aMaxY; y += scaleDistance) {
      if (y > aVisibleBounds.getLocation().getY() + aVisibleBounds.getHeight()) {
        hiY = y;
        break;
      } else if (y > aVisibleBounds.getLocation().getY() + aVisibleBounds.getHeight() * .4
                 && y < aVisibleBounds.getLocation().getY() + aVisibleBounds.getHeight() * .6) {
        centerLabelY = y;
      }
    }
    for (int x = aStartX + scaleDistance; x < aStopX; x += scaleDistance) {
      if (x > aVisibleBounds.getLocation().getX()) {
        loX = x - scaleDistance;
        break;
      }
    }
    // centerLabelX is the last scale column inside the middle 40–60% of the view width. Northing
    // labels are drawn beside it.
    for (int x = loX + scaleDistance; x < aStopX; x += scaleDistance) {
      if (x > aVisibleBounds.getLocation().getX() + aVisibleBounds.getWidth()) {
        hiX = x;
        break;
      } else if (x > aVisibleBounds.getLocation().getX() + aVisibleBounds.getWidth() * .4
                 && x < aVisibleBounds.getLocation().getX() + aVisibleBounds.getWidth() * .6) {
        centerLabelX = x;
      }
    }

    // Paint last digit of easting below the horizontal grid.
    for (int x = loX; x < hiX; x += scaleDistance) {
      try {
        model.getXBounds(x, centerLabelY, bnds, zoneIndex);
        if (x > bnds[xLower] && x < bnds[xHigher]) {
          scratchPoint.move2D(x, centerLabelY + scaleDistance / 2.0);
          gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
          // Only the position inside the 100 km square is labelled. For example, x = 534000 gives
          // 34000, shown as "34".
          String text = formatCoordinate(x % GRID_INTERVAL, 2);
          labelPainter.draw(aGraphics,
                            text,
                            gxyPen.getPixelX() + labelOffsetX,
                            gxyPen.getPixelY(),
                            0.);
        }
      } catch (TLcdOutOfBoundsException uhx) {
        // Do nothing.
      }
    }

    // Paint last digit of UTM northing on the right-hand side of the vertical grid
    try {
      // Northing labels are drawn only when the centre column lies strictly inside the zone at
      // centerLabelY.
      model.getXBounds(centerLabelX, centerLabelY, bnds, zoneIndex);
      if (centerLabelX > bnds[xLower] && centerLabelX < bnds[xHigher]) {
        for (int y = loY; y < hiY; y += scaleDistance) {
          try {
            model.getXBounds(centerLabelX, y, bnds, zoneIndex);
            scratchPoint.move2D(centerLabelX + scaleDistance / 2.0, y);
            gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
            // Negative northings are shifted by 10,000,000 first so the remainder is positive. For
            // example, -20000 becomes 9980000, and 9980000 % 100000 gives 80000, shown as "80".
            String text = formatCoordinate(((y > 0) ? y : 10000000 + y) % GRID_INTERVAL, 2);
            labelPainter.draw(aGraphics,
                              text,
                              gxyPen.getPixelX(),
                              gxyPen.getPixelY() - labelOffsetY,
                              0.);
          } catch (TLcdOutOfBoundsException uhx) {
            // Do nothing
          }
        }
      }
    } catch (TLcdOutOfBoundsException uhx) {
      // Do nothing
    }
  }

  // Create the string label of the UTM coordinate.
  private String formatCoordinate(int aCoordinate, int aMinWidth) {
    // This keeps the leading aMinWidth digits of a 5-digit metre value. For example, 34567 with
    // width 2 becomes 34567 / 10^3 = 34, giving "34". A value of 5000 gives "5", which is padded
    // to "05".
    String number = String.valueOf((int) (aCoordinate / Math.pow(10, 5 - aMinWidth)));
    // This assumes aMinWidth is at most 5 and the number is no longer than aMinWidth. Otherwise
    // substring throws.
    return "00000".substring(0, aMinWidth - number.length()) + number;
  }

  /**
   * Paints the grid cells overlapping the view.<br>
   * This can paint the grid cells and/or the labels of the grid cell.
   *
   * @param aGraphics graphics context
   * @param aContext label context.
   * @param aStartX start UTM X-oordinate.
   * @param aStopX stop UTM X-ordinate.
   * @param aStartY start UTM Y-coordinate.
   * @param aStopY stop UTM Y-coordinate
   * @param aDrawGrid true if the grid is painted, otherwise only labels.
   * @param aDrawLabels true if the labels must be painted, otherwise only paint grid.
   */
  private void paintGridCells(Graphics aGraphics, ILcdGXYContext aContext,
                              int aStartX, int aStopX, int aStartY, int aStopY,
                              boolean aDrawGrid, boolean aDrawLabels) {

    int xLower = 0, xHigher = 1;
    double[] bnds = new double[2];
    double[] nextXBoundaries = new double[2];

    // Cell corner labels appear only when zoomed in further than minimalZoomForLabels.
    boolean labelOfGridAllowed = (aDrawLabels && isLabeled()) &&
                                 ((scaleRatio < getMinimalZoomForLabels()));

    if (!aDrawGrid && !labelOfGridAllowed) {
      return;
    }

    aGraphics.setColor(color);
    ((Graphics2D) aGraphics).setStroke(isScaledLabeling() ? thickStroke : thinStroke);
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();
    ILcd2DEditableBounds utmGrid = model.getZoneBounds(zoneIndex);
    double nextTickX;
    double lowerEdgeY = utmGrid.getLocation().getY();
    for (int y = aStartY; y < aStopY; y += GRID_INTERVAL) {
      // Rows below the zone's lower edge have no top line of their own. Their partial cell is
      // covered by the horizontal line at the edge.
      if (y >= lowerEdgeY) {
        for (int x = aStartX; x < aStopX; x += GRID_INTERVAL) {
          try {
            model.getXBounds(x, y, bnds, zoneIndex);

            // Test bound at the left
            if (x > bnds[xLower]) {      // Not before Left bound
              if (x < bnds[xHigher]) {   // On or in the zone.
                scratchPoint.move2D(x, y);
                gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                double sx1 = gxyPen.getScreenX();
                double sy1 = gxyPen.getScreenY();
                boolean labelCell = true;
                // Check next bound
                if (x + GRID_INTERVAL < bnds[xHigher]) {
                  nextTickX = x + GRID_INTERVAL;
                } else {
                  nextTickX = bnds[xHigher];
                }
                scratchPoint.move2D(nextTickX, y);

                // Paint the line at the top
                if (aDrawGrid) {
                  gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
                } else {
                  gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                }
                double sx2 = gxyPen.getScreenX();
                double sy2 = gxyPen.getScreenY();
                // Screen angle of the cell's top line, used to rotate the corner labels.
                double angle = Math.atan2(sy2 - sy1, sx2 - sx1);
                if (labelOfGridAllowed) {
                  if (labelCell) {
                    try {
                      model.getXBounds(x, y, nextXBoundaries, zoneIndex);
                      scratchPoint.move2D(nextXBoundaries[xLower], y);
                      // translate the next bounds in the chosen label style.
                      gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                      double rx1 = gxyPen.getScreenX();
                      scratchPoint.move2D(nextXBoundaries[xHigher], y);
                      gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                      double rx2 = gxyPen.getScreenX();
                      paintCornerLabels(aGraphics, aContext, x, y, (int) rx1, (int) rx2, (int) sx1, angle);
                    } catch (TLcdOutOfBoundsException uhx) {
                      // Just ignore
                    }
                  }
                }
              }
            } else { //  Out on the LEFT
              if (x + GRID_INTERVAL > bnds[xLower]) {
                // Some part of it might be on the grid.
                scratchPoint.move2D(bnds[xLower], y);
                gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                gxyPen.getScreenX();
                if (aDrawGrid) {
                  scratchPoint.move2D(x + GRID_INTERVAL, y);
                  gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
                }
              }
            }
          } catch (TLcdOutOfBoundsException uhx) {
            // Do nothing.
          }
        }// for grid iterator X
      } // not before bottom edge
    } // for grid iterator Y
    ((Graphics2D) aGraphics).setStroke(thinStroke);
  }// Paint grid cells


  /**
   * Paints the grid blocks of 10K mesh units and/or 1K mesh units.
   *
   * @param aGraphics graphics context
   * @param aContext label context
   * @param aStartX start UTM X-coordinate.
   * @param aStopX stop UTM X-coordinate.
   * @param aStartY start UTM Y-coordinate.
   * @param aStopY stop UTM Y-coordinate.
   * @param aLowerEdge lower edge Y-coordinate of the zone.
   * @param aUpperEdge upper Y-coordinate to paint. Exclude rest.
   */
  private void paintGridBlocks(Graphics aGraphics, ILcdGXYContext aContext, int aStartX, int aStopX, int aStartY,
                               int aStopY,
                               double aLowerEdge, double aUpperEdge) {

    // Rows below the zone's lower edge still hold the partial block where the zone starts, and
    // only that block is filled, by paintEdgeSegment.
    for (int y = aStartY; y < aStopY; y += GRID_INTERVAL) {
      if (y >= aLowerEdge) {
        // Process central block
        for (int x = aStartX; x < aStopX; x += GRID_INTERVAL) {
          paintSubGrid(aGraphics, aContext, aUpperEdge, x, y);
        }
      } else {
        // Fill edges of central  block.
        paintEdgeSegment(aGraphics, aContext, aStartX, aStopX, aStartY, aLowerEdge);
      }
    }
  }

  /**
   * Paints the intermediate horizontal scale lines of the first grid row, from the lower edge of the zone on.
   *
   * @param aGraphics graphics context
   * @param aContext label context
   * @param aStartX start UTM X-coordinate.
   * @param aStopX stop UTM X-coordinate.
   * @param aStartY start UTM Y-coordinate.
   * @param aLowerEdge lower edge Y-coordinate of the zone.
   */
  private void paintEdgeSegment(Graphics aGraphics, ILcdGXYContext aContext, int aStartX, int aStopX, int aStartY,
                                double aLowerEdge) {

    int step = 1;
    if (quickDraw) {
      // In quick-draw mode, one getXBounds call covers 10 km instead of one scaleDistance. For
      // example, scaleDistance 1000 gives step 10, which means ten times fewer conversions.
      step = 10000 / scaleDistance;
    }
    double sx;
    double xe1;
    double[] bnds = new double[2];
    int xLower = 0;
    int xHigher = 1;

    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();

    aGraphics.setColor(getColorScales());

    // Paint the intermediate horizontal lines
    for (int ty = aStartY; ty < aStartY + GRID_INTERVAL; ty += scaleDistance) {
      if (ty >= aLowerEdge) {
        for (int x = aStartX; x < aStopX; x += GRID_INTERVAL) {

          // Retrieve the bounds at this vertical position
          for (int tx = x; tx < x + GRID_INTERVAL + (step - 1) * scaleDistance; tx += step * scaleDistance) {
            try {
              model.getXBounds(tx, ty, bnds, zoneIndex);
              xe1 = Math.max(tx, bnds[xLower]);
              sx = Math.min(tx + step * scaleDistance, bnds[xHigher]);

              // Where the zone is narrower than the segment, clamping can put the start after the
              // end. Those segments are skipped.
              if (xe1 < sx) { // Prevent inverted segments
                double ttx = xe1;
                // Draw each segment.
                while (ttx + scaleDistance < sx) {
                  try {
                    scratchPoint.move2D(ttx, ty);
                    gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                    scratchPoint.move2D(ttx + scaleDistance, ty);
                    gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
                  } catch (TLcdOutOfBoundsException uhx) {
                    // Tolerate failure
                  }
                  ttx = ttx + scaleDistance;
                }
                scratchPoint.move2D(ttx, ty);
                gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
                scratchPoint.move2D(sx, ty);
                gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
              }
            } catch (TLcdOutOfBoundsException uhx) {
              //Tolerate
            }
          }
        } // end for

      }
    }// End for intermediate lines
  }// End paint edge segments


  /**
   * Paints the intermediate horizontal scale lines of one grid block.
   *
   * @param aGraphics the graphics context
   * @param aContext the label context.
   * @param aUpperEdge the upper Y-coordinate to paint.
   * @param aX start UTM X-coordinate of the block.
   * @param aY start UTM Y-coordinate of the block.
   */
  private void paintSubGrid(Graphics aGraphics, ILcdGXYContext aContext, double aUpperEdge, int aX, int aY) {
    double sx, xe1;
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();
    double[] xBounds = new double[2];
    int xLower = 0;
    int xHigher = 1;
    aGraphics.setColor(getColorScales());
    // Lines stop at the visible top or at the next 100 km row, whichever is lower.
    int stopY = (int) Math.min(aUpperEdge, aY + GRID_INTERVAL);
    // Scale lines start one scaleDistance above aY, because the line at aY is the 100 km grid line
    // drawn elsewhere.
    for (int ty = aY + scaleDistance; ty < stopY; ty += scaleDistance) {
      try {
        model.getXBounds(aX, ty, xBounds, zoneIndex);
        xe1 = Math.max(aX, xBounds[xLower]);

        sx = Math.min(aX + GRID_INTERVAL, xBounds[xHigher]);

        if (xe1 < sx) { // Prevent inverted segments
          double tx = xe1;
          // Draw each segment.
          while (tx + scaleDistance < sx) {
            try {
              scratchPoint.move2D(tx, ty);
              gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
              scratchPoint.move2D(tx + scaleDistance, ty);
              gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            } catch (TLcdOutOfBoundsException uhx) {
              // Tolerate failure
            }
            tx = tx + scaleDistance;
          }
          scratchPoint.move2D(tx, ty);
          gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
          scratchPoint.move2D(sx, ty);
          gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
        }
      } catch (TLcdOutOfBoundsException uhx) {
        // Tolerate failure
      }
    }
  }// end paint sub grid

  /**
   * Paints a horizontal grid line at the given UTM y-coordinate, clipped to the zone.
   *
   * @param aGraphics graphics context
   * @param aContext label context
   * @param aStartX start UTM X-coordinate.
   * @param aStopX stop UTM X-coordinate.
   * @param aY UTM Y-coordinate of the line.
   */
  private void paintHorizontalGridLine(Graphics aGraphics, ILcdGXYContext aContext, int aStartX, int aStopX,
                                       double aY) {
    aGraphics.setColor(color);
    // The equator line, 10,000,000 m northing for index 1, gets the zone-boundary colour.
    if (aY == 1E07 && zoneIndex == 1 && useAlternateColor) {
      aGraphics.setColor(gridZoneColor);
    }
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();
    double[] bnds = new double[2];
    int xLower = 0;
    int xHigher = 1;
    for (int x = aStartX; x <= aStopX; x += GRID_INTERVAL) {
      try {
        model.getXBounds(x, aY, bnds, zoneIndex);
        if (x > bnds[xLower]) {
          if (x < bnds[xHigher]) {
            // The segment is drawn to the next 100 km mark, or is cut short at the zone's right
            // bound.
            if (x + GRID_INTERVAL <= bnds[xHigher]) {
              scratchPoint.move2D(x, aY);
              gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
              scratchPoint.move2D(x + GRID_INTERVAL, aY);
              gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            } else {
              scratchPoint.move2D(x, aY);
              gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
              scratchPoint.move2D(bnds[xHigher], aY);
              gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            }
          }
        } else if (x + GRID_INTERVAL >= bnds[xLower]) {
          scratchPoint.move2D(bnds[xLower], aY);
          gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
          scratchPoint.move2D(x + GRID_INTERVAL, aY);
          gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
        }
      } catch (TLcdOutOfBoundsException uhx) {
        // Tolerate failure
      }
    }
  }

  /**
   * Paints the zone number label of the UTM grid. <br>
   *
   * @param aGraphics graphics context
   * @param aContext the label context
   */
  private void paintCenterLabel(Graphics aGraphics, ILcdGXYContext aContext) {
    int xLower = 0;
    int xHigher = 1;

    Rectangle viewSize = new Rectangle(0, 0, aContext.getGXYView().getWidth(), aContext.getGXYView().getHeight());
    double[] nextTickXBounds = new double[2];
    ILcd2DEditableBounds utmGrid = model.getZoneBounds(zoneIndex);
    double lowerEdge = utmGrid.getLocation().getY();

    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();

    // Find location for center of grid.
    if (scaleRatio < MAX_SCALE_FOR_GRID) {
      try {
        // Set the label location on the central meridian at the equator.
        model.geodeticToModel(model.getCentralMeridian(), 0., zoneIndex, scratchPoint1);
        gxyPen.moveTo(scratchPoint1, modelXYWorldTransformation, viewTransform);
        String text = "" + model.getZoneNumber();
        // If above or below label view bounds then
        if (gxyPen.getScreenY() < viewSize.getLocation().y
            || gxyPen.getScreenY() > viewSize.getLocation().y + viewSize.height) {
          //Scroll label back to an accessible location. (near the top or bottom edge.)
          viewTransform.unprojectShape(new MutablePoint2D(gxyPen.getScreenX(), viewSize.height), scratchPoint);
          // Transform 3D to Model --> Y is good northing
          modelXYWorldTransformation.worldPoint2modelSFCT(scratchPoint, offsetVector);
          // The label is pulled back to the view's bottom edge, with its northing limited to no
          // more than the zone's lower-edge magnitude, and keeps the sign of the original
          // northing.
          double nextEdge = (offsetVector.getY() > 0. ? 1. : -1) * Math.min(Math.abs(offsetVector.getY()), Math.abs(lowerEdge));
          // retrieve display coordinates for
          model.getXBoundsAtY(nextEdge, nextTickXBounds, zoneIndex);
          scratchPoint.move2D((nextTickXBounds[xHigher] + nextTickXBounds[xLower]) / 2., nextEdge);
          gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
          // Draw label instead above label
          labelPainter.draw(aGraphics, text, gxyPen.getPixelX(), gxyPen.getPixelY() - 10, 0.);
        } else {
          FontMetrics fm = aGraphics.getFontMetrics();
          // This holds the full string width, and the label is then shifted by half of it.
          int halfWidth = fm.stringWidth(text);
          labelPainter.draw(aGraphics,
                            text,
                            gxyPen.getPixelX() - halfWidth / 2,
                            gxyPen.getPixelY() - labelOffsetY,
                            0.);
        }


      } catch (TLcdOutOfBoundsException cx) {
        // show nothing
      }
    }
  }

  /**
   * Paints the bounds of the zone according to grid properties.
   *
   * @param aGraphics the graphics context
   * @param aContext contains grid, transforms etc.
   */
  private void paintZoneBounds(Graphics aGraphics, ILcdGXYContext aContext) {
    aGraphics.setColor(gridZoneColor);

    // Draw the boundary points.
    double[] coordinates = new double[2];
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();
    double ty;
    // Index 1 draws its lower edge and index 0 its upper edge. This works as a hemisphere split at
    // the equator.
    if (zoneIndex == 1) {
      try { // Lower edge of the zone
        ty = model.getZoneBounds(zoneIndex).getLocation().getY();
        model.getXBoundsAtY(ty, coordinates, zoneIndex);
        scratchPoint.move2D(coordinates[0], ty);
        gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
        scratchPoint.move2D(coordinates[1], ty);
        gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
      } catch (TLcdOutOfBoundsException uhx) {
        // Do nothing.
      }
    }
    if (zoneIndex == 0) {
      try { // Upper edge of the zone
        ILcd2DEditableBounds utmGrid = model.getZoneBounds(0);
        ty = utmGrid.getLocation().getY() + utmGrid.getHeight();
        model.getXBoundsAtY(ty, coordinates, 0);
        scratchPoint.move2D(coordinates[0], ty);
        gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
        scratchPoint.move2D(coordinates[1], ty);
        gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
      } catch (TLcdOutOfBoundsException uhx) {
        // Do nothing.
      }
    }
    // Left edge
    paintZoneEdges(aGraphics, aContext, true);
    // Right edge
    paintZoneEdges(aGraphics, aContext, false);
  }

  /**
   * Paints the left or right edge of a grid zone.
   *
   * @param aGraphics graphics context
   * @param aContext Label context.
   * @param aLeft true for the left edge, false for the right edge
   */
  private void paintZoneEdges(Graphics aGraphics, ILcdGXYContext aContext, boolean aLeft) {

    double[] coords = new double[2];
    double xCln;
    double[] nextCoords = new double[2];

    int edgeIndex;

    if (aLeft) {
      // The zone edges lie 3° either side of the central meridian.
      xCln = -3;
      edgeIndex = 0;
    } else {
      xCln = 3.;
      edgeIndex = 1;
    }

    // Find ray in projected coordinate space.
    ProjectedModelReference projectedModelReference = (ProjectedModelReference) aContext.getGXYView().getReference();
    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ViewTransform viewTransform = aContext.getGXYViewXYWorldTransformation();

    // Clip the line if it stretches across the equator
    double[][] crossings = clipToZone(
        projectedModelReference.getProjection().getMeridianSegments(model.getCentralMeridian() + xCln));

    for (int i = 0; i < crossings.length; i++) {
      ILcd2DEditableBounds fullBounds = model.getZoneBounds(zoneIndex);
      double topY = fullBounds.getLocation().getY();
      double bottomY = topY + fullBounds.getHeight();

      transformation.setModelReference(model.getZoneReference(zoneIndex));

      // try to locate point at top
      double currentTickUp = topY;
      try {
        transformation.geodeticToModel(model.getCentralMeridian() + xCln, crossings[i][0], scratchPoint1);
        currentTickUp = Math.max(scratchPoint1.getY(), currentTickUp);
      } catch (TLcdOutOfBoundsException wex) {
        // Move on
      }
      // try to locate point at bottom
      double nextTickUp = bottomY;
      try {
        transformation.geodeticToModel(model.getCentralMeridian() + xCln, crossings[i][1], scratchPoint2);
        nextTickUp = Math.min(scratchPoint2.getY(), nextTickUp);
      } catch (TLcdOutOfBoundsException wex) {
        //Move on
      }

      // Load the array of upper and lower corners points of the zone edge in geodetic coordinates
      GeodesicPoint[] upperPointArray = lineCache.getOverlapPointsHigh(aLeft);
      GeodesicPoint[] lowerPointArray = lineCache.getOverlapPointsLow(aLeft);
      // Load the array of model y coordinate of the upper corner points.
      double[] xTopEdgeOffsets = toYCoordinates(upperPointArray);
      boolean compute10ths = xTopEdgeOffsets != null;

      // Initialize arrays.
      double previousTopDepth = -1;
      double nextTopDepth = -1;
      int latitudeCounter = 0;
      if (compute10ths) {
        previousTopDepth = xTopEdgeOffsets[latitudeCounter];
        if (latitudeCounter < xTopEdgeOffsets.length - 1) {
          nextTopDepth = xTopEdgeOffsets[1 + latitudeCounter];
        } else {
          nextTopDepth = -1.;
        }
      }

      // Step along the line in 40 increments.
      double step = (nextTickUp - currentTickUp) / 40.;

      double y = currentTickUp;
      // Find the first bound.
      boolean ok = false;
      while (y < nextTickUp && !ok) {
        try {
          model.getXBoundsAtY(y, coords, zoneIndex);
          ok = true;
        } catch (TLcdOutOfBoundsException uhx) {
          y = nextStep(compute10ths, y, previousTopDepth, nextTopDepth, step, nextTickUp);
          if (compute10ths && y > previousTopDepth) {
            latitudeCounter = latitudeCounter + 1;
            if (latitudeCounter < xTopEdgeOffsets.length) {
              previousTopDepth = xTopEdgeOffsets[latitudeCounter];
              if (latitudeCounter < xTopEdgeOffsets.length - 1) {
                nextTopDepth = xTopEdgeOffsets[1 + latitudeCounter];
              } else {
                nextTopDepth = -1.;
              }
            } else {
              compute10ths = false;
            }
          }
        }
      }
      while (y < nextTickUp) {
        double nextY = nextStep(compute10ths, y, previousTopDepth, nextTopDepth, step, nextTickUp);
        // Exact equality works here because nextStep returns the stored corner value itself, not a
        // computed one.
        if (nextY == nextTopDepth) {
          previousTopDepth = nextTopDepth;
          latitudeCounter = latitudeCounter + 1;
        }
        // Landing on a corner draws a jog through its upper and lower points. The edge then
        // continues from the lower point's x.
        if (nextY == previousTopDepth) {
          try {
            scratchPoint.move2D(coords[edgeIndex], y);
            gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
            transformation.geodeticToModel(upperPointArray[latitudeCounter].getLon(),
                                           upperPointArray[latitudeCounter].getLat(), scratchPoint1);
            scratchPoint.move2D(scratchPoint1.getX(), scratchPoint1.getY());
            gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            transformation.geodeticToModel(lowerPointArray[latitudeCounter].getLon(),
                                           lowerPointArray[latitudeCounter].getLat(), scratchPoint1);
            scratchPoint.move2D(scratchPoint1.getX(), scratchPoint1.getY());
            gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
            nextCoords[edgeIndex] = scratchPoint1.getX();
          } catch (TLcdOutOfBoundsException uhx) {
            // If the corner is out of the grid, don't do anything.
          }
          latitudeCounter = latitudeCounter + 1;
          if ((latitudeCounter < xTopEdgeOffsets.length)) {
            previousTopDepth = xTopEdgeOffsets[latitudeCounter];
            if (latitudeCounter < xTopEdgeOffsets.length - 1) {
              nextTopDepth = xTopEdgeOffsets[1 + latitudeCounter];
            } else {
              nextTopDepth = -1.;
            }
          } else {
            compute10ths = false;
          }
        } else {
          try {
            model.getXBoundsAtY(nextY, nextCoords, zoneIndex);
            scratchPoint.move2D(coords[edgeIndex], y);
            gxyPen.moveTo(scratchPoint, modelXYWorldTransformation, viewTransform);
            scratchPoint.move2D(nextCoords[edgeIndex], nextY);
            gxyPen.drawLineTo(scratchPoint, modelXYWorldTransformation, viewTransform, aGraphics);
          } catch (TLcdOutOfBoundsException uhx) {
            // Out of grid, simply skip.
          }
        }
        coords[edgeIndex] = nextCoords[edgeIndex];
        y = nextY;
      }
    }
  }

  /**
   * Paints the latitude band lines of the zone, every 8 degrees from 80S up to 72N, and their band letters.
   */
  private void paintLatitudeLines(Graphics aGraphics, ILcdGXYContext aContext, boolean aDrawGrid, boolean aDrawLabels) {

    int nbLat = 8;
    // find UTM zone number
    int zone = model.getZoneNumber();

    // set the geodetic reference
    TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

    // set up transformation to go from geodetic to world
    TLcdDefaultModelXYWorldTransformation geodeticToWorldTransformation = new TLcdDefaultModelXYWorldTransformation();
    geodeticToWorldTransformation.setModelReference(geodeticReference);
    geodeticToWorldTransformation.setXYWorldReference(aContext.getGXYView().getReference());

    ViewTransform viewTransform = aContext.getGXYView().getViewTransform();
    int index1 = 0;
    int index2 = 0;

    // get the cell boundaries
    GeodesicPoint[] points1 = lineCache.getOverlapPointsHigh(true);
    GeodesicPoint[] points3 = lineCache.getOverlapPointsHigh(false);
    GeodesicPoint[] points2 = lineCache.getOverlapPointsLow(true);
    GeodesicPoint[] points4 = lineCache.getOverlapPointsLow(false);

    // initialize bounds
    double leftBound = model.getCentralMeridian() - 3.;
    double rightBound = model.getCentralMeridian() + 3.;
    int labelIndex = 0;

    // Bands start at 80°S and go every 8° up to 72°N. labelIndex steps with every band, including
    // bands that are skipped, so it always matches ZONE_LETTERS; 20 letters cover the 20 bands.
    for (int currentLatZone = -80; currentLatZone <= 72; currentLatZone += nbLat) {

      try {
        GXYPen gxyPen = aContext.getGXYPen();
        aGraphics.setColor(gridZoneColor);

        // only paint the bands on this zone's side of the equator,
        // and skip the 72° band for zones 32, 34 and 36
        if ((zoneIndex != 0 || currentLatZone >= 0) && (zoneIndex != 1 || currentLatZone < 0) &&
            (currentLatZone < 72 || (zone != 32 && zone != 34 && zone != 36))) {

          //find the left bound for the latitude
          if (points1 != null) {
            // The index carries over from one band to the next because the bands ascend. Only
            // corner points exactly on the band latitude widen the line.
            while (index1 < points1.length && points1[index1].getLat() <= currentLatZone) {
              if (points1[index1].getLat() == currentLatZone) {
                leftBound =
                    Math.min(points1[index1].getLon(), points2[index1].getLon());
              }
              index1++;
            }
          }
          //find the right bound for the latitude
          if (points4 != null) {
            while (index2 < points4.length && points4[index2].getLat() <= currentLatZone) {
              if (points4[index2].getLat() == currentLatZone) {
                rightBound =
                    Math.max(points3[index2].getLon(), points4[index2].getLon());
              }
              index2++;
            }
          }

          // set the right geodesic point as model point
          gxyPen.moveTo(new GeodesicPoint(leftBound, currentLatZone), geodeticToWorldTransformation, viewTransform);

          // draw the line
          if (aDrawGrid) {
            gxyPen.drawLineBy(rightBound - leftBound, geodeticToWorldTransformation, viewTransform, aGraphics);
          }

          // draw the label
          if (aDrawLabels && (scaleRatio > getMaxZoomForGridDetails()) && (zone == 30)) {
            labelPainter.draw(aGraphics, String.valueOf(ZONE_LETTERS[labelIndex]),
                              gxyPen.getPixelX() + labelOffsetX,
                              gxyPen.getPixelY() - labelOffsetY, 0.);
          }
        }
      } catch (TLcdOutOfBoundsException ex) {
        //not interested
      }
      labelIndex++;

    }
  }

  /**
   * Transforms the given geodetic points to y-coordinates of the model;
   * points that can't be transformed get -1.
   */
  private double[] toYCoordinates(GeodesicPoint[] aPoints) {

    // null is returned for both a missing and an empty array, so callers only need to check for
    // null.
    if (aPoints == null || aPoints.length == 0) {
      return null;
    }

    double[] coordinates = new double[aPoints.length];

    //Go through the points.
    for (int k = 0; k < aPoints.length; k++) {
      try {
        transformation.geodeticToModel(aPoints[k].getLon(), aPoints[k].getLat(), scratchPoint1);
        coordinates[k] = scratchPoint1.getY();
      } catch (TLcdOutOfBoundsException uhx) {
        // -1 marks a point that failed to convert. findIndex and nextStep treat it as lying below
        // every real y.
        coordinates[k] = -1;
      }
    }
    return coordinates;

  }

  /**
   * Computes the next y-value when stepping along a zone edge: stops at the next corner point
   * when one is reached within a step, and never passes the end of the edge.
   */
  private double nextStep(boolean compute10ths, double y, double previousTopDepth, double nextTopDepth, double step,
                          double nextTickUp) {
    double yn;
    if (compute10ths) {
      // A step that would pass the next corner point is shortened so it lands exactly on it. The
      // caller detects this by comparing the result with ==.
      if ((y < previousTopDepth) && (previousTopDepth - y < step)) {
        //previous depth value has been reached, stay for here
        yn = previousTopDepth;
      } else if ((nextTopDepth != -1.) && (y >= previousTopDepth) && ((y + step) > nextTopDepth)) {
        // move on to next depth
        yn = nextTopDepth;
      } else if ((y > previousTopDepth) && ((y + step) > nextTickUp)) {
        // Value is capped at the grid bound.
        yn = nextTickUp;
      } else {
        // keep Y at the normal step
        yn = y + step;
      }
    } else {
      if ((y + step) > nextTickUp) {
        // Value is capped at the grid bound.
        yn = nextTickUp;
      } else {
        // keep Y at the normal step
        yn = y + step;
      }
    }
    return yn;
  }

  /**
   * Clip line to overlap with zone boundary
   *
   * @param crossings double array of latitude
   */
  private double[][] clipToZone(double[][] crossings) {

    int count = 0;
    // Find the number of cut segments
    int cutSegments = 0;
    for (int i = 0; i < crossings.length; i++) {

      // A negative product means the segment's ends lie on opposite sides of the equator. Such a
      // segment is cut at latitude 0.
      if (crossings[i][0] * crossings[i][1] < 0) {
        cutSegments++;
      } else {
        if (zoneIndex == 0) {
          if ((crossings[i][0] > 0) || (crossings[i][1] > 0)) {
            count++;
          }
        } else {
          if ((crossings[i][0] < 0) || (crossings[i][1] < 0)) {
            count++;
          }
        }
      }
    }
    // A new array is built only when something was cut or dropped. Otherwise the input is returned
    // as it is.
    if ((cutSegments > 0) || (count < crossings.length)) {// one of the segments crossed the equator

      count = count + cutSegments;
      // Instantiate the new cured array
      double[][] cured = new double[count][2];
      count = 0;

      // Populate the array while clipping all segments across the equator
      for (int i = 0; i < crossings.length; i++) {
        if (crossings[i][0] * crossings[i][1] < 0) {
          // Cut segment at equator
          if (zoneIndex == 0) {
            if (crossings[i][0] > 0) {
              cured[count][0] = crossings[i][0];
              cured[count][1] = 0.;
              count++;
            } else {
              cured[count][0] = 0.;
              cured[count][1] = crossings[i][1];
              count++;
            }
          } else {
            if (crossings[i][0] < 0) {
              cured[count][0] = crossings[i][0];
              cured[count][1] = 0.;
              count++;
            } else {
              cured[count][0] = 0.;
              cured[count][1] = crossings[i][1];
              count++;
            }
          }

        } else {
          if (zoneIndex == 0) {
            if (crossings[i][0] > 0.0 || crossings[i][1] > 0.0) {
              cured[count][0] = crossings[i][0];
              cured[count][1] = crossings[i][1];
              count++;
            }
          } else {
            if (crossings[i][0] < 0.0 || crossings[i][1] < 0.0) {
              cured[count][0] = crossings[i][0];
              cured[count][1] = crossings[i][1];
              count++;
            }
          }
        }
      }
      return cured;
    } else {
      return crossings;
    }
  }

  public void setCornerInsets(Insets aCornerInsets) {
    cornerLabel.setInsets(aCornerInsets);
  }

  public Insets getCornerInsets() {
    return cornerLabel.getInsets();
  }

  private void paintCornerLabels(Graphics g, ILcdGXYContext aContext, double aX, double aY, int aMinX, int aMaxX,
                                 int aMidX, double aAngle) {
    // This draws on a copy of the graphics so the rotation applied below never leaks into the
    // caller's graphics. The copy is disposed at the end, but an early return leaves it
    // undisposed.
    Graphics2D olGraphics = (Graphics2D) g.create();

    GXYPen gxyPen = aContext.getGXYPen();
    ILcdModelXYWorldTransformation mxyw = aContext.getModelXYWorldTransformation();
    ViewTransform vt = aContext.getGXYViewXYWorldTransformation();

    int gridWrap;
    int delta = 5;

    // Both sides of the cell are wide enough, so all four corner labels fit. Otherwise only the
    // side whose span is under MIN_LABEL_SPAN pixels gets labels, and a cell where neither side is
    // that narrow gets none.
    if (Math.abs(aMidX - aMinX - labelOffsetX - delta) > MIN_LABEL_SPAN &&
        Math.abs(aMaxX - aMidX - labelOffsetX - delta) > MIN_LABEL_SPAN) {
      gridWrap = MODE_FIRST | MODE_SECOND;
    } else {
      if (Math.abs(aMidX - aMinX) < MIN_LABEL_SPAN) {
        gridWrap = MODE_FIRST;
      } else {
        if (Math.abs(aMaxX - aMidX) < MIN_LABEL_SPAN) {
          gridWrap = MODE_SECOND;
        } else {
          return;
        }
      }
    }
    // This fills cornerTexts[0..3], which are drawn as bottom east, upper east, upper west and
    // bottom west.
    model.getCornerLabels(aX, aY, zoneIndex, cornerTexts);

    // Load Text metrics
    FontMetrics fm = olGraphics.getFontMetrics();
    // Compute vertical height to descent
    int vHeight = fm.getAscent() - fm.getLeading();
    int delX = 1;
    int delY = 1;

    // Try to Find anchor in icon coordinates
    try {
      scratchPoint.move2D(aX, aY);
      gxyPen.moveTo(scratchPoint, mxyw, vt);
    } catch (TLcdOutOfBoundsException x) {
      // Without a screen anchor the labels can't be placed, so nothing is drawn for this cell.
      return;
    }
    // Rotate label as needed for annotation
    olGraphics.rotate(aAngle, gxyPen.getScreenX(), gxyPen.getScreenY());

    if (gridWrap == MODE_FIRST || gridWrap == (MODE_FIRST | MODE_SECOND)) {
      // Label bottom East.
      // X=0 on left, Y increases downward
      double mx = gxyPen.getScreenX() + delX * labelOffsetX;
      // Screen Y grows downward, so subtracting puts the text above the anchor and adding puts it
      // below.
      double my = gxyPen.getScreenY() - delY * (labelOffsetY);
      labelPainter.draw(olGraphics, cornerTexts[0], (int) mx, (int) my, 0.);

      //Label upper East
      mx = gxyPen.getScreenX() + delX * labelOffsetX;
      my = gxyPen.getScreenY() + delY * (labelOffsetY + vHeight);
      labelPainter.draw(olGraphics, cornerTexts[1], (int) mx, (int) my, 0.);
    }
    if (gridWrap == MODE_SECOND || gridWrap == (MODE_FIRST | MODE_SECOND)) {

      // Label upper West
      int labelWidth = olGraphics.getFontMetrics().stringWidth(cornerTexts[2]);

      // West labels end labelOffsetX pixels left of the anchor, so each label's own width is
      // subtracted.
      double mx = gxyPen.getScreenX() - delX * (labelOffsetX + labelWidth);
      double my = gxyPen.getScreenY() + delY * (labelOffsetY + vHeight);
      labelPainter.draw(olGraphics, cornerTexts[2], (int) mx, (int) my, 0.);

      // Label bottom West.
      labelWidth = olGraphics.getFontMetrics().stringWidth(cornerTexts[3]);
      mx = gxyPen.getScreenX() - delX * (labelOffsetX + labelWidth);
      my = gxyPen.getScreenY() - delY * (labelOffsetY);
      labelPainter.draw(olGraphics, cornerTexts[3], (int) mx, (int) my, 0.);
    }
    olGraphics.dispose();
  }

  /**
   * Update the scale distance with the current view ratio, but only if the grid is set to autoscaling.
   * This is based on distance.
   */
  private void updateScaleDistance(double aScaleRatio) {

    double squareCoverage = 1001.;

    // The sixth step is 1 km whenever the ratio is under about 33.4. Above that it is 10 km. The
    // first three tests are already covered by the fourth.
    if (aScaleRatio * 500000. < squareCoverage) {
      applyScaleDistance(1000, true);
    } else {
      if (aScaleRatio * 3000. < squareCoverage) {
        applyScaleDistance(1000, true);
      } else {
        if (aScaleRatio * 300. < squareCoverage) {
          applyScaleDistance(1000, true);
        } else {
          if (aScaleRatio * 30. < squareCoverage) {
            applyScaleDistance(1000, true);
          } else {
            applyScaleDistance(10000, true);
          }
        }
      }
    }
  }

  /**
   * give the bounds of the layer (since there are also labels to paint outside the bounds of the model)
   *
   * @param g the graphics context
   * @param aOption mode
   * @param aContext includes View Transform, Model-to-world transform
   * @param bounds model bounds.
   */
  @Override
  public void boundsSFCT(Graphics g, int aOption, ILcdGXYContext aContext, ILcd2DEditableBounds bounds) {
    // Bounds cover the whole view in pixels, because the grid and its labels may fill the entire
    // screen.
    bounds.move2D(0, 0);
    bounds.setWidth(aContext.getGXYView().getWidth());
    bounds.setHeight(aContext.getGXYView().getHeight());
  }

  public Color getGridZoneColor() {
    return gridZoneColor;
  }

  public void setGridZoneColor(Color gridZoneColor) {
    Color tmp = this.gridZoneColor;
    this.gridZoneColor = gridZoneColor;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "gridZoneColor", tmp, this.gridZoneColor));
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    Color tmp = this.color;
    this.color = color;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "color", tmp, this.color));
  }

  public Color getColorScales() {
    return colorScales;
  }

  public void setColorScales(Color colorScales) {
    Color tmp = this.colorScales;
    this.colorScales = colorScales;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "colorScales", tmp, this.colorScales));
  }

  public boolean isScaled() {
    return scaled;
  }

  public void setScaled(boolean scaled) {
    if (this.scaled != scaled) {
      this.scaled = scaled;
      if (this.scaled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "scaled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "scaled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public boolean isLabeled() {
    return labeled;
  }

  public void setLabeled(boolean labeled) {
    if (this.labeled != labeled) {
      this.labeled = labeled;
      if (this.labeled) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "labeled", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  public Color getLabelColor() {
    return labelPainter.getForeground();
  }

  public void setLabelColor(Color labelColor) {
    Color tmp = labelPainter.getForeground();
    labelPainter.setForeground(labelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelColor", tmp, labelColor));
  }

  public double getMaxZoomForGridDetails() {
    return maxZoomForGridDetails;
  }

  public void setMaxZoomForGridDetails(double aMaxZoomForGridDetails) {
    if (aMaxZoomForGridDetails != this.maxZoomForGridDetails) {
      // Values of zero or less are silently ignored, and no event is fired.
      if (aMaxZoomForGridDetails > 0.) {
        double tmp = this.maxZoomForGridDetails;
        this.maxZoomForGridDetails = aMaxZoomForGridDetails;
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "maxZoomForGridDetails", Double.valueOf(tmp),
                                    Double.valueOf(maxZoomForGridDetails)));
      }
    }
  }

  public double getMinimalZoomForLabels() {
    return minimalZoomForLabels;
  }

  public void setMinimalZoomForLabels(int aMinimumZoomForLabels) {
    if (aMinimumZoomForLabels != this.minimalZoomForLabels) {
      if (aMinimumZoomForLabels > 0) {
        int tmp = this.minimalZoomForLabels;
        this.minimalZoomForLabels = aMinimumZoomForLabels;
        firePropertyChangeEvent(
            new PropertyChangeEvent(this, "minimalZoomForLabels", Integer.valueOf(tmp),
                                    Integer.valueOf(minimalZoomForLabels)));
      }
    }
  }

  public int getScaleDistance() {
    return scaleDistance;
  }

  /**
   * Returns true if the label painter is set to adapt automatically the displayed label scale to the zoom factor.
   * @return true if the scale is set to adapt automatically
   */
  public boolean isAutomaticRescaling() {
    return automaticRescaling;
  }

  /**
   * Sets whether the scale must adapt automatically the scale to the zoom factor.
   * @param autoRescale the boolean value to set to.
   */
  public void setAutomaticRescaling(boolean autoRescale) {
    if (autoRescale != automaticRescaling) {
      automaticRescaling = autoRescale;
      if (automaticRescaling) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "automaticRescaling", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "automaticRescaling", Boolean.TRUE, Boolean.FALSE));
        // Turning automatic rescaling off restores the last value kept in savedScaleDistance,
        // which is set only in the constructor.
        applyScaleDistance(savedScaleDistance, false);
      }
    }
  }

  public boolean isQuickDraw() {
    return quickDraw;
  }

  public void setQuickDraw(boolean quickDraw) {
    if (this.quickDraw != quickDraw) {
      this.quickDraw = quickDraw;
      if (this.quickDraw) {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "quickDraw", Boolean.FALSE, Boolean.TRUE));
      } else {
        firePropertyChangeEvent(new PropertyChangeEvent(this, "quickDraw", Boolean.TRUE, Boolean.FALSE));
      }
    }
  }

  /**
   * Sets the scaling distance between labels in metres.
   *
   * @param scaleDistance the scale distance must be power of ten meters
   */
  public void setScaleDistance(int scaleDistance) {
    applyScaleDistance(scaleDistance, false);
  }

  /*
    Sets the scaling distance between labels; when forced, the auto-scale parameter is ignored.
   */
  private void applyScaleDistance(int scaleDistance, boolean force) {
    // While automatic rescaling is on, public setters are ignored so they don't fight the
    // automatic value. Only forced calls apply.
    if (!automaticRescaling || force) {
      int previousDistance;
      // Only powers of ten from 1 to 10000 m are accepted, so they divide evenly into the 100 km
      // grid interval. Any other value is logged and dropped.
      if (scaleDistance == 10000 || scaleDistance == 1000 ||
          scaleDistance == 100 || scaleDistance == 10 || scaleDistance == 1) {
        previousDistance = this.scaleDistance;
        this.scaleDistance = scaleDistance;
        if (previousDistance != this.scaleDistance) {
          firePropertyChangeEvent(new PropertyChangeEvent(this, "scaleDistance", Integer.valueOf(previousDistance),
                                                          Integer.valueOf(this.scaleDistance)));
        }
      } else {
        sLogger.error(
            "The Scale distance: " + scaleDistance + " isn't allowed, only 10000;1000;100;10;1 (m) ");
      }
    }
  }

  /**
   * Sets the scale at which the sub-grid scales will be visible.
   *
   * @param scaleForScales the maximum scale ratio at which the grid incorporates the grid of scales.
   */
  public void setScaleForScales(int scaleForScales) {
    applyScaleForScales(scaleForScales, false);
  }

  private void applyScaleForScales(int scaleForScales, boolean force) {
    if (!automaticRescaling || force) {
      // Values of zero or less are silently ignored.
      if (scaleForScales > 0) {
        int previousScale = this.scaleForScales;
        this.scaleForScales = scaleForScales;
        if (previousScale != this.scaleForScales) {
          firePropertyChangeEvent(new PropertyChangeEvent(this, "ScaleForScales", Integer.valueOf(previousScale),
                                                          Integer.valueOf(this.scaleForScales)));
        }
      }
    }
  }

  public Color getCornerLabelColor() {
    return cornerLabel.getForeground();
  }

  public void setCornerLabelColor(Color labelColor) {
    Color tmp = cornerLabel.getForeground();
    cornerLabel.setForeground(labelColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cornerLabelColor", tmp, labelColor));
  }

  public Font getCornerLabelFont() {
    return cornerLabel.getFont();
  }

  public void setCornerLabelFont(Font labelFont) {
    Font tmp = cornerLabel.getFont();
    cornerLabel.setFont(labelFont);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cornerLabelFont", tmp, labelFont));
  }

  public int getScaleForScales() {
    return scaleForScales;
  }

  public Font getLabelFont() {
    return labelPainter.getFont();
  }

  public void setLabelFont(Font labelFont) {
    Font old = labelPainter.getFont();
    labelPainter.setFont(labelFont);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelFont", old, labelFont));
  }

  public boolean isLabelHaloEnabled() {
    return labelPainter.isHaloEnabled();
  }

  public void setLabelHaloEnabled(boolean aLabelHaloEnabled) {
    boolean old = labelPainter.isHaloEnabled();
    labelPainter.setHaloEnabled(aLabelHaloEnabled);
    cornerLabel.setHaloEnabled(aLabelHaloEnabled);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloEnabled", old, aLabelHaloEnabled));
  }

  public int getLabelHaloThickness() {
    return labelPainter.getHaloThickness();
  }

  public void setLabelHaloThickness(int aLabelHaloThickness) {
    int old = labelPainter.getHaloThickness();
    labelPainter.setHaloThickness(aLabelHaloThickness);
    cornerLabel.setHaloThickness(aLabelHaloThickness);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloThickness", old, aLabelHaloThickness));
  }

  public Color getLabelHaloColor() {
    return labelPainter.getHaloColor();
  }

  public void setLabelHaloColor(Color aLabelHaloColor) {
    Color old = labelPainter.getHaloColor();
    labelPainter.setHaloColor(aLabelHaloColor);
    cornerLabel.setHaloColor(aLabelHaloColor);
    firePropertyChangeEvent(new PropertyChangeEvent(this, "labelHaloColor", old, aLabelHaloColor));
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aStatus, ILcdGXYContext aContext) {
    return false;
  }

  @Override
  public void setLocationIndex(int aLocationIndex) {

  }

  @Override
  public int getLocationIndex() {
    return 0;
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    return 1;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aStatus, ILcdGXYContext aContext, Rectangle bounds)
      throws TLcdNoBoundsException {

    bounds.setBounds(0, 0, aContext.getGXYView().getWidth(), aContext.getGXYView().getHeight());
    return 0;
  }

  @Override
  public String toString() {
    return "UTM grid painter";
  }

  @Override
  public Object clone() {
    UtmGridPainter clone = (UtmGridPainter) super.clone();
    clone.labelPainter = (LabelPainter) this.labelPainter.clone();
    // The corner label painter is rebuilt for the clone, so it refers to the clone and not to this
    // painter.
    clone.cornerLabel = (CornerLabelPainter) this.cornerLabel.cloneFor(clone);
    // Scratch points and the transformation are mutated while painting, so each clone gets its own
    // to keep painters from sharing state.
    clone.reinitializeTransients();
    return clone;
  }

  private void reinitializeTransients() {
    cornerTexts = new String[4];
    transformation = new GeodeticModelTransformation();
    scratchPoint = new MutablePoint2D();
    scratchPoint1 = new MutablePoint2D();
    scratchPoint2 = new MutablePoint2D();
    offsetVector = new Point3D();
    reusableVector = new Point3D();
    utmFormat = new UtmMgrsConverter();
    if (model != null) {
      lineCache = new MgrsZone(model.getZoneReference(zoneIndex));
    }
  }
}
