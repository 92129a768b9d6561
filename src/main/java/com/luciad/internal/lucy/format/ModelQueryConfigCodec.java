package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.xml.TLcdOGCFilterDecoder;
import com.luciad.ogc.filter.xml.TLcdOGCFilterEncoder;
import com.luciad.view.TLcdModelQueryConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes & decodes a {@link TLcdModelQueryConfiguration} into an {@link ALcyProperties} tree.
 */
public final class ModelQueryConfigCodec {

  //To serialize null conditions and TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION
  private static final String NULL_FILTER = "nullFilter";
  /**
   * Sentinels stored in place of filter XML; they must never be valid filter strings.
   */
  private static final String LOAD_NOTHING_FILTER = "loadNothingFilter";

  private ModelQueryConfigCodec() {
  }

  /**
   * Encodes the given model query configuration using the given prefix in the given properties.
   *
   * @param aModelQueryConfiguration A configuration of model queries
   * @param aPrefix                  A prefix to write the value under
   * @param aPropertiesSFCT          Properties to store the data in
   *
   * @throws IOException If the provided model query configuration cannot be encoded or written into the properties tree
   */
  public static void writeQueryConfiguration(TLcdModelQueryConfiguration aModelQueryConfiguration, String aPrefix,
                                             ALcyProperties aPropertiesSFCT) throws IOException {
    // A null configuration writes no keys, so reading it back returns null.
    if (aModelQueryConfiguration == null) {
      return;
    }

    // Stores n scales and n + 1 conditions: first the condition at scale 0, then one per scale.
    // Scales [a, b] give conditions [c(0), c(a), c(b)].
    List<Double> scales = aModelQueryConfiguration.getScales();
    aPropertiesSFCT.putDoubleArray( aPrefix + CONFIG_PREFIX + "scales", scales.stream().mapToDouble( v -> v ).toArray());
    List<String> conditions = new ArrayList<>( scales.size() + 1 );
    conditions.add( encodeCondition( aModelQueryConfiguration.getCondition( 0 ) ) );
    for ( Double scale : scales ) {
      conditions.add( encodeCondition( aModelQueryConfiguration.getCondition( scale ) ) );
    }
    aPropertiesSFCT.putStringArray( aPrefix + CONFIG_PREFIX + "conditions", conditions.toArray( new String[conditions.size()] ) );
  }

  /**
   * Tries to read a model query configuration at the provided prefix in the provided properties.
   *
   * @param aPrefix     A prefix to read the model query configuration from
   * @param aProperties The properties to read from
   *
   * @return A model query configuration, or null if none is stored
   *
   * @throws IOException If something went wrong
   */
  public static TLcdModelQueryConfiguration readQueryConfiguration(String aPrefix, ALcyProperties aProperties) throws IOException {
    // Both keys are required; with either one missing nothing is read and null is returned.
    if ( aProperties.containsKey( aPrefix + CONFIG_PREFIX + "scales" ) && aProperties.containsKey( aPrefix + CONFIG_PREFIX + "conditions" ) ) {
      TLcdModelQueryConfiguration.Builder builder = TLcdModelQueryConfiguration.newBuilder();

      // At least one condition must be stored, since conditions[0] is always read.
      String[] conditions = aProperties.getStringArray( aPrefix + CONFIG_PREFIX + "conditions", new String[0] );
      double[] scales = aProperties.getDoubleArray( aPrefix + CONFIG_PREFIX + "scales", new double[0] );

      // Without scales the single stored condition applies at every scale.
      if ( scales.length == 0 ) {
        return builder.nonDefinedScales( decodeCondition( conditions[0] ) ).build();
      } else {
        // Builds consecutive ranges: scales [a, b] with conditions [c0, c1, c2] give [0, a) c0,
        // [a, b) c1 and [b, MAX_VALUE) c2.
        builder.addContent( 0, scales[0], decodeCondition( conditions[0] ) );
        for ( int i = 0; i < scales.length - 1; i++ ) {
          double scale = scales[i];
          builder.addContent( scale, scales[i + 1], decodeCondition( conditions[i + 1] ) );
        }
        builder.addContent( scales[scales.length - 1], Double.MAX_VALUE, decodeCondition( conditions[conditions.length - 1] ) );
      }
      return builder.build();
    }
    return null;
  }

  /**
   * LOAD_NOTHING_CONDITION is recognized by identity, not by equality.
   */
  private static String encodeCondition(ILcdOGCCondition aCondition) throws IOException {
    if ( aCondition == null ) {
      return NULL_FILTER;
    } else if ( aCondition == TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) {
      return LOAD_NOTHING_FILTER;
    } else {
      return TLcdOGCFilterEncoder.encodeToString( new TLcdOGCFilter( aCondition ) );
    }
  }

  private static ILcdOGCCondition decodeCondition(String aFilter) throws IOException {
    // The argument must not be null; a string switch throws on null.
    switch ( aFilter ) {
    case NULL_FILTER:
      return null;
    case LOAD_NOTHING_FILTER:
      return TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION;
    default:
      // Any other string is parsed as OGC filter XML and only its condition is kept.
      return TLcdOGCFilterDecoder.decodeFromString( aFilter ).getCondition();
    }
  }

  /**
   * Appended to the caller's prefix to form the scales and conditions keys.
   */
  private static final String CONFIG_PREFIX = "modelQueryConfiguration.";
  private static final String SCALES_KEY = "modelQueryConfiguration.scales";
  private static final String CONDITIONS_KEY = "modelQueryConfiguration.conditions";
}
