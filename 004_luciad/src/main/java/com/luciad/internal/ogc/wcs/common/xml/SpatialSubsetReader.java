/*
 * Fills a SpatialSubset from its XML children. Envelope and grid elements, matched by their GML
 * names, are routed to setters, and any other child is rejected. The base typed reader calls
 * handleChild with each child's decoded value and supplies the subset under construction through
 * getCurrentObject. FACTORY registers the reader under the spatial-subset schema type with null
 * element names.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.coverages.ILcdGML3Grid;
import com.luciad.format.gml3.model.geometry.ILcdGML3Envelope;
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
import com.luciad.internal.ogc.wcs.common.model.SpatialSubset;

@Deprecated
class SpatialSubsetReader extends ALcdXMLTypedElementReader {

  public SpatialSubsetReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The same subset object is fetched for every child of one element, so envelope and grid end
    // up on one model.
    SpatialSubset spatialSubsetType = (SpatialSubset) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (ILinGMLConstants311.GML_Envelope.equals(elementName)) {
      // A setter is used rather than an add method, so a second envelope child calls setEnvelope
      // again with the later value.
      spatialSubsetType.setEnvelope((ILcdGML3Envelope) aObject);
    } else if (ILinGMLConstants311.GML_Grid.equals(elementName)) {
      // A non-grid value here throws ClassCastException.
      spatialSubsetType.setGrid((ILcdGML3Grid) aObject);
    } else {
      // Error
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + ">" + " : the element <" + elementName + ">" + " is not expected");
    }
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new SpatialSubsetReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.spatialSubsetType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

}
