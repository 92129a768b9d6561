/*
 * Writes one model object as its geometry, its simple feature values and a style chosen by its
 * shape type. The constructor reads the four styles once from the SLD model descriptor's
 * properties. marshalType then resolves the geometry and writes it through a marshaller looked up
 * by runtime class. It next writes each property or feature value, and finishes with the style
 * that resolveStyle picks.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.format.xml.bind.ILcdXMLDocumentContext;
import com.luciad.format.xml.bind.ILcdXMLMarshaller;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.N;
import com.luciad.shape.O;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class FeatureMarshaller extends BaseMarshaller {

  /**
   * Read once in the constructor, so resolveStyle chooses among these four without consulting the
   * descriptor again.
   */
  private U pointStyle;
  private U lineStyle;
  private U areaStyle;
  private U textStyle;

  public FeatureMarshaller(TLcdXMLSchemaBasedEncoder aSchema, com.luciad.lucy.addons.drawing.format.f aSldModelDescriptor) {
    super(aSchema, ElementNames.DRAWING_ELEMENT);
    com.luciad.internal.lucy.addons.drawing.f.d lucyProperties = com.luciad.internal.lucy.addons.drawing.f.d.f(aSldModelDescriptor.getProperties());
    pointStyle = lucyProperties.dsY();
    lineStyle = lucyProperties.dsZ();
    areaStyle = lucyProperties.dtb();
    textStyle = lucyProperties.dta();
  }

  @Override
  public void marshalType(Object aObject, XMLStreamWriter aWriter, ILcdXMLDocumentContext aContext) throws XMLStreamException {
    // Nested lists recurse, so a list whose first shape is itself a list descends until it reaches
    // a non-list shape; a null result skips the geometry part entirely.
    Object geometry = resolveGeometry(aObject);
    if (geometry != null) {
      ILcdXMLMarshaller shapeMarshaller = lookupElementMarshaller(ElementNames.GEOMETRY_ELEMENT, geometry.getClass());
      if (shapeMarshaller != null) {
        shapeMarshaller.a(geometry, aWriter, aContext);
      } else {
        ElementHelper.sLogger.debug("No geometry marshaller for Java class " + geometry.getClass());
      }
    }

    // A data object takes precedence: an object that is both an ILcdDataObject and an ILcdFeatured
    // is written only through its data type's properties.
    if (aObject instanceof ILcdDataObject) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;
      for (TLcdDataProperty property : dataObject.getDataType().getProperties()) {
        // Only properties that ElementHelper.isSimpleProperty accepts are written; the others are
        // skipped with no output.
        if (ElementHelper.isSimpleProperty(property)) {
          Object value = dataObject.getValue(property);
          if (value == null) {
            // A null value aborts the whole write with an XMLStreamException wrapping an
            // IOException; anything already written for this object stays in the output.
            throw new XMLStreamException(new IOException("The Drawing format does not support null values for object properties."));
          }
          marshalElement(value, ElementNames.FEATURE_ELEMENT, aWriter, aContext);
        }
      }
    } else if (aObject instanceof com.luciad.util.ILcdFeatured) {
      com.luciad.util.ILcdFeatured model = (com.luciad.util.ILcdFeatured) aObject;
      for (int i = 0; i < model.getFeatureCount(); i++) {
        Object value = model.getFeature(i);
        if (value == null) {
          throw new XMLStreamException(new IOException("The Drawing format does not support null values for object properties."));
        }
        marshalElement(value, ElementNames.FEATURE_ELEMENT, aWriter, aContext);
      }
    }
    // The style is written for every object, even one that has neither data properties nor
    // features.
    marshalElement(resolveStyle(aObject), ElementNames.STYLE_ELEMENT, aWriter, aContext);
  }

  /**
   * The first matching test wins: points, then lines (polypoints or curves that are not polygons),
   * then areas, then O labels, then a shape list's first shape. Anything else, including an empty
   * list, gets the line style. For example, an object that is both an ILcdPolypoint and an
   * ILcdPolygon fails the line test and gets the area style.
   */
  private U resolveStyle(Object aObject) {
    if (aObject instanceof com.luciad.shape.ILcdPoint) {
      return pointStyle;
    } else if ((aObject instanceof ILcdPolypoint || aObject instanceof ILcdCurve) && !(aObject instanceof ILcdPolygon)) {
      return lineStyle;
    } else if (aObject instanceof ILcdPolygon || aObject instanceof N || aObject instanceof ILcdComplexPolygon) {
      return areaStyle;
    } else if (aObject instanceof O) {
      return textStyle;
    } else if (aObject instanceof ILcdShapeList) {
      ILcdShapeList multiPolygon2 = (ILcdShapeList) aObject;
      // Nested lists recurse the same way, so the first shape of the first nested list decides the
      // style.
      if (multiPolygon2.getShapeCount() > 0) {
        return resolveStyle(multiPolygon2.getShape(0));
      }
    }
    return lineStyle;
  }

  // A shape list is represented by its first shape; an empty one has no geometry.
  private Object resolveGeometry(Object aGeometry) {
    if (aGeometry instanceof ILcdShapeList) {
      if (((ILcdShapeList) aGeometry).getShapeCount() > 0) {
        return resolveGeometry(((ILcdShapeList) aGeometry).getShape(0));
      }
    } else {
      return aGeometry;
    }
    return null;
  }
}
