/*
 * Paints each label it is handed by calling paintLabel on the label's sink with the mask fixed at
 * construction, and returns true for every label; the decorator builds one per paint call.
 */
package com.luciad.internal.view.gxy.edgelabel;

import com.luciad.internal.util.AbstractLabelVisitor;
import com.luciad.internal.util.LabelSink;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

class LabelPainter extends AbstractLabelVisitor {

  final DistanceCurveDecorator owner;
  final int flags;

  LabelPainter(DistanceCurveDecorator owner, int flags) {
    this.owner = owner;
    this.flags = flags;
  }

  public boolean visit(LabelSink labelSink, int segmentStart, int segmentEnd, ILcdView view2D, Graphics g, ILcdGXYContext context, Object userObject, boolean isSelected) {
    labelSink.paintLabel(g, flags, context);
    return true;
  }

}
