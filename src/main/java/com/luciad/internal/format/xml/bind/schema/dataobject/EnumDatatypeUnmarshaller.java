/*
 * Turns a schema enumeration string into a constant of a Java enum class by comparing the string
 * with each constant's toString result.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLDatatypeUnmarshaller;
import com.luciad.util.logging.TLcdLoggerFactory;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class EnumDatatypeUnmarshaller<T extends Enum<T>> implements ILcdXMLDatatypeUnmarshaller {
  private Class<T> enumClass;

  public EnumDatatypeUnmarshaller(Class<T> enumClass) {
    this.enumClass = enumClass;
  }

  /**
   * Scans the constants in declaration order and returns the first whose toString equals str. A
   * value with no match, including null, is logged at info level and yields null instead of an
   * exception.
   */
  public T parseEnumValue(String str, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLReadContext) throws XMLStreamException {
    for (T t : enumClass.getEnumConstants()) {
      if (t.toString().equals(str)) {
        return t;
      }
    }
    TLcdLoggerFactory.getLogger(getClass()).info("Encountered unknown restriction value " + str + " for enum " + enumClass);
    return null;
  }

  @Override
  public Object unmarshal(String str, XMLStreamReader aStreamReader, ILcdXMLDocumentContext aXMLReadContext) throws XMLStreamException {
    return parseEnumValue(str, aStreamReader, aXMLReadContext);
  }
}
