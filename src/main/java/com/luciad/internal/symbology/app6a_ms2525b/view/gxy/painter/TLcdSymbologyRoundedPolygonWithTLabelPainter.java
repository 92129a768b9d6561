/*
 * Fills a polygon with optionally rounded corners, writes labels along its edges, then strokes the
 * outline so that it stops short of each label. paintPoints fills the shared AWT path, gets labels
 * from createLabels, and tries paintLabels first; when that returns false it falls back to
 * paintLabelsAlongPointList. Both routes end in paintLabelsAlongPath, which places text on every
 * segment long enough to hold it. For each label it cuts the label's rotated box out of a
 * view-sized clip, so the outline drawn afterwards leaves a gap around the text. Subclasses vary
 * the behaviour by overriding createLabels or paintLabels, or by switching paintMultipleTimes on.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Paints a polygon with some rounded vertices, along with one or multiple occurrences of its unique designation label.
 */
class TLcdSymbologyRoundedPolygonWithTLabelPainter extends TLcdSymbologyRoundedPolygonGXYPainter {

  /**
   * Margin in view units on each side of a label's text. A segment must be longer than the text
   * width plus twice this margin to take a label, and the box cut from the clip is widened by the
   * same amount.
   */
  private int labelGapSize;
  /**
   * When true, labels are placed on every segment that fits; when false, painting stops after the
   * first label placed.
   */
  private boolean paintMultipleTimes;

  /**
   * Default gap of 5.
   */
  public TLcdSymbologyRoundedPolygonWithTLabelPainter() {
    this(5);
  }

  public TLcdSymbologyRoundedPolygonWithTLabelPainter(int aLabelGapSize) {
    labelGapSize = aLabelGapSize;
    // Single-label mode by default; subclasses switch it on through setPaintMultipleTimes.
    paintMultipleTimes = false;
  }

  public int getLabelGapSize() {
    return labelGapSize;
  }

  public boolean getPaintMultipleTimes() {
    return paintMultipleTimes;
  }

  void setPaintMultipleTimes(boolean aPaintMultipleTimes) {
    paintMultipleTimes = aPaintMultipleTimes;
  }

  @Override
  public void paintPoints(Graphics g, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    // Saved because paintLabelsAlongPath replaces the clip with the view rectangle minus the label
    // boxes; restoring it at the end keeps that clip from affecting later painting.
    Shape oldClip = g.getClip();
    ((Graphics2D) g).setStroke(getStroke());
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The fill comes before the labels so the text lies on top of it; the outline comes after so
    // it is clipped around the text.
    fillAWTPath(g, aPointList, aGXYContext, getAwtPath());

    boolean isLabelPainted = false;
    // If the layer is unlabelled or there are no labels, the clip is left as it was and the
    // outline is drawn whole.
    if (aGXYContext.getGXYLayer().isLabeled()) {
      ArrayList<Label> labels = createLabels();
      if (!labels.isEmpty()) {
        // If nothing is reported as placed, the labels are tried again along a path built from the
        // raw points instead of the fill path.
        isLabelPainted = paintLabels(g, aGXYContext, labels);
        if (!isLabelPainted) {
          paintLabelsAlongPointList(g, aGXYContext, aPointList, labels);
        }
      }
    }
    // paint the polygon
    if (getCornerSmoothness() > 0) {
      getAwtPath().drawPolyline(g);
    } else {
      getAwtPath().drawPolygon(g);
    }

    g.setClip(oldClip);
  }

  /**
   * Returns true only in single-label mode, and only when some segment of the fill path was long
   * enough for the first label.
   */
  boolean paintLabels(Graphics g, ILcdGXYContext aGXYContext, ArrayList<Label> labels) {
    return paintLabelsAlongPath(g, aGXYContext, getAwtPath(), labels, getStyle().getLabelColor(), getPaintMultipleTimes());
  }

  /**
   * The pen is reset before building the path so the new path does not continue from an earlier
   * pen position. The result of paintLabelsAlongPath is not used here.
   */
  void paintLabelsAlongPointList(Graphics g, ILcdGXYContext aGXYContext, ILcdPointList aPointList, ArrayList<Label> labels) {
    // paint the text labels along the path of the object
    TLcdAWTPath awtPath = new TLcdAWTPath();
    ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
    gxyPen.resetPosition();
    gxyPen.appendPointList(aPointList, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), awtPath);
    paintLabelsAlongPath(g, aGXYContext, awtPath, labels, getStyle().getLabelColor(), getPaintMultipleTimes());
  }

  /**
   * Yields either the unique designation, drawn in the style's label colour, or an empty list when
   * there is none, in which case paintPoints skips labelling.
   */
  ArrayList<Label> createLabels() {
    ArrayList<Label> labels = new ArrayList<Label>(1);
    ILinSymbologyStyle style = getStyle();
    String uniqueDesignation = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), style);
    if (uniqueDesignation != null) {
      labels.add(new Label(uniqueDesignation, true));
    }
    return labels;
  }

  /**
   * Each vertex j is paired with j+1, and the last vertex wraps back to 0, so the closing edge is
   * tried too. The index into labels advances only when a label is placed, so the labels cycle:
   * with labels A and B and three segments that fit, the segments get A, B, A. Example: a segment
   * 100 long, text 40 wide, gap 5 qualifies because 100 > 50. The method returns true only on a
   * placement in single mode, and installs the clip on both exits.
   */
  boolean paintLabelsAlongPath(Graphics g, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPath, ArrayList<Label> labels, Color aLabelColor, boolean aPaintMultipeTimes) {
    // paint the labels along the poly

    ILcdGXYView gxyView = aGXYContext.getGXYView();
    // The clip starts as the whole view; each placed label's box is subtracted from it.
    Area clipArea = new Area(new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight()));

    Color oldColor = null;
    // The previous colour is saved only when a label colour is given, so it can be put back on
    // exit.
    if (aLabelColor != null) {
      oldColor = g.getColor();
      g.setColor(aLabelColor);
    }
    FontMetrics fontMetrics = g.getFontMetrics();

    // look for path segments long enough to hold a label
    int labelIterator = 0;
    for (int i = 0; i < aAWTPath.subPathCount(); i++) {
      for (int j = 0; j < aAWTPath.subPathLength(i); j++) {
        int nextVertexIndex = j + 1;
        if (nextVertexIndex == aAWTPath.subPathLength(i)) {
          nextVertexIndex = 0;
        }

        Point2D.Double point1 = new Point2D.Double(aAWTPath.getX(i, j), aAWTPath.getY(i, j));
        Point2D.Double point2 = new Point2D.Double(aAWTPath.getX(i, nextVertexIndex), aAWTPath.getY(i, nextVertexIndex));
        double distance2D = TLcdCartesian.distance2D(point1.getX(), point1.getY(), point2.getX(), point2.getY());
        // Width is measured for the label next in turn, so a segment too short for one label may
        // still take a shorter one later.
        Rectangle2D stringBounds = fontMetrics.getStringBounds(labels.get(labelIterator).getLabel(), g);
        if (distance2D > (stringBounds.getWidth() + 2 * getLabelGapSize())) {
          Area labelArea = new Area();
          if (labels.get(labelIterator).isUseLabelColor()) {
            g.setColor(aLabelColor);
          } else {
            g.setColor(oldColor);
          }
          paintLabel(g, labels.get(labelIterator).getLabel(), stringBounds, point1, point2, distance2D, labelArea);
          // remove label text area from clip area
          clipArea.subtract(labelArea);

          // Wraps to the first label after the last one.
          labelIterator++;
          if (labelIterator >= labels.size()) {
            labelIterator = 0;
          }

          if (!aPaintMultipeTimes) {
            if (aLabelColor != null) {
              g.setColor(oldColor);
            }
            g.setClip(clipArea);
            return true;
          }
        }
      }
    }
    if (aLabelColor != null) {
      g.setColor(oldColor);
    }
    g.setClip(clipArea);
    return false;
  }

  /**
   * The forward angle is negated and offset by π/2 to get a Graphics2D rotation with the origin at
   * the first point. The text is centred along the segment, with its baseline half its height
   * below the line. When the angle exceeds π/2, an extra π turn keeps the text upright and the x
   * offset becomes (-d - w)/2. Example: d=100 and w=40 give x=30 unflipped, or -70 flipped; after
   * the extra turn both cover 30..70 along the segment. The transforms are undone in reverse
   * order.
   */
  void paintLabel(Graphics g, String aLabel, Rectangle2D aStringBounds, Point2D.Double aPoint1, Point2D.Double aPoint2, double aDistance2D, Area aLabelArea) {
    double forwardAngle = -TLcdCartesian.forwardAngle2D(aPoint1.getX(), aPoint1.getY(), aPoint2.getX(), aPoint2.getY()) + Math.PI / 2;
    g.translate((int) aPoint1.getX(), (int) aPoint1.getY());
    ((Graphics2D) g).rotate(forwardAngle);
    if (forwardAngle <= Math.PI / 2) {
      g.drawString(aLabel, (int) ((aDistance2D - aStringBounds.getWidth()) / 2), (int) (aStringBounds.getHeight() / 2));
    } else {
      ((Graphics2D) g).rotate(Math.PI);
      g.drawString(aLabel, (int) ((-aDistance2D - aStringBounds.getWidth()) / 2), (int) (aStringBounds.getHeight() / 2));
      ((Graphics2D) g).rotate(-Math.PI);
    }
    ((Graphics2D) g).rotate(-forwardAngle);
    g.translate(-(int) aPoint1.getX(), -(int) aPoint1.getY());

    // Box in the segment-local frame; with d=100, w=40 and a gap of 5 it spans x 25..75,
    // vertically centred on the segment, which is the same region whether or not the text was
    // flipped.
    Rectangle labelBounds = new Rectangle(
        (int) ((aDistance2D - aStringBounds.getWidth()) / 2) - getLabelGapSize(),
        -(int) (aStringBounds.getHeight() / 2),
        (int) aStringBounds.getWidth() + 2 * getLabelGapSize(),
        (int) aStringBounds.getHeight()
    );
    aLabelArea.add(createLabelArea(aPoint1, forwardAngle, labelBounds));
  }

  /**
   * Rotating before translating matches paintLabel, which translated and then rotated the
   * graphics; the origin is truncated to int to match as well.
   */
  Area createLabelArea(Point2D.Double aPoint1, double aForwardAngle, Rectangle aLabelBounds) {
    // area occupied by the label in view coordinates
    Area labelArea = new Area(aLabelBounds);
    AffineTransform translation = new AffineTransform();
    translation.translate((int) aPoint1.getX(), (int) aPoint1.getY());
    AffineTransform rotation = new AffineTransform();
    rotation.rotate(aForwardAngle);
    labelArea.transform(rotation);
    labelArea.transform(translation);
    return labelArea;
  }

  /**
   * A label's text, and whether it is drawn in the style's label colour or in the colour the
   * graphics had before.
   */
  class Label {
    String text;
    boolean useLabelColor;

    Label(String aLabel, boolean aUseLabelColor) {
      text = aLabel;
      useLabelColor = aUseLabelColor;
    }

    public String getLabel() {
      return text;
    }

    public boolean isUseLabelColor() {
      return useLabelColor;
    }
  }
}
