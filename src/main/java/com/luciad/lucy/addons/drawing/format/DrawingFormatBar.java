/*
 * Keeps the layer selected in a drawing format bar and the map's drawing settings pointing at the
 * same layer. updateForLayer pushes the bar's layer into the settings, and a listener on the
 * settings' drawingLayer property pushes changes back into the bar. The bar's GUI is built once in
 * the constructor, from properties that include the map component and the bar itself.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyCompositeProperties;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class DrawingFormatBar extends ALcyFormatBar {
  private TLcyDrawingAddOn drawingAddOn;
  private ILcyMapComponent mapComponent;
  private Component component;

  /**
   * The GUI is created before the settings listener is registered. Its properties already contain
   * this bar, so the GUI can reach the bar while construction is still running.
   */
  public DrawingFormatBar(TLcyDrawingAddOn aDrawingAddOn, final ILcyMapComponent aMapComponent, ALcyGUIFactory<Component> aGUIFactory, ALcyProperties aProperties) {
    putValue("Name", TLcyLang.getString("Drawing"));
    putValue("ShortDescription", TLcyLang.getString("Draw and modify shapes"));
    putValue("SmallIcon", TLcdIconFactory.create("drawing_layer"));
    drawingAddOn = aDrawingAddOn;
    mapComponent = aMapComponent;
    component = aGUIFactory.createGUI(createCompositeProperties(aMapComponent, aProperties));
    registerDrawingSettingsListener();
  }

  /**
   * The map component and this bar go into their own property set under the keys mapComponent and
   * formatBar. That set is added to the composite before the caller's properties.
   */
  private TLcyCompositeProperties createCompositeProperties(ILcyMapComponent aMapComponent, ALcyProperties aProperties) {
    TLcyCompositeProperties toReturn = new TLcyCompositeProperties();
    TLcyProperties propertiesToAdd = new TLcyProperties();
    propertiesToAdd.put("mapComponent", aMapComponent);
    propertiesToAdd.put("formatBar", this);
    toReturn.addProperties(propertiesToAdd);
    toReturn.addProperties(aProperties);
    return toReturn;
  }

  /**
   * The cast relies on canSetLayer, which admits only GXY layers or null, and null is passed on as
   * is. Nothing happens while the map has no drawing settings.
   */
  @Override
  protected void updateForLayer(ILcdLayer aPreviousLayer, ILcdLayer aLayer) {
    TLcyDrawingSettings settings = drawingAddOn.getDrawingSettingsForMap(mapComponent.getMainGXYView());
    if (settings != null) {
      settings.setDrawingLayer((ILcdGXYLayer) aLayer);
    }
  }

  /**
   * Looks up the drawing settings for the map's main GXY view. When they exist, a listener copies
   * each new drawingLayer value into the bar.
   */
  private void registerDrawingSettingsListener() {
    TLcyDrawingSettings settings = drawingAddOn.getDrawingSettingsForMap(mapComponent.getMainGXYView());
    if (settings != null) {
      settings.addPropertyChangeListener("drawingLayer", new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent aEvt) {
          // The identity check skips setLayer when the bar already holds that layer. This keeps a
          // change that started in updateForLayer from being applied to the bar a second time.
          if (aEvt.getNewValue() != getLayer()) {
            setLayer((ILcdLayer) aEvt.getNewValue());
          }
        }
      });
    } else {
      // Defer for later, when the drawing settings are available.
      SwingUtilities.invokeLater(new Runnable() {
        // Runs on a later turn of the Swing event queue. It checks that the settings are no longer
        // null, then retries the registration, which looks up the settings again.
        @Override
        public void run() {
          TLinCheck.checkNotNull(drawingAddOn.getDrawingSettingsForMap(mapComponent.getMainGXYView()));
          registerDrawingSettingsListener();
        }
      });
    }
  }

  @Override
  public boolean canSetLayer(ILcdLayer aLayer) {
    // Only GXY layers or null are accepted, which is what the cast in updateForLayer depends on.
    return aLayer == null || aLayer instanceof ILcdGXYLayer;
  }

  @Override
  public Component getComponent() {
    return component;
  }
}
