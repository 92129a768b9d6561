/*
 * Serializes a CameraPathModelFactory as a sequence of waypoint elements, delegating each
 * CameraView to the binding registered as CameraPathBindings.VIEW_BINDING. writeWaypointList
 * marshals elements by index from 0 to size()-1. readWaypointList unmarshals children until it
 * meets an end tag, appending each one in document order. The per-waypoint marshaller and
 * unmarshaller are looked up once and cached in fields.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.Marshaller;
import com.luciad.format.xml.bind.ILcdXMLUnmarshaller;
import com.luciad.format.xml.bind.schema.SchemaNamespace;
import com.luciad.internal.format.xml.XmlReaderSupport;
import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class (de)serializes a list of CameraView instances.
 */
class WaypointListBinding extends AbstractXmlBinding {
  /**
   * Both fields stay null until their getters first need them, and are then reused for all later
   * waypoints.
   */
  private Marshaller<CameraView> waypointWriter;
  private ILcdXMLUnmarshaller<CameraView> waypointReader;

  /**
   * Creates an instance of that binding.
   *
   * @param aNamespace the namespace in which the elements are defined.
   */
  public WaypointListBinding(SchemaNamespace aNamespace) {
    super(aNamespace);
  }

  /**
   * Creates an instance of that binding.
   *
   * @param aElement the element which will represent a waypoint list
   */
  public WaypointListBinding(TLcdXMLSchemaElement aElement) {
    super(aElement);
  }

  protected CameraPathModelFactory newWaypointList() {
    return new CameraPathModelFactory();
  }

  /**
   * An empty collection writes no child elements. Every element is cast to CameraView, so an
   * element of any other type fails with a ClassCastException.
   */
  protected void writeWaypointList(CameraPathModelFactory coll, XMLStreamWriter writer, BindingContext context) throws XMLStreamException {
    for (int i = 0; i < coll.size(); i++) {
      CameraView lWaypoint = (CameraView)coll.elementAt(i);
      getWaypointWriter().marshal(lWaypoint, writer, context);
    }
  }

  protected void readWaypointList(CameraPathModelFactory coll, XMLStreamReader reader, BindingContext context) throws XMLStreamException {
    XmlReaderSupport.enterElement(reader);
    // The loop stops only on an end tag, so each unmarshal call must consume its whole waypoint
    // element and leave the reader on the next start tag or on the list's end tag.
    while (!reader.isEndElement()) {
      // Waypoints are appended in document order, which matches the index order writeWaypointList
      // uses.
      coll.addElement(getWaypointReader().unmarshal(reader, context), 2);
    }
  }

  private Marshaller<CameraView> getWaypointWriter() {
    if (waypointWriter == null) {
      // The marshaller is created on the first write with the view type name, the view binding and
      // the CameraView class.
      waypointWriter = marshallerFor(CameraPathNames.VIEW_TYPE,
                                                              CameraPathBindings.VIEW_BINDING,
                                                              CameraView.class);
    }
    return waypointWriter;
  }

  private ILcdXMLUnmarshaller<CameraView> getWaypointReader() {
    if (waypointReader == null) {
      waypointReader = unmarshallerFor(CameraPathBindings.VIEW_BINDING, CameraView.class);
    }
    return waypointReader;
  }

  @Override
  protected void writeEnd(Object aObject, XMLStreamWriter writer, BindingContext context) throws XMLStreamException {
    writeWaypointList((CameraPathModelFactory)aObject, writer, context);
  }

  @Override
  protected void readEnd(Object aInstance, XMLStreamReader reader, BindingContext context) throws XMLStreamException {
    readWaypointList((CameraPathModelFactory)aInstance, reader, context);
  }

  @Override
  protected Object createInstance() {
    return newWaypointList();
  }
}
