/*
 * Wraps a GXY layer and forwards every ILcdGXYLayer call to it unchanged, so views treat the
 * decorator like the wrapped layer. As a GXYLayerProvider it can also build a fresh layer for the
 * same model through the supplied layer factory. That layer carries over the visibility and, via
 * the WmsTransparencyHolder services registered in the Lucy environment, the transparency of the
 * current painter provider. The settings panel uses findWmsPainterProvider to reach the painter
 * provider and getLayer to swap providers on the wrapped layer directly.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.earth.terrain.GXYLayerProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYLayer;
import com.luciad.wms.client.gxy.TLcdWMSProxyGXYPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>
 * A decorator of the ILcdGXYLayer that wraps a layer that contains a TLcdWMSProxyGXYPainter.
 * This implementation fully forwards all functionality of the ILcdGXYLayer interface
 * to the wrapped GXYLayer.
 * The WMSLayerDecorator allows to workaround functionality of the WMSProxyGXYPainter that can't be used, such as
 * changing the transparency.
 * </p>
 */
public class WmsLayerDecorator implements GXYLayerProvider, ILcdGXYLayer {

  // The delegate layerfactory
  private ILcdGXYLayerFactory layerFactory;

  // The wrapped layer (an ILcdGXYLayer)
  private final ILcdGXYLayer wrappedLayer;

  // The services expose methods to modify the WMSLayerGXYPainter transparency
  private ILcyLucyEnv fLucyEnv;

  /**
   * All three arguments are stored as given; the factory and environment are used only when
   * getGXYLayer builds a replacement layer, while the layer receives every forwarded call.
   */
  public WmsLayerDecorator(ILcdGXYLayerFactory aGXYLayerFactory, ILcdGXYLayer aLayer, ILcyLucyEnv aLucyEnv) {
    layerFactory = aGXYLayerFactory;
    wrappedLayer = aLayer;
    fLucyEnv = aLucyEnv;
  }

  public ILcdGXYPainterProvider getGXYPainterProvider() {
    // Assumes the wrapped layer is a TLcdWMSProxyGXYLayer; with any other layer the cast throws
    // ClassCastException, while findWmsPainterProvider handles other layouts.
    return ((TLcdWMSProxyGXYLayer) wrappedLayer).getGXYPainterProvider();
  }

  // Selection methods.

  public void fireCollectedSelectionChanges() {
    // Selection state lives only in the wrapped layer and the decorator keeps no copy, so a
    // selection made through either object is seen by both.
    wrappedLayer.fireCollectedSelectionChanges();
  }

  public void clearSelection(int aDispatchEventMode) {
    wrappedLayer.clearSelection(aDispatchEventMode);
  }

  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    wrappedLayer.addSelectionListener(aSelectionListener);
  }

  // Property change listeners.

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners are registered on the wrapped layer, so property changes made through getLayer()
    // reach them too.
    wrappedLayer.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    wrappedLayer.removePropertyChangeListener(aPropertyChangeListener);
  }

  // Forwarding methods to the wrapped layer.

  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    return wrappedLayer.applyOnInteract(aFunction, aBounds, aStrictInteract, aGXYView);
  }

  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    return wrappedLayer.applyOnInteract(aFunction, aGraphics, aPaintMode, aGXYView);
  }

  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    return wrappedLayer.getBounds(aMode, aGXYView);
  }

  public ILcdGXYPainterProvider findWmsPainterProvider() {
    ILcdGXYPainterProvider painterProvider;
    // Two layouts are recognised: a WMS proxy layer, whose own provider is returned, and a plain
    // TLcdGXYLayer whose provider is itself a TLcdWMSProxyGXYPainter; any other wrapped layer
    // yields null.
    if (wrappedLayer instanceof TLcdWMSProxyGXYLayer) {
      painterProvider = ((TLcdWMSProxyGXYLayer) wrappedLayer).getGXYPainterProvider();
    } else if (wrappedLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) wrappedLayer).getGXYPainterProvider() instanceof TLcdWMSProxyGXYPainter) {
      painterProvider = ((TLcdGXYLayer) wrappedLayer).getGXYPainterProvider();
    } else {
      painterProvider = null;
    }
    return painterProvider;
  }

  public ILcdGXYEditor getGXYEditor(Object aHandle) {
    return wrappedLayer.getGXYEditor(aHandle);
  }

  public ILcdGXYLabelPainter getGXYLabelPainter(Object aHandle) {
    return wrappedLayer.getGXYLabelPainter(aHandle);
  }

  public ILcdGXYPainter getGXYPainter(Object aHandle) {
    return wrappedLayer.getGXYPainter(aHandle);
  }

  public ILcdGXYPen getGXYPen() {
    return wrappedLayer.getGXYPen();
  }

  public ILcdIcon getIcon() {
    return wrappedLayer.getIcon();
  }

  public void setIcon(ILcdIcon aIcon) {
    wrappedLayer.setIcon(aIcon);
  }

  public String getLabel() {
    return wrappedLayer.getLabel();
  }

  public void setLabel(String aLabel) {
    wrappedLayer.setLabel(aLabel);
  }

  public ILcdInterval getLabelScaleRange() {
    return wrappedLayer.getLabelScaleRange();
  }

  public ILcdModel getModel() {
    return wrappedLayer.getModel();
  }

  public Class getModelXYWorldTransfoClass() {
    return wrappedLayer.getModelXYWorldTransfoClass();
  }

  public ILcdInterval getScaleRange() {
    return wrappedLayer.getScaleRange();
  }

  public int getSelectionCount() {
    return wrappedLayer.getSelectionCount();
  }

  public boolean isEditable() {
    return wrappedLayer.isEditable();
  }

  public boolean isEditableSupported() {
    return wrappedLayer.isEditableSupported();
  }

  public boolean isLabeled() {
    return wrappedLayer.isLabeled();
  }

  public boolean isLabeledSupported() {
    return wrappedLayer.isLabeledSupported();
  }

  public boolean isSelectable() {
    return wrappedLayer.isSelectable();
  }

  public boolean isSelectableSupported() {
    return wrappedLayer.isSelectableSupported();
  }

  public boolean isSelected(Object aHandle) {
    return wrappedLayer.isSelected(aHandle);
  }

  public boolean isVisible() {
    return wrappedLayer.isVisible();
  }

  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    wrappedLayer.removeSelectionListener(aSelectionListener);
  }

  public Enumeration selectedObjects() {
    return wrappedLayer.selectedObjects();
  }

  public void selectObject(Object aHandle, boolean aSelect, int aDispatchEventMode) {
    wrappedLayer.selectObject(aHandle, aSelect, aDispatchEventMode);
  }

  public void setEditable(boolean aEditability) {
    wrappedLayer.setEditable(aEditability);
  }

  public void setLabeled(boolean aLabeled) {
    wrappedLayer.setLabeled(aLabeled);
  }

  public void setSelectable(boolean aSelectability) {
    wrappedLayer.setSelectable(aSelectability);
  }

  public void setVisible(boolean aVisibility) {
    wrappedLayer.setVisible(aVisibility);
  }

  public void stopPainting() {
    wrappedLayer.stopPainting();
  }

  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    // Painting goes straight to the wrapped layer, so a painter provider swapped in through
    // getLayer() takes effect on the next paint.
    wrappedLayer.paint(aGraphics, aMode, aGXYView);
  }

  /**
   * Returns a new layer with the same model as in this decorator but with a potentially changed rendering mode or transparency level.
   *
   * @return a new layer with the same model as in this decorator.
   */
  @Override
  public ILcdGXYLayer getGXYLayer() {

    // The new layer will have the same model as the current layer in the decorator
    ILcdGXYLayer newLayer = layerFactory.createGXYLayer(getModel());

    // The services are looked up once and reused by both loops below; their order in the list
    // decides which holder is picked.
    List<WmsTransparencyHolder> holders = fLucyEnv.getServices(WmsTransparencyHolder.class);

    // Copy the visibility
    newLayer.setVisible(isVisible());

    // -1 marks that no transparency was read; it stays -1 unless the wrapped layer is a WMS proxy
    // layer and some holder accepts its painter provider.
    float transparency = -1;
    if (wrappedLayer instanceof TLcdWMSProxyGXYLayer) {
      ILcdGXYPainterProvider provider = ((TLcdWMSProxyGXYLayer) wrappedLayer).getGXYPainterProvider();
      boolean found = false;
      // A holder that accepts the current provider supplies the value, e.g. 0.4 for a layer drawn
      // at 40 percent transparency.
      for (int i = 0; i < holders.size() && !found; i++) {
        WmsTransparencyHolder holder = holders.get(i);
        if (holder.isApplicable(provider)) {
          transparency = holder.getTransparency(provider);
        }
      }
    }

    // The copied state reaches the new layer only if the factory produced a WMS proxy layer; for
    // other layers only the visibility is carried over.
    if (newLayer instanceof TLcdWMSProxyGXYLayer) {
      // Copy the transparency
      boolean found = false;
      for (int i = 0; i < holders.size() && !found; i++) {
        WmsTransparencyHolder holder = holders.get(i);
        // The first non-tiled holder in service order provides the new layer's painter provider,
        // so the replacement is drawn non-tiled whatever the wrapped layer used.
        if (!holder.isTiled()) {
          found = true;
          ILcdGXYPainterProvider provider = holder.getPainterProvider(newLayer);
          ((TLcdWMSProxyGXYLayer) newLayer).setGXYPainterProvider(provider);
          // Transparency is applied only when a value was read above; otherwise the new provider
          // keeps whatever the holder gives it by default.
          if (transparency != -1) {
            holder.setTransparency(provider, transparency);
          }
        }
      }
    }

    return newLayer;
  }

  /**
   * Returns the undecorated layer so callers can reach TLcdWMSProxyGXYLayer methods such as
   * setGXYPainterProvider, which the decorator does not expose.
   */
  public ILcdGXYLayer getLayer() {
    return wrappedLayer;
  }
}
