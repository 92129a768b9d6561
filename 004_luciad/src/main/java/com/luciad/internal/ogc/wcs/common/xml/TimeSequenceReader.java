/*
 * Decodes a WCS time sequence into a TLcdWCSTimeSequence. handleChild checks the name of each
 * finished child. A timePosition element is added as a GML time position, and a WCS time period
 * element, decoded to a TLcdWCSTimePeriod, is added as a period. Both kinds can be mixed and
 * repeated, and each one is added to the sequence held in the document context. There is no
 * initObject here, so no attributes of the sequence element are read, and any other child raises
 * an IllegalArgumentException.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSTimePeriod;
import com.luciad.ogc.wcs.common.model.TLcdWCSTimeSequence;

@Deprecated
class TimeSequenceReader extends ALcdXMLTypedElementReader {
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new TimeSequenceReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.TIME_SEQUENCE_TYPE;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public TimeSequenceReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSTimeSequence timeSequenceType = (TLcdWCSTimeSequence) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // The timePosition name comes from ILinGMLConstants311 rather than from WcsXmlNames, unlike
    // the period element checked in the next branch.
    if (ILinGMLConstants311.GML_timePosition.equals(elementName)) {
      timeSequenceType.addTimePosition((ILcdGML3TimePosition) aObject);
    } else if (WcsXmlNames.TIME_PERIOD_ELEMENT.equals(elementName)) {
      // Each time period arrives fully decoded by its own reader before it is added here.
      timeSequenceType.addTimePeriod((TLcdWCSTimePeriod) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
