/*
 * A format bar, with a localized name, tooltip and drawing icon, that keeps its selected layer and
 * the drawing layer of the drawing settings for its map's main view in step, in both directions.
 * The constructor builds the Swing component from the GUI factory, handing it composite properties
 * that carry the bar itself and its map component, and then binds to the settings. A layer set on
 * the bar reaches the settings through updateForLayer, and a drawingLayer change in the settings
 * comes back through a property listener that calls setLayer. If the settings do not exist yet,
 * binding is retried later on the event dispatch thread.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class DrawingFormatBar extends ALcyFormatBar {
  private final TLcyLspDrawingAddOn drawingAddOn;
  private final ILcyLspMapComponent mapComponent;
  private final Component component;

  DrawingFormatBar(TLcyLspDrawingAddOn aLspDrawingAddOn, ILcyLspMapComponent aMapComponent, ALcyGUIFactory<Component> aFormatBarComponentFactory, ALcyProperties aProperties) {
    putValue("Name", TLcyLang.getString("Drawing"));
    putValue("ShortDescription", TLcyLang.getString("Draw and modify shapes"));
    putValue("SmallIcon", TLcdIconFactory.create("drawing_layer"));
    this.drawingAddOn = aLspDrawingAddOn;
    this.mapComponent = aMapComponent;
    // createGUI receives this bar through the "formatBar" property while the constructor is still
    // running, before bindDrawingSettings has attached the listener.
    component = aFormatBarComponentFactory.createGUI(createFormatBarProperties(aMapComponent, aProperties));
    bindDrawingSettings();
  }

  /**
   * The fixed entries for the bar and its map component are added before the caller's properties,
   * so they come first in the composite given to the GUI factory.
   */
  private ALcyProperties createFormatBarProperties(ILcyLspMapComponent aMapComponent, ALcyProperties aProperties) {
    TLcyCompositeProperties compositeProperties = new TLcyCompositeProperties();
    TLcyProperties fixedProperties = new TLcyProperties();
    fixedProperties.put("formatBar", this);
    fixedProperties.put("mapComponent", aMapComponent);
    compositeProperties.addProperties(fixedProperties);
    compositeProperties.addProperties(aProperties);
    return compositeProperties;
  }

  @Override
  protected void updateForLayer(ILcdLayer aPreviousLayer, ILcdLayer aLayer) {
    // The settings are looked up again on every call; while none exist for the main view, the
    // layer change is not forwarded.
    TLcyLspDrawingSettings settings = drawingAddOn.getDrawingSettingsForMap(mapComponent.getMainView());
    if (settings != null) {
      // canSetLayer lets only a Lightspeed layer or null through, so this cast holds.
      settings.setDrawingLayer((ILspLayer) aLayer);
    }
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // Null is allowed so the bar can hold no layer; a layer that is not a Lightspeed layer is
    // refused.
    return aLayer == null || aLayer instanceof ILspLayer;
  }

  @Override
  public Component getComponent() {
    return component;
  }

  /**
   * Reads drawingAddOn and mapComponent, so it must run after both fields are set; the constructor
   * calls it last.
   */
  private void bindDrawingSettings() {
    TLcyLspDrawingSettings settings = drawingAddOn.getDrawingSettingsForMap(mapComponent.getMainView());

    if (settings != null) {
      settings.addPropertyChangeListener("drawingLayer", new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent aEvt) {
          // Comparing by identity skips a value the bar already holds, so the same layer is not
          // pushed back through setLayer.
          if (aEvt.getNewValue() != getLayer()) {
            setLayer((ILcdLayer) aEvt.getNewValue());
          }
        }
      });
    } else {
      // assume the drawing settings will be initialized without fail after the GUI is entirely done loading
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // The settings are checked before the recursive call, because bindDrawingSettings would
          // otherwise find none again and queue yet another retry.
          TLinCheck.checkNotNull(drawingAddOn.getDrawingSettingsForMap(mapComponent.getMainView()));
          bindDrawingSettings();
        }
      });
    }
  }
}
