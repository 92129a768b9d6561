/*
 * Maps a CameraViewModelProperty to XML and back as an identifier element in the camera path
 * namespace followed by a waypoint list, which is handed to a second binding looked up through
 * CameraPathBindings.VIEW_MODEL_BINDING. The write and read hooks cast the generic object to
 * CameraViewModelProperty and delegate to writeCameraPath and readCameraPath. createInstance
 * supplies an empty property whose CameraPath wraps a new CameraPathModelFactory. readCameraPath
 * updates the CameraPath already held by the given property instead of replacing it.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.Marshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.SchemaNamespace;
import com.luciad.internal.format.xml.XmlReaderSupport;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModelProperty;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class (de)serializes a CameraViewModelProperty.
 */
class CameraPathBinding extends AbstractXmlBinding {
  /**
   * Both delegates start as null, are created by their getters on first use and are then reused
   * for every later call on this binding.
   */
  private Marshaller<CameraPathModelFactory> waypointListWriter;
  private ILcdXMLUnmarshaller<CameraPathModelFactory> waypointListReader;

  /**
   * Creates an instance of that binding.
   *
   * @param aNamespace the namespace in which the elements are defined.
   */
  public CameraPathBinding(SchemaNamespace aNamespace) {
    super(aNamespace);
  }

  /**
   * Creates an instance of that binding.
   *
   * @param aElement the element which will represent a camera path
   */
  public CameraPathBinding(TLcdXMLSchemaElement aElement) {
    super(aElement);
  }

  protected CameraViewModelProperty newCameraPath() {
    // The new path starts with an empty CameraPathModelFactory as its waypoint list, so an element
    // with no children yields a path without waypoints.
    return new CameraViewModelProperty(new CameraPath(new CameraPathModelFactory()));
  }

  protected void writeCameraPath(CameraViewModelProperty coll, XMLStreamWriter writer, BindingContext context) throws XMLStreamException {
    // The identifier is written first and the waypoint list second, and readCameraPath relies on
    // this order by treating the first child as the identifier.
    writer.writeStartElement("http://www.luciad.com/resources/camerapath/1.0", "identifier");
    writer.writeCharacters(coll.getCameraPath().getIdentifier());
    writer.writeEndElement();
    getWaypointListWriter().marshal(coll.getWaypointList(), writer, context);
  }

  /**
   * Children are optional from the end: an element with no children leaves the path untouched, and
   * one holding only the identifier sets just that.
   */
  protected void readCameraPath(CameraViewModelProperty coll, XMLStreamReader reader, BindingContext context) throws XMLStreamException {
    XmlReaderSupport.enterElement(reader);
    // The identifier is taken from the whole text content of its element, which may be empty.
    if (!reader.isEndElement()) {
      coll.getCameraPath().setIdentifier(reader.getElementText());
      // getElementText leaves the reader on the identifier's end tag, and nextTag then moves to
      // the waypoint list's start tag or to the parent's end tag.
      reader.nextTag();
    }

    if (!reader.isEndElement()) {
      CameraPath path = coll.getCameraPath();
      // The list is unmarshalled into a temporary CameraPath and copied onto the existing one, so
      // the path object referenced by coll stays the same instance.
      CameraPath temp = new CameraPath(getWaypointListReader().unmarshal(reader, context));
      CameraPath.copy(temp, path);
    }
  }

  private Marshaller<CameraPathModelFactory> getWaypointListWriter() {
    if (waypointListWriter == null) {
      // The marshaller is looked up with the view model type name, the view model binding and the
      // Java class it accepts.
      waypointListWriter = marshallerFor(CameraPathNames.VIEW_MODEL_TYPE, CameraPathBindings.VIEW_MODEL_BINDING, CameraPathModelFactory.class);
    }
    return waypointListWriter;
  }

  private ILcdXMLUnmarshaller<CameraPathModelFactory> getWaypointListReader() {
    if (waypointListReader == null) {
      waypointListReader = unmarshallerFor(CameraPathBindings.VIEW_MODEL_BINDING, CameraPathModelFactory.class);
    }
    return waypointListReader;
  }

  @Override
  protected void writeEnd(Object aObject, XMLStreamWriter writer, BindingContext context) throws XMLStreamException {
    writeCameraPath((CameraViewModelProperty)aObject, writer, context);
  }

  @Override
  protected void readEnd(Object aInstance, XMLStreamReader reader,
                         BindingContext context) throws XMLStreamException {
    readCameraPath((CameraViewModelProperty)aInstance, reader, context);
  }

  @Override
  protected Object createInstance() {
    return newCameraPath();
  }
}
