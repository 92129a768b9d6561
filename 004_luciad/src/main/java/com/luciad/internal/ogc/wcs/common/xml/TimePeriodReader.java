/*
 * Decodes a WCS time period into a TLcdWCSTimePeriod. initObject copies the frame attribute onto
 * the object held in the document context. handleChild then sets the begin position, end position
 * and time resolution from the GML time children that are already decoded. Each child name maps to
 * exactly one setter, so the object is built up piece by piece as its children finish. A child
 * with any other name raises an IllegalArgumentException that names the time period type.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.temporal.ILcdGML3TimeDuration;
import com.luciad.format.gml3.model.temporal.ILcdGML3TimePosition;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSTimePeriod;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class TimePeriodReader extends ALcdXMLTypedElementReader {
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new TimePeriodReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.TIME_PERIOD_TYPE;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public TimePeriodReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSTimePeriod timePeriodType = (TLcdWCSTimePeriod) getCurrentObject(aDocumentContext);
    // The frame value is cast to String and passed to setFrame without any conversion.
    String frame = (String) aAssocSet.getValue(WcsXmlNames.frame_ATTRIBUTE);
    timePeriodType.setFrame(frame);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSTimePeriod timePeriodType = (TLcdWCSTimePeriod) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // Begin and end positions arrive as GML time positions and the resolution as a GML time
    // duration. Each cast throws ClassCastException if that child was decoded to another type.
    if (WcsXmlNames.BEGIN_POSITION_ELEMENT.equals(elementName)) {
      timePeriodType.setBeginPosition((ILcdGML3TimePosition) aObject);
    } else if (WcsXmlNames.END_POSITION_ELEMENT.equals(elementName)) {
      timePeriodType.setEndPosition((ILcdGML3TimePosition) aObject);
    } else if (WcsXmlNames.TIME_RESOLUTION_ELEMENT.equals(elementName)) {
      timePeriodType.setTimeResolution((ILcdGML3TimeDuration) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
