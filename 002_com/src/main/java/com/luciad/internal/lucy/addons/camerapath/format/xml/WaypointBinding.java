/*
 * Writes a CameraView as five child elements in a fixed order: startPoint and endPoint, each a GML
 * 3.2 Point holding an x y z pos, then roll, time and pauseDuration. readWaypoint reads them back
 * in that same order by counting StAX events rather than matching element names, so it depends on
 * the exact shape writeWaypoint produces. Each read block is skipped when the reader already sits
 * on an end tag. The pause duration is multiplied by 1000 into milliseconds on write and divided
 * by 1000.0 on read, so the CameraView value is treated as seconds.
 */
package com.luciad.internal.lucy.addons.camerapath.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;

import com.luciad.format.xml.bind.BindingContext;
import com.luciad.format.xml.bind.schema.SchemaNamespace;
import com.luciad.format.xml.bind.schema.XmlConversions;
import com.luciad.internal.format.xml.XmlReaderSupport;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.util.collections.ArrayDoubleList;
import com.luciad.util.collections.DoubleList;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * This class (de)serializes a CameraView.
 */
class WaypointBinding extends AbstractXmlBinding {

  public WaypointBinding(SchemaNamespace aNamespace) {
    super(aNamespace);
  }

  public WaypointBinding(TLcdXMLSchemaElement aElement) {
    super(aElement);
  }

  /**
   * Builds an XML duration from a millisecond count, so 2500 gives a duration of 2.5 seconds. A
   * new DatatypeFactory is obtained on each call, and a configuration failure is rethrown as an
   * unchecked RuntimeException.
   */
  private static Duration createDuration(long iMilliSeconds) {
    DatatypeFactory lDatatypeFactory;
    try {
      lDatatypeFactory = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException e) {
      throw new RuntimeException(e);
    }
    return lDatatypeFactory.newDuration(iMilliSeconds);
  }

  protected CameraView newWaypoint() {
    return new CameraView();
  }

  protected void writeWaypoint(CameraView aWaypoint, XMLStreamWriter iWriter, BindingContext aContext) throws XMLStreamException {
    // One list is used for both points and holds x, y, z in that order, which is the order
    // readWaypoint passes to move3DPoint.
    DoubleList lCoordinate = new ArrayDoubleList();
    lCoordinate.clear();
    lCoordinate.add(aWaypoint.getPoint(0).getX());
    lCoordinate.add(aWaypoint.getPoint(0).getY());
    lCoordinate.add(aWaypoint.getPoint(0).getZ());
    iWriter.writeStartElement("http://www.luciad.com/resources/camerapath/1.0", "startPoint");
    iWriter.writeStartElement("http://www.opengis.net/gml/3.2", "Point");
    iWriter.writeStartElement("http://www.opengis.net/gml/3.2", "pos");
    iWriter.writeCharacters(XmlConversions.formatDoubleList(lCoordinate));
    iWriter.writeEndElement();
    iWriter.writeEndElement();
    iWriter.writeEndElement();

    // Clearing before reuse keeps the end point at three values; without it, the end point's pos
    // would carry six numbers.
    lCoordinate.clear();
    lCoordinate.add(aWaypoint.getPoint(1).getX());
    lCoordinate.add(aWaypoint.getPoint(1).getY());
    lCoordinate.add(aWaypoint.getPoint(1).getZ());
    iWriter.writeStartElement("http://www.luciad.com/resources/camerapath/1.0", "endPoint");
    iWriter.writeStartElement("http://www.opengis.net/gml/3.2", "Point");
    iWriter.writeStartElement("http://www.opengis.net/gml/3.2", "pos");
    iWriter.writeCharacters(XmlConversions.formatDoubleList(lCoordinate));
    iWriter.writeEndElement();
    iWriter.writeEndElement();
    iWriter.writeEndElement();

    iWriter.writeStartElement("http://www.luciad.com/resources/camerapath/1.0", "roll");
    iWriter.writeCharacters(
        com.luciad.format.xml.bind.schema.XmlConversions.formatDouble(
        aWaypoint.getRoll()
        )
    );
    iWriter.writeEndElement();

    iWriter.writeStartElement("http://www.luciad.com/resources/camerapath/1.0", "time");
    iWriter.writeCharacters(
        com.luciad.format.xml.bind.schema.XmlConversions.formatDateTime(
            com.luciad.format.xml.bind.schema.XmlConversions.toCalendar(aWaypoint.getTime())));
    iWriter.writeEndElement();

    iWriter.writeStartElement("http://www.luciad.com/resources/camerapath/1.0", "pauseDuration");
    // The seconds are scaled to milliseconds and truncated by the long cast, so 2.0004 becomes
    // 2000.4 and then 2000, and any part below one millisecond is dropped on write.
    iWriter.writeCharacters(
        com.luciad.format.xml.bind.schema.XmlConversions.formatDuration(
            createDuration((long)(aWaypoint.getPauseDuration() * 1000)))
            );
    iWriter.writeEndElement();
  }

  protected void readWaypoint(CameraView aWaypoint, XMLStreamReader iReader, BindingContext aContext) throws XMLStreamException {
    // Each block below runs only while the reader is not on an end tag, so absent trailing
    // children leave the waypoint's current values unchanged.
    XmlReaderSupport.enterElement(iReader);
    if (!iReader.isEndElement()) {
      // Five raw next() calls step from the startPoint tag through the Point and pos start tags to
      // the coordinate text. This assumes exactly one intervening event, such as indentation
      // whitespace, before Point and before pos.
      iReader.next();
      iReader.next();
      iReader.next();
      iReader.next();
      iReader.next();
      // The values are parsed as x, y, z, and point index 0 of the waypoint is the start point.
      DoubleList lCoordinate = XmlConversions.parseDoubleList(iReader.getText());
      aWaypoint.move3DPoint(0, (Double)lCoordinate.get(0), (Double)lCoordinate.get(1), (Double)lCoordinate.get(2));
      // Four nextTag calls leave pos, Point and startPoint, and land on the next sibling's start
      // tag or on the parent's end tag.
      iReader.nextTag();
      iReader.nextTag();
      iReader.nextTag();
      iReader.nextTag();
    }

    // This is the same event walk as for the start point, but it fills point index 1, the end
    // point.
    if (!iReader.isEndElement()) {
      iReader.next();
      iReader.next();
      iReader.next();
      iReader.next();
      iReader.next();
      DoubleList lCoordinate = XmlConversions.parseDoubleList(iReader.getText());
      aWaypoint.move3DPoint(1, (Double)lCoordinate.get(0), (Double)lCoordinate.get(1), (Double)lCoordinate.get(2));
      iReader.nextTag();
      iReader.nextTag();
      iReader.nextTag();
      iReader.nextTag();
    }

    if (!iReader.isEndElement()) {
      // One next() reaches the roll text; the first nextTag moves to roll's end tag and the second
      // to the following sibling. The same two-step pattern is used for time and pauseDuration.
      iReader.next();
      aWaypoint.setRoll(XmlConversions.parseDouble(iReader.getText()));
      iReader.nextTag();
      iReader.nextTag();
    }

    if (!iReader.isEndElement()) {
      iReader.next();
      // The parsed value is turned into a Date through a GregorianCalendar, the reverse of the
      // toCalendar conversion used on write.
      aWaypoint.setTime(XmlConversions.parseDateTime(iReader.getText()).toGregorianCalendar().getTime());
      iReader.nextTag();
      iReader.nextTag();
    }

    if (!iReader.isEndElement()) {
      iReader.next();
      // The duration is converted to milliseconds relative to the current date and divided by
      // 1000.0 back to seconds, so 2000 ms gives 2.0. The reference date only matters for
      // durations with month or year fields.
      aWaypoint.setPauseDuration(
          XmlConversions.parseDuration(iReader.getText())
              .getTimeInMillis(
                  new Date())/1000.0);
      iReader.nextTag();
      iReader.nextTag();
    }
  }

  @Override
  protected void writeEnd(Object aObject, XMLStreamWriter iWriter, BindingContext aContext) throws XMLStreamException {
    writeWaypoint((CameraView)aObject, iWriter, aContext);
  }

  @Override
  protected void readEnd(Object aInstance, XMLStreamReader iReader, BindingContext aContext) throws XMLStreamException {
    readWaypoint((CameraView)aInstance, iReader, aContext);
  }

  @Override
  protected Object createInstance() {
    return newWaypoint();
  }
}
