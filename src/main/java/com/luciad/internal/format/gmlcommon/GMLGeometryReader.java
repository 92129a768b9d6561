/*
 * Turns DOM elements of GML 2, 3.1 or 3.2 geometries into shapes. A reader serves one namespace,
 * and setModelReference should be called before reading because it decides whether shapes are
 * geodetic and whether coordinates come latitude first. readGeometry dispatches on the local name:
 * curves and rings go through readCurveCoordinates, while polygons, surfaces, boxes and aggregates
 * have their own readers, and all of them rely on readCoordinates for the positions of a single
 * element. Positions stay as parsed double arrays until axes() reorders them, just before the
 * shapes are built.
 */
package com.luciad.internal.format.gmlcommon;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcd3DEditablePointList;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads GML 2, 3.1 and 3.2 geometry elements into shapes of the model reference: longitude/latitude
 * shapes for a geodetic reference, XY shapes otherwise, with heights when the coordinates have three
 * dimensions. Curved segments are read through their control points.
 */
public class GMLGeometryReader {

  static final String GML_NAMESPACE = "http://www.opengis.net/gml";
  public static final String GML32_NAMESPACE = "http://www.opengis.net/gml/3.2";

  private final String fNamespace;
  /**
   * Until setModelReference is called, shapes are lon/lat ones, the ellipsoid stays null and axes
   * are not swapped.
   */
  private boolean fGeodetic = true;
  private ILcdEllipsoid fEllipsoid;
  private boolean fSwapAxes;

  public GMLGeometryReader(String aNamespace) {
    fNamespace = aNamespace;
  }

  /**
   * Sets the reference the shapes are made for. A geodetic reference named by an EPSG URN or an
   * EPSG http URI lists latitude before longitude (the EPSG axis order); the other names
   * (EPSG:4326, the GML 2 srs URL, CRS:84) list longitude first.
   */
  public void setModelReference(ILcdModelReference aModelReference, String aSrsName) {
    fGeodetic = aModelReference instanceof ILcdGeodeticReference;
    // Only a geodetic reference supplies an ellipsoid, which the lon/lat polylines and polygons
    // receive.
    fEllipsoid = fGeodetic ? ((ILcdGeodeticReference) aModelReference).getGeodeticDatum().getEllipsoid() : null;
    fSwapAxes = isLatitudeFirst(aModelReference, aSrsName);
  }

  /**
   * Whether the coordinates of a geometry in the given reference, named by the given srsName, list
   * latitude before longitude: a geodetic reference named by an EPSG URN or an EPSG http URI.
   */
  public static boolean isLatitudeFirst(ILcdModelReference aModelReference, String aSrsName) {
    // Non-geodetic references and a missing srsName keep x before y. The comparison is
    // case-insensitive: "urn:ogc:def:crs:EPSG::4326" gives true, "EPSG:4326" gives false.
    if (!(aModelReference instanceof ILcdGeodeticReference) || aSrsName == null) {
      return false;
    }
    String srsName = aSrsName.toLowerCase();
    return srsName.startsWith("urn:ogc:def:crs:epsg") || srsName.startsWith("urn:x-ogc:def:crs:epsg") ||
           srsName.contains("opengis.net/def/crs/epsg");
  }

  /**
   * Returns the first srsName attribute in the document, or null.
   */
  public String findSrsName(Element aElement) {
    // DOM returns an empty string for a missing attribute, hence the isEmpty test. The search is
    // depth-first, with the element's own attribute checked before any descendant and children
    // taken in document order.
    String srsName = aElement.getAttribute("srsName");
    if (!srsName.isEmpty()) {
      return srsName;
    }
    for (Element child : childElements(aElement)) {
      String childSrsName = findSrsName(child);
      if (childSrsName != null) {
        return childSrsName;
      }
    }
    return null;
  }

  static boolean isGMLElement(Element aElement) {
    // Accepts both GML namespaces, whereas readGeometry and the child lookups accept only the
    // reader's own.
    return GML_NAMESPACE.equals(aElement.getNamespaceURI()) || GML32_NAMESPACE.equals(aElement.getNamespaceURI());
  }

  public static List<Element> childElements(Element aElement) {
    List<Element> result = new ArrayList<>();
    // Only element nodes are kept; text, whitespace and comment nodes between elements are
    // skipped.
    for (Node child = aElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        result.add((Element) child);
      }
    }
    return result;
  }

  private Element child(Element aElement, String aLocalName) {
    for (Element child : childElements(aElement)) {
      // Local name and namespace must both match, so an element of another GML version is not
      // found.
      if (aLocalName.equals(child.getLocalName()) && fNamespace.equals(child.getNamespaceURI())) {
        return child;
      }
    }
    return null;
  }

  private List<Element> children(Element aElement, String aLocalName) {
    List<Element> result = new ArrayList<>();
    for (Element child : childElements(aElement)) {
      if (aLocalName.equals(child.getLocalName()) && fNamespace.equals(child.getNamespaceURI())) {
        result.add(child);
      }
    }
    return result;
  }

  /**
   * Reads a geometry element, or returns null when the element is no GML geometry this reader
   * knows.
   */
  public ILcdShape readGeometry(Element aGeometry) {
    // An element in another namespace, even another GML version, gives null rather than an error.
    if (!fNamespace.equals(aGeometry.getNamespaceURI())) {
      return null;
    }
    String name = aGeometry.getLocalName();
    switch (name) {
    case "Point":
      List<double[]> point = readCoordinates(aGeometry);
      // A point without positions gives null; a point with several positions uses the first.
      return point.isEmpty() ? null : createPoint(point.get(0));
    case "LineString":
    case "LineStringSegment":
    case "Arc":
    case "ArcString":
    case "Bezier":
    case "CubicSpline":
    case "Curve":
    case "OrientableCurve":
      // All these curve kinds become one polyline through their points, so arcs and splines are
      // joined by straight lines.
      return createPolyline(readCurveCoordinates(aGeometry));
    case "LinearRing":
    case "Ring":
      return createPolygon(readCurveCoordinates(aGeometry));
    case "Polygon":
    case "PolygonPatch":
      return readPolygon(aGeometry);
    case "Surface":
    case "PolyhedralSurface":
    case "TriangulatedSurface":
    case "OrientableSurface":
      return readSurface(aGeometry);
    case "Box":
    case "Envelope":
      return readBox(aGeometry);
    default:
      // Any other name starting with Multi or Composite counts as an aggregate, for example
      // MultiPoint, MultiSurface or CompositeCurve.
      if (name.startsWith("Multi") || name.startsWith("Composite") || "GeometryCollection".equals(name)) {
        return readAggregate(aGeometry);
      }
      return null;
    }
  }

  private ILcdShape readPolygon(Element aPolygon) {
    List<ILcdPolygon> rings = new ArrayList<>();
    // Boundaries are matched on local name only, so GML 2 outerBoundaryIs and innerBoundaryIs and
    // GML 3 exterior and interior are read alike.
    for (Element boundary : childElements(aPolygon)) {
      String boundaryName = boundary.getLocalName();
      if ("outerBoundaryIs".equals(boundaryName) || "exterior".equals(boundaryName) ||
          "innerBoundaryIs".equals(boundaryName) || "interior".equals(boundaryName)) {
        for (Element ring : childElements(boundary)) {
          ILcdPolygon polygon = createPolygon(readCurveCoordinates(ring));
          if (polygon != null) {
            // The exterior ring comes first whatever the order of the elements.
            if ("outerBoundaryIs".equals(boundaryName) || "exterior".equals(boundaryName)) {
              rings.add(0, polygon);
            } else {
              rings.add(polygon);
            }
          }
        }
      }
    }
    // With no readable ring the result is null; a lone ring is returned as a plain polygon instead
    // of a complex one.
    if (rings.isEmpty()) {
      return null;
    }
    if (rings.size() == 1) {
      return rings.get(0);
    }
    return new TLcdComplexPolygon(rings.toArray(new ILcdPolygon[rings.size()]));
  }

  private ILcdShape readSurface(Element aSurface) {
    List<ILcdShape> shapes = new ArrayList<>();
    for (Element patches : childElements(aSurface)) {
      for (Element patch : childElements(patches)) {
        // Triangle and Rectangle patches have a polygon's exterior structure but no case in
        // readGeometry, which would return null for them, so they go straight to readPolygon.
        ILcdShape shape = "Triangle".equals(patch.getLocalName()) || "Rectangle".equals(patch.getLocalName()) ?
                          readPolygon(patch) : readGeometry(patch);
        if (shape != null) {
          shapes.add(shape);
        }
      }
    }
    if (shapes.isEmpty()) {
      return null;
    }
    // Unlike readAggregate, a surface with one patch yields that shape itself rather than a
    // one-element list.
    return shapes.size() == 1 ? shapes.get(0) : new TLcdShapeList(shapes.toArray(new ILcdShape[shapes.size()]));
  }

  /**
   * Multi-geometries and composites: their members (xxxMember elements holding one geometry,
   * xxxMembers elements holding several) become one shape list.
   */
  private ILcdShape readAggregate(Element aAggregate) {
    List<ILcdShape> shapes = new ArrayList<>();
    for (Element member : childElements(aAggregate)) {
      // Geometries are taken one level below each member element, so a wrapper holding one
      // geometry and a wrapper holding several are read the same way.
      for (Element geometry : childElements(member)) {
        ILcdShape shape = readGeometry(geometry);
        if (shape != null) {
          shapes.add(shape);
        }
      }
    }
    if (shapes.isEmpty()) {
      return null;
    }
    return new TLcdShapeList(shapes.toArray(new ILcdShape[shapes.size()]));
  }

  private ILcdShape readBox(Element aBox) {
    List<double[]> corners = new ArrayList<>();
    Element lowerCorner = child(aBox, "lowerCorner");
    Element upperCorner = child(aBox, "upperCorner");
    // A GML 3 envelope has both lowerCorner and upperCorner; without both, the GML 2 coordinates
    // or coord children are read instead.
    if (lowerCorner != null && upperCorner != null) {
      corners.addAll(readPositions(lowerCorner.getTextContent(), dimension(lowerCorner)));
      corners.addAll(readPositions(upperCorner.getTextContent(), dimension(upperCorner)));
    } else {
      corners.addAll(readCoordinates(aBox));
    }
    if (corners.size() < 2) {
      return null;
    }
    double[] lower = axes(corners.get(0));
    double[] upper = axes(corners.get(1));
    // Min and abs make the corner order irrelevant: corners (10, 20) and (12, 25) in either order
    // give x 10, y 20, width 2 and height 5. Heights are dropped because the bounds are
    // two-dimensional.
    double x = Math.min(lower[0], upper[0]);
    double y = Math.min(lower[1], upper[1]);
    double width = Math.abs(upper[0] - lower[0]);
    double height = Math.abs(upper[1] - lower[1]);
    return fGeodetic ? new TLcdLonLatBounds(x, y, width, height) : new TLcdXYBounds(x, y, width, height);
  }

  /**
   * The coordinates of a curve: those of its own coordinate elements or, for curves made of
   * segments or of curve members (Curve, Ring, CompositeCurve), those of its parts in order, a
   * point shared by two parts taken once.
   */
  private List<double[]> readCurveCoordinates(Element aCurve) {
    // A curve's own positions take precedence; only a curve without them is built from its parts.
    List<double[]> coordinates = readCoordinates(aCurve);
    if (!coordinates.isEmpty()) {
      return coordinates;
    }
    for (Element part : childElements(aCurve)) {
      String partName = part.getLocalName();
      if ("segments".equals(partName) || "curveMember".equals(partName) || "baseCurve".equals(partName)) {
        for (Element segment : childElements(part)) {
          List<double[]> segmentCoordinates = readCurveCoordinates(segment);
          // An OrientableCurve whose orientation is "-" runs its base curve backwards.
          if ("baseCurve".equals(partName) && "-".equals(aCurve.getAttribute("orientation").trim())) {
            java.util.Collections.reverse(segmentCoordinates);
          }
          for (double[] coordinate : segmentCoordinates) {
            // A point equal to the previous one is skipped, which joins parts without repeating
            // the shared point: parts (0 0, 1 1) and (1 1, 2 2) give 0 0, 1 1, 2 2.
            if (coordinates.isEmpty() || !java.util.Arrays.equals(coordinates.get(coordinates.size() - 1), coordinate)) {
              coordinates.add(coordinate);
            }
          }
        }
      }
    }
    return coordinates;
  }

  /**
   * The positions of an element: gml:coordinates (GML 2 and 3.1), gml:coord, gml:posList, gml:pos
   * and point properties, in document order.
   */
  private List<double[]> readCoordinates(Element aElement) {
    List<double[]> result = new ArrayList<>();
    // A pos or posList looks up its own srsDimension first and then its ancestors', this element's
    // included; with none anywhere the result is 2.
    int dimension = dimension(aElement);
    for (Element child : childElements(aElement)) {
      if (!fNamespace.equals(child.getNamespaceURI())) {
        continue;
      }
      switch (child.getLocalName()) {
      case "coordinates":
        result.addAll(readCoordinatesText(child));
        break;
      case "coord":
        // gml:coord gives X, Y and an optional Z as child elements; the values present, in that
        // order, form one position.
        List<Double> values = new ArrayList<>();
        for (String axis : new String[]{"X", "Y", "Z"}) {
          Element value = child(child, axis);
          if (value != null) {
            values.add(Double.parseDouble(value.getTextContent().trim()));
          }
        }
        result.add(values.stream().mapToDouble(Double::doubleValue).toArray());
        break;
      case "pos":
        result.addAll(readPositions(child.getTextContent(), dimension(child, dimension)));
        break;
      case "posList":
        result.addAll(readPositions(child.getTextContent(), dimension(child, dimension)));
        break;
      case "pointProperty":
      case "pointRep":
      case "pointMember":
        // A point property holds a Point element, whose positions are read recursively and
        // appended where the property stands.
        for (Element point : childElements(child)) {
          result.addAll(readCoordinates(point));
        }
        break;
      default:
        break;
      }
    }
    return result;
  }

  private List<double[]> readCoordinatesText(Element aCoordinates) {
    String decimal = attribute(aCoordinates, "decimal", ".");
    String coordinateSeparator = attribute(aCoordinates, "cs", ",");
    String tupleSeparator = attribute(aCoordinates, "ts", " ");
    List<double[]> result = new ArrayList<>();
    String text = aCoordinates.getTextContent().trim();
    // With the default tuple separator, any run of whitespace separates tuples, so line breaks and
    // tabs work; other separators are quoted, so any regex characters in them are taken literally.
    String[] tuples = " ".equals(tupleSeparator) ? text.split("\\s+") : text.split(java.util.regex.Pattern.quote(tupleSeparator));
    for (String tuple : tuples) {
      tuple = tuple.trim();
      if (tuple.isEmpty()) {
        continue;
      }
      String[] values = tuple.split(java.util.regex.Pattern.quote(coordinateSeparator));
      double[] coordinate = new double[values.length];
      for (int i = 0; i < values.length; i++) {
        // The decimal mark is replaced by a dot before parsing: with decimal "," and cs ";", the
        // tuple "1,5;2,5" gives (1.5, 2.5). A value that cannot be parsed throws
        // NumberFormatException.
        coordinate[i] = Double.parseDouble(values[i].trim().replace(decimal, "."));
      }
      result.add(coordinate);
    }
    return result;
  }

  private static List<double[]> readPositions(String aText, int aDimension) {
    List<double[]> result = new ArrayList<>();
    String text = aText.trim();
    if (text.isEmpty()) {
      return result;
    }
    String[] values = text.split("\\s+");
    // Values are grouped by the dimension, and a trailing incomplete group is dropped: "1 2 3 4 5"
    // with dimension 2 gives (1, 2) and (3, 4).
    for (int i = 0; i + aDimension <= values.length; i += aDimension) {
      double[] coordinate = new double[aDimension];
      for (int j = 0; j < aDimension; j++) {
        coordinate[j] = Double.parseDouble(values[i + j]);
      }
      result.add(coordinate);
    }
    return result;
  }

  private static String attribute(Element aElement, String aName, String aDefault) {
    String value = aElement.getAttribute(aName);
    return value.isEmpty() ? aDefault : value;
  }

  /**
   * The number of coordinates of a position: srsDimension (GML 3.1 and 3.2) or dimension (GML
   * 3.1), on the element or one of its ancestors; 2 when none says.
   */
  private static int dimension(Element aElement) {
    return dimension(aElement, 2);
  }

  private static int dimension(Element aElement, int aDefault) {
    // The walk climbs to the document node, which is not an Element and ends the loop, and the
    // nearest element with srsDimension or dimension decides. A non-numeric value throws
    // NumberFormatException.
    for (Node node = aElement; node instanceof Element; node = node.getParentNode()) {
      Element element = (Element) node;
      String dimension = element.getAttribute("srsDimension");
      if (dimension.isEmpty()) {
        dimension = element.getAttribute("dimension");
      }
      if (!dimension.isEmpty()) {
        return Integer.parseInt(dimension.trim());
      }
    }
    return aDefault;
  }

  /**
   * The coordinate as x (longitude), y (latitude) and, if present, height.
   */
  private double[] axes(double[] aCoordinate) {
    double[] result = aCoordinate.clone();
    // With swapped axes, a position (50, 4) in latitude, longitude order becomes x 4, y 50, and
    // any height stays at index 2. Working on the clone leaves the parsed array unchanged.
    if (fSwapAxes && result.length >= 2) {
      result[0] = aCoordinate[1];
      result[1] = aCoordinate[0];
    }
    return result;
  }

  private ILcdShape createPoint(double[] aCoordinate) {
    double[] c = axes(aCoordinate);
    // Three or more values give a point with a height; values past the third are ignored.
    if (c.length >= 3) {
      return fGeodetic ? new TLcdLonLatHeightPoint(c[0], c[1], c[2]) : new TLcdXYZPoint(c[0], c[1], c[2]);
    }
    return fGeodetic ? new TLcdLonLatPoint(c[0], c[1]) : new TLcdXYPoint(c[0], c[1]);
  }

  /**
   * Only the first position decides, so a list that mixes dimensions follows its first entry.
   */
  private boolean is3D(List<double[]> aCoordinates) {
    return !aCoordinates.isEmpty() && aCoordinates.get(0).length >= 3;
  }

  private ILcdShape createPolyline(List<double[]> aCoordinates) {
    if (aCoordinates.isEmpty()) {
      return null;
    }
    if (is3D(aCoordinates)) {
      TLcd3DEditablePointList points = create3DPointList(aCoordinates);
      return fGeodetic ? new TLcdLonLatHeightPolyline(points, fEllipsoid) : new TLcdXYZPolyline(points);
    }
    TLcd2DEditablePointList points = create2DPointList(aCoordinates);
    return fGeodetic ? new TLcdLonLatPolyline(points, fEllipsoid) : new TLcdXYPolyline(points);
  }

  /**
   * A ring as a polygon; the closing point that repeats the first one is dropped, polygons being
   * closed by definition.
   */
  private ILcdPolygon createPolygon(List<double[]> aCoordinates) {
    List<double[]> coordinates = new ArrayList<>(aCoordinates);
    // A ring 0 0, 1 0, 1 1, 0 0 becomes a polygon of three points; a ring of only one repeated
    // point becomes a one-point polygon.
    if (coordinates.size() > 1 && java.util.Arrays.equals(coordinates.get(0), coordinates.get(coordinates.size() - 1))) {
      coordinates.remove(coordinates.size() - 1);
    }
    if (coordinates.isEmpty()) {
      return null;
    }
    if (is3D(coordinates)) {
      TLcd3DEditablePointList points = create3DPointList(coordinates);
      return fGeodetic ? new TLcdLonLatHeightPolygon(points, fEllipsoid) : new TLcdXYZPolygon(points);
    }
    TLcd2DEditablePointList points = create2DPointList(coordinates);
    return fGeodetic ? new TLcdLonLatPolygon(points, fEllipsoid) : new TLcdXYPolygon(points);
  }

  private TLcd2DEditablePointList create2DPointList(List<double[]> aCoordinates) {
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aCoordinates.size()];
    for (int i = 0; i < points.length; i++) {
      double[] c = axes(aCoordinates.get(i));
      points[i] = fGeodetic ? new TLcdLonLatPoint(c[0], c[1]) : new TLcdXYPoint(c[0], c[1]);
    }
    return new TLcd2DEditablePointList(points, false);
  }

  private TLcd3DEditablePointList create3DPointList(List<double[]> aCoordinates) {
    ILcd3DEditablePoint[] points = new ILcd3DEditablePoint[aCoordinates.size()];
    for (int i = 0; i < points.length; i++) {
      double[] c = axes(aCoordinates.get(i));
      // A position with fewer than three values gets height 0 when the list is three-dimensional
      // because of its first position.
      double z = c.length >= 3 ? c[2] : 0;
      points[i] = fGeodetic ? new TLcdLonLatHeightPoint(c[0], c[1], z) : new TLcdXYZPoint(c[0], c[1], z);
    }
    return new TLcd3DEditablePointList(points, false);
  }
}
