package com.luciad.internal.view.paint;

import com.luciad.internal.view.paint.pattern.Pattern2;
import com.luciad.util.HorizontalAlignment;

public class Decoration {
  private final HorizontalAlignment alignment;
  private final double position;
  private final Pattern2 pattern;
  private final boolean wrapped;
  private final boolean trailing;
  private boolean hidden;

  /**
   * alignment may be null, in which case it is derived from position; pattern may not.
   */
  public Decoration(Pattern2 pattern, double position, HorizontalAlignment alignment) {
    if (pattern == null) {
      throw new NullPointerException("A ComplexStrokedLineStyle.decoration should always specify a pattern");
    }
    // Closed and scaled are read once here and not re-read from the pattern later.
    this.wrapped = pattern.isClosed();
    this.trailing = pattern.isScaled();
    this.alignment = alignment == null ? ComplexStrokedLineStyle.alignmentOf(position) : alignment;
    this.pattern = pattern;
    this.position = position;
  }

  @Override
  public String toString() {
    return "Decoration[" + alignment + "@" + position + " => " + pattern + "]";
  }

  /**
   * Returns whether the pattern of this decoration is closed.
   */
  boolean isWrapped() {
    return wrapped;
  }

  /**
   * Returns whether the pattern of this decoration is scaled.
   */
  boolean isTrailing() {
    return trailing;
  }

  /**
   * Returns the length of the decoration at a specific length of the line.
   *
   * @param length length of the line
   *
   * @return the length of the decoration in pixel
   */
  public double lengthAt(double length) {
    return this.pattern.scaledLength(length);
  }

  /**
   * Returns the position of the decoration along the line, as a ratio from 0.0 to 1.0.
   *
   * @return the relative position of the decoration
   */
  public double getPosition() {
    return position;
  }

  /**
   * Returns the pattern to be drawn at this decoration
   *
   * @return the pattern, described by a Pattern object
   */
  public Pattern2 getPattern() {
    return pattern;
  }

  /**
   * Returns whether the picture is left, center, or right aligned around this
   * decoration's position. Consider a line with a pattern.
   *
   * <ul>
   * <li>If the alignment corresponds to left, then the pattern is put
   * such as its origin (left bound) is on the decoration position.</li>
   * <li>If the alignment corresponds to a center, then the pattern
   * is put such as its middle is on the decoration position.</li>
   * <li>If the alignment corresponds to right, then the pattern is put
   * such as its end (right bound) is on the decoration position. </li>
   * </ul>
   *
   * @return the alignment of the pattern along the line
   */
  public HorizontalAlignment getAlignment() {
    return alignment;
  }

  /**
   * Returns the offset at the given length, within the line, of this decoration.
   *
   * @param length length of the line
   *
   * @return the offset of the decoration along the line in pixel
   */
  public double offsetAt(double length) {
    // Example: position 0.5, CENTER, a 20 long pattern on a 100 long line gives 50 - 10 = 40.
    return position * length + alignmentOffset(length);
  }

  double alignmentOffset(double length) {
    // The factor is 0 for LEFT, -1 for RIGHT and -0.5 otherwise, times the decoration length.
    return (alignment == HorizontalAlignment.LEFT ? 0 : alignment == HorizontalAlignment.RIGHT ? -1 : -0.5) * lengthAt(length);
  }

  double relativePosition(double length) {
    // Divides by length, so a zero length gives a non-finite result. The painter only calls this
    // for lengths of at least 1.
    return position + (alignmentOffset(length) / length);
  }

  boolean isHidden() {
    return hidden;
  }

  /**
   * Set by the painter for each path drawn, so the flag reflects the most recent path.
   */
  void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
}
