/*
 * Sets up a schema-based XML encoder for drawing data. configureEncoder first lets
 * SchemaMappingConfigurer prepare the encoder's mapping, then calls l for two namespaces, installs
 * this package's marshallers keyed by schema type and Java class, and adds one shared marshaller
 * for the SLD FeatureTypeStyle element. It then hands the same context to five other encoder
 * libraries. Every marshaller built here receives that context, and only FeatureMarshaller also
 * receives the drawing format given to the constructor.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import java.util.Date;

import javax.xml.namespace.QName;

public class DrawingXmlEncoder implements com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary {
  public static final String VERSION = "1.0.1";
  public static final String MODEL = "model";

  static final String SRS_NAME = "srsName";
  static final String SLD_NAMESPACE = "http://www.opengis.net/sld";
  /**
   * Qualified name of the FeatureTypeStyle element in the SLD namespace; registerSldBindings gives
   * it to the shared style marshaller.
   */
  static final QName FEATURE_TYPE_STYLE_NAME = new QName(SLD_NAMESPACE, "FeatureTypeStyle");

  /**
   * Stored as given with no null check, and read only when registerBindings passes it to
   * FeatureMarshaller.
   */
  private com.luciad.lucy.addons.drawing.format.f drawingFormat;

  public DrawingXmlEncoder(com.luciad.lucy.addons.drawing.format.f aFormat) {
    drawingFormat = aFormat;
  }

  @Override
  public void configureEncoder(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aContext) {
    // The mapping is configured before any binding is registered; SchemaMappingConfigurer leaves a
    // mapping that already lists its namespace unchanged.
    SchemaMappingConfigurer configurer = new SchemaMappingConfigurer();
    configurer.configureMapping(aContext.getMapping());
    aContext.l("http://www.luciad.com/resources/drawing/1.0", "", null);
    aContext.l("http://www.opengis.net/gml/3.2", "gml", null);
    // This package's bindings go in before the five library encoders below are configured on the
    // same context.
    registerBindings(aContext);
    registerSldBindings(aContext);
    new com.luciad.format.xml.bind.schema.N().configureEncoder(aContext);
    new com.luciad.format.xml.bind.a.b.b().configureEncoder(aContext);
    new com.luciad.format.gml31.xml.i().configureEncoder(aContext);
    new com.luciad.ogc.b.c.h().configureEncoder(aContext);
    new com.luciad.ogc.sld.c.k().configureEncoder(aContext);
  }

  private void registerBindings(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aContext) {
    com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider bindingMap = aContext.getTypeMarshallerProvider();
    // One FeatureMarshaller instance serves the envelope-definition type registered next.
    FeatureMarshaller marshaller = new FeatureMarshaller(aContext, drawingFormat);
    // register feature marshaller
    bindingMap.a(GmlSchemas.ENVELOPE_DEFINITION_TYPE.getIdentifier(), com.luciad.shape.ILcdShape.class, marshaller);
    bindingMap.a(GmlSchemas.MODEL_TYPE.getIdentifier(), com.luciad.model.ILcdModel.class, new ModelMarshaller(aContext));
    // ILcdBounds is bound under two different schema types with two marshallers:
    // DelegatingMarshaller for xmS and BoxMarshaller for xjC.
    bindingMap.a(com.luciad.internal.format.gml32.xml.f.xmS.getIdentifier(), com.luciad.shape.ILcdBounds.class, new DelegatingMarshaller(aContext));
    bindingMap.a(com.luciad.internal.format.gml32.xml.f.xjC.getIdentifier(), com.luciad.shape.ILcdBounds.class, new BoxMarshaller(aContext));
    bindingMap.a(GmlSchemas.SHAPE_TYPE.getIdentifier(), com.luciad.model.ILcdModelDescriptor.class, new DataModelMarshaller(aContext));
    bindingMap.a(GmlSchemas.FEATURE_TYPE.getIdentifier(), com.luciad.lucy.addons.drawing.a.e.class, new GroupMarshaller(aContext));
    bindingMap.a(GmlSchemas.FEATURE_MEMBER_TYPE.getIdentifier(), Object.class, new DefaultMarshaller(aContext));
    // Three point bindings share TypedElementMarshaller with a constant each:
    // GEOMETRY_DEFINITION_TYPE and xlC pass xiq, xmj passes xaw, while the fourth point type, xjF,
    // uses Point3DWriter instead.
    bindingMap.a(GmlSchemas.GEOMETRY_DEFINITION_TYPE.getIdentifier(), com.luciad.shape.ILcdPoint.class,
        new TypedElementMarshaller(aContext, com.luciad.internal.format.gml32.xml.e.xiq));
    bindingMap.a(com.luciad.internal.format.gml32.xml.f.xlC.getIdentifier(), com.luciad.shape.ILcdPoint.class,
        new TypedElementMarshaller(aContext, com.luciad.internal.format.gml32.xml.e.xiq));
    bindingMap.a(com.luciad.internal.format.gml32.xml.f.xmj.getIdentifier(), com.luciad.shape.ILcdPoint.class,
        new TypedElementMarshaller(aContext, com.luciad.internal.format.gml32.xml.e.xaw));
    bindingMap.a(com.luciad.internal.format.gml32.xml.f.xjF.getIdentifier(), com.luciad.shape.ILcdPoint.class, new Point3DWriter(aContext));
    // From here on each pairing goes through registerTypedBinding, so these marshallers are also
    // registered under their element names; the ten value classes use the same schema types as the
    // ten typed value elements in ElementTypes, and double[] has no such element there.
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.boolean_.getIdentifier(), Boolean.class, new BooleanMarshaller());
    registerTypedBinding(aContext, GmlSchemas.CHARACTER_TYPE.getIdentifier(), Character.class, new StringObjectMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.byte_.getIdentifier(), Byte.class, new ByteMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.short_.getIdentifier(), Short.class, new ShortMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.int_.getIdentifier(), Integer.class, new IntegerMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.long_.getIdentifier(), Long.class, new LongMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.float_.getIdentifier(), Float.class, new FloatMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.double_.getIdentifier(), Double.class, new DoubleMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(), String.class, new StringMarshaller());
    registerTypedBinding(aContext, com.luciad.format.xml.bind.schema.l.luh.getIdentifier(), Date.class, new DateMarshaller());
    registerTypedBinding(aContext, com.luciad.internal.format.gml32.xml.f.xjE.getIdentifier(), double[].class, new DoubleArrayMarshaller());
  }

  /**
   * Registers one marshaller instance twice: in the type marshaller provider under the schema type
   * and class, and in bdI() under the marshaller's own element name and the same class, so both
   * registries hold the same object.
   */
  private void registerTypedBinding(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aContext, com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier aBaseType, Class<?> aClass, ElementMarshaller aMarshaller) {
    aContext.getTypeMarshallerProvider().registerTypeMarshaller(aBaseType, aClass, aMarshaller);
    aContext.bdI().a(aMarshaller.getElementName(), aClass, aMarshaller);
  }

  private void registerSldBindings(com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder aContext) {
    // Registers one shared marshaller in bdI() for class U, keyed by ElementNames.style and given
    // the FeatureTypeStyle qualified name.
    SharedObjectSupport.registerSharedMarshaller(aContext.bdI(), ElementNames.style, FEATURE_TYPE_STYLE_NAME, com.luciad.ogc.sld.b.U.class);
  }
}
