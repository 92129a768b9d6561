/*
 * Collects the gml:timePosition children of a lon/lat envelope typed element into a
 * TLcdWCSLonLatEnvelope. FACTORY describes the reader by type name with null element names. There
 * is no initObject override, so this class copies no attributes. handleChild adds each time
 * position to the envelope and rejects any other child with an IllegalArgumentException.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.temporal.ILcdGML3TimePosition;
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
import com.luciad.ogc.wcs.common.model.TLcdWCSLonLatEnvelope;

/**
 * {@code ILcdXMLElementReader} for the lon/lat envelope type, which accepts
 * {@code gml:timePosition} child elements.
 */
@Deprecated
class LonLatEnvelopeReader extends ALcdXMLTypedElementReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new LonLatEnvelopeReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                      getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      // The type name identifies the reader; getElementNames returns null for it.
      return WcsXmlNames.lonLatEnvelopeType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public LonLatEnvelopeReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                              ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                              ILcdXMLSchemaProvider aSchemaProvider,
                              TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack,
                          Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // Throws ClassCastException if the current object is not a TLcdWCSLonLatEnvelope.
    TLcdWCSLonLatEnvelope lonLatEnvelopeType = (TLcdWCSLonLatEnvelope) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // Only the GML 3.1.1 constant from ILinGMLConstants311 is accepted as a time position name.
    if (ILinGMLConstants311.GML_timePosition.equals(elementName)) {
      // addTimePosition is called once for each timePosition child, so several children are all
      // passed on rather than replacing one another.
      lonLatEnvelopeType.addTimePosition((ILcdGML3TimePosition) aObject);
    } else {
      // The message uses FACTORY.getType() because getElementNames() returns null here. Indexing
      // it as the element-based readers do would throw NullPointerException.
      throw new IllegalArgumentException(
          "Error while decoding the type <" +
          FACTORY.getType() +
          "> : the element <" + elementName +
          "> is not expected");
    }
  }
}
