package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>The LightspeedStyleConverter can convert from legacy style keys to lightspeed style keys, and vice versa. It can just use a fixed key map
 * to translate keys (for keys that perform the same function in GXY and GL), or it will use a scoring system to find the most likely match.</p>
 */
public class LightspeedStyleConverter {

  /**
   * Lightspeed keys are built from the regular-state body and label prefixes, so only the REGULAR
   * paint state is ever mapped by the default tables.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ILcyLayerStyle.class);
  private static final String bodyKeyPrefix = TLspPaintRepresentation.BODY + "." + TLspPaintState.REGULAR + ".";
  private static final String labelKeyPrefix = TLspPaintRepresentation.LABEL + "." + TLspPaintState.REGULAR + ".";
  /**
   * This array is parallel to defaultLegacyKeys: entry i here is the replacement for legacy prefix
   * i, so both arrays must keep the same length and order. Several Lightspeed keys repeat, for
   * example the label halo color appears three times. A Lightspeed key can therefore map back to
   * more than one legacy key, and selectLegacyKey must choose among them.
   */
  private static final String[] defaultLightspeedKeys = {
      bodyKeyPrefix + "lineStyle." + "lineWidth",                   // polygonPainter.lineStyle.lineWidth
      bodyKeyPrefix + "lineStyle." + "lineColor",                   // polygonPainter.lineStyle.color
      bodyKeyPrefix + "lineStyle." + "lineWidth",                   // polylinePainter.lineStyle.lineWidth
      bodyKeyPrefix + "lineStyle." + "lineColor",                   // polylinePainter.lineStyle.color
      bodyKeyPrefix + "fillStyle." + "fillColor",                   // polygonPainter.fillStyle.color
      bodyKeyPrefix + "fillStyle." + "customizableStyle." + "enabled", // polygonPainter.filled
      bodyKeyPrefix + "iconStyle." + "symbol.shape",                // pointPainter.icon.shape
      bodyKeyPrefix + "iconStyle." + "symbol.size",                 // pointPainter.icon.size
      bodyKeyPrefix + "iconStyle." + "symbol.fillColor",            // pointPainter.icon.fillColor
      bodyKeyPrefix + "iconStyle." + "symbol.borderColor",          // pointPainter.icon.borderColor

      bodyKeyPrefix + "rasterStyle.colorMap",//multilevelRasterPainter.colorModel.colorMap
      bodyKeyPrefix + "rasterStyle.brightness", //multilevelRasterPainter.brightness
      bodyKeyPrefix + "rasterStyle.modulationColor", //multilevelRasterPainter.transparency
      bodyKeyPrefix + "lineStyle.lineColor", //multilevelRasterPainter.outlineColor
      bodyKeyPrefix + "rasterStyle.colorMap",//rasterPainter.colorModel.colorMap
      bodyKeyPrefix + "rasterStyle.brightness", //rasterPainter.brightness
      bodyKeyPrefix + "rasterStyle.modulationColor", //rasterPainter.transparency
      bodyKeyPrefix + "lineStyle.customizableStyle.enabled", //rasterPainter.paintOutline
      bodyKeyPrefix + "lineStyle.lineColor", //rasterPainter.outlineColor
      bodyKeyPrefix + "rasterStyle.brightness", //imagePainter.brightness
      bodyKeyPrefix + "rasterStyle.modulationColor", //imagePainter.transparency
      bodyKeyPrefix + "rasterStyle.contrast", //imagePainter.contrast
      bodyKeyPrefix + "lineStyle.customizableStyle.enabled", //imagePainter.paintOutline
      bodyKeyPrefix + "lineStyle.lineColor", //imagePainter.outlineColor
      bodyKeyPrefix + "rasterStyle.brightness", //earthRasterPainter.brightness
      bodyKeyPrefix + "rasterStyle.modulationColor", //earthRasterPainter.transparency

      labelKeyPrefix + "textStyle." + "halo." + "color", // polygonLabelPainter.haloColor
      labelKeyPrefix + "labelBoxStyle." + "fill.color", // polygonLabelPainter.background
      labelKeyPrefix + "labelContents." + "dataObject." + "expressions", // polygonLabelPainter.expressions
      labelKeyPrefix + "labelContents." + "featured." + "indices", // polygonLabelPainter.featureIndices
      labelKeyPrefix + "labelBoxStyle." + "frame.thickness", // polygonLabelPainter.frame
      labelKeyPrefix + "textStyle." + "font", // polygonLabelPainter.font
      labelKeyPrefix + "textStyle." + "color", // polygonLabelPainter.foreground
      labelKeyPrefix + "labelBoxStyle." + "fill.enabled", // polygonLabelPainter.filled
      labelKeyPrefix + "labelBoxStyle." + "fill.color", // polygonLabelPainter.background
      labelKeyPrefix + "pinLineStyle." + "customizableStyle." + "enabled", // polygonLabelPainter.withPin

      labelKeyPrefix + "textStyle." + "halo." + "color", // polylineLabelPainter.haloColor
      labelKeyPrefix + "labelBoxStyle." + "fill.color", // polylineLabelPainter.background
      labelKeyPrefix + "labelContents." + "dataObject." + "expressions", // polylineLabelPainter.expressions
      labelKeyPrefix + "labelContents." + "featured." + "indices", // polylineLabelPainter.featureIndices
      labelKeyPrefix + "labelBoxStyle." + "frame.thickness", // polylineLabelPainter.frame
      labelKeyPrefix + "textStyle." + "font", // polylineLabelPainter.font
      labelKeyPrefix + "textStyle." + "color", // polylineLabelPainter.foreground
      labelKeyPrefix + "labelBoxStyle." + "fill.enabled", // polylineLabelPainter.filled
      labelKeyPrefix + "labelBoxStyle." + "fill.color", // polylineLabelPainter.background
      labelKeyPrefix + "pinLineStyle." + "customizableStyle." + "enabled", // polylineLabelPainter.withPin

      labelKeyPrefix + "textStyle." + "halo." + "color", // labelPainter.haloColor
      labelKeyPrefix + "labelBoxStyle." + "fill.color", // labelPainter.background
      labelKeyPrefix + "labelContents." + "dataObject." + "expressions", // labelPainter.expressions
      labelKeyPrefix + "labelContents." + "featured." + "indices", // labelPainter.featureIndices
      labelKeyPrefix + "labelBoxStyle." + "frame.thickness", // labelPainter.frame
      labelKeyPrefix + "textStyle." + "font", // labelPainter.font
      labelKeyPrefix + "textStyle." + "color", // labelPainter.foreground
      labelKeyPrefix + "labelBoxStyle." + "fill.enabled", // labelPainter.filled
      labelKeyPrefix + "labelBoxStyle." + "fill.color", // labelPainter.background
      labelKeyPrefix + "pinLineStyle." + "customizableStyle." + "enabled", // labelPainter.withPin

      // shapePainter
      bodyKeyPrefix + "lineStyle." + "lineWidth",                   // shapePainter.lineStyle.lineWidth
      bodyKeyPrefix + "lineStyle." + "lineColor",                   // shapePainter.lineStyle.color
      bodyKeyPrefix + "fillStyle." + "fillColor",                   // shapePainter.fillStyle.color
      bodyKeyPrefix + "fillStyle." + "customizableStyle." + "enabled", // shapePainter.filled
      bodyKeyPrefix + "iconStyle." + "symbol.shape",                // shapePainter.icon.shape
      bodyKeyPrefix + "iconStyle." + "symbol.size",                 // shapePainter.icon.size
      bodyKeyPrefix + "iconStyle." + "symbol.fillColor",            // shapePainter.icon.fillColor
      bodyKeyPrefix + "iconStyle." + "symbol.borderColor"          // shapePainter.icon.borderColor
  };

  /**
   * This array is parallel to defaultLightspeedKeys, index by index. Each legacy key appears once,
   * except the label painters' background, which is listed twice with the same Lightspeed key and
   * so yields only one candidate.
   */
  private static final String[] defaultLegacyKeys = {
      "layer.polygonPainter.lineStyle.lineWidth",
      "layer.polygonPainter.lineStyle.color",
      "layer.polylinePainter.lineStyle.lineWidth",
      "layer.polylinePainter.lineStyle.color",
      "layer.polygonPainter.fillStyle.color",
      "layer.polygonPainter.filled",
      "layer.pointPainter.icon.shape",
      "layer.pointPainter.icon.size",
      "layer.pointPainter.icon.fillColor",
      "layer.pointPainter.icon.borderColor",

      "layer.multilevelRasterPainter.colorModel.colorMap",
      "layer.multilevelRasterPainter.brightness",
      "layer.multilevelRasterPainter.transparency",
      "layer.multilevelRasterPainter.outlineColor",
      "layer.rasterPainter.colorModel.colorMap",
      "layer.rasterPainter.brightness",
      "layer.rasterPainter.transparency",
      "layer.rasterPainter.paintOutline",
      "layer.rasterPainter.outlineColor",
      "layer.imagePainter.brightness",
      "layer.imagePainter.transparency",
      "layer.imagePainter.contrast",
      "layer.imagePainter.paintOutline",
      "layer.imagePainter.outlineColor",
      "layer.earthRasterPainter.brightness",
      "layer.earthRasterPainter.transparency",

      "layer.polygonLabelPainter.haloColor",
      "layer.polygonLabelPainter.background",
      "layer.polygonLabelPainter.expressions",
      "layer.polygonLabelPainter.featureIndices",
      "layer.polygonLabelPainter.frame",
      "layer.polygonLabelPainter.font",
      "layer.polygonLabelPainter.foreground",
      "layer.polygonLabelPainter.filled",
      "layer.polygonLabelPainter.background",
      "layer.polygonLabelPainter.withPin",

      "layer.polylineLabelPainter.haloColor",
      "layer.polylineLabelPainter.background",
      "layer.polylineLabelPainter.expressions",
      "layer.polylineLabelPainter.featureIndices",
      "layer.polylineLabelPainter.frame",
      "layer.polylineLabelPainter.font",
      "layer.polylineLabelPainter.foreground",
      "layer.polylineLabelPainter.filled",
      "layer.polylineLabelPainter.background",
      "layer.polylineLabelPainter.withPin",

      "layer.labelPainter.haloColor",
      "layer.labelPainter.background",
      "layer.labelPainter.expressions",
      "layer.labelPainter.featureIndices",
      "layer.labelPainter.frame",
      "layer.labelPainter.font",
      "layer.labelPainter.foreground",
      "layer.labelPainter.filled",
      "layer.labelPainter.background",
      "layer.labelPainter.withPin",

      // shapePainter
      "layer.shapePainter.lineStyle.lineWidth",
      "layer.shapePainter.lineStyle.color",
      "layer.shapePainter.fillStyle.color",
      "layer.shapePainter.filled",
      "layer.shapePainter.icon.shape",
      "layer.shapePainter.icon.size",
      "layer.shapePainter.icon.fillColor",
      "layer.shapePainter.icon.borderColor"
  };

  private final ILcyLucyEnv fLucyEnv;
  /**
   * Entries are matched with startsWith and then used as regular expressions in replaceFirst. The
   * dots match any character, but because the key starts with the literal prefix, the match at
   * position 0 is the one replaced.
   */
  private String[] lightspeedKeyPrefixes;
  private String[] legacyKeyPrefixes;

  /**
   * Creates a new converter using the default key maps.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public LightspeedStyleConverter(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // The default arrays are shared by reference. The setters replace the reference rather than
    // copying, so callers must keep the two arrays the same length and aligned by index.
    this.lightspeedKeyPrefixes = defaultLightspeedKeys;
    this.legacyKeyPrefixes = defaultLegacyKeys;
  }

  /**
   * Replaces the current lightspeed key prefixes with the ones specified.
   * <p/>
   * The lightspeed key prefixes and legacy key prefixes are used for style translation
   * in case expected lightspeed layer style keys differs from a predefined list of lightspeed layer
   * style keys.
   *
   * @param aLspKeyPrefixes the given array of lightspeed key prefixes.
   */
  public void setLightspeedKeyPrefixes( String[] aLspKeyPrefixes ) {
    // Must stay index-aligned with the legacy prefixes. findLegacyKey and findLightspeedKey read
    // the other array at the same index, so a shorter array throws ArrayIndexOutOfBoundsException
    // for a matching key.
    lightspeedKeyPrefixes = aLspKeyPrefixes;
  }

  /**
   * Replaces the current legacy key prefixes with the ones specified.
   * <p/>
   * The lightspeed key prefixes and legacy key prefixes are used for style translation
   * in case expected lightspeed layer style keys differs from a predefined list of lightspeed layer
   * style keys.
   *
   * @param aKeyPrefixes the given array of legacy key prefixes.
   */
  public void setLegacyKeyPrefixes( String[] aKeyPrefixes ) {
    // Must stay index-aligned with the Lightspeed prefixes, for the same reason as
    // setLightspeedKeyPrefixes.
    legacyKeyPrefixes = aKeyPrefixes;
  }

  /**
   * <p>Converts legacy style properties into lightspeed style properties</p>
   *
   * @param aGXYGLProperties          the legacy style properties to convert
   * @param aGXYGLLayerStyleToApply   the legacy ILcyLayerStyle the properties belong to
   * @param aLSPLayerStyle            the Lightspeed ILcyLayerStyle used to choose between possible keys
   * @return				            the converted lightspeed style properties
   */
  public TLcyStringProperties convertToLightspeed( ALcyProperties aGXYGLProperties, ILcyLayerStyle aGXYGLLayerStyleToApply, ILcyLayerStyle aLSPLayerStyle ) {
    TLcyStringProperties result = new TLcyStringProperties();
    // Each key is converted on its own. A RuntimeException for one key is logged and the loop
    // carries on, so the result can be partial rather than failing as a whole.
    for ( Iterator<String> keys = aGXYGLProperties.keys(); keys.hasNext(); ) {
      String key = keys.next();
      try {
        String correspondingLightspeedKey = findLightspeedKey( key, aGXYGLProperties, aGXYGLLayerStyleToApply, aLSPLayerStyle );
        if ( correspondingLightspeedKey != null ) {
          Object value = aGXYGLProperties.get( key, null );
          // For label painters, the halo thickness is bundled with the halo enabled state, and the halo color
          // is bundled with the halo enabled state, thickness and filled flag, in a special Object[].
          if ( "layer.polygonLabelPainter.haloThickness".equals( key ) || "layer.polylineLabelPainter.haloThickness".equals( key ) || "layer.labelPainter.haloThickness".equals( key ) ) {
            String labelPainterKey = getLabelPainterPrefix( key );
            // Order is thickness, then enabled. putLegacyValue has no branch for this array, so it
            // is stored as is under the mapped key.
            value = new Object[]{value, aGXYGLProperties.get( labelPainterKey + "haloEnabled", null )};
          } else if ( "layer.polygonLabelPainter.haloColor".equals( key ) || "layer.polylineLabelPainter.haloColor".equals( key ) || "layer.labelPainter.haloColor".equals( key ) ) {
            String labelPainterKeyPrefix = getLabelPainterPrefix( key );
            value = new Object[]{
                aGXYGLProperties.get( labelPainterKeyPrefix + "haloEnabled", null ),
                value,
                aGXYGLProperties.get( labelPainterKeyPrefix + "haloThickness", null ),
                aGXYGLProperties.get( labelPainterKeyPrefix + "filled", null )
            };
          }
          // A key whose value is null is dropped, so the result never holds null values.
          if ( value != null ) {
            putLegacyValue( correspondingLightspeedKey, value, result );
          }
        }
      } catch (RuntimeException e) {
        LOGGER.error( "Error while converting an existing layer style to a Lightspeed layer style", e );
      }
    }

    return result;
  }

  /**
   * Retrieve the properties object from the given ILcyPropertiesLayerStyle
   *
   * @param aLayerStyle a properties based layer style
   * @return the properties associated with the given layer style
   */
  protected ALcyProperties getStyleProperties( ILcyLayerStyle aLayerStyle ) {
    if (aLayerStyle instanceof PropertiesLayerStyle) {
      return ( (PropertiesLayerStyle) aLayerStyle ).getProperties();
    }
    throw new UnsupportedOperationException( "Can only handle ILcyPropertiesLayerStyle instances and not [" + aLayerStyle + "]" );
  }

  /**
   * Retrieve the properties object from the given ILcyLspCustomizableLayerStyle
   *
   * @param aLayerStyle an lightspeed layer style
   * @return the properties associated with the given lightspeed layer style
   */
  protected ALcyProperties getLightspeedProperties( ILcyLayerStyle aLayerStyle ) {
    if (aLayerStyle instanceof CustomizableLayerStyle) {
      return LspStyleUtil.createProperties( (CustomizableLayerStyle) aLayerStyle, "", fLucyEnv );
    }
    throw new UnsupportedOperationException( "Can only handle ILcyLspCustomizableLayerStyle instances and not [" + aLayerStyle + "]" );
  }

  /**
   * <p>Converts lightspeed style properties into legacy style properties.</p>
   *
   * @param aLightspeedProperties     the lightspeed style properties to convert
   * @param aLspLayerStyleToApply     the Lightspeed ILcyLayerStyle the properties belong to
   * @param aGXYGLLayerStyle          the legacy ILcyLayerStyle used to choose between possible keys
   * @return				            the converted legacy style properties
   */
  public ALcyProperties convertToLegacy( ALcyProperties aLightspeedProperties, ILcyLayerStyle aLspLayerStyleToApply, ILcyLayerStyle aGXYGLLayerStyle ) {
    // This mirrors convertToLightspeed. Errors are logged per key, and the rest of the keys are
    // still converted.
    ALcyProperties result = new TLcyProperties();
    for ( Iterator<String> keys = aLightspeedProperties.keys(); keys.hasNext(); ) {
      String key = keys.next();
      try {
        String correspondingKey = findLegacyKey( key, aLightspeedProperties, aLspLayerStyleToApply, aGXYGLLayerStyle );
        if ( correspondingKey != null ) {
          Object value = aLightspeedProperties.get( key, null );
          // For the halo color, also collect the halo thickness, fill enabled and frame thickness and pass them as a Object[].
          if ( (labelKeyPrefix + "textStyle." + "halo." + "color" ).equals( key ) ) {
            value = new Object[]{
                value,
                aLightspeedProperties.get( labelKeyPrefix + "textStyle." + "halo." + "thickness", null ), // textStyle.halo.thickness
                aLightspeedProperties.get( labelKeyPrefix + "labelBoxStyle." + "fill.enabled", null ), // labelBoxStyle.fill.enabled
                aLightspeedProperties.get( labelKeyPrefix + "labelBoxStyle." + "frame.thickness", null ) // labelBoxStyle.frame.thickness
            };
          }
          if ( value != null ) {
            putLightspeedValue( correspondingKey, value, result );
          }
        }
      } catch (RuntimeException e) {
        LOGGER.error( "Error while converting a Lightspeed layer style to a layer style", e );
      }
    }
    return result;
  }

  /**
   * <p>Finds the most likely Lightspeed key that corresponds with the given legacy key.</p>
   *
   * @param aGXYGLKey                 the legacy GXY-GL key to find the corresponding Lightspeed key for
   * @param aGXYGLProperties          the input GXY-GL properties
   * @param aGXYGLLayerStyleToApply   the legacy ILcyLayerStyle the properties belong to
   * @param aLspLayerStyle            the Lightspeed ILcyLayerStyle used to choose between possible keys
   * @return				            the corresponding Lightspeed key
   */
  protected String findLightspeedKey( String aGXYGLKey, ALcyProperties aGXYGLProperties, ILcyLayerStyle aGXYGLLayerStyleToApply, ILcyLayerStyle aLspLayerStyle ) {
    // Every prefix that the key starts with contributes a candidate, and duplicates are dropped.
    // For example, "layer.polygonPainter.filled" yields exactly one candidate. A Lightspeed label
    // key such as the halo color yields three legacy candidates, one for each label painter.
    List<String> possibleKeys = new ArrayList<String>();
    for ( int i = 0; i < legacyKeyPrefixes.length; i++ ) {
      String keyPrefix = legacyKeyPrefixes[ i ];
      if ( aGXYGLKey.startsWith( keyPrefix ) ) {
        String possibleValue = aGXYGLKey.replaceFirst( keyPrefix, lightspeedKeyPrefixes[ i ] );
        if ( !possibleKeys.contains( possibleValue ) ) {
          possibleKeys.add( possibleValue );
        }
      }
    }

    // With more than one candidate, the target style decides which to use. With exactly one
    // candidate, no style is consulted. With none, the key is not translated and the caller skips
    // it.
    if ( possibleKeys.size() > 1 ) {
      return selectLightspeedKey( aGXYGLKey, aGXYGLProperties, aGXYGLLayerStyleToApply, aLspLayerStyle, possibleKeys.toArray( new String[possibleKeys.size()] ) );
    } else if ( possibleKeys.size() == 1 ) {
      return possibleKeys.get( 0 );
    }
    return null;
  }

  /**
   * Selects the most likely lightspeed key from the given possible-list (or the first if there are no matches)
   *
   * @param aGXYGLKey                 the legacy GXY-GL key to find the corresponding Lightspeed key for
   * @param aGXYGLLayerStyleToApply   the legacy ILcyLayerStyle the properties belong to
   * @param aLspLayerStyle            the Lightspeed ILcyLayerStyle used to choose between possible keys
   * @param aPossibleLightspeedKeys   the possible Lightspeed keys
   * @param aGXYGLProperties          the input GXY-GL properties
   * @return				            the selected lightspeed key
   */
  protected String selectLightspeedKey( String aGXYGLKey, ALcyProperties aGXYGLProperties, ILcyLayerStyle aGXYGLLayerStyleToApply, ILcyLayerStyle aLspLayerStyle, String... aPossibleLightspeedKeys ) {
    // When the style is null, the style lookup is skipped and the first candidate is returned.
    // Candidates keep the order of the prefix arrays.
    if ( aGXYGLLayerStyleToApply != null ) {
      // This throws UnsupportedOperationException unless the style is a CustomizableLayerStyle.
      // The caller logs that exception and skips the key.
      ALcyProperties properties = getLightspeedProperties( aLspLayerStyle );
      for ( String possibleLightspeedKey : aPossibleLightspeedKeys ) {
        // An exact key already present in the target style wins over any prefix-based guess.
        if ( properties.containsKey( possibleLightspeedKey ) ) {
          return possibleLightspeedKey;
        }
      }
      String closestMatch = findClosestKey( properties, aPossibleLightspeedKeys );
      if ( closestMatch != null ) {
        return closestMatch;
      }
    }
    return aPossibleLightspeedKeys[ 0 ];
  }

  /**
   * <p>Finds the most likely GXY-GL key that corresponds with the given Lightspeed key.</p>
   *
   * @param aLightspeedKey            the Lightspeed key to find the corresponding GXY-GL key for
   * @param aLightspeedProperties     input Lightspeed properties
   * @param aLspLayerStyleToApply     the Lightspeed ILcyLayerStyle the properties belong to
   * @param aGXYGLLayerStyle          the legacy ILcyLayerStyle used to choose between possible keys
   * @return				            the corresponding legacy key
   */
  protected String findLegacyKey( String aLightspeedKey, ALcyProperties aLightspeedProperties, ILcyLayerStyle aLspLayerStyleToApply, ILcyLayerStyle aGXYGLLayerStyle ) {
    // This is the reverse of findLightspeedKey, using the same parallel arrays with their roles
    // swapped.
    List<String> possibleKeys = new ArrayList<String>();
    for ( int i = 0; i < lightspeedKeyPrefixes.length; i++ ) {
      String keyPrefix = lightspeedKeyPrefixes[ i ];
      if ( aLightspeedKey.startsWith( keyPrefix ) ) {
        String possibleKey = aLightspeedKey.replaceFirst( keyPrefix, legacyKeyPrefixes[ i ] );
        if ( !possibleKeys.contains( possibleKey ) ) {
          possibleKeys.add( possibleKey );
        }
      }
    }

    if ( possibleKeys.size() > 1 ) {
      return selectLegacyKey( aLightspeedKey, aLightspeedProperties, aLspLayerStyleToApply, aGXYGLLayerStyle, possibleKeys.toArray( new String[possibleKeys.size()] ) );
    } else if ( possibleKeys.size() == 1 ) {
      return possibleKeys.get( 0 );
    }
    return null;
  }

  /**
   * <p>Selects the most likely legacy key from the given possible-list (or the first if there are no matches)</p>
   *
   * @param aLightspeedKey            the Lightspeed key to find the corresponding legacy key for
   * @param aLightspeedProperties     the input lightspeed properties
   * @param aLspLayerStyleToApply     the Lightspeed ILcyLayerStyle the properties belong to
   * @param aGXYGLLayerStyle          the legacy ILcyLayerStyle used to choose between possible keys
   * @param aPossibleKeys             the possible legacy keys
   * @return				            the selected legacy key
   */
  protected String selectLegacyKey( String aLightspeedKey, ALcyProperties aLightspeedProperties, ILcyLayerStyle aLspLayerStyleToApply, ILcyLayerStyle aGXYGLLayerStyle, String... aPossibleKeys ) {
    // When no legacy style is given, the first candidate in prefix-array order is used.
    if ( aGXYGLLayerStyle != null ) {
      // This throws UnsupportedOperationException unless the style is a PropertiesLayerStyle.
      ALcyProperties properties = getStyleProperties( aGXYGLLayerStyle );
      for ( String possibleKey : aPossibleKeys ) {
        if ( properties.containsKey( possibleKey ) ) {
          return possibleKey;
        }
      }

      String closestMatch = findClosestKey( properties, aPossibleKeys );
      if ( closestMatch != null ) {
        return closestMatch;
      }
    }
    return aPossibleKeys[ 0 ];
  }

  // Returns the possible key whose longest parent prefix occurs in the given properties, or null if none does.
  private String findClosestKey( ALcyProperties aProperties, String... aPossibleKeys ) {
    // The search strips the trailing dot-separated segment one step at a time until some property
    // key starts with what remains. The candidate whose surviving prefix is longest wins. Because
    // the comparison is a strict ">", a tie keeps the earlier candidate. For example, given
    // candidates "layer.polygonLabelPainter.haloColor" and "layer.labelPainter.haloColor", and
    // properties that only hold "layer.labelPainter.font", the second candidate matches at
    // "layer.labelPainter" (length 18). The first candidate only matches at the shorter "layer",
    // so the second is chosen.
    int maxLength = 0;
    String candidate = null;
    for ( String key : aPossibleKeys ) {
      String possibleKey = key;
      String[] split = possibleKey.split( "\\." );
      boolean matchFound = false;
      // This stops at the first, longest, ancestor that matches. At j == 0 the whole key has been
      // stripped, so the last prefix tested is empty.
      for ( int j = split.length - 1; j >= 0 && !matchFound; j-- ) {
        String s = split[ j ];
        possibleKey = possibleKey.substring( 0, possibleKey.length() - s.length() );
        if ( possibleKey.endsWith( "." ) ) {
          possibleKey = possibleKey.substring( 0, possibleKey.length() - 1 );
        }
        if ( LcyPropertyUtils.hasKeyWithPrefix( possibleKey, aProperties ) ) {
          matchFound = true;
        }
      }
      if ( matchFound ) {
        if ( possibleKey.length() > maxLength ) {
          maxLength = possibleKey.length();
          candidate = key;
        }
      }
    }
    if ( candidate != null ) {
      return candidate;
    }
    return null;
  }

  /**
   * <p>Convert a value taken from Lightspeed properties into the objects needed for the legacy style</p>
   *
   * @param aConvertedKey	    the (converted) legacy key
   * @param aValue			the value
   * @param aPropertiesSFCT   the result properties to store the legacy property
   */
  protected void putLightspeedValue( String aConvertedKey, Object aValue, ALcyProperties aPropertiesSFCT ) {
    if ( ( "layer.polygonPainter.lineStyle.lineWidth".equals( aConvertedKey ) || "layer.polylinePainter.lineStyle.lineWidth".equals( aConvertedKey ) || "layer.shapePainter.lineStyle.lineWidth".equals( aConvertedKey ) ) && aValue instanceof String ) {
      // A fractional width is truncated, not rounded: "2.7" becomes 2. A value that is not a
      // number throws NumberFormatException, which the caller logs.
      aPropertiesSFCT.putInt( aConvertedKey, new Double( (String) aValue ).intValue() );
    } else if ( ( "layer.multilevelRasterPainter.transparency".equals( aConvertedKey ) || "layer.rasterPainter.transparency".equals( aConvertedKey ) || "layer.imagePainter.transparency".equals( aConvertedKey ) ||
                  "layer.earthRasterPainter.transparency".equals( aConvertedKey ) ) && aValue instanceof String ) {
      // The Lightspeed modulation color is first stored as is so that it can be parsed back as a
      // Color. Only its alpha is then kept as a legacy transparency in the range 0..1. For
      // example, alpha 127 becomes about 0.498. If the value does not parse as a color, the raw
      // string stays in place.
      aPropertiesSFCT.put( aConvertedKey, aValue );
      Color color = aPropertiesSFCT.getColor( aConvertedKey, null );
      if ( color != null ) {
        int alpha = color.getAlpha();
        aPropertiesSFCT.putDouble( aConvertedKey, ( (double) alpha ) / 255d );
      }
    } else if ( ( "layer.polygonLabelPainter.frame".equals( aConvertedKey ) || "layer.polylineLabelPainter.frame".equals( aConvertedKey ) || "layer.labelPainter.frame".equals( aConvertedKey ) ) && aValue instanceof String ) {
      // Legacy frames are on/off only, so any thickness below 1 after truncation disables the
      // frame. For example, "0.5" becomes false and "2.0" becomes true.
      int thickness = new Float( (String) aValue ).intValue();
      if ( thickness == 0 ) {
        aPropertiesSFCT.putBoolean( aConvertedKey, false );
      } else {
        aPropertiesSFCT.putBoolean( aConvertedKey, true );
      }
    } else if ( ( "layer.polygonLabelPainter.haloColor".equals( aConvertedKey ) || "layer.polylineLabelPainter.haloColor".equals( aConvertedKey ) || "layer.labelPainter.haloColor".equals( aConvertedKey ) ) && aValue instanceof Object[] ) {
      String labelPainterKeyPrefix = getLabelPainterPrefix( aConvertedKey );
      Object[] array = (Object[]) aValue;
      String textHaloColorS = array[ 0 ] instanceof String ? (String) array[ 0 ] : null;
      String textHaloThicknessS = array[ 1 ] instanceof String ? (String) array[ 1 ] : null;
      int textHaloThickness = textHaloThicknessS != null ? new Float( textHaloThicknessS ).intValue() : 0;
      // A halo counts as enabled only for a thickness of 1 or more after truncation. When the
      // thickness is missing, it is written as disabled and no thickness key is stored.
      boolean textHaloEnabled = textHaloThickness > 0;
      //Also store enabled and thickness.
      aPropertiesSFCT.putBoolean( labelPainterKeyPrefix + "haloEnabled", textHaloThicknessS == null ? false : textHaloEnabled );
      if ( textHaloThicknessS != null ) {
        aPropertiesSFCT.putInt( labelPainterKeyPrefix + "haloThickness", textHaloThickness );
      }
      if ( textHaloColorS != null ) {
        aPropertiesSFCT.put( labelPainterKeyPrefix + "haloColor", textHaloColorS );
      }
    } else {
      aPropertiesSFCT.put( aConvertedKey, aValue );
    }
  }

  /**
   * <p>Convert a value taken from legacy properties into the objects needed for Lightspeed</p>
   *
   * @param aConvertedKey	    the (converted) Lightspeed key
   * @param aValue			the value
   * @param aPropertiesSFCT   the result properties to store the Lightspeed property
   */
  protected void putLegacyValue( String aConvertedKey, Object aValue, ALcyProperties aPropertiesSFCT ) {
    if ( ( bodyKeyPrefix + "rasterStyle." + "modulationColor" ).equals( aConvertedKey ) && aValue instanceof String ) {
      // A legacy transparency in the range 0..1 becomes the alpha of an opaque white modulation
      // color. For example, "0.5" becomes alpha 127, because the cast truncates. A value outside
      // 0..1 gives an alpha outside 0..255, which the Color constructor rejects with
      // IllegalArgumentException.
      aPropertiesSFCT.putColor( aConvertedKey, new Color( 255, 255, 255, ( (int) ( 255d * Double.valueOf( (String) aValue ) ) ) ) );
    } else if ( ( labelKeyPrefix + "labelBoxStyle." + "frame.thickness" ).equals( aConvertedKey ) && aValue instanceof String ) {
      // A legacy frame flag becomes thickness 1 or 0. Any string other than "true", ignoring case,
      // becomes 0.
      boolean frameEnabled = Boolean.valueOf( (String) aValue );
      aPropertiesSFCT.putInt( aConvertedKey, frameEnabled ? 1 : 0 );
    } else if ( ( labelKeyPrefix + "textStyle." + "halo." + "color" ).equals( aConvertedKey ) && aValue instanceof Object[] ) {
      Object[] array = (Object[]) aValue;
      String haloEnabledS = array[ 0 ] instanceof String ? (String) array[ 0 ] : null;
      String haloColorS = array[ 1 ] instanceof String ? (String) array[ 1 ] : null;
      String haloThicknessS = array[ 2 ] instanceof String ? (String) array[ 2 ] : null;
      // Element order matches the array built in convertToLightspeed: enabled, color, thickness,
      // filled. The filled element at index 3 is not read.
      boolean haloEnabled = haloEnabledS == null ? false : Boolean.valueOf( haloEnabledS );
      // Without an enabled flag, nothing is written, not even the color, so the halo color key is
      // dropped entirely.
      if ( haloEnabledS == null ) {
        // The halo enabled state has not been set.
        return;
      }
      // A disabled halo is expressed as thickness "0". When the halo is enabled but has no
      // thickness, putString receives null.
      aPropertiesSFCT.putString( labelKeyPrefix + "textStyle." + "halo." + "thickness", haloEnabled ? haloThicknessS : "0" );
      if ( haloColorS != null ) {
        aPropertiesSFCT.putString( labelKeyPrefix + "textStyle." + "halo." + "color", haloColorS );
      }
    } else {
      aPropertiesSFCT.put( aConvertedKey, aValue );
    }
  }

  /**
   * Returns the painter prefix with its trailing dot, so callers append the property name
   * directly. For a key with none of the three label painter prefixes it returns null, and callers
   * would then build keys starting with "null".
   */
  private String getLabelPainterPrefix( String aInputKey ) {
    if ( aInputKey.contains( "layer.polygonLabelPainter." ) ) {
      return "layer.polygonLabelPainter.";
    } else if ( aInputKey.contains( "layer.polylineLabelPainter." ) ) {
      return "layer.polylineLabelPainter.";
    } else if ( aInputKey.contains( "layer.labelPainter." ) ) {
      return "layer.labelPainter.";
    }
    return null;
  }
}
