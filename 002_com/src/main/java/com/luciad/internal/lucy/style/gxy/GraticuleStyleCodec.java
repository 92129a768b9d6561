/*
 * Copies a graticule painter's style to and from a properties store, and leaves painters of any
 * other type untouched. Each key is the caller's base key, then this codec's prefix, then a fixed
 * property name. The layer argument of save and load is ignored, and the static helpers can also
 * be called directly with a full prefix. Loading falls back to the painter's current value for any
 * absent key, so a partial property set changes only the settings it names.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

public class GraticuleStyleCodec implements StyleCodec {

  /**
   * Set once at construction and appended with no separator. For example, base key "map." and
   * prefix "grid." give keys such as "map.grid.color", so the prefix must carry its own trailing
   * dot.
   */
  private String prefix;

  public GraticuleStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void save(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    // Because of the type check, any other painter makes this a no-op, so a list of codecs can be
    // run over painters of mixed types.
    if (painter instanceof com.luciad.view.map.grid.GraticulePainter) {
      saveGraticuleStyle((com.luciad.view.map.grid.GraticulePainter) painter, baseKey + getPrefix(), props);
    }
  }

  @Override
  public void load(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (painter instanceof com.luciad.view.map.grid.GraticulePainter) {
      loadGraticuleStyle(props, baseKey + getPrefix(), (com.luciad.view.map.grid.GraticulePainter) painter);
    }
  }

  /**
   * The parameter named layer is the painter. This writes sixteen settings, and every key here
   * must match the one loadGraticuleStyle reads, or a saved value is silently ignored on load.
   */
  public static void saveGraticuleStyle(com.luciad.view.map.grid.GraticulePainter layer, String prefix, ALcyProperties props) {
    props.setColor(prefix + "color", layer.getColor());
    props.setColor(prefix + "backgroundColor", layer.getBackgroundColor());
    props.setBoolean(prefix + "labeled", layer.isLabeled());
    props.setBoolean(prefix + "slantedLabels", layer.isSlantedLabels());
    props.setInt(prefix + "topBorder", layer.getTopBorder());
    props.setInt(prefix + "leftBorder", layer.getLeftBorder());
    props.setInt(prefix + "rightBorder", layer.getRightBorder());
    props.setInt(prefix + "bottomBorder", layer.getBottomBorder());
    props.setColor(prefix + "majorLabelColor", layer.getMajorLabelColor());
    props.setColor(prefix + "minorLabelColor", layer.getMinorLabelColor());
    // Fonts are written by PropertiesUtil, which receives the font key as a prefix for its own
    // sub-keys.
    PropertiesUtil.saveFont(props, prefix + "majorLabelFont", layer.getMajorLabelFont());
    PropertiesUtil.saveFont(props, prefix + "minorLabelFont", layer.getMinorLabelFont());
    // Tick counts are kept separately for longitude and latitude, and for major and minor ticks.
    props.setInt(prefix + "majorTicksPerDeltaLon", layer.getMajorTicksPerDeltaLon());
    props.setInt(prefix + "minorTicksPerDeltaLon", layer.getMinorTicksPerDeltaLon());
    props.setInt(prefix + "majorTicksPerDeltaLat", layer.getMajorTicksPerDeltaLat());
    props.setInt(prefix + "minorTicksPerDeltaLat", layer.getMinorTicksPerDeltaLat());
  }

  /**
   * Each setter gets the stored value, or the painter's current value when the key is absent.
   * Running load right after save therefore restores the same state, and an empty store leaves the
   * painter unchanged.
   */
  public static void loadGraticuleStyle(ALcyProperties props, String prefix, com.luciad.view.map.grid.GraticulePainter layer) {
    layer.setColor(props.getColor(prefix + "color", layer.getColor()));
    layer.setBackgroundColor(props.getColor(prefix + "backgroundColor", layer.getBackgroundColor()));
    layer.setLabeled(props.getBoolean(prefix + "labeled", layer.isLabeled()));
    layer.setSlantedLabels(props.getBoolean(prefix + "slantedLabels", layer.isSlantedLabels()));
    layer.setTopBorder(props.getInt(prefix + "topBorder", layer.getTopBorder()));
    layer.setLeftBorder(props.getInt(prefix + "leftBorder", layer.getLeftBorder()));
    layer.setRightBorder(props.getInt(prefix + "rightBorder", layer.getRightBorder()));
    layer.setBottomBorder(props.getInt(prefix + "bottomBorder", layer.getBottomBorder()));
    layer.setMajorLabelColor(props.getColor(prefix + "majorLabelColor", layer.getMajorLabelColor()));
    layer.setMinorLabelColor(props.getColor(prefix + "minorLabelColor", layer.getMinorLabelColor()));
    layer.setMajorLabelFont(PropertiesUtil.loadFont(props, prefix + "majorLabelFont", layer.getMajorLabelFont()));
    layer.setMinorLabelFont(PropertiesUtil.loadFont(props, prefix + "minorLabelFont", layer.getMinorLabelFont()));
    layer.setMajorTicksPerDeltaLon(props.getInt(prefix + "majorTicksPerDeltaLon", layer.getMajorTicksPerDeltaLon()));
    layer.setMinorTicksPerDeltaLon(props.getInt(prefix + "minorTicksPerDeltaLon", layer.getMinorTicksPerDeltaLon()));
    layer.setMajorTicksPerDeltaLat(props.getInt(prefix + "majorTicksPerDeltaLat", layer.getMajorTicksPerDeltaLat()));
    layer.setMinorTicksPerDeltaLat(props.getInt(prefix + "minorTicksPerDeltaLat", layer.getMinorTicksPerDeltaLat()));
  }
}
