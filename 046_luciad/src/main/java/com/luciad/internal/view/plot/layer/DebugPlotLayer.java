/*
 * Extends the plot layer with one extra paint representation that has its own painter. The
 * constructor registers the representation and attaches a separate PlotPainter to it. getPainter
 * returns that painter for this representation and leaves every other representation to the parent
 * layer.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.util.descriptor.AttributeDescriptor;
import com.luciad.model.EventCopier;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.ILspPainter;

import java.util.Collection;

public class DebugPlotLayer extends PlotLayer {
  /**
   * Its sort order is one above BODY, so this representation sorts right after the body
   * representation.
   */
  public static final TLspPaintRepresentation DEBUG_REPRESENTATION = TLspPaintRepresentation.getInstance("DEBUG", TLspPaintRepresentation.BODY.getSortOrder() + 1);
  private final ILspPainter debugPainter;

  public DebugPlotLayer(EventCopier aModel, String aLabel, Collection<AttributeDescriptor> aCustomAttributes, int aMaxPointCount, int aExpectedUniqueCount) {
    super(aModel, aLabel, false, aCustomAttributes, aMaxPointCount, aExpectedUniqueCount);
    addPaintRepresentation(DEBUG_REPRESENTATION);
    debugPainter = new PlotPainter();
    debugPainter.attach(this, DEBUG_REPRESENTATION);
  }

  @Override
  public ILspPainter getPainter(TLspPaintRepresentation aRepresentation) {
    // The representations are compared by identity, so only this exact constant selects the debug
    // painter.
    if (aRepresentation == DEBUG_REPRESENTATION) {
      return debugPainter;
    } else {
      return super.getPainter(aRepresentation);
    }
  }

}
