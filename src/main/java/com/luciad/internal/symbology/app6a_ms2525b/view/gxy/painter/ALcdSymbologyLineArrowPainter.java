/*
 * Paints a polyline with an arrow head at its last point and reports hits on that head.
 * paintPoints builds the view path through the inherited buildPath, optionally replaces its final
 * vertex through offsetPath, and draws it. It then draws a cached image of the subclass's arrow
 * polygon at the projected end point, rotated to the last segment's view angle from
 * computeArrowAngle. isTouched applies the same translate, rotate and shift to the polygon as an
 * Area, so the hit zone matches the drawn head, and otherwise defers to the inherited test.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;

/**
 * <p>Base class for painters of lines that end in an arrow head.</p>
 *
 */
abstract class ALcdSymbologyLineArrowPainter extends TLcdSymbologyRoundedPolylineGXYPainter {
  /**
   * Filled by computeArrowAngle; afterwards viewPoint2 is the arrow anchor used by both drawing
   * and hit testing.
   */
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();

    /**
     * Arrow head size in pixels; the image is two pixels larger on each side and is shifted by
     * about half this size around the end point.
     */
    final static int DEFAULT_ARROW_SIZE = 30;
    private int arrowSize = DEFAULT_ARROW_SIZE;
    private Color arrowColor;
    /**
     * Reused path buffers; offsetLinePath is reset before each offsetPath call because offsetPath
     * only appends.
     */
    private TLcdAWTPath linePath = new TLcdAWTPath();
    private TLcdAWTPath offsetLinePath = new TLcdAWTPath();
    /**
     * Cached image and polygon, valid for the arrowSize and arrowColor they were built with.
     */
    private Image arrowImage;
    private Polygon arrowPolygon;

    public ALcdSymbologyLineArrowPainter() {
    }

    @Override
    public void paintPoints(final Graphics aGraphics,
                               final int aMode,
                               final ILcdGXYContext aGXYContext,
                               final ILcdPointList aPointList) throws TLcdOutOfBoundsException {
        // Initialize the graphics with the stroke and anti-aliasing.
        ((Graphics2D) aGraphics).setStroke(getStroke());
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // An offset moves only the line's final vertex; the arrow head below is still drawn at the
        // unshifted end point.
        buildPath(aPointList, aGXYContext, linePath);
        if (getOffsetDistance() != 0) {
            offsetLinePath.reset();
            offsetPath(linePath, offsetLinePath, aGXYContext,
                       getOffsetDistance());
            offsetLinePath.drawPolyline(aGraphics);
        } else {
            linePath.drawPolyline(aGraphics);
        }

        drawArrowHead(aGraphics, aMode, aGXYContext, aPointList);
    }


    @Override
    public boolean isTouched(final Graphics aGraphics,
                             final int aMode,
                             final ILcdGXYContext aGXYContext) {
        try {
            final ILcdPointList point_list = (ILcdPointList) getObject();
            // A single point has no last segment, so there is no arrow to test.
            if (point_list.getPointCount() > 1) {
                final int size = arrowSize;
                final int size_2 = size / 2;

                final ILcdPoint end_point =
                    point_list.getPoint(point_list.getPointCount() - 1);
                final ILcdPoint almost_end_point =
                    point_list.getPoint(point_list.getPointCount() - 2);

                final double angle =
                    computeArrowAngle(almost_end_point, end_point,
                                      aGXYContext, viewPoint1, viewPoint2);

                // Same steps as drawArrowHead: move to the end point, turn to the segment angle,
                // then shift by (-size/2 + 1, -size/2), which is (-14, -15) for size 30.
                Area area = new Area(getArrowPolygon(size));
                AffineTransform transform = new AffineTransform();
                transform.translate((int) viewPoint2.getX(), (int) viewPoint2.getY());
                transform.rotate(angle);
                transform.translate(-size_2 + 1, -size_2);
                area.transform(transform);

                // A hit if the polygon meets a 2 by 2 pixel box around the context's input
                // location; otherwise, and also when a transformation throws, the inherited line
                // test decides.
                if (area.intersects(aGXYContext.getX() - 1,
                                    aGXYContext.getY() - 1, 2, 2)) {
                    return true;
                }
            }
        } catch (TLcdOutOfBoundsException e) {
        }

        return super.isTouched(aGraphics, aMode, aGXYContext);
    }

    /**
     * Copies aSourceAWTPath into the destination with its final vertex moved by aDistance along
     * axis_angle, which is derived from the last two vertices of the last subpath; that subpath
     * therefore needs at least two vertices. The moved end point is truncated to int.
     */
    protected void offsetPath(final ILcdAWTPath aSourceAWTPath,
                              final ILcdAWTPath aDestinationAWTPathSFCT,
                              final ILcdGXYContext aGXYContext,
                              final double aDistance) {
        int subpath_count = aSourceAWTPath.subPathCount();

        int path_index = subpath_count - 1;
        double x1 = aSourceAWTPath.getX(path_index,
                                        aSourceAWTPath.subPathLength(path_index) - 1);
        double y1 = aSourceAWTPath.getY(path_index,
                                        aSourceAWTPath.subPathLength(path_index) - 1);
        double x2 = aSourceAWTPath.getX(path_index,
                                        aSourceAWTPath.subPathLength(path_index) - 2);
        double y2 = aSourceAWTPath.getY(path_index,
                                        aSourceAWTPath.subPathLength(path_index) - 2);

        // Compute the counterclockwise angle from the x axis.
        double axis_angle = Math.PI / 2
                            - TLcdCartesian.forwardAngle2D(x1, y1, x2, y2);

        // Apply this angle to the offset distance.
        // The offset in x and y is added to the last coordinate of the line,
        // such that the triangle remains straight.
        x1 = x1 + aDistance * Math.cos(axis_angle);
        y1 = y1 + aDistance * Math.sin(axis_angle);

        // Every vertex is copied except the last one of the last subpath, which is replaced by the
        // moved point appended after the loop; the first vertex of each subpath starts it with
        // moveTo.
        for (int j = 0; j < subpath_count; j++) {
            for (int i = 0; i < aSourceAWTPath.subPathLength(j); i++) {
                if (i == 0) {
                    aDestinationAWTPathSFCT.moveTo(aSourceAWTPath.getX(j, i),
                                                   aSourceAWTPath.getY(j, i));
                } else if ((j != subpath_count - 1) ||
                           (i != aSourceAWTPath.subPathLength(j) - 1)) {
                    aDestinationAWTPathSFCT.lineTo(aSourceAWTPath.getX(j, i),
                                                   aSourceAWTPath.getY(j, i));
                }
            }
        }
        // add coordinate to extend the line from the arrow head.
        aDestinationAWTPathSFCT.lineTo((int) x1, (int) y1);
    }

    /**
     * Draws the arrow image at the projected end point, then undoes the translate, rotate and
     * translate in reverse order so aGraphics leaves with the transform it came in with. Nothing
     * is drawn for fewer than two points.
     */
    private void drawArrowHead(final Graphics aGraphics,
                               final int aMode,
                               final ILcdGXYContext aGXYContext,
                               final ILcdPointList aPointList) throws TLcdOutOfBoundsException {
        if (aPointList.getPointCount() > 1) {
            final int size = arrowSize;
            final int size_2 = size / 2;

            final ILcdPoint end_point =
                aPointList.getPoint(aPointList.getPointCount() - 1);
            final ILcdPoint almost_end_point =
                aPointList.getPoint(aPointList.getPointCount() - 2);

            final double angle =
                computeArrowAngle(almost_end_point, end_point, aGXYContext,
                                  viewPoint1, viewPoint2);

            aGraphics.translate((int) viewPoint2.getX(), (int) viewPoint2.getY());
            ((Graphics2D) aGraphics).rotate(angle);
            aGraphics.translate(-size_2 + 1, -size_2);

            // The image takes the current drawing color, so the head matches the line.
            Image image = getArrowImage(size, aGraphics.getColor());
            aGraphics.drawImage(image, 0, 0, null);

            aGraphics.translate(size_2 - 1, size_2);
            ((Graphics2D) aGraphics).rotate(-angle);
            aGraphics.translate(-(int) viewPoint2.getX(), -(int) viewPoint2.getY());
        }
    }

    /**
     * Projects both model points into the SFCT points in view coordinates and returns the view
     * angle in radians from the first to the second, with y pointing down.
     */
    private double computeArrowAngle(final ILcdPoint aModelPoint1,
                                     final ILcdPoint aModelPoint2,
                                     final ILcdGXYContext aGXYContext,
                                     final Point aAWTPoint1SFCT,
                                     final Point aAWTPoint2SFCT) throws TLcdOutOfBoundsException {
        // Points closer than this in x are treated as vertically aligned.
        final double DELTA = 0.1;

        double angle;

        // Take the last two model points and compute the angle in view coordinates.
        aGXYContext.getModelXYWorldTransformation()
            .modelPoint2worldSFCT(aModelPoint1, worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation()
            .worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint1SFCT);
        aGXYContext.getModelXYWorldTransformation()
            .modelPoint2worldSFCT(aModelPoint2, worldPoint);
        aGXYContext.getGXYViewXYWorldTransformation()
            .worldPoint2viewAWTPointSFCT(worldPoint, aAWTPoint2SFCT);

        // Compute the view angle
        if (Math.abs(aAWTPoint2SFCT.getX() - aAWTPoint1SFCT.getX())
            < DELTA) {
            if (aAWTPoint2SFCT.getY() < aAWTPoint1SFCT.getY()) {
                angle = -Math.PI / 2;
            } else {
                angle = Math.PI / 2;
            }
        } else {
            angle = Math.atan2(aAWTPoint2SFCT.getY() - aAWTPoint1SFCT.getY(),
                               aAWTPoint2SFCT.getX() - aAWTPoint1SFCT.getX());
        }
        return angle;
    }

    /**
     * Rebuilt when there is no image yet or the size or color differ; the color is compared by
     * reference, so an equal but distinct Color also triggers a rebuild. The image is aSize + 2
     * pixels square, transparent except for the filled polygon.
     */
    private Image getArrowImage(final int aSize, final Color aColor) {
        if (arrowImage == null || aSize != arrowSize ||
            aColor != arrowColor) {
            arrowImage = new BufferedImage(aSize + 2, aSize + 2,
                                           BufferedImage.TYPE_4BYTE_ABGR);
            arrowSize = aSize;
            arrowColor = aColor;

            Graphics graphics = arrowImage.getGraphics();
            graphics.setColor(aColor);
            ((Graphics2D) graphics).setStroke(new BasicStroke(2f));
            ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                                     RenderingHints.VALUE_ANTIALIAS_ON);

            Polygon arrow = getArrowPolygon(aSize);
            graphics.fillPolygon(arrow);
        }
        return arrowImage;
    }

    /**
     * Checked only against arrowSize, which getArrowImage updates; the color does not affect the
     * shape.
     */
    private Polygon getArrowPolygon(final int aSize) {
        if (arrowPolygon == null || aSize != arrowSize) {
            arrowPolygon = createArrowPolygon(aSize);
        }
        return arrowPolygon;
    }

    /**
     * Supplies the arrow shape for a given size in image coordinates; after the shift used for
     * drawing, the end point sits at (aSize/2 - 1, aSize/2) in that space, (14, 15) for size 30.
     */
    protected abstract Polygon createArrowPolygon(int aSize);

    /**
     * The default of 0 draws the line as built; a nonzero value makes paintPoints draw the path
     * from offsetPath instead.
     */
    protected int getOffsetDistance() {
        return 0;
    }
}
