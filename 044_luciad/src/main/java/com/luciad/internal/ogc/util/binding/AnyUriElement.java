/*
 * Encodes a URI value for xs:anyURI by writing the text its toString returns, so a String or a URI
 * object gives the same text. A shared factory instance creates these encoders.
 */
package com.luciad.internal.ogc.util.binding;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlBindingException;
import com.luciad.format.xml.XmlContext;
import com.luciad.format.xml.XmlHandler;
import com.luciad.format.xml.XmlPositionInfo;
import com.luciad.format.xml.XmlRuleList;
import com.luciad.format.xml.XmlWriter;
import com.luciad.format.xml.binding.EncoderFactory;
import com.luciad.format.xml.binding.EncodingOptions;
import com.luciad.format.xml.binding.SimpleTypeEncoder;

class AnyUriElement extends SimpleTypeEncoder {

  /**
   * One shared factory instance, which ElementTypes lists for registration.
   */
  static final ElementTypeFactory FACTORY = new AnyUriElementFactory();

  AnyUriElement(EncoderFactory aFactory, XmlRuleList aRuleList, EncodingOptions aLocale, TLcdXMLName aName) {
    super(aFactory, aRuleList, aLocale, aName);
  }

  @Override
  public void encodeValue(XmlHandler aHandler, XmlPositionInfo aPositionInfo, XmlWriter aWriter, XmlContext aContext) throws XmlBindingException {
    Object value = aPositionInfo.getObject();
    // A null position object writes nothing, which avoids calling toString on null.
    if (value != null) {
      String s = value.toString();
      // The object is passed along with its text; for a String, the text is the string itself.
      aWriter.writeValue(value, s);
    }
  }
}
