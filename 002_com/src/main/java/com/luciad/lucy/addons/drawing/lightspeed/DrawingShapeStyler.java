/*
 * Styles each drawing domain object with an SLD-based styler that is cached on the object itself,
 * keyed by this styler instance. The cache entry is rebuilt whenever the object's symbolizer is no
 * longer the very instance the entry was built for. Each object is then styled on its own as a
 * one-element list.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.style.SldContexts;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.view.gxy.SldRenderContext;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.AbstractStyler;
import com.luciad.view.lightspeed.style.styler.StyleCollector;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Styler for Drawing shapes in Lightspeed.
 */
class DrawingShapeStyler extends AbstractStyler {
  final LspDrawingDomainObjectSupplier owner;

  DrawingShapeStyler( LspDrawingDomainObjectSupplier owner ) {
    super();
    this.owner = owner;
  }

  @Override
  public void style( Collection<?> aShapeList, StyleCollector aStyleOptions, TLspContext aRenderContext ) {
    // The unchecked cast assumes every shape in the collection is an SldDomainObject; another type
    // fails with a ClassCastException during iteration.
    for ( SldDomainObject sldSupplier : (Collection<SldDomainObject>) aShapeList ) {
      Symbolizer symbolizer = sldSupplier.getSymbolizer();
      CachedStyleEntry lspTriple = (CachedStyleEntry) sldSupplier.getCachedObject( DrawingShapeStyler.this );

      // Reference comparison: a new symbolizer instance, even one with equal content, causes a
      // fresh render context and style source. A missing entry does too.
      if ( lspTriple == null || lspTriple.styleDefinition != symbolizer ) {
        SldRenderContext renderContext = SldContexts.createRenderContext( aRenderContext.getModel() );
        SldStyleSource source = new SldStyleSource( sldSupplier, renderContext );
        lspTriple = new CachedStyleEntry( owner, source, symbolizer );
        sldSupplier.insertIntoCache( DrawingShapeStyler.this, lspTriple );
      }
      // Only the object's shape goes to the cached styler, while the style context still receives
      // the domain object itself.
      List representedShapeList = Collections.singletonList( sldSupplier.getShape() );
      SldStyleContext styleContext = new SldStyleContext( representedShapeList, aStyleOptions, sldSupplier );
      lspTriple.styler.style( representedShapeList, styleContext, aRenderContext );
    }
  }
}
