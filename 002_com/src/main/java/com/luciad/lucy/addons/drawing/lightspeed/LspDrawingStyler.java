/*
 * Styles a mixed collection of drawing objects by grouping each object under the first supplier,
 * in list order, whose domain object format can handle it. Each group is then passed to that
 * supplier's styler. Stylers are created lazily per supplier and cached, and a supplier that
 * yields no styler is remembered so creation is not retried. Style changes from cached stylers are
 * re-fired as this styler's own events through StyleChangeForwarder. Objects that no supplier
 * handles are not styled.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.LspStyleRepository;
import com.luciad.view.lightspeed.RenderContext;
import com.luciad.view.lightspeed.layer.LspPaintState;
import com.luciad.view.lightspeed.layer.PaintStateKind;
import com.luciad.view.lightspeed.style.styler.AbstractStyler;
import com.luciad.view.lightspeed.style.styler.ShapeStyler;
import com.luciad.view.lightspeed.style.styler.StyleChangeListener;
import com.luciad.view.lightspeed.style.styler.StyleSubmission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Styler that works with subformat stylers
 */
class LspDrawingStyler extends AbstractStyler {

  private ILcyLucyEnv fLucyEnv;
  private final List<LspDomainObjectSupplier> domainObjectSuppliers;
  private final LspPaintState paintRepresentationState;
  private final LspStyleRepository paintCache;
  /**
   * Neither cache is ever cleared, so a styler, or the lack of one, is kept for the life of this
   * styler.
   */
  private final Map<LspDomainObjectSupplier, ShapeStyler> stylerCache = new HashMap<>();
  private final Set<LspDomainObjectSupplier> unstylableSuppliers = new HashSet<>();
  private final StyleChangeListener styleChangeListener = new StyleChangeForwarder( this );

  LspDrawingStyler( ILcyLucyEnv aLucyEnv, List<LspDomainObjectSupplier> domainObjectSuppliers, LspPaintState paintRepresentationState ) {
    fLucyEnv = aLucyEnv;
    this.domainObjectSuppliers = domainObjectSuppliers;
    this.paintRepresentationState = paintRepresentationState;
    paintCache = LspStyleRepository.fromServices( fLucyEnv );
  }

  @Override
  public void style( Collection<?> objects, StyleSubmission submission, RenderContext context ) {
    // Groups come out of a HashMap, so the order across suppliers is not fixed; within a group,
    // objects keep their input order.
    Map<LspDomainObjectSupplier, List<Object>> objectsBySupplier = groupBySupplier( objects, domainObjectSuppliers );
    for ( Map.Entry<LspDomainObjectSupplier, List<Object>> entry : objectsBySupplier.entrySet() ) {
      styleSupplierObjects( submission, context, entry.getKey(), entry.getValue() );
    }
  }

  /**
   * Subclasses override this to change how one supplier's group is styled. A supplier without a
   * styler drops its objects silently.
   */
  protected void styleSupplierObjects( StyleSubmission submission, RenderContext context, LspDomainObjectSupplier supplier, List<Object> supplierObjects ) {
    ShapeStyler styler = getStylerFor( supplier );
    if ( styler != null ) {
      styler.style( supplierObjects, submission, context );
    }
  }

  private ShapeStyler getStylerFor( LspDomainObjectSupplier handler ) {
    if ( unstylableSuppliers.contains( handler ) ) {
      return null;
    }
    ShapeStyler result = stylerCache.get( handler );
    if ( result == null ) {
      result = createStyler( handler, paintRepresentationState );
      // Fallback for FULL or PARTIAL paint states. When the supplier has no styler for the given
      // state, a BASE-state styler for the same representation is created and decorated by the
      // style repository. For example, a supplier that only styles BASE bodies still gets a styler
      // under FULL.
      if ( result == null && ( paintRepresentationState.getPaintState() == PaintStateKind.FULL || paintRepresentationState.getPaintState() == PaintStateKind.PARTIAL ) ) {
        ShapeStyler baseStyler = createStyler( handler, LspPaintState.derive( paintRepresentationState.getRepresentation(), PaintStateKind.BASE ) );
        if ( baseStyler != null ) {
          result = paintCache.decorate( baseStyler );
        }
      }
      if ( result == null ) {
        // Remembered so createStyler is not called again for this supplier.
        unstylableSuppliers.add( handler );
      }
      else {
        // The listener is added once per supplier, because the styler is cached right after and
        // found in the cache on later calls.
        result.addStyleChangeListener( styleChangeListener );
        stylerCache.put( handler, result );
      }

    }
    return result;
  }

  public LspPaintState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  /**
   * Hook for subclasses. It may be called twice for the same supplier: once with the given state
   * and once with its BASE variant.
   */
  protected ShapeStyler createStyler( LspDomainObjectSupplier supplier, LspPaintState paintRepresentationState ) {
    return supplier.createShapeStyler( paintRepresentationState );
  }

  /**
   * Objects with no matching supplier are left out of the map, and a supplier with no matching
   * objects gets no entry.
   */
  static Map<LspDomainObjectSupplier, List<Object>> groupBySupplier( Collection<?> objects, List<LspDomainObjectSupplier> domainObjectSuppliers ) {
    Map<LspDomainObjectSupplier, List<Object>> objectsBySupplier = new HashMap<>();
    for ( Object object : objects ) {
      LspDomainObjectSupplier handler = findSupplier( object, domainObjectSuppliers );
      if ( handler != null ) {
        List<Object> objectsPerSupplier = objectsBySupplier.get( handler );
        if ( objectsPerSupplier == null ) {
          objectsPerSupplier = new ArrayList<>();
          objectsBySupplier.put( handler, objectsPerSupplier );
        }
        objectsPerSupplier.add( object );
      }
    }
    return objectsBySupplier;
  }

  static LspDomainObjectSupplier findSupplier( Object o, List<LspDomainObjectSupplier> domainObjectSuppliers ) {
    for ( LspDomainObjectSupplier supplier : domainObjectSuppliers ) {
      // The first match wins, so list order decides between suppliers that can handle the same
      // object.
      if ( supplier.getDomainObjectSupplier().canHandle( o ) ) {
        return supplier;
      }
    }
    return null;
  }

}
