/*
 * Finds which S57 area of a model contains a given point, using a 900 by 900 raster as a fast
 * index. buildIndex fits the bounds of the selected areas to the raster. When the model holds at
 * least MIN_OBSTRUCTIONS elements of three listed classes, it also paints each selected area into
 * filledImage in its own colour, recorded in areaByColor, and draws its rings in white into
 * outlinedImage through AreaPainter. getAreaAt maps the point to a pixel and trusts the fill
 * colour when that is conclusive. Otherwise it gathers interacting areas with PickCollector, sorts
 * them with DistanceComparator and tests each one exactly. buildIndex must run first, because it
 * sets the model and the pixel transform.
 */
package com.luciad.format.s57;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Fast S57 area lookup.
 */
class IntersectionUtil {

  /**
   * Below this count of the three listed object classes, buildIndex paints nothing and every
   * lookup goes through the model query.
   */
  private static final int MIN_OBSTRUCTIONS = 50;
  private static final Color EMPTY_COLOR = new Color(0);
  private static final int WIDTH = 900;
  private static final int HEIGHT = 900;

  /**
   * Set by buildIndex and queried by the fallback path of getAreaAt.
   */
  private ILcd2DBoundsIndexedModel model;

  /**
   * Pixel transform shared by every lookup: pixel = (coordinate - offset) * scale. For example,
   * bounds 4.5 units wide give scaleX = 900 / 4.5 = 200, so a point 1.0 to the right of offsetX
   * lands in column 200.
   */
  private double offsetX;
  private double offsetY;
  private double scaleX;
  private double scaleY;
  private boolean indexed;

  /**
   * filledImage holds each indexed area in its unique colour; outlinedImage holds white ring
   * outlines on black.
   */
  private BufferedImage filledImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
  private BufferedImage outlinedImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
  /**
   * Maps each fill colour to the area painted in it. Lookup works because colours compare by RGB
   * value.
   */
  private Hashtable areaByColor = new Hashtable();
  private AreaPainter painter = new AreaPainter();
  private PickCollector collector = new PickCollector();

  public ILcdShape getAreaAt(ILcdPoint aPoint) {
    // Truncation toward zero, so points slightly left of or below the bounds still map to pixel 0.
    int x = (int) ((aPoint.getX() - offsetX) * scaleX);
    int y = (int) ((aPoint.getY() - offsetY) * scaleY);
    if ((x < 0) || (y < 0) || x >= WIDTH || y >= HEIGHT)
      return null;

    if (indexed) {
      // First do a quick lookup.
      ILcdShape area = lookupAreaAt(x, y);
      // A pixel off every outline lies inside at most one painted area, or in none, so the fill
      // colour is final even when it is null. On an outline pixel the colour is trusted only if
      // the exact containment test agrees.
      if (isUnmarked(x, y) || (area != null && area.contains2D(aPoint))) {
        return area;
      }
    }

    // No fast index, or the quick lookup was not conclusive: test the
    // interacting areas one by one, nearest bounds first.
    collector.reset();
    // No area is excluded for a point lookup.
    collector.setExcluded(null);

    ILcd2DEditableBounds bounds = aPoint.getBounds().cloneAs2DEditableBounds();
    // Only areas whose bounds interact with the point's own bounds reach the collector.
    model.applyOnInteract2DBounds(bounds, true, collector, 0, 0, 0, 0, true);
    List interacting_areas = collector.getMatches();
    // Sorts the collector's list in place, so areas whose bounds edges lie closest to the point
    // are tested first.
    Collections.sort(interacting_areas, new DistanceComparator(aPoint));
    for (int i = 0; i < interacting_areas.size(); i++) {
      ILcdShape test_area = (ILcdShape) interacting_areas.get(i);
      if (test_area.contains2D(aPoint)) {
        return test_area;
      }
    }
    return null;
  }


  public Object getPickObjectAt(ILcdPoint aPoint) {
    if (!indexed) {
      return null;
    }

    int x = (int) ((aPoint.getX() - offsetX) * scaleX);
    int y = (int) ((aPoint.getY() - offsetY) * scaleY);
    return lookupAreaAt(x, y);
  }

  public boolean hasOutlineAt(ILcdPoint aPoint) {
    if (!indexed)
      return false;

    int x = (int) ((aPoint.getX() - offsetX) * scaleX);
    int y = (int) ((aPoint.getY() - offsetY) * scaleY);
    // True when the pixel is filled by some area and no outline was drawn there.
    return (lookupAreaAt(x, y) != null) && isUnmarked(x, y);
  }

  private boolean isUnmarked(int x, int y) {
    // new Color(int) ignores the alpha bits, so the test compares RGB only and black means no
    // outline.
    return (new Color(outlinedImage.getRGB(x, y))).equals(EMPTY_COLOR);
  }

  private ILcdShape lookupAreaAt(int x, int y) {
    if ((x < 0) || (y < 0) || (x >= WIDTH) || (y >= HEIGHT))
      return null;

    int v11 = filledImage.getRGB(x, y);
    // Cleared pixels are black, and black is never a key because nextColor starts at (1,0,0), so
    // uncovered pixels yield null.
    return (ILcdShape) areaByColor.get(new Color(v11));
  }

  public void buildIndex(ILcd2DBoundsIndexedModel aModel) {
    model = aModel;

    // clear the bitmaps to draw the areas on.
    Graphics2D filled_graphics = (Graphics2D) filledImage.getGraphics();
    // Both images are cleared to black so the previous index leaves no trace.
    filled_graphics.setBackground(new Color(0));
    filled_graphics.clearRect(0, 0, WIDTH, HEIGHT);
    Graphics2D outlined_graphics = (Graphics2D) outlinedImage.getGraphics();
    outlined_graphics.setBackground(new Color(0));
    outlined_graphics.clearRect(0, 0, WIDTH, HEIGHT);
    outlined_graphics.setColor(Color.WHITE);
    areaByColor.clear();

    ILcd2DEditableBounds bounds = null;
    int obstruction_count = 0;

    // determine the total bounds of the areas to index
    // and count the number of obstructions.
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      // The first pass computes the union bounds of the selected areas and counts the elements of
      // the three listed classes.
      ILcdS57Object element = (ILcdS57Object) elements.nextElement();
      if (element instanceof TLcdS57Area) {
        TLcdS57Area area = (TLcdS57Area) element;
        ILcdS57Identifier identifier = area.getIdentifier();
        int object_class = identifier.getS57ObjectClass();
        int group = area.getGroup();
        if (group == 1 && (object_class == 42 || object_class == 46)) {
          if (bounds == null)
            bounds = area.getBounds().cloneAs2DEditableBounds();
          else
            bounds.setTo2DUnion(area.getBounds());
        }
      }

      int object_class = element.getIdentifier().getS57ObjectClass();
      // Every element is counted here, not only areas.
      if (object_class == 86 || object_class == 153 || object_class == 159) {
        obstruction_count++;
      }
    }

    // try again without checking for object classes
    if (bounds == null) {
      // Without any selected area the whole model bounds are used. If those are null, the method
      // returns before the transform and the indexed flag are updated.
      ILcdBounds nonEditableBounds = aModel.getBounds();
      if (nonEditableBounds == null)
        return;
      bounds = nonEditableBounds.cloneAs2DEditableBounds();
    }

    offsetX = bounds.getLocation().getX();
    offsetY = bounds.getLocation().getY();
    // The two axes are scaled independently, so the raster stretches to fill the bounds.
    scaleX = (WIDTH) / bounds.getWidth();
    scaleY = (HEIGHT) / bounds.getHeight();


    // The transform is still set, which the range check in getAreaAt relies on even without an
    // index.
    if (obstruction_count < MIN_OBSTRUCTIONS) {
      indexed = false;
      return;
    }

    indexed = true;
    painter.init(offsetX, offsetY, scaleX, scaleY);

    // build index
    Color color = new Color(0, 0, 0);
    for (Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if (element instanceof TLcdS57Area) {
        TLcdS57Area area = (TLcdS57Area) element;
        ILcdS57Identifier identifier = area.getIdentifier();
        int object_class = identifier.getS57ObjectClass();
        int group = area.getGroup();
        if (group == 1 && (object_class == 42 || object_class == 46)) {
          // Starts a new fill polygon at pixel (0,0). All rings of this area are chained into that
          // one buffer.
          painter.beginRing();
          for (int j1 = 0; j1 < area.getPolygonCount(); ++j1) {
            // reset the outline buffers for this polygon.
            painter.resetBuffers();
            // outline of the polygon...
            ILcdPolygon polygon = area.getPolygon(j1);
            // The painter is passed as the function, so each point it receives becomes a pixel in
            // the buffers.
            area.applyToFace(j1, painter);
            if (polygon.getPointCount() > 1)
              painter.applyOn(polygon.getPoint(0));
            // Appends (0,0) to the fill buffer, so the next ring joins the chain from the origin,
            // and resets the last pixel.
            painter.endRing();
            painter.drawOutlines(outlined_graphics);
          }
          // Each area gets the next colour, so no two areas share a key.
          color = nextColor(color);
          areaByColor.put(color, area);
          filled_graphics.setColor(color);
          // A single fillPolygon call draws every chained ring of the area.
          painter.fillAreas(filled_graphics);
        }
      }
    }
  }

  /**
   * The images and the indexed flag are kept, but with the map cleared every pixel lookup returns
   * null until buildIndex runs again.
   */
  public void reset() {
    model = null;
    areaByColor.clear();
    collector.reset();
  }

  /**
   * Counts in base 256 with red as the lowest digit. Black gives (1,0,0), and the 256th area gets
   * (0,1,0).
   */
  private static Color nextColor(Color aColor) {
    int r = aColor.getRed();
    int g = aColor.getGreen();
    int b = aColor.getBlue();
    r++;
    if (r > 255) {
      r = 0;
      g++;
      if (g > 255) {
        g = 0;
        b++;
      }
    }
    return new Color(r, g, b);
  }

  private static class AreaPainter implements ILcdFunction {
    private double offsetX;
    private double offsetY;
    private double scaleX;
    private double scaleY;
    private PolygonBuffer fillBuffer = new PolygonBuffer();
    private PolygonBuffer outlineBuffer = new PolygonBuffer();
    private PolygonBuffer edgeBuffer = new PolygonBuffer();
    private double lastX;
    private double lastY;


    public void fillAreas(Graphics aGraphics) {
      fillBuffer.fillTo(aGraphics);
    }

    public void drawOutlines(Graphics aGraphics) {
      outlineBuffer.strokeTo(aGraphics);
      edgeBuffer.strokeTo(aGraphics);
    }

    public void init(double aOffsetX, double aOffsetY, double aScaleX, double aScaleY) {
      offsetX = aOffsetX;
      offsetY = aOffsetY;
      scaleX = aScaleX;
      scaleY = aScaleY;
    }

    /**
     * The fill buffer restarts here, while outline buffers restart per polygon through
     * resetBuffers.
     */
    public void beginRing() {
      lastX = 0;
      lastY = 0;
      fillBuffer.reset();
      resetBuffers();
      endRing();
    }

    public void endRing() {
      fillBuffer.addPoint(0, 0);
      lastX = 0;
      lastY = 0;
    }

    public void resetBuffers() {
      outlineBuffer.reset();
      edgeBuffer.reset();
    }

    @Override
    public boolean applyOn(Object aObject) throws IllegalArgumentException {
      ILcdPoint node = (ILcdPoint) aObject;
      // Same transform as the lookups, so painted pixels line up with queried ones.
      int cur_x = (int) ((node.getX() - offsetX) * scaleX);
      int cur_y = (int) ((node.getY() - offsetY) * scaleY);
      // Points that fall on the same pixel as the previous one are dropped. After a ring start the
      // last pixel is (0,0), so a first point at the origin is dropped too.
      if (cur_x != lastX || cur_y != lastY) {
        fillBuffer.addPoint(cur_x, cur_y);
        outlineBuffer.addPoint(cur_x, cur_y);
        // A diagonal step into a non-empty edge buffer is rasterised pixel by pixel. Straight
        // steps and the first point are added as single pixels.
        if ((cur_x != lastX) && (cur_y != lastY) && (edgeBuffer.getPointCount() != 0)) {
          edgeBuffer.addLine(lastX, lastY, cur_x, cur_y);
        } else {
          edgeBuffer.addPoint(cur_x, cur_y);
        }
        lastX = cur_x;
        lastY = cur_y;
      }
      return true;
    }

    private static class PolygonBuffer {
      private int xs[] = new int[100];
      private int ys[] = new int[100];
      private int count;

      public void reset() {
        this.count = 0;
      }

      public int getPointCount() {
        return count;
      }

      public void fillTo(Graphics aGraphics) {
        aGraphics.fillPolygon(xs, ys, count);
      }

      public void strokeTo(Graphics aGraphics) {
        aGraphics.drawPolyline(xs, ys, count);
      }

      /**
       * When the arrays are full, their capacity doubles and the contents are copied over.
       */
      public final void addPoint(int aX, int aY) {
        if (count >= xs.length) {
          int[] new_x = new int[count * 2];
          int[] new_y = new int[count * 2];
          System.arraycopy(xs, 0, new_x, 0, xs.length);
          System.arraycopy(ys, 0, new_y, 0, xs.length);
          xs = new_x;
          ys = new_y;
        }
        xs[count] = aX;
        ys[count++] = aY;
      }

      public final void append(double aX, double aY) {
        addPoint((int) aX, (int) aY);
      }

      public void addLine(double aX1, double aY1, double aX2, double aY2) {
        // Bresenham-style line generation, appending every pixel of the line.
        int offset = this.count;
        // When the line is steeper than 45 degrees, x and y are swapped so the loop always walks
        // the longer axis. setPoint swaps them back.
        boolean steep = false;
        double dx = Math.abs(aX2 - aX1);
        double dy = Math.abs(aY2 - aY1);
        if (dy > dx) {
          steep = true;
          double temp;
          temp = aX1;
          aX1 = aY1;
          aY1 = temp;
          temp = aX2;
          aX2 = aY2;
          aY2 = temp;
        }
        // err tracks the fractional part of y; once it leaves [0, 1), y steps by one and an extra
        // pixel is written.
        double m = (aY2 - aY1) / (aX2 - aX1);
        if (aX1 < aX2) {
          setPoint(offset++, (int) aX1, (int) aY1, steep);
          int x_edge = (int) aX1;
          double y_edge = aY1 + m * (x_edge - aX1);
          int y = (int) y_edge;
          double err = y_edge - (int) y_edge;
          // Example: (0,0) to (4,1) has m = 0.25 and appends (0,0),(0,0),(1,0),(2,0),(3,0). After
          // x = 3, err reaches 1, but 4 is not below aX2, so no extra pixel is written. The end
          // point (4,1) follows.
          for (int x = x_edge; x < aX2; x++) {
            if (x >= aX1) {
              setPoint(offset++, x, y, steep);
            }
            err += m;
            if (err >= 1) {
              y++;
              err -= 1;
              if (x + 1 < aX2) {
                setPoint(offset++, x, y, steep);
              }
            }
            if (err < 0) {
              y--;
              err += 1;
              if (x + 1 < aX2) {
                setPoint(offset++, x, y, steep);
              }
            }
          }
          setPoint(offset++, (int) aX2, (int) aY2, steep);
        } else {
          // Mirror case: walks x downward from aX1 to aX2, with err moving by -m.
          setPoint(offset++, (int) aX1, (int) aY1, steep);
          int x_edge = (int) aX1;
          double y_edge = aY1 + m * ((x_edge + 1) - aX1);
          int y = (int) y_edge;
          double err = y_edge - (int) y_edge;
          for (int x = x_edge; x >= (int) aX2; x--) {
            if (x < aX1) {
              setPoint(offset++, x, y, steep);
            }
            err -= m;
            if (err >= 1) {
              y++;
              err -= 1;
              if (x >= aX2) {
                setPoint(offset++, x, y, steep);
              }
            }
            if (err < 0) {
              y--;
              err += 1;
              if (x >= aX2) {
                setPoint(offset++, x, y, steep);
              }
            }
          }
          setPoint(offset++, (int) aX2, (int) aY2, steep);
        }
        this.count = offset;
      }

      /**
       * Writes at an explicit offset that may exceed count; addLine updates count only at the end.
       */
      private void setPoint(int offset, int aX, int aY, boolean aSteep) {
        int[] x = xs;
        int[] y = ys;

        if (offset >= x.length) {
          int[] new_x = new int[offset * 2];
          int[] new_y = new int[offset * 2];
          System.arraycopy(x, 0, new_x, 0, x.length);
          System.arraycopy(y, 0, new_y, 0, y.length);
          x = new_x;
          y = new_y;
          xs = new_x;
          ys = new_y;
        }

        // Undoes the axis swap made for steep lines.
        if (aSteep) {
          y[offset] = aX;
          x[offset] = aY;
        } else {
          x[offset] = aX;
          y[offset] = aY;
        }
      }
    }
  }

  /**
   * Collects the interacting areas that pass the same group and class filter used when painting
   * the index.
   */
  private static class PickCollector implements ILcdFunction {
    private List matches = new ArrayList();
    private Object excluded;

    public void reset() {
      matches.clear();
    }

    /**
     * Returns the live list, which getAreaAt sorts in place and the next reset clears.
     */
    public List getMatches() {
      return matches;
    }

    public void setExcluded(Object aArea) {
      excluded = aArea;
    }

    @Override
    public boolean applyOn(Object aObject) {
      ILcdS57Object object = (ILcdS57Object) aObject;
      ILcdS57Identifier identifier = object.getIdentifier();
      int object_class = identifier.getS57ObjectClass();
      int group = object.getGroup();
      // The identity comparison skips only the excluded object itself.
      if (group == 1 && aObject != excluded && (object_class == 42 || object_class == 46))
        matches.add(object);
      return true;
    }
  }

  /**
   * Orders areas by how close the point lies to any edge line of their bounds, not by Euclidean
   * distance.
   */
  private static class DistanceComparator implements Comparator {
    private ILcdPoint fPoint;

    private DistanceComparator(ILcdPoint aPoint) {
      fPoint = aPoint;
    }

    @Override
    public int compare(Object o1, Object o2) {
      ILcdBounds bounds1 = ((ILcdBounded) o1).getBounds();
      ILcdBounds bounds2 = ((ILcdBounded) o2).getBounds();

      double px = fPoint.getX();
      double py = fPoint.getY();

      double b1x1 = bounds1.getLocation().getX();
      double b1y1 = bounds1.getLocation().getY();
      double b1x2 = b1x1 + bounds1.getWidth();
      double b1y2 = b1y1 + bounds1.getHeight();

      double b2x1 = bounds2.getLocation().getX();
      double b2y1 = bounds2.getLocation().getY();
      double b2x2 = b2x1 + bounds2.getWidth();
      double b2y2 = b2y1 + bounds2.getHeight();

      // Each axis is measured separately. For the point (5,5) and bounds x 0..10, y 4..20, the
      // distances are 5, 1, 5 and 15, giving 1.
      double d1 = Math.min(Math.min(Math.abs(b1x1 - px), Math.abs(b1y1 - py)),
                           Math.min(Math.abs(b1x2 - px), Math.abs(b1y2 - py)));
      double d2 = Math.min(Math.min(Math.abs(b2x1 - px), Math.abs(b2y1 - py)),
                           Math.min(Math.abs(b2x2 - px), Math.abs(b2y2 - py)));
      if (d1 < d2)
        return -1;
      else if (d1 > d2)
        return 1;
      else
        return 0;
    }
  }
}
