/*
 * Receives every finished drawing from the instructions: the feature, the shape or point to draw,
 * its LabelBase style and the style's rule context.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.geometry.RuleContext;
import com.luciad.internal.format.s101.view.stroke.LabelBase;
import com.luciad.shape.ILcdShape;

public interface Renderer {
  void render(TLcdS101Feature feature, ILcdShape shape, LabelBase style, RuleContext ruleContext);
}
