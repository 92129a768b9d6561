/*
 * Converts data-property-driven styles between Lightspeed expressions and flat properties entries,
 * and creates default color and range expressions for a model. The model's data type
 * (getModelDataType) yields two candidate lists: stylable properties (non-collection, numeric or
 * Color) for color styles, and range properties (numeric with a range annotation) for visibility
 * styles. On save, pattern-matching visitors walk the expression tree to recover the property plus
 * a color map or interval, which are written under keys built from a caller prefix and suffixes.
 * On load, those keys are read back and createMixColorExpression or createRangeExpression rebuilds
 * an equivalent expression. Each visitor instance keeps state for a single traversal, so a fresh
 * one is created for every attempt.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.datamodel.TLinNumericPropertyRange;
import com.luciad.internal.datamodel.TLinStylableDomainObjectType;
import com.luciad.internal.lucy.gui.properties.ColorMapPresets;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.internal.lucy.text.FormatFactory;
import com.luciad.internal.samples.lucy.e.DoubleFormat;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.ILinExpression;
import com.luciad.internal.util.expression.ILinExpressionVisitor;
import com.luciad.internal.util.expression.TLinDataPropertyAttribute;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdPair;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Utility class to aid in the serialization of styles that are
 * based on data properties.
 *
 * Various methods also have a number of parameters specifying
 * data file keys. It is up to the caller to specify these keys
 * well.
 */
public final class DataPropertyStyleCodec {

  /**
   * Private so the class cannot be instantiated; every member is static.
   */
  private DataPropertyStyleCodec() {
  }

  /**
   * Creates a {@link Format} for the given {@link TLcdDataProperty}.
   *
   * @param aDataProperty The data property
   * @param aLucyEnv The environment
   * @return A format.
   * @throws IllegalArgumentException when the given data property is not supported.
   */
  public static Format createFormat( TLcdDataProperty aDataProperty, ILcyLucyEnv aLucyEnv ) {
    // The numeric test comes first; a numeric type whose range annotation has equal minimum and
    // maximum is not numeric here, so it falls through to the Color test and then to the
    // exception.
    if ( isNumericProperty( aDataProperty ) ) {
      return createTextFormat( aDataProperty, aLucyEnv );
    } else if ( isColorProperty( aDataProperty ) ) {
      // Color properties get a DoubleFormat rather than a format derived from the property.
      return new DoubleFormat();
    }
    // Reached for any property that is neither numeric nor Color, including numeric types with a
    // degenerate range annotation.
    throw new IllegalArgumentException( "Can only create a format for a supported property. [" + aDataProperty + "] is not supported." );
  }

  /**
   * Utility method to create a default color map for the given property. The default colormap is based on the GREEN colormap.
   *
   * @param aDataProperty the data property
   * @return the new colormap
   */
  public static TLcdColorMap createDefaultColorMap( TLcdDataProperty aDataProperty ) {
    // The first pair of the GREEN preset supplies a function that turns a base color map into the
    // preset's map; both branches below pass their base map through it.
    Function<TLcdColorMap, TLcdColorMap> colorMapProducer = ColorMapPresets.toPairs( ColorMapPresets.Preset.GREEN ).get( 0 ).getValue();
    TLinNumericPropertyRange range = null;

    // A null property is accepted and treated like a property without a range annotation.
    if ( aDataProperty != null ) {
      range = aDataProperty.getAnnotation( TLinNumericPropertyRange.class );
    }

    // Without a range, the base map spans the whole double range with one level at 1000 and two
    // colors before the preset function is applied.
    if ( range == null ) {
      return colorMapProducer.apply( new TLcdColorMap( new TLcdInterval( -Double.MAX_VALUE, Double.MAX_VALUE ), new double[] {1000}, new Color[] {Color.RED, Color.BLUE} ) );
    }

    // The single level sits halfway through the annotated range; for a range of 0 to 100 it is 0 +
    // (100 - 0) / 2.0 = 50.
    TLcdColorMap colorMap = new TLcdColorMap( new TLcdInterval( range.getMinimumValue(), range.getMaximumValue() ), new double[] {range.getMinimumValue() + (range.getMaximumValue() - range.getMinimumValue()) / 2.0}, new Color[] {Color.RED, Color.BLUE} );
    return colorMapProducer.apply( colorMap );
  }

  /**
   * Returns {@code true} if the data property with the given name is numeric, stylable, and supported by the codec.
   * @param aDataPropertyName the data property name
   * @param aModel the model the data property should belong to
   * @return {@code true} if the data property is supported
   */
  public static boolean isSupportedPropertyName( String aDataPropertyName, ILcdModel aModel ) {
    // Only the first stylable property with that name decides the result; a Color property, or a
    // name that is absent, yields false.
    return getModelStylableProperties( aModel )
        .stream()
        .filter( prop -> prop.getName().equals( aDataPropertyName ) )
        .map( DataPropertyStyleCodec::isNumericProperty )
        .findFirst().orElse( false );
  }

  /**
   * Creates a default color expression for the given model.
   * The first stylable property is used: a color property is used directly, a numeric property is mapped using the default color map.
   *
   * @param aModel The model.
   * @return The color expression.
   */
  public static ILcdExpression<Color> createDefaultColorExpression( final ILcdModel aModel ) {
    // Color properties are sorted ahead of numeric ones, so a Color property is picked whenever
    // the model has one; with no stylable properties the result is null.
    List<TLcdDataProperty> supportedProperties = getModelStylableProperties( aModel );
    if ( !supportedProperties.isEmpty() ) {
      return createColorExpression( supportedProperties.get( 0 ) );
    }
    return null;
  }

  /**
   * Every stylable property passes one of the two tests, so the trailing null is only reached for
   * properties from outside that list.
   */
  private static ILcdExpression<Color> createColorExpression( final TLcdDataProperty aDataProperty ) {
    if ( isColorProperty( aDataProperty ) ) {
      return createAttributeColorExpression( aDataProperty );
    } else if ( isNumericProperty( aDataProperty ) ) {
      return createMixColorExpression( aDataProperty, createDefaultColorMap( aDataProperty ) );
    }
    return null;
  }

  /**
   * Reads the property's Color value as is, with no color map involved.
   */
  static ILcdExpression<Color> createAttributeColorExpression( final TLcdDataProperty aDataProperty ) {
    return TLcdExpressionFactory.attribute( Color.class, aDataProperty );
  }

  /**
   * Creates a color expression which will use the color map to mix the color,
   * based on the property value converted to a float.
   *
   * @param aDataProperty The property
   * @param aColorMap A colormap with the appropriate level range
   * @return The color expression
   */
  public static ILcdExpression<Color> createMixColorExpression( final TLcdDataProperty aDataProperty, TLcdColorMap aColorMap ) {
    // The attribute is typed by the property's own instance class and converted to float, so the
    // color map's levels are compared with the float value of any of the numeric types.
    return TLcdExpressionFactory.mixmap(
        TLcdExpressionFactory.toFloat(
            TLcdExpressionFactory.attribute( aDataProperty.getType().getInstanceClass(), aDataProperty )
        ),
        aColorMap );
  }

  /**
   * Creates a range expression for the given property, and the given minimum and maximum values. The property must have a
   * range annotation, and the values are converted to the property's data type.
   *
   * @param aDataProperty The property
   * @param aMin The minimum value, inclusive
   * @param aMax The maximum value, inclusive
   * @return The resulting expression.
   */
  public static ILcdExpression<Boolean> createRangeExpression( final TLcdDataProperty aDataProperty, double aMin, double aMax ) {
    // The property must carry a range annotation; without one the comparisons below fail with a
    // NullPointerException.
    TLinNumericPropertyRange rangeAnnotation = aDataProperty.getAnnotation( TLinNumericPropertyRange.class );
    ILcdExpression<Number> propertyExpression = TLcdExpressionFactory.attribute( aDataProperty.getType().getInstanceClass(), aDataProperty );
    // Both bounds are converted to the property's own number class so that each constant has the
    // same type as the attribute it is compared with.
    ILcdExpression<Number> upperLimitValueExpression = TLcdExpressionFactory.constant( toPropertyNumber( aMax, aDataProperty ) );
    ILcdExpression<Number> lowerLimitValueExpression = TLcdExpressionFactory.constant( toPropertyNumber( aMin, aDataProperty ) );

    if ( aMin == rangeAnnotation.getMinimumValue() && aMax == rangeAnnotation.getMaximumValue() ) {
      // both min and max values are set to the annotated values
      return TLcdExpressionFactory.and(
          TLcdExpressionFactory.lte( propertyExpression, upperLimitValueExpression ),
          TLcdExpressionFactory.gte( propertyExpression, lowerLimitValueExpression )
      );
    }
    // A bound equal to the annotated limit is left out: with an annotation of 0 to 100, aMin 0 and
    // aMax 40 give only property <= 40, the shape LteRangeVisitor recognises on the next save.
    if ( aMin == rangeAnnotation.getMinimumValue() ) {
      // min value is annotated value, only max value is interesting
      return TLcdExpressionFactory.lte( propertyExpression, upperLimitValueExpression );
    }
    // With an annotation of 0 to 100, aMin 20 and aMax 100 give only property >= 20, the shape
    // GteRangeVisitor recognises.
    if ( aMax == rangeAnnotation.getMaximumValue() ) {
      // max value is annotated value, only min value is interesting
      return TLcdExpressionFactory.gte( propertyExpression, lowerLimitValueExpression );
    }

    // Both bounds are inner values, for example 20 and 40 give AND(property <= 40, property >=
    // 20); the LTE part comes first, which LteGteRangeVisitor handles on its second, reversed
    // attempt.
    return TLcdExpressionFactory.and(
        TLcdExpressionFactory.lte( propertyExpression, upperLimitValueExpression ),
        TLcdExpressionFactory.gte( propertyExpression, lowerLimitValueExpression ) );
  }

  /**
   * Maps a double onto the boxed class the property reports; any class not listed, such as Double,
   * gets the value autoboxed as a Double.
   */
  private static Number toPropertyNumber( double aValue, TLcdDataProperty aDataProperty ) {
    Class<?> instanceClass = aDataProperty.getType().getInstanceClass();
    if ( Float.class.equals( instanceClass ) ) {
      // Float narrows the value to float precision.
      return Double.valueOf( aValue ).floatValue();
    }
    if ( Long.class.equals( instanceClass ) ) {
      // Long, Short and Integer truncate toward zero, so 12.7 for an Integer property becomes 12.
      return ( Double.valueOf( aValue ) ).longValue();
    }
    if ( Short.class.equals( instanceClass ) ) {
      return ( Double.valueOf( aValue ) ).shortValue();
    }
    if ( Integer.class.equals( instanceClass ) ) {
      return ( Double.valueOf( aValue ) ).intValue();
    }
    return aValue;
  }

  /**
   * Returns the list of properties that have a valid type, and are stylable.
   * @param aModel the model
   * @return the (non-collection) properties that have a valid type for styling.
   */
  public static List<TLcdDataProperty> getModelStylableProperties( final ILcdModel aModel ) {
    // A model without a determinable data type yields an empty list rather than null.
    TLcdDataType dataType = getModelDataType( aModel );
    if ( dataType != null ) {
      return getStylableProperties( dataType );
    }
    return Collections.emptyList();
  }

  /**
   * Returns the list of properties that have a valid type, and have a numeric range annotation.
   * @param aModel the model
   * @return the (non-collection) properties that are both numeric and have a numeric range annotation
   */
  public static List<TLcdDataProperty> getModelRangeProperties( final ILcdModel aModel ) {
    TLcdDataType dataType = getModelDataType( aModel );
    if ( dataType != null ) {
      return getRangeProperties( dataType );
    }
    return Collections.emptyList();
  }

  /**
   * Returns the data type of the given model. Null if the data type could not be determined, for example if the model descriptor does not implement
   * {@link ILcdDataModelDescriptor}. If the model does not have exactly one element type, the single declared type annotated as
   * stylable domain object type is used, if any.
   * @param aModel the model
   * @return the data type of the given model
   */
  public static TLcdDataType getModelDataType( ILcdModel aModel ) {

    // A null model, or one whose descriptor is not a data model descriptor, has no data type.
    if ( aModel == null ) {
      return null;
    }

    if ( aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor ) {
      Set<TLcdDataType> modelElementTypes = ( (ILcdDataModelDescriptor) aModel.getModelDescriptor() ).getModelElementTypes();
      // Exactly one model element type is used directly; a null, empty or multi-type set falls
      // back to the declared types below.
      if ( modelElementTypes != null && modelElementTypes.size() == 1 ) {
        return modelElementTypes.iterator().next();
      } else {
        Set<TLcdDataType> declaredTypes = ( (ILcdDataModelDescriptor) aModel.getModelDescriptor() ).getDataModel().getDeclaredTypes();
        // Among the data model's declared types, only those annotated as stylable domain object
        // types are candidates.
        List<TLcdDataType> domainObjectTypes = declaredTypes.stream().filter( type -> type.isAnnotationPresent( TLinStylableDomainObjectType.class ) ).collect( Collectors.toList() );
        // Zero or several annotated types are ambiguous, so the method returns null in both cases.
        if ( domainObjectTypes.size() == 1 ) {
          return domainObjectTypes.get( 0 );
        }
      }
    }

    return null;
  }

  /**
   * Sorting puts Color properties (key 0) before numeric ones (key 1); the stream sort is stable,
   * so properties keep their declared order within each group.
   */
  private static List<TLcdDataProperty> getStylableProperties( final TLcdDataType aDataType ) {
    // A stylable property is:
    // - a property that is not a collection
    // - and either numeric or color based
    return aDataType.getProperties().stream().filter( prop -> !prop.isCollection() )
                    .filter( prop -> isNumericProperty( prop ) || isColorProperty( prop ) )
                    .sorted( Comparator.comparingInt( value -> isColorProperty( value ) ? 0 : 1 ) )
                    .collect( Collectors.toList() );
  }

  /**
   * Unlike the stylable list this one is not re-sorted; it keeps the order reported by the data
   * type, and its first entry is the default in saveRangeStyle.
   */
  private static List<TLcdDataProperty> getRangeProperties( final TLcdDataType aDataType ) {
    // A range property is:
    // - a property that is not a collection
    // - numeric
    // - and has a numeric range annotation
    return aDataType.getProperties().stream().filter( prop -> !prop.isCollection() )
                    .filter( DataPropertyStyleCodec::isNumericProperty )
                    .filter( prop -> prop.getAnnotation( TLinNumericPropertyRange.class ) != null)
                    .collect( Collectors.toList() );
  }

  /**
   * Returns whether the given data property is numeric.
   * A property is numeric if it is of a (boxed) double, float, integer or short type.
   * If it has a range annotation, the annotation's maximum value must be distinct from its minimum value.
   *
   * @param aDataProperty The data property
   * @return Whether the property is numeric
   */
  public static boolean isNumericProperty( final TLcdDataProperty aDataProperty ) {
    // The range check runs before the type check, so a degenerate annotation such as 5 to 5
    // rejects even a double property.
    TLcdDataType type = aDataProperty.getType();
    TLinNumericPropertyRange range = aDataProperty.getAnnotation( TLinNumericPropertyRange.class );
    if ( range != null && range.getMinimumValue() == range.getMaximumValue() ) {
      return false;
    }

    // Only these four core types are accepted; other number types do not count as numeric here.
    return TLcdCoreDataTypes.DOUBLE_TYPE.equals( type ) ||
           TLcdCoreDataTypes.FLOAT_TYPE.equals( type ) ||
           TLcdCoreDataTypes.INTEGER_TYPE.equals( type ) ||
           TLcdCoreDataTypes.SHORT_TYPE.equals( type );
  }

  private static Format createTextFormat( final TLcdDataProperty aDataProperty, final ILcyLucyEnv aLucyEnv ) {
    // Delegates to FormatFactory with false as its flag argument.
    return FormatFactory.createFormat( aDataProperty, false, aLucyEnv );
  }

  private static boolean isColorProperty( final TLcdDataProperty aDataProperty ) {
    // Exact class match, so a property typed as a subclass of Color is not a color property.
    return Color.class.equals( aDataProperty.getType().getInstanceClass() );
  }

  static TLcdPair<TLcdDataProperty, TLcdInterval> extractVisibleRange( ILcdExpression<Boolean> aVisibilityExpression, TLcdDataType aDataType ) {
    // The JSON encoding serves only as a gate: if the expression cannot be encoded the method
    // returns null, and the string itself is not used further.
    String encodedExpression = ExpressionJsonCodec.toJson( aVisibilityExpression );

    if ( encodedExpression == null ) {
      return null;
    }
    TLcdDataProperty property = null;
    Double lowerBound = null;
    Double upperBound = null;

    // Try each visitor
    try {
      // Three shapes are tried in turn: LTE alone, GTE alone, then an AND of both; any exception
      // moves on to the next shape.
      LteRangeVisitor lteExpressionVisitor = new LteRangeVisitor();
      ( (ILinExpression) aVisibilityExpression ).visit( lteExpressionVisitor );
      property = lteExpressionVisitor.resolveProperty( aDataType );
      TLinNumericPropertyRange annotation = property.getAnnotation( TLinNumericPropertyRange.class );
      // For a one-sided LTE the lower bound is the annotated minimum; with an annotation of 0 to
      // 100 and LTE(value, 40) the interval is 0 to 40.
      lowerBound = annotation.getMinimumValue();
      // A missing annotation or a non-numeric constant throws a NullPointerException here, which
      // sends control to the GTE attempt.
      upperBound = lteExpressionVisitor.getConstantNumber().doubleValue();
    } catch ( RuntimeException e ) {
      try {
        GteRangeVisitor gteExpressionVisitor = new GteRangeVisitor();
        ( (ILinExpression) aVisibilityExpression ).visit( gteExpressionVisitor );
        property = gteExpressionVisitor.resolveProperty( aDataType );
        // For a one-sided GTE the upper bound is the annotated maximum; GTE(value, 20) with an
        // annotation of 0 to 100 gives 20 to 100.
        lowerBound = gteExpressionVisitor.getConstantNumber().doubleValue();
        TLinNumericPropertyRange annotation = property.getAnnotation( TLinNumericPropertyRange.class );
        upperBound = annotation.getMaximumValue();
      } catch ( Exception aE ) {
        try {
          LteGteRangeVisitor lteAndGTEExpressionVisitor = new LteGteRangeVisitor();
          ( (ILinExpression) aVisibilityExpression ).visit( lteAndGTEExpressionVisitor );
          property = lteAndGTEExpressionVisitor.resolveProperty( aDataType );
          // Both bounds come from the expression's constants, so no annotation is needed for this
          // shape.
          lowerBound = lteAndGTEExpressionVisitor.getLowerBound().doubleValue();
          upperBound = lteAndGTEExpressionVisitor.getUpperBound().doubleValue();
        } catch ( Exception aE1 ) {
          // None of the three shapes matched, so the expression is not a recognised range.
          return null;
        }
      }
    }

    // Catches the case where the AND's two sides name different properties, which makes
    // resolveProperty return null.
    if ( property == null || lowerBound == null || upperBound == null ) {
      return null;
    }

    return new TLcdPair<>( property, new TLcdInterval( lowerBound, upperBound ) );
  }

  static TLcdPair<TLcdDataProperty, TLcdColorMap> extractColorMap( ILcdExpression<Color> aColorExpression, TLcdDataType aDataType ) {
    // Like the range extraction, only expressions the JSON codec can encode are analysed.
    String encodedExpression = ExpressionJsonCodec.toJson( aColorExpression );

    if ( encodedExpression == null ) {
      return null;
    }
    TLcdColorMap colorMap = null;
    TLcdDataProperty property = null;

    try {
      // The stepped form, where each branch yields a Color constant, is tried first; MIX nodes or
      // LTE comparisons make it throw, and control passes to the gradient form.
      NonGradientColorMapVisitor nonGradientColorMapVisitor = new NonGradientColorMapVisitor();
      ( (ILinExpression) aColorExpression ).visit( nonGradientColorMapVisitor );
      property = nonGradientColorMapVisitor.resolveProperty( aDataType );
      colorMap = nonGradientColorMapVisitor.buildColorMap( property );
    } catch ( RuntimeException e1 ) {
      try {
        GradientColorMapVisitor gradientColorMapVisitor = new GradientColorMapVisitor();
        ( (ILinExpression) aColorExpression ).visit( gradientColorMapVisitor );
        property = gradientColorMapVisitor.resolveProperty( aDataType );
        colorMap = gradientColorMapVisitor.buildColorMap( property );
      } catch ( RuntimeException e2 ) {
        // Unable to translate
      }
    }
    // Both forms failing leaves colorMap null, so the caller cannot tell an unreadable expression
    // from a plain attribute one and must test that separately.
    if ( colorMap == null || property == null ) {
      return null;
    }

    return new TLcdPair<>( property, colorMap );
  }

  static TLcdDataProperty extractColorProperty( ILcdExpression<Color> aColorExpression, TLcdDataType aDataType ) {
    // Succeeds only when the whole expression is a single data property attribute; any other node,
    // a null expression or a non-ILinExpression throws and yields null.
    try {
      AttributeVisitor attributeColorVisitor = new AttributeVisitor();
      ( (ILinExpression) aColorExpression ).visit( attributeColorVisitor );
      return attributeColorVisitor.resolveProperty( aDataType );
    } catch ( RuntimeException e1 ) {
      return null;
    }
  }

  static void saveColorStyle(
      TLcyLspCustomizableStyleContext aStyleContext,
      ILcdExpression<Color> aColorExpression,
      ALcyProperties aPropertiesSFCT,
      String aPrefix,
      String aUIEnabledSuffix,
      String aColorMapPrefix,
      String aDataPropertySuffix,
      String aValidDataPropertiesSuffix,
      String aValidDataPropertiesDisplayNamesSuffix ) {

    // Extract the useful info from the expressions
    TLcdDataProperty dataProperty = null;
    // Both stay null when there is no layer or no data type, in which case the enabled flag is
    // written false and an empty color map is encoded.
    TLcdColorMap colorMap = null;
    List<TLcdDataProperty> supportedProperties = null;
    ILspLayer layer = aStyleContext.getLayer();
    if ( layer != null ) {
      ILcdModel model = layer.getModel();
      TLcdDataType dataType = getModelDataType( model );
      if ( dataType != null ) {
        supportedProperties = getStylableProperties( dataType );
        // The color-map form is preferred; only when it cannot be read is the expression checked
        // for a plain Color attribute.
        TLcdPair<TLcdDataProperty, TLcdColorMap> propertyAndColorMap = extractColorMap( aColorExpression, dataType );
        if ( propertyAndColorMap != null ) {
          dataProperty = propertyAndColorMap.getKey();
          colorMap = propertyAndColorMap.getValue();
        } else {
          dataProperty = extractColorProperty( aColorExpression, dataType );
          colorMap = null;
        }
      }
    }

    // Save the data
    aPropertiesSFCT.putBoolean( aPrefix + aUIEnabledSuffix, dataProperty != null && aStyleContext.getStyle().isEnabled() );
    // A color map is encoded even when none was extracted, by substituting a default-constructed
    // one; loadColorStyle restores a map for a numeric property whenever any key under that prefix
    // exists.
    if ( colorMap == null ) {
      colorMap = new TLcdColorMap();
    }

    ColorMapCodec.encodeColorMap( colorMap, aPrefix + aColorMapPrefix, aPropertiesSFCT );

    // Without a recognised property no name is written, which makes loadColorStyle return null for
    // this prefix.
    if ( dataProperty != null ) {
      aPropertiesSFCT.putString( aPrefix + aDataPropertySuffix, dataProperty.getName() );
    }

    // Names and display names are written as parallel arrays in stylable order, Color properties
    // first.
    if ( supportedProperties != null ) {
      aPropertiesSFCT.putStringArray( aPrefix + aValidDataPropertiesSuffix, supportedProperties.stream().map( TLcdDataProperty::getName ).toArray( String[]::new ) );
      aPropertiesSFCT.putStringArray( aPrefix + aValidDataPropertiesDisplayNamesSuffix, supportedProperties.stream().map( TLcdDataProperty::getDisplayName ).toArray( String[]::new ) );
    }
  }

  /**
   * Rebuilds a color expression from the keys written by saveColorStyle, resolving the stored name
   * against the layer's current model; every path that cannot do so returns null.
   */
  static ILcdExpression<Color> loadColorStyle( TLcyLspCustomizableStyleContext aStyleContext, ALcyProperties aProperties, String aPrefix, String aColorMapPrefix, String aDataPropertySuffix ) {
    ILspLayer layer = aStyleContext.getLayer();
    if ( layer != null ) {
      ILcdModel model = layer.getModel();
      TLcdDataType dataType = getModelDataType( model );

      if ( dataType != null ) {
        // No stored property name means no data-driven color style.
        String selectedPropertyName = aProperties.getString( aPrefix + aDataPropertySuffix, null );
        if ( selectedPropertyName != null ) {

          // A stored name that is no longer a stylable property of the model, for example after a
          // data type change, yields null.
          TLcdDataProperty selectedProperty = getStylableProperties( dataType ).stream().filter( prop -> selectedPropertyName.equals( prop.getName() ) )
                                                                               .findFirst().orElse( null );
          if ( selectedProperty != null ) {
            // A Color property is restored as a direct attribute, and any stored color map is
            // ignored.
            if ( isColorProperty( selectedProperty ) ) {
              return createAttributeColorExpression( selectedProperty );
            }
            if ( isNumericProperty( selectedProperty ) ) {
              // Only restore a color map for the numeric property if one was stored
              String colorMapPrefix = aPrefix + aColorMapPrefix;
              // A numeric property is only restored if at least one key exists under the color-map
              // prefix.
              if ( aProperties.subset( colorMapPrefix ).size() > 0 ) {
                // The property's default map is the starting state that the stored values are
                // decoded into.
                TLcdColorMap colorMap = createDefaultColorMap( selectedProperty );
                ColorMapCodec.decodeColorMap( colorMap, colorMapPrefix, aProperties );
                return createMixColorExpression( selectedProperty, colorMap );
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Writes the property, bounds, enabled flag and candidate lists for a range-based visibility
   * expression.
   */
  static void saveRangeStyle(
      TLcyLspCustomizableStyleContext aStyleContext,
      ILcdExpression<Boolean> aVisibilityExpression,
      ALcyProperties aPropertiesSFCT,
      String aPrefix,
      String aEnabledSuffix,
      String aMinimumRangeValueSuffix,
      String aMaximumRangeValueSuffix,
      String aDataPropertySuffix,
      String aValidDataPropertiesSuffix,
      String aValidDataPropertiesDisplayNamesSuffix ) {

    TLcdDataProperty dataProperty = null;
    List<TLcdDataProperty> supportedProperties = null;
    TLcdInterval range = null;
    // Marks a visibility expression that is a single constant, which is handled like having no
    // expression at all.
    boolean visibilityExpressionIsConstant = false;
    ILspLayer layer = aStyleContext.getLayer();
    if ( layer != null ) {
      ILcdModel model = layer.getModel();
      TLcdDataType dataType = getModelDataType( model );
      if ( dataType != null ) {
        supportedProperties = getRangeProperties( dataType );
        TLcdPair<TLcdDataProperty, TLcdInterval> propertyAndVisibleRange = extractVisibleRange( aVisibilityExpression, dataType );
        if ( propertyAndVisibleRange == null ) {
          try {
            // Only success matters: the value is discarded, and any non-constant expression throws
            // and leaves the flag false.
            Boolean visibility = getConstantValue( aVisibilityExpression );
            visibilityExpressionIsConstant = true;
          } catch ( RuntimeException e1 ) {
          }
        } else {
          dataProperty = propertyAndVisibleRange.getKey();
          range = propertyAndVisibleRange.getValue();
        }
      }
    }

    // Three cases: a real, non-constant expression is enabled only if a property and range were
    // recovered and the style is enabled; a null or constant expression defaults to the first
    // range property and its full annotated range; otherwise the flag is false.
    if ( aVisibilityExpression != null && !visibilityExpressionIsConstant ) {
      aPropertiesSFCT.putBoolean( aPrefix + aEnabledSuffix, dataProperty != null && range != null && aStyleContext.getStyle().isEnabled() );
    } else if ( supportedProperties != null && !supportedProperties.isEmpty() ) {
      // For example, a constant TRUE on a model with a range property annotated 0 to 1000 writes
      // that property with bounds 0 and 1000, and the style's enabled state as the flag.
      dataProperty = supportedProperties.get( 0 );
      TLinNumericPropertyRange propertyRange = dataProperty.getAnnotation( TLinNumericPropertyRange.class );
      range = new TLcdInterval( propertyRange.getMinimumValue(), propertyRange.getMaximumValue() );
      aPropertiesSFCT.putBoolean( aPrefix + aEnabledSuffix, aStyleContext.getStyle().isEnabled() );
    } else {
      aPropertiesSFCT.putBoolean( aPrefix + aEnabledSuffix, false );
    }

    // An unrecognised non-constant expression writes neither a property name nor bounds, only the
    // false flag.
    if ( dataProperty != null ) {
      aPropertiesSFCT.putString( aPrefix + aDataPropertySuffix, dataProperty.getName() );
    }
    if ( range != null ) {
      aPropertiesSFCT.putDouble( aPrefix + aMinimumRangeValueSuffix, range.getMin() );
      aPropertiesSFCT.putDouble( aPrefix + aMaximumRangeValueSuffix, range.getMax() );
    }

    // Candidate names and display names are written as parallel arrays in the data type's declared
    // order.
    if ( supportedProperties != null ) {
      aPropertiesSFCT.putStringArray( aPrefix + aValidDataPropertiesSuffix, supportedProperties.stream().map( TLcdDataProperty::getName ).toArray( String[]::new ) );
      aPropertiesSFCT.putStringArray( aPrefix + aValidDataPropertiesDisplayNamesSuffix, supportedProperties.stream().map( TLcdDataProperty::getDisplayName ).toArray( String[]::new ) );
    }
  }

  /**
   * Rebuilds a visibility expression from the keys written by saveRangeStyle; every path that
   * cannot resolve a range property returns null.
   */
  static ILcdExpression<Boolean> loadRangeStyle( TLcyLspCustomizableStyleContext aStyleContext, ALcyProperties aProperties, String aPrefix, String aMinimumRangeValueSuffix, String aMaximumRangeValueSuffix, String aDataPropertySuffix ) {
    ILspLayer layer = aStyleContext.getLayer();
    if ( layer != null ) {
      ILcdModel model = layer.getModel();
      TLcdDataType dataType = getModelDataType( model );

      if ( dataType != null ) {
        // No stored property name means no range-based visibility.
        String selectedPropertyName = aProperties.getString( aPrefix + aDataPropertySuffix, null );
        if ( selectedPropertyName != null ) {

          // The name must match a current range property, which guarantees the annotation read
          // below is present.
          TLcdDataProperty selectedProperty = getRangeProperties( dataType ).stream().filter( prop -> selectedPropertyName.equals( prop.getName() ) )
                                                                            .findFirst().orElse( null );
          if ( selectedProperty != null ) {
            TLinNumericPropertyRange numericPropertyRange = selectedProperty.getAnnotation( TLinNumericPropertyRange.class );

            // In case one of the values is not present, a default is used from the annotation
            double min = aProperties.getDouble( aPrefix + aMinimumRangeValueSuffix, numericPropertyRange.getMinimumValue() );
            // Each missing bound falls back to its annotated limit independently.
            double max = aProperties.getDouble( aPrefix + aMaximumRangeValueSuffix, numericPropertyRange.getMaximumValue() );
            // Bounds equal to the annotated limits produce one-sided expressions; stored min 0 and
            // max 40 with an annotation of 0 to 100 give LTE(property, 40).
            return createRangeExpression( selectedProperty, min, max );
          }
        }
      }
    }

    return null;
  }

  /*
   * Private visitor implementations. In general these can be a bit finicky.
   * They expect a very specific structure to match the requirements of the
   * encoding implementation. At the same time they also expect no details
   * to be lost (such as function parameter order).
   */

  static <T> T getConstantValue( ILcdExpression<T> aExpression ) {
    // Accepts only an expression that is a single constant; any other node throws a
    // RuntimeException, which saveRangeStyle relies on.
    ConstantVisitor constantVisitor = new ConstantVisitor();
    ( (ILinExpression) aExpression ).visit( constantVisitor );
    // Unchecked cast: the constant's runtime class is not verified against T.
    return (T) constantVisitor.getValue();
  }

  static <T> ILcdExpression<T> constantExpression( T aConstant ) {
    // Thin wrapper over the factory, used by callers of this codec.
    return TLcdExpressionFactory.constant( aConstant );
  }

  static ILcdExpression<Color> decodeColorExpression( String aEncodedColorExpressionOrNull, TLcyLspCustomizableStyleContext aStyleContext ) {
    // All typed decode methods share decodeExpression and differ only in their declared result
    // type.
    return decodeExpression( aEncodedColorExpressionOrNull, aStyleContext );
  }

  static String encodeColorExpression( ILcdExpression<Color> aColorExpression ) {
    return encodeExpression( aColorExpression );
  }

  static ILcdExpression<? extends ILcdIcon> decodeIconExpression( String aEncodedIconExpressionOrNull, TLcyLspCustomizableStyleContext aStyleContext ) {
    return decodeExpression( aEncodedIconExpressionOrNull, aStyleContext );
  }

  static String encodeIconExpression( ILcdExpression<? extends ILcdIcon> aIconExpression ) {
    return encodeExpression( aIconExpression );
  }

  static ILcdExpression<Float> decodeFloatExpression( String aEncodedFloatExpressionOrNull, TLcyLspCustomizableStyleContext aStyleContext ) {
    return decodeExpression( aEncodedFloatExpressionOrNull, aStyleContext );
  }

  static String encodeFloatExpression( ILcdExpression<Float> aFloatExpression ) {
    return encodeExpression( aFloatExpression );
  }

  static String encodeBooleanExpression( ILcdExpression<Boolean> aBooleanExpression ) {
    return encodeExpression( aBooleanExpression );
  }

  static ILcdExpression<Boolean> decodeBooleanExpression( String aEncodedBooleanExpressionOrNull, TLcyLspCustomizableStyleContext aStyleContext ) {
    return decodeExpression( aEncodedBooleanExpressionOrNull, aStyleContext );
  }


  @SuppressWarnings( "rawtypes" )
  private static ILcdExpression decodeExpression( String aEncodedExpressionOrNull, TLcyLspCustomizableStyleContext aStyleContext ) {
    // Decoding needs the model's data type; without a layer, or when the type cannot be
    // determined, the result is null even for a non-null string.
    TLcdDataType dataType = ( aStyleContext.getLayer() != null ) ? DataPropertyStyleCodec.getModelDataType( aStyleContext.getLayer().getModel() ) : null;
    if ( dataType != null && aEncodedExpressionOrNull != null ) {
      // The model's data type is passed to the JSON codec together with the encoded string.
      return ExpressionJsonCodec.fromJson( aEncodedExpressionOrNull, dataType );
    }
    return null;
  }

  private static String encodeExpression( ILcdExpression<?> aExpression ) {
    // Encoding needs no style context, unlike decoding.
    return ExpressionJsonCodec.toJson( aExpression );
  }

  /**
   * Base for the pattern-matching visitors: every callback throws by default, so a subclass
   * accepts only the node kinds it overrides and any other node aborts the traversal.
   */
  private abstract static class UnexpectedPartVisitor implements ILinExpressionVisitor {
    @Override
    public void function( String aFunctionName, ILinExpression... aParameters ) {
      throwUnexpectedPart();
    }

    @Override
    public <T> void ifThenElse( ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression ) {
      throwUnexpectedPart();
    }

    @Override
    public <T> void attribute( ALinAttribute<T> aAttribute ) {
      throwUnexpectedPart();
    }

    @Override
    public <T> void painterAttribute( TLinPainterAttribute aAttribute ) {
      throwUnexpectedPart();
    }

    @Override
    public <T> void parameter( TLinParameter<T> aParameter ) {
      throwUnexpectedPart();
    }

    @Override
    public <T> void constant( T aValue ) {
      throwUnexpectedPart();
    }

    @Override
    public <I extends Number, T> void map( ILinExpression<I> aIndexExpression, ILinExpression<T>[] aValues, ILinExpression<T> aDefault ) {
      throwUnexpectedPart();
    }

    protected final void throwUnexpectedPart() {
      // Must stay unchecked, because callers catch RuntimeException to move on to the next
      // candidate pattern.
      throw new RuntimeException( "The expression contained an unexpected part" );
    }
  }

  /**
   * Reads nested if-then-else chains of the form IF LT(TO_FLOAT(attribute), level) THEN color ELSE
   * rest, where rest is another such chain or a final Color constant.
   */
  private static class NonGradientColorMapVisitor extends UnexpectedPartVisitor {
    /**
     * The expecting flags tell each callback which node kind may come next; a node that arrives
     * while its flag is clear throws.
     */
    private boolean expectingLt = false;
    private boolean expectingToFloat = false;
    private boolean expectingColor = false;
    private boolean expectingFloat = false;

    /**
     * The single attribute every branch must compare; it is set by the first TO_FLOAT encountered.
     */
    private TLinDataPropertyAttribute attribute = null;
    /**
     * Levels and colors are collected in visit order, outermost branch first.
     */
    private final List<Float> levels = new ArrayList<>();
    private final List<Color> colors = new ArrayList<>();

    @Override
    public void function( String aFunctionName, ILinExpression... aParameters ) {
      // The first LT argument must be TO_FLOAT of an attribute and the second a Float constant;
      // other comparison functions are rejected here.
      if ( expectingLt && "LT".equals( aFunctionName ) ) {
        expectingLt = false;
        expectingToFloat = true;
        aParameters[ 0 ].visit( this );
        expectingFloat = true;
        aParameters[ 1 ].visit( this );
      } else if ( expectingToFloat && "TO_FLOAT".equals( aFunctionName ) ) {
        expectingToFloat = false;
        // The TO_FLOAT argument is type-checked but never visited, so the attribute callback is
        // not involved.
        if ( aParameters[ 0 ] instanceof TLinDataPropertyAttribute ) {
          if ( attribute == null ) {
            attribute = (TLinDataPropertyAttribute) aParameters[ 0 ];
          } else if ( !attribute.equals( aParameters[ 0 ] ) ) {
            throw new RuntimeException( "Two different attributes are used" );
          }
        } else {
          throwUnexpectedPart();
        }
      } else {
        throwUnexpectedPart();
      }
    }

    @Override
    public <T> void ifThenElse( ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression ) {
      expectingColor = false;
      expectingLt = true;
      // Visit order is condition, then branch, then else branch, which is what keeps levels and
      // colors aligned by position.
      aIfExpression.visit( this );

      expectingColor = true;
      aThenExpression.visit( this );

      expectingColor = true;
      // If the else branch is a nested chain, its own ifThenElse call clears expectingColor before
      // reading the next condition.
      aElseExpression.visit( this );
    }

    @Override
    public <T> void constant( T aValue ) {
      // A Color is taken only where a branch result is expected and a Float only as the LT
      // threshold, so the same constant type in the wrong position throws.
      if ( expectingColor && aValue instanceof Color ) {
        colors.add( (Color) aValue );
        expectingColor = false;
      } else if ( expectingFloat && aValue instanceof Float ) {
        levels.add( (Float) aValue );
        expectingFloat = false;
      } else {
        throwUnexpectedPart();
      }
    }

    /**
     * Uses all collected colors, one per branch plus the final else color; for IF x<10 c1 ELSE IF
     * x<50 c2 ELSE c3 the levels are 10 and 50 and the colors c1, c2, c3.
     */
    public TLcdColorMap buildColorMap( TLcdDataProperty aDataProperty ) {
      TLcdColorMap defaultColorMap = createDefaultColorMap( aDataProperty );
      ILcdInterval defaultLevelInterval = defaultColorMap.getLevelInterval();
      // The first and last levels are treated as the lowest and highest, and the interval is
      // widened to include the default map's level interval; with a default of 0 to 100, a last
      // level of 150 gives 0 to 150.
      return new TLcdColorMap(
          new TLcdInterval(
              Math.min( levels.get( 0 ), defaultLevelInterval.getMin() ),
              Math.max( levels.get( levels.size() - 1 ), defaultLevelInterval.getMax() )
          ),
          levels.stream().mapToDouble( Float::doubleValue ).toArray(),
          colors.toArray( new Color[ colors.size() ] )
      );
    }

    /**
     * The attribute name is looked up again in the data type, so a name the type does not know
     * cannot yield a matching property.
     */
    public TLcdDataProperty resolveProperty( TLcdDataType aDataType ) {
      String propertyName = attribute.getName();
      return aDataType.getProperty( propertyName );
    }

    private NonGradientColorMapVisitor() {
    }
  }

  /**
   * Reads the same chained structure as the stepped form, but also accepts LTE comparisons and MIX
   * nodes in the then branches.
   */
  private static class GradientColorMapVisitor extends UnexpectedPartVisitor {
    private final List<Float> levels = new ArrayList<>();
    private final List<Color> colors = new ArrayList<>();

    private boolean expectingLte = false;
    private boolean expectingToFloat = false;
    private boolean expectingMix = false;
    private boolean expectingColor = false;
    private boolean expectingFloat = false;

    private TLinDataPropertyAttribute attribute = null;

    @Override
    public void function( String aFunctionName, ILinExpression... aParameters ) {
      // Both LT and LTE are accepted as the comparison; the arguments are handled exactly as in
      // the stepped form.
      if ( expectingLte && ( "LT".equals( aFunctionName ) || "LTE".equals( aFunctionName ) ) ) {
        expectingLte = false;
        expectingToFloat = true;
        aParameters[ 0 ].visit( this );
        expectingFloat = true;
        aParameters[ 1 ].visit( this );
      } else if ( expectingToFloat && "TO_FLOAT".equals( aFunctionName ) ) {
        expectingToFloat = false;
        if ( aParameters[ 0 ] instanceof TLinDataPropertyAttribute ) {
          if ( attribute == null ) {
            attribute = (TLinDataPropertyAttribute) aParameters[ 0 ];
          } else if ( !attribute.equals( aParameters[ 0 ] ) ) {
            throw new RuntimeException( "Two different attributes are used" );
          }
        } else {
          throwUnexpectedPart();
        }
      } else if ( expectingMix && "MIX".equals( aFunctionName ) ) {
        // Explicitly discard the mix factor.
        expectingMix = false;
        expectingColor = true;
        aParameters[ 1 ].visit( this );
      } else {
        throwUnexpectedPart();
      }
    }

    @Override
    public <T> void ifThenElse( ILinExpression<Boolean> aIfExpression, ILinExpression<T> aThenExpression, ILinExpression<T> aElseExpression ) {
      // On the if expression, expect a LT or LTE
      expectingColor = false;
      expectingLte = true;
      aIfExpression.visit( this );

      // On the then expression, expect a mix or a color
      expectingColor = true;
      // A then branch may be either a MIX or a plain Color constant, so both flags are raised
      // together.
      expectingMix = true;
      aThenExpression.visit( this );

      // Clears the MIX flag so the else branch may be only a Color constant or a nested chain.
      expectingColor = false;
      expectingMix = false;
      expectingColor = true;
      aElseExpression.visit( this );
    }

    @Override
    public <T> void constant( T aValue ) {
      if ( expectingColor && aValue instanceof Color ) {
        colors.add( (Color) aValue );
        expectingColor = false;
      } else if ( expectingFloat && aValue instanceof Float ) {
        levels.add( (Float) aValue );
        expectingFloat = false;
      } else {
        throwUnexpectedPart();
      }
    }

    /**
     * Same interval widening as the stepped form; an empty level list throws an
     * IndexOutOfBoundsException that extractColorMap catches.
     */
    public TLcdColorMap buildColorMap( TLcdDataProperty aDataProperty ) {
      TLcdColorMap defaultColorMap = createDefaultColorMap( aDataProperty );
      ILcdInterval defaultLevelInterval = defaultColorMap.getLevelInterval();
      return new TLcdColorMap(
          new TLcdInterval(
              Math.min( levels.get( 0 ), defaultLevelInterval.getMin() ),
              Math.max( levels.get( levels.size() - 1 ), defaultLevelInterval.getMax() )
          ),
          levels.stream().mapToDouble( Float::doubleValue ).toArray(),
          // Note: Last color is the fallback, so it's discarded.
          colors.subList( 0, colors.size() - 1 ).toArray( new Color[ colors.size() - 1 ] )
      );
    }

    public TLcdDataProperty resolveProperty( TLcdDataType aDataType ) {
      String propertyName = attribute.getName();
      return aDataType.getProperty( propertyName );
    }
  }

  /**
   * Matches an expression consisting of exactly one data property attribute; a second attribute or
   * any other node kind throws.
   */
  private static class AttributeVisitor extends UnexpectedPartVisitor {

    private TLinDataPropertyAttribute attribute = null;

    private AttributeVisitor() {
    }

    @Override
    public <T> void attribute( ALinAttribute<T> aAttribute ) {
      if ( aAttribute instanceof TLinDataPropertyAttribute && attribute == null ) {
        attribute = (TLinDataPropertyAttribute) aAttribute;
      } else {
        throwUnexpectedPart();
      }
    }

    public TLcdDataProperty resolveProperty( TLcdDataType aDataType ) {
      String propertyName = attribute.getName();
      return aDataType.getProperty( propertyName );
    }
  }

  /**
   * Captures a single constant; a second constant throws, unless the first value was null.
   */
  private static class ConstantVisitor extends UnexpectedPartVisitor {

    private Object value = null;

    private ConstantVisitor() {
    }

    @Override
    public <T> void constant( T aValue ) {
      if ( value == null ) {
        value = aValue;
      } else {
        throwUnexpectedPart();
      }
    }

    public Object getValue() {
      return value;
    }
  }

  /**
   * Matches exactly LTE(attribute, constant) in that order; a reversed LTE(constant, attribute)
   * throws because the constant arrives before an attribute has been seen.
   */
  private static class LteRangeVisitor extends UnexpectedPartVisitor {
    private TLinDataPropertyAttribute attribute = null;
    private Object constantValue = null;

    private boolean inLte = false;

    @Override
    public void function( String aFunctionName, ILinExpression... aParameters ) {
      // inLte is raised only while the two arguments are visited, so an attribute or constant at
      // the root throws.
      if ( "LTE".equals( aFunctionName ) && attribute == null && constantValue == null ) {
        inLte = true;
        aParameters[ 0 ].visit( this );
        aParameters[ 1 ].visit( this );
        inLte = false;
      } else {
        throwUnexpectedPart();
      }
    }

    @Override
    public <T> void attribute( ALinAttribute<T> aAttribute ) {
      if ( attribute == null && constantValue == null && inLte && aAttribute instanceof TLinDataPropertyAttribute ) {
        attribute = (TLinDataPropertyAttribute) aAttribute;
      } else {
        throwUnexpectedPart();
      }
    }

    @Override
    public <T> void constant( T aValue ) {
      if ( attribute != null && constantValue == null && inLte ) {
        constantValue = aValue;
      } else {
        throwUnexpectedPart();
      }
    }

    public TLcdDataProperty resolveProperty( TLcdDataType aDataType ) {
      String propertyName = attribute.getName();
      return aDataType.getProperty( propertyName );
    }

    /**
     * Returns null for a non-numeric constant; callers calling doubleValue on that null get a
     * NullPointerException, which they treat as no match.
     */
    public Number getConstantNumber() {
      if ( constantValue instanceof Number ) {
        return (Number) constantValue;
      }
      return null;
    }
  }

  /**
   * The GTE mirror of LteRangeVisitor with the same argument order rules: the attribute first,
   * then the constant.
   */
  private static class GteRangeVisitor extends UnexpectedPartVisitor {
    private TLinDataPropertyAttribute attribute = null;
    private Object constantValue = null;

    private boolean inGte = false;

    @Override
    public void function( String aFunctionName, ILinExpression... aParameters ) {
      if ( "GTE".equals( aFunctionName ) && attribute == null && constantValue == null ) {
        inGte = true;
        aParameters[ 0 ].visit( this );
        aParameters[ 1 ].visit( this );
        inGte = false;
      } else {
        throwUnexpectedPart();
      }
    }

    @Override
    public <T> void attribute( ALinAttribute<T> aAttribute ) {
      if ( attribute == null && constantValue == null && inGte && aAttribute instanceof TLinDataPropertyAttribute ) {
        attribute = (TLinDataPropertyAttribute) aAttribute;
      } else {
        throwUnexpectedPart();
      }
    }

    @Override
    public <T> void constant( T aValue ) {
      if ( attribute != null && constantValue == null && inGte ) {
        constantValue = aValue;
      } else {
        throwUnexpectedPart();
      }
    }

    public TLcdDataProperty resolveProperty( TLcdDataType aDataType ) {
      String propertyName = attribute.getName();
      return aDataType.getProperty( propertyName );
    }

    public Number getConstantNumber() {
      if ( constantValue instanceof Number ) {
        return (Number) constantValue;
      }
      return null;
    }
  }

  /**
   * Matches AND of one GTE and one LTE part, in either order, by delegating each part to its own
   * single-comparison visitor.
   */
  private static class LteGteRangeVisitor extends UnexpectedPartVisitor {
    private GteRangeVisitor gteVisitor = null;
    private LteRangeVisitor lteVisitor = null;

    @Override
    public void function( String aFunctionName, ILinExpression... aParameters ) {
      if ( "AND".equals( aFunctionName ) && gteVisitor == null && lteVisitor == null ) {

        ILinExpression firstExpression = aParameters[ 0 ];
        ILinExpression secondExpression = aParameters[ 1 ];

        // Expect GTE/LTE in any order
        gteVisitor = new GteRangeVisitor();
        lteVisitor = new LteRangeVisitor();
        try {
          firstExpression.visit( gteVisitor );
          secondExpression.visit( lteVisitor );
        } catch ( RuntimeException e ) {
          // Fresh visitors are needed because the failed attempt may already hold an attribute,
          // which would make the reused visitors throw; a failure of this second attempt
          // propagates.
          gteVisitor = new GteRangeVisitor();
          lteVisitor = new LteRangeVisitor();
          firstExpression.visit( lteVisitor );
          secondExpression.visit( gteVisitor );
        }
      } else {
        throwUnexpectedPart();
      }
    }

    public TLcdDataProperty resolveProperty( TLcdDataType aDataType ) {
      // Both sides must name the same property; different properties return null, which
      // extractVisibleRange turns into no result.
      TLcdDataProperty gteProperty = gteVisitor.resolveProperty( aDataType );
      TLcdDataProperty lteProperty = lteVisitor.resolveProperty( aDataType );
      if ( Objects.equals( gteProperty, lteProperty ) ) {
        return gteProperty;
      } else {
        return null;
      }
    }

    public Number getLowerBound() {
      // Either bound is null if its constant is not a Number, which extractVisibleRange treats as
      // a failed match.
      return gteVisitor.getConstantNumber();
    }

    public Number getUpperBound() {
      return lteVisitor.getConstantNumber();
    }
  }
}
