/*
 * Label visitor that writes into a shared flag whether the visited label's editor accepts the snap
 * target of the label context; visitLabel returns false once a label accepts and true otherwise,
 * and a null editor counts as not accepting.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.util.LabelEditor;
import com.luciad.internal.util.LabelVisitor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.GXYLabelContext;

import java.awt.Graphics;

class LabelSnapAcceptor extends LabelVisitor {

  final boolean result[];
  final LabelEditInteraction interaction;

  LabelSnapAcceptor(LabelEditInteraction labeleditinteraction, boolean accepted[]) {
    interaction = labeleditinteraction;
    result = accepted;
  }

  public boolean visitLabel(LabelEditor labelEditor, int i, int j, ILcdLayer layer, Graphics g, GXYLabelContext labelContext, Object obj) {
    result[0] = labelEditor != null && labelEditor.acceptSnapTargetForLabel(g, labelContext);
    return !result[0];
  }
}
