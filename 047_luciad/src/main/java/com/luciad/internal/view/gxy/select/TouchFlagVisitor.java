/*
 * Label painter used by HitTester.hitTestLayers that draws nothing: it tests each sub-label
 * against all touch points and sets the shared TouchResult once a label is hit by every point.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.util.List;

class TouchFlagVisitor extends AbstractLabelPainter {

  final List touchPoints;

  final TouchResult result;

  TouchFlagVisitor(List aPoints, TouchResult aResult) {
    touchPoints = aPoints;
    result = aResult;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate aLocation,
                               int aLabelIndex,
                               int aSubLabelIndex,
                               LabelManager aLabelManager,
                               Graphics aGraphics,
                               ILcdGXYContext aLabelContext,
                               Object aContentObject,
                               boolean aPerformLabelPlacement) {

    // An empty touch-point list never counts as a hit.
    if (HitTester.allLabelsTouched(aLocation, touchPoints, aGraphics, HitTester.LAYER_SENSITIVITY, aLabelContext)) {
      result.setTouched(true);
      // Returns false once a label is hit and true otherwise; hitTestLayers reads the result flag.
      return false;
    }
    return true;
  }
}
