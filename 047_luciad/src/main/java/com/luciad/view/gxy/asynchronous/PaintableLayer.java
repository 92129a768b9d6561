package com.luciad.view.gxy.asynchronous;

import com.luciad.view.LayerGroup;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * An extended {@link GXYLayer} that allows for asynchronous painting.
 * </p>
 * <p>
 * A {@link GXYLayer} can be wrapped in a {@link PaintableLayer} with
 * {@code PaintableLayer.wrapLayer}.
 * </p>
 * <p>
 * Asynchronous painting for a {@link PaintableLayer} can be enabled with
 * {@link #setAsynchronous(boolean)}.
 * </p>
 * <p>
 * Multiple {@link PaintableLayer}s can share the same {@link AsyncPainter}, which
 * can be set with {@link #setPainter(AsyncPainter)}.
 * </p>
 */
public interface PaintableLayer extends ILcdGXYLayer {

  AsyncPainter getPainter();

  void setPainter(AsyncPainter painter);

  ILcdGXYLayer getGXYLayer();

  void setAsynchronous(boolean asynchronous) throws InterruptedException;

  boolean isPainting();

  void paint3(ItemRunnable listener) throws InterruptedException;

  void addPaintRequest(ItemRunnable paintRequest);

  void removePaintRequest(ItemRunnable paintRequest);

  void cancelPaintRequest(ItemRunnable paintRequest);

  LabelStateSource getLabelState();

  LabelStateSource getPendingLabelState();

  // Wraps the given layer; the child layers of a layer group are wrapped as well.
  public static PaintableLayer wrapLayer(ILcdGXYLayer layer){
    if (layer instanceof PaintableLayer) {
      return (PaintableLayer) layer;

    } else if (layer instanceof LayerGroup) {
      LayerGroup wrap;
      LayerGroup group = (LayerGroup) layer;
      // A group that also has editable labels gets a WrappedLayerTree, so its label state is
      // tracked as well.
      if (layer instanceof EditableLabelsLayer) {
        wrap = new WrappedLayerTree((EditableLabelsLayer) layer);
      } else {
        wrap = new GroupLayerWrapper(layer);
      }

      List<ILcdGXYLayer> toCopy = group.getLayers().stream().map(ILcdGXYLayer.class::cast).collect(Collectors.toList());
      // The children are listed first, since the wrapper shares the group's layers and
      // removeAllLayers empties that list.
      wrap.removeAllLayers();

      for (ILcdGXYLayer copy : toCopy) {
        // Appending at the current count keeps the original child order.
        wrap.moveLayerTo(wrapLayer(copy), wrap.getLayerCount());
      }
      return (PaintableLayer) wrap;

    } else if (layer instanceof EditableLabelsLayer) {
      return new LabelLocationLayer((EditableLabelsLayer) layer);

    } else {
      return new AsynchronousLayerWrapper(layer);

    }
  }

}
