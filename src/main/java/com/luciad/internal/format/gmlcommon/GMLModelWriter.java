/*
 * Turns a model into one XML feature collection streamed to an output stream, with one feature
 * member per model element. write first fixes per-call state (the srsName and the axis order),
 * then opens the collection and hands each element to writeFeature. writeFeature writes the
 * element's non-shape values as child elements, followed by one geometry property per shape.
 * writeGeometry dispatches on the shape type and builds every geometry through startGeometry, then
 * writeCoordinates for GML 2 or writePositions for GML 3.x. The instance keeps mutable state
 * shared by these calls (fSrsName, fLatitudeFirst and the geometry id counter), so writeGeometry
 * relies on write having set the reference fields first.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the elements of a model as a GML 2, 3.1 or 3.2 feature collection. Each element is a
 * feature: an {@link ILcdDataObject} gives its simple property values (a {@link ILcdFeatured}
 * element the features its model's featured descriptor names), and the element's shape (the shapes
 * of a shape list) its geometry properties. The geometries are written in the model reference,
 * named by its EPSG code.
 */
public class GMLModelWriter {

  /**
   * Reports references without an EPSG code and shapes that are reduced to their bounds.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GMLModelWriter.class.getName());

  /**
   * The GML versions this writer writes.
   */
  public enum Version {
    GML2, GML31, GML32
  }

  /**
   * Bound to the GML namespace on the root element; every GML structural and geometry element uses
   * it.
   */
  private static final String GML_PREFIX = "gml";
  /**
   * Bound to the feature namespace on the root element; feature, property and geometry-property
   * elements use it.
   */
  private static final String FEATURE_PREFIX = "app";

  private final Version fVersion;
  /**
   * GML 3.2 has its own namespace, while GML 2 and 3.1 share GMLGeometryReader.GML_NAMESPACE.
   */
  private final String fGMLNamespace;
  /**
   * Set at the start of each write and read by startGeometry; null means geometries get no srsName
   * attribute.
   */
  private String fSrsName;
  /**
   * Also set per write; when true, the coordinate writers swap the first two ordinates, so x=4,
   * y=51 comes out as "51.0 4.0".
   */
  private boolean fLatitudeFirst;

  public GMLModelWriter(Version aVersion) {
    fVersion = aVersion;
    fGMLNamespace = aVersion == Version.GML32 ? GMLGeometryReader.GML32_NAMESPACE : GMLGeometryReader.GML_NAMESPACE;
  }

  /**
   * A model can be written when each of its elements is a data object, a featured object or a
   * shape.
   */
  public boolean canWrite(ILcdModel aModel) {
    if (aModel == null) {
      return false;
    }
    // A model with no elements never enters the loop and is reported as writable.
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (!(element instanceof ILcdDataObject || element instanceof ILcdFeatured || element instanceof ILcdShape)) {
        return false;
      }
    }
    return true;
  }

  public void write(ILcdModel aModel, OutputStream aOutputStream) throws IOException {
    // Both fields must be set before any feature is written, because startGeometry and the
    // coordinate writers read them for every geometry.
    fSrsName = formatSrsName(aModel.getModelReference());
    fLatitudeFirst = GMLGeometryReader.isLatitudeFirst(aModel.getModelReference(), fSrsName);
    String featureNamespace = featureNamespace(aModel);
    try {
      XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(aOutputStream, "UTF-8");
      writer.writeStartDocument("UTF-8", "1.0");
      writer.writeStartElement(GML_PREFIX, "FeatureCollection", fGMLNamespace);
      // The prefixes are declared right after the root start tag, so all descendants use them
      // without redeclaring.
      writer.writeNamespace(GML_PREFIX, fGMLNamespace);
      writer.writeNamespace(FEATURE_PREFIX, featureNamespace);
      if (fVersion == Version.GML32) {
        // Only GML 3.2 gets a collection id; a fixed "c1" is enough since each document holds one
        // collection.
        writer.writeAttribute(GML_PREFIX, fGMLNamespace, "id", "c1");
      }
      int index = 0;
      Enumeration elements = aModel.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        // Incremented before use, so feature ids run f1, f2, and so on, in enumeration order.
        index++;
        writer.writeStartElement(GML_PREFIX, "featureMember", fGMLNamespace);
        writeFeature(writer, aModel.getModelDescriptor(), element, featureNamespace, index);
        writer.writeEndElement();
      }
      writer.writeEndElement();
      writer.writeEndDocument();
      writer.flush();
      writer.close();
    } catch (XMLStreamException e) {
      // Stream errors surface as the IOException of the signature, keeping the XMLStreamException
      // as cause.
      throw new IOException("Could not write GML: " + e.getMessage(), e);
    }
  }

  private void writeFeature(XMLStreamWriter aWriter, ILcdModelDescriptor aModelDescriptor, Object aElement, String aNamespace, int aIndex) throws XMLStreamException {
    // The data type name wins, then the descriptor's type name, then the fixed name "Feature".
    String typeName;
    if (aElement instanceof ILcdDataObject) {
      typeName = ((ILcdDataObject) aElement).getDataType().getName();
    } else if (aModelDescriptor != null && aModelDescriptor.getTypeName() != null) {
      typeName = aModelDescriptor.getTypeName();
    } else {
      typeName = "Feature";
    }
    // The name passes through toXmlName, so a type "Road Segment" becomes the element
    // app:Road_Segment.
    aWriter.writeStartElement(FEATURE_PREFIX, toXmlName(typeName), aNamespace);
    // GML 2 identifies features with an unprefixed fid attribute, later versions with gml:id.
    if (fVersion == Version.GML2) {
      aWriter.writeAttribute("fid", "f" + aIndex);
    } else {
      aWriter.writeAttribute(GML_PREFIX, fGMLNamespace, "id", "f" + aIndex);
    }

    if (aElement instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aElement;
      for (TLcdDataProperty property : dataObject.getDataType().getProperties()) {
        Object value = dataObject.getValue(property);
        // Nulls are skipped, and so are shape-valued properties: geometry comes only from the
        // element itself being a shape.
        if (value != null && !(value instanceof ILcdShape)) {
          writeSimpleProperty(aWriter, aNamespace, property.getName(), value);
        }
      }
    } else if (aElement instanceof ILcdFeatured && aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      ILcdFeatured featured = (ILcdFeatured) aElement;
      ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) aModelDescriptor;
      // Bounded by both counts, so values beyond the descriptor's names, or names beyond the
      // element's values, are dropped.
      for (int i = 0; i < featured.getFeatureCount() && i < featuredDescriptor.getFeatureCount(); i++) {
        Object value = featured.getFeature(i);
        if (value != null && !(value instanceof ILcdShape)) {
          writeSimpleProperty(aWriter, aNamespace, featuredDescriptor.getFeatureName(i), value);
        }
      }
    }

    // Runs after the property loops so geometry properties follow simple ones; an element that is
    // both a data object and a shape gets both.
    if (aElement instanceof ILcdShape) {
      List<ILcdShape> geometries = new ArrayList<>();
      // A plain shape list is flattened into one geometry property per child; polylines and
      // polygons are excluded so they are written whole.
      if (aElement instanceof ILcdShapeList && !(aElement instanceof ILcdPolyline || aElement instanceof ILcdPolygon)) {
        ILcdShapeList shapeList = (ILcdShapeList) aElement;
        for (int i = 0; i < shapeList.getShapeCount(); i++) {
          geometries.add(shapeList.getShape(i));
        }
      } else {
        geometries.add((ILcdShape) aElement);
      }
      for (ILcdShape geometry : geometries) {
        aWriter.writeStartElement(FEATURE_PREFIX, "geometry", aNamespace);
        writeGeometry(aWriter, geometry);
        aWriter.writeEndElement();
      }
    }
    aWriter.writeEndElement();
  }

  private static void writeSimpleProperty(XMLStreamWriter aWriter, String aNamespace, String aName, Object aValue) throws XMLStreamException {
    aWriter.writeStartElement(FEATURE_PREFIX, toXmlName(aName), aNamespace);
    // The value's toString is the text; writeCharacters escapes markup characters in it.
    aWriter.writeCharacters(aValue.toString());
    aWriter.writeEndElement();
  }

  /**
   * Writes a shape as the GML geometry of this writer's version; the geometry export encoder
   * libraries write shapes of other documents through it.
   */
  public void writeGeometry(XMLStreamWriter aWriter, ILcdShape aShape) throws XMLStreamException {
    // Points take this branch unless they are bounds with positive width, which would otherwise
    // collapse to one position; a point with z exactly 0 is written as 2D.
    if (aShape instanceof ILcdPoint && !(aShape instanceof ILcdBounds && ((ILcdBounds) aShape).getWidth() > 0)) {
      ILcdPoint point = (ILcdPoint) aShape;
      boolean is3D = point.getZ() != 0;
      startGeometry(aWriter, "Point", is3D);
      // z is always stored, and the coordinate writers drop it when is3D is false.
      double[][] coordinates = {{point.getX(), point.getY(), point.getZ()}};
      if (fVersion == Version.GML2) {
        writeCoordinates(aWriter, coordinates, is3D);
      } else {
        writePositions(aWriter, "pos", coordinates, is3D);
      }
      aWriter.writeEndElement();
    } else if (aShape instanceof ILcdBounds) {
      ILcdBounds bounds = (ILcdBounds) aShape;
      // Bounds count as 3D when either the depth or the location's z is non-zero.
      boolean is3D = bounds.getDepth() != 0 || bounds.getLocation().getZ() != 0;
      startGeometry(aWriter, fVersion == Version.GML2 ? "Box" : "Envelope", is3D);
      // Lower and upper corners: location (2,3) with width 4 and height 5 gives (2,3) and (6,8),
      // written in GML 2 as "2.0,3.0 6.0,8.0" when not latitude-first.
      double[][] corners = {
          {bounds.getLocation().getX(), bounds.getLocation().getY(), bounds.getLocation().getZ()},
          {bounds.getLocation().getX() + bounds.getWidth(), bounds.getLocation().getY() + bounds.getHeight(), bounds.getLocation().getZ() + bounds.getDepth()}
      };
      if (fVersion == Version.GML2) {
        writeCoordinates(aWriter, corners, is3D);
      } else {
        // GML 3 splits the corners into two single-position elements instead of one coordinate
        // string.
        writePositions(aWriter, "lowerCorner", new double[][]{corners[0]}, is3D);
        writePositions(aWriter, "upperCorner", new double[][]{corners[1]}, is3D);
      }
      aWriter.writeEndElement();
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;
      // The first polygon becomes the exterior ring and the others interior rings, as writePolygon
      // assigns boundaries by position.
      List<ILcdPointList> rings = new ArrayList<>();
      for (int i = 0; i < complexPolygon.getPolygonCount(); i++) {
        rings.add(complexPolygon.getPolygon(i));
      }
      writePolygon(aWriter, rings);
    } else if (aShape instanceof ILcdPolygon) {
      List<ILcdPointList> rings = new ArrayList<>();
      rings.add((ILcdPolygon) aShape);
      writePolygon(aWriter, rings);
    } else if (aShape instanceof ILcdPolyline) {
      ILcdPolyline polyline = (ILcdPolyline) aShape;
      boolean is3D = is3D(polyline);
      startGeometry(aWriter, "LineString", is3D);
      // Lines are not closed; only rings repeat their first point.
      writePointList(aWriter, points(polyline, false), is3D);
      aWriter.writeEndElement();
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      // The collection itself is declared 2D; each member's recursive call decides its own
      // dimension and srsName.
      startGeometry(aWriter, "MultiGeometry", false);
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        aWriter.writeStartElement(GML_PREFIX, "geometryMember", fGMLNamespace);
        writeGeometry(aWriter, shapeList.getShape(i));
        aWriter.writeEndElement();
      }
      aWriter.writeEndElement();
    } else {
      // Other shapes (circles, arcs, ...) have no geometry of this writer: their bounds are written.
      sLogger.warn("Shape " + aShape.getClass().getName() + " written as its bounds");
      // The bounds are passed back through this method, so they get the same version handling as
      // any other shape.
      writeGeometry(aWriter, aShape.getBounds());
    }
  }

  private void writePolygon(XMLStreamWriter aWriter, List<ILcdPointList> aRings) throws XMLStreamException {
    // Only the first ring decides srsDimension and whether z is written for every ring.
    boolean is3D = is3D(aRings.get(0));
    startGeometry(aWriter, "Polygon", is3D);
    for (int i = 0; i < aRings.size(); i++) {
      String boundary;
      if (fVersion == Version.GML2) {
        // Index 0 is the outer boundary and every later ring an inner one, named per version.
        boundary = i == 0 ? "outerBoundaryIs" : "innerBoundaryIs";
      } else {
        boundary = i == 0 ? "exterior" : "interior";
      }
      aWriter.writeStartElement(GML_PREFIX, boundary, fGMLNamespace);
      aWriter.writeStartElement(GML_PREFIX, "LinearRing", fGMLNamespace);
      // Rings are closed by points(..., true) because GML linear rings must end on their start
      // point.
      writePointList(aWriter, points(aRings.get(i), true), is3D);
      aWriter.writeEndElement();
      aWriter.writeEndElement();
    }
    aWriter.writeEndElement();
  }

  /**
   * Numbers gml:ids as g1, g2, and so on; write does not reset it, so ids keep rising across
   * documents written by the same instance.
   */
  private int fGeometryCount;

  private void startGeometry(XMLStreamWriter aWriter, String aName, boolean aIs3D) throws XMLStreamException {
    // Leaves the element open: the caller writes the content and then the matching end element.
    aWriter.writeStartElement(GML_PREFIX, aName, fGMLNamespace);
    // Envelopes are no GML objects and carry no identifier.
    if (fVersion == Version.GML32 && !"Envelope".equals(aName)) {
      aWriter.writeAttribute(GML_PREFIX, fGMLNamespace, "id", "g" + (++fGeometryCount));
    }
    if (fSrsName != null) {
      aWriter.writeAttribute("srsName", fSrsName);
    }
    // Only GML 3.x has srsDimension; GML 2 shows 3D only through a third value in each tuple.
    if (aIs3D && fVersion != Version.GML2) {
      aWriter.writeAttribute("srsDimension", "3");
    }
  }

  private void writePointList(XMLStreamWriter aWriter, double[][] aCoordinates, boolean aIs3D) throws XMLStreamException {
    if (fVersion == Version.GML2) {
      writeCoordinates(aWriter, aCoordinates, aIs3D);
    } else {
      writePositions(aWriter, "posList", aCoordinates, aIs3D);
    }
  }

  /**
   * GML 2 form: ordinates joined by commas, tuples by spaces, so 2D points (4,51) and (5,52) give
   * "4.0,51.0 5.0,52.0".
   */
  private void writeCoordinates(XMLStreamWriter aWriter, double[][] aCoordinates, boolean aIs3D) throws XMLStreamException {
    aWriter.writeStartElement(GML_PREFIX, "coordinates", fGMLNamespace);
    StringBuilder text = new StringBuilder();
    for (double[] coordinate : aCoordinates) {
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append(coordinate[fLatitudeFirst ? 1 : 0]).append(',').append(coordinate[fLatitudeFirst ? 0 : 1]);
      if (aIs3D) {
        text.append(',').append(coordinate[2]);
      }
    }
    aWriter.writeCharacters(text.toString());
    aWriter.writeEndElement();
  }

  private void writePositions(XMLStreamWriter aWriter, String aElementName, double[][] aCoordinates, boolean aIs3D) throws XMLStreamException {
    aWriter.writeStartElement(GML_PREFIX, aElementName, fGMLNamespace);
    StringBuilder text = new StringBuilder();
    for (double[] coordinate : aCoordinates) {
      if (text.length() > 0) {
        text.append(' ');
      }
      // GML 3 form: all ordinates space-separated, so the same points give "4.0 51.0 5.0 52.0",
      // and readers split tuples using the dimension.
      text.append(coordinate[fLatitudeFirst ? 1 : 0]).append(' ').append(coordinate[fLatitudeFirst ? 0 : 1]);
      if (aIs3D) {
        text.append(' ').append(coordinate[2]);
      }
    }
    aWriter.writeCharacters(text.toString());
    aWriter.writeEndElement();
  }

  private static boolean is3D(ILcdPointList aPointList) {
    // Any single non-zero z makes the whole list 3D, and points with z 0 are then written with
    // 0.0.
    for (int i = 0; i < aPointList.getPointCount(); i++) {
      if (aPointList.getPoint(i).getZ() != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * The points of a point list; a ring is closed by repeating its first point, as GML requires.
   */
  private static double[][] points(ILcdPointList aPointList, boolean aClose) {
    int count = aPointList.getPointCount();
    // An empty list is not closed, which avoids reading result[0] from an empty array.
    boolean close = aClose && count > 0;
    double[][] result = new double[close ? count + 1 : count][];
    for (int i = 0; i < count; i++) {
      ILcdPoint point = aPointList.getPoint(i);
      result[i] = new double[]{point.getX(), point.getY(), point.getZ()};
    }
    if (close) {
      // The closing row shares the first row's array, so a 4-point ring yields 5 rows.
      result[count] = result[0];
    }
    return result;
  }

  /**
   * The name of the reference: the authority name it was parsed from, else its EPSG:code form; null
   * when it has none.
   */
  private static String formatSrsName(ILcdModelReference aModelReference) {
    if (aModelReference == null) {
      return null;
    }
    try {
      // Throws IllegalArgumentException when the reference has no EPSG code, which is caught
      // below.
      return new TLcdEPSGReferenceFormatter().formatModelReference(aModelReference);
    } catch (IllegalArgumentException e) {
      sLogger.warn("The model reference has no EPSG code, no srsName is written: " + aModelReference);
      return null;
    }
  }

  /**
   * The namespace of the features: the name of the elements' data model when it is a URI, else a
   * URN made of that name.
   */
  private static String featureNamespace(ILcdModel aModel) {
    // Only the first element is inspected; every feature in a mixed model uses its namespace.
    Enumeration elements = aModel.elements();
    if (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdDataObject) {
        String name = ((ILcdDataObject) element).getDataType().getDataModel().getName();
        if (name != null && !name.isEmpty()) {
          // A name with a colon is used as is; otherwise "roads" becomes "urn:roads".
          return name.contains(":") ? name : "urn:" + name;
        }
      }
    }
    return "urn:features";
  }

  private static String toXmlName(String aName) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < aName.length(); i++) {
      char c = aName.charAt(i);
      // The first character must be a letter or underscore; later ones may also be digits, hyphens
      // or periods.
      boolean valid = i == 0 ? (Character.isLetter(c) || c == '_') : (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.');
      // A leading digit is kept behind an underscore ("3d" becomes "_3d"); other invalid
      // characters become '_' ("a b" becomes "a_b").
      if (!valid && i == 0 && Character.isLetterOrDigit(c)) {
        result.append('_').append(c);
      } else {
        result.append(valid ? c : '_');
      }
    }
    // An empty name still yields a legal element name, "_".
    return result.length() == 0 ? "_" : result.toString();
  }
}
