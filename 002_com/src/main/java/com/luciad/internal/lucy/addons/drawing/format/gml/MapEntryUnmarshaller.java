package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Unmarshaller for shared values: a value is decoded once under its id,
 * later elements refer to it by href.
 */
public class MapEntryUnmarshaller extends AbstractXmlBinder {
  /**
   * Class passed to unmarshalElement when an element defines a new shared value.
   */
  private Class valueClass;

  public MapEntryUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, Class aValueClass) {
    super(aSchema);
    valueClass = aValueClass;
  }

  /**
   * An element carries either an href to an earlier value or an id plus a child element holding
   * the value itself.
   */
  @Override
  public Object unmarshalType(Object aJavaClass, XMLStreamReader aReader, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    String hrefId = getAttribute(aReader, SharedObjectSupport.HREF_ATTRIBUTE);
    if (hrefId == null) {
      String id = getAttribute(aReader, SharedObjectSupport.ID_ATTRIBUTE);
      // Moves to the child value element, so the decode below reads the value and not its holder.
      aReader.nextTag();

      // Decode the value.
      Object val = unmarshalElement(aReader.getName(), valueClass, aReader, aContext);
      // Stored under the element's id so that later href elements can resolve to this same object.
      SharedObjectSupport.getReferenceMap(aContext, this).put(id, val);
      return val;
    } else {
      // already decoded
      aReader.next();
      // Only values decoded earlier in the same context can be found, so a defining element must
      // come before any element referring to it.
      return SharedObjectSupport.getReferenceMap(aContext, this).get(hrefId);
    }
  }
}
