/*
 * Holds one scaled integer read from the XML section together with its allowed range, which is
 * checked once when the node is built. getValue applies scale and offset on each call, while the
 * other getters return the stored parts as they are. Each getter goes through checkImageOpen
 * first, as a new accessor should too. Like other scalar element nodes, it answers only the empty
 * path and, when paths are collected, demands that a buffer exists for it.
 */
package com.luciad.internal.format.e57.reader2;

import java.util.Set;

/**
 * A scaled integer element of the XML section of an E57 file: a raw integer in [minimum, maximum]
 * that stands for raw * scale + offset.
 */
public class ScaledIntegerNode extends ElementNode {

  private final long rawValue;
  private final long minimum;
  private final long maximum;
  private final double scale;
  private final double offset;

  public ScaledIntegerNode(ImageFileReader file, long rawValue, long minimum, long maximum, double scale, double offset) {
    super(file);
    this.rawValue = rawValue;
    this.minimum = minimum;
    this.maximum = maximum;
    this.scale = scale;
    this.offset = offset;
    // Both limits are inclusive, so a raw value equal to the minimum or the maximum is accepted.
    if (rawValue < minimum || rawValue > maximum) {
      throw new IllegalArgumentException("Value out of bounds: this->pathName=" + this.getPath() + " value=" + rawValue +
                                         " minimum=" + minimum + " maximum=" + maximum);
    }
  }

  @Override
  public NodeType getElementType() {
    return NodeType.E57_SCALED_INTEGER;
  }

  @Override
  public boolean hasPath(String pathName) {
    // A scalar element has no children, so only the empty path, meaning the element itself,
    // matches; null never does.
    return pathName != null && pathName.isEmpty();
  }

  /**
   * The scaled value.
   */
  public double getValue() {
    checkImageOpen();
    // A raw value of 1500 with scale 0.001 and offset 2.0 gives 3.5.
    return rawValue * scale + offset;
  }

  /**
   * The smallest raw value.
   */
  public long getMinimum() {
    checkImageOpen();
    return minimum;
  }

  /**
   * The largest raw value.
   */
  public long getMaximum() {
    checkImageOpen();
    return maximum;
  }

  public double getScale() {
    checkImageOpen();
    return scale;
  }

  public double getOffset() {
    checkImageOpen();
    return offset;
  }

  @Override
  protected void collectPaths(Set<String> pathNames, ElementNode root) {
    // Every scaled integer under the root must appear, by its path relative to that root, in the
    // set of buffer paths.
    if (!pathNames.contains(relativePathTo(root))) {
      throw new IllegalStateException("No buffer for element: this->pathName=" + this.getPath());
    }
  }

  @Override
  protected void dumpTo(StringBuilder appendTo, String indentSpaces) {
    super.dumpTo(appendTo, indentSpaces);
    // Adds the raw value, range, scale and offset below the lines the base node writes.
    appendTo.append(indentSpaces).append("rawValue:    ").append(rawValue).append('\n')
            .append(indentSpaces).append("minimum:     ").append(minimum).append('\n')
            .append(indentSpaces).append("maximum:     ").append(maximum).append('\n')
            .append(indentSpaces).append("scale:       ").append(scale).append('\n')
            .append(indentSpaces).append("offset:      ").append(offset).append('\n');
  }
}
