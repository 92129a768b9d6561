/*
 * Turns saved add-on configuration into the runtime print properties. It copies every entry, then
 * overwrites selected keys with typed values: missing option defaults are filled in, and
 * background colors equal to their defaults are dropped. The orientation string is replaced by a
 * page format, and scale strings are parsed into doubles. Printing-area scales are parsed with the
 * environment's default scale format, while print and preview scales use a percent format;
 * unparseable values fall back to defaults.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.text.TLinPercentFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.print.TLcyPrintAddOn;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.print.PageFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Objects;

public class PrintPropertiesFactory {

  public static final String AUTOMATIC_SCALE_VALUE = "automatic";

  /**
   * Creates a TLcyProperties object from a given ALcyProperties object.
   *
   * @param aConfiguration the saved properties
   * @param aLucyEnv the environment
   * @return the properties
   */
  public static TLcyProperties createPrintProperties( ALcyProperties aConfiguration, ILcyLucyEnv aLucyEnv ) {
    TLcyProperties properties = new TLcyProperties();
    // Everything is copied first, so the typed puts below overwrite raw configuration values under
    // the same keys.
    properties.putAll( aConfiguration );
    //ensure the existence of all required properties (even if set to their default value)
    properties.putBoolean( "TLcyPrintAddOn.previewOptions.overviewEnabled", aConfiguration.getBoolean( "TLcyPrintAddOn.previewOptions.overviewEnabled", true ) );
    properties.putInt( "TLcyPrintAddOn.previewOptions.rasterizationQualityMinimum", aConfiguration.getInt( "TLcyPrintAddOn.previewOptions.rasterizationQualityMinimum", 72 ) );
    properties.putInt( "TLcyPrintAddOn.previewOptions.rasterizationQualityMaximum", aConfiguration.getInt( "TLcyPrintAddOn.previewOptions.rasterizationQualityMaximum", 300 ) );

    applyDefaultColors( properties );

    applyOrientation( aConfiguration, properties );
    copyPrintingArea( aConfiguration, properties, "viewExtents", aLucyEnv );
    copyPrintingArea( aConfiguration, properties, "printArea", aLucyEnv );
    copyPrintScales( aConfiguration, properties );
    copyPreviewScale( aConfiguration, properties );
    return properties;
  }

  /**
   * Removes the background colors that have their default value from the properties.
   *
   * @param aProperties the print properties to update
   */
  private static void applyDefaultColors( TLcyProperties aProperties ) {
    // `getColor` returns the given default when the key is absent, so both an absent color and one
    // equal to the default cause removal.
    if ( Objects.equals(
            aProperties.getColor( "TLcyPrintAddOn.gxyview.backgroundColorMap", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT ),
            TLcyPrintAddOn.BACKGROUND_COLOR_MAP_VALUE_DEFAULT ) ) {
      aProperties.remove( "TLcyPrintAddOn.gxyview.backgroundColorMap" );
    }

    if ( Objects.equals(
            aProperties.getColor( "TLcyPrintAddOn.gxyview.backgroundColorMapOverview", TLcyPrintAddOn.BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT ),
            TLcyPrintAddOn.BACKGROUND_COLOR_MAP_OVERVIEW_VALUE_DEFAULT ) ) {
      aProperties.remove( "TLcyPrintAddOn.gxyview.backgroundColorMapOverview" );
    }
  }

  private static void applyOrientation( ALcyProperties aConfiguration, TLcyProperties aProperties ) {
    String orientation_string = aConfiguration.getString( "TLcyPrintAddOn.printer.orientationChoice", null );
    // The match ignores case, so "landscape" is accepted; null or any other text becomes
    // `PORTRAIT`.
    if ( orientation_string == null ||
         !( orientation_string.equalsIgnoreCase( "PORTRAIT" ) || orientation_string.equalsIgnoreCase( "LANDSCAPE" ) ) ) {
      orientation_string = "PORTRAIT";
    }

    // The raw string key is dropped; afterwards the orientation lives only in the stored page
    // format.
    aProperties.remove( "TLcyPrintAddOn.printer.orientationChoice" );

    // Starts from the page format `PrintSupport` returns for null properties, not from anything in
    // the configuration.
    PageFormat page_format = PrintSupport.getPageFormat( null );
    if ( orientation_string.equalsIgnoreCase( "PORTRAIT" ) ) {
      page_format.setOrientation( PageFormat.PORTRAIT );
    }
    if ( orientation_string.equalsIgnoreCase( "LANDSCAPE" ) ) {
      page_format.setOrientation( PageFormat.LANDSCAPE );
    }
    PrintSupport.setPageFormat( aProperties, page_format );
  }

  private static void copyPrintingArea( ALcyProperties aConfiguration, TLcyProperties aProperties, String aPrintingAreaChoice, ILcyLucyEnv aLucyEnv ) {

    // For example, "viewExtents" yields the prefix "TLcyPrintAddOn.printingArea.viewExtents.".
    String printing_area_prefix = "TLcyPrintAddOn.printingArea." + aPrintingAreaChoice + ".";

    Format format = aLucyEnv.getDefaultScaleFormat();


    // map user specified property specificScale
    double scale = readScale( aConfiguration, printing_area_prefix + "specificScale", 0, format );
    // Zero serves as the "absent" marker, so a missing, unparseable or zero scale leaves the value
    // copied by `putAll` unchanged.
    if ( scale != 0 ) {
      aProperties.putDouble( printing_area_prefix + "specificScale", scale );
    }


    // map user specified property specificScaleItems
    // use SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT if property was not specified
    double[] scales = PrintPropertiesFactory.readScaleArray(
            aConfiguration,
            printing_area_prefix + "specificScaleItems",
            TLcyPrintAddOn.SPECIFIC_SCALE_ITEMS_VALUE_DEFAULT,
            format );
    // Always written, either from parsed entries or from the add-on's default scale items.
    aProperties.putDoubleArray( printing_area_prefix + "specificScaleItems", scales );
  }

  private static void copyPrintScales( ALcyProperties aConfiguration, TLcyProperties aProperties ) {
    // Print scale defaults are 1.0, 0.5 for the minimum and 2.0 for the maximum.
    Format format = new TLinPercentFormat( false, 2 );

    // map user specified property TLcyPrintAddOn.previewOptions.printScale
    aProperties.putDouble(
            "TLcyPrintAddOn.previewOptions.printScale",
            readScale( aConfiguration, "TLcyPrintAddOn.previewOptions.printScale", 1.0, format ) );

    // map user specified property TLcyPrintAddOn.previewOptions.printScaleMinimum
    aProperties.putDouble(
            "TLcyPrintAddOn.previewOptions.printScaleMinimum",
            readScale( aConfiguration, "TLcyPrintAddOn.previewOptions.printScaleMinimum", 0.5, format ) );

    // map user specified property TLcyPrintAddOn.previewOptions.printScaleMaximum
    aProperties.putDouble(
            "TLcyPrintAddOn.previewOptions.printScaleMaximum",
            readScale( aConfiguration, "TLcyPrintAddOn.previewOptions.printScaleMaximum", 2.0, format ) );

    // map user specified property printScaleItems
    // use PRINT_SCALE_ITEMS_VALUE_DEFAULT if property was not specified
    aProperties.putDoubleArray(
            "TLcyPrintAddOn.previewOptions.printScaleItems",
            PrintPropertiesFactory.readScaleArray(
                    aConfiguration,
                    "TLcyPrintAddOn.previewOptions.printScaleItems",
                    TLcyPrintAddOn.PRINT_SCALE_ITEMS_VALUE_DEFAULT,
                    format ) );
  }

  private static void copyPreviewScale( ALcyProperties aConfiguration, TLcyProperties aProperties ) {
    Format format = new TLinPercentFormat( false, 2 );

    // map user specified property previewScale
    // When the value is set to "automatic" (ignoring case), the special value AUTOMATIC_SCALE_VALUE is stored.
    // Else a specific percentage value is expected for the preview scale.

    Object scale = aConfiguration.get( "TLcyPrintAddOn.pagePreview.previewScale", null );
    // "Automatic" in any case is stored as the lowercase constant; any other value is parsed as a
    // percentage, with 0.75 as the default.
    if ( scale instanceof String && AUTOMATIC_SCALE_VALUE.equalsIgnoreCase( (String) scale ) ) {
      aProperties.putString( "TLcyPrintAddOn.pagePreview.previewScale", AUTOMATIC_SCALE_VALUE );
    } else {
      aProperties.putDouble( "TLcyPrintAddOn.pagePreview.previewScale", readScale( aConfiguration, "TLcyPrintAddOn.pagePreview.previewScale", 0.75, format ) );
    }

    // map user specified property previewScaleItems
    // use all default values if it was not specified
    double[] scales = PrintPropertiesFactory.readScaleArray(
            aConfiguration,
            "TLcyPrintAddOn.pagePreview.previewScaleItems",
            TLcyPrintAddOn.PREVIEW_SCALE_ITEMS_VALUE_DEFAULT,
            format );
    aProperties.putDoubleArray( "TLcyPrintAddOn.pagePreview.previewScaleItems", scales );
  }

  /**
   * A missing or unparseable value yields `aDefaultValue`.
   */
  private static double readScale( ALcyProperties aConfiguration, String aPropertyName, double aDefaultValue, Format aFormat ) {
    return parseScale( aConfiguration.getString( aPropertyName, null ), aDefaultValue, aFormat );
  }

  private static double[] readScaleArray( ALcyProperties aConfiguration, String aPropertyName, double[] aDefaultValue, Format aFormat ) {
    String[] scales_as_strings = aConfiguration.getStringArray( aPropertyName, null );
    // A missing or empty array returns the passed default array itself, not a copy.
    if ( scales_as_strings == null || scales_as_strings.length == 0 ) {
      return aDefaultValue;
    } else {
      double[] scales = new double[ scales_as_strings.length ];
      int index2 = 0;
      for ( int index = 0; index < scales_as_strings.length; index++ ) {
        // Entries that fail to parse or parse to zero are dropped and the rest are packed to the
        // front. For example, with three strings and an unparseable middle one, `index2` ends at 2
        // and a two-element array is returned.
        double scale = parseScale( scales_as_strings[ index ], 0.0, aFormat );
        if ( scale != 0.0 ) {
          scales[ index2++ ] = scale;
        }
      }
      // When nothing was dropped, the filled array is returned without copying.
      if ( index2 == scales_as_strings.length ) {
        return scales;
      } else {
        double[] temp_array = new double[ index2 ];
        System.arraycopy( scales, 0, temp_array, 0, index2 );
        return temp_array;
      }
    }
  }

  private static double parseScale( String aScaleString, double aDefaultScale, Format aFormat ) {
    try {
      if ( aScaleString == null ) {
        return aDefaultScale;
      }
      // Throws `ParseException` when the start of the string cannot be parsed; text after a parsed
      // prefix is ignored.
      Object object = aFormat.parseObject( aScaleString );
      // A parse result that is not a `Number` also falls back to the default.
      if ( !( object instanceof Number ) ) {
        return aDefaultScale;
      }
      return ( ( Number ) object ).doubleValue();
    } catch ( ParseException e ) {
      return aDefaultScale;
    }
  }
}
