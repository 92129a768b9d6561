/*
 * Holds one immutable integer value with an inclusive minimum and maximum, and rejects an
 * out-of-range value during construction. The getters first check that the image is still open.
 * hasPath accepts only the empty path, because the node has nothing below it, and null returns
 * false. collectPaths requires the node's own path, relative to root, to be in the given set.
 * dumpTo appends the three numbers after the base dump.
 */
package com.luciad.internal.format.e57.reader2;

import java.util.Set;

/**
 * Leaf node representing an integer value.
 * Upper- & lower boundary must be included in the values range.
 * Values outside these boundaries are illegal.
 * Value, upper-, and lower boundary are mandatory.
 */

public class IntegerNode extends ElementNode {

  private final long value;
  private final long minimum;
  private final long maximum;

  public IntegerNode(ImageFileReader file, long value, long minimum, long maximum) {
        super(file);
    this.value = value;
    this.minimum = minimum;
    this.maximum = maximum;

    // Bounds are inclusive: a value of 5 with a range of 0 to 5 passes, while 6 throws.
    if (value < minimum || value > maximum) {
      throw new IllegalArgumentException("Value out of bounds: this->pathName=" + this.getPath() + " value=" + value +
          " minimum=" + minimum + " maximum=" + maximum);
    }
  }

  @Override
  public NodeType getElementType() {
    return NodeType.E57_INTEGER;
  }

  @Override
  public boolean hasPath(String pathName) {
    return pathName != null && pathName.isEmpty();

  }

  public long getValue() {
    checkImageOpen();
    return value;
  }

  public long getMinimum() {
    checkImageOpen();
    return minimum;
  }

  public long getMaximum() {
    checkImageOpen();
    return maximum;
  }

  @Override
  public void collectPaths(Set<String> pathNames, ElementNode root){
    if (!pathNames.contains(relativePathTo(root))) {
      throw new IllegalStateException("No buffer for element: this->pathName=" + this.getPath());
    }
  }

  @Override
  public void dumpTo(final StringBuilder str, final String cumulativeIndent) {
    super.dumpTo(str,cumulativeIndent);
    str.append(cumulativeIndent).append("value:       ").append(this.value).append('\n');
    str.append(cumulativeIndent).append("minimum:     ").append(this.minimum).append('\n');
    str.append(cumulativeIndent).append("maximum:     ").append(this.maximum).append('\n');
  }
}
