/*
 * Turns a WCS values element of the axis description type into a TLcdWCSAxisDescriptionValues
 * object. FACTORY tells the XML framework which type name and element name this reader serves, and
 * builds instances with those same names. handleChild then fills the current object from each
 * parsed child. It accepts only the default element and rejects anything else with an
 * IllegalArgumentException.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSAxisDescriptionValues;
import com.luciad.ogc.wcs.common.model.TLcdWCSTypedLiteral;

/**
 * Reads TLcdWCSAxisDescriptionValues objects from XML. This class is not public API.
 */
@Deprecated
class AxisDescriptionValuesReader extends ALcdXMLTypedElementReader {

  /**
   * Single shared factory; handleChild also uses its getType to word the error message for an
   * unexpected child.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      // Passes this factory's own type and element names to the constructor, so the reader and its
      // registration always agree.
      return new AxisDescriptionValuesReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.axisDescriptionType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // A new one-element array is built on every call, so changing a returned array has no effect
      // on later calls.
      return new TLcdXMLName[]{
              WcsXmlNames.values,
      };
    }
  };

  public AxisDescriptionValuesReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The current object is the one being built for the enclosing values element; the cast fails
    // with a ClassCastException if another class is current.
    TLcdWCSAxisDescriptionValues axisDescriptionTypeValues = (TLcdWCSAxisDescriptionValues) getCurrentObject(aDocumentContext);

    TLcdXMLName elementName = aXMLNameStack.peekName();

    // aObject is expected to be the TLcdWCSTypedLiteral that the default child's own reader has
    // already decoded.
    if (WcsXmlNames.defaultElement.equals(elementName)) {
      axisDescriptionTypeValues.setDefault((TLcdWCSTypedLiteral) aObject);
    } else {
      // Any child other than the default element ends decoding here; the message names the axis
      // description type, not the element.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : " +
          "the element <" + elementName + "> is not expected");
    }
  }

}
