/*
 * Configures a TLcdXMLSchemaBasedDecoder. configureDecoder first applies a DrawingMapping, then
 * adds custom type unmarshallers for models, descriptors, bounds, styles, objects, points and
 * coordinate arrays. It then adds readers keyed by the ElementTypes constants plus an SLD style,
 * and finally lets five further decoder libraries configure the same decoder. The constructor
 * arguments are only stored, and reach the model and descriptor unmarshallers when
 * configureDecoder runs.
 */
package com.luciad.internal.lucy.addons.drawing.format.gml;

import com.luciad.format.xml.bind.q;
import com.luciad.format.xml.bind.schema.TLcdXMLTypeUnmarshallerProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.internal.format.gml32.xml.f;
import com.luciad.lucy.addons.drawing.model.StyleContainer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelFactory;
import com.luciad.ogc.sld.b.U;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collection;
import java.util.Date;

public class DrawingSchemaConfigurator implements ILcdXMLSchemaBasedDecoderLibrary {

  public static final String SRS_NAME = "srsName";

  private ILcdModelFactory model;
  private Collection features;
  private String srsName;
  private ALcyProperties context;

  /**
   * The four arguments are stored without checks, so every decoder this instance configures shares
   * the same model factory, features, SRS name and properties.
   */
  public DrawingSchemaConfigurator( ILcdModelFactory aModel, Collection aFeatures, String aSrsName, ALcyProperties aBuildContext ) {
    model = aModel;
    features = aFeatures;
    srsName = aSrsName;
    context = aBuildContext;
  }

  /**
   * Each call creates fresh unmarshaller and reader instances, so calling this twice on one
   * decoder passes every registration to it again.
   */
  @Override
  public void configureDecoder( TLcdXMLSchemaBasedDecoder aConfig ) {
    (new DrawingMapping()).configureMapping( aConfig.getMapping() );
    registerCustomMappings( aConfig );
    registerPrimitiveMappings( aConfig );
    (new com.luciad.format.xml.bind.schema.p()).configureDecoder( aConfig );
    (new com.luciad.format.xml.bind.a.b.a()).configureDecoder( aConfig );
    (new com.luciad.format.gml31.xml.h()).configureDecoder( aConfig );
    (new com.luciad.ogc.b.c.c()).configureDecoder( aConfig );
    (new com.luciad.ogc.sld.c.e()).configureDecoder( aConfig );
  }

  /**
   * Each call hands the provider's a method a schema type identifier, a Java class and a new
   * unmarshaller. The model and descriptor unmarshallers also receive the stored constructor
   * arguments.
   */
  private void registerCustomMappings( TLcdXMLSchemaBasedDecoder aConfig ) {
    TLcdXMLTypeUnmarshallerProvider lTypeMapping = aConfig.getTypeUnmarshallerProvider();

    lTypeMapping.a( ModelFactoryWrapper.MODEL_TYPE.getIdentifier(), ILcdModel.class, new DrawingModelUnmarshaller( aConfig, model, features, srsName, context ) );
    lTypeMapping.a( ModelFactoryWrapper.DESCRIPTOR_TYPE.getIdentifier(), E.class, new FeaturedDescriptorUnmarshaller( aConfig, srsName, context ) );
    lTypeMapping.a( f.xmS.getIdentifier(), ILcd2DEditableBounds.class, new EnvelopeUnmarshaller( aConfig ) );
    lTypeMapping.a( f.xjC.getIdentifier(), ILcd2DEditableBounds.class, new BoxUnmarshaller( aConfig ) );
    lTypeMapping.a( ModelFactoryWrapper.STYLE_TYPE.getIdentifier(), StyleContainer.class, new StyleContainerUnmarshaller( aConfig ) );
    lTypeMapping.a( ModelFactoryWrapper.OBJECT_TYPE.getIdentifier(), Object.class, new ObjectUnmarshaller( aConfig ) );
    lTypeMapping.a( f.xjF.getIdentifier(), ILcdPoint.class, new GmlPointUnmarshaller( aConfig ) );
    // POINT_TYPE, f.xmj and f.xlC each get their own SinglePointWrapper for ILcdPoint, while f.xjF
    // uses GmlPointUnmarshaller instead.
    lTypeMapping.a( ModelFactoryWrapper.POINT_TYPE.getIdentifier(), ILcdPoint.class, new SinglePointWrapper( ILcdPoint.class, aConfig ) );
    lTypeMapping.a( f.xmj.getIdentifier(), ILcdPoint.class, new SinglePointWrapper( ILcdPoint.class, aConfig ) );
    lTypeMapping.a( f.xlC.getIdentifier(), ILcdPoint.class, new SinglePointWrapper( ILcdPoint.class, aConfig ) );
    lTypeMapping.a( f.xjE.getIdentifier(), double[].class, new DoubleArrayReader() );
  }

  /**
   * Works on the q returned by aConfig.bdF rather than on the type unmarshaller provider. Each of
   * the ten ElementTypes entries gives its key through bdO().bdE(), together with a Java class and
   * a new reader instance.
   */
  private void registerPrimitiveMappings( TLcdXMLSchemaBasedDecoder aConfig ) {
    q lPrimitiveTypeMap = aConfig.bdF();

    lPrimitiveTypeMap.a( ElementTypes.BOOLEAN.bdO().bdE(), Boolean.class, new BooleanReader() );
    lPrimitiveTypeMap.a( ElementTypes.CHARACTER.bdO().bdE(), Character.class, new CharacterReader() );
    lPrimitiveTypeMap.a( ElementTypes.BYTE.bdO().bdE(), Byte.class, new IntegerReader() );
    lPrimitiveTypeMap.a( ElementTypes.SHORT.bdO().bdE(), Short.class, new NullableStringReader() );
    lPrimitiveTypeMap.a( ElementTypes.INTEGER.bdO().bdE(), Integer.class, new ShortReader() );
    lPrimitiveTypeMap.a( ElementTypes.LONG.bdO().bdE(), Long.class, new ByteReader() );
    lPrimitiveTypeMap.a( ElementTypes.FLOAT.bdO().bdE(), Float.class, new FloatReader() );
    lPrimitiveTypeMap.a( ElementTypes.DOUBLE.bdO().bdE(), Double.class, new DoubleReader() );
    lPrimitiveTypeMap.a( ElementTypes.STRING.bdO().bdE(), String.class, new StringReader() );
    lPrimitiveTypeMap.a( ElementTypes.DATE.bdO().bdE(), Date.class, new LongReader() );

    // The SLD style entry is handled separately by SymbolStyle.register, which receives the
    // decoder itself along with U.class.
    SymbolStyle.register( aConfig, ElementTypes.SLD_STYLE, U.class );
  }
}
