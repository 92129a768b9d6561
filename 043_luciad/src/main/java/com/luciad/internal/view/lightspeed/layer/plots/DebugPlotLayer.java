/*
 * Adds one extra paint representation to the plot layer, sorted just after the body, and serves it
 * with a QuadTreePainter that is registered for this layer in the constructor. Every other
 * representation is still handled by the parent's painters.
 */
package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.painter.ILspPainter;

import java.util.Collection;

public class DebugPlotLayer extends TLinPlotLayer {

  /**
   * The sort order is BODY's plus one, so this representation sorts directly after the body.
   */
  public static final TLspPaintRepresentation debugPaintRepresentation =
      TLspPaintRepresentation.getInstance("DEBUG", TLspPaintRepresentation.BODY.getSortOrder() + 1);

  private final ILspPainter painter;

  public DebugPlotLayer(ILcdModel aModel, String aLabel, Collection<ALinAttribute> aAttributes, int aMaxObjectsPerNode, int aMaxCachedObjects) {
    super(aModel, aLabel, false, aAttributes, aMaxObjectsPerNode, aMaxCachedObjects);
    addPaintRepresentation(debugPaintRepresentation);
    painter = new QuadTreePainter();
    painter.registerLayer(this, debugPaintRepresentation);
  }

  @Override
  public ILspPainter getPainter(TLspPaintRepresentation aPaintRepresentation) {
    // Reference comparison works here because callers pass the shared static instance.
    if (aPaintRepresentation == debugPaintRepresentation) {
      return painter;
    }
    return super.getPainter(aPaintRepresentation);
  }
}
