package com.luciad.internal.lucy.addons.drawing.style;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.filter.model.PropertyName;
import com.luciad.ogc.filter.model.QualifiedName;
import com.luciad.ogc.sld.model.SldExpression;
import com.luciad.ogc.sld.model.SldFont;
import com.luciad.ogc.sld.model.SldGraphic;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;

import java.awt.Color;
import java.awt.Font;

/**
 * A set of default style settings for a series of drawing add-ons.
 */
public class DefaultStyle {
  /**
   * Settings are read from keys under this drawing add-on prefix. Style keys add "defaultStyle."
   * to it.
   */
  private static final String prefix = AbstractLucyTool.getShortPrefix( TLcyDrawingAddOn.class );
  private static final String stylePrefix = prefix + "defaultStyle.";

  public static final String LABEL = "label";

  //SLD styling related settings
  private Color strokeColor;
  private int strokeWidth;
  private float strokeAlpha;
  private float fillAlpha;
  private Color fillColor;
  private Font font;
  private Color textColor;
  private float textAlpha;
  private String iconsFile;

  private static final String COMPASS_ICON = "lucy/drawing/icons/compass.png";

  /**
   * Returns single DefaultStyle instance associated to `properties`.
   */
  public static DefaultStyle getInstance( ALcyProperties properties ) {
    // One instance is cached in the properties under this class name. Everyone sharing these
    // properties sees the same settings, read once at creation. Later changes to the style keys
    // are not picked up.
    DefaultStyle ds = ( DefaultStyle ) properties.get( DefaultStyle.class.getName(), null );
    if ( ds == null ) {
      ds = new DefaultStyle( properties );
      properties.put( DefaultStyle.class.getName(), ds );
    }
    return ds;
  }

  /**
   * Reads the default style settings from the given properties.
   *
   * @param properties ALcyProperties to get properties from. Cannot be null.
   */
  private DefaultStyle( ALcyProperties properties ) {
    strokeColor = properties.getColor( stylePrefix + "stroke", Color.cyan );
    // The alpha is taken from the color's alpha channel and scaled to 0..1. For example, alpha 128
    // gives about 0.502 and 255 gives 1.0.
    strokeAlpha = strokeColor.getAlpha() / 255.0f;

    strokeWidth = properties.getInt( stylePrefix + "strokeWidth", 2 );

    // A null fill means "no fill". createPolygonStyle then uses noFill and the 0.5 fill alpha goes
    // unused.
    fillColor = properties.getColor( stylePrefix + "fill", null );
    fillAlpha = fillColor == null ? 0.5f : fillColor.getAlpha() / 255f;

    // If no font is configured, Dialog, plain, size 12 is used.
    font = ( Font ) properties.get( stylePrefix + "font", new Font( Font.DIALOG, Font.PLAIN, 12 ) );
    textColor = properties.getColor( stylePrefix + "textFill", Color.black );
    textAlpha = textColor.getAlpha() / 255f;

    String fileName = properties.getString( prefix + "icon.iconsfile", null );
    String[] groups = properties.getStringArray( prefix + "icon.hierarchicalGroups", null );
    // The built-in icons file is used only when neither an explicit icons file nor hierarchical
    // groups are configured.
    if ( fileName == null && groups == null ) {
      // default value
      fileName = "lucy/drawing/icons/orbat_iconsfile.cfg";
    }
    // An explicit icons file wins over groups. With groups, the first group that names an icons
    // file is used. If none names one, iconsFile stays null.
    if ( fileName == null ) {
      for ( String file : groups ) {
        fileName = properties.getString( prefix + "icon." + file + ".iconsfile", null );
        if ( fileName != null ) {
          // iconsFile holds the file name of the first icon listed in the icons file, not the
          // icons file itself.
          iconsFile = new IconSet( fileName ).getIconFileName( 0 );
          break;
        }
      }
    }
    else {
      iconsFile = new IconSet( fileName ).getIconFileName( 0 );
    }
  }

  public Color getStrokeColor() {
    return strokeColor;
  }

  public String getIconsFile() {
    return iconsFile;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public float getStrokeAlpha() {
    return strokeAlpha;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public float getFillAlpha() {
    return fillAlpha;
  }

  public Font getFont() {
    return font;
  }

  public Color getTextColor() {
    return textColor;
  }

  public float getTextAlpha() {
    return textAlpha;
  }

  /**
   * Creates an SLD style to be used to style points.
   */
  public StyledLayerDescriptor createPointStyle() {
    // The point style shows the configured icon as an external graphic.
    return StyledLayerDescriptor.
        newBuilder().
        addRule().
        addPointSymbolizer().
        addGraphic().externalGraphic( getIconsFile() ).end().
        endSymbolizer().
        endRule().
        build();
  }

  /**
   * Creates an SLD style to be used to style lines.
   */
  public StyledLayerDescriptor createLineStyle() {
    return StyledLayerDescriptor.
        newBuilder().
        addRule().
        addLineSymbolizer().
        strokeColor( getStrokeColor() ).
        strokeWidth( getStrokeWidth() ).
        strokeOpacity( getStrokeAlpha() ).
        endSymbolizer().
        endRule().
        build();
  }

  /**
   * Creates an SLD style to be used to style text labels.
   */
  public StyledLayerDescriptor createTextStyle() {
    SldFont textStyle = new SldFont();
    DrawingStyles.applyFont( getFont(), textStyle );
    return StyledLayerDescriptor.
        newBuilder().
        addRule().
        addTextSymbolizer().
        textColor( getTextColor() ).
        textOpacity( getTextAlpha() ).
        label( new PropertyName( new QualifiedName( LABEL, "" ) ) ).
        font( textStyle ).
        endSymbolizer().
        endRule().
        build();
  }

  /**
   * Creates an SLD style to be used to style polygons.
   * This polygon style is an outline in the stroke color and, if a fill color is set, a fill in that color.
   */
  public StyledLayerDescriptor createPolygonStyle() {
    // Without a fill color only the outline is drawn.
    if ( getFillColor() != null ) {
      return StyledLayerDescriptor.
          newBuilder().
          addRule().
          addPolygonSymbolizer().
          fillColor( getFillColor() ).
          fillOpacity( getFillAlpha() ).
          outlineColor( getStrokeColor() ).
          outlineWidth( getStrokeWidth() ).
          outlineOpacity( getStrokeAlpha() ).
          endSymbolizer().
          endRule().
          build();
    }
    else {
      return StyledLayerDescriptor.
          newBuilder().
          addRule().
          addPolygonSymbolizer().
          noFill().
          outlineColor( getStrokeColor() ).
          outlineWidth( getStrokeWidth() ).
          outlineOpacity( getStrokeAlpha() ).
          endSymbolizer().
          endRule().
          build();
    }
  }

  /**
   * Creates an SLD style to be used to style a compass.
   */
  public StyledLayerDescriptor createCompassStyle() {
    //the icon should be rotatable
    SldGraphic graphic = SldGraphic.newGraphicBuilder().
        externalGraphic( COMPASS_ICON ).
        end();
    // The icon is rotated by each object's orientation property.
    graphic.setRotation( new SldExpression( "OBJECT_ORIENTATION" ) );
    return StyledLayerDescriptor.
        newBuilder().
        addRule().
        addPointSymbolizer().
        graphic( graphic ).
        endSymbolizer().
        endRule().
        build();
  }
}
