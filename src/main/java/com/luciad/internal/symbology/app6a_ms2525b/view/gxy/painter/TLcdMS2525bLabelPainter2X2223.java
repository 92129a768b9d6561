/*
 * For each polyline segment, computes the bounds of and paints two sub labels: a multi-line
 * information block offset to one side of the segment, and the designation text rotated along the
 * segment's middle. Callers choose the segment with setLabelIndex and the sub label with
 * setSubLabelIndex before calling labelBoundsSFCT or paintLabelContent; both indices are shared
 * state read by every later step. Bounds and painting run through the same placement methods,
 * switched by a draw flag, so the reported rectangle matches where the text is drawn. The
 * information lines come from the designation, additional information and an altitude string split
 * at its colon.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYMultiLabelPainter;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Multi-label painter for line symbols. Every segment of the polyline has two sub labels:
 * a multi-line information label (name, width, minimum and maximum altitude) placed beside
 * the segment, and the name label painted along the middle of the segment.
 */
class TLcdMS2525bLabelPainter2X2223 extends ALcdMS2525bPointListLabelPainter implements ILcdGXYMultiLabelPainter {

  /**
   * Prefixes for the information lines, which getInfoLines always emits in the order name, width,
   * minimum altitude, maximum altitude.
   */
  private static final String nameLabelPrefix = "NAME: ";

  private static final String widthLabelPrefix = "WIDTH: ";

  private static final String minAltLabelPrefix = "MIN ALT: ";

  private static final String maxAltLabelPrefix = "MAX ALT: ";

  /**
   * labelIndex picks the segment from point labelIndex to point labelIndex + 1, so it must be
   * below the point count minus one; -1 means unset, and while either index is unset no bounds are
   * computed and nothing is painted.
   */
  private int labelIndex = -1;
  private int subLabelIndex = -1;


  /**
   * Constructor
   * Constructs a TLcdMilitarySymbolPainter for line symbols
   */
  public TLcdMS2525bLabelPainter2X2223() {
    super();
  }


  public void setLabelIndex(int aIndex) {
    labelIndex = aIndex;
  }

  public int getLabelIndex() {
    return labelIndex;
  }

  @Override
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    // One label per segment: a line of 4 points yields 3 labels.
    return TLinSymbologyPainterUtility.getPointList(_object).getPointCount() - 1;
  }

  public int getSubLabelIndex() {
    return subLabelIndex;
  }

  public void setSubLabelIndex(int aIndex) {
    subLabelIndex = aIndex;
  }

  @Override
  public int getSubLabelCount(int aIndex) {
    // The count is the same for every segment. A non-empty designation gives 2 (the information
    // block also holds its NAME line); otherwise 1 if width or altitude lines exist, which is sub
    // label 0; otherwise 0.
    String nameLabel = getDesignation();
    String[] bigLabel = getInfoLines();
    if (nameLabel != null && !nameLabel.equals("")) {
      return 2;
    }
    if (bigLabel.length > 0) {
      return 1;
    }
    return 0;
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    double rotation = 0D;
    // With an unset index the method returns rotation 0 and leaves aRectangleSFCT untouched rather
    // than throwing TLcdNoBoundsException.
    if (labelIndex <= -1 || subLabelIndex <= -1) {
      return rotation;
    }
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    // apply the antialiasing and line width properties
    ((Graphics2D) aGraphics).setStroke(labelStroke);
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    String nameLabel = getDesignation();
    String[] bigLabel = getInfoLines();
    Rectangle bigLabelBounds = measureBigLabel(aGraphics, bigLabel);

    try {
      // If either segment end cannot be projected into the view, the exception is swallowed, so
      // the caller gets rotation 0 and an unchanged rectangle.
      Point awtPoint1 = toAwtPoint(points.getPoint(labelIndex), aContext);
      Point awtPoint2 = toAwtPoint(points.getPoint(labelIndex + 1), aContext);
      TLinSymbologyPainterUtility.Computations computations = TLinSymbologyPainterUtility.calculateTopology(awtPoint1, awtPoint2);

      rotation = computeSubLabelBounds(aGraphics, aRectangleSFCT, nameLabel, bigLabel, bigLabelBounds, computations);
    } catch (TLcdOutOfBoundsException ignored) {
      // ignored
    }

    return rotation;
  }

  private double computeSubLabelBounds(Graphics aGraphics, Rectangle aRectangleSFCT, String aNameLabel, String[] aBigLabel, Rectangle aBigLabelBounds, TLinSymbologyPainterUtility.Computations aComputations) {
    // sub label 0 is the big label
    if (subLabelIndex == 0) {
      // The information block is laid out axis-aligned, so its rotation is reported as 0 even
      // though its position depends on the segment angle.
      Rectangle bigLabelRectangle = placeBigLabel(aGraphics, aComputations, aBigLabel, aBigLabelBounds, false);
      aRectangleSFCT.setBounds(bigLabelRectangle);
      return 0D;
    }
    // sub label 1 is the line label
    else if (subLabelIndex == 1) {
      // aNameLabel comes from getDesignation, which never returns null, so placeNameLabel returns
      // a rectangle here; its width is 0 when the name does not fit the segment.
      Rectangle nameRectangle = placeNameLabel(aGraphics, aComputations, aNameLabel, false);
      aRectangleSFCT.setBounds(nameRectangle);
      return aComputations.getRotationAngle();
    }
    // Sub label indices other than 0 and 1 leave the rectangle as it was.
    return 0D;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {

    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);

    // apply the antialiasing and line width properties
    ((Graphics2D) aGraphics).setStroke(labelStroke);
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    String name = getDesignation();
    String[] bigLabel = getInfoLines();
    Rectangle bigLabelBounds = measureBigLabel(aGraphics, bigLabel);

    if (labelIndex > -1 && subLabelIndex > -1) {
      drawLabels(aGraphics, aContext, points.getPoint(labelIndex), points.getPoint(labelIndex + 1), name, bigLabel, bigLabelBounds);
    }
  }

  /**
   * Measures the information block at origin (0, 0) with the same font adjustment placeBigLabel
   * uses, so only its width and height matter; a copy of the graphics keeps the font change from
   * reaching the caller's context.
   */
  private Rectangle measureBigLabel(Graphics aGraphics, String[] aBigLabel) {
    Rectangle bigLabelBounds = new Rectangle();
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      applyLabelFont(getStyle(), tempGraphics);
      placeLabels(tempGraphics, aBigLabel, 0, 0, bigLabelBounds);
    } finally {
      tempGraphics.dispose();
    }
    return bigLabelBounds;
  }

  private void drawLabels(Graphics aGraphics, ILcdGXYContext aContext, ILcdPoint aPoint1, ILcdPoint aPoint2, String aInnerLabel, String[] aBigLabel,
                          Rectangle aBigLabelBounds) {
    Point awtPoint1;
    Point awtPoint2;
    try {
      awtPoint1 = toAwtPoint(aPoint1, aContext);
      awtPoint2 = toAwtPoint(aPoint2, aContext);
    } catch (TLcdOutOfBoundsException e) {
      return;
    }

    TLinSymbologyPainterUtility.Computations computations = TLinSymbologyPainterUtility.calculateTopology(awtPoint1, awtPoint2);

    if (subLabelIndex == 0) {
      placeBigLabel(aGraphics, computations, aBigLabel, aBigLabelBounds, true);
    } else if (subLabelIndex == 1) {
      placeNameLabel(aGraphics, computations, aInnerLabel, true);
    }
  }

  private Rectangle placeBigLabel(Graphics aGraphics, TLinSymbologyPainterUtility.Computations aComputations, String[] aBigLabel, Rectangle aBigLabelBounds, boolean aDrawMode) {
    // make a copy of the original graphics context
    Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
    try {
      applyLabelFont(getStyle(), tempGraphics);
      double rotation = aComputations.getRotationAngle();
      // Gap between the segment and the block grows with the symbol: a symbol size of 60 gives 10
      // + 21 = 31 pixels.
      double lineOffset = 10D + ((double) getStyle().getSizeSymbol()) * 0.35D;
      double halfLabelWidth = aBigLabelBounds.getWidth() / 2D;
      double halfLabelHeight = aBigLabelBounds.getHeight() / 2D;

      double minSize = Math.min(halfLabelWidth, halfLabelHeight);
      double maxSize = Math.max(halfLabelWidth, halfLabelHeight);

      // normal of the line
      double angleCenterPoint2LabelCenter = rotation - Math.PI / 2D;
      // The distance keeps the block clear of the line whatever its angle. For a 100 x 40 block
      // (halves 50 and 20) and offset 31: a horizontal segment (rotation 0, normal -PI/2, cos 0)
      // gives 31 + 20 = 51 and the centre moves up 51 pixels; a vertical one (rotation PI/2,
      // normal 0, cos 1) gives 31 + 20 + 30 = 81, i.e. offset plus half the width, sideways.
      double distanceCenterPoint2LabelCenter = lineOffset + minSize + Math.abs(Math.cos(angleCenterPoint2LabelCenter)) * (maxSize - minSize);

      // compute up translation
      double labelCenterX = aComputations.getCenterPointX() + distanceCenterPoint2LabelCenter * Math.cos(angleCenterPoint2LabelCenter);
      double labelCenterY = aComputations.getCenterPointY() + distanceCenterPoint2LabelCenter * Math.sin(angleCenterPoint2LabelCenter);

      // get new start point for first token
      int x = (int) (labelCenterX - halfLabelWidth);
      // Converts the block centre to its top-left corner, which is where the lines start and what
      // the bounds report.
      int y = (int) (labelCenterY - halfLabelHeight);
      // Without the draw flag only the rectangle is produced, which is how labelBoundsSFCT reuses
      // this method.
      if (aDrawMode) {
        // draw the label lines
        drawLabelsAutoSize(tempGraphics, aBigLabel, x, y, false);
      }
      return new Rectangle(x, y, (int) aBigLabelBounds.getWidth(), (int) aBigLabelBounds.getHeight());
    } finally {
      tempGraphics.dispose();
    }
  }

  private void applyLabelFont(ILinSymbologyStyle aStyle, Graphics2D aTempGraphicsSFCT) {
    // With font scaling enabled the label font is fixed at 10 points; otherwise the graphics'
    // current font is kept.
    if (aStyle.isLabelFontScalingEnabled()) {
      aTempGraphicsSFCT.setFont(aTempGraphicsSFCT.getFont().deriveFont(10.0f));
    }
  }

  private Rectangle placeNameLabel(Graphics aGraphics, TLinSymbologyPainterUtility.Computations computations, String aNameLabel, boolean aDrawMode) {
    if (aNameLabel != null) {
      // make a copy of the original graphics context
      Graphics2D tempGraphics = (Graphics2D) aGraphics.create();
      tempGraphics.setFont(createNameFont(aGraphics));
      try {

        // get string bounds
        FontMetrics fm = tempGraphics.getFontMetrics();
        Rectangle2D rectangleLabel = fm.getStringBounds(aNameLabel, aGraphics);

        double halfLabelWidth = rectangleLabel.getWidth() / 2D;
        double halfLabelHeight = rectangleLabel.getHeight() / 2D;


        Rectangle bounds = new Rectangle();
        // x and y are the top-left corner of the text after rotating it about the segment centre:
        // the offset (-halfWidth, -halfHeight) rotated by the segment angle. At angle 0 this is
        // simply (centerX - halfWidth, centerY - halfHeight).
        int x = (int) (computations.getCenterPointX()
          - halfLabelWidth * Math.cos(-computations.getRotationAngle())
          - halfLabelHeight * Math.sin(-computations.getRotationAngle()));
        int y =
          (int) (computations.getCenterPointY() + (halfLabelWidth * Math.sin(-computations.getRotationAngle()) - halfLabelHeight * Math.cos(-computations.getRotationAngle())));
        // A zero width marks a name longer than the segment on screen; it suppresses painting
        // below and tells the caller the label has no extent.
        bounds.setBounds(x, y, (int) (rectangleLabel.getWidth() > computations.getDistance() ? 0 : rectangleLabel.getWidth()), (int) rectangleLabel.getHeight());

        // Only paint this label if the result would be some real text
        //  &&
        // don't paint labels that are longer than the lines they describe...
        if (aDrawMode && bounds.getWidth() != 0) {
          // In the translated and rotated frame the text starts at (-halfWidth, -halfHeight), the
          // same corner that x and y give in view coordinates.
          tempGraphics.translate(computations.getCenterPointX(), computations.getCenterPointY());
          tempGraphics.rotate(computations.getRotationAngle());
          tempGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          drawLabel(tempGraphics, aNameLabel, (int) -halfLabelWidth, (int) -halfLabelHeight, (int) bounds.getWidth(), (int) bounds.getHeight());
        }
        return bounds;
      } finally {
        tempGraphics.dispose();
      }
    }
    // Only reached with a null name.
    return null;
  }

  private Point toAwtPoint(ILcdPoint aPoint, ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    ILcdModelXYWorldTransformation modelXYWorldTransformation = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aContext.getGXYViewXYWorldTransformation();

    Point awtPoint = new Point();
    try {
      // worldPoint is an inherited scratch field reused by each conversion, so the model-to-world
      // and world-to-view steps must run back to back.
      modelXYWorldTransformation.modelPoint2worldSFCT(aPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, awtPoint);
    } catch (TLcdOutOfBoundsException oex) {
      throw new TLcdOutOfBoundsException();
    }

    return awtPoint;
  }

  private Font createNameFont(Graphics aGraphics) {
    return aGraphics.getFont().deriveFont((float) getNameFontSize(getStyle().getSizeSymbol()));
  }

  private String getDesignation() {
    ILinSymbologyStyle style = getStyle();
    // Mapping null to an empty string lets getSubLabelCount test for a missing designation with a
    // plain equals check.
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    if (name != null) {
      return name;
    }
    return "";
  }

  private String[] getInfoLines() {

    ILinSymbologyStyle style = getStyle();
    String name = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
    String width = TLinSymbologyPainterUtility.getAdditionalInformation(_object, style);
    String minAltitude = TLinSymbologyPainterUtility.getAltitudeDepth(_object, style);
    String maxAltitude = null;

    // The altitude string may hold both limits split at the first colon: "100:500" gives min "100"
    // and max "500", ":500" gives only max, "100:" gives only min, and a string without a colon is
    // taken whole as the minimum.
    if (minAltitude != null) {
      // check if minAltitude contains maxAltitude
      int index = minAltitude.indexOf(":");
      if (index >= 0) {
        if (index + 1 < minAltitude.length()) {
          maxAltitude = minAltitude.substring(index + 1);
        }
        if (index > 0) {
          minAltitude = minAltitude.substring(0, index);
        } else {
          minAltitude = null;
        }
      }
    }

    // Only present values become lines, so the array is empty when none are set, and
    // getSubLabelCount then reports 0 for an empty designation.
    ArrayList list = new ArrayList(4);
    if (name != null) {
      list.add(nameLabelPrefix + name);
    }
    if (width != null) {
      list.add(widthLabelPrefix + width);
    }
    if (minAltitude != null) {
      list.add(minAltLabelPrefix + minAltitude);
    }
    if (maxAltitude != null) {
      list.add(maxAltLabelPrefix + maxAltitude);
    }

    String[] labels = new String[list.size()];
    list.toArray(labels);
    return labels;
  }

  private double getNameFontSize(int aSymbolSize) {
    // The name font is one third of the symbol size, e.g. 10 points for a size of 30.
    return aSymbolSize / 3f;
  }

}
