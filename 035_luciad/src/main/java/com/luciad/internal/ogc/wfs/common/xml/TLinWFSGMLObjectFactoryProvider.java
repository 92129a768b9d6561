package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.gml3.factory.TLcdGML3ObjectFactoryProvider;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactory;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.TLcdXMLNameStack;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;

/**
 * Adds wfs specific object.
 */
public class TLinWFSGMLObjectFactoryProvider extends TLcdGML3ObjectFactoryProvider {
  public TLinWFSGMLObjectFactoryProvider(ILcdXMLSchemaProvider aILcdXMLSchemaProvider) {
    super(aILcdXMLSchemaProvider);
  }

  /**
   * Retrieves a factory for a given element. The factory can create an instance
   * based on the current element. It is used to create a set of objects holding element information.
   *
   * @param aNameStack a stack which contains all parents element names upto the current element.
   *                   The last element of the namestack is the current element.
   */
  @Override
  public ILcdXMLObjectFactory getFactoryForElement(ILcdXMLNameStack aNameStack) {
    TLcdXMLName xmlName = aNameStack.peekName();
    if (TLcdXMLName.getInstance("http://www.opengis.net/gml", "FeatureCollection").equals(xmlName)) {
      // create the gml FeatureCollection as a wfs:FeatureCollection
      TLcdXMLNameStack nameStack = new TLcdXMLNameStack();
      // This is the same substitution as in TLinWFSGMLElementReaderProvider, so the factory
      // matches the reader. Only the gml namespace with FeatureCollection is redirected,
      // and the stack holds only the WFS name.
      nameStack.pushName(WfsXmlNames.WFS_FEATURE_COLLECTION);
      ILcdXMLObjectFactory factoryForElement = super.getFactoryForElement(nameStack);
      return factoryForElement;
    }

    return super.getFactoryForElement(aNameStack);
  }
}
