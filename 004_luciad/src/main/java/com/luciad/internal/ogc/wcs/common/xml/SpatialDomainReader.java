/*
 * Builds a TLcdWCSSpatialDomain from its XML children, which are GML envelopes, grids or polygons.
 * The base typed reader hands each decoded GML object to handleChild, and the child's element name
 * selects the add method. Because each child goes through an add call, several children of the
 * same kind each reach the model in document order. Any other child name stops decoding with an
 * IllegalArgumentException. FACTORY registers the reader under the spatial-domain schema type.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.coverages.ILcdGML3Grid;
import com.luciad.format.gml3.model.geometry.ILcdGML3Envelope;
import com.luciad.format.gml3.model.geometry.ILcdGML3Polygon;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.gml.xml.ILinGMLConstants311;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSSpatialDomain;

@Deprecated
class SpatialDomainReader extends ALcdXMLTypedElementReader {

  public SpatialDomainReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The same object is returned for every child of one spatial-domain element, so the add calls
    // build up one model.
    TLcdWCSSpatialDomain spatialDomainType = (TLcdWCSSpatialDomain) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // Names are compared with the constants in ILinGMLConstants311. A child equal to none of them
    // reaches the error branch.
    if (ILinGMLConstants311.GML_Envelope.equals(elementName)) {
      // The cast expects the child reader to have produced an ILcdGML3Envelope; any other type
      // throws ClassCastException.
      spatialDomainType.addEnvelope((ILcdGML3Envelope) aObject);
    } else if (ILinGMLConstants311.GML_Grid.equals(elementName)) {
      spatialDomainType.addGrid((ILcdGML3Grid) aObject);
    } else if (ILinGMLConstants311.GML_Polygon.equals(elementName)) {
      // A polygon child is added as well, so a domain can hold envelopes, grids and polygons
      // together.
      spatialDomainType.addPolygon((ILcdGML3Polygon) aObject);
    } else {
      // Error
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + ">" + " : the element <" + elementName + ">" + " is not expected");
    }
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new SpatialDomainReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.spatialDomainType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

}
