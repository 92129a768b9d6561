/*
 * Fills a ServiceGroup from its children: a spatial-set child goes to setSpatialSet, each
 * description child is passed to addItem, and any other child throws an IllegalArgumentException
 * naming the range-set type.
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
import com.luciad.ogc.common.model.Description;
import com.luciad.ogc.wcs.coverage.ServiceGroup;
import com.luciad.ogc.wcs.coverage.SpatialSet;

@Deprecated
class RangeSetDecoder extends XMLObjectDecoder {
  public RangeSetDecoder(XMLDecoderLookup aObserver,
                         XMLObjectFactoryProvider aDecoderProvider,
                         XMLTypeResolver aDecoderRegistry,
                         TLcdXMLName aType, TLcdXMLName[] aTags) {
    super(aObserver, aDecoderProvider, aDecoderRegistry, aType, aTags);
  }

  public void decodeChild(XMLElementContext aParser,
                          Object aChild, XMLDecodeContext aParentObject) {
    // CodecRegistry maps this decoder's key to ServiceGroup.class, and that mapping is what keeps
    // this cast valid.
    ServiceGroup item = (ServiceGroup) getObject(aParentObject);
    TLcdXMLName name = aParser.getElementName();
    if (ElementNames.SPATIAL_SET.equals(name)) {
      item.setSpatialSet((SpatialSet) aChild);
    } else if (ElementNames.DESCRIPTION.equals(name)) {
      item.addItem((Description) aChild);
    } else {
      // RangeSetFactory gives a type name but a null element path, so the message uses
      // getTypeName; reading the element path here, as DescriptionDecoder does, would throw
      // NullPointerException.
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }

  static final DecoderDescriptor factory = new RangeSetFactory();
}
