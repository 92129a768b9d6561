package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.view.lightspeed.AbstractSldStyler;

/**
 * Held in the object cache for drawing domain objects. Associates a styler with a style definition.
 */
class CachedStyleEntry {

  /**
   * Compared by identity to decide whether the cached styler is out of date.
   */
  Symbolizer styleDefinition;
  AbstractSldStyler styler;
  final LspDrawingDomainObjectSupplier owner;

  public CachedStyleEntry( LspDrawingDomainObjectSupplier aOwner, AbstractSldStyler aStyler, Symbolizer aStyle ) {
    owner = aOwner;
    styler = aStyler;
    styleDefinition = aStyle;
  }
}
