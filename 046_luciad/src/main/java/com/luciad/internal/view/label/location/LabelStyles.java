package com.luciad.internal.view.label.location;

import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.view.grid.label.LabelAlignment;
import com.luciad.internal.view.grid.label.LayerProvider;
import com.luciad.internal.view.grid.label.Visualization;
import com.luciad.internal.view.grid.provider.SettingsProvider;
import com.luciad.util.SettingsKey;
import com.luciad.view.lightspeed.style.ComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.LabelBoxStyle;
import com.luciad.view.lightspeed.style.LabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.StrokedLineStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.StyleSource;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This utility class can be used by {@link com.luciad.internal.view.gridlabel.ModelStyleMapper} to map objects to styles.
 */
public final class LabelStyles {

  /**
   * Extracts the styles for the specified target from label settings.
   *
   * @param aProvider the style provider
   * @param aTarget   the style target
   * @param aScale    the metric scale of the view
   * @param <T>       the type of style targets supported by this method
   * @return a list of styles for the specified label settings
   */
  public static <T> List<ALspStyle> collectStyles(SettingsProvider<T, LabelStyleSettings> aProvider, T aTarget, double aScale){
    // Returns null, not an empty list, when the provider has no settings for this target at this
    // scale.
    LabelStyleSettings settings = aProvider.getSettings(aTarget, aScale);
    if (settings == null){
      return null;
    } else {
      List<ALspStyle> result = new ArrayList<ALspStyle>();
      // Explicit styles come first, followed by the styles of enabled sources in iteration order.
      // Both lists may contribute and duplicates are kept.
      if (settings.getStyles() != null) {
        result.addAll(settings.getStyles());
      }
      if (settings.getStyleSources() != null){
        for (StyleSource lStyleSource : settings.getStyleSources()){
          if (lStyleSource.isEnabled()){
            result.add(lStyleSource.getStyle());
          }
        }
      }
      return result;
    }
  }

  /**
   * Creates a deep copy of the specified map, so that changes to the copy are isolated from the original.
   *
   * @param aStyleProperties a map of styles related properties
   * @param <T>              type of style targets supported by the map
   * @return a deep copy of the specified map
   */
  public static <T> Map<T, Map<SettingsKey, LabelStyleSettings>> copyLabelSettings(Map<T, Map<SettingsKey, LabelStyleSettings>> aStyleProperties) {
    // Outer and inner maps are new, and each settings object is copied. Those copies still share
    // their style collections and Format with the originals.
    Map<T, Map<SettingsKey, LabelStyleSettings>> toReturn = new HashMap<T, Map<SettingsKey, LabelStyleSettings>>();
    for (Map.Entry<T, Map<SettingsKey, LabelStyleSettings>> entryT : aStyleProperties.entrySet()) {
      Map<SettingsKey, LabelStyleSettings> settingsPerKey = new HashMap<SettingsKey, LabelStyleSettings>();
      for (Map.Entry<SettingsKey, LabelStyleSettings> entryK : entryT.getValue().entrySet()) {
        settingsPerKey.put(entryK.getKey(), new LabelStyleSettings(entryK.getValue()));
      }
      toReturn.put(entryT.getKey(), settingsPerKey);
    }
    return toReturn;
  }

  /**
   * Creates a copy of the given map in which every collection of style sources is copied into a new list.
   *
   * @param aValue a map of style sources per visualization
   * @return a copy of the given map
   */
  public static Map<Visualization, Collection<StyleSource>> copyStyleSources(Map<Visualization, Collection<StyleSource>> aValue) {
    // Only the collections are new; the StyleSource instances are shared. A null collection value
    // makes addAll throw NullPointerException.
    Map<Visualization, Collection<StyleSource>> toReturn = new HashMap<Visualization, Collection<StyleSource>>();
    for (Map.Entry<Visualization, Collection<StyleSource>> entry : aValue.entrySet()) {
      List<StyleSource> newStyles = new ArrayList<StyleSource>();
      newStyles.addAll(entry.getValue());
      toReturn.put(entry.getKey(), newStyles);
    }
    return toReturn;
  }

  /**
   * Stops at the first style that does not match; it throws IllegalArgumentException.
   */
  public static void checkStyles(Collection<ALspStyle> aStyles, Visualization aVisualization) {
    for (ALspStyle lStyle : aStyles) {
      checkStyle(lStyle, aVisualization);
    }
  }

  public static void checkStyleSources(Collection<StyleSource> aStyles, Visualization aVisualization) {
    for (StyleSource lStyle : aStyles) {
      checkStyle(lStyle.getStyle(), aVisualization);
    }
  }


  //Utilities

  /**
   * Checks if the visualization and the style class match.
   */
  public static void checkStyle(ALspStyle aStyle, Visualization aVisualization) {
    // Visualizations other than LABEL, LINE and OVERLAY accept any style.
    if (aVisualization == Visualization.LABEL) {
      checkLabelStyle(aStyle);
    } else if (aVisualization == Visualization.LINE) {
      checkLineStyle(aStyle);
    } else if (aVisualization == Visualization.OVERLAY) {
      checkOverlayStyle(aStyle);
    }
  }

  private static void checkLabelStyle(ALspStyle aStyle) {
    if (aStyle instanceof LabelOpacityStyle || aStyle instanceof LabelBoxStyle || aStyle instanceof TLspTextStyle) {
      return;
    } else {
      // A null style fails every instanceof test, so it is rejected and reported with class name
      // "null".
      throw new IllegalArgumentException("Label visualization only supports TLspTextStyle, TLspLabelBoxStyle and TLspLabelOpacityStyle. " + "Style class [" + getStyleClassName(aStyle) + "] is not supported");
    }
  }

  private static void checkLineStyle(ALspStyle aStyle) {
    if (aStyle instanceof TLspLineStyle || aStyle instanceof ComplexStrokedLineStyle || aStyle instanceof StrokedLineStyle) {
      return;
    } else {
      throw new IllegalArgumentException("Visualization only supports " + "TLspLineStyle, TLspComplexStrokedLineStyle or TLspStrokedLineStyle styles. " + "Style class [" + getStyleClassName(aStyle) + "] is not supported");
    }
  }

  private static String getStyleClassName(ALspStyle aStyle) {
    if (aStyle == null) {
      return null;
    }
    return aStyle.getClass().getName();
  }

  private static void checkOverlayStyle(ALspStyle aStyle) {
    // Accepts the same three style types as the label check.
    if (aStyle instanceof TLspTextStyle || aStyle instanceof LabelOpacityStyle || aStyle instanceof LabelBoxStyle) {
      return;
    } else {
      throw new IllegalArgumentException("Overlay visualization only supports " + "TLspTextStyle, TLspLabelOpacityStyle and TLspLabelBoxStyle. " + "Style class [" + getStyleClassName(aStyle) + "] is not supported");
    }
  }

  /**
   * Applies the default styles and offsets for the visualization of the given layer provider.
   */
  public static void applyDefaults(LayerProvider aLayerProvider, LabelStyleSettings aTarget) {
    // Resets styles, alignment and all offsets. Layout, position, overlay flag, label, format and
    // style sources keep their current values.
    Collection<ALspStyle> styles = null;
    if (aLayerProvider.getVisualization() == Visualization.LABEL) {
      styles = createTextStyles(10, SampleColors.LABEL_TEXT_COLOR);
    } else if (aLayerProvider.getVisualization() == Visualization.LINE) {
      styles = createLineStyles(1, SampleColors.LINE_COLOR);
    } else if (aLayerProvider.getVisualization() == Visualization.OVERLAY) {
      styles = createBoxedTextStyles(12, Color.white, Color.black);
    }
    // An unknown visualization still gets a non-null empty list, so isDefaultStyles() becomes
    // false there as well.
    if (styles == null) styles = Collections.emptyList();
    aTarget.setStyles(styles);
    aTarget.setAlignment(LabelAlignment.DEFAULT);
    aTarget.setLineOffset(LabelStyleSettings.DEFAULT_LINE_OFFSET);
    aTarget.setLeftOffset(LabelStyleSettings.DEFAULT_EDGE_OFFSET);
    aTarget.setRightOffset(LabelStyleSettings.DEFAULT_EDGE_OFFSET);
    aTarget.setBottomOffset(LabelStyleSettings.DEFAULT_EDGE_OFFSET);
    aTarget.setTopOffset(LabelStyleSettings.DEFAULT_EDGE_OFFSET);

  }

  private static Collection<ALspStyle> createLineStyles(float aWidth, Color aColor) {
    ALspStyle style = TLspLineStyle.newBuilder().width(aWidth).elevationMode(ElevationMode.ON_TERRAIN).color(aColor).build();
    // The returned singleton lists cannot be modified; callers must copy them before adding
    // styles.
    return Collections.singletonList(style);
  }

  private static Collection<ALspStyle> createTextStyles(int aFontSize, Color aColor) {
    Font font = new Font("Default", Font.BOLD, aFontSize);
    // Arguments (int, int, int, float) resolve to the float constructor, so this is white at 50%
    // opacity.
    ALspStyle style = TLspTextStyle.newBuilder().font(font).textColor(aColor).haloColor(new Color(1, 1, 1, .5f)).build();
    return Collections.singletonList(style);
  }

  private static Collection<ALspStyle> createBoxedTextStyles(int aFontSize, Color aLabelColor, Color aBoxColor) {
    Font font = new Font("Default", Font.PLAIN, aFontSize);
    // The "box" colour is applied as a halo colour; no LabelBoxStyle is created.
    ALspStyle style = TLspTextStyle.newBuilder().font(font).textColor(aLabelColor).haloColor(aBoxColor).build();
    return Collections.singletonList(style);
  }
}
