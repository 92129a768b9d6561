package com.luciad.util.measure;

import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for formatting measures in a GUI. The formatted measure contains the value,
 * followed by the unit symbol and optionally preceded by the measure type.
 *
 * @see MeasureTypeMode
 */
public class TLcdMeasureFormatUtil {

  static final int defaultFractionDigits = 3;

  /**
   * Enumeration to decide when to include the measure type in the formatted label.
   *
   * @see #NEVER
   * @see #AUTO
   * @see #ALWAYS
   */
  public enum MeasureTypeMode {

    /**
     * Never show the measure type in the formatted label.
     */
    NEVER,
    /**
     * Automatically detect in which cases the measure type should be displayed. If
     * multiple measures are about to be formatted that share the same unit of measurement,
     * but with a different measure type they will also be shown.
     */
    AUTO,
    /**
     * Always show the measure type along with the unit.
     */
    ALWAYS
  }

  private TLcdMeasureFormatUtil() {
  }

  /**
   * Formats the given measures in a <code>List</code> of <code>Strings</code>, taking the
   * given <code>MeasureTypeMode</code> into account. Each <code>String</code> is the formatted measure
   * at the matching position in the given <code>Array</code>.
   * By default, a fractionDigit of {@link TLcdMeasureFormatUtil#defaultFractionDigits} is used.
   *
   * @param aMeasures       An Array of measures to be formatted.
   * @param aMeasureTypeMode A MeasureTypeMode which decides when to show the measure's type.
   *
   * @return a list of format strings.
   */
  public static List<String> formatMeasures(
      ILcdISO19103Measure[] aMeasures,
      MeasureTypeMode aMeasureTypeMode
  ) {

    // Computed once over the whole array because in AUTO mode whether a measure shows its type
    // depends on the other measures.
    Set<ILcdISO19103UnitOfMeasure> symbolsNeedingExplanation = findSymbolsNeedingExplanation( aMeasures, aMeasureTypeMode );
    List<String> formattedMeasures = new ArrayList<String>();
    for ( ILcdISO19103Measure measure : aMeasures ) {
      String formattedMeasure = formatMeasure( measure, symbolsNeedingExplanation );
      // Kept as a guard, so the returned list may be shorter than the input array and positions
      // would then no longer line up.
      if ( formattedMeasure != null ) {
        formattedMeasures.add( formattedMeasure );
      }
    }
    return formattedMeasures;
  }

  private static HashSet<ILcdISO19103UnitOfMeasure> findSymbolsNeedingExplanation(
      ILcdISO19103Measure[] aValues,
      MeasureTypeMode aMeasureTypeMode
  ) {

    HashSet<ILcdISO19103UnitOfMeasure> result = new HashSet<ILcdISO19103UnitOfMeasure>();
    // NEVER leaves the set empty, so no measure type is ever added to the label.
    if ( aMeasureTypeMode == MeasureTypeMode.ALWAYS || aMeasureTypeMode == MeasureTypeMode.AUTO ) {
      Map<String, ILcdISO19103UnitOfMeasure> standardUnitToMeasureType = new HashMap<String, ILcdISO19103UnitOfMeasure>();
      Map<String, ILcdISO19103UnitOfMeasure> symbolToMeasureType = new HashMap<String, ILcdISO19103UnitOfMeasure>();
      if ( aValues.length > 0 ) {
        for ( ILcdISO19103Measure measure : aValues ) {
          ILcdISO19103UnitOfMeasure uom = measure.getUnitOfMeasure();
          if ( uom != null ) {
            String standardUnit = uom.getNameOfStandardUnit();
            String type = uom.getMeasureType().getName();
            String symbol = uom.getUOMSymbol();
            // Units without a standard unit name are never flagged, even in ALWAYS mode.
            if ( standardUnit != null ) {
              if ( aMeasureTypeMode == MeasureTypeMode.ALWAYS ) {
                result.add( uom );
              } else if ( symbolToMeasureType.containsKey( symbol ) &&
                          !symbolToMeasureType.get( symbol ).getMeasureType().getName().equals( type ) ) {
                result.add( uom );
                result.add( symbolToMeasureType.get( symbol ) );
              } else if ( standardUnitToMeasureType.containsKey( standardUnit ) &&
                          !standardUnitToMeasureType.get( standardUnit ).getMeasureType().getName().equals( type ) ) {
                result.add( uom );
                result.add( standardUnitToMeasureType.get( standardUnit ) );
              }
              // The last unit seen for a key replaces the earlier one, so later comparisons are
              // against the most recent unit only.
              standardUnitToMeasureType.put( standardUnit, uom );
              symbolToMeasureType.put( symbol, uom );
            }
          }
        }
      }
    }

    return result;
  }

  private static String formatMeasure(
      ILcdISO19103Measure aMeasure,
      Set<ILcdISO19103UnitOfMeasure> aSymbolsNeedingExplanation
  ) {

    // Membership uses the unit's equals and hashCode, so only units equal to a flagged one get the
    // type prefix.
    boolean addType = aSymbolsNeedingExplanation.contains( aMeasure.getUnitOfMeasure() );
    return createFormat( aMeasure.getUnitOfMeasure(), addType, defaultFractionDigits ).format( aMeasure );
  }

  private static Format createFormat( ILcdISO19103UnitOfMeasure aUnit, boolean aAddType, int aFractionDigits ) {

    String type = aAddType && aUnit != null ? aUnit.getMeasureType().getName() : null;
    String unitSymbol = aUnit == null ? null : aUnit.getUOMSymbol();
    return new MeasureValueFormat( aFractionDigits, unitSymbol, type );
  }


  private static class MeasureValueFormat extends Format {

    private final String measureType;
    private final String unitSymbol;
    private final Format numberFormat;

    private MeasureValueFormat( int aFractionDigits, String aSuffix, String aType ) {

      // The default locale's format is used, so the decimal separator depends on the platform
      // locale.
      NumberFormat number_format = DecimalFormat.getInstance();
      number_format.setMaximumFractionDigits( aFractionDigits );
      // Equal minimum and maximum give a fixed number of decimals, e.g. 2.5 with 3 digits formats
      // as "2.500".
      number_format.setMinimumFractionDigits( aFractionDigits );
      // Grouping is off so large values print without separators, keeping the text parseable by
      // parseObject.
      number_format.setGroupingUsed( false );

      numberFormat = number_format;
      unitSymbol = aSuffix;
      measureType = aType;
    }

    @Override
    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos ) {

      StringBuffer builder = new StringBuffer();
      if ( measureType != null ) {
        builder.append( measureType );
        builder.append( ": " );
      }
      // The number is written into toAppendTo as well, and the returned buffer is a separate one
      // holding the full label; callers of the three-argument form should use the return value.
      builder.append( numberFormat.format( obj, toAppendTo, pos ) );
      if ( unitSymbol != null ) {
        builder.append( " " );
        builder.append( unitSymbol );
      }
      return builder;
    }

    @Override
    public Object parseObject( String source, ParsePosition pos ) {

      // Only the number is parsed; a type prefix or unit suffix is not consumed.
      return numberFormat.parseObject( source, pos );
    }

  }

}
