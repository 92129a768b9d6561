/*
 * Formats numbers with the inherited decimal pattern and appends a degree sign. A NaN double
 * writes nothing and returns the buffer unchanged, so a missing angle shows as empty text.
 */
package com.luciad.internal.view.gxy.edgelabel;

import java.text.DecimalFormat;
import java.text.FieldPosition;

class DegreeFormat extends DecimalFormat {
  final AbstractMeasurementTool tool;

  DegreeFormat(AbstractMeasurementTool tool) {
    this.tool = tool;
  }

  public StringBuffer format(final double n, final StringBuffer sb, final FieldPosition fp) {
    if (!Double.isNaN(n)) {
      super.format(n, sb, fp).append("°");
    }
    return sb;
  }

  public StringBuffer format(final long n, final StringBuffer sb, final FieldPosition fp) {
    if (!Double.isNaN(n)) {
      super.format(n, sb, fp).append("°");
    }
    return sb;
  }
}
