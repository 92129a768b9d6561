/*
 * Draws an area filled with a symbol pattern. The first argument names an area fill in the
 * portrayal catalogue. That fill's symbol reference is resolved to an SVG symbol against the
 * context's catalogue. The icon cache then turns the symbol and the fill's V1 and V2 components
 * into one image. The image is wrapped in a FillStyle and handed to the collector, together with
 * the shape that Instruction resolved.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.portrayal.AreaFillView;
import com.luciad.internal.format.s101.view.portrayal.IconImageCache;
import com.luciad.internal.format.s101.view.portrayal.PortrayalCatalogAccess;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbol;
import com.luciad.internal.format.s101.view.portrayal.SvgSymbolCache;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.stroke.FillStyle;
import com.luciad.shape.ILcdShape;

import java.awt.image.BufferedImage;

public class AreaFillReferenceInstruction extends Instruction {

  /**
   * Matched by NamedInstruction, so both "AreaFillReference" and "AreaFillReference:NAME" reach
   * render.
   */
  private static final String AREA_FILL_REFERENCE = "AreaFillReference";

  private final PortrayalCatalogAccess symbolSource;
  private final SvgSymbolCache symbolFactory;
  private final IconImageCache imageFactory;

  /**
   * Protected, so it is built inside the package, as InstructionSet does, or by subclasses.
   */
  protected AreaFillReferenceInstruction(PortrayalCatalogAccess symbolSource, SvgSymbolCache symbolFactory, IconImageCache imageFactory) {
    super(AREA_FILL_REFERENCE);
    this.symbolSource = symbolSource;
    this.symbolFactory = symbolFactory;
    this.imageFactory = imageFactory;
  }

  @Override
  protected void render(String[] arguments, ILcdShape shape, StyleAttributes style, RenderContext context, Renderer collector) {
    // Expects at least one argument; a bare "AreaFillReference" gives an empty array and reading
    // index 0 throws.
    AreaFillView areaFillView = symbolSource.loadAreaFill(arguments[0]);
    SvgSymbol symbol = symbolFactory.getSymbol(
        areaFillView.getSymbol(),
        context.getCatalogue()
    );
    BufferedImage image = imageFactory.getIcon(
        symbol,
        areaFillView.getV1x(),
        areaFillView.getV1y(),
        areaFillView.getV2x(),
        areaFillView.getV2y()
    );

    collector.render(
        context.getFeature(),
        shape,
        new FillStyle(image),
        style.getRuleContext()
    );
  }
}
