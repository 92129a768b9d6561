/*
 * Serializes an AIXM 5.1 message model to an XML document through a StAX writer. save and export
 * check the model, open a stream from the output stream factory, and pass the message to a
 * MessageWriter. The MessageWriter walks the message from the top: the root message element, then
 * a hasMember for each feature, then the feature's identifier and its time slices. Each time slice
 * writes its header first, then its remaining data-type properties, which recurse into contained
 * objects, values with units and GML geometries. The per-document state lives only in
 * MessageWriter: the srsName and axis order chosen from the model reference, and a counter that
 * keeps every generated gml:id distinct.
 */
package com.luciad.format.aixm51.xml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixm51.model.TLcdAIXM51Val;
import com.luciad.format.aixm51.model.abstractfeature.ELcdAIXM51Interpretation;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMFeature;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMTimeSlice;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedCurve;
import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedSurface;
import com.luciad.format.xml.bind.schema.ALcdXMLModelEncoder;
import com.luciad.internal.format.gmlcommon.GMLGeometryReader;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.ext.EntityResolver2;

/**
 * Writes AIXM 5.1 messages ({@link TLcdAIXM51AbstractAIXMMessage}) as AIXM basic message
 * documents, in the form {@link TLcdAIXM51ModelDecoder} reads: each feature a hasMember with its
 * identifier and its time slices, the properties in the order of their data types, geometries as
 * AIXM geometries in GML 3.2 (latitude, longitude order for geodetic references, named
 * urn:ogc:def:crs:EPSG::4326), references as xlink:href "urn:uuid:" links to the identifier.
 */
public class TLcdAIXM51ModelEncoder extends ALcdXMLModelEncoder {

  /**
   * The root element binds these namespaces to the prefixes message, aixm, gml and xlink, so every
   * later element written with the same prefix and namespace relies on those declarations.
   */
  private static final String MESSAGE = TLcdAIXM51DataTypes.NAMESPACE_URI + "/message";
  private static final String AIXM = TLcdAIXM51DataTypes.NAMESPACE_URI;
  private static final String GML = GMLGeometryReader.GML32_NAMESPACE;
  private static final String XLINK = "http://www.w3.org/1999/xlink";
  /**
   * Property names a time slice writes explicitly before its other properties; writeProperties
   * skips them so they do not appear twice.
   */
  private static final Set<String> TIME_SLICE_HEADER = Set.of("validTimeBegin", "validTimeEnd", "interpretation", "sequenceNumber", "correctionNumber");

  /**
   * The destination string of export is passed unchanged to this factory's createOutputStream.
   */
  private ILcdOutputStreamFactory fOutputStreamFactory = new TLcdFileOutputStreamFactory();
  /**
   * Each export creates exactly one XMLStreamWriter from this factory.
   */
  private XMLOutputFactory fXMLOutputFactory = XMLOutputFactory.newInstance();
  private EntityResolver2 fEntityResolver;

  @Override
  public String getDisplayName() {
    return "AIXM 5.1";
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return fOutputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    fOutputStreamFactory = aOutputStreamFactory;
  }

  /**
   * The factory of the writers of the documents.
   */
  @Override
  public XMLOutputFactory getXMLOutputFactory() {
    return fXMLOutputFactory;
  }

  @Override
  public void setXMLOutputFactory(XMLOutputFactory aXMLOutputFactory) {
    fXMLOutputFactory = aXMLOutputFactory;
  }

  /**
   * The documents refer to no external entities; the resolver is only kept.
   */
  @Override
  public EntityResolver2 getEntityResolver() {
    return fEntityResolver;
  }

  @Override
  public void setEntityResolver(EntityResolver2 aEntityResolver) {
    fEntityResolver = aEntityResolver;
  }

  @Override
  public boolean canSave(ILcdModel aModel) {
    return aModel instanceof TLcdAIXM51AbstractAIXMMessage && aModel.getModelDescriptor() != null &&
           aModel.getModelDescriptor().getSourceName() != null;
  }

  @Override
  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    if (!canSave(aModel)) {
      throw new IllegalArgumentException("Cannot save the model " + aModel);
    }
    export(aModel, aModel.getModelDescriptor().getSourceName());
  }

  @Override
  public boolean canExport(ILcdModel aModel, String aDestination) {
    return aModel instanceof TLcdAIXM51AbstractAIXMMessage;
  }

  @Override
  public void export(ILcdModel aModel, String aDestination) throws IllegalArgumentException, IOException {
    if (!canExport(aModel, aDestination)) {
      throw new IllegalArgumentException("Cannot export the model " + aModel);
    }
    // The try block closes the stream even when writing fails; the XMLStreamWriter is closed
    // separately because closing a StAX writer does not close its underlying stream.
    try (OutputStream outputStream = fOutputStreamFactory.createOutputStream(aDestination)) {
      XMLStreamWriter writer = fXMLOutputFactory.createXMLStreamWriter(outputStream, "UTF-8");
      // The model reference fixes the srsName and axis order of every geometry in the document.
      new MessageWriter(writer, aModel.getModelReference()).write((TLcdAIXM51AbstractAIXMMessage) aModel);
      // Flushing before close makes sure buffered output reaches the stream before the try block
      // closes it.
      writer.flush();
      writer.close();
    } catch (XMLStreamException e) {
      throw new IOException("Could not write AIXM 5.1 to " + aDestination + ": " + e.getMessage(), e);
    }
  }

  /**
   * Holds a growing id counter, so one instance serves exactly one document; export creates a new
   * one each time.
   */
  private static final class MessageWriter {

    private final XMLStreamWriter fWriter;
    private final String fSrsName;
    private final boolean fLatitudeFirst;
    /**
     * Last number handed out by nextId; ids run ID1, ID2 and so on in document order.
     */
    private int fIdCount;

    MessageWriter(XMLStreamWriter aWriter, ILcdModelReference aModelReference) {
      fWriter = aWriter;
      // A null reference is treated like a geodetic one, written latitude first under the fixed
      // name; any other reference is named by the EPSG formatter and written x before y.
      if (aModelReference == null || aModelReference instanceof ILcdGeodeticReference) {
        fSrsName = "urn:ogc:def:crs:EPSG::4326";
        fLatitudeFirst = true;
      } else {
        fSrsName = new TLcdEPSGReferenceFormatter().formatModelReference(aModelReference);
        fLatitudeFirst = false;
      }
    }

    void write(TLcdAIXM51AbstractAIXMMessage aMessage) throws XMLStreamException {
      // Namespace declarations and the gml:id must be written right after the start element and
      // before any child content, which is why they come before the member loop.
      fWriter.writeStartDocument("UTF-8", "1.0");
      fWriter.writeStartElement("message", "AIXMBasicMessage", MESSAGE);
      fWriter.writeNamespace("message", MESSAGE);
      fWriter.writeNamespace("aixm", AIXM);
      fWriter.writeNamespace("gml", GML);
      fWriter.writeNamespace("xlink", XLINK);
      Object identifier = aMessage.getValue("identifier");
      // The message's own identifier value becomes its gml:id when present; otherwise a generated
      // one, such as ID1 when nothing was generated before.
      fWriter.writeAttribute("gml", GML, "id", identifier != null ? identifier.toString() : nextId());
      Enumeration<?> elements = aMessage.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        // Message elements that are not features are skipped, so they produce no hasMember.
        if (element instanceof TLcdAIXM51AbstractAIXMFeature) {
          fWriter.writeStartElement("message", "hasMember", MESSAGE);
          writeFeature((TLcdAIXM51AbstractAIXMFeature) element);
          fWriter.writeEndElement();
        }
      }
      fWriter.writeEndElement();
      fWriter.writeEndDocument();
    }

    private String nextId() {
      // Pre-increment, so the first call returns "ID1".
      return "ID" + (++fIdCount);
    }

    /**
     * Strips a trailing "Type" from the data type name, for example "AirportHeliportType" becomes
     * "AirportHeliport"; names without that suffix stay unchanged.
     */
    private static String elementName(ILcdDataObject aObject) {
      String typeName = aObject.getDataType().getName();
      return typeName.endsWith("Type") ? typeName.substring(0, typeName.length() - 4) : typeName;
    }

    /**
     * Opens the element and gives it a fresh gml:id; the caller must write the matching end
     * element.
     */
    private void startObject(ILcdDataObject aObject) throws XMLStreamException {
      fWriter.writeStartElement("aixm", elementName(aObject), AIXM);
      fWriter.writeAttribute("gml", GML, "id", nextId());
    }

    private void writeFeature(TLcdAIXM51AbstractAIXMFeature aFeature) throws XMLStreamException {
      startObject(aFeature);
      // A feature without an identifier gets no gml:identifier element, and references to it get
      // no xlink:href.
      if (aFeature.getIdentifier() != null) {
        fWriter.writeStartElement("gml", "identifier", GML);
        fWriter.writeAttribute("codeSpace", "urn:uuid:");
        fWriter.writeCharacters(aFeature.getIdentifier());
        fWriter.writeEndElement();
      }
      for (TLcdAIXM51AbstractAIXMTimeSlice timeSlice : aFeature.getTimeSlices()) {
        // The two end elements at the bottom of the loop close the time slice object first, then
        // this wrapper.
        fWriter.writeStartElement("aixm", "timeSlice", AIXM);
        startObject(timeSlice);
        // The header order is validTime, interpretation, sequenceNumber and correctionNumber, each
        // omitted when its value is null, followed by the other properties in data-type order.
        writeValidTime(timeSlice);
        writeSimple("interpretation", timeSlice.getInterpretation());
        writeSimple("sequenceNumber", timeSlice.getSequenceNumber());
        writeSimple("correctionNumber", timeSlice.getValue("correctionNumber"));
        writeProperties(timeSlice, TIME_SLICE_HEADER);
        fWriter.writeEndElement();
        fWriter.writeEndElement();
      }
      fWriter.writeEndElement();
    }

    private void writeValidTime(TLcdAIXM51AbstractAIXMTimeSlice aTimeSlice) throws XMLStreamException {
      XMLGregorianCalendar begin = aTimeSlice.getValidTimeBegin();
      XMLGregorianCalendar end = aTimeSlice.getValidTimeEnd();
      // Without either bound no validTime element is written at all.
      if (begin == null && end == null) {
        return;
      }
      fWriter.writeStartElement("gml", "validTime", GML);
      // Only a SNAPSHOT whose begin equals its end becomes a TimeInstant; every other case is a
      // TimePeriod, even a period with just one known bound.
      if (aTimeSlice.getInterpretation() == ELcdAIXM51Interpretation.SNAPSHOT && begin != null && begin.equals(end)) {
        fWriter.writeStartElement("gml", "TimeInstant", GML);
        fWriter.writeAttribute("gml", GML, "id", nextId());
        writeTimePosition("timePosition", begin);
      } else {
        fWriter.writeStartElement("gml", "TimePeriod", GML);
        fWriter.writeAttribute("gml", GML, "id", nextId());
        writeTimePosition("beginPosition", begin);
        writeTimePosition("endPosition", end);
      }
      fWriter.writeEndElement();
      fWriter.writeEndElement();
    }

    private void writeTimePosition(String aName, XMLGregorianCalendar aTime) throws XMLStreamException {
      fWriter.writeStartElement("gml", aName, GML);
      if (aTime == null) {
        // A missing bound is written as indeterminate, so a slice with a begin and no end gets an
        // endPosition with indeterminatePosition "unknown" and no text.
        fWriter.writeAttribute("indeterminatePosition", "unknown");
      } else {
        fWriter.writeCharacters(aTime.toXMLFormat());
      }
      fWriter.writeEndElement();
    }

    private void writeSimple(String aName, Object aValue) throws XMLStreamException {
      // Null values write nothing; other values are written through toString.
      if (aValue != null) {
        fWriter.writeStartElement("aixm", aName, AIXM);
        fWriter.writeCharacters(aValue.toString());
        fWriter.writeEndElement();
      }
    }

    private void writeProperties(ILcdDataObject aObject, Set<String> aSkipped) throws XMLStreamException {
      // Properties are visited in the order the data type lists them, so the output follows that
      // order. A Collection value writes one element per entry, null writes none, and any other
      // value writes one; for example, a list of three values repeats the property element three
      // times.
      for (TLcdDataProperty property : aObject.getDataType().getProperties()) {
        if (aSkipped.contains(property.getName())) {
          continue;
        }
        Object value = aObject.getValue(property);
        Collection<?> values = value instanceof Collection ? (Collection<?>) value :
                               value == null ? Collections.emptyList() : Collections.singletonList(value);
        for (Object element : values) {
          writeProperty(property, element);
        }
      }
    }

    /**
     * A non-contained property is a reference: it becomes an empty element whose xlink:href is
     * written only when the target is a feature with an identifier. A contained value takes the
     * first matching branch, so a data object is always written as a nested object even if it is
     * also a shape or a Val.
     */
    private void writeProperty(TLcdDataProperty aProperty, Object aValue) throws XMLStreamException {
      fWriter.writeStartElement("aixm", aProperty.getName(), AIXM);
      if (!aProperty.isContained()) {
        if (aValue instanceof TLcdAIXM51AbstractAIXMFeature && ((TLcdAIXM51AbstractAIXMFeature) aValue).getIdentifier() != null) {
          fWriter.writeAttribute("xlink", XLINK, "href", "urn:uuid:" + ((TLcdAIXM51AbstractAIXMFeature) aValue).getIdentifier());
        }
      } else if (aValue instanceof ILcdDataObject) {
        startObject((ILcdDataObject) aValue);
        writeProperties((ILcdDataObject) aValue, Collections.<String>emptySet());
        fWriter.writeEndElement();
      } else if (aValue instanceof TLcdAIXM51Val) {
        writeValContent((TLcdAIXM51Val) aValue);
      } else if (aValue instanceof ILcdShape) {
        // The geometry form comes from the property's declared type name, not from the class of
        // the shape.
        writeGeometry(aProperty.getType().getName(), (ILcdShape) aValue);
      } else {
        // Any other contained value, such as a string, number or enumeration constant, is written
        // through toString.
        fWriter.writeCharacters(aValue.toString());
      }
      fWriter.writeEndElement();
    }

    private static String format(double aValue) {
      // Math.rint equals the value only for whole numbers, so 120.0 gives "120" while 12.5 gives
      // "12.5"; NaN fails the equality, and infinities and magnitudes of 1e15 or more fail the
      // bound and keep Double.toString.
      return aValue == Math.rint(aValue) && Math.abs(aValue) < 1e15 ? Long.toString((long) aValue) : Double.toString(aValue);
    }

    private void writeGeometry(String aTypeName, ILcdShape aShape) throws XMLStreamException {
      switch (aTypeName) {
      case "ElevatedPointType":
        ILcdPoint point = (ILcdPoint) aShape;
        // A z of exactly 0 yields a plain aixm:Point with no elevation. Any other z yields an
        // ElevatedPoint whose elevation has uom "M"; for example, z 35.0 is written as "35".
        startGeometry("aixm", point.getZ() != 0 ? "ElevatedPoint" : "Point", AIXM);
        writePositions("pos", Collections.singletonList(point));
        if (point.getZ() != 0) {
          writeVal("elevation", new TLcdAIXM51Val(format(point.getZ()), "M"));
        }
        fWriter.writeEndElement();
        break;
      case "ElevatedSurfaceType":
        TLcdAIXM51ElevatedSurface surface = (TLcdAIXM51ElevatedSurface) aShape;
        startGeometry("aixm", "ElevatedSurface", AIXM);
        writeSurfacePatches(surface);
        writeVal("elevation", surface.getElevation());
        writeVal("geoidUndulation", surface.getGeoidUndulation());
        fWriter.writeEndElement();
        break;
      case "ElevatedCurveType":
        TLcdAIXM51ElevatedCurve curve = (TLcdAIXM51ElevatedCurve) aShape;
        startGeometry("aixm", "ElevatedCurve", AIXM);
        writeCurveSegments(curve);
        writeVal("elevation", curve.getElevation());
        writeVal("geoidUndulation", curve.getGeoidUndulation());
        fWriter.writeEndElement();
        break;
      case "CurveType":
        startGeometry("aixm", "Curve", AIXM);
        writeCurveSegments(aShape);
        fWriter.writeEndElement();
        break;
      // Any other declared type is written as an aixm:Surface; a shape that is neither a polygon
      // nor a list of them leaves its patches element empty.
      default:
        startGeometry("aixm", "Surface", AIXM);
        writeSurfacePatches(aShape);
        fWriter.writeEndElement();
        break;
      }
    }

    private void writeVal(String aName, TLcdAIXM51Val aVal) throws XMLStreamException {
      // A null Val omits the whole element.
      if (aVal == null) {
        return;
      }
      fWriter.writeStartElement("aixm", aName, AIXM);
      writeValContent(aVal);
      fWriter.writeEndElement();
    }

    private void writeValContent(TLcdAIXM51Val aVal) throws XMLStreamException {
      // The uom attribute must come before the text content; Double values go through format and
      // all others through toString.
      if (aVal.getUom() != null) {
        fWriter.writeAttribute("uom", aVal.getUom());
      }
      fWriter.writeCharacters(aVal.getValueObject() instanceof Double ? format((Double) aVal.getValueObject()) : aVal.getValueObject().toString());
    }

    private void startGeometry(String aPrefix, String aName, String aNamespace) throws XMLStreamException {
      // Every geometry element carries its own gml:id and the srsName chosen in the constructor.
      fWriter.writeStartElement(aPrefix, aName, aNamespace);
      fWriter.writeAttribute("gml", GML, "id", nextId());
      fWriter.writeAttribute("srsName", fSrsName);
    }

    /**
     * Each polygon of the shape (a polygon, complex polygon or list of them) as a polygon patch.
     */
    private void writeSurfacePatches(ILcdShape aShape) throws XMLStreamException {
      fWriter.writeStartElement("gml", "patches", GML);
      writePolygonPatches(aShape);
      fWriter.writeEndElement();
    }

    private void writePolygonPatches(ILcdShape aShape) throws XMLStreamException {
      // In a complex polygon, the first polygon becomes the exterior ring and the rest become
      // interior rings of one patch. A shape list recurses, so nested lists flatten into
      // consecutive patches, and any other shape writes nothing.
      if (aShape instanceof ILcdComplexPolygon) {
        ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
        fWriter.writeStartElement("gml", "PolygonPatch", GML);
        for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
          writeRing(i == 0 ? "exterior" : "interior", complexPolygon.getPolygon(i));
        }
        fWriter.writeEndElement();
      } else if (aShape instanceof ILcdPolygon) {
        fWriter.writeStartElement("gml", "PolygonPatch", GML);
        writeRing("exterior", (ILcdPolygon) aShape);
        fWriter.writeEndElement();
      } else if (aShape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aShape;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          writePolygonPatches(shapeList.getShape(i));
        }
      }
    }

    private void writeRing(String aBoundary, ILcdPointList aRing) throws XMLStreamException {
      fWriter.writeStartElement("gml", aBoundary, GML);
      fWriter.writeStartElement("gml", "LinearRing", GML);
      List<ILcdPoint> points = new java.util.ArrayList<>();
      for (int i = 0; i < aRing.getPointCount(); i++) {
        points.add(aRing.getPoint(i));
      }
      // The ring is closed by repeating its first point, so a four-point polygon gives a posList
      // of five positions; an empty ring gives an empty posList.
      if (!points.isEmpty()) {
        points.add(points.get(0));
      }
      writePositions("posList", points);
      fWriter.writeEndElement();
      fWriter.writeEndElement();
    }

    /**
     * Each polyline of the shape (a polyline or list of them) as a line string segment.
     */
    private void writeCurveSegments(ILcdShape aShape) throws XMLStreamException {
      fWriter.writeStartElement("gml", "segments", GML);
      writeLineStringSegments(aShape);
      fWriter.writeEndElement();
    }

    private void writeLineStringSegments(ILcdShape aShape) throws XMLStreamException {
      // Lists recurse into their shapes, and every other point list becomes one line string
      // segment whose points are written as given, without closing.
      if (aShape instanceof ILcdShapeList) {
        ILcdShapeList shapeList = (ILcdShapeList) aShape;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          writeLineStringSegments(shapeList.getShape(i));
        }
      } else if (aShape instanceof ILcdPointList) {
        ILcdPointList pointList = (ILcdPointList) aShape;
        List<ILcdPoint> points = new java.util.ArrayList<>();
        for (int i = 0; i < pointList.getPointCount(); i++) {
          points.add(pointList.getPoint(i));
        }
        fWriter.writeStartElement("gml", "LineStringSegment", GML);
        writePositions("posList", points);
        fWriter.writeEndElement();
      }
    }

    private void writePositions(String aName, List<ILcdPoint> aPoints) throws XMLStreamException {
      fWriter.writeStartElement("gml", aName, GML);
      StringBuilder text = new StringBuilder();
      for (ILcdPoint point : aPoints) {
        if (text.length() > 0) {
          text.append(' ');
        }
        // Only x and y are written, with a space between each coordinate and between positions.
        // With latitude first, a point at x 4.5 and y 50.8 gives "50.8 4.5". Doubles are appended
        // in their default form, so 4.0 stays "4.0" here, unlike the output of format.
        text.append(fLatitudeFirst ? point.getY() : point.getX()).append(' ').append(fLatitudeFirst ? point.getX() : point.getY());
      }
      fWriter.writeCharacters(text.toString());
      fWriter.writeEndElement();
    }
  }
}
