package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.layer.PropertiesLayerStyle;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.util.PropertyTable;
import com.luciad.lucy.util.properties.PropertyBuffer;
import com.luciad.lucy.util.properties.PropertyStore;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintState;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts layer style properties between legacy keys and Lightspeed keys by prefix matching
 * against two parallel tables, where entry i of one table corresponds to entry i of the other. A
 * failure on one key is logged and that key is skipped, so a conversion always returns a result.
 */
public class LayerStyleConverter {

  private static final Logger LOGGER = LoggerFactory.getLogger(ILcyLayerStyle.class);

  private final ILcyLucyEnv context;

  /**
   * The active tables. The setters store the given arrays as they are, so both must be set
   * together and keep equal length. A lookup walks one table and indexes the other at the same
   * position, so a shorter partner throws ArrayIndexOutOfBoundsException, which the conversion
   * loops log and skip for each key.
   */
  private String[] lightspeedKeyTable;
  private String[] legacyKeyTable;

  /**
   * IMPORTANT: the order of the legacy properties must match the order of the Lightspeed properties.
   */

  private static final String stylePrefix = PaintRepresentation.BODY + "." + PaintState.REGULAR + ".";
  private static final String labelStylePrefix = PaintRepresentation.LABEL + "." + PaintState.REGULAR + ".";

  /**
   * Several keys repeat here (line width and color for polygon, polyline and shape), so one
   * Lightspeed key maps back to several legacy keys and findLegacyKey has to choose among them.
   * Halo thickness has no entry, so it only travels bundled with the halo color.
   */
  private static final String[] lightspeedKeys = {
      // polygon outline
      stylePrefix + "lineStyle.lineWidth",
      stylePrefix + "lineStyle.lineColor",
      // polyline
      stylePrefix + "lineStyle.lineWidth",
      stylePrefix + "lineStyle.lineColor",
      // polygon fill
      stylePrefix + "fillStyle.fillColor",
      stylePrefix + "fillStyle.customizableStyle.enabled",
      // point
      stylePrefix + "iconStyle.symbol.shape",
      stylePrefix + "iconStyle.symbol.size",
      stylePrefix + "iconStyle.symbol.fillColor",
      stylePrefix + "iconStyle.symbol.borderColor",
      // earth raster
      stylePrefix + "rasterStyle.colorMap",
      stylePrefix + "rasterStyle.brightness",
      stylePrefix + "rasterStyle.modulationColor",
      stylePrefix + "lineStyle.lineColor",
      // 2D raster
      stylePrefix + "rasterStyle.colorMap",
      stylePrefix + "rasterStyle.brightness",
      stylePrefix + "rasterStyle.modulationColor",
      stylePrefix + "lineStyle.customizableStyle.enabled",
      stylePrefix + "lineStyle.lineColor",
      // 2D image
      stylePrefix + "rasterStyle.brightness",
      stylePrefix + "rasterStyle.modulationColor",
      stylePrefix + "rasterStyle.contrast",
      stylePrefix + "lineStyle.customizableStyle.enabled",
      stylePrefix + "lineStyle.lineColor",
      // 2D earth imagery
      stylePrefix + "rasterStyle.brightness",
      stylePrefix + "rasterStyle.modulationColor",
      // labels on polygon
      labelStylePrefix + "textStyle.halo.color", labelStylePrefix + "labelBoxStyle.fill.color",
      labelStylePrefix + "labelContents.dataObject.expressions",
      labelStylePrefix + "labelContents.featured.indices",
      labelStylePrefix + "labelBoxStyle.frame.thickness",
      labelStylePrefix + "textStyle.font",
      labelStylePrefix + "textStyle.color",
      labelStylePrefix + "labelBoxStyle.fill.enabled",
      labelStylePrefix + "labelBoxStyle.fill.color",
      labelStylePrefix + "pinLineStyle.customizableStyle.enabled",
      // labels on line
      labelStylePrefix + "textStyle.halo.color", labelStylePrefix + "labelBoxStyle.fill.color",
      labelStylePrefix + "labelContents.dataObject.expressions",
      labelStylePrefix + "labelContents.featured.indices",
      labelStylePrefix + "labelBoxStyle.frame.thickness",
      labelStylePrefix + "textStyle.font",
      labelStylePrefix + "textStyle.color",
      labelStylePrefix + "labelBoxStyle.fill.enabled",
      labelStylePrefix + "labelBoxStyle.fill.color",
      labelStylePrefix + "pinLineStyle.customizableStyle.enabled",
      // labels on point
      labelStylePrefix + "textStyle.halo.color", labelStylePrefix + "labelBoxStyle.fill.color",
      labelStylePrefix + "labelContents.dataObject.expressions",
      labelStylePrefix + "labelContents.featured.indices",
      labelStylePrefix + "labelBoxStyle.frame.thickness", labelStylePrefix + "textStyle.font",
      labelStylePrefix + "textStyle.color", labelStylePrefix + "labelBoxStyle.fill.enabled",
      labelStylePrefix + "labelBoxStyle.fill.color",
      labelStylePrefix + "pinLineStyle.customizableStyle.enabled",
      // shape
      stylePrefix + "lineStyle.lineWidth",
      stylePrefix + "lineStyle.lineColor",
      stylePrefix + "fillStyle.fillColor",
      stylePrefix + "fillStyle.customizableStyle.enabled",
      stylePrefix + "iconStyle.symbol.shape",
      stylePrefix + "iconStyle.symbol.size",
      stylePrefix + "iconStyle.symbol.fillColor",
      stylePrefix + "iconStyle.symbol.borderColor",
  };

  /**
   * Entries act as prefixes, and a stored key keeps its suffix. For example
   * "layer.rasterPainter.colorModel.colorMap.x" becomes stylePrefix + "rasterStyle.colorMap.x".
   * Each label painter lists "background" twice, both mapping to the fill color, so lookups
   * collapse the duplicate results.
   */
  private static final String[] legacyKeys = {
      // polygon outline
      "layer.polygonPainter.lineStyle.lineWidth",
      "layer.polygonPainter.lineStyle.color",
      // polyline
      "layer.polylinePainter.lineStyle.lineWidth",
      "layer.polylinePainter.lineStyle.color",
      // polygon fill
      "layer.polygonPainter.fillStyle.color",
      "layer.polygonPainter.filled",
      // point
      "layer.pointPainter.icon.shape",
      "layer.pointPainter.icon.size",
      "layer.pointPainter.icon.fillColor",
      "layer.pointPainter.icon.borderColor",
      // earth raster
      "layer.multilevelRasterPainter.colorModel.colorMap",
      "layer.multilevelRasterPainter.brightness",
      "layer.multilevelRasterPainter.transparency",
      "layer.multilevelRasterPainter.outlineColor",

      // 2D raster
      "layer.rasterPainter.colorModel.colorMap",
      "layer.rasterPainter.brightness",
      "layer.rasterPainter.transparency",
      "layer.rasterPainter.paintOutline",
      "layer.rasterPainter.outlineColor",

      // 2D image
      "layer.imagePainter.brightness", "layer.imagePainter.transparency",
      "layer.imagePainter.contrast", "layer.imagePainter.paintOutline",
      "layer.imagePainter.outlineColor",

      // 2D earth imagery
      "layer.earthRasterPainter.brightness", "layer.earthRasterPainter.transparency",

      // labels on polygon
      "layer.polygonLabelPainter.haloColor", "layer.polygonLabelPainter.background",
      "layer.polygonLabelPainter.expressions",
      "layer.polygonLabelPainter.featureIndices",
      "layer.polygonLabelPainter.frame",
      "layer.polygonLabelPainter.font", "layer.polygonLabelPainter.foreground",
      "layer.polygonLabelPainter.filled", "layer.polygonLabelPainter.background",
      "layer.polygonLabelPainter.withPin",

      // labels on line
      "layer.polylineLabelPainter.haloColor", "layer.polylineLabelPainter.background",
      "layer.polylineLabelPainter.expressions",
      "layer.polylineLabelPainter.featureIndices",
      "layer.polylineLabelPainter.frame",
      "layer.polylineLabelPainter.font", "layer.polylineLabelPainter.foreground",
      "layer.polylineLabelPainter.filled", "layer.polylineLabelPainter.background",
      "layer.polylineLabelPainter.withPin",
      // labels on point
      "layer.labelPainter.haloColor", "layer.labelPainter.background",
      "layer.labelPainter.expressions",
      "layer.labelPainter.featureIndices",
      "layer.labelPainter.frame",
      "layer.labelPainter.font", "layer.labelPainter.foreground",
      "layer.labelPainter.filled", "layer.labelPainter.background",
      "layer.labelPainter.withPin",
      // shape
      "layer.shapePainter.lineStyle.lineWidth",
      "layer.shapePainter.lineStyle.color",
      "layer.shapePainter.fillStyle.color",
      "layer.shapePainter.filled",
      "layer.shapePainter.icon.shape",
      "layer.shapePainter.icon.size",
      "layer.shapePainter.icon.fillColor",
      "layer.shapePainter.icon.borderColor",
  };

  /**
   * Starts with the built-in tables; the static arrays are shared, not copied.
   */
  public LayerStyleConverter( ILcyLucyEnv context ) {
    this.context = context;
    //default init with current keys
    lightspeedKeyTable = lightspeedKeys;
    legacyKeyTable = legacyKeys;
  }

  /**
   * Specifies an alternative list of Lightspeed layer style keys to use while converting Lucy layer style properties
   * to Lightspeed layer style keys. The order of the elements in the list must match the order of the elements
   * in the list of legacy keys.
   *
   * @param lightspeedKeys The alternative list of keys to use.
   */
  public void setLightspeedKeys( String[] lightspeedKeys ) {
    this.lightspeedKeyTable = lightspeedKeys;
  }

  /**
   * Specifies an alternative list of Lucy layer style keys to use while converting Lightspeed layer style properties
   * to Lucy layer style keys. The order of the elements in the list must match the order of the elements
   * in the list of Lightspeed keys.
   *
   * @param legacyKeys The alternative list of keys to use.
   */
  public void setLegacyKeys( String[] legacyKeys ) {
    this.legacyKeyTable = legacyKeys;
  }

  /**
   * Converts a Lucy style to a Lightspeed style.
   *
   * @param legacyStyle          The Lucy style that needs to be converted.
   * @param originalLayerStyle   The hidden style source layer layer style..
   * @param newLayerStyle        The visible style source layer layer style.
   *
   * @return A new Lightspeed style with the same values as the given style.
   */
  public PropertyBuffer toLightspeedStyle(
      PropertyStore legacyStyle, ILcyLayerStyle originalLayerStyle, ILcyLayerStyle newLayerStyle
  ) {
    PropertyBuffer styledFeatureBuffer = new PropertyBuffer();
    // Each stored key is converted on its own. Keys with no table match are dropped. A
    // RuntimeException on one key (unparsable number, unsupported style type, table length
    // mismatch) is logged and the remaining keys still convert.
    for ( Iterator iterator = legacyStyle.keyIterator(); iterator.hasNext(); ) {
      String legacyKey = (String) iterator.next();
      try {
        String lightspeedKey = findLightspeedKey( legacyKey, legacyStyle, originalLayerStyle, newLayerStyle );
        if ( lightspeedKey != null ) {
          Object value = legacyStyle.getValue( legacyKey, null );
          // special case for new properties containing both the thickness and color
          if ( "layer.polygonLabelPainter.haloThickness".equals( legacyKey ) ||
               "layer.polylineLabelPainter.haloThickness".equals( legacyKey ) ||
               "layer.labelPainter.haloThickness".equals( legacyKey ) ) {
            // A halo thickness is sent together with its painter's haloEnabled value as
            // {thickness, enabled}.
            String prefix = getLabelPainterPrefix( legacyKey );
            Object haloEnabled = legacyStyle.getValue( prefix + "haloEnabled", null );
            value = new Object[]{ value, haloEnabled };
          }
          else if ( "layer.polygonLabelPainter.haloColor".equals( legacyKey ) ||
                    "layer.polylineLabelPainter.haloColor".equals( legacyKey ) ||
                    "layer.labelPainter.haloColor".equals( legacyKey ) ) {
            //take halo thickness and filled properties too
            String prefix = getLabelPainterPrefix( legacyKey );
            Object haloEnabled = legacyStyle.getValue( prefix + "haloEnabled", null );
            Object haloThickness = legacyStyle.getValue( prefix + "haloThickness", null );
            Object filled = legacyStyle.getValue( prefix + "filled", null );
            // writeLightspeedProperty reads this layout by index: {haloEnabled, haloColor,
            // haloThickness, filled}. Reordering it breaks the halo conversion, and missing
            // entries stay null.
            value = new Object[]{ haloEnabled, value, haloThickness, filled };
          }
          // A halo array is never null, so it always reaches the writer, which checks its
          // elements; plain keys without a value are not written.
          if ( value != null ) {
            writeLightspeedProperty( lightspeedKey, value, styledFeatureBuffer );
          }
        }
      }
      catch ( RuntimeException e ) {
        // Catch and log, then continue with the next key.
        LOGGER.error( "Error while converting an existing layer style to a Lightspeed layer style", e );
      }
    }
    return styledFeatureBuffer;
  }

  /**
   * Only PropertiesLayerStyle instances are accepted. Any other type, including null, throws
   * UnsupportedOperationException, which the conversion loops catch for each key.
   */
  protected PropertyStore getProperties2( ILcyLayerStyle layerStyle ) {
    if ( !( layerStyle instanceof PropertiesLayerStyle ) ) {
      throw new UnsupportedOperationException( "Can only handle ILcyPropertiesLayerStyle instances and not [" + layerStyle + "]" );
    }
    return ( (PropertiesLayerStyle) layerStyle ).getProperties();
  }

  /**
   * Only MeasurementProvider instances are accepted. Any other type, including null, throws
   * UnsupportedOperationException, which the conversion loops catch for each key.
   */
  protected PropertyStore getCustomizableProperties( ILcyLayerStyle layerStyle ) {
    if ( !( layerStyle instanceof MeasurementProvider ) ) {
      throw new UnsupportedOperationException( "Can only handle ILcyLspCustomizableLayerStyle instances and not [" + layerStyle + "]" );
    }
    return ContextMenus.findInstance( (MeasurementProvider) layerStyle, "", context );
  }

  /**
   * Converts a Lighspeed style to a Lucy style.
   *
   * @param lightspeedStyle      The Lightspeed style that needs to be converted.
   * @param originalLayerStyle   The hidden style source layer layer style.
   * @param newLayerStyle        The visible style source layer layer style.
   * @return A new Lucy style that is an equivalent of the given style.
   */
  public PropertyStore toLegacyStyle( PropertyStore lightspeedStyle,
                                      ILcyLayerStyle originalLayerStyle,
                                      ILcyLayerStyle newLayerStyle ) {
    PropertyTable legacyStyle = new PropertyTable();
    // Same per-key rules as toLightspeedStyle: unmatched keys are dropped, and failures are logged
    // and skipped.
    for ( Iterator iterator = lightspeedStyle.keyIterator(); iterator.hasNext(); ) {
      String lightspeedKey = (String) iterator.next();
      try {
        String legacyKey = findLegacyKey( lightspeedKey, lightspeedStyle, originalLayerStyle, newLayerStyle );
        if ( legacyKey != null ) {
          Object value = lightspeedStyle.getValue( lightspeedKey, null );
          //special case for new properties containing both the thickness and color
          if ( ( labelStylePrefix + "textStyle.halo.color" ).equals( lightspeedKey ) ) {
            String thickness = labelStylePrefix + "textStyle.halo.thickness";
            Object thicknessValue = lightspeedStyle.getValue( thickness, null );
            Object fillEnabled = lightspeedStyle.getValue( labelStylePrefix + "labelBoxStyle.fill.enabled", null );
            Object frameThickness = lightspeedStyle.getValue( labelStylePrefix + "labelBoxStyle.frame.thickness", null );
            // writeLegacyProperty reads only the first two entries by index: {haloColor,
            // haloThickness, fillEnabled, frameThickness}.
            value = new Object[]{value, thicknessValue, fillEnabled, frameThickness};
          }
          if ( value != null ) {
            writeLegacyProperty( legacyKey, value, legacyStyle );
          }
        }
      }
      catch ( RuntimeException e ) {
        // Catch and log, then continue with the next key.
        LOGGER.error( "Error while converting a Lightspeed layer style to a layer style", e );
      }
    }
    return legacyStyle;
  }

  /**
   * Finds the Lightspeed style key that corresponds to the given Lucy style key.
   * The selection can be based on the style instances to choose the "most applicable one", if possible.
   *
   * @param legacyKey          The Lucy style key for which the Lightspeed equivalent needs to be found.
   * @param legacyStyle        The Lucy style.
   * @param originalLayerStyle The hidden style source layer layer style.
   * @param newLayerStyle      The visible style source layer layer style.
   * @return The Lightspeed style key, or {@code null} if no match could be found.
   */
  protected String findLightspeedKey( String legacyKey,
                                      PropertyStore legacyStyle,
                                      ILcyLayerStyle originalLayerStyle,
                                      ILcyLayerStyle newLayerStyle ) {
    // Every legacy table entry that prefixes the key yields a candidate. For example
    // "layer.polygonPainter.lineStyle.lineWidth" yields stylePrefix + "lineStyle.lineWidth".
    // replaceFirst reads the entry as a regular expression, where '.' matches any character.
    // Because the key starts with the literal entry, the first match is still the leading prefix.
    List<String> lightspeedKeys = new ArrayList<String>();
    for ( int i = 0; i < legacyKeyTable.length; i++ ) {
      String lightspeedKeyTemplate = legacyKeyTable[i];
      if ( legacyKey.startsWith( lightspeedKeyTemplate ) ) {
        String newLightspeedKey = legacyKey.replaceFirst( lightspeedKeyTemplate, lightspeedKeyTable[i] );
        if ( !lightspeedKeys.contains( newLightspeedKey ) ) {
          lightspeedKeys.add( newLightspeedKey );
        }
      }
    }
    // Duplicates were collapsed, so a choice is needed only between distinct keys; with no
    // candidate the key is dropped.
    if ( lightspeedKeys.size() > 1 ) {
      return pickExistingLightspeedKey( legacyKey, legacyStyle, originalLayerStyle, newLayerStyle, lightspeedKeys.toArray( new String[lightspeedKeys.size()] ) );
    }
    else if ( lightspeedKeys.size() == 1 ) {
      return lightspeedKeys.get( 0 );
    }
    else {
      return null;
    }
  }

  /**
   * Picks one between the given Lightspeed style keys.
   *
   * @param legacyKey          The Lucy style key for which the Lightspeed equivalent needs to be found.
   * @param legacyStyle        The Lucy style.
   * @param originalLayerStyle The hidden style source layer layer style.
   * @param newLayerStyle      The visible style source layer layer style.
   * @param lightspeedKeys     The available lightspeed target key options.
   * @return The selected Lightspeed style key.
   */
  protected String pickExistingLightspeedKey( String legacyKey,
                                              PropertyStore legacyStyle,
                                              ILcyLayerStyle originalLayerStyle,
                                              ILcyLayerStyle newLayerStyle,
                                              String... lightspeedKeys ) {
    // Choice order: first a candidate already present in the customizable properties of
    // newLayerStyle, in candidate order; then the most specific one; otherwise the first
    // candidate, which follows table order. The style is consulted only when originalLayerStyle is
    // non-null.
    if ( originalLayerStyle != null ) {
      PropertyStore newStyle = getCustomizableProperties( newLayerStyle );

      // Try finding an existing key, return it if found
      for ( String lightspeedKey : lightspeedKeys ) {
        if ( newStyle.containsKey( lightspeedKey ) ) {
          return lightspeedKey;
        }
      }

      // Try finding the "most specific key". Return it if found.
      String mostSpecificKey = findMostSpecificKey( newStyle, lightspeedKeys );
      if ( mostSpecificKey != null ) {
        return mostSpecificKey;
      }
    }
    return lightspeedKeys[0];
  }

  /**
   * Finds the Lucy style key that corresponds to the given Lightspeed style key.
   * The selection can be based on the style instances to choose the "most applicable one", if possible.
   *
   * @param lightspeedKey      The Lightspeed style key for which the Lucy equivalent needs to be found.
   * @param legacyStyle        The Lightspeed style.
   * @param originalLayerStyle The hidden style source layer layer style.
   * @param newLayerStyle      The visible style source layer layer style.
   * @return The Lucy style key, or {@code null} if no match could be found.
   */
  protected String findLegacyKey( String lightspeedKey,
                                  PropertyStore legacyStyle,
                                  ILcyLayerStyle originalLayerStyle,
                                  ILcyLayerStyle newLayerStyle ) {
    List<String> legacyKeys = new ArrayList<String>();
    for ( int i = 0; i < lightspeedKeyTable.length; i++ ) {
      String oldLegacyKey = lightspeedKeyTable[i];
      if ( lightspeedKey.startsWith( oldLegacyKey ) ) {
        String newLegacyKey = lightspeedKey.replaceFirst( oldLegacyKey, legacyKeyTable[i] );
        if ( !legacyKeys.contains( newLegacyKey ) ) {
          legacyKeys.add( newLegacyKey );
        }
      }
    }
    if ( legacyKeys.size() > 1 ) {
      return pickExistingLegacyKey( lightspeedKey, legacyStyle, originalLayerStyle, newLayerStyle, legacyKeys.toArray( new String[legacyKeys.size()] ) );
    }
    else if ( legacyKeys.size() == 1 ) {
      return legacyKeys.get( 0 );
    }
    else {
      return null;
    }
  }

  protected String pickExistingLegacyKey( String lightspeedKey,
                                          PropertyStore legacyStyle,
                                          ILcyLayerStyle originalLayerStyle,
                                          ILcyLayerStyle newLayerStyle,
                                          String... legacyKeys ) {
    // Same choice order as pickExistingLightspeedKey, using the plain properties of newLayerStyle,
    // and only when it is non-null.
    if ( newLayerStyle != null ) {
      PropertyStore oldStyle = getProperties2( newLayerStyle );

      // Try finding an existing key, return it if found
      for ( String legacyKey : legacyKeys ) {
        if ( oldStyle.containsKey( legacyKey ) ) {
          return legacyKey;
        }
      }

      // Try finding the "most specific key". Return it if found.
      String mostSpecificKey = findMostSpecificKey( oldStyle, legacyKeys );
      if ( mostSpecificKey != null ) {
        return mostSpecificKey;
      }
    }
    return legacyKeys[0];
  }

  /**
   * For each key, strips trailing dot-separated parts one at a time and stops at the first prefix
   * for which ConfigUtil.hasKeyWithPrefix holds; the full key itself is never tested. For "a.b.c"
   * the prefixes tried are "a.b", then "a", then "". The key with the longest matched prefix wins,
   * a tie keeps the earlier key, and a zero-length prefix never wins.
   */
  private String findMostSpecificKey( PropertyStore style, String... keys ) {
    int size = 0;
    String mostSpecificKey = null;
    for ( String key : keys ) {
      String prefix = key;
      String[] parts = prefix.split( "\\." );
      boolean containedKey = false;
      for ( int i = parts.length - 1; i >= 0 && !containedKey; --i ) {
        String part = parts[i];
        prefix = prefix.substring( 0, prefix.length() - part.length() );
        if ( prefix.endsWith( "." ) ) {
          prefix = prefix.substring( 0, prefix.length() - 1 );
        }
        containedKey = ConfigUtil.hasKeyWithPrefix( prefix, style );
      }
      if ( containedKey && prefix.length() > size ) {
        size = prefix.length();
        mostSpecificKey = key;
      }
    }
    if ( mostSpecificKey != null ) {
      return mostSpecificKey;
    }
    else {
      return null;
    }
  }

  protected void writeLegacyProperty( String key, Object value, PropertyStore style ) {
    if ( ( "layer.polygonPainter.lineStyle.lineWidth".equals( key ) ||
           "layer.polylinePainter.lineStyle.lineWidth".equals( key ) ||
           "layer.shapePainter.lineStyle.lineWidth".equals( key ) ) && value instanceof String ) {
      // Widths may come as fractional strings, and the cast truncates, so "2.7" becomes 2. A
      // non-numeric string throws, and the key is skipped.
      style.setInt( key, (int) Double.parseDouble( (String) value ) );
    }
    else if ( ( "layer.multilevelRasterPainter.transparency".equals( key ) ||
                "layer.rasterPainter.transparency".equals( key ) ||
                "layer.imagePainter.transparency".equals( key ) ||
                "layer.earthRasterPainter.transparency".equals( key ) ) && value instanceof String ) {
      // In Lucy, a value 0.0 for opacity means invisible, 1.0 means fully visible.
      // This is the same meaning as the value of the alpha component of a color.
      // The Lightspeed value is a full color, so it is written first, read back
      // as a color and then overwritten with its alpha component as opacity.
      style.setValue( key, value );
      Color color = style.getColor( key, null );
      if ( color != null ) {
        // For example, alpha 128 gives 128 / 255.0 ≈ 0.502. If the string cannot be read back as a
        // color, the raw value stays stored.
        style.setDouble( key, color.getAlpha() / 255.0 );
      }
    }
    else if ( ( "layer.polygonLabelPainter.frame".equals( key ) ||
                "layer.polylineLabelPainter.frame".equals( key ) ||
                "layer.labelPainter.frame".equals( key ) ) && value instanceof String ) {
      // Truncation means "0.6" becomes 0 and turns the frame off, while "1.2" turns it on.
      int thickness = (int) Float.parseFloat( (String) value );
      // a frame thickness of 0 means no frame
      if ( thickness == 0 ) {
        style.setBoolean( key, false );
      }
      else {
        style.setBoolean( key, true );
      }
    }
    // we have special values to set. These come as an Object[] with the color and the thickness
    else if ( ( "layer.polygonLabelPainter.haloColor".equals( key ) ||
                "layer.polylineLabelPainter.haloColor".equals( key ) ||
                "layer.labelPainter.haloColor".equals( key ) ) && value instanceof Object[] ) {
      String prefix = getLabelPainterPrefix( key );
      Object[] values = ( (Object[]) value );
      String haloColor = values[0] instanceof String ? (String) values[0] : null;
      String haloThickness = values[1] instanceof String ? (String) values[1] : null;
      // Only the color [0] and thickness [1] are used. "2.5" gives 2 and an enabled halo. A
      // missing thickness disables the halo and leaves haloThickness unwritten, while "0" writes
      // haloEnabled false and haloThickness 0.
      int thicknessValue = haloThickness != null ? (int) Float.parseFloat( haloThickness ) : 0;
      boolean enabled = thicknessValue > 0;
      // the halo is stored as separate enabled, thickness and color properties
      style.setBoolean( prefix + "haloEnabled", haloThickness != null && enabled );
      if ( haloThickness != null ) {
        style.setInt( prefix + "haloThickness", thicknessValue );
      }

      //halo fill color only when present
      if ( haloColor != null ) {
        style.setValue( prefix + "haloColor", haloColor );
      }
    }
    else {
      style.setValue( key, value );
    }
  }

  protected void writeLightspeedProperty( String key, Object value, PropertyStore styleBuffer ) {
    if ( ( stylePrefix + "rasterStyle.modulationColor" ).equals( key ) && value instanceof String ) {
      // In Lucy, a value 0.0 for opacity means invisible, 1.0 means fully visible.
      // This is the same meaning as the value of the alpha component of a Color instance.
      Color color = new Color( 255, 255, 255, (int) ( 255.0 * Double.parseDouble( (String) value ) ) );
      // The opacity becomes the alpha of white; "0.5" gives (int) 127.5 = 127. An opacity outside
      // 0..1 gives an alpha outside 0..255, which makes the Color constructor throw
      // IllegalArgumentException, so the key is skipped.
      styleBuffer.setColor( key, color );
    }
    else if ( ( labelStylePrefix + "labelBoxStyle.frame.thickness" ).equals( key ) && value instanceof String ) {
      // parseBoolean is true only for "true" in any letter case; anything else, including "1",
      // gives thickness 0.
      boolean isEnabled = Boolean.parseBoolean( (String) value );
      // frame enabled/disabled stored as a thickness of 1/0
      styleBuffer.setInt( key, isEnabled ? 1 : 0 );
    }
    else if ( ( labelStylePrefix + "textStyle.halo.color" ).equals( key ) && value instanceof Object[] ) {
      Object[] values = (Object[]) value;
      // Layout from toLightspeedStyle: [0] haloEnabled, [1] halo color, [2] halo thickness.
      // Without haloEnabled nothing is written, not even the color. When haloEnabled is false the
      // thickness is "0", whatever thickness was stored.
      String fillEnabled = values[0] instanceof String ? (String) values[0] : null;
      String legacyPinColor = values[1] instanceof String ? (String) values[1] : null;
      String legacyPinThickness = values[2] instanceof String ? (String) values[2] : null;
      boolean isEnabled = fillEnabled != null ? Boolean.parseBoolean( fillEnabled ) : false;
      // set thickness to 0 to disable
      String thickness = labelStylePrefix + "textStyle.halo.thickness";
      if ( fillEnabled == null ) {
        // we didn't get any values!, return
        return;
      }
      styleBuffer.setString( thickness, isEnabled ? legacyPinThickness : "0" );

      //halo fill color only when present
      if ( legacyPinColor != null ) {
        styleBuffer.setString( labelStylePrefix + "textStyle.halo.color", legacyPinColor );
      }
    }
    else {
      styleBuffer.setValue( key, value );
    }
  }

  /**
   * Returns the painter prefix of a label key, or null for any other key; callers pass only the
   * label keys their own tests have matched.
   */
  private String getLabelPainterPrefix( String key ) {
    if ( key.contains( "layer.polygonLabelPainter." ) ) {
      return "layer.polygonLabelPainter.";
    }
    else if ( key.contains( "layer.polylineLabelPainter." ) ) {
      return "layer.polylineLabelPainter.";
    }
    else if ( key.contains( "layer.labelPainter." ) ) {
      return "layer.labelPainter.";
    }
    else {
      return null;
    }
  }
}
