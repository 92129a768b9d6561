/*
 * Fills a ParameterDescriptor from a value-list element. Its only accepted child is the default
 * value, passed to setDefaultValue as a NamedValue; any other child throws an
 * IllegalArgumentException naming ElementNames.VALUE_LIST_TYPE.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.XMLDecodeContext;
import com.luciad.format.xml.XMLElementContext;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLObjectDecoder;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;
import com.luciad.ogc.wcs.coverage.NamedValue;
import com.luciad.ogc.wcs.coverage.ParameterDescriptor;

@Deprecated
class ValueListDecoder extends XMLObjectDecoder {
  public ValueListDecoder(XMLDecoderLookup aObserver,
                          XMLObjectFactoryProvider aDecoderProvider,
                          XMLTypeResolver aDecoderRegistry,
                          TLcdXMLName aType, TLcdXMLName[] aTags) {
    super(aObserver, aDecoderProvider, aDecoderRegistry, aType, aTags);
  }

  public void decodeChild(XMLElementContext aParser,
                          Object aChild, XMLDecodeContext aParentObject) {
    // The cast holds because CodecRegistry maps ValueListDecoder.factory's key to
    // ParameterDescriptor.class.
    ParameterDescriptor item = (ParameterDescriptor) getObject(aParentObject);
    TLcdXMLName name = aParser.getElementName();
    if (ElementNames.DEFAULT_VALUE.equals(name)) {
      // Whatever decoder handles the default-value element must hand over a NamedValue, or this
      // cast throws ClassCastException.
      item.setDefaultValue((NamedValue) aChild);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }

  static final DecoderDescriptor factory = new ValueListFactory();
}
