/*
 * Copies the name attribute of an XML element onto an AxisSubset model object that the base typed
 * reader supplies for that element. No handleChild is defined here, so any child content is left
 * to the base class. FACTORY ties the reader to its schema type and to the single element name it
 * handles, and builds readers from the providers it is given.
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
import com.luciad.internal.ogc.wcs.common.model.AxisSubset;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class AxisSubsetReader extends ALcdXMLTypedElementReader {

  public AxisSubsetReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    // Fetches the object being built for the current element from the document context. The cast
    // throws ClassCastException if another type is stored there.
    AxisSubset axisSubset = (AxisSubset) getCurrentObject(aDocumentContext);

    // The attribute is looked up by its qualified name and passed to setName without a check.
    String name = (String) aAssocSet.getValue(WcsXmlNames.nameAttribute);
    axisSubset.setName(name);
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      // The factory passes its own type and element names, so both are defined in one place.
      return new AxisSubsetReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.rangeSubsetType;
    }

    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[] {WcsXmlNames.axisSubset};
    }
  };

}
