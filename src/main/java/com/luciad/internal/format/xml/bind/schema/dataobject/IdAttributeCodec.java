/*
 * An attribute codec for ID attributes that, after the normal read, passes the object and the
 * value just read to the XLink support.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.xml.bind.xlink.TLinXLinkSupport;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class IdAttributeCodec extends AttributeCodec {

  IdAttributeCodec(QName aName, TLcdXMLSchemaTypeIdentifier aDatatypeId, MappingBinding aXMLContext) {
    super(aName, aDatatypeId, aXMLContext);
  }

  @Override
  public boolean readObject(ILcdDataObject aFeatured, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLDocumentContext) throws XMLStreamException {
    // The superclass first stores the attribute value in the bound property, and storeID then
    // receives that stored value. Registration is skipped when no property is bound, and true is
    // returned in every case.
    super.readObject(aFeatured, aStreamReader, aXMLDocumentContext);
    if (getProperty() != null) {
      TLinXLinkSupport.storeID(aFeatured, aFeatured.getValue(getProperty()), aXMLDocumentContext);
    }
    return true;
  }
}
