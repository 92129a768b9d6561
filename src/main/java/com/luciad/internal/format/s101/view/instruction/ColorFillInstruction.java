/*
 * Fills the shape with one colour. The first argument is a colour token, resolved against the
 * context's catalogue together with an optional transparency taken from the second argument.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.stroke.FillStyle;
import com.luciad.shape.ILcdShape;

import java.awt.Color;

public class ColorFillInstruction extends Instruction {

  private static final String COLOR_FILL = "ColorFill";

  private final PortrayalCatalogAccess colorSource;

  public ColorFillInstruction(PortrayalCatalogAccess colorSource) {
    super(COLOR_FILL);
    this.colorSource = colorSource;
  }

  @Override
  protected void render(String[] arguments, ILcdShape shape, StyleAttributes style, RenderContext context, Renderer collector) {
    // Example: "ColorFill:TOKEN,0.5" gives transparency 0.5, and "ColorFill:TOKEN" gives 0. A
    // non-numeric second argument makes parseDouble throw NumberFormatException, and "nil" makes
    // it throw NullPointerException.
    final double transparency = arguments.length > 1 ? Double.parseDouble(arguments[1]) : 0;
    Color color = colorSource.getColor(
        arguments[0],
        context.getCatalogue(),
        transparency
    );

    collector.render(
        context.getFeature(),
        shape,
        new FillStyle(color),
        style.getRuleContext()
    );
  }

}
