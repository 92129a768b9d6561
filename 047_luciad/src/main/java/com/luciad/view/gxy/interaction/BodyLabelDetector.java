/*
 * Label-walking painter that draws nothing: for each displayed sublabel it fills a fresh location
 * from the label manager. When that location is a body label, it sets the shared flag and returns
 * false. applyLabelTouch creates it with a flag set to false and reads the flag once paintLabels
 * returns.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.AbstractLabelPainter;
import com.luciad.internal.util.LabelLocationDelegate;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelManager;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;

class BodyLabelDetector extends AbstractLabelPainter {

  /**
   * One-element array so the creator keeps a reference and sees the result after the walk; this
   * class only ever writes true into it.
   */
  final boolean[] bodyLabelFound;
  final LabelEditTool owner;

  BodyLabelDetector(LabelEditTool owner, boolean[] bodyLabelFound) {
    this.owner = owner;
    this.bodyLabelFound = bodyLabelFound;
  }

  @Override
  public boolean paintSubLabel(LabelLocationDelegate bodyLabel, int labelIndex, int subIndex, LabelManager manager,
                               Graphics g, ILcdGXYContext ctx, final Object domainObject,
                               final boolean displayed) {

    if (manager == null) {
      return true;
    } else if (!displayed) {
      return true;
    }

    LabelLocation tlb = manager.createLabelLocation();
    manager.getLabelLocationSFCT(domainObject, labelIndex,
                                 subIndex, ctx.getGXYView(), tlb);


    if (tlb.isBodyLabel()) {
      bodyLabelFound[0] = true;
      return false;
    }

    return true;
  }
}
