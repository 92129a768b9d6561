package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * <p>Painter implementation that draws the label "MFP" along every segment of the
 * line that is long enough, and paints the line itself around these labels.</p>
 */
class TLcdMS2525cTacticalGXYPainter2X4225 extends TLcdSymbologyRoundedPolylineGXYPainter {

  /**
   * Space between the limit of a desired area (in which some text should be painted)
   * and the text itself
   * <p/>
   * This is set to 5.
   */
  private static final int labelPadding = 5;
  //The path of the annotating group

  private TLcdAWTPath awtPath = new TLcdAWTPath();
  //The whole view area minus the label areas, used as clip when painting the line
  private Area clipArea;
  //The collection of individual label areas
  private ArrayList<Area> labelAreas;
  //The actual annotating group
  private static final String label = "MFP";

  public TLcdMS2525cTacticalGXYPainter2X4225() {
    super();
  }

  @Override
  protected Stroke getStroke() {
    return new BasicStroke();
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    buildPath(aPointList, aContext, awtPath);
    // Cleared so a clip from a previous call is never reused. drawLabelAlongPath rebuilds it from
    // this call's labels.
    clipArea = null;
    boolean is_label_painted = drawLabelAlongPath(aGraphics, awtPath, label, aContext);
    // If no label was placed on the rounded path, the labels are placed along the straight
    // segments of the raw point list instead.
    if (!is_label_painted) {
      //Fall back to the path of the plain point list.
      TLcdAWTPath awt_path = new TLcdAWTPath();
      aContext.getGXYPen().resetPosition();
      aContext.getGXYPen().appendPointList(aPointList,
                                           aContext.getModelXYWorldTransformation(),
                                           aContext.getGXYViewXYWorldTransformation(),
                                           awt_path
      );
      drawLabelAlongPath(aGraphics, awt_path, label, aContext);
    }
    // With a clip, the line is drawn only outside the label boxes, so it never runs through the
    // text.
    if (clipArea != null) {
      //Set the clip to all parts of the path outside the text areas
      Graphics tempGraphics = aGraphics.create();
      try {
        tempGraphics.setClip(clipArea);
        super.paintPoints(tempGraphics, aMode, aContext, aPointList);
      } finally {
        tempGraphics.dispose();
      }
    } else {
      //Draw in full
      super.paintPoints(aGraphics, aMode, aContext, aPointList);
    }
  }

  /**
   * Draws the specified label along the specified path, by taking the path
   * segments one by one and drawing the label centered on every segment that is
   * longer than the label's width extended with the padding on both sides.
   * Afterwards, the clip area is updated to exclude the drawn labels.
   *
   * @param aGraphics the graphics object to paint to.
   * @param aPath     the path to follow.
   * @param aLabel    the label to draw
   * @param aContext  the view context in which the painting occurs.
   * @return true if at least one label was drawn
   */
  private boolean drawLabelAlongPath(Graphics aGraphics, ILcdAWTPath aPath, String aLabel, ILcdGXYContext aContext) {
    // Rebuilt on every call, so only the labels of the current path are cut out of the line.
    labelAreas = new ArrayList<Area>(aPath.subPathCount());

    for (int i = 0; i < aPath.subPathCount(); i++) {
      for (int j = 0; j < aPath.subPathLength(i) - 1; j++) { //Note that the next point has to be fetched, hence the '-1'
        Point2D.Double point1 = new Point2D.Double(aPath.getX(i, j), aPath.getY(i, j));
        Point2D.Double point2 = new Point2D.Double(aPath.getX(i, j + 1), aPath.getY(i, j + 1));
        FontMetrics fontMetrics = aGraphics.getFontMetrics();
        Rectangle2D rectangle = fontMetrics.getStringBounds(aLabel, aGraphics);
        double distance = TLcdCartesian.distance2D(point1.getX(), point1.getY(), point2.getX(), point2.getY());
        // Example: a label 30 wide with padding 5 needs a segment longer than 40 pixels. Shorter
        // segments get no label.
        if (distance > rectangle.getWidth() + (2 * labelPadding)) {
          //The distance has to be larger than the label's width, extended with the pre- and post-padding
          double angle = -TLcdCartesian.forwardAngle2D(point1.getX(), point1.getY(), point2.getX(), point2.getY()) + Math.PI / 2.0f;
          // The origin is truncated to int in the same way as in createLabelArea, so the text and
          // its cut-out line up.
          aGraphics.translate((int) point1.getX(), (int) point1.getY());
          ((Graphics2D) aGraphics).rotate(angle);
          // Example: distance 100, width 30. Upright text starts at x=35. Flipped text starts at
          // x=-65, and after the extra half turn it covers the same 35..65 span.
          if (angle <= Math.PI / 2.0f) {
            // A baseline at half the text height places the text roughly centred across the
            // segment.
            aGraphics.drawString(aLabel, (int) ((distance - rectangle.getWidth()) / 2.0f), (int) (rectangle.getHeight() / 2.0f));
          } else {
            //Turn the label around so it is not drawn upside down
            ((Graphics2D) aGraphics).rotate(+Math.PI);
            aGraphics.drawString(aLabel, (int) ((-distance - rectangle.getWidth()) / 2.0f), (int) (rectangle.getHeight() / 2.0f));
            ((Graphics2D) aGraphics).rotate(-Math.PI);
          }
          ((Graphics2D) aGraphics).rotate(-angle);
          aGraphics.translate(-(int) point1.getX(), -(int) point1.getY());
          //For future processing, keep track of where labels were put
          labelAreas.add(createLabelArea(point1, rectangle, distance, angle));
        }
      }
    }
    updateClipArea(aContext);
    return !labelAreas.isEmpty();
  }

  /**
   * @return the area formed by the specified data.
   */
  private Area createLabelArea(Point2D.Double aPoint, Rectangle2D aRectangle, double aDistance, double aAngle) {
    // This is in the segment's rotated frame. Example: distance 100, width 30, height 12 gives
    // x=30, y=-6, w=40, h=12. Flipped labels cover the same span, so one box serves both cases.
    Rectangle label_bounds = new Rectangle(((int) ((aDistance - aRectangle.getWidth()) / 2.0f)) - labelPadding, -((int) (aRectangle.getHeight() / 2.0f)), (int) aRectangle.getWidth() + (2 * labelPadding), (int) aRectangle.getHeight());
    Area textArea = new Area(label_bounds);
    AffineTransform translation = new AffineTransform();
    translation.translate((int) aPoint.getX(), (int) aPoint.getY());
    AffineTransform rotation = new AffineTransform();
    rotation.rotate(aAngle);
    // Rotate first, then translate. This matches the translate-then-rotate done on the graphics.
    // Swapping the order would misplace the box.
    textArea.transform(rotation);
    textArea.transform(translation);
    return textArea;
  }

  private void updateClipArea(ILcdGXYContext aContext) {
    //Add the whole view to the clip area
    ILcdGXYView view = aContext.getGXYView();
    // In view pixels. Line parts outside the view fall outside the clip.
    clipArea = new Area(new Rectangle(0, 0, view.getWidth(), view.getHeight()));
    //Then, subtract all the text areas
    for (Area area : labelAreas) {
      clipArea.subtract(area);
    }
  }

}
