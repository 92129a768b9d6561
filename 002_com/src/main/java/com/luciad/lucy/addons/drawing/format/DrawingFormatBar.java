/*
 * Provides the drawing format bar for a map. The constructor sets the name, tooltip and icon,
 * builds the GUI through the component factory, and then links the bar to the map's drawing
 * settings. Layer changes flow both ways: updateForLayer pushes the bar's new target into the
 * settings, and a FormatBarLayerListener on "drawingLayer" pushes the settings' layer back to the
 * bar.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.util.DrawingUtil;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ComponentFactory;
import com.luciad.lucy.gui.formatbar.AbstractFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.ComponentProperties;
import com.luciad.lucy.util.language.Localizer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.view.ILcdLayer;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.SwingUtilities;

class DrawingFormatBar extends AbstractFormatBar {

  /**
   * Both fields are package-visible because FormatBarInitializer reads them to find the map's
   * drawing settings.
   */
  TLcyDrawingAddOn addOn;
  ILcyMapComponent map;

  private Component component;

  public DrawingFormatBar(TLcyDrawingAddOn aAddOn,
                          ILcyMapComponent aMap,
                          ComponentFactory<Component> aComponentFactory,
                          ALcyProperties aProperties) {
    putValue(Action.NAME, Localizer.lang("Drawing"));
    putValue(Action.SHORT_DESCRIPTION, Localizer.lang("Draw and modify shapes"));
    putValue(Action.SMALL_ICON, com.luciad.gui.TLcdIconFactory.create("drawing_layer"));

    addOn = aAddOn;
    map = aMap;
    // The GUI receives a context naming the map component and this bar; the bar is handed out
    // before its constructor has finished.
    component = aComponentFactory.createGUI(createContext(aMap, aProperties));

    attachLayerListener();
  }

  private TLcyCompositeProperties createContext(ILcyMapComponent aMap, ALcyProperties aProperties) {
    TLcyCompositeProperties context = new TLcyCompositeProperties();
    ComponentProperties mapProperties = new ComponentProperties();
    mapProperties.setOrRemove("mapComponent", aMap);
    mapProperties.setOrRemove("formatBar", this);
    context.addChild(mapProperties);
    context.addProperties(aProperties);
    return context;
  }

  @Override
  protected void updateForLayer(ILcdLayer aOldTarget, ILcdLayer aNewTarget) {
    DrawingSettings layerData = addOn.getDrawingSettingsForMap(map.getMap());
    // When the map has no drawing settings, the new target is dropped. The cast relies on
    // canSetLayer admitting only GXY layers or null.
    if (layerData != null) {
      layerData.setLayer((com.luciad.view.gxy.ILcdGXYLayer) aNewTarget);
    }
  }

  /**
   * When the settings are missing, a FormatBarInitializer is queued on the Swing event thread; it
   * initialises the settings and then calls this method again.
   */
  final void attachLayerListener() {
    DrawingSettings layerData = addOn.getDrawingSettingsForMap(map.getMap());
    if (layerData != null) {
      layerData.addPropertyChangeListener("drawingLayer", new FormatBarLayerListener(this));
    } else {
      // The drawing settings are not available yet: try again later on the event dispatch thread.
      SwingUtilities.invokeLater(new FormatBarInitializer(this));
    }
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // Only GXY layers (or no layer) are accepted, as the drawing settings hold a GXY layer.
    return aLayer == null || aLayer instanceof com.luciad.view.gxy.ILcdGXYLayer;
  }

  @Override
  public Component getComponent() {
    return component;
  }
}
