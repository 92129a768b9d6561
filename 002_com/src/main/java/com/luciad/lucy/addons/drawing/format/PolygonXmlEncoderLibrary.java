package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.Marshaller;
import com.luciad.format.xml.bind.schema.MarshallerRegistry;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.XmlEncoder;
import com.luciad.internal.format.gml32.xml.Gml32Elements;
import com.luciad.internal.format.gml32.xml.Gml32Types;
import com.luciad.internal.lucy.addons.drawing.format.gml.DrawingGmlTypes;
import com.luciad.internal.lucy.addons.drawing.format.gml.ElementMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.IdentifiedMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.MarshallerType;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointList2DMarshaller;
import com.luciad.shape.ILcdPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Binds polygon shape classes to GML 3.2 content for encoding.</p>
 */
class PolygonXmlEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {

  private MarshallerType geometryBinding;
  /**
   * The shape classes whose marshallers configureEncoder registers. The list-based constructor
   * keeps the caller's list without copying it.
   */
  private List<Class<?>> shapeClasses;

  /**
   * Constructs an encoder that is configured for the supplied geometry binding type.
   *
   * @param aGeometryBinding The geometry binding type
   */
  PolygonXmlEncoderLibrary(MarshallerType aGeometryBinding, List<Class<?>> aShapeClassList) {
    geometryBinding = aGeometryBinding;
    shapeClasses = aShapeClassList;
  }

  /**
   * Constructs an encoder that is configured for the supplied geometry binding type.
   *
   * @param aGeometryBinding The geometry binding type
   */
  PolygonXmlEncoderLibrary(MarshallerType aGeometryBinding, Class<?> aClass) {
    geometryBinding = aGeometryBinding;
    shapeClasses = new ArrayList<>();
    shapeClasses.add(aClass);
  }

  /**
   * Default constructor, using the 2D point list geometry binding type for polygon shapes.
   */
  PolygonXmlEncoderLibrary() {
    this(PointList2DMarshaller.POINT_LIST_2D, ILcdPolygon.class);
  }

  /**
   * <p>Registers the marshallers for each of the shape classes on the supplied encoder.</p>
   *
   * @param aEncoder The encoder to configure
   */
  @Override
  public void configureEncoder(XmlEncoder aEncoder) {
    // Each class gets the full set of five GML type registrations. An empty list registers
    // nothing.
    for (Class shapeClass : shapeClasses) {
      registerShapeClass(aEncoder, shapeClass);
    }
  }

  /**
   * Public so that extra shape classes can be bound later with the same GML mapping.
   */
  public void registerShapeClass(XmlEncoder aEncoder, Class<?> aShapeClass) {
    MarshallerRegistry registry = aEncoder.getMarshallerRegistry();

    registry.register(DrawingGmlTypes.GEODESIC_POLYGON_TYPE.getTypeName(), aShapeClass, new ElementMarshaller(aEncoder, Gml32Elements.GEODESIC_POLYGON_ELEMENT));
    registry.register(Gml32Types.POLYGON_TYPE.getTypeName(), aShapeClass, new IdentifiedMarshaller(aEncoder, null, Gml32Elements.POLYGON_ELEMENT));
    registry.register(Gml32Types.POLYGON_PATCH_TYPE.getTypeName(), aShapeClass, new ElementMarshaller(aEncoder, Gml32Elements.POLYGON_PATCH_ELEMENT));
    registry.register(Gml32Types.SURFACE_TYPE.getTypeName(), aShapeClass, new ElementMarshaller(aEncoder, Gml32Elements.SURFACE_ELEMENT));

    // the point list is encoded with the configured geometry binding type
    Marshaller geometryEncoder = geometryBinding.createMarshaller(aEncoder);

    registry.register(Gml32Types.POINT_LIST_TYPE.getTypeName(), aShapeClass, geometryEncoder);
  }

}
