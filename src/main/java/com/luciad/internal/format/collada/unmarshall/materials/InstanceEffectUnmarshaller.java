/*
 * Decodes an instance_effect element into an InstanceEffect. Its sid, url and name attributes are
 * copied onto the result. Each child whose QName matches the setparam type name is decoded by a
 * cached type unmarshaller into an InstanceEffectSetparam and added through addNewParam. Other
 * children are skipped, and the overrides forward the generic hooks to the typed methods with a
 * cast.
 */
package com.luciad.internal.format.collada.unmarshall.materials;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.ILcdXMLTypeUnmarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.internal.format.collada.ColladaConstants;
import com.luciad.internal.format.collada.elements.materials.InstanceEffect;
import com.luciad.internal.format.collada.elements.materials.InstanceEffectSetparam;
import com.luciad.internal.format.collada.unmarshall.AbstractTypeUnmarshaller;
import com.luciad.internal.format.xml.TLinXMLStreamUtil;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for elements of type <code>instance_effect</code>.
 */
public class InstanceEffectUnmarshaller extends AbstractTypeUnmarshaller {

  /**
   * Null until the first setparam child is met; getParamUnmarshaller then fetches the unmarshaller
   * and keeps it.
   */
  private ILcdXMLTypeUnmarshaller paramUnmarshaller;

  public InstanceEffectUnmarshaller(TLcdXMLSchemaBasedDecoder aDecoder) {
    super(aDecoder);
  }

  protected void parseChildren(InstanceEffect aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    TLinXMLStreamUtil.skipSpacesAndComments(aReader);
    while (aReader.isStartElement()) {

      // The element QName is compared with SETPARAM_TYPE.getTypeName(), so a child counts as a
      // setparam only when its element name equals that type name.
      if (aReader.getName().equals(ColladaConstants.SETPARAM_TYPE.getTypeName())) {
        // The decoded value is cast to InstanceEffectSetparam, the class given when the
        // unmarshaller was fetched, and parameters are added in document order.
        InstanceEffectSetparam param = (InstanceEffectSetparam) getParamUnmarshaller().unmarshalType(null, aReader, aContext);
        aResult.addNewParam(param);
      } else {
        skipElement(aReader);
      }
      aReader.nextTag();
    }
  }

  protected void parseAttributes(InstanceEffect aResult, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // A missing sid, url or name comes back from getAttributeValue as null and is stored
    // unchanged. The url is kept as text.
    aResult.setSid(aReader.getAttributeValue("", "sid"));
    aResult.setURL(aReader.getAttributeValue("", "url"));
    aResult.setName(aReader.getAttributeValue("", "name"));
  }

  protected InstanceEffect newInstanceEffect() {
    return new InstanceEffect();
  }

  private ILcdXMLTypeUnmarshaller getParamUnmarshaller() {
    // The lookup runs once per unmarshaller instance, and every later setparam reuses its result.
    if (paramUnmarshaller == null) {
      paramUnmarshaller = getTypeUnmarshaller2(ColladaConstants.SETPARAM_TYPE, InstanceEffectSetparam.class);
    }

    return paramUnmarshaller;
  }

  @Override
  protected Object createObject() {
    return newInstanceEffect();
  }

  @Override
  protected void readAttributes(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseAttributes((InstanceEffect) aObject, aReader, aContext);
  }

  @Override
  protected void readContent(Object aObject, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    parseChildren((InstanceEffect) aObject, aReader, aContext);
  }
}
