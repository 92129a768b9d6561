package com.luciad.internal.format.cgm.icon;

import java.awt.Color;

/**
 * Utility for rendering CGM objects.
 */
public abstract class ALinCGMStrokeHandler<T> {
  /**
   * Every callback is a no-op by default, so a subclass overrides only the parts of the stroke it
   * cares about. All lengths and offsets are in meters.
   */
  protected ALinCGMStrokeHandler() {

  }

  //stroke functionality

  /**
   * Start wrapping elements in a group, which can be combined using the {@code repeat} flag.
   * A group may contain zero or more stroke or fill elements.
   * Any uncovered gap at the start and end of a group will be fill up using the color set using {@link #color(java.awt.Color)}.
   * @param aRepeating iff true, the elements in this group may be repeated multiple times to fill the given area.
   */
  public void group( boolean aRepeating ) {

  }

  /**
   * Finalize rendering and obtain the result.
   *
   * @return the rendering result, can be null
   * */
  public T finish() {
    // Without an override the result is null. handleStroke passes this value straight back to its
    // caller.
    return null;
  }

  /**
   * Set the color which is used for drawing the lines, symbols, and for filling covered areas.
   *
   * @param aColor an opaque color
   */
  public void color( Color aColor ) {
  }

  /**
   * Set the line width.
   * @param aLineWidth the width of the line to draw, in meters.
   */
  public void lineWidth( double aLineWidth ) {

  }

  /**
   * Offset the start of the next drawing operations relative to the start of the stroke.
   *
   * @param aOffset the offset (in meters) in the stroke direction.
   */
  public void startOffset( double aOffset ) {

  }

  /**
   * Offset the start of the next drawing operations relative to the end of the previous stroke.
   *
   * @param aOffset the offset (in meters) in the stroke direction.
   */
  public void startOffsetRelative( double aOffset ) {

  }

  /**
   * Draw a line along the whole length of the stroke.
   * This may be preceded by one or multiple {@link #startOffset(double)} or {@link #startOffsetRelative(double)} calls.
   * This primitive can not be repeated.
   *
   * @param aYOffset the vertical offset of the line relative to the center line.
   *
   */
  public void plainLine( double aYOffset ) {

  }

  /**
   * Draw a gap.
   * This may be preceded by one or multiple {@link #startOffset(double)} or {@link #startOffsetRelative(double)} calls.
   *
   * @param aLength length (in meters)
   */
  public void gap( double aLength ) {

  }

  /**
   * Draw a dash.
   * This may be preceded by one or multiple {@link #startOffset(double)} or {@link #startOffsetRelative(double)} calls.
   *
   * @param aLength length (in meters)
   * @param aYOffset vertical position (in meters), relative to the center line.
   */
  public void dash( double aLength, double aYOffset ) {

  }

  /**
   * Draw a symbol.
   * This may be preceded by one or multiple {@link #startOffset(double)} or {@link #startOffsetRelative(double)} calls.
   *
   * @param aSymbolName the symbol name.
   * @param aSymbolSize the symbol size (in meters).
   * @param aYOffset vertical offset.
   */
  public void symbol( String aSymbolName, double aSymbolSize, double aYOffset ) {

  }

}
