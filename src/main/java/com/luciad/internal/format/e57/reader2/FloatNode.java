package com.luciad.internal.format.e57.reader2;

import java.util.Set;

/**
 * A data structure to hold a floating point number to the E57 file format.
 */
public class FloatNode extends ElementNode {

  private final double    value;
  private final Precision precision;      // either E57_SINGLE or E57_DOUBLE
  private final double    minimum;        // inclusive
  private final double    maximum;        // inclusive


  /** Initialize a FloatNode with an image file object reference.
   * @param parent  image file this node belongs to
   * @param value Value of the created node
   * @param precision Precision of caller's data, one of E57_SINGLE or E57_DOUBLE
   * @param minimum Smallest allowed value
   * @param maximum Largest allowed value
   */
  public FloatNode(ImageFileReader parent, double value, Precision precision, double minimum, double maximum) {
    // With single precision, bounds beyond the float range are clamped to ±Float.MAX_VALUE. For
    // example, a minimum of -1e300 becomes -3.4028235e38. Double bounds are kept as given.
    super(parent);

    // Check if the caller's minimum or maximum has gone beyond single precision
    double internalMinimum = minimum, internalMaximum = maximum;

    if (precision == Precision.E57_SINGLE) {

      if (internalMinimum < -Float.MAX_VALUE)
        // recompute min to be the new min
        internalMinimum = -Float.MAX_VALUE;

      if (internalMaximum >  Float.MAX_VALUE)
        // recompute max to be the new max
        internalMaximum = Float.MAX_VALUE;
    }

    this.value      = value;
    this.precision  = precision;
    this.minimum    = internalMinimum;
    this.maximum    = internalMaximum;

    // Check that value is within the caller's min and max
    if ( ((value < minimum) || (value > maximum)) )
      throw new IllegalArgumentException("Value out of bounds: this->pathName=" + this.getPath() + " value=" + value + " minimum=" + minimum + " maximum=" + maximum);
  }


  @Override
  public NodeType getElementType() {
    return NodeType.E57_FLOAT;
  }


  @Override
  public boolean hasPath(String pathName) {
    // A scalar has no children, so only the empty relative path, meaning the node itself, matches;
    // null gives false.
    return (pathName != null && pathName.isEmpty());
  }


  /**
   * Get the value of this node.
   *
   * @return current value
   * @throws IllegalStateException if the image file is closed.
   */
  public double getValue() {

    checkImageOpen();
    return value;
  }


  /**
   * Get the precision associated with this node.
   *
   * @return E57Precision for this node
   * @throws IllegalStateException if the image file is closed.
   */
  public Precision getPrecision() {

    checkImageOpen();
    return precision;
  }


  /**
   * Get the valid minimum allowed for this node.
   *
   * @return minimum valid value
   * @throws IllegalStateException if the image file is closed.
   */
  public double getMinimum() {

    checkImageOpen();
    return minimum;
  }


  /**
   * Get the valid maximum allowed for this node.
   *
   * @return maximum allowed value
   * @throws IllegalStateException if the image file is closed.
   */
  public double getMaximum() {

    checkImageOpen();
    return maximum;
  }


  /**
   * Checks that a buffer exists for this element, either under its path relative to the given node
   * or under its own path.
   */
  @Override
  public void collectPaths(Set<String> paths, ElementNode whereChanged) {

    // Check the path relative to the given node
    if (paths.contains(relativePathTo(whereChanged)))
      return;

    // Check the path of this node
    if (paths.contains(getPath()))
      return;

    throw new IllegalStateException("No buffer for element: this->pathName=" + getPath());
  }


  @Override
  public void dumpTo(final StringBuilder sb, final String lead) {

    super.dumpTo(sb, lead);

    sb.append(lead).append("precision:   ");

    // getPrecision is called here, so dumping a node whose image file is closed throws
    // IllegalStateException.
    if (getPrecision() == Precision.E57_SINGLE)
      sb.append("single").append('\n');
    else
      sb.append("double").append('\n');

    sb.append(lead).append("value:       ").append(value)  .append('\n');
    sb.append(lead).append("minimum:     ").append(minimum).append('\n');
    sb.append(lead).append("maximum:     ").append(maximum).append('\n');
  }
}
