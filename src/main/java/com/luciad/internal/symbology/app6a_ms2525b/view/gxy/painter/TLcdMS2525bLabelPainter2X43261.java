/*
 * Places two stacked lines beside the midpoint of the shape's first two points, in view
 * coordinates. The lines are the unique designation and a start-end time string. Painting and
 * bounding both start the same way. They build the labels, merge their font bounds into one
 * stacked box, then compute the anchor and angle with placeLabelAtMidpoint. Painting draws on a
 * translated and rotated copy of the Graphics. Bounding turns the same anchor, angle and box into
 * the caller's rectangle. The point fields are shared scratch state across all these calls.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * <p>Label painter that places the unique designation and time labels at the midpoint
 * of the first two points.</p>
 */
class TLcdMS2525bLabelPainter2X43261 extends ALcdMilitarySymbolLabelPainter {

  // Declare the working variables here.
  private TLcdXYZPoint position = new TLcdXYZPoint();
  /**
   * The view points and the position field are reused on every call, so no points are allocated
   * while painting. Calls on one instance must therefore not overlap.
   */
  private TLcdXYZPoint firstViewPoint = new TLcdXYZPoint();
  private TLcdXYZPoint secondViewPoint = new TLcdXYZPoint();

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(_object);
    int nbOfPoints = pointList.getPointCount();
    // The minimum point count is compared by magnitude, so a negative minimum still requires that
    // many points.
    if (nbOfPoints < Math.abs(TLinSymbologyPainterUtility.getMinimumPointCount(_object))) {
      return;
    }

    String[] labels = retrieveLabels();
    if (labels == null) {
      return;
    }

    try {
      double alpha = 0.0;
      // This is null when every label is null or blank, and then nothing is drawn.
      Rectangle2D stringBounds = combineLabelBounds(labels, aGraphics);
      if (stringBounds != null) {
        alpha = placeLabelAtMidpoint(pointList, stringBounds, aGXYContext, position);

        // The translation and rotation go onto a copy, so the caller's Graphics keeps its
        // transform.
        Graphics graphics = aGraphics.create();
        graphics.translate((int) position.getX(), (int) position.getY());
        ((Graphics2D) graphics).rotate(alpha);

        // Normalises the angle into [0, 2π) so the flip test needs only one range; for example
        // −π/4 becomes 7π/4.
        if (alpha<0) {
          alpha += 2*Math.PI;
        }

        // Angles strictly between π/2 and 3π/2 would draw the text upside down. Those get an extra
        // half turn instead.
        boolean hasToBeReverted = alpha > Math.PI/2 && alpha < 3*Math.PI/2;

        if (hasToBeReverted) {
          ((Graphics2D)graphics).rotate(Math.PI);
          // After the half turn the text runs back toward the anchor, so it starts at minus the
          // width minus 2. The y offset of minus half the height centres the block vertically; a
          // height of 30 gives −15.
          drawLabelsAutoSize(graphics, labels, -(int) stringBounds.getWidth() - 2, -((int) stringBounds.getHeight() / 2), true);
        } else {
          drawLabelsAutoSize(graphics, labels, 2, -((int) stringBounds.getHeight() / 2), true);
        }
        // Releases the copy made above.
        graphics.dispose();
      }
    } catch (TLcdOutOfBoundsException ex) {
      // ignore
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(_object);
    int nbOfPoints = pointList.getPointCount();
    if (nbOfPoints < Math.abs(TLinSymbologyPainterUtility.getMinimumPointCount(_object))) {
      return 0;
    }

    String[] labels = retrieveLabels();
    if (labels == null) {
      return 0;
    }

    try {
      Rectangle2D stringBounds = combineLabelBounds(labels, aGraphics);
      if (stringBounds == null) {
        return 0;
      }

      double alpha = placeLabelAtMidpoint(pointList, stringBounds, aGXYContext, position);
      // setLocation sets the rectangle's location, whatever it was before. The anchor
      // shifts by half the label height across the text direction. With alpha 0, position (100,
      // 50) and height 30, the location is (100, 35).
      aRectangleSFCT.setLocation(
          (int) position.getX() - (int)(Math.sin(-alpha) * stringBounds.getHeight()/2),
          (int) position.getY() - (int)(Math.cos(-alpha) * stringBounds.getHeight()/2));
      // The width and height are truncated to int, so a 57.8 by 31.2 box reports 57 by 31.
      aRectangleSFCT.setSize((int) stringBounds.getWidth(),
                             (int) stringBounds.getHeight());

      return alpha;
    } catch (TLcdOutOfBoundsException ex) {
      return 0;
    }
  }

  /**
   * Stacks the non-blank labels into one box: the width is the widest line and the height is the
   * sum of the heights. For example, lines of 40×15 and 60×15 give 60×30 at the first line's
   * origin. Null and whitespace-only labels add nothing.
   */
  private Rectangle2D combineLabelBounds(String[] aLabels, Graphics aGraphics) {
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D bounds = null;
    for (String label : aLabels) {
      Rectangle2D stringBounds = null;
      if (label != null && label.trim().length() > 0) {
        stringBounds = fm.getStringBounds(label, aGraphics);
      }
      if (stringBounds != null) {
        if (bounds == null) {
          bounds = stringBounds;
        } else {
          double width = Math.max(stringBounds.getWidth(), bounds.getWidth());
          double height = stringBounds.getHeight() + bounds.getHeight();
          // Grows the first label's bounds object in place rather than allocating a new one.
          bounds.setFrame(bounds.getX(), bounds.getY(), width, height);
        }
      }
    }
    return bounds;
  }

  /**
   * Joins the times: start "0800" with end "1200" gives "0800-1200". Only a start gives "0800",
   * and only an end gives "1200". Neither gives a null second entry. The returned array is never
   * null, but either entry may be.
   */
  private String[] retrieveLabels() {
    String identifier = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), getStyle());
    String times = null;
    String startTime = TLinSymbologyPainterUtility.getDateTime(getObject(), getStyle());
    String endTime = TLinSymbologyPainterUtility.getEffectiveTime(getObject(), getStyle());
    StringBuilder timesStrBDR = new StringBuilder();
    if (startTime != null) {
      timesStrBDR.append(startTime);
      if (endTime != null) {
        timesStrBDR.append('-');
        timesStrBDR.append(endTime);
      }
      times = timesStrBDR.toString();
    } else {
      if(endTime != null) {
        timesStrBDR.append(endTime);
        times = timesStrBDR.toString();
      }
    }
    return new String[]{identifier, times};
  }

  /**
   * Converts the first two points from model to world to view and moves aPositionSFCT to their
   * midpoint, shifted right by half the label width. It needs at least two points in the list. It
   * returns 0 as the angle, so callers draw and bound the labels unrotated.
   */
  protected double placeLabelAtMidpoint(ILcdPointList aPointCollection,
                                        Rectangle2D aStringBounds,
                                        ILcdGXYContext aGXYContext,
                                        ILcd2DEditablePoint aPositionSFCT)
      throws TLcdOutOfBoundsException {
    ILcdPoint point1 = aPointCollection.getPoint(0);
    ILcdPoint point2 = aPointCollection.getPoint(1);

    ILcdModelXYWorldTransformation model2worldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2viewTransformation = aGXYContext.getGXYViewXYWorldTransformation();

    // The first result is copied into firstViewPoint before the shared worldPoint is overwritten
    // for the second point.
    model2worldTransformation.modelPoint2worldSFCT( point1, worldPoint );
    world2viewTransformation.worldPoint2viewXYPointSFCT( worldPoint, firstViewPoint );

    model2worldTransformation.modelPoint2worldSFCT( point2, worldPoint );
    world2viewTransformation.worldPoint2viewXYPointSFCT( worldPoint, secondViewPoint );

    // calculate the midpoint of the view points.
    double xa = (secondViewPoint.getX() + firstViewPoint.getX()) / 2.0;
    double ya = (secondViewPoint.getY() + firstViewPoint.getY()) / 2.0;
    aPositionSFCT.move2D( xa, ya );
    // Move the position based on the StringBounds
    aPositionSFCT.translate2D( aStringBounds.getWidth()/2.0, 0 );

    return 0;
  }

}
