/*
 * Writes a data model description as XML: a name attribute, then one property element per field,
 * each holding the field's name and the fully qualified name of its Java class. Input of either
 * kind of descriptor is accepted. For an ILcdDataModelDescriptor, only the first data type's
 * simple properties are written, chosen through ElementHelper. For an ILcdFeaturedDescriptor,
 * every feature is written.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class DataModelMarshaller extends BaseMarshaller {
  /**
   * Creates a new instance using the given schema type.
   *
   * @param inTSchemaType The designated schema type of this marshaller.
   */
  public DataModelMarshaller(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder inTSchemaType) {
    super(inTSchemaType, ElementNames.DATA_MODEL);
  }

  @Override
  public void marshalType(Object inObject, XMLStreamWriter inWriter, com.luciad.format.xml.bind.ILcdXMLDocumentContext inContext) throws XMLStreamException {
    // The name attribute is written first, because an XMLStreamWriter accepts attributes only
    // before any child content is started.
    if (inObject instanceof com.luciad.model.ILcdDataModelDescriptor) {
      com.luciad.model.ILcdDataModelDescriptor model = (com.luciad.model.ILcdDataModelDescriptor) inObject;
      inWriter.writeAttribute("name", model.getDataModel().getName());
    }

    // The else-if below runs only when the object is not an ILcdDataModelDescriptor. An object of
    // both kinds is therefore described by its data model alone.
    if (inObject instanceof com.luciad.model.ILcdDataModelDescriptor) {
      com.luciad.model.ILcdDataModelDescriptor model = (com.luciad.model.ILcdDataModelDescriptor) inObject;
      TLcdDataType type = ElementHelper.firstDataType(model);
      // A model with no element types gets the name attribute and no property elements.
      if (type != null) {
        List<TLcdDataProperty> properties = type.getProperties();
        for (TLcdDataProperty property : properties) {
          // Collection properties and properties whose class is not registered are left out. A
          // list-valued property, for example, produces no element.
          if (ElementHelper.isSimpleProperty(property)) {
            writeStartElement(ElementNames.PROPERTY, inWriter);
            writeStartElement(ElementNames.PROPERTY_NAME, inWriter);
            inWriter.writeCharacters(property.getName());
            inWriter.writeEndElement();
            writeStartElement(ElementNames.PROPERTY_TYPE, inWriter);
            // Class.getName gives the fully qualified name, for example java.lang.String rather
            // than String.
            inWriter.writeCharacters(property.getType().getInstanceClass().getName());
            inWriter.writeEndElement();
            // The three end calls close the type element, the name element and then the property
            // element, one for each start call in this block.
            inWriter.writeEndElement();
          }
        }
      }
    } else if (inObject instanceof com.luciad.util.ILcdFeaturedDescriptor) {
      com.luciad.util.ILcdFeaturedDescriptor descriptor = (com.luciad.util.ILcdFeaturedDescriptor) inObject;
      // Features are written in index order, 0 to getFeatureCount() - 1, with no filtering. A
      // count of zero writes no property elements.
      for (int i = 0; i < descriptor.getFeatureCount(); i++) {
        writeStartElement(ElementNames.PROPERTY, inWriter);
        writeStartElement(ElementNames.PROPERTY_NAME, inWriter);
        inWriter.writeCharacters(descriptor.getFeatureName(i));
        inWriter.writeEndElement();
        writeStartElement(ElementNames.PROPERTY_TYPE, inWriter);
        inWriter.writeCharacters(descriptor.getFeatureClass(i).getName());
        inWriter.writeEndElement();
        inWriter.writeEndElement();
      }
    }
  }
}
