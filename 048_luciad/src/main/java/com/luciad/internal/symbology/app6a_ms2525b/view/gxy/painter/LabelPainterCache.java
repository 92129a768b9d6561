/*
 * Creates one label painter per symbology node on first request and returns that same instance on
 * every later request, so objects that map to equal nodes share a painter.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;

import java.util.HashMap;
import java.util.Map;

public class LabelPainterCache {

  private final Map<SymbologyNode, MilitarySymbolLabelPainter> labelPainters = new HashMap<>();

  public MilitarySymbolLabelPainter getLabelPainter( Object aObject ) {
    SymbologyNode symbologyNode = SymbologyNode.fromCodedObject( aObject );
    MilitarySymbolLabelPainter labelPainter;
    // A stored null painter counts as present and is not recreated, because the check tests the
    // key, not the value.
    if ( !labelPainters.containsKey( symbologyNode ) ) {
      labelPainter = symbologyNode.createLabelPainter();
      labelPainters.put( symbologyNode, labelPainter );
    } else {
      labelPainter = labelPainters.get( symbologyNode );
    }
    return labelPainter;
  }

}
