package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Paints the date-time and effective-time labels along the first segment, starting at the first
 * point.
 */
class TLcdMS2525cLabelPainter2X4225 extends ALcdMilitarySymbolLabelPainter {
  private Point labelPoint;
  private Point labelPointEnd;
  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Compute the azimuth.
    double azimuth;
    try {
      azimuth = computeAzimuth(aContext);
    } catch (TLcdNoBoundsException e) {
      // Fewer than two points: there is no direction, so nothing is painted.
      return;
    }

    String[] labels = getLabels();

    ((Graphics2D) aGraphics).setStroke(labelStroke);
    // The font is always fixed at 10 pt here, regardless of the style's font scaling.
    aGraphics.setFont(aGraphics.getFont().deriveFont(10f));
    FontMetrics fm = aGraphics.getFontMetrics();

    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      tempGraphics.translate(labelPoint.x, labelPoint.y);
      tempGraphics.rotate(azimuth);
      // Text pointing left is turned by half a turn to stay upright, and is shifted left by its
      // own width so it still starts at the first point.
      if (azimuth > Math.PI / 2 || azimuth < -Math.PI / 2) {
        tempGraphics.rotate(Math.PI);

        String firstNonNullLabel = firstNonNullLabel(labels);
        if (firstNonNullLabel != null) {
          // get the label text dimensions, if there's some
          Rectangle2D r = fm.getStringBounds(firstNonNullLabel, aGraphics);
          // Width is measured from the first non-null label only; a longer second label is not
          // taken into account.
          drawLabelsAutoSize(tempGraphics, labels, -2 - (int) r.getWidth(), 7, false);
        }
      } else {
        drawLabelsAutoSize(tempGraphics, labels, 2, 7, false);
      }
    } finally {
      tempGraphics.dispose();
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Compute the azimuth.
    double azimuth = computeAzimuth(aContext);
    String[] labels = getLabels();
    String firstNonNullLabel = firstNonNullLabel(labels);

    // Must mirror the placement in paintLabels so the bounds match what is painted.
    if (azimuth > Math.PI / 2 || azimuth < -Math.PI / 2) {
      if (firstNonNullLabel == null) {
        // Both labels null with a flipped direction: aRectangleSFCT is left untouched. These
        // bounds are not rotated, unlike the painted text.
        return azimuth;
      }
      // get the label text dimensions, if there's some
      FontMetrics fm = aGraphics.getFontMetrics();
      Rectangle2D r = fm.getStringBounds(firstNonNullLabel, aGraphics);
      placeLabels(aGraphics, labels, labelPoint.x - 2 - (int) r.getWidth(), labelPoint.y + 7, aRectangleSFCT);
    } else {
      placeLabels(aGraphics, labels, labelPoint.x + 2, labelPoint.y + 7, aRectangleSFCT);
    }

    return azimuth;
  }

  /**
   * Computes the azimuth of the point list; and updates the labelPoint and labelPointEnd members.
   *
   * @param aContext the context to use.
   * @return the normalized azimuth in screen coordinates.
   * @throws TLcdNoBoundsException if the point list has fewer than two points.
   */
  private double computeAzimuth(ILcdGXYContext aContext) throws TLcdNoBoundsException {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    if (points.getPointCount() < 2) {
      throw new TLcdNoBoundsException();
    }

    ILcdPoint p1 = points.getPoint(0);
    ILcdPoint p2 = points.getPoint(1);

    // Side effect: paintLabels and labelBoundsSFCT read labelPoint afterwards. Either point may
    // become null when out of view bounds.
    labelPoint = toViewPoint(aContext, p1);
    labelPointEnd = toViewPoint(aContext, p2);

    try {
      return TLinSymbologyPainterUtility.normalizedForwardAzimuth2D(p1, p2, aContext);
    } catch (TLcdOutOfBoundsException e) {
      // A point outside the view's reference gives no direction, so the labels get no bounds.
      throw new TLcdNoBoundsException();
    }
  }

  /**
   * Returns the two labels displayed by this painter: the date and effective time.
   *
   * @return the two labels displayed by this painter: the date and effective time.
   *
   */
  private String[] getLabels() {
    ILinSymbologyStyle style = getStyle();
    return new String[]{
        TLinSymbologyPainterUtility.getDateTime(_object, style),
        TLinSymbologyPainterUtility.getEffectiveTime(_object, style),
    };
  }

  /**
   * Returns the first non-null string in the given array of strings.
   *
   * @param aLabels array of strings.
   *
   * @return first non-null string in the given array.
   */
  private String firstNonNullLabel(String[] aLabels) {
    // Returns null when the array is empty or every entry is null.
    String firstNonNullLabel = null;
    for (String label : aLabels) {
      firstNonNullLabel = label;
      if (firstNonNullLabel != null) {
        break;
      }
    }
    return firstNonNullLabel;
  }

  /**
   * Converts a model point to a view point.
   *
   * @param aContext the context to use.
   * @param aPoint   the point to transform.
   *
   * @return the view point, or null if the point is out of bounds.
   */
  private Point toViewPoint(ILcdGXYContext aContext, ILcdPoint aPoint) {
    Point awtPoint = new Point();
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    try {
      modelXYWorldTransformation.modelPoint2worldSFCT(aPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
    return awtPoint;
  }
}
