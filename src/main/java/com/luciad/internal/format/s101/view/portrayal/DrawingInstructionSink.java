/*
 * Collects every render callback from the instruction parser into a list of FeatureEntry objects.
 * Each entry is stamped with the minimum scale given at construction and a running sequence
 * number.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.instruction.Renderer;
import com.luciad.internal.format.s101.view.geometry.RuleContext;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.shape.ILcdShape;
import com.luciad.view.MapScale;

import java.util.ArrayList;
import java.util.List;

final class DrawingInstructionSink implements Renderer {

  final List<FeatureEntry> drawings = new ArrayList<>();
  private final MapScale minScale;
  /**
   * Starts at zero for each sink and is incremented once per render call, so the entries from one
   * parse get indices 0, 1, 2 in callback order.
   */
  private int fIndex;

  DrawingInstructionSink(MapScale minScale) {
    this.minScale = minScale;
  }

  @Override
  public void render(TLcdS101Feature feature, ILcdShape geometry, LabelBase labelBase, RuleContext ruleContext) {
    drawings.add(FeatureEntry.create(feature, geometry, labelBase, ruleContext, minScale, fIndex++));
  }
}
