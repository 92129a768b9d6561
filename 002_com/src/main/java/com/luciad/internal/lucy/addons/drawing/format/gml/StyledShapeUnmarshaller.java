/*
 * Builds a styled drawing object from a shape child, zero or more property children and a style
 * child, read in that order. It hands them to FormatFactory together with a display name and the
 * context's data type. The display name comes from the drawing add-on's domain object suppliers,
 * which are fetched from the Lucy environment on first use.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.lucy.addons.drawing.format.FormatFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.xml.DataTypeResolver;
import com.luciad.ogc.sld.style.SldStyle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ExtrudedShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class StyledShapeUnmarshaller extends AbstractXmlBinder {

  private ILcyLucyEnv fLucyEnv;
  /**
   * Cached supplier list. It stays null while the drawing add-on is not registered, and is looked
   * up again on the next call.
   */
  private List domainObjectSuppliers;

  public StyledShapeUnmarshaller( TLcdXMLSchemaBasedDecoder aType, ILcyLucyEnv aLucyEnv ) {
    super( aType );
    fLucyEnv = aLucyEnv;
  }

  public Object unmarshalType( Object aObject,
                               XMLStreamReader aStreamReader,
                               ILcdXMLDocumentContext aContext ) throws XMLStreamException {
    aStreamReader.nextTag();

    ILcdShape shape = null;
    QName name = aStreamReader.getName();
    if ( matchesName( ElementNames.SHAPE, name ) ) {
      shape = (ILcdShape) unmarshalElement( name, ILcdShape.class, aStreamReader, aContext );
    }

    List list = new ArrayList();
    // Property values are collected in document order and passed as an array, so their positions
    // match the order of the property elements.
    while ( matchesName( ElementNames.PROPERTY, aStreamReader.getName() ) ) {
      Object value = unmarshalElement( aStreamReader.getName(), Object.class, aStreamReader, aContext );
      list.add( value );
    }
    Object[] values = new Object[list.size()];
    list.toArray( values );

    SldStyle style = null;
    if ( matchesName( ElementNames.STYLE, aStreamReader.getName() ) ) {
      style = (SldStyle) unmarshalElement( aStreamReader.getName(), SldStyle.class, aStreamReader, aContext );
    }

    String displayName = findDisplayName( shape );

    // Without both a shape and a style nothing is built and null is returned; property values on
    // their own are discarded.
    if ( shape != null && style != null ) {
      return FormatFactory.create( shape, style, values, displayName, DataTypeResolver.getDataType( aContext ) );
    }
    return null;
  }

  private String findDisplayName( ILcdShape aShape ) {
    // An extruded shape is named after its base shape.
    if ( aShape instanceof ExtrudedShape ) {
      aShape = ( (ExtrudedShape) aShape ).getBaseShape();
    }
    List domainObectSuppliers = getDomainObjectSuppliers();
    if ( domainObectSuppliers != null ) {
      for ( Iterator iterator = domainObectSuppliers.iterator(); iterator.hasNext(); ) {
        Object o = iterator.next();
        // Only SldDomainObjectSupplier entries are considered, and the first whose shape format
        // can handle the shape supplies the name.
        if ( o instanceof SldDomainObjectSupplier ) {
          SldDomainObjectSupplier supplier = (SldDomainObjectSupplier) o;
          if ( supplier.getShapeFormat().canHandle( aShape ) ) {
            return supplier.getShapeFormat().getDisplayName();
          }
        }
      }
    }
    // No match, or no suppliers at all, gives an empty name.
    return "";
  }

  private List getDomainObjectSuppliers() {
    if ( domainObjectSuppliers == null ) {
      TLcyDrawingAddOn addOn = fLucyEnv.getAddOn( TLcyDrawingAddOn.class );
      if ( addOn != null ) {
        domainObjectSuppliers = addOn.getDrawingFormat().getDomainObjectSuppliers();
      }
    }
    return domainObjectSuppliers;
  }
}
