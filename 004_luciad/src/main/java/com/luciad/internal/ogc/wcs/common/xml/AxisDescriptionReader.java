/*
 * Decodes an XML element of the axis description type in two stages. initObject copies three
 * string attributes from the element's attribute set into the current TLcdWCSAxisDescription.
 * handleChild then stores the decoded values child. The static FACTORY creates the reader with
 * this type name and a null element-name array. Only the values child is accepted, and any other
 * child name raises an exception.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSAxisDescription;
import com.luciad.ogc.wcs.common.model.TLcdWCSAxisDescriptionValues;
import com.luciad.util.ILcdAssocSet;

/**
 * Reads the attributes and values of an axis description.
 */
@Deprecated
class AxisDescriptionReader extends ALcdXMLTypedElementReader {
  /**
   * Factory binding each new reader to the axis description type. It passes getType() and a null
   * element-name array to the constructor.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new AxisDescriptionReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.axisDescriptionType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public AxisDescriptionReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                               ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                               ILcdXMLSchemaProvider aSchemaProvider,
                               TLcdXMLName aTypeName,
                               TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Copies the refSys, refSysLabel and semantic attributes from the attribute set onto the current
   * object, casting each value to String. The values are stored as given, with no parsing or
   * checking. Attributes are handled here, while nested elements go through handleChild.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSAxisDescription axisDescriptionType = (TLcdWCSAxisDescription) getCurrentObject(aDocumentContext);
    String refSys = (String) aAssocSet.getValue(WcsXmlNames.refSys);
    axisDescriptionType.setRefSys(refSys);
    String refSysLabel = (String) aAssocSet.getValue(WcsXmlNames.refSysLabel);
    axisDescriptionType.setRefSysLabel(refSysLabel);
    String semantic = (String) aAssocSet.getValue(WcsXmlNames.semantic);
    axisDescriptionType.setSemantic(semantic);
  }

  /**
   * Accepts only the values child, and its object must already be a TLcdWCSAxisDescriptionValues
   * or the cast throws ClassCastException. If several values children occur, each one calls
   * setValues again.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSAxisDescription axisDescriptionType = (TLcdWCSAxisDescription) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.values.equals(elementName)) {
      axisDescriptionType.setValues((TLcdWCSAxisDescriptionValues) aObject);
    } else {
      // Any other child name stops decoding. The message names the axis description type taken
      // from FACTORY.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}
