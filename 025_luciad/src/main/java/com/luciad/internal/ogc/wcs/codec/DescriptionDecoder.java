/*
 * Fills a Description from its child elements: the text child goes to setText, the GML object
 * child goes to setGMLObject, and any other child aborts decoding with an
 * IllegalArgumentException. Its descriptor, a DescriptionFactory, keys it by the element path
 * holding ElementNames.DESCRIPTION, and CodecRegistry pairs that key with a Description factory.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.core.GMLObject;
import com.luciad.format.xml.XMLDecodeContext;
import com.luciad.format.xml.XMLElementContext;
import com.luciad.format.xml.XMLObjectFactoryProvider;
import com.luciad.format.xml.bind.XMLDecoderLookup;
import com.luciad.format.xml.bind.XMLObjectDecoder;
import com.luciad.format.xml.bind.XMLTypeResolver;
import com.luciad.internal.ogc.util.xml.DecoderDescriptor;
import com.luciad.ogc.common.model.Description;

@Deprecated
class DescriptionDecoder extends XMLObjectDecoder {
  public DescriptionDecoder(XMLDecoderLookup aObserver,
                            XMLObjectFactoryProvider aDecoderProvider,
                            XMLTypeResolver aDecoderRegistry,
                            TLcdXMLName aType, TLcdXMLName[] aTags) {
    super(aObserver, aDecoderProvider, aDecoderRegistry, aType, aTags);
  }

  public void decodeChild(XMLElementContext aParser,
                          Object aChild, XMLDecodeContext aParentObject) {
    // The cast depends on CodecRegistry registering Description.class for this decoder's key; any
    // other class there would fail here with ClassCastException.
    Description elem = (Description) getObject(aParentObject);
    TLcdXMLName name = aParser.getElementName();
    if (ElementNames.DESCRIPTION_TEXT.equals(name)) {
      elem.setText((String) aChild);
    } else if (ElementNames.DESCRIPTION_GML_OBJECT.equals(name)) {
      elem.setGMLObject((GMLObject) aChild);
    } else {
      // The message names the last entry of the descriptor's element path, which
      // DescriptionFactory always fills with the single DESCRIPTION name. An unexpected child x
      // therefore reads "Error while decoding the element <DESCRIPTION name> : the element <x> is
      // not expected".
      throw new IllegalArgumentException("Error while decoding the element <" +
                                         factory.getElementPath()[factory.getElementPath().length - 1] +
                                         "> : the element <" +
                                         name +
                                         "> is not expected");
    }
  }

  static final DecoderDescriptor factory = new DescriptionFactory();
}
