/*
 * Paints a layer by running one painted-objects query per paint state and handing the collected
 * objects to a QueryAccessor. paintLayer walks the layer's paint representations. For each visible
 * one whose painter is a label painter, it runs paintPass for EDITED, SELECTED and REGULAR, in
 * that order. Each pass queries through a QueryAdapter that feeds an ObjectCollector, then flushes
 * the collector.
 */
package com.luciad.internal.lightspeed.view.layer.paint;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

public class LayerPainter {

  public static void paintLayer(TLspContext aViewRef, QueryAccessor aQueryAccessor) {
    ILspInteractivePaintableLayer layer = (ILspInteractivePaintableLayer) aViewRef.getLayer();
    // An invisible layer is skipped entirely, before any representation is looked at.
    if (!layer.isVisible()) {
      return;
    }
    for (TLspPaintRepresentation repr : layer.getPaintRepresentations()) {
      ILspPainter painter = layer.getPainter(repr);
      if (((ILspInteractivePaintableLayer) aViewRef.getLayer()).isVisible(repr)) {
        // Representations whose painter is not a label painter are not painted here.
        if(painter instanceof ILspLabelPainter){
          ILspLabelPainter resolver = (ILspLabelPainter) painter;
          paintPass(aViewRef, aQueryAccessor, resolver, TLspPaintState.EDITED, repr);
          paintPass(aViewRef, aQueryAccessor, resolver, TLspPaintState.SELECTED, repr);
          paintPass(aViewRef, aQueryAccessor, resolver, TLspPaintState.REGULAR, repr);
        }
      }
    }
  }

  private static void paintPass(TLspContext aViewRef, QueryAccessor aQueryAccessor, ILspLabelPainter aHierarchicalRepr, TLspPaintState aPaintState, TLspPaintRepresentation aPaintRepr) {
    // A state with no styler is skipped, so no query runs and no objects are delivered for it.
    if (aHierarchicalRepr.getStyler(aPaintState) == null) {
      return;
    }
    TLspPaintRepresentationState state = createState(aPaintRepr, aPaintState);
    ObjectCollector collector = new ObjectCollector(aQueryAccessor, state, aViewRef);
    ((ILspInteractivePaintableLayer) aViewRef.getLayer()).query(new QueryAdapter(state, collector), aViewRef);
    // Flushing delivers the objects once, after the query; if nothing matched, the accessor is not
    // called.
    collector.flush();
  }

  private static TLspPaintRepresentationState createState(TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState) {
    return TLspPaintRepresentationState.getInstance(aPaintRepresentation, aPaintState);
  }

}
