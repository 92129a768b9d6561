/*
 * Configures a schema-based XML decoder to turn WFS 1.1 XML into data objects of the WFS 1.1 data
 * model. doConfigureDecoder adds XPath decoding first, then the inherited data-object setup, then
 * two type unmarshallers: one for filter capabilities and one for the Insert element. The Insert
 * unmarshaller keeps only the element's attributes and skips the element's content.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectDecoderLibrary;
import com.luciad.format.xml.xpath.TLcdXMLXPathDecoderLibrary;
import com.luciad.internal.ogc.filter.xml.TLinOGCFilterConstants;
import com.luciad.internal.ogc.wfs.common.model.TLinWFS11DataTypes;
import com.luciad.ogc.filter.model.capabilities.TLcdOGCFilterCapabilities;

public class WFS11DataObjectDecoderLibrary extends TLcdXMLDataObjectDecoderLibrary {

  /**
   * Holds one XPath library that is applied to every decoder this library configures.
   */
  private final TLcdXMLXPathDecoderLibrary xPathDecoderLibrary = new TLcdXMLXPathDecoderLibrary();

  public WFS11DataObjectDecoderLibrary() {
    super(TLinWFS11DataTypes.getDataModel());
  }

  @Override
  public void doConfigureDecoder(TLcdXMLSchemaBasedDecoder aDecoder) {
    // The XPath registrations are made before the inherited configuration, and the two custom
    // unmarshallers are registered after both.
    xPathDecoderLibrary.configureDecoder(aDecoder);
    super.doConfigureDecoder(aDecoder);

    // Registers under Object.class and hands the work to whatever unmarshaller is registered for
    // the same type with TLcdOGCFilterCapabilities.class.
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(TLinOGCFilterConstants.OGC.Type._Filter_Capabilities.getIdentifier(), Object.class, filterCapabilitiesUnmarshaller(aDecoder));
    aDecoder.getTypeUnmarshallerProvider().registerTypeUnmarshaller(TLinWFS11Constants.WFS.Type.InsertElementType.getIdentifier(), ILcdDataObject.class, insertElementTypeUnmarshaller());
  }

  private static ILcdXMLTypeUnmarshaller<Object> filterCapabilitiesUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    // Looks up the delegate on each call and passes null instead of aObject, so the delegate never
    // receives the object handed in.
    return (aObject, aReader, aContext) -> (TLcdOGCFilterCapabilities) aDecoder.getTypeUnmarshallerProvider().getTypeUnmarshaller(TLinOGCFilterConstants.OGC.Type._Filter_Capabilities.getIdentifier(), TLcdOGCFilterCapabilities.class).unmarshalType(null, aReader, aContext);
  }

  private static ILcdXMLTypeUnmarshaller<ILcdDataObject> insertElementTypeUnmarshaller() {
    return (aObject, aReader, aContext) -> {
      TLcdDataType type = TLinWFS11DataTypes.InsertElementType;

      // Fills the given object when there is one; otherwise creates a new InsertElementType
      // instance.
      aObject = aObject != null ? aObject : type.newInstance();

      // read the handle attribute
      String handle = aReader.getAttributeValue("", "handle");
      // Stores the raw attribute value, which is null if the element does not have the attribute.
      aObject.setValue(type.getProperty("handle"), handle);

      // read the inputFormat attribute
      String inputFormat = aReader.getAttributeValue("", "inputFormat");
      aObject.setValue(type.getProperty("inputFormat"), inputFormat);

      // read the idgen attribute
      String idgen = aReader.getAttributeValue("", "idgen");
      aObject.setValue(type.getProperty("idgen"), idgen);

      // go down one level
      aReader.next();
      // skip the content up to the end of the element named "Insert"
      while (!aReader.isEndElement() || !aReader.getName().getLocalPart().equals("Insert")) {
        aReader.next();
      }
      return aObject;
    };
  }

}
