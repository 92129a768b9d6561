package com.luciad.lucy.gui.customizer.dataproperty;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.samples.lucy.e.DoubleFormat;
import com.luciad.internal.samples.lucy.e.FloatFormat;
import com.luciad.internal.samples.lucy.e.IntegerFormat;
import com.luciad.internal.samples.lucy.e.LongFormat;
import com.luciad.internal.samples.lucy.text.NullableFormat;
import com.luciad.internal.samples.lucy.e.ShortFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.view.TLcdDataPropertyValueContext;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Set;

/**
 * This is a factory class for a few standard {@link ILcyCustomizerPanelFactory} for TLcdDataPropertyValueContext objects.
 * The user is responsible for binding the correct {@link ILcyCustomizerPanelFactory} to a set of TLcdDataPropertyValueContext
 * objects which can be bound to that factory. This choice is typically based on the {@link TLcdDataProperty} that is represented
 * by a TLcdDataPropertyValueContext.
 * <p/>
 * Each {@link ILcyCustomizerPanelFactory} that is built using this factory is responsible for a set of TLcdDataPropertyValueContext
 * objects that it can customize. Each customizer panel built by such a factory is capable of customizing <b>any</b> value of
 * its TLcdDataPropertyValueContext. By using various customizer panel factories with narrower ILcdFilters,
 * we can control the customization of data values per object, or based on their value.
 */
public class TLcyDataPropertyValueCustomizerPanelFactories {

  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates new TLcyDataPropertyValueCustomizerPanelFactories for the given Lucy env.
   *
   * @param aLucyEnv the Lucy env.
   */
  public TLcyDataPropertyValueCustomizerPanelFactories( ILcyLucyEnv aLucyEnv ) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns <code>true</code> if these factories can create an {@link ILcyCustomizerPanelFactory} for the given
   * TLcdDataProperty.
   * This method will return <code>true</code> if any of the following conditions are met:
   * <ul>
   * <li>The property is not <code>null</code>, not a collection, and its {@link TLcdDataProperty#getType() type}
   * is either an enumerated type, {@link TLcdCoreDataTypes#STRING_TYPE}, {@link TLcdCoreDataTypes#DOUBLE_TYPE}, {@link TLcdCoreDataTypes#FLOAT_TYPE},
   * {@link TLcdCoreDataTypes#BOOLEAN_TYPE}, {@link TLcdCoreDataTypes#INTEGER_TYPE}, {@link TLcdCoreDataTypes#LONG_TYPE} or {@link TLcdCoreDataTypes#SHORT_TYPE}.</li>
   * </ul>
   * Otherwise, this method will return <code>false</code>.
   *
   * @param aDataProperty the TLcdDataProperty for which an ILcyCustomizerPanelFactory is required.
   *
   * @return Returns <code>true</code> if these factories can create an ILcyCustomizerPanelFactory for the given
   * TLcdDataProperty.
   */
  public boolean canCreateCustomizerPanelFactory( TLcdDataProperty aDataProperty ) {
    // Only this method checks for null; createCustomizerPanelFactory dereferences the property
    // directly.
    if ( aDataProperty == null ) {
      return false;
    }

    if ( aDataProperty.isCollection() ) {
      return false;
    }

    // Each type accepted here needs a matching branch in createCustomizerPanelFactory. A type
    // accepted here but not handled there would reach the final IllegalArgumentException.
    // Enumeration is tested first, so any enumerated type gets a combo box whatever its value
    // type.
    return aDataProperty.getType().isEnumeration() ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.STRING_TYPE ) ) ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.DOUBLE_TYPE ) ) ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.FLOAT_TYPE ) ) ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.INTEGER_TYPE ) ) ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.LONG_TYPE ) ) ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.SHORT_TYPE ) ) ||
           ( aDataProperty.getType().equals( TLcdCoreDataTypes.BOOLEAN_TYPE ) );
  }

  /**
   * Creates a new instance of ILcyCustomizerPanelFactory based on the type of the given TLcdDataProperty.
   *
   * @param aDataProperty the TLcdDataProperty for which an ILcyCustomizerPanelFactory is required.
   *
   * @param aPropertyValueFilter an optional (may be <code>null</code>) filter of {@link TLcdDataPropertyValueContext}s.
   *
   * @return an ILcyCustomizerPanelFactory for the given TLcdDataProperty.
   *
   * @throws IllegalArgumentException When the given property is a collection or when no factory could be created.
   *
   * @see TLcyDataPropertyValueCustomizerPanelFactories#canCreateCustomizerPanelFactory(com.luciad.datamodel.TLcdDataProperty)
   */
  public ILcyCustomizerPanelFactory createCustomizerPanelFactory( TLcdDataProperty aDataProperty,
                                                                  ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter ) {
    // Collections are rejected here too, so callers that skip canCreateCustomizerPanelFactory
    // still get a clear error.
    if ( aDataProperty.isCollection() ) {
      throw new IllegalArgumentException( "Can't create customizer panel factory for collection properties." );
    }

    if ( aDataProperty.getType().isEnumeration() ) {
      return createComboBoxCustomizerPanelFactory( aPropertyValueFilter, aDataProperty.getType().getPossibleValues() );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.STRING_TYPE ) ) {
      // A nullable string property maps empty text to null. A non-nullable one keeps "" as a real
      // value. The bounds 0 and Integer.MAX_VALUE impose no length limit.
      boolean emptyStringForNull = aDataProperty.isNullable();
      return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, 0, Integer.MAX_VALUE, emptyStringForNull );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.DOUBLE_TYPE ) ) {
      // The numeric formats get null handling only when the property is nullable; otherwise empty
      // input is left to the numeric format itself.
      return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, wrapForNullable( new DoubleFormat(), aDataProperty ) );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.FLOAT_TYPE ) ) {
      return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, wrapForNullable( new FloatFormat(), aDataProperty ) );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.INTEGER_TYPE ) ) {
      return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, wrapForNullable( new IntegerFormat(), aDataProperty ) );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.LONG_TYPE ) ) {
      return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, wrapForNullable( new LongFormat(), aDataProperty ) );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.SHORT_TYPE ) ) {
      return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, wrapForNullable( new ShortFormat(), aDataProperty ) );
    }
    if ( aDataProperty.getType().equals( TLcdCoreDataTypes.BOOLEAN_TYPE ) ) {
      return createCheckBoxCustomizerPanelFactory( aPropertyValueFilter );
    }

    throw new IllegalArgumentException( "Can't create customizer panel factory for the specified data property." );

  }

  /**
   * For a non-nullable property the format is returned unwrapped.
   */
  private Format wrapForNullable( Format aFormat, TLcdDataProperty aDataProperty ) {
    if ( aDataProperty.isNullable() ) {
      return new NullableFormat( aFormat );
    }
    return aFormat;
  }

  /**
   * Creates a general ILcyCustomizerPanelFactory which is able to select an appropriate factory that accepts all
   * TLcdDataPropertyValueContext objects bound to a property which type is of a core data type or an enumeration.
   *
   * @param aPropertyValueFilter an optional (may be <code>null</code>) filter of {@link TLcdDataPropertyValueContext}s.
   *
   * @return an ILcyCustomizerPanelFactory for the given TLcdDataPropertyValueContext instance
   */
  public ILcyCustomizerPanelFactory createGeneralCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter ) {
    // No type is fixed here. The general factory resolves the property for each context when it is
    // asked.
    return new GeneralCustomizerPanelFactory( aPropertyValueFilter, fLucyEnv );
  }

  /**
   * Creates an ILcyCustomizerPanelFactory that accepts string text field values which never violate the given
   * min and max number of allowed characters. The <code>aEmptyStringForNull</code> boolean is used to optionally allow
   * for empty strings to represent null values. Such empty strings will be parsed into null values (<code>null</code>).
   * <p/>
   * Note that a max number of {@link java.lang.Integer#MAX_VALUE MAX INTEGER} will be interpreted as a number
   * which implies an unlimited upper bound.
   *
   * @param aPropertyValueFilter an optional (may be <code>null</code>) filter of {@link TLcdDataPropertyValueContext}s.
   * @param aMinNbOfChars        the min number of characters which is allowed for string property values.
   * @param aMaxNbOfChars        the max number of characters which is allowed for string property values.
   * @param aEmptyStringForNull  boolean indicating whether an empty string should be interpreted as a <code>null</code> value.
   *
   * @return an ILcyCustomizerPanelFactory which accepts string property values with a min and max number of allowed
   * characters.
   */
  public ILcyCustomizerPanelFactory createTextFieldCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter,
                                                                           int aMinNbOfChars, int aMaxNbOfChars,
                                                                           boolean aEmptyStringForNull ) {
    // The CharCountFormat constructor throws IllegalArgumentException for negative bounds or a max
    // below the min, so bad bounds fail when the factory is created, not when text is edited.
    Format format = new CharCountFormat( aMinNbOfChars, aMaxNbOfChars );
    if ( aEmptyStringForNull ) {
      // The nullable wrapper goes around the length check, so empty-string handling sits outside
      // the character count rules.
      format = new NullableFormat( format );
    }
    return createTextFieldCustomizerPanelFactory( aPropertyValueFilter, format );
  }

  /**
   * Creates a new ILcyCustomizerPanelFactory that accepts values which can be formatted by the given format.
   *
   * @param aPropertyValueFilter an optional (may be <code>null</code>) filter of {@link TLcdDataPropertyValueContext}s.
   * @param aFormat              the format used for parsing and formatting property values.
   *
   * @return an ILcyCustomizerPanelFactory that accepts values which can be formatted by the given format.
   */
  public ILcyCustomizerPanelFactory createTextFieldCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter,
                                                                           Format aFormat ) {
    return new FormatCustomizerPanelFactory( aPropertyValueFilter, aFormat, fLucyEnv );
  }

  /**
   * Creates a new ILcyCustomizerPanelFactory that accepts boolean values.
   *
   * @param aPropertyValueFilter an optional (may be <code>null</code>) filter of {@link TLcdDataPropertyValueContext}s.
   *
   * @return an ILcyCustomizerPanelFactory that accepts boolean values.
   */
  public ILcyCustomizerPanelFactory createCheckBoxCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter ) {
    return new CheckBoxCustomizerPanelFactory( aPropertyValueFilter, fLucyEnv );
  }

  /**
   * Creates an ILcyCustomizerPanelFactory that accepts values which can be found in the given possible values set.
   * The values are placed in a combobox.
   *
   * @param aPropertyValueFilter an optional (may be <code>null</code>) filter of {@link TLcdDataPropertyValueContext}s.
   * @param aPossibleValues      the set of values which are allowed.
   *
   * @return an ILcyCustomizerPanelFactory that accepts values which can be found in the given possible values set.
   */
  public ILcyCustomizerPanelFactory createComboBoxCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter,
                                                                          Set<?> aPossibleValues ) {
    return new PossibleValuesCustomizerPanelFactory( aPropertyValueFilter, aPossibleValues, fLucyEnv );
  }

  // Implementations

  static class GeneralCustomizerPanelFactory implements ILcyCustomizerPanelFactory {
    /**
     * A null filter means every context passes this stage.
     */
    private final ILcdFilter<TLcdDataPropertyValueContext> propertyValueFilter;
    private final TLcyDataPropertyValueCustomizerPanelFactories factories;

    public GeneralCustomizerPanelFactory( ILcdFilter<TLcdDataPropertyValueContext> aPropertyValueFilter,
                                          ILcyLucyEnv aLucyEnv ) {
      this.propertyValueFilter = aPropertyValueFilter;
      // This factory holds its own factories instance built from the same Lucy env, independent of
      // the one that created it.
      this.factories = new TLcyDataPropertyValueCustomizerPanelFactories( aLucyEnv );
    }

    @Override
    public boolean canCreateCustomizerPanel( Object aObject ) {
      if ( aObject instanceof TLcdDataPropertyValueContext ) {
        TLcdDataPropertyValueContext propertyValue = ( TLcdDataPropertyValueContext ) aObject;
        // Only contexts in TLcdDataObjectExpressionLanguage are considered, because
        // findDataProperty parses the expression with that language.
        if ( propertyValue.getExpressionLanguage() instanceof TLcdDataObjectExpressionLanguage &&
             ( propertyValueFilter == null || propertyValueFilter.accept( propertyValue ) ) ) {
          TLcdDataProperty property = findDataProperty( propertyValue );
          if ( property != null && factories.canCreateCustomizerPanelFactory( property ) ) {
            // The delegate is asked as well, so its value filter can still refuse a context whose
            // current value has the wrong type, for example a non-Boolean value for a boolean
            // property.
            return factories.createCustomizerPanelFactory( property, new ContextIdentityFilter( propertyValue ) )
                    .canCreateCustomizerPanel( aObject );
          }
        }
      }
      return false;
    }

    @Override
    public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
      // This re-runs the full check, which builds a delegate factory. A second delegate is then
      // built below to create the panel.
      if ( !canCreateCustomizerPanel( aObject ) ) {
        throw new IllegalArgumentException( "Can't create customizer panel for this object: " + aObject );
      } else {
        TLcdDataPropertyValueContext propertyValue = ( TLcdDataPropertyValueContext ) aObject;
        TLcdDataProperty dataProperty = findDataProperty( propertyValue );
        return factories.createCustomizerPanelFactory( dataProperty, new ContextIdentityFilter( propertyValue ) )
                .createCustomizerPanel( aObject );
      }
    }

    /**
     * Returns the last property of the expression path, the leaf whose value is edited. Any
     * exception, including an empty result array, yields null, and the context is then refused.
     */
    private TLcdDataProperty findDataProperty( TLcdDataPropertyValueContext aPropertyValue ) {
      try {
        TLcdDataProperty[] dataProperties = TLcdDataObjectExpressionLanguage.getExpressionProperties(
                aPropertyValue.getDataObject().getDataType(), aPropertyValue.getExpression() );
        return dataProperties[ dataProperties.length - 1 ];
      } catch ( Exception e ) {
        return null;
      }
    }

    /**
     * Accepts only the very same context instance, by reference, so a delegate built for one
     * context rejects every other context, even an equal one.
     */
    private static class ContextIdentityFilter implements ILcdFilter<TLcdDataPropertyValueContext> {

      private final TLcdDataPropertyValueContext propertyValue;

      public ContextIdentityFilter( TLcdDataPropertyValueContext aInstance ) {
        propertyValue = aInstance;
      }

      public boolean accepts( TLcdDataPropertyValueContext aObject ) {
        return propertyValue == aObject;
      }

      @Override
      public boolean accept( TLcdDataPropertyValueContext o ) {
        return accepts( o );
      }
    }
  }

  /*
  Can handle Strings with a number of characters between min and max (both included)
  min == 0 and max = Integer.MAX_VALUE means an unbounded string
   */
  static class CharCountFormat extends Format {

    /**
     * Both bounds are inclusive. For example, min 2 and max 5 accept "ab" up to "abcde".
     */
    private final int minNbOfChars;
    private final int maxNbOfChars;

    public CharCountFormat( int aMinNbOfChars, int aMaxNbOfChars ) {
      // Zero is a legal min, and min equal to max fixes an exact length.
      if ( aMinNbOfChars < 0 || aMaxNbOfChars < 0 || aMaxNbOfChars < aMinNbOfChars ) {
        throw new IllegalArgumentException( "Illegal minimun (" + aMinNbOfChars + ") or maximum (" + aMaxNbOfChars + ") number of characters." );
      }
      minNbOfChars = aMinNbOfChars;
      maxNbOfChars = aMaxNbOfChars;
    }

    @Override
    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {
      // Null, non-String objects and strings outside the bounds all throw
      // IllegalArgumentException, and nothing is appended.
      if ( obj instanceof String ) {
        String string = ( String ) obj;
        if ( validateLength( string ) == -1 ) {
          toAppendTo.append( string );
          pos.setEndIndex( pos.getEndIndex() + string.length() );
          return toAppendTo;
        }
      }
      throw new IllegalArgumentException( "Could not format object [" + obj + "] since it is not a valid string" );
    }

    @Override
    public Object parseObject( String source, ParsePosition pos ) {
      int errorIndex = validateLength( source );
      if ( errorIndex == -1 ) {
        // Consuming the whole source signals success. Format.parseObject(String) treats an index
        // still at 0 as failure, so an empty source would fail even when min is 0. The override
        // below handles that case.
        pos.setIndex( source.length() ); // this is strange philosophy of format.parseObject
        return source;
      }
      // The error index points past the valid part: the string length when it is too short, or max
      // + 1 when it is too long.
      pos.setErrorIndex( validateLength( source ) );
      return null;
    }

    /**
     * Returns -1 when the length is within bounds. With min 3, "ab" gives 2. With max 5, "abcdef"
     * gives 6.
     */
    private int validateLength( String aString ) {
      if ( aString.length() < minNbOfChars ) {
        return aString.length();
      } else if ( aString.length() > maxNbOfChars ) {
        return maxNbOfChars + 1;
      }
      return -1;
    }

    @Override
    public Object parseObject( String source ) throws ParseException {
      // This is the special case for "" that Format.parseObject(String) would reject: it is
      // returned as-is only when zero characters are allowed.
      if ( "".equals( source ) ) {
        if ( minNbOfChars == 0 ) return "";
        else throw new ParseException( "An empty string can't be parsed by this Format.", 0 );
      }
      return super.parseObject( source );
    }
  }
}
