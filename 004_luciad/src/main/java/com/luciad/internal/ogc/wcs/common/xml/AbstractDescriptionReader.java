/*
 * Decodes an XML element of the WCS abstract description type by copying its description, name and
 * label children into the current TLcdWCSAbstractDescription as strings. The static FACTORY
 * creates the reader with this type name and a null element-name array. handleChild is the only
 * decoding logic: it compares the child's name with three known names in turn and calls the
 * matching setter, and it throws for any name it does not recognise.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSAbstractDescription;

/**
 * Reads the description, name and label of an abstract description.
 */
@Deprecated
class AbstractDescriptionReader extends ALcdXMLTypedElementReader {
  /**
   * Factory that binds each new reader to the abstract description type by passing getType() and
   * getElementNames() straight into the constructor.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new AbstractDescriptionReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.abstractDescriptionType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public AbstractDescriptionReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                   ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                   ILcdXMLSchemaProvider aSchemaProvider,
                                   TLcdXMLName aTypeName,
                                   TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Dispatches on the name on top of the name stack, which is the child that was just decoded. For
   * example, a label child whose decoded object is the string "Elevation" results in
   * setLabel("Elevation"). Each child's object must already be a String, or the cast fails. A
   * repeated child calls the same setter again.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSAbstractDescription abstractDescriptionType = (TLcdWCSAbstractDescription) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.description.equals(elementName)) {
      abstractDescriptionType.setWCSDescription((String) aObject);
    } else if (WcsXmlNames.name.equals(elementName)) {
      abstractDescriptionType.setName((String) aObject);
    } else if (WcsXmlNames.label.equals(elementName)) {
      abstractDescriptionType.setLabel((String) aObject);
    } else {
      // Reached for any child other than description, name or label. Decoding stops, and the
      // message names the type taken from FACTORY.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}
