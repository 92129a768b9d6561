/*
 * Sets up a schema-based XML decoder so it can read drawing documents. configureDecoder first
 * applies the drawing mapping, then registers this library's type unmarshallers and element
 * unmarshallers, and finally calls the built-in, XLink, GML 3.1, OGC filter and SLD
 * feature-type-style decoder libraries on the same decoder. The model factory, shape supports,
 * prefix and properties given to the constructor are only stored. They are passed to the model and
 * descriptor unmarshallers that configureDecoder creates, so the same settings apply to every
 * decode done by that decoder.
 */
package com.luciad.internal.lucy.addons.drawing.format.xml;

import com.luciad.format.gml31.xml.TLcdGML31DecoderLibrary;
import com.luciad.format.xml.bind.TLcdXMLUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDecoderLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.xlink.xml.TLcdXLinkDecoderLibrary;
import com.luciad.internal.format.gml32.xml.TLinGML32Constants;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelFactory;
import com.luciad.ogc.filter.xml.TLcdOGCFilterDecoderLibrary;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.xml.TLcdSLDFeatureTypeStyleDecoderLibrary;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collection;
import java.util.Date;

public class DrawingDecoderLibrary implements ILcdXMLSchemaBasedDecoderLibrary {

  public static final String SRS_NAME = "srsName";

  /**
   * Used only by the ModelUnmarshaller registered for the feature type.
   */
  private ILcdModelFactory modelFactory;
  private Collection shapeSupports;

  /**
   * Passed to both the model unmarshaller and the featured-descriptor unmarshaller.
   */
  private String prefix;
  private ALcyProperties properties;

  /**
   * Stores the arguments as given, without checks, so null values reach the unmarshallers only
   * when decoding runs.
   */
  public DrawingDecoderLibrary( ILcdModelFactory aDrawingModelFactory, Collection aShapeSupports, String aPrefix, ALcyProperties aProperties ) {
    modelFactory = aDrawingModelFactory;
    shapeSupports = aShapeSupports;
    prefix = aPrefix;
    properties = aProperties;
  }

  @Override
  public void configureDecoder( TLcdXMLSchemaBasedDecoder aUnmarshallerContext ) {
    // A new mapping library is made on each call and applied to this decoder's mapping before any
    // unmarshaller is registered.
    DrawingMappingLibrary mappingLibrary = new DrawingMappingLibrary();
    mappingLibrary.configureMapping( aUnmarshallerContext.getMapping() );

    registerTypeUnmarshallers( aUnmarshallerContext );

    registerUnmarshallers( aUnmarshallerContext );

    // The standard libraries are configured after this library's own registrations, on the same
    // decoder instance.
    new TLcdXMLBuiltInDecoderLibrary().configureDecoder( aUnmarshallerContext );
    new TLcdXLinkDecoderLibrary().configureDecoder( aUnmarshallerContext );
    new TLcdGML31DecoderLibrary().configureDecoder( aUnmarshallerContext );
    new TLcdOGCFilterDecoderLibrary().configureDecoder( aUnmarshallerContext );
    new TLcdSLDFeatureTypeStyleDecoderLibrary().configureDecoder( aUnmarshallerContext );
  }

  /**
   * Each registration pairs a schema type identifier with the Java class the unmarshaller produces
   * for content of that type.
   */
  private void registerTypeUnmarshallers( TLcdXMLSchemaBasedDecoder aDecoder ) {

    TLcdXMLTypeUnmarshallerProvider provider = aDecoder.getTypeUnmarshallerProvider();
    // The model unmarshaller receives all the state stored by the constructor, along with the
    // decoder it belongs to.
    provider.registerTypeUnmarshaller( PolygonXmlTypes.abstractFeature1.getIdentifier(), ILcdModel.class,
                                       new DrawingXmlTypes.ModelUnmarshaller( aDecoder, modelFactory, shapeSupports, prefix, properties ) );
    provider.registerTypeUnmarshaller( PolygonXmlTypes.untypedSchema7.getIdentifier(), ILcdFeaturedDescriptor.class,
                                       new DrawingXmlTypes.FeaturedDescriptorUnmarshaller( aDecoder, prefix, properties ) );

    // BoundingShapeType and EnvelopeType both yield ILcdBounds but use different unmarshallers,
    // one for the wrapping shape and one for the envelope itself.
    provider.registerTypeUnmarshaller( TLinGML32Constants.GML32.Type.BoundingShapeType.getIdentifier(), ILcdBounds.class,
                                       new DrawingXmlTypes.BoundsUnmarshaller( aDecoder ) );
    provider.registerTypeUnmarshaller( TLinGML32Constants.GML32.Type.EnvelopeType.getIdentifier(), ILcdBounds.class,
                                       new DrawingXmlTypes.EnvelopeUnmarshaller( aDecoder ) );

    provider.registerTypeUnmarshaller( PolygonXmlTypes.untypedSchema4.getIdentifier(), TLcyDrawingStyleRepository.class,
                                       new DrawingXmlTypes.StyleRepositoryUnmarshaller( aDecoder ) );

    // Registered for Object because a feature member can hold any feature, and its unmarshaller
    // hands the content on through the decoder.
    provider.registerTypeUnmarshaller( PolygonXmlTypes.abstractFeatureMember.getIdentifier(), Object.class,
                                       new DrawingXmlTypes.DelegatingUnmarshaller( aDecoder ) );

    // The DirectPositionType unmarshaller produces the ILcdPoint that the point-related geometry
    // types below resolve to.
    provider.registerTypeUnmarshaller( TLinGML32Constants.GML32.Type.DirectPositionType.getIdentifier(), ILcdPoint.class,
                                       new DrawingXmlUnmarshallers.PointUnmarshaller( aDecoder ) );

    //
    // Register the geometry property types
    //
    provider.registerTypeUnmarshaller( PolygonXmlTypes.geometryProperty18.getIdentifier(), ILcdPoint.class,
                                       new GeometryUnmarshaller( ILcdPoint.class, aDecoder ) );
    // The property type, PointType and PointPropertyType each get a separate GeometryUnmarshaller
    // instance, all producing ILcdPoint.
    provider.registerTypeUnmarshaller( TLinGML32Constants.GML32.Type.PointType.getIdentifier(), ILcdPoint.class,
                                       new GeometryUnmarshaller( ILcdPoint.class, aDecoder ) );
    provider.registerTypeUnmarshaller( TLinGML32Constants.GML32.Type.PointPropertyType.getIdentifier(), ILcdPoint.class,
                                       new GeometryUnmarshaller( ILcdPoint.class, aDecoder ) );

    // Registered as a datatype unmarshaller because doubleList has simple text content, not
    // element content.
    provider.registerDatatypeUnmarshaller( TLinGML32Constants.GML32.Type.doubleList.getIdentifier(), double[].class,
                                           new PrimitiveUnmarshallers.DoubleArrayUnmarshaller() );
  }

  /**
   * These unmarshallers are keyed by element name, not by schema type, and read each primitive
   * value element into its boxed Java class.
   */
  private void registerUnmarshallers( TLcdXMLSchemaBasedDecoder aDecoder ) {
    TLcdXMLUnmarshallerProvider provider = aDecoder.getUnmarshallerProvider();
    provider.registerUnmarshaller( DrawingXmlElements.booleanValue.getIdentifier().getElementName(), Boolean.class, new PrimitiveUnmarshallers.BooleanUnmarshaller() );
    // Character values are read from the sizeValue element.
    provider.registerUnmarshaller( DrawingXmlElements.sizeValue.getIdentifier().getElementName(), Character.class, new PrimitiveUnmarshallers.CharacterUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.byteValue.getIdentifier().getElementName(), Byte.class, new PrimitiveUnmarshallers.ByteUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.shortValue.getIdentifier().getElementName(), Short.class, new PrimitiveUnmarshallers.ShortUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.intValue.getIdentifier().getElementName(), Integer.class, new PrimitiveUnmarshallers.IntegerUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.longValue.getIdentifier().getElementName(), Long.class, new PrimitiveUnmarshallers.LongUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.floatValue.getIdentifier().getElementName(), Float.class, new PrimitiveUnmarshallers.FloatUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.doubleValue.getIdentifier().getElementName(), Double.class, new PrimitiveUnmarshallers.DoubleUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.stringValue.getIdentifier().getElementName(), String.class, new PrimitiveUnmarshallers.StringUnmarshaller() );
    provider.registerUnmarshaller( DrawingXmlElements.dateValue.getIdentifier().getElementName(), Date.class, new PrimitiveUnmarshallers.DateUnmarshaller() );

    // The last registration links the point element to TLcdSLDFeatureTypeStyle through the
    // shared-object support.
    SharedObjectSupport.registerSharedUnmarshaller( aDecoder, DrawingXmlElements.pointElement, TLcdSLDFeatureTypeStyle.class );
  }

}
