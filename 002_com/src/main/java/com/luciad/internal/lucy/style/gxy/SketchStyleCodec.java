/*
 * Persists the style of a model descriptor wrapper painter in mode 4: its line style,
 * move-only-on-edit flag and snap icon. It writes no fill keys and never changes the mode. Keys
 * are the base key plus this codec's prefix plus a fixed name, and absent keys keep the painter's
 * current values.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.ModelDescriptorFactoryWrapper;

public class SketchStyleCodec implements StyleCodec {

  private String prefix;

  public SketchStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void save(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    // The mode 4 check matches the exclusion in ShapeStyleCodec, so those two codecs never both
    // act on the same painter.
    if (painter instanceof ModelDescriptorFactoryWrapper && ((ModelDescriptorFactoryWrapper) painter).getMode() == 4) {
      saveSketchStyle((ModelDescriptorFactoryWrapper) painter, baseKey + getPrefix(), props);
    }
  }

  @Override
  public void load(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (painter instanceof ModelDescriptorFactoryWrapper && ((ModelDescriptorFactoryWrapper) painter).getMode() == 4) {
      loadSketchStyle(props, baseKey + getPrefix(), (ModelDescriptorFactoryWrapper) painter);
    }
  }

  /**
   * The sub-keys match those written by saveSketchStyle, and StyleIo supplies the line style and
   * icon fallbacks.
   */
  public static void loadSketchStyle(ALcyProperties props, String prefix, ModelDescriptorFactoryWrapper d) {
    d.setLineStyle(StyleIo.loadFillStyle(props, prefix + "lineStyle" + ".", d.getLineStyle()));
    d.setMoveOnlyOnEdit(props.getBoolean(prefix + "moveOnlyOnEdit", d.isMoveOnlyOnEdit()));
    d.setSnapIcon(StyleIo.loadIcon(props, prefix + "snapIcon" + ".", d.getSnapIcon()));
  }

  public static void saveSketchStyle(ModelDescriptorFactoryWrapper d, String prefix, ALcyProperties props) {
    StyleIo.saveFillStyle(d.getLineStyle(), prefix + "lineStyle" + ".", props);
    props.setBoolean(prefix + "moveOnlyOnEdit", d.isMoveOnlyOnEdit());
    StyleIo.saveIcon(d.getSnapIcon(), prefix + "snapIcon" + ".", props);
  }
}
