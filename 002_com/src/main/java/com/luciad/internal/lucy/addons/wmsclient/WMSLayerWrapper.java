/*
 * Wraps an existing GXY layer and forwards nearly every ILcdGXYLayer call to it unchanged, so the
 * wrapper can stand in for that layer in views. Beyond delegation it exposes the wrapped layer and
 * its WMS painter provider, which the painter settings customizer code uses to reach the real
 * provider. getViewLayer builds a separate layer for the same model through the stored layer
 * factory and copies visibility to it. It then configures that layer from the registered
 * PainterSetting services: a non-tiled painter provider and, when one was found, the transparency
 * read from the wrapped layer's current provider.
 */
package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.earth.terrain.LayerProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.wms.client.gxy.WMSGXYLayer;
import com.luciad.wms.client.gxy.WMSGXYPainterProvider;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;

public class WMSLayerWrapper implements LayerProvider, ILcdGXYLayer {

  /**
   * Factory used only by getViewLayer to create a fresh layer for the wrapped model.
   */
  private ILcdGXYLayerFactory fac;
  /**
   * Every delegating method reads this layer, and it is fixed at construction.
   */
  private final ILcdGXYLayer wrappedLayer;
  /**
   * Source of the PainterSetting services consulted in getViewLayer.
   */
  private ILcyLucyEnv fLucyEnv;

  public WMSLayerWrapper(ILcdGXYLayerFactory iLcdGXYLayerFactory,
                         ILcdGXYLayer gxyLayer, ILcyLucyEnv lucyEnv) {
    this.fac = iLcdGXYLayerFactory;
    this.wrappedLayer = gxyLayer;
    this.fLucyEnv = lucyEnv;
  }

  public ILcdGXYPainterProvider getGXYPainterProvider() {
    // Assumes the wrapped layer is a WMSGXYLayer. For any other layer type the cast throws
    // ClassCastException, unlike getWMSPainterProvider, which returns null.
    return ((WMSGXYLayer) wrappedLayer).getGXYPainterProvider();
  }

  @Override
  public void fireCollectedSelectionChanges() {
    wrappedLayer.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int objects) {
    wrappedLayer.clearSelection(objects);
  }

  @Override
  public void addSelectionListener(SelectionListener selectionListener) {
    wrappedLayer.addSelectionListener(selectionListener);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    wrappedLayer.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    wrappedLayer.removePropertyChangeListener(propertyChangeListener);
  }

  @Override
  public int applyOnInteract(ILcdFunction componentAction, Rectangle rectangle, boolean b, ILcdGXYView gxyView) {
    return wrappedLayer.applyOnInteract(componentAction, rectangle, b, gxyView);
  }

  /**
   * Graphics-based overload of applyOnInteract, forwarded the same way as the rectangle-based one.
   */
  public int applyOnInteract(ILcdFunction componentAction, Graphics graphics, int paintMode, ILcdGXYView gxyView) {
    return wrappedLayer.applyOnInteract(componentAction, graphics, paintMode, gxyView);
  }

  @Override
  public ILcdBounds getBounds(int objects, ILcdGXYView gxyView) throws TLcdNoBoundsException {
    return wrappedLayer.getBounds(objects, gxyView);
  }

  /**
   * A WMSGXYLayer always returns its provider. An TLcdGXYLayer returns its provider only if
   * that provider is a WMSGXYPainterProvider. Any other case returns null.
   */
  public ILcdGXYPainterProvider getWMSPainterProvider() {
    if (wrappedLayer instanceof WMSGXYLayer) {
      return ((WMSGXYLayer) wrappedLayer).getGXYPainterProvider();
    }
    if (wrappedLayer instanceof TLcdGXYLayer && ((TLcdGXYLayer) wrappedLayer).getGXYPainterProvider() instanceof WMSGXYPainterProvider) {
      return ((TLcdGXYLayer) wrappedLayer).getGXYPainterProvider();
    }
    return null;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object o) {
    return wrappedLayer.getGXYEditor(o);
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object o) {
    return wrappedLayer.getGXYLabelPainter(o);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object o) {
    return wrappedLayer.getGXYPainter(o);
  }

  @Override
  public GXYPen getGXYPen() {
    return wrappedLayer.getGXYPen();
  }

  @Override
  public ILcdIcon getIcon() {
    return wrappedLayer.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon icon) {
    wrappedLayer.setIcon(icon);
  }

  @Override
  public String getLabel() {
    return wrappedLayer.getLabel();
  }

  @Override
  public void setLabel(String s) {
    wrappedLayer.setLabel(s);
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return wrappedLayer.getLabelScaleRange();
  }

  @Override
  public ILcdModel getModel() {
    return wrappedLayer.getModel();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return wrappedLayer.getModelXYWorldTransfoClass();
  }

  @Override
  public ILcdInterval getScaleRange() {
    return wrappedLayer.getScaleRange();
  }

  @Override
  public int getSelectionCount() {
    return wrappedLayer.getSelectionCount();
  }

  @Override
  public boolean isEditable() {
    return wrappedLayer.isEditable();
  }

  @Override
  public boolean isEditableSupported() {
    return wrappedLayer.isEditableSupported();
  }

  @Override
  public boolean isLabeled() {
    return wrappedLayer.isLabeled();
  }

  @Override
  public boolean isLabeledSupported() {
    return wrappedLayer.isLabeledSupported();
  }

  @Override
  public boolean isSelectable() {
    return wrappedLayer.isSelectable();
  }

  @Override
  public boolean isSelectableSupported() {
    return wrappedLayer.isSelectableSupported();
  }

  @Override
  public boolean isSelected(Object o) {
    return wrappedLayer.isSelected(o);
  }

  @Override
  public boolean isVisible() {
    return wrappedLayer.isVisible();
  }

  @Override
  public void removeSelectionListener(SelectionListener selectionListener) {
    wrappedLayer.removeSelectionListener(selectionListener);
  }

  @Override
  public Enumeration selectedObjects() {
    return wrappedLayer.selectedObjects();
  }

  @Override
  public void selectObject(Object o, boolean b, int i) {
    wrappedLayer.selectObject(o, b, i);
  }

  @Override
  public void setEditable(boolean b) {
    wrappedLayer.setEditable(b);
  }

  @Override
  public void setLabeled(boolean b) {
    wrappedLayer.setLabeled(b);
  }

  @Override
  public void setSelectable(boolean b) {
    wrappedLayer.setSelectable(b);
  }

  @Override
  public void setVisible(boolean b) {
    wrappedLayer.setVisible(b);
  }

  @Override
  public void stopPainting() {
    wrappedLayer.stopPainting();
  }

  @Override
  public void paint(Graphics graphics, int i, ILcdGXYView gxyView) {
    wrappedLayer.paint(graphics, i, gxyView);
  }

  @Override
  public ILcdGXYLayer getViewLayer() {
    // The view layer is a new layer built from the same model, not the wrapped instance. Settings
    // of the wrapped layer reach it only where they are copied below.
    ILcdGXYLayer tLcdGXYLayer = fac.createGXYLayer(getModel());
    //apply settings
    List painterSettings = fLucyEnv.getServices(PainterSetting.class);
    tLcdGXYLayer.setVisible(isVisible());
    // -1 marks that no transparency was found: either the wrapped layer is not a WMSGXYLayer or no
    // setting applies to its provider.
    float transparency = -1;
    if (wrappedLayer instanceof WMSGXYLayer) {
      ILcdGXYPainterProvider gxyPainterProvider = ((WMSGXYLayer) wrappedLayer).getGXYPainterProvider();
      boolean layerConfigured = false;
      //Set transparency
      for (int k = 0; k < painterSettings.size() && !layerConfigured; k++) {
        PainterSetting painterSetting = (PainterSetting) painterSettings.get(k);
        if (painterSetting.appliesTo(gxyPainterProvider)) {
          transparency = painterSetting.getTransparency(gxyPainterProvider);
        }
      }
    }

    // set painters
    if (tLcdGXYLayer instanceof WMSGXYLayer) {
      boolean tiledPainterSelected = false;
      // Set non-tiled painter
      for (int i = 0; i < painterSettings.size() && !tiledPainterSelected; i++) {
        PainterSetting painterSetting = (PainterSetting) painterSettings.get(i);
        if (!painterSetting.isTiled()) {
          tiledPainterSelected = true;
          // Replace painter provider by configured painter provider.
          ILcdGXYPainterProvider gxyPainterProvider = painterSetting.
              createPainterProvider(tLcdGXYLayer);
          ((WMSGXYLayer) tLcdGXYLayer).setGXYPainterProvider(gxyPainterProvider);
          // Apply transparency.
          if (transparency != -1) {
            // Setting the value read above on the new provider makes the view layer match the
            // wrapped one: a transparency of 0.3, for example, is set again here.
            painterSetting.setTransparency(gxyPainterProvider, transparency);
          }
        }
      }
    }
    // Only the wrapped layer's visibility is copied; label, selection and other state are not.
    return tLcdGXYLayer;
  }

  public ILcdGXYLayer getLayer() {
    return wrappedLayer;
  }
}
