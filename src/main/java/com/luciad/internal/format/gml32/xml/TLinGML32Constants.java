/*
 * Fixed names, schema types and global elements of GML 3.2 that XML schemas binding to GML refer
 * to. Name holds the qualified names; Type builds one schema type object per name that points to
 * its base type; Elem builds global element objects that point to their type and to the element
 * they may substitute for. Everything is built in static initializers when a class is first used,
 * and since Elem reads Type and Type reads Name, initialization runs in that order.
 */
package com.luciad.internal.format.gml32.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;

import javax.xml.namespace.QName;

/**
 * Names, schema types and global elements of the GML 3.2 schema that other schemas derive from or
 * refer to. Each type carries the base type the GML 3.2.1 schema gives it; each element its type and
 * its substitution group head.
 */
public final class TLinGML32Constants {

  /**
   * Every qualified name below is built in this namespace, so a change here moves all names, types
   * and elements together.
   */
  public static final String GML32_NS = "http://www.opengis.net/gml/3.2";

  private TLinGML32Constants() {
  }

  /**
   * The nested classes are reached as GML32.Name, GML32.Type and GML32.Elem; private constructors
   * keep all of them from being instantiated.
   */
  public static final class GML32 {

    private GML32() {
    }

    /**
     * Qualified names of GML 3.2 elements, attributes and types.
     */
    public static final class Name {

      private Name() {
      }

      // Elements
      public static final QName AbstractObject = new QName(GML32_NS, "AbstractObject");
      public static final QName AbstractGML = new QName(GML32_NS, "AbstractGML");
      public static final QName AbstractFeature = new QName(GML32_NS, "AbstractFeature");
      public static final QName AbstractGeometry = new QName(GML32_NS, "AbstractGeometry");
      public static final QName AbstractGeometricPrimitive = new QName(GML32_NS, "AbstractGeometricPrimitive");
      public static final QName AbstractCurve = new QName(GML32_NS, "AbstractCurve");
      public static final QName AbstractSurface = new QName(GML32_NS, "AbstractSurface");
      public static final QName AbstractRing = new QName(GML32_NS, "AbstractRing");
      public static final QName Point = new QName(GML32_NS, "Point");
      public static final QName LineString = new QName(GML32_NS, "LineString");
      public static final QName LinearRing = new QName(GML32_NS, "LinearRing");
      public static final QName Polygon = new QName(GML32_NS, "Polygon");
      public static final QName Envelope = new QName(GML32_NS, "Envelope");
      public static final QName pos = new QName(GML32_NS, "pos");
      public static final QName posList = new QName(GML32_NS, "posList");
      public static final QName exterior = new QName(GML32_NS, "exterior");
      public static final QName interior = new QName(GML32_NS, "interior");

      // Attributes
      public static final QName id = new QName(GML32_NS, "id");

      // Types
      public static final QName AbstractGMLType = new QName(GML32_NS, "AbstractGMLType");
      public static final QName AbstractFeatureType = new QName(GML32_NS, "AbstractFeatureType");
      public static final QName AbstractFeatureMemberType = new QName(GML32_NS, "AbstractFeatureMemberType");
      public static final QName AbstractGeometryType = new QName(GML32_NS, "AbstractGeometryType");
      public static final QName AbstractGeometricPrimitiveType = new QName(GML32_NS, "AbstractGeometricPrimitiveType");
      public static final QName AbstractCurveType = new QName(GML32_NS, "AbstractCurveType");
      public static final QName AbstractSurfaceType = new QName(GML32_NS, "AbstractSurfaceType");
      public static final QName AbstractRingType = new QName(GML32_NS, "AbstractRingType");
      public static final QName PointType = new QName(GML32_NS, "PointType");
      public static final QName LineStringType = new QName(GML32_NS, "LineStringType");
      public static final QName LinearRingType = new QName(GML32_NS, "LinearRingType");
      public static final QName PolygonType = new QName(GML32_NS, "PolygonType");
      public static final QName EnvelopeType = new QName(GML32_NS, "EnvelopeType");
      public static final QName BoundingShapeType = new QName(GML32_NS, "BoundingShapeType");
      public static final QName DirectPositionType = new QName(GML32_NS, "DirectPositionType");
      public static final QName DirectPositionListType = new QName(GML32_NS, "DirectPositionListType");
      /**
       * doubleList names a type despite its lower-case spelling; the field names keep the schema's
       * own spelling, as pos and posList do for elements.
       */
      public static final QName doubleList = new QName(GML32_NS, "doubleList");
      public static final QName GeometryPropertyType = new QName(GML32_NS, "GeometryPropertyType");
      public static final QName PointPropertyType = new QName(GML32_NS, "PointPropertyType");
      public static final QName CurvePropertyType = new QName(GML32_NS, "CurvePropertyType");
      public static final QName AbstractRingPropertyType = new QName(GML32_NS, "AbstractRingPropertyType");
    }

    /**
     * GML 3.2 schema types, with their base types.
     */
    public static final class Type {

      private Type() {
      }

      /**
       * Static fields are initialized in textual order, so each type is declared after its base
       * type; referring by simple name to a type declared further down would not compile.
       */
      public static final TLcdXMLSchemaType doubleList = global(Name.doubleList, TLcdXMLBuiltInConstants.XSD.Type.anySimpleType);
      /**
       * Both position types derive from doubleList, so pos and posList values are typed as lists
       * of doubles.
       */
      public static final TLcdXMLSchemaType DirectPositionType = global(Name.DirectPositionType, doubleList);
      public static final TLcdXMLSchemaType DirectPositionListType = global(Name.DirectPositionListType, doubleList);

      /**
       * AbstractGMLType roots the object chain: feature and geometry types derive from it, and
       * PointType reaches it through AbstractGeometricPrimitiveType and AbstractGeometryType.
       */
      public static final TLcdXMLSchemaType AbstractGMLType = global(Name.AbstractGMLType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType AbstractFeatureType = global(Name.AbstractFeatureType, AbstractGMLType);
      /**
       * Types based directly on anyType begin no chain within this class; the feature member,
       * ring, envelope, bounding shape and property types belong to this group.
       */
      public static final TLcdXMLSchemaType AbstractFeatureMemberType = global(Name.AbstractFeatureMemberType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType AbstractGeometryType = global(Name.AbstractGeometryType, AbstractGMLType);
      public static final TLcdXMLSchemaType AbstractGeometricPrimitiveType = global(Name.AbstractGeometricPrimitiveType, AbstractGeometryType);
      public static final TLcdXMLSchemaType PointType = global(Name.PointType, AbstractGeometricPrimitiveType);
      public static final TLcdXMLSchemaType AbstractCurveType = global(Name.AbstractCurveType, AbstractGeometricPrimitiveType);
      public static final TLcdXMLSchemaType LineStringType = global(Name.LineStringType, AbstractCurveType);
      public static final TLcdXMLSchemaType AbstractSurfaceType = global(Name.AbstractSurfaceType, AbstractGeometricPrimitiveType);
      public static final TLcdXMLSchemaType PolygonType = global(Name.PolygonType, AbstractSurfaceType);
      public static final TLcdXMLSchemaType AbstractRingType = global(Name.AbstractRingType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType LinearRingType = global(Name.LinearRingType, AbstractRingType);
      public static final TLcdXMLSchemaType EnvelopeType = global(Name.EnvelopeType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType BoundingShapeType = global(Name.BoundingShapeType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType GeometryPropertyType = global(Name.GeometryPropertyType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType PointPropertyType = global(Name.PointPropertyType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType CurvePropertyType = global(Name.CurvePropertyType, TLcdXMLBuiltInConstants.XSD.Type.anyType);
      public static final TLcdXMLSchemaType AbstractRingPropertyType = global(Name.AbstractRingPropertyType, TLcdXMLBuiltInConstants.XSD.Type.anyType);

      /**
       * Each type gets a global type identifier made from its qualified name, so it stands for the
       * named schema type rather than an anonymous one.
       */
      private static TLcdXMLSchemaType global(QName aName, TLcdXMLSchemaType aBaseType) {
        return new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(aName), aBaseType);
      }
    }

    /**
     * GML 3.2 global elements, with their types and substitution group heads.
     */
    public static final class Elem {

      private Elem() {
      }

      /**
       * Reading Type here first triggers Type's initialization, so every type exists before an
       * element refers to it. Elements are declared head before member, because an element reads
       * its head while it is being initialized.
       */
      public static final TLcdXMLSchemaElement _AbstractObject = global(Name.AbstractObject, TLcdXMLBuiltInConstants.XSD.Type.anyType, null);
      /**
       * Each element can stand in for its head: LineString for AbstractCurve, AbstractCurve for
       * AbstractGeometricPrimitive, and so on up through AbstractGeometry and AbstractGML to
       * AbstractObject.
       */
      public static final TLcdXMLSchemaElement _AbstractGML = global(Name.AbstractGML, Type.AbstractGMLType, _AbstractObject);
      public static final TLcdXMLSchemaElement _AbstractFeature = global(Name.AbstractFeature, Type.AbstractFeatureType, _AbstractGML);
      public static final TLcdXMLSchemaElement _AbstractGeometry = global(Name.AbstractGeometry, Type.AbstractGeometryType, _AbstractGML);
      public static final TLcdXMLSchemaElement _AbstractGeometricPrimitive = global(Name.AbstractGeometricPrimitive, Type.AbstractGeometricPrimitiveType, _AbstractGeometry);
      public static final TLcdXMLSchemaElement _AbstractCurve = global(Name.AbstractCurve, Type.AbstractCurveType, _AbstractGeometricPrimitive);
      public static final TLcdXMLSchemaElement _LineString = global(Name.LineString, Type.LineStringType, _AbstractCurve);
      public static final TLcdXMLSchemaElement _AbstractSurface = global(Name.AbstractSurface, Type.AbstractSurfaceType, _AbstractGeometricPrimitive);
      public static final TLcdXMLSchemaElement _Polygon = global(Name.Polygon, Type.PolygonType, _AbstractSurface);
      public static final TLcdXMLSchemaElement _Point = global(Name.Point, Type.PointType, _AbstractGeometricPrimitive);
      /**
       * A null third argument means the element has no substitution group head, as for
       * AbstractObject, AbstractRing, Envelope, pos and posList.
       */
      public static final TLcdXMLSchemaElement _AbstractRing = global(Name.AbstractRing, Type.AbstractRingType, null);
      public static final TLcdXMLSchemaElement _LinearRing = global(Name.LinearRing, Type.LinearRingType, _AbstractRing);
      public static final TLcdXMLSchemaElement _Envelope = global(Name.Envelope, Type.EnvelopeType, null);
      public static final TLcdXMLSchemaElement _pos = global(Name.pos, Type.DirectPositionType, null);
      public static final TLcdXMLSchemaElement _posList = global(Name.posList, Type.DirectPositionListType, null);

      /**
       * Builds a global element identifier from the name and pairs it with the element's type and
       * its head element.
       */
      private static TLcdXMLSchemaElement global(QName aName, TLcdXMLSchemaType aType, TLcdXMLSchemaElement aSubstitutionGroup) {
        return new TLcdXMLSchemaElement(TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(aName), aType, aSubstitutionGroup);
      }
    }
  }
}
