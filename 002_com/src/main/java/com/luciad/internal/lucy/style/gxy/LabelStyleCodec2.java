/*
 * Copies a grid line painter's line, label, zero-line and halo style to and from a properties
 * store. It acts only on GridLinePainter instances and ignores the layer argument. Keys are the
 * base key plus this codec's prefix plus a fixed name, and an absent key on load keeps the
 * painter's current value.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.map.grid.GridLinePainter;

public class LabelStyleCodec2 implements StyleCodec {

  /**
   * This is appended directly to the base key in save and load, so it needs its own separator.
   */
  private String prefix;

  public LabelStyleCodec2(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void save(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    // Other painter types are skipped, so this codec can sit in a list that is run over every
    // painter.
    if (painter instanceof GridLinePainter) {
      saveLabelStyle((GridLinePainter) painter, baseKey + getPrefix(), props);
    }
  }

  @Override
  public void load(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (painter instanceof GridLinePainter) {
      loadLabelStyle(props, baseKey + getPrefix(), (GridLinePainter) painter);
    }
  }

  /**
   * This writes nine settings. The halo color comes from getLabelHaloColor but is stored under
   * "haloColor", and loadLabelStyle must read the same key.
   */
  public static void saveLabelStyle(GridLinePainter layer, String prefix, ALcyProperties props) {
    props.setColor(prefix + "color", layer.getColor());
    props.setColor(prefix + "labelColor", layer.getLabelColor());
    props.setBoolean(prefix + "labeled", layer.isLabeled());
    PropertiesUtil.saveFont(props, prefix + "labelFont", layer.getLabelFont());
    props.setBoolean(prefix + "slantedLabels", layer.isSlantedLabels());
    props.setColor(prefix + "zeroColor", layer.getZeroColor());
    props.setBoolean(prefix + "haloEnabled", layer.isHaloEnabled());
    props.setColor(prefix + "haloColor", layer.getLabelHaloColor());
    props.setInt(prefix + "haloThickness", layer.getHaloThickness());
  }

  /**
   * Each value falls back to the painter's current getter, so only the keys present in the store
   * change anything.
   */
  public static void loadLabelStyle(ALcyProperties props, String prefix, GridLinePainter layer) {
    layer.setColor(props.getColor(prefix + "color", layer.getColor()));
    layer.setLabelColor(props.getColor(prefix + "labelColor", layer.getLabelColor()));
    layer.setLabeled(props.getBoolean(prefix + "labeled", layer.isLabeled()));
    layer.setLabelFont(PropertiesUtil.loadFont(props, prefix + "labelFont", layer.getLabelFont()));
    layer.setSlantedLabels(props.getBoolean(prefix + "slantedLabels", layer.isSlantedLabels()));
    layer.setZeroColor(props.getColor(prefix + "zeroColor", layer.getZeroColor()));
    layer.setHaloEnabled(props.getBoolean(prefix + "haloEnabled", layer.isHaloEnabled()));
    // The key "haloColor" pairs with setLabelHaloColor, mirroring saveLabelStyle.
    layer.setLabelHaloColor(props.getColor(prefix + "haloColor", layer.getLabelHaloColor()));
    layer.setHaloThickness(props.getInt(prefix + "haloThickness", layer.getHaloThickness()));
  }
}
