/*
 * Decodes a drawing domain object element whose children come in this order: an optional geometry,
 * any number of feature properties, and an optional style. It looks up a display name by asking
 * the drawing add-on's format suppliers which format can handle the geometry. It then passes
 * geometry, style, features, name and the context object from the decoding context to
 * DomainObjectFactory. When either the geometry or the style is missing, it returns null. The
 * supplier list is fetched lazily from the service lookup and kept once found.
 */
package com.luciad.internal.lucy.addons.drawing.format.binding;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.FormatDomainObjectSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class DomainObjectReader extends ElementReader {

  private com.luciad.lucy.ServiceLookup fLucyEnv;
  /**
   * Filled on first use by getDomainObjectSuppliers; it stays null, and the lookup is retried on
   * each call, while no drawing add-on is available.
   */
  private List domainObjectSuppliers;

  public DomainObjectReader( com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder aNamespace, com.luciad.lucy.ServiceLookup aLucyEnv ) {
    super( aNamespace );
    fLucyEnv = aLucyEnv;
  }

  @Override
  public Object unmarshalType( Object aInstance, XMLStreamReader aReader, com.luciad.format.xml.bind.ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    com.luciad.shape.L feature = null;
    aReader.nextTag();
    QName name = aReader.getName();
    // The geometry is optional; when the first child is not a geometry property, feature stays
    // null.
    if ( c( DrawingSchemaNames.GEOMETRY_PROPERTY, name ) ) {
      feature = ( com.luciad.shape.L ) c( name, com.luciad.shape.L.class, aReader, aContext );
    }

    List list = new ArrayList();
    // Collects consecutive feature property elements in document order; the loop stops at the
    // first element with another name.
    while ( c( DrawingSchemaNames.FEATURE_PROPERTY, aReader.getName() ) ) {
      list.add( c( aReader.getName(), Object.class, aReader, aContext ) );
    }
    Object[] arr = new Object[list.size()];
    list.toArray( arr );

    com.luciad.ogc.sld.b.U style = null;
    if ( c( DrawingSchemaNames.STYLE, aReader.getName() ) ) {
      style = ( com.luciad.ogc.sld.b.U ) c( aReader.getName(), com.luciad.ogc.sld.b.U.class, aReader, aContext );
    }

    String displayName = findDisplayName( feature );

    // If the geometry or the style is absent, the whole element yields null even though all its
    // children were read.
    if ( feature != null && style != null ) {
      return com.luciad.internal.lucy.addons.drawing.format.DomainObjectFactory.createDomainObject( feature, style, arr, displayName,
                                                 com.luciad.lucy.addons.drawing.format.support.DecodingContextSupport.retrieveContextObject( aContext ) );
    }
    return null;
  }

  private String findDisplayName( com.luciad.shape.L aShape ) {
    // A com.luciad.shape.b.L is replaced by its getBaseShape, so the formats are asked about that
    // base shape instead.
    if ( aShape instanceof com.luciad.shape.b.L ) {
      aShape = ( ( com.luciad.shape.b.L ) aShape ).getBaseShape();
    }
    List suppliers = getDomainObjectSuppliers();
    if ( suppliers != null ) {
      for ( Iterator iterator = suppliers.iterator(); iterator.hasNext(); ) {
        DomainObjectSupplier supplier = ( DomainObjectSupplier ) iterator.next();
        // Only FormatDomainObjectSuppliers take part, and the first whose format canHandle the
        // shape wins, so the supplier list order matters.
        if ( supplier instanceof FormatDomainObjectSupplier ) {
          FormatDomainObjectSupplier f = ( FormatDomainObjectSupplier ) supplier;
          if ( f.getFormat().canHandle( aShape ) ) {
            return f.getFormat().getDisplayName();
          }
        }
      }
    }
    // Empty name when there is no add-on, no supplier list, or no format that accepts the shape.
    return "";
  }

  private List getDomainObjectSuppliers() {
    if ( domainObjectSuppliers == null ) {
      TLcyDrawingAddOn addon = fLucyEnv.retrieveAddOn( TLcyDrawingAddOn.class );
      if ( addon != null ) {
        domainObjectSuppliers = addon.getDrawingFormat().getDomainObjectSuppliers();
      }
    }
    return domainObjectSuppliers;
  }
}
