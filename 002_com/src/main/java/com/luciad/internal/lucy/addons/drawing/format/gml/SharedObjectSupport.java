package com.luciad.internal.lucy.addons.drawing.format.gml;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.d;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.o;
import com.luciad.format.xml.bind.schema.aM;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

/**
 * Support class for marshalling of shared/duplicated model objects.
 * These are resolved using XML references.
 */
public class SharedObjectSupport {
  static com.luciad.util.logging.ILcdLogger sLogger =
    com.luciad.util.logging.TLcdLoggerFactory.getLogger(SharedObjectSupport.class.getName());
  /**
   * Context key under which the map of per-key reference maps is stored.
   */
  private static final String SHARED_MAP_KEY = "sharedObject.map";

   static final QName ID_ATTRIBUTE = new QName(null, "id");
   static final QName HREF_ATTRIBUTE = new QName(null, "href");

  /**
   * Both map levels are created on first use, so the result is never null. Ids are scoped to one
   * context and one key. Because these are HashMaps, objects that are equal by equals share one
   * id.
   */
  static Map getReferenceMap(ILcdXMLDocumentContext aContext, Object aKey) {
    Map aMap = (Map) aContext.a(SHARED_MAP_KEY, d.lsf);
    if (aMap == null) {
      aMap = new HashMap();
      aContext.a(SHARED_MAP_KEY, d.lsf, aMap);
    }
    Map refMap = (Map) aMap.get(aKey);
    if (refMap == null) {
      refMap = new HashMap();
      aMap.put(aKey, refMap);
    }
    return refMap;
  }

  /**
   * Constructs a marshaler to marshal a duplicate instance of the bound Java class.
   * @param aSharedObjectMarshaller The composing marshaller.
   * @param aType element type of the type to marshal.
   * @param aElement element of the element to marshal.
   * @param aBoundClass Java bound class.
   */
  @SuppressWarnings("unchecked")
  public static void registerSharedMarshaller(o aSharedObjectMarshaller, QName aType, QName aElement,
                                                Class aBoundClass) {
    SharedObjectMarshaller referencedObjectMarshaller =
      new SharedObjectMarshaller(aSharedObjectMarshaller, aElement);
    // Wraps the shared marshaller so that the type writes either full content with an id, or only
    // an href to an earlier id.
    aSharedObjectMarshaller.a(aType, aBoundClass,
                                     (ILcdXMLMarshaller) new TLcdXMLMarshallerAdapter(aType,
                                                                       referencedObjectMarshaller));
  }

  /**
   * Constructs a unmarshaler for a list of shared model objects.
   * @param aSchema schema to register the unmarshaller on.
   * @param aMapEntryElement list entry element.
   * @param aBoundClass class bound to unmarshaller creator.
   */
  public static void registerSharedUnmarshaller(TLcdXMLSchemaBasedDecoder aSchema, TLcdXMLSchemaElement aMapEntryElement,
                                                  Class aBoundClass) {
    // List entries are read through MapEntryUnmarshaller, registered under the entry element's
    // name and the bound class.
    MapEntryUnmarshaller aUnmarshaller = new MapEntryUnmarshaller(aSchema, aBoundClass);
    aM unmarshaller =
      new aM(aUnmarshaller, aMapEntryElement, aBoundClass, aSchema);
    aSchema.bdF().a(aMapEntryElement.bdO().bdE(),
                    aBoundClass, (ILcdXMLUnmarshaller) unmarshaller);
  }
}
