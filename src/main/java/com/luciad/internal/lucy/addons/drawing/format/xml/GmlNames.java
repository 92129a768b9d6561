/*
 * Holds fixed QName constants, implicitly public static final as interface fields, that the
 * drawing format's XML reading and writing compare element, type and attribute names against.
 * QName equality looks only at the namespace URI and the local part, so a match does not depend on
 * the prefix a document uses. Every namespaced constant is built from the single namespaceUri
 * field, so they all change together when that field does.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import javax.xml.namespace.QName;

/**
 * Qualified names of the GML 3.2 elements, types and attributes that the drawing format reads and
 * writes. Elements and types are in the GML namespace, as is the gml:id attribute; the other
 * attributes (numArc, srsDimension, srsName, uom, interpolation) are unqualified, as in the GML
 * schema.
 */
public interface GmlNames {

  /**
   * Changing this value moves every element, every type and the id attribute to another namespace
   * at once, and documents in the old namespace would then no longer match.
   */
  String namespaceUri = "http://www.opengis.net/gml/3.2";

  // Abstract heads of substitution groups
  QName abstractGeometry = new QName(namespaceUri, "AbstractGeometry");
  QName abstractFeature = new QName(namespaceUri, "AbstractFeature");
  QName abstractCurve = new QName(namespaceUri, "AbstractCurve");
  QName abstractCurveSegment = new QName(namespaceUri, "AbstractCurveSegment");

  // Elements
  QName pos = new QName(namespaceUri, "pos");
  QName posList = new QName(namespaceUri, "posList");
  QName lineString = new QName(namespaceUri, "LineString");
  QName linearRing = new QName(namespaceUri, "LinearRing");
  QName curve = new QName(namespaceUri, "Curve");
  QName compositeCurve = new QName(namespaceUri, "CompositeCurve");
  QName curveMember = new QName(namespaceUri, "curveMember");
  QName segments = new QName(namespaceUri, "segments");
  QName arc = new QName(namespaceUri, "Arc");
  QName arcByBulge = new QName(namespaceUri, "ArcByBulge");
  QName arcByCenterPoint = new QName(namespaceUri, "ArcByCenterPoint");
  QName circle = new QName(namespaceUri, "Circle");
  QName circleByCenterPoint = new QName(namespaceUri, "CircleByCenterPoint");
  QName bulge = new QName(namespaceUri, "bulge");
  QName normal = new QName(namespaceUri, "normal");
  QName radius = new QName(namespaceUri, "radius");
  QName startAngle = new QName(namespaceUri, "startAngle");
  QName endAngle = new QName(namespaceUri, "endAngle");
  QName envelope = new QName(namespaceUri, "Envelope");
  QName lowerCorner = new QName(namespaceUri, "lowerCorner");
  QName upperCorner = new QName(namespaceUri, "upperCorner");
  QName boundedBy = new QName(namespaceUri, "boundedBy");

  // Types
  QName directPositionType = new QName(namespaceUri, "DirectPositionType");
  QName doubleList = new QName(namespaceUri, "doubleList");
  QName curveType = new QName(namespaceUri, "CurveType");
  QName compositeCurveType = new QName(namespaceUri, "CompositeCurveType");
  QName arcType = new QName(namespaceUri, "ArcType");
  QName arcByBulgeType = new QName(namespaceUri, "ArcByBulgeType");
  QName arcByCenterPointType = new QName(namespaceUri, "ArcByCenterPointType");
  QName circleType = new QName(namespaceUri, "CircleType");
  QName circleByCenterPointType = new QName(namespaceUri, "CircleByCenterPointType");

  // Attributes
  QName id = new QName(namespaceUri, "id");
  /**
   * The one-argument QName constructor gives no namespace, so these constants match attributes
   * written without a prefix; a namespace-qualified numArc or srsName would not be equal to them.
   */
  QName numArcAttr = new QName("numArc");
  QName srsDimensionAttr = new QName("srsDimension");
  QName srsNameAttr = new QName("srsName");
  QName interpolationAttr = new QName("interpolation");
  QName uomAttr = new QName("uom");
  /**
   * An alias holding the very same QName object as uomAttr, so code that uses either name compares
   * equal and the two cannot drift apart.
   */
  QName uom = uomAttr;
}
