package com.luciad.imaging.ops;

/**
 * Helper class to write comparisons
 */
class KernelSourceWriter implements ComparisonSink {

  final StringBuilder builder;

  KernelSourceWriter(StringBuilder builder) {
    this.builder = builder;
  }

  /**
   * Appends kernel code that stores the minimum of both values at index smaller and the maximum at index larger
   */
  @Override
  public void compareExchange(int smaller, int larger) {
    // temp keeps the old values[smaller] because that slot is overwritten before the maximum is
    // taken.
    builder.append(String.format(
        "  temp = values[%1$d]; values[%1$d] = min(values[%1$d], values[%2$d]); values[%2$d] = max(temp, values[%2$d]);\n",
        smaller, larger
    ));
  }
}
