package com.luciad.view.altitude;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.SymbolIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.Format;

/**
 * <p>
 * This class defines methods to style a ruler and it's elements like axis, tick marks or labels.
 * This is a wrapper of the RulerPainter class that exposes its paints as colors.
 *
 * @see RulerPainter
 */
public class RulerFacade implements RulerRenderer {

  /**
   * Delegate the tracing job to a Ruler painter.
   */
  private final RulerPainter painter = new RulerPainter();

  /**
   * Set the trace on for this class.
   * @param aTraceOn the trace on flag for this class
   */
  public static void setClassTraceOn(boolean aTraceOn) {
    // The trace switch is class wide, so it changes tracing for every RulerPainter as well, not
    // only those behind a facade.
    RulerPainter.setClassTraceOn(aTraceOn);
  }

  /**
   * Set the trace on for this object.
   * @param aTraceOn the trace on flag for this object
   */
  public void setTraceOn(boolean aTraceOn) {
    // The logger is static in RulerPainter, so this instance switch replaces the shared logger and
    // affects all painters.
    painter.setTraceOn(aTraceOn);
  }

  /**
   * Return the trace on status for this object
   * @return <code>true</code> if the trace information for this object should be logged,
   * <code>false</code> otherwise.
   */
  public boolean isTraceOn() {
    return painter.isTraceOn();
  }

  /**
   * <p>Create a ruler facade with default colors, widths and icon.</p>
   */
  public RulerFacade() {
    // These calls repeat the painter's field defaults through the public setters, so the facade
    // starts from the same blue, yellow and black paints, widths 1 and 15 and a fresh
    // SymbolIcon(1).
    setPrimaryColor(Color.blue);
    setSecondaryColor(Color.yellow);
    setLineColor(Color.black);
    setBaseWidth(1);
    setDefaultWidth(15);
    setIcon(new SymbolIcon(1));
  }

  /**
   * Sets the paint to be used to draw the vertical line representing the viewed range
   *
   * @param aPaint the paint to be used to draw the vertical line representing the viewed range
   */
  public void setLineColor(Color aPaint) {
    painter.setLinePaint(aPaint);
  }

  /**
   * Returns the paint used to draw the vertical line representing the viewed range
   *
   * @return the paint to be used.
   */
  public Color getLineColor() {
    // The cast holds only while the line paint is a Color; a non Color Paint set directly on the
    // painter makes this throw ClassCastException.
    return (Color) painter.getLinePaint();
  }

  @Override
  public void paintIcon(Graphics aGraphics, AltitudeModel aModel, int aIndex, int aXIndex, Rectangle aIconBbox) {
    // Here the fourth argument is passed as the painter's X position, and the rectangle's Y is
    // used as the vertical centre of the icon.
    painter.paintIcon(aGraphics, aModel, aIndex, aXIndex, aIconBbox);
  }

  /**
   * Set the color for the thicker ticks and labelsof the ruler
   *
   * @param aColor the color for the thicker ticks and labels of the ruler
   */
  public void setPrimaryColor(Color aColor) {
    painter.setPrimaryPaint(aColor);
  }

  /**
   * <p>
   * Set the color for the individual primary ruler ticks.
   * These colors are used per index; indexes past the end of the array
   * use the primary color.
   * <p>
   *
   * @param aColors the primary colors to be used for only the primary icons and labels on the ruler
   */
  public void setPrimaryColors(Color[] aColors) {
    // The array is stored as given, so changing its elements afterwards changes the colors used on
    // the next paint.
    painter.setPrimaryPaints(aColors);
  }


  /**
   * <p>
   * Get the color for the individual primary ruler ticks.
   * These colors are used per index; indexes past the end of the array
   * use the primary color.
   * <p>
   *
   * @return the primary colors currently used for only the primary icons and labels on the ruler
   */
  public Color[] getPrimaryColors() {
    // The cast succeeds only if the stored array really is a Color[]; the painter's initial empty
    // Paint[0] or an array set as Paint[] makes it throw ClassCastException.
    return (Color[]) painter.getPrimaryPaints();
  }

  /**
   * Returns the color used to draw primary rules and labels
   *
   * @return the color used to draw primary rules and labels
   */
  public Color getPrimaryColor() {
    // Throws ClassCastException when a non Color primary Paint was set on the painter.
    return (Color) painter.getPrimaryPaint();
  }

  /**
   * Set the color for the secondary ticks of the ruler
   *
   * @param aColor the color for the secondary ticks of the ruler
   */
  public void setSecondaryColor(Color aColor) {
    painter.setSecondaryPaint(aColor);
  }

  /**
   * <p>
   * Set the color for the individual secondary ruler ticks.
   * These colors are used per index; indexes past the end of the array
   * use the secondary color.
   * <p>
   *
   * @param aColors the secondary ruler ticks colors to be used for only the secondary icons and labels on the ruler
   */
  public void setSecondaryColors(Color[] aColors) {
    // Like the primary colors, the array is kept by reference and indexes at or past its length
    // fall back to the secondary color.
    painter.setSecondaryPaints(aColors);
  }

  /**
   * Sets the labels to display instead of their orginal values on the ruler
   * @param aLabels a string array containing the labels to display instead of their original values on the ruler
   */
  public void setLabels(String[] aLabels) {
    // Labels are used only while the painter has no format; a format set through setFormat takes
    // precedence.
    painter.setLabels(aLabels);
  }

  /**
   * Gets the format to display the primary labels on the ruler
   *
   * @return the format to display the primary labels on the ruler
   */
  public Format getFormat() {
    return painter.getFormat();
  }

  /**
   * Sets the format to display the primary labels on the ruler
   *
   * @param aFormat the format to display the primary labels on the ruler
   */
  public void setFormat(Format aFormat) {
    // A non null format makes the labels from setLabels unused; pass null to go back to them.
    painter.setFormat(aFormat);
  }

  /**
   * Returns the color used to draw secondary rules ticks
   *
   * @return the color used to draw secondary rules ticks
   */
  public Color getSecondaryColor() {
    // Throws ClassCastException when a non Color secondary Paint was set on the painter.
    return (Color) painter.getSecondaryPaint();
  }

  /**
   * Get the color for the individual secondary ruler ticks.
   * These colors are used per index; indexes past the end of the array
   * use the secondary color.
   *
   * @return the secondary ruler ticks colors to be used for only the secondary icons and labels on the ruler
   */
  public Color[] getSecondaryColors() {
    // Same cast rule as getPrimaryColors: fails while the painter still holds its initial Paint[0]
    // array.
    return (Color[]) painter.getSecondaryPaints();
  }

  /**
   * Sets the icon to display on the ruler.
   *
   * @param aIcon the icon to display on the ruler.
   */
  public void setIcon(ILcdIcon aIcon) {
    painter.setIcon(aIcon);
  }

  /**
   * <p>Set the base line width.</p>
   *
   * @param aWidth base line width
   * @see #getBaseWidth
   * @see #getDefaultWidth
   * @see #setSubWidths
   */
  public void setBaseWidth(int aWidth) {
    // The base width is also what getLineWidth reports for focussed segments.
    painter.setBaseWidth(aWidth);
  }

  /**
   * <p>Get the base line width.</p>
   *
   * @return the base line width
   */
  public int getBaseWidth() {
    return painter.getBaseWidth();
  }

  /**
   * Sets the default subtick line width to use
   *
   * @param aWidth the default subtick line width to use
   */
  public void setDefaultWidth(int aWidth) {
    painter.setDefaultWidth(aWidth);
  }

  /**
   * Gets the default subtick line width to use
   *
   * @return the default subtick line width to use
   */
  public int getDefaultWidth() {
    return painter.getDefaultWidth();
  }

  /**
   * <p>All sub profiles with indexes less then the length of this array,
   * will use the widths set in this array for their sub widths.</p>
   *
   * @param aRelWidth width for each sub profile.
   * @see #getBaseWidth
   * @see #setBaseWidth
   */
  public void setSubWidths(int[] aRelWidth) {
    // Indexes at or past the array length use the default width; the array is kept by reference.
    painter.setSubWidths(aRelWidth);
  }

  /**
   * Returns true if anti aliasing should be used for drawing.
   *
   * @return true if anti aliasing should be used for drawing
   */
  public boolean isAntiAliasing() {
    return painter.isAntiAliasing();
  }

  /**
   * Sets whether anti aliasing should be used for drawing.
   *
   * @param aAntiAliasing whether anti aliasing should be used for drawing.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    painter.setAntiAliasing(aAntiAliasing);
  }

  /**
   * Return the icon to use for the subprofile with index aIndex.
   * Will use baseIcon for all.
   *
   * @param aIndex the index of the subprofile
   * @return the icon to use for the subprofile with index aIndex
   * @see #setIcon
   */
  public ILcdIcon getIcon(int aIndex) {
    // The index is ignored; every subprofile gets the single icon set with setIcon.
    return painter.getIcon(aIndex);
  }

  /**
   * Return the dimension of the icon to use on the ruler.
   * @param aIndex The index of the line subprofile for which the icon dimension is asked.
   * @return The dimenion of the icon.
   */
  @Override
  public Dimension getIconSize(int aIndex) {
    // The painter returns one shared Dimension object that later calls overwrite, and null when no
    // icon is set.
    return painter.getIconSize(aIndex);
  }

  /**
   * Paint epilogue hook, delegated to the painter.
   *
   * @param aGraphics the Graphics to paint with.
   */
  @Override
  public void paintEpilogue(Graphics aGraphics) {
    painter.paintEpilogue(aGraphics);
  }

  /**
   * Paint prologue hook, delegated to the painter.
   *
   * @param aGraphics the Graphics to paint with.
   * @see #paintEpilogue
   */
  @Override
  public void paintPrologue(Graphics aGraphics) {
    painter.paintPrologue(aGraphics);
  }

  /**
   * Return the width to use focussed segments.
   *
   * @return the width to use focussed segments.
   */
  @Override
  public int getLineWidth() {
    return painter.getLineWidth();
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
    painter.paintLine(aGraphics, aModel, aIndexNBShapes, aSegment, aXStart, aYStart, aXEnd, aYEnd);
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
    painter.paintAxis(aGraphics, aModel, aIndexNBShapes, aPos, aClipBounds);
  }

  /**
   * Return the the width to use for the sub line which index is the given one.
   *
   * @return the width of the sub line.
   */
  @Override
  public int getSubWidth(int aIndexSegment) {
    return painter.getSubWidth(aIndexSegment);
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
    painter.paintSubLine(aGraphics, aModel, aIndexNBShapes, aIndexNBSubWidths, aFromSegment, aTo, aSegment, aXStart, aYStart, aXEnd, aYEnd);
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
    painter.paintPolygon(aGraphics, aModel, aMod, aIndexNBLines, aFromSegment, aTo, aSegment, aXs, aYs);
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
    painter.paintLabel(aGraphics, aModel, aIndex, aXLabel, aYLabel);
  }

  /**
   * Draw a vertical grid line.
   *
   * @param aGraphics The Graphics to paint with
   * @param aModel    the altitude model
   * @param aXStart   the start x drawing coordinate for the line
   * @param aYStart   the start y drawing coordinate for the line
   * @param aLength   the length of the line
   */
  @Override
  public void paintGridLine(Graphics aGraphics, AltitudeModel aModel, int aXStart, int aYStart, int aLength, int aYEnd, int aSubTicks, int aSubTicksLength, double aValue) {
    // The painter draws only a vertical line of aLength from the start point; aYEnd, the sub tick
    // values and aValue are passed on but not used there.
    painter.paintGridLine(aGraphics, aModel, aXStart, aYStart, aLength, aYEnd, aSubTicks, aSubTicksLength, aValue);
  }


}
