/*
 * Registers GML encoders on an XML schema encoder for a configurable list of point-list shape
 * classes. configureEncoder walks the stored class list, and for each class configureShapeEncoders
 * adds three encoders keyed by element type name and that class: a typed shape element, an
 * identified geometry element and a point list element. The point list encoder is produced by the
 * injected marshaller factory. The factory and the class list are fixed at construction and shared
 * by every registration.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.format.xml.bind.schema.ElementEncoder;
import com.luciad.format.xml.bind.schema.EncoderFactoryLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.XMLSchemaEncoder;
import com.luciad.internal.format.gml32.xml.GML32Names;
import com.luciad.internal.format.gml32.xml.GML32TypeNames;
import com.luciad.internal.lucy.addons.drawing.format.gml.GmlSchemas;
import com.luciad.internal.lucy.addons.drawing.format.gml.IdentifiedMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.MarshallerType;
import com.luciad.internal.lucy.addons.drawing.format.gml.PointList2DMarshaller;
import com.luciad.internal.lucy.addons.drawing.format.gml.TypedElementMarshaller;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;

import java.util.ArrayList;
import java.util.List;

class EncoderSchemaConfigurator implements ILcdXMLSchemaBasedEncoderLibrary {

  /**
   * Each class in this list gets its own set of three registrations; an empty list registers
   * nothing.
   */
  private List<Class<? extends ILcdPointList>> shapeClasses;
  /**
   * Called once per shape class to build that class's point list encoder for the schema encoder
   * being configured.
   */
  private MarshallerType<ILcdPointList> gmlEncoderFactory;

  /**
   * By default only ILcdPolyline is encoded, using the 2D point list marshaller.
   */
  EncoderSchemaConfigurator() {
    this(PointList2DMarshaller.POINT_LIST_2D, ILcdPolyline.class);
  }

  /**
   * The list is stored by reference, not copied, so changes the caller makes to it before
   * configureEncoder runs are seen.
   */
  EncoderSchemaConfigurator(MarshallerType<ILcdPointList> aGmlEncoderFactory, List<Class<? extends ILcdPointList>> aShapeClasses) {
    this.gmlEncoderFactory = aGmlEncoderFactory;
    shapeClasses = aShapeClasses;
  }

  /**
   * Wraps a single class in a new mutable list; the default constructor uses this to encode
   * exactly one class.
   */
  EncoderSchemaConfigurator(MarshallerType<ILcdPointList> aGmlEncoderFactory, Class<? extends ILcdPolyline> aShapeClass) {
    this.gmlEncoderFactory = aGmlEncoderFactory;
    shapeClasses = new ArrayList<Class<? extends ILcdPointList>>();
    shapeClasses.add(aShapeClass);
  }

  @Override
  public void configureEncoder(XMLSchemaEncoder aEncoderSchema) {
    // Registration follows the list order, one call per class.
    for (Class shape_class : shapeClasses) {
      configureShapeEncoders(aEncoderSchema, shape_class);
    }
  }

  public void configureShapeEncoders(XMLSchemaEncoder aEncoderSchema, Class<? extends ILcdPointList> aShapeClass) {
    EncoderFactoryLibrary encoder_factory_lib = aEncoderSchema.getEncoderFactoryLibrary();
    // The shape element is written through a typed marshaller using the GML shape type.
    encoder_factory_lib.registerEncoder(
        GmlSchemas.SHAPE_ELEMENT.getTypeName(),
        aShapeClass,
        new TypedElementMarshaller(aEncoderSchema, GML32TypeNames.SHAPE_TYPE));

    // The geometry element is written with the GML32 geometry type.
    encoder_factory_lib.registerEncoder(
        GML32Names.GEOMETRY_ELEMENT.getTypeName(),
        aShapeClass,
        new IdentifiedMarshaller(aEncoderSchema, null, GML32TypeNames.GEOMETRY_TYPE));

    // Because this runs inside the per-class method, each shape class gets its own point list
    // encoder instance.
    ElementEncoder encoder = gmlEncoderFactory.createMarshaller(aEncoderSchema);
    encoder_factory_lib.registerEncoder(
        GML32Names.POINT_LIST_ELEMENT.getTypeName(),
        aShapeClass,
        encoder);
  }

}
