/*
 * Sorts the geometry children of its XML element into four separate lists of a GeometryLists
 * object, A to D, by qualified name. Each accepted child must already have been decoded into a
 * Geometry. Any other child name ends decoding with an IllegalArgumentException naming
 * OPERATION_TYPE, the type OperationDecoderFactory also gives this decoder.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.gml3.model.geometry.Geometry;
import com.luciad.format.xml.ObjectBuilder;
import com.luciad.format.xml.XmlElement;
import com.luciad.format.xml.XmlSchema;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.CodecContext;
import com.luciad.format.xml.binding.ParserSettings;
import com.luciad.internal.ogc.util.binding.ElementDecoderFactory;
import com.luciad.ogc.wcs.coverage.GeometryLists;

/**
 * An operation decoder takes care of transforming a DOM structure tree to
 * lists of geometries.
 */
@Deprecated
class OperationDecoder extends AbstractElementDecoder {


  /**
   * Its type name labels the exception raised for unexpected children.
   */
  static final ElementDecoderFactory operationFactory = new OperationDecoderFactory();


  public OperationDecoder(CodecContext aCodecContext,
                          XmlSchema aSchema,
                          ParserSettings aParserSettings,
                          TLcdXMLName aQName,
                          TLcdXMLName[] aValidChilds) {
    super(aCodecContext, aSchema, aParserSettings, aQName, aValidChilds);
  }


  public void decodeChild(XmlElement aChild, Object aChildObject,
                       ObjectBuilder aParentBuilder) {
    GeometryLists lOperation = (GeometryLists) getBuiltObject(aParentBuilder);

    TLcdXMLName lChildName = aChild.getQualifiedName();

    // Each name maps to exactly one add method, so a GEOMETRY_B child never reaches list A. A
    // fifth list would need a new branch here, or its children would hit the exception.
    if (ElementNames.GEOMETRY_A.equals(lChildName)) {
      lOperation.addGeometryA((Geometry) aChildObject);
    } else if (ElementNames.GEOMETRY_B.equals(lChildName)) {
      lOperation.addGeometryB((Geometry) aChildObject);
    } else if (ElementNames.GEOMETRY_C.equals(lChildName)) {
      lOperation.addGeometryC((Geometry) aChildObject);
    } else if (ElementNames.GEOMETRY_D.equals(lChildName)) {
      lOperation.addGeometryD((Geometry) aChildObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <"
          + operationFactory.getTypeName()
          + "> : the element <"
          + lChildName
          + "> is not expected");
    }

  }
}
