/*
 * Persists the style of a model descriptor wrapper painter in any mode except 3 and 4: line style,
 * solid or hatched fill, fill selection, move-only-on-edit and snap icon. On save, filled and
 * hatched flags are derived from the mode and the fill style type. On load, those flags rebuild
 * the fill style and choose a new mode. Painters of other types, or in mode 3 or 4, are left
 * alone.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.ModelDescriptorFactoryWrapper;

public class ShapeStyleCodec implements StyleCodec {

  private String prefix;

  public ShapeStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void save(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (isEditableShape(painter)) {
      saveShapeStyle((ModelDescriptorFactoryWrapper) painter, baseKey + getPrefix(), props);
    }
  }

  @Override
  public void load(ILcdGXYLayer layer, ILcdGXYPainter painter, String baseKey, ALcyProperties props) {
    if (isEditableShape(painter)) {
      loadShapeStyle(props, baseKey + getPrefix(), (ModelDescriptorFactoryWrapper) painter);
    }
  }

  // Modes 3 and 4 are not handled here; mode 4 is handled by SketchStyleCodec.
  private boolean isEditableShape(ILcdGXYPainter painter) {
    // Painters of other types are rejected here, before the mode is read through a cast.
    if (!(painter instanceof ModelDescriptorFactoryWrapper)) {
      return false;
    }
    int mode = ((ModelDescriptorFactoryWrapper) painter).getMode();
    return (mode != 4 &&
            mode != 3);
  }

  public static void loadShapeStyle(ALcyProperties props, String prefix, ModelDescriptorFactoryWrapper d) {
    d.setLineStyle(StyleIo.loadFillStyle(props, prefix + "lineStyle" + ".", d.getLineStyle()));
    // If the keys are missing, filled defaults to true and hatched to false, so a store with no
    // fill keys loads a solid fill.
    boolean filled = props.getBoolean(prefix + "filled", true);
    boolean hatched = props.getBoolean(prefix + "fillStyle" + ".hatched", false);
    d.setFillStyle(StyleIo.loadFillStyleWithHatch(props, prefix + "fillStyle" + ".", d.getFillStyle(), filled, hatched));
    // Mode 0 paints no fill; modes 1 and 2 paint one.
    if (!filled && !hatched) {
      d.setMode(0);
    }
    else if (d.getMode() == 0 || d.getMode() == 2) {
      d.setMode(2);
    }
    else {
      d.setMode(1);
    }
    d.setFillSelection(props.getBoolean(prefix + "selectionFilled", d.getFillSelection()));
    d.setMoveOnlyOnEdit(props.getBoolean(prefix + "moveOnlyOnEdit", d.isMoveOnlyOnEdit()));
    d.setSnapIcon(StyleIo.loadIcon(props, prefix + "snapIcon" + ".", d.getSnapIcon()));
  }

  public static void saveShapeStyle(ModelDescriptorFactoryWrapper d, String prefix, ALcyProperties props) {
    StyleIo.saveFillStyle(d.getLineStyle(), prefix + "lineStyle" + ".", props);
    // Only modes 1 and 2 paint a fill. In mode 0 both flags are saved as false, which makes load
    // set mode 0 again.
    boolean contour = (d.getMode() == 2 || d.getMode() == 1);
    boolean filled = contour && StyleIo.hasFill(d.getFillStyle());
    boolean hatched = contour && StyleIo.isHatched(d.getFillStyle());
    props.putBoolean(prefix + "filled", filled);
    props.setBoolean(prefix + "selectionFilled", d.getFillSelection());
    // The "fillStyle.hatched" key that load reads is written inside this call, based on the fill
    // style's actual type.
    StyleIo.saveFillStyleWithHatch(d.getFillStyle(), prefix + "fillStyle" + ".", props, filled, hatched);
    props.setBoolean(prefix + "moveOnlyOnEdit", d.isMoveOnlyOnEdit());
    StyleIo.saveIcon(d.getSnapIcon(), prefix + "snapIcon" + ".", props);
  }
}
