/*
 * Per-label callback used when QueryPainter walks the painted label locations of a layer. Objects
 * that fail the outer painter's paint-state test return true and are skipped. Every other label is
 * wrapped in a LabelIdentifier built from the layer, the object, the label index and the sub-label
 * index, then passed to the owning layer painter's touch test, whose answer is returned.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.internal.view.query.PickQuery;
import com.luciad.view.LabelIdentifier;
import com.luciad.view.LabelLocation;
import com.luciad.view.LabelLocationFunction;
import com.luciad.view.LabelQuality;
import com.luciad.view.gxy.ILcdGXYLayer;

class LabelLocationFilter extends LabelLocationFunction {

  final ILcdGXYLayer gxyLayer;
  final PickQuery queryState;
  final QueryPainter outerPainter;

  LabelLocationFilter( QueryPainter aOuterPainter, ILcdGXYLayer aLayer, PickQuery aQueryState ) {
    outerPainter = aOuterPainter;
    gxyLayer = aLayer;
    queryState = aQueryState;
  }

  public boolean applyOnLabelLocation( Object aObject, int aLabelIndex,
                                       int aSubLabelIndex, LabelQuality aQuality,
                                       LabelLocation aViewLabelLocation ) {
    return ( !outerPainter.passesPaintState( aObject, gxyLayer ) ||
             outerPainter.owner.painter.touches( queryState, new LabelIdentifier( gxyLayer, aObject, aLabelIndex, aSubLabelIndex ),
                                                 outerPainter.paintRequest, outerPainter.view ) );
  }
}
