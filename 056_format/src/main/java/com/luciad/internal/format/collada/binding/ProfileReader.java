/*
 * Turns a profile element into an ExtraParam. The profile attribute is copied as a string, then
 * the children are scanned for a double_sided flag and all other children are skipped. The
 * overrides route the base unmarshaller's create, attribute and content hooks to the typed
 * methods, which subclasses can replace.
 */
package com.luciad.internal.format.collada.binding;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaContext;
import com.luciad.internal.format.collada.document.core.ExtraParam;
import com.luciad.internal.format.collada.unmarshal.ElementUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads Profile elements.
 */
public class ProfileReader extends ElementUnmarshaller {

  public ProfileReader(SchemaContext aSchemaContext) {
    super(aSchemaContext);
  }

  protected void readProfileAttributes(ExtraParam aProfile, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    // getAttributeValue returns null when the attribute is absent, and that null is stored as is.
    aProfile.setProfile(aReader.getAttributeValue("", "profile"));
  }

  protected void readDoubleSided(ExtraParam aProfile, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.nextTag(aReader);
    while (aReader.isStartElement()) {
      // Only the local name is compared, so double_sided is accepted in any namespace.
      if (aReader.getName().getLocalPart().equals("double_sided")) {
        // Steps onto the element's text so readText can read the number.
        aReader.next();
        // Any integer above zero means true: "1" gives true, while "0" or "-1" give false. Text
        // that is not an integer throws NumberFormatException.
        aProfile.setDoubleSided(Integer.parseInt(TLinXMLStreamUtil.readText(aReader)) > 0);
      } else {
        skipUnknown(aReader);
      }
      aReader.nextTag();
    }
  }

  protected ExtraParam createProfile() {
    return new ExtraParam();
  }

  @Override
  protected Object createValue() {
    return createProfile();
  }

  @Override
  protected void readAttributes(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readProfileAttributes((ExtraParam) aValue, aReader, aContext);
  }

  @Override
  protected void readContent(Object aValue, XMLStreamReader aReader, BindingContext aContext) throws XMLStreamException {
    readDoubleSided((ExtraParam) aValue, aReader, aContext);
  }
}
