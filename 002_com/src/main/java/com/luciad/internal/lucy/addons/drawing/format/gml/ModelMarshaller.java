/*
 * Writes a whole model: an id and a version attribute, then the model bounds, the feature
 * descriptor and the style container where each applies, and finally every model element through
 * one marshaller for the generic object type. marshalModel is the entry point. It first calls
 * initialize, which builds that element marshaller on first use and keeps it for later models.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.d;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLMarshallerAdapter;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.model.ILcdModel;

import java.util.Enumeration;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ModelMarshaller extends BaseMarshaller {

  /**
   * A single identifier for the schema type name, shared by all instances; the other two arguments
   * are null.
   */
  private static TLcdXMLSchemaTypeIdentifier objectType = TLcdXMLSchemaTypeIdentifier.newInstance(ElementNames.SCHEMA_TYPE_NAME, null, null);
  /**
   * Stays null until the first marshalModel call; from then on, every model element goes through
   * this one adapter.
   */
  private ILcdXMLMarshaller objectMarshaller;

  public ModelMarshaller(TLcdXMLSchemaBasedEncoder aSchema) {
    super(aSchema, ElementNames.MODEL_ELEMENT);
  }

  public void marshalModel(ILcdModel aModel, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    initialize();

    // Both attributes are written before any child element, because an XMLStreamWriter accepts
    // attributes only directly after the start tag.
    writeStringAttribute(aWriter, CoordinateNames.ID_ATTRIBUTE, ElementHelper.nextId(aContext));
    writeStringAttribute(aWriter, ElementNames.VERSION_ATTRIBUTE, "1.0.1");
    aContext.a("srsName", d.lsf, SrsNames.fromReference(aModel.getModelReference()));
    aContext.a("model", d.lsf, aModel);

    // Bounds are written only for models of type h. They are read under a read lock that
    // try-with-resources releases even if getBounds or marshalling throws, and null bounds write
    // nothing.
    if (aModel instanceof com.luciad.shape.h) {
      try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
        com.luciad.shape.ILcdBounds modelBounds = ((com.luciad.shape.h) aModel).getBounds();
        if (modelBounds != null) {
          marshalElement(modelBounds, CoordinateNames.BOUNDS, aWriter, aContext);
        }
      }
    }

    // The descriptor is written when it is a data model descriptor whose first data type is
    // non-null, or when it is any ILcdFeaturedDescriptor. A data model descriptor with no first
    // type writes nothing unless it is also featured.
    if ((aModel.getModelDescriptor() instanceof com.luciad.model.ILcdDataModelDescriptor
      && ElementHelper.firstDataType((com.luciad.model.ILcdDataModelDescriptor) aModel.getModelDescriptor()) != null)
      || aModel.getModelDescriptor() instanceof com.luciad.util.ILcdFeaturedDescriptor) {
      marshalElement(aModel.getModelDescriptor(), ElementNames.FEATURE_DESCRIPTOR_ELEMENT, aWriter, aContext);
    }

    if (aModel.getModelDescriptor() instanceof com.luciad.lucy.addons.drawing.a.d) {
      com.luciad.lucy.addons.drawing.a.e styleContainer = ((com.luciad.lucy.addons.drawing.a.d) aModel.getModelDescriptor()).fwC();
      if (styleContainer != null) {
        marshalElement(styleContainer, ElementTypes.STYLE_CONTAINER.bdO().bdE(), aWriter, aContext);
      }
    }

    // The read lock is held for the whole enumeration, and each element is passed to the adapter
    // built with the root element name.
    try (com.luciad.util.concurrent.TLcdLockUtil.Lock lock = com.luciad.util.concurrent.TLcdLockUtil.readLock(aModel)) {
      for (Enumeration modelElements = aModel.elements(); modelElements.hasMoreElements(); ) {
        objectMarshaller.a(modelElements.nextElement(), aWriter, aContext);
      }
    }
  }

  /**
   * Runs on every marshalModel call but builds the adapter only while objectMarshaller is null,
   * wrapping the type marshaller found for objectType and Object under the root element name.
   */
  private void initialize() {
    if (objectMarshaller == null) {
      objectMarshaller = (ILcdXMLMarshaller) new TLcdXMLMarshallerAdapter(ElementNames.ROOT_ELEMENT, lookupTypeMarshaller(objectType, Object.class));
    }
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    marshalModel((ILcdModel) aObject, aWriter, aContext);
  }
}
