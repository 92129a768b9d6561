package com.luciad.view.altitude;

import com.luciad.gui.Icon2;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.text.Format;

/**
 * <p>
 * This class defines methods to style a ruler and it's elements like axis, tick marks or labels.
 * </p>
 *
 * @see RulerRenderer
 */
public class RulerPainter implements RulerRenderer {

  /**
   * The logger for this class.
   */
  private static Logger sLogger = LoggerFactory.getLogger(RulerPainter.class.getName());

  /**
   * Whether the axis is drawn.
   */
  private boolean axisVisible = false;

  /**
   * Paint used to draw the axis.
   */
  private Paint axisPaint = Color.white;
  /**
   * Stroke used to draw the axis.
   */
  private Stroke axisStroke = new BasicStroke();
  /**
   * Stroke used to draw the vertical line representing the viewed range.
   */
  private Stroke lineStroke = new BasicStroke();
  /**
   * The default stroke to draw the sub lines.
   */
  private Stroke defaultStroke = new BasicStroke();

  /**
   * The Paint used to draw primary rules.
   */
  private Paint primaryPaint = Color.blue;

  /**
   * The paint used to draw the secondary rules.
   */
  private Paint secondaryPaint = Color.yellow;
  /**
   * The Paint used to draw the vertical line representing the viewed range.
   */
  private Paint linePaint = Color.black;

  /**
   * The width used for the base line.
   */
  private int baseWidth = 1;

  /**
   * The width used for sub lines which are not specified in subWidths.
   */
  private int defaultWidth = 15;

  /**
   * Should anti aliasing be used for drawing the ruler.
   */
  private boolean antiAliasing = true;

  /**
   * Icon used for the primary grid lines.
   */
  private Icon2 icon = new SymbolIcon(1);

  /**
   * Paints used per index for secondary rules.
   */
  private Paint[] secondaryPaints = new Paint[0];

  /**
   * Strokes used per index for sub lines.
   */
  private Stroke[] subStrokes = new Stroke[0];
  /**
   * Widths used per index for sub lines.
   */
  private int[] subWidths = new int[0];
  /**
   * Labels to display on the ruler instead of the real values.
   */
  private String labels[] = new String[0];
  /**
   * Paint used for labels.
   */
  private Paint labelPaint = null;
  /**
   * Paints used per index for primary rules.
   */
  private Paint primaryPaints[] = new Paint[0];
  /**
   * Reused dimension returned for the icon size.
   */
  private Dimension iconSize = new Dimension();
  /**
   * The format to use to format labels.
   */
  private Format format = null;

  /**
   * Set the trace on for this class.
   * @param aTraceOn the trace on flag for this class
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // The logger field is shared by all instances, so the returned logger replaces it for the
    // whole class.
    sLogger = LogConfig.configureClassTrace(sLogger, aTraceOn);
  }

  /**
   * Set the trace on for this object.
   * @param aTraceOn the trace on flag for this object
   */
  public void setTraceOn(boolean aTraceOn) {
    // This reassigns the static logger, so the setting is seen by every RulerPainter, not only
    // this one.
    sLogger = LogConfig.configureInstanceTrace(sLogger, this, aTraceOn);
  }

  /**
   * Return the trace on status for this object
   * @return <code>true</code> if the trace information for this object should be logged,
   * <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    // Because the logger is shared, this reflects the last trace setting made on any instance or
    // on the class.
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the paint to be used to draw the vertical line representing the viewed range
   *
   * @param aPaint the paint to be used to draw the vertical line representing the viewed range
   */
  public void setLinePaint(Paint aPaint) {
    linePaint = aPaint;
  }

  /**
   * Returns the paint used to draw the vertical line representing the viewed range
   *
   * @return the paint to be used.
   */
  public Paint getLinePaint() {
    return linePaint;
  }

  /**
   * Set the default stroke used for drawing the sub lines of the ruler.
   * @param aStroke The new stroke to use for the ruler.
   * @see #setSubStrokes
   */
  public void setDefaultStroke(Stroke aStroke) {
    defaultStroke = aStroke;
  }

  /**
   * Sets the strokes used per index for the sub lines.
   * @param aStrokes :
   *                 the strokes. Indexes past the end of the array use the default stroke.
   * @see #setDefaultStroke
   * @see #setBaseWidth
   * @see #setDefaultWidth
   * @see #setSubWidths
   */
  public void setSubStrokes(Stroke[] aStrokes) {
    // The array is kept by reference; a null element is passed to setStroke as it stands.
    subStrokes = aStrokes;
  }

  /**
   * Returns the default stroke used to draw ticks on the ruler if there is no
   * sub stroke for the index.
   *
   * @return the default stroke used to draw ticks on the ruler if there is no
   * sub stroke for the index
   */
  public Stroke getDefaultStroke() {
    return defaultStroke;
  }

  /**
   * Paint epilogue hook. Only logs a trace message.
   *
   * @param aGraphics the Graphics to paint with.
   */
  @Override
  public void paintEpilogue(Graphics aGraphics) {
    sLogger.trace("No action in paintEpilogue");
  }

  /**
   * Paint prologue hook. Only logs a trace message.
   *
   * @param aGraphics               the Graphics to paint with.
   */
  @Override
  public void paintPrologue(Graphics aGraphics) {
    sLogger.trace("No action in paintPrologue");
  }

  /**
   * Paint the icon, centered on the given position.
   *
   * @param aGraphics      the Graphics to paint with
   * @param aModel         the altitude model
   * @param aIndexNBShapes the index of the shape to draw
   * @param aXPos          the screen position to draw the icon at.
   * @param aClipBounds    the bounds to paint the icon into.
   */
  @Override
  public void paintIcon(Graphics aGraphics, AltitudeModel aModel, int aIndexNBShapes, int aXPos, Rectangle aClipBounds) {
    // getIcon ignores the index, so every shape draws the same icon; a null icon makes this throw
    // NullPointerException.
    Icon2 icon = getIcon(aIndexNBShapes);
    // Halving width and height centres the icon on (aXPos, top of aClipBounds); for a 16 by 16
    // icon at x 100, y 40 it is drawn from (92, 32).
    icon.paintIcon(aModel, aGraphics, aXPos - icon.getIconWidth() / 2, (int) aClipBounds.getY() - icon.getIconHeight() / 2);
  }

  /**
   * Set the axis visibility.
   *
   * @param aVisible : new axis visibility (default <code>false</code>)
   */
  public void setAxisVisible(boolean aVisible) {
    axisVisible = aVisible;
  }

  /**
   * Return the axisVisible.
   *
   * @return boolean
   */
  public boolean isAxisVisible() {
    return axisVisible;
  }


  /**
   * Set the Paint used to draw primary ruler ticks.
   *
   * @param aPaint the paint used to draw primary rules
   */
  public void setPrimaryPaint(Paint aPaint) {
    primaryPaint = aPaint;
  }

  /**
   * <p>
   * Set the Paints used to draw primary ruler ticks.
   * These paints are used per index; indexes past the end of the array
   * use the primary paint.
   * <p>
   *
   * @param aPaints the primary ruler ticks colors to be used for only the primary icons and labels on the ruler
   */
  public void setPrimaryPaints(Paint[] aPaints) {
    // Kept by reference; setting null makes applyPrimaryPaint throw on the length check.
    primaryPaints = aPaints;
  }

  /**
   * Returns the Paints used to draw primary rules
   *
   * @return the Paint used to draw primary rules
   */
  public Paint[] getPrimaryPaints() {
    return primaryPaints;
  }

  /**
   * Returns the color used to draw primary rules
   *
   * @return the Paint used to draw primary rules
   */
  public Paint getPrimaryPaint() {
    return primaryPaint;
  }

  /**
   * Set the Paint used to draw secondary ruler ticks.
   *
   * @param  aPaint the paint used to draw secondary rules
   */
  public void setSecondaryPaint(Paint aPaint) {
    secondaryPaint = aPaint;
  }

  /**
   * Set the Paint used to draw axis rules.
   *
   * @param   aPaint the paint used to draw axis rules
   */
  public void setAxisPaint(Paint aPaint) {
    axisPaint = aPaint;
  }

  /**
   * Get the paint used to draw axis rules.
   *
   * @return the paint used to draw axis rules
   */
  public Paint getAxisPaint() {
    return axisPaint;
  }

  /**
   * Sets the stroke used to draw axis rules.
   *
   * @param   aStroke the stroke used to draw axis rules
   */
  public void setAxisStroke(Stroke aStroke) {
    axisStroke = aStroke;
  }

  /**
   * Returns the stroke used to draw axis rulkes.
   *
   * @return the stroke used to draw axis rules
   */
  public Stroke getAxisStroke() {
    return axisStroke;
  }

  /**
   * <p>
   * Set the Paints used to draw secondary ruler ticks.
   * These paints are used per index; indexes past the end of the array
   * use the secondary paint.
   * <p>
   *
   * @param aPaints the Paints used to draw secondary ruler ticks
   */
  public void setSecondaryPaints(Paint[] aPaints) {
    // Kept by reference; setting null makes applyPaint throw on the length check.
    secondaryPaints = aPaints;
  }

  /**
   * Sets the labels to display instead of their orginal values on the ruler
   * @param aLabels a string array containing the labels to display instead of their original values on the ruler
   */
  public void setLabels(String[] aLabels) {
    // A null array is allowed here: paintLabel checks for null before indexing.
    labels = aLabels;
  }

  /**
   * Sets the color to display the primary labels on the ruler
   * @param aPaint the color to display the primary labels on the ruler
   * @see #setLabels
   */
  public void setLabelPaint(Paint aPaint) {
    // When null, labels are drawn with whatever paint the Graphics already holds.
    labelPaint = aPaint;
  }

  /**
   * Returns the color to display the primary labels on the ruler
   * @return the color to display the primary labels on the ruler
   * @see #setLabels
   * @see #setLabelPaint 
   */
  public Paint getLabelPaint() {
    return labelPaint;
  }

  /**
   * Gets the format to display the primary labels on the ruler
   *
   * @return the format to display the primary labels on the ruler
   */
  public Format getFormat() {
    return format;
  }

  /**
   * Sets the format to display the primary labels on the ruler
   *
   * @param aFormat the format to display the primary labels on the ruler
   */
  public void setFormat(Format aFormat) {
    // A non null format takes precedence over the labels array in paintLabel.
    format = aFormat;
  }

  /**
   * Returns the color used to draw secondary rules
   *
   * @return the Paint used to draw secondary rules
   */
  public Paint getSecondaryPaint() {
    return secondaryPaint;
  }

  /**
   * Get the paints for the individual secondary ruler ticks.
   * These paints are used per index; indexes past the end of the array
   * use the secondary paint.
   *
   * @return the secondary ruler ticks colors to be used for only the secondary icons and labels on the ruler
   */
  public Paint[] getSecondaryPaints() {
    return secondaryPaints;
  }

  /**
   * Sets the stroke used for drawing the vertical line representing the viewed range
   *
   * @param aStroke stroke used for drawing the vertical line representing the viewed range
   */
  public void setLineStroke(Stroke aStroke) {
    lineStroke = aStroke;
  }

  /**
   * Returns the stroke used to draw the vertical line representing the viewed range
   *
   * @return the stroke used to draw the vertical line representing the viewed range
   */
  public Stroke getLineStroke() {
    return lineStroke;
  }

  /**
   * Sets the icon to use for the primary ruler ticks.
   *
   * @param aIcon the icon to draw for primary ticks.
   */
  public void setIcon(Icon2 aIcon) {
    // A null icon makes getIconSize return null but makes paintIcon throw.
    icon = aIcon;
  }

  /**
   * Set the base line width.
   *
   * @param aWidth base line width.
   * @see #getBaseWidth
   * @see #getDefaultWidth
   * @see #setSubWidths
   */
  public void setBaseWidth(int aWidth) {
    baseWidth = aWidth;
  }

  /**
   * Get the base line width.
   *
   * @return the base line width.
   */
  public int getBaseWidth() {
    return baseWidth;
  }

  /**
   * Set the default width for the secondary ticks of the ruler.
   * It is used for the indexes that have no width in the sub widths.
   * @param aWidth the default width for the secondary subticks.
   * @see #getBaseWidth
   * @see #getDefaultWidth
   * @see #setSubWidths
   */
  public void setDefaultWidth(int aWidth) {
    defaultWidth = aWidth;
  }

  /**
   * Get the default width for the sub ticks of the ruler.
   * @return the the default width for the sub ticks of the ruler.
   * @see #setDefaultWidth
   */
  public int getDefaultWidth() {
    return defaultWidth;
  }

  /**
   * All sub profiles with indexes less then the length of this array,
   * will use the widths set in this array for their sub widths.
   *
   * @param aRelWidth width for each sub profile.
   * @see #getBaseWidth
   * @see #setBaseWidth
   */
  public void setSubWidths(int[] aRelWidth) {
    // Kept by reference; a null array makes getSubWidth throw on the length check.
    subWidths = aRelWidth;
  }

  /**
   * Returns true if anti aliasing should be used for drawing.
   *
   * @return true if anti aliasing should be used for drawing
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets whether anti aliasing should be used for drawing.
   *
   * @param aAntiAliasing whether anti aliasing should be used for drawing.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Return the icon to use for the subprofile with index aIndex.
   * Will use base icon for all.
   *
   * @return the icon to use for the subprofile with index aIndex
   * @param   aIndex the index for which the icon is asked.
   * @see #setIcon
   */
  public Icon2 getIcon(int aIndex) {
    // The index is ignored; one icon serves every subprofile.
    return icon;
  }

  /**
   * Return the dimension of the icon to use on the ruler.
   * @param aIndex The index of the line subprofile for which the icon dimension is asked.
   * @return The dimenion of the icon.
   */
  @Override
  public Dimension getIconSize(int aIndex) {
    // The icon is checked because setIcon accepts null.
    if (getIcon(aIndex) == null) {
      return null;
    }
    // The same Dimension instance is reused on every call, so callers holding an earlier result
    // see it change.
    iconSize.setSize(getIcon(aIndex).getIconWidth(), getIcon(aIndex).getIconHeight());
    return iconSize;
  }

  /**
   * Return the width to use focussed segments.
   * Return the baseline width set.
   *
   * @return the width to use focussed segments.
   */
  @Override
  public int getLineWidth() {
    // The focussed line width is the base width, so setBaseWidth drives both.
    return baseWidth;
  }

  /**
   * Draw the line.
   *
   * @param aGraphics               the Graphics to paint with
   * @param aModel                  the altitude model
   * @param aIndexNBShapes          the index of the shape to draw
   * @param aSegment                the index of line segment
   * @param aXStart                 the X screen coordinate of the start point in screen coordinates.
   * @param aYStart                 the Y screen coordinate of the start point in screen coordinates.
   * @param aXEnd                   the X screen coordinate of the end point in screen coordinates.
   * @param aYEnd                   the Y screen coordinate of the end point in screen coordinates.
   */
  @Override
  public void paintLine(Graphics aGraphics, AltitudeModel aModel, int aIndexNBShapes, int aSegment, int aXStart, int aYStart, int aXEnd, int aYEnd) {
    // Anti aliasing is switched before the type check, but it is restored only inside the
    // Graphics2D branch.
    Object hints = ShapeRenderState.applyAntiAliasing(aGraphics, antiAliasing);
    Graphics2D g2 = null;
    if (aGraphics instanceof Graphics2D) {
      g2 = (Graphics2D)aGraphics;
      // The segment index selects a per index primary paint, falling back to the primary paint
      // past the array end.
      applyPrimaryPaint(g2, aSegment);
      g2.setStroke(lineStroke);
      g2.drawLine(aXStart, aYStart, aXEnd, aYEnd);
      ShapeRenderState.restoreAntiAliasing(aGraphics, hints);
    }
  }

  /**
   * Draw the axis.
   *
   * @param aGraphics      the Graphics to paint with
   * @param aModel         the altitude model
   * @param aIndexNBShapes the index of the shape to draw
   * @param aPos           the X screen coordinate of the position of the axis in screen coordinates.
   * @param aClipBounds    the Rectangle with the bounds for clipping of the drawing
   */
  @Override
  public void paintAxis(Graphics aGraphics, AltitudeModel aModel, int aIndexNBShapes, int aPos, Rectangle aClipBounds) {
    // The axis is hidden by default, so nothing is drawn until setAxisVisible(true).
    if (axisVisible) {
      Graphics2D g2d = null;
      if (aGraphics instanceof Graphics2D) {
        g2d = (Graphics2D) aGraphics;
      }
      else {
        // Without Graphics2D there is no Paint or Stroke to set, so nothing is drawn.
        return;
      }
      g2d.setPaint(axisPaint);
      g2d.setStroke(axisStroke);
      // The axis spans the full clip height at the given x, from its top to top plus height.
      g2d.drawLine(aPos, (int) aClipBounds.getY(), aPos, (int) (aClipBounds.getY() + aClipBounds.getHeight()));
    }
  }

  /**
   * Return the the width to use for the sub line which index is the given one.
   * Returns the sub width for that index, or the default width if there is none.
   *
   * @param aIndexSegment the index of the sub line to return the with of
   * @return the width of the sub line.
   */
  @Override
  public int getSubWidth(int aIndexSegment) {
    int iconDimension;
    // Indexes past the end of subWidths use the default width; for subWidths {3, 5}, index 1 gives
    // 5 and index 2 gives 15 with the defaults.
    if (aIndexSegment < subWidths.length) {
      iconDimension = subWidths[aIndexSegment];
    }
    else {
      iconDimension = defaultWidth;
    }
    return iconDimension;
  }

  /**
   * Draw the subline.
   *
   * @param aGraphics               the Graphics to paint with
   * @param aModel                  the altitude model
   * @param aIndexNBShapes          the index of the shape to draw
   * @param aIndexNBSubWidths       the index in the line itself that this line matches (not so usefull
   *                                in case we use a ruler)
   * @param aFromSegment            the start index of line segment
   * @param aTo                     the end index of line segment
   * @param aSegment                the index of line segment
   * @param aXStart                 the X screen coordinate of the start point in screen coordinates.
   * @param aYStart                 the Y screen coordinate of the start point in screen coordinates.
   * @param aXEnd                   the X screen coordinate of the end point in screen coordinates.
   * @param aYEnd                   the Y screen coordinates of the end point in screen coordinates.
   */
  @Override
  public void paintSubLine(Graphics aGraphics, AltitudeModel aModel, int aIndexNBShapes, int aIndexNBSubWidths, int aFromSegment, int aTo, int aSegment, int aXStart, int aYStart, int aXEnd, int aYEnd) {
    // Anti aliasing is restored only in the Graphics2D branch, matching paintLine.
    Object hints = ShapeRenderState.applyAntiAliasing(aGraphics, antiAliasing);
    Graphics2D g2 = null;
    if (aGraphics instanceof Graphics2D) {
      g2 = (Graphics2D) aGraphics;
      // Paint and stroke are both chosen by the segment index, each falling back to its default
      // past its array's end.
      applyPaint(g2, aSegment);
      applyStroke(g2, aSegment);
      g2.drawLine(aXStart, aYStart, aXEnd, aYEnd);
      ShapeRenderState.restoreAntiAliasing(aGraphics, hints);
    }
  }

  /**
   * Set the correct stroke for this shape.
   * @param aGraphics2D the Graphics to apply the stroke to.
   * @param aIndexNBShapes the index to apply the stroke to. (usefull to be able to apply a different stroke depending on the index)
   */
  private void applyStroke(Graphics2D aGraphics2D, int aIndexNBShapes) {
    Stroke strokeToUse = null;

    // Indexes at or past the array length use the default stroke.
    if (aIndexNBShapes < subStrokes.length) {
      strokeToUse = subStrokes[aIndexNBShapes];
    }
    else {
      strokeToUse = defaultStroke;
    }

    // A missing stroke is reported only while tracing is on, and then at error level; it is passed
    // on regardless.
    if (sLogger.isTraceEnabled() && (strokeToUse == null)) {
      sLogger.error("No strokeToUse in setupSubProfilePaint");
    }
    aGraphics2D.setStroke(strokeToUse);
  }

  /**
   * Set the correct paint for this shape.
   * @param aGraphics2D the Graphics to apply the paint to.
   * @param aIndexNBShapes the index to apply the paint to. (usefull to be able to apply a different paint depending on the index)
   */
  private void applyPaint(Graphics2D aGraphics2D, int aIndexNBShapes) {
    Paint paintToUse = null;

    // Indexes at or past the array length use the secondary paint.
    if (aIndexNBShapes < secondaryPaints.length) {
      paintToUse = secondaryPaints[aIndexNBShapes];
    }
    else {
      paintToUse = secondaryPaint;
    }

    // As with strokes, a null paint is reported only while tracing and is still applied.
    if (sLogger.isTraceEnabled() && (paintToUse == null)) {
      sLogger.error("No paintToUse in setupSubProfilePaint");
    }
    aGraphics2D.setPaint(paintToUse);
  }

  /**
   * Set the correct paint for the primary ticks on the ruler.
   *
   * @param aGraphics2D    the Graphics to apply the paint to.
   * @param aIndexNBShapes the index to apply the paint to. (usefull to be able to apply a different paint depending on the index)
   */
  private void applyPrimaryPaint(Graphics2D aGraphics2D, int aIndexNBShapes) {
    Paint paintToUse = null;

    // Unlike the secondary paints, a null here is applied without any logging.
    if (aIndexNBShapes < primaryPaints.length) {
      paintToUse = primaryPaints[aIndexNBShapes];
    }
    else {
      paintToUse = primaryPaint;
    }

    aGraphics2D.setPaint(paintToUse);
  }

  /**
   * Draw the polygon representing this sector of this profile.
   *
   * @param aGraphics     the Graphics to paint with.
   * @param aModel        the altitude model
   * @param aMod          the mod value for the given index of the line.
   * @param aIndexNBLines the index of this line in all the lines we want to draw for this shape.
   * @param aFromSegment  the start index of line segment
   * @param aTo           the end index of line segment (exclusive).
   * @param aSegment      the line segment to draw.
   * @param aXs           the xcoordinates of the polygon to draw
   * @param aYs           the ycoordinates of the polygon to draw
   */
  @Override
  public void paintPolygon(Graphics aGraphics, AltitudeModel aModel, int aMod, int aIndexNBLines, int aFromSegment, int aTo, int aSegment, int[] aXs, int[] aYs) {
    Object hints = ShapeRenderState.applyAntiAliasing(aGraphics, antiAliasing);

    Graphics2D g2 = null;
    if (aGraphics instanceof Graphics2D) {
      g2 = (Graphics2D) aGraphics;
      applyPaint(g2, aSegment);
      applyStroke(g2, aSegment);
      // All points in aXs are used, so aYs must be at least as long as aXs.
      g2.fillPolygon(aXs, aYs, aXs.length);
      ShapeRenderState.restoreAntiAliasing(aGraphics, hints);
    }
  }

  /**
   * Draw the label for the ruler.
   *
   * @param aGraphics      the Graphics to paint with
   * @param aModel         the altitude model
   * @param aIndex         the line segment to draw the label for.
   * @param aXLabel        the x position for the label (around the middle of the label area).
   * @param aYLabel        the y position for the label (around the middle of the label area).
   */
  @Override
  public void paintLabel(Graphics aGraphics, AltitudeModel aModel, int aIndex, int aXLabel, int aYLabel) {

    Object hints = ShapeRenderState.applyAntiAliasing(aGraphics, antiAliasing);

    // This cast assumes a Graphics2D whenever a label paint is set; a plain Graphics then throws
    // ClassCastException.
    if (labelPaint != null) {
      ((Graphics2D) aGraphics).setPaint(labelPaint);
    }

    String txt = null;

    if (format != null) {
      // The format is given the model point at aIndex, not a number, so it must accept that point
      // type.
      txt = format.format(aModel.getPointList().getPoint(aIndex));
    }
    else {
      // Without a format, indexes past the labels array, or a null array, draw no label.
      if (labels != null && aIndex < labels.length) {
        txt = labels[aIndex];
      }
    }

    if (txt != null) {
      Viewport vp = aModel.getViewport();
      // Start with the middle
      Rectangle rec = aGraphics.getFontMetrics().getStringBounds(txt, aGraphics).getBounds();
      // String bounds are measured in the current font of the Graphics, so the font must be set
      // before this call.
      int labelWidth = (int) rec.getWidth();
      int labelHeight = (int) rec.getHeight();

      int labelXPos; // New xPos for text
      // Check to the left
      if ((aXLabel - labelWidth / 2) >= vp.getMinX() && (aXLabel + labelWidth / 2) <= vp.getMaxX()) {
        labelXPos = aXLabel - labelWidth / 2;
      }
      // Check to the right
      else if ((aXLabel + labelWidth) <= vp.getMaxX()) {
        // Otherwise it starts at aXLabel if it fits to the right, else it ends at aXLabel.
        labelXPos = aXLabel;
      }
      // Otherwise end the label at the position
      else {
        labelXPos = aXLabel - labelWidth;
      }

      // Put the label above the position if it fits, below it otherwise
      int yGap = labelHeight / 3;
      int labelYPos;

      // With a 15 pixel high label the gap is 5: it goes above when aYLabel minus 20 stays inside
      // the viewport, with its baseline area at aYLabel minus 5, otherwise at aYLabel plus 20.
      if ((aYLabel - labelHeight - yGap) >= vp.getMinY()) {
        labelYPos = aYLabel - yGap;
      }
      else {
        labelYPos = aYLabel + labelHeight + yGap;
      }

      // Subtracting the descent puts the bottom of descending letters, not the baseline, at the
      // computed y.
      aGraphics.drawString(txt, labelXPos, labelYPos - aGraphics.getFontMetrics().getDescent());
    }
    // Restoring happens whether or not a label was drawn, so the hints always return to their
    // earlier state here.
    ShapeRenderState.restoreAntiAliasing(aGraphics, hints);
  }

  /**
   * Draw a vertical grid line with the line paint.
   *
   * @param aGraphics The Graphics to paint with
   * @param aModel    the altitude model
   * @param aXStart   the start x drawing coordinate for the line
   * @param aYStart   the start y drawing coordinate for the line
   * @param aLength   the length of the line
   */
  @Override
  public void paintGridLine(Graphics aGraphics, AltitudeModel aModel, int aXStart, int aYStart, int aLength, int aYEnd, int aSubTicks, int aSubTicksLength, double aValue) {

    Graphics2D g2d = null;
    if (aGraphics instanceof Graphics2D) {
      g2d = (Graphics2D) aGraphics;
    }
    else {
      // Without Graphics2D the line paint cannot be set, so nothing is drawn.
      return;
    }

    g2d.setPaint(linePaint);
    // The line is always vertical from aYStart down by aLength; aYEnd is not used.
    aGraphics.drawLine(aXStart, aYStart, aXStart, aYStart + aLength);
  }
}
