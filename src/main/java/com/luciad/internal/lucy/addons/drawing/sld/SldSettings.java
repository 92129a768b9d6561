/*
 * Reads default drawing styles from application properties and turns them into SLD feature type
 * styles for points, lines, labels, polygons and a compass. getInstance builds one object per
 * properties instance and caches it inside those properties, so later calls return the same
 * settings. The constructor reads stroke, fill and text colors, stroke width, font and an icon
 * file once; the getters return those values and the create methods feed them into
 * TLcdSLDFeatureTypeStyle builders, each producing a style with one rule and one symbolizer.
 */
package com.luciad.internal.lucy.addons.drawing.sld;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.model.TLcdSLDFont;
import com.luciad.ogc.sld.model.TLcdSLDGraphic;
import com.luciad.ogc.sld.model.TLcdSLDParameterValue;

import java.awt.Color;
import java.awt.Font;

public class SldSettings {

  /**
   * Every property key read here starts with this prefix taken from the drawing add-on class.
   */
  private static final String PREFIX = ALcyTool.getShortPrefix(TLcyDrawingAddOn.class);

  private static final String defaultStylePrefix = PREFIX + "defaultStyle.";
  /**
   * Name of the feature property the label style reads its text from.
   */
  public static final String LABEL_PROPERTY = "label";

  private Color strokeColor;
  private int strokeWidth;
  private float strokeOpacity;
  private float fillOpacity;
  private Color fillColor;
  private Font font;

  private Color textFillColor;
  private float textFillOpacity;

  private String iconFile;

  private static final String COMPASS_ICON_PATH = "lucy/drawing/icons/compass.png";

  // cache the settings per properties instance
  public static SldSettings getInstance(ALcyProperties aProperties) {
    // The class name doubles as the cache key inside the properties; the first call stores the new
    // settings there and later calls find them.
    SldSettings result = (SldSettings) aProperties.get(SldSettings.class.getName(), null);
    if (result == null) {
      result = new SldSettings(aProperties);
      aProperties.put(SldSettings.class.getName(), result);
    }
    return result;
  }

  private SldSettings(ALcyProperties aProperties) {
    strokeColor = aProperties.getColor(defaultStylePrefix + "stroke", Color.cyan);
    // Opacity comes from the color's alpha: the default cyan has alpha 255, giving 1.0, while an
    // alpha of 128 gives 128 / 255, about 0.5.
    strokeOpacity = strokeColor.getAlpha() / 255f;
    strokeWidth = aProperties.getInt(defaultStylePrefix + "strokeWidth", 2);
    fillColor = aProperties.getColor(defaultStylePrefix + "fill", null);
    // A missing fill color keeps opacity at 0.5 and later makes createPolygonStyle draw without
    // fill.
    fillOpacity = fillColor == null ? 0.5f : fillColor.getAlpha() / 255f;

    // Fetched with get and cast, so a value stored under this key must be a Font; the default is
    // plain Dialog at 12 points.
    font = (Font) aProperties.get(defaultStylePrefix + "font", new Font("Dialog", Font.PLAIN, 12));
    textFillColor = aProperties.getColor(defaultStylePrefix + "textFill", Color.black);
    textFillOpacity = textFillColor.getAlpha() / 255f;

    String iconsFile = aProperties.getString(PREFIX + "icon.iconsfile", null);
    String[] hierarchicalGroups = aProperties.getStringArray(PREFIX + "icon.hierarchicalGroups", null);
    // With neither a single icons file nor hierarchical groups configured, the bundled orbat icons
    // file is used, so the else branch below runs.
    if (iconsFile == null && hierarchicalGroups == null) {
      iconsFile = "lucy/drawing/icons/orbat_iconsfile.cfg";
    }
    // A configured icons file wins over groups; otherwise the groups are tried in order and the
    // first with its own iconsfile property supplies the icon, leaving iconFile null if none has
    // one.
    if (iconsFile == null) {
      for (String hierarchicalGroup : hierarchicalGroups) {
        iconsFile = aProperties.getString(PREFIX + "icon." + hierarchicalGroup + ".iconsfile", null);
        if (iconsFile != null) {
          IconLibrary lib = new IconLibrary(iconsFile);
          // The default point icon is the first entry listed in that library, without any ;option
          // suffix.
          iconFile = lib.getIconFileName(0);
          break;
        }
      }
    } else {
      IconLibrary lib = new IconLibrary(iconsFile);
      iconFile = lib.getIconFileName(0);
    }
  }

  ///////////////////////////////////////////////////////////////
  // get format defaults
  ///////////////////////////////////////////////////////////////


  public Color getStrokeColor() {
    return strokeColor;
  }

  public String getIconFile() {
    return iconFile;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public float getStrokeOpacity() {
    return strokeOpacity;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public float getFillOpacity() {
    return fillOpacity;
  }

  public Font getFont() {
    return font;
  }

  public Color getTextFillColor() {
    return textFillColor;
  }

  public float getTextFillOpacity() {
    return textFillOpacity;
  }

  ///////////////////////////////////////////////////////////////
  // create styles
  ///////////////////////////////////////////////////////////////

  public TLcdSLDFeatureTypeStyle createPointStyle() {
    // One rule whose point symbolizer shows the icon file chosen in the constructor as an external
    // graphic.
    return TLcdSLDFeatureTypeStyle.newBuilder()
                                  .addRule()
                                  .addPointSymbolizer()
                                  .graphic()
                                  .addExternalGraphic(getIconFile()).buildGraphic()
                                  .buildSymbolizer()
                                  .buildRule()
                                  .buildStyle();
  }

  public TLcdSLDFeatureTypeStyle createLineStyle() {
    return TLcdSLDFeatureTypeStyle.newBuilder()
                                  .addRule()
                                  .addLineSymbolizer()
                                  .color(getStrokeColor())
                                  .width(getStrokeWidth())
                                  .opacity(getStrokeOpacity()).buildSymbolizer()
                                  .buildRule()
                                  .buildStyle();
  }

  public TLcdSLDFeatureTypeStyle createLabelStyle() {
    TLcdSLDFont sldFont = new TLcdSLDFont();
    // Fills sldFont from the configured AWT font before it is attached to the text symbolizer
    // below.
    TLinSLDStyleUtil.copyFontToSld(getFont(), sldFont);
    // The label text comes from each feature's "label" property, drawn with the configured text
    // fill color, opacity and font.
    return TLcdSLDFeatureTypeStyle.newBuilder()
                                  .addRule()
                                  .addTextSymbolizer()
                                  .fillColor(getTextFillColor())
                                  .fillOpacity(getTextFillOpacity())
                                  .label(new TLcdOGCPropertyName(new TLcdOGCXPath(LABEL_PROPERTY, ""))).font(sldFont)
                                  .buildSymbolizer()
                                  .buildRule()
                                  .buildStyle();
  }

  public TLcdSLDFeatureTypeStyle createPolygonStyle() {
    // With a fill color the polygon is filled at the fill opacity; without one it gets noFill, and
    // both variants share the same stroke settings.
    if (getFillColor() != null) {
      return TLcdSLDFeatureTypeStyle.newBuilder()
                                    .addRule()
                                    .addPolygonSymbolizer()
                                    .fillColor(getFillColor())
                                    .fillOpacity(getFillOpacity())
                                    .strokeColor(getStrokeColor())
                                    .strokeWidth(getStrokeWidth())
                                    .strokeOpacity(getStrokeOpacity())
                                    .buildSymbolizer()
                                    .buildRule()
                                    .buildStyle();
    }
    return TLcdSLDFeatureTypeStyle.newBuilder()
                                  .addRule()
                                  .addPolygonSymbolizer()
                                  .noFill()
                                  .strokeColor(getStrokeColor())
                                  .strokeWidth(getStrokeWidth())
                                  .strokeOpacity(getStrokeOpacity())
                                  .buildSymbolizer()
                                  .buildRule()
                                  .buildStyle();
  }

  public TLcdSLDFeatureTypeStyle createCompassStyle() {
    TLcdSLDGraphic graphic = TLcdSLDGraphic.newBuilder()
                                           .addExternalGraphic(COMPASS_ICON_PATH)
                                           .buildGraphic();
    // The graphic's rotation is bound to the OBJECT_ORIENTATION parameter value rather than a
    // fixed angle.
    graphic.setRotation(new TLcdSLDParameterValue("OBJECT_ORIENTATION"));
    return TLcdSLDFeatureTypeStyle.newBuilder()
                                  .addRule()
                                  .addPointSymbolizer()
                                  .graphic(graphic)
                                  .buildSymbolizer()
                                  .buildRule()
                                  .buildStyle();
  }
}
