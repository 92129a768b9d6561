/*
 * Sets up a schema-based XML encoder so it can write drawing documents. It mirrors the matching
 * decoder library. configureEncoder applies the drawing mapping and binds the drawing namespace as
 * the default, with gml as the GML 3.2 prefix. It then registers type marshallers for shapes,
 * models, bounds, descriptors, style repositories, feature members and points, followed by the
 * simple-value marshallers and a shared marshaller for styles. Last, it configures the built-in,
 * XLink, GML 3.1, OGC filter and SLD encoder libraries on the same encoder. The drawing format
 * given to the constructor goes only to the marshaller that writes shape features.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.gml31.xml.TLcdGML31EncoderLibrary;
import com.luciad.format.xml.bind.TLcdXMLMarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInEncoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeMarshallerProvider;
import com.luciad.format.xml.bind.xlink.xml.TLcdXLinkEncoderLibrary;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingStyleRepository;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.ogc.filter.xml.TLcdOGCFilterEncoderLibrary;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleEncoderLibrary;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

import java.util.Date;

import javax.xml.namespace.QName;

public class DrawingEncoderLibrary implements ILcdXMLSchemaBasedEncoderLibrary {
  public static final String VERSION = "1.0.1";

  static final String SRS_NAME = "srsName";
  public static final String MODEL_NAME = "model";

  /**
   * Namespace and name of the SLD FeatureTypeStyle element. registerMarshallers uses it as the
   * element written for shared styles.
   */
  static final String SLD_NS = "http://www.opengis.net/sld";
  static final QName FEATURE_TYPE_STYLE_NAME = new QName( SLD_NS, "FeatureTypeStyle" );

  /**
   * Used only to build the FeatureObjectMarshaller for ILcdShape.
   */
  private TLcyDrawingFormat drawingFormat;

  public DrawingEncoderLibrary( TLcyDrawingFormat aDrawingFormat ) {
    drawingFormat = aDrawingFormat;
  }

  @Override
  public void configureEncoder( TLcdXMLSchemaBasedEncoder aMarshallerContext ) {
    // A new mapping library is made on each call and applied before any namespace or marshaller is
    // registered.
    DrawingMappingLibrary mappingLibrary = new DrawingMappingLibrary();
    mappingLibrary.configureMapping( aMarshallerContext.getMapping() );

    // The empty prefix makes the drawing namespace the default one, so drawing elements are
    // written without a prefix, while GML 3.2 elements get the gml prefix.
    aMarshallerContext.registerNamespaceURI( "http://www.luciad.com/resources/drawing/1.0", "", null );
    aMarshallerContext.registerNamespaceURI( "http://www.opengis.net/gml/3.2", "gml", null );

    registerTypeMarshallers( aMarshallerContext );

    registerMarshallers( aMarshallerContext );

    new TLcdXMLBuiltInEncoderLibrary().configureEncoder( aMarshallerContext );
    new TLcdXLinkEncoderLibrary().configureEncoder( aMarshallerContext );
    new TLcdGML31EncoderLibrary().configureEncoder( aMarshallerContext );
    new TLcdOGCFilterEncoderLibrary().configureEncoder( aMarshallerContext );
    new TLcdSLDFeatureTypeStyleEncoderLibrary().configureEncoder( aMarshallerContext );
  }

  private void registerTypeMarshallers( TLcdXMLSchemaBasedEncoder aEncoder ) {
    TLcdXMLTypeMarshallerProvider provider = aEncoder.getTypeMarshallerProvider();

    // One FeatureObjectMarshaller, built with the drawing format, handles every ILcdShape written
    // under this feature type.
    GmlIdUtil.FeatureObjectMarshaller sldDomainTypeMarshaller = new GmlIdUtil.FeatureObjectMarshaller( aEncoder, drawingFormat );
    provider.registerTypeMarshaller( PolygonXmlTypes.abstractFeature3.getIdentifier(), ILcdShape.class, sldDomainTypeMarshaller );
    provider.registerTypeMarshaller( PolygonXmlTypes.abstractFeature1.getIdentifier(), ILcdModel.class, new GmlIdUtil.ModelMarshaller( aEncoder ) );
    // BoundingShapeType is written by a generic marshaller that emits a GML envelope element.
    // EnvelopeType itself is written by BoundsMarshaller.
    provider.registerTypeMarshaller( TLinGML32Constants.GML32.Type.BoundingShapeType.getIdentifier(), ILcdBounds.class, new TLcyXMLSchemaTypeMarshaller<ILcdBounds>( aEncoder, GmlNames.envelope ) );
    provider.registerTypeMarshaller( TLinGML32Constants.GML32.Type.EnvelopeType.getIdentifier(), ILcdBounds.class, new GmlIdUtil.BoundsMarshaller( aEncoder ) );
    provider.registerTypeMarshaller( PolygonXmlTypes.untypedSchema7.getIdentifier(), ILcdModelDescriptor.class, new GmlIdUtil.DescriptorMarshaller( aEncoder ) );
    provider.registerTypeMarshaller( PolygonXmlTypes.untypedSchema4.getIdentifier(), TLcyDrawingStyleRepository.class, new GmlIdUtil.StyleRepositoryMarshaller( aEncoder ) );
    provider.registerTypeMarshaller( PolygonXmlTypes.abstractFeatureMember.getIdentifier(), Object.class, new GmlIdUtil.WrapperMarshaller( aEncoder ) );

    //
    // Register the geometry property types
    //
    provider.registerTypeMarshaller( PolygonXmlTypes.geometryProperty18.getIdentifier(), ILcdPoint.class, new ElementMarshaller( aEncoder, TLinGML32Constants.GML32.Name.Point ) );
    provider.registerTypeMarshaller( TLinGML32Constants.GML32.Type.PointPropertyType.getIdentifier(), ILcdPoint.class, new ElementMarshaller( aEncoder, TLinGML32Constants.GML32.Name.Point ) );
    //<complexType name="PointType">
    provider.registerTypeMarshaller( TLinGML32Constants.GML32.Type.PointType.getIdentifier(), ILcdPoint.class, new ElementMarshaller( aEncoder, TLinGML32Constants.GML32.Name.pos ) );
    //<complexType name="DirectPositionType">
    provider.registerTypeMarshaller( TLinGML32Constants.GML32.Type.DirectPositionType.getIdentifier(), ILcdPoint.class, new ShapeMarshallers.Point3DMarshaller( aEncoder ) );

    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.boolean_.getIdentifier(), Boolean.class, new BuiltInValueMarshallers.BooleanMarshaller() );
    // Characters are registered under PolygonXmlTypes.stringType, not under the XSD string type
    // that String uses.
    registerMarshaller2( aEncoder, PolygonXmlTypes.stringType.getIdentifier(), Character.class, new BuiltInValueMarshallers.CharacterMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.byte_.getIdentifier(), Byte.class, new BuiltInValueMarshallers.ByteMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.short_.getIdentifier(), Short.class, new BuiltInValueMarshallers.ShortMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.int_.getIdentifier(), Integer.class, new BuiltInValueMarshallers.IntegerMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.long_.getIdentifier(), Long.class, new BuiltInValueMarshallers.LongMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.float_.getIdentifier(), Float.class, new BuiltInValueMarshallers.FloatMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.double_.getIdentifier(), Double.class, new BuiltInValueMarshallers.DoubleMarshaller() );
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.string.getIdentifier(), String.class, new BuiltInValueMarshallers.StringMarshaller() );
    // Date is registered under the XSD date type, but DateMarshaller prints a full dateTime value.
    registerMarshaller2( aEncoder, TLcdXMLBuiltInConstants.XSD.Type.date.getIdentifier(), Date.class, new BuiltInValueMarshallers.DateMarshaller() );

    // double[] values are written as a GML doubleList of space-separated numbers.
    registerMarshaller2(aEncoder, TLinGML32Constants.GML32.Type.doubleList.getIdentifier(), double[].class, new BuiltInValueMarshallers.DoubleArrayMarshaller());
  }

  /**
   * Registers one marshaller twice, as a type marshaller under the schema identifier and as an
   * element marshaller under its own QName. For example, BooleanMarshaller serves both the XSD
   * boolean type and the DrawingSchemaConstants.BOOLEAN element.
   */
  private void registerMarshaller2( TLcdXMLSchemaBasedEncoder aEncoder, TLcdXMLSchemaTypeIdentifier aIdentifier, Class<?> aClass, BuiltInValueMarshallers.AbstractValueMarshaller aMarshaller ) {
    aEncoder.getTypeMarshallerProvider().registerTypeMarshaller( aIdentifier, aClass, aMarshaller );
    aEncoder.getMarshallerProvider().registerMarshaller( aMarshaller.getQName(), aClass, aMarshaller );
  }

  private void registerMarshallers( TLcdXMLSchemaBasedEncoder aMarshallerContext ) {
    TLcdXMLMarshallerProvider provider = aMarshallerContext.getMarshallerProvider();

    // Styles are written through shared-object support, with the drawing STYLE name and the SLD
    // FeatureTypeStyle element, for TLcdSLDFeatureTypeStyle objects.
    SharedObjectSupport.registerSharedMarshaller( provider, DrawingSchemaConstants.STYLE, FEATURE_TYPE_STYLE_NAME, TLcdSLDFeatureTypeStyle.class );

  }
}
