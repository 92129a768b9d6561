/*
 * Extends the previewer's customizer factory so that, besides the usual customizer, every map gets
 * a previewer time label in the top-right corner of its overlay panel. The per-map labels are
 * managed by a MapComponentAddOnSupport, created the first time a customizer is requested and
 * using the factory's Lucy environment.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.previewer;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.frontend.mapcentric.gui.onmappanel.TLinOnMapPanel;
import com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapComponentAddOnSupport;
import com.luciad.lucy.addons.previewer.view.TLcyPreviewAddOnCustomizerFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Component;
import java.beans.Customizer;

import javax.swing.JComponent;

/**
 * Customizer factory of the previewer for the front end (named by the previewer's configuration
 * key <code>previewer.previewAddOnCustomizerFactoryName</code>): besides the previewer pane, every
 * map shows the preview indication, the previewer's current time, on top of the map, in its upper
 * right corner.
 */
public class PreviewerOnMapCustomizerFactoryBase extends TLcyPreviewAddOnCustomizerFactory {

  private MapComponentAddOnSupport<Component> fOnMapIndications;

  @Override
  public Customizer createPreviewAddOnCustomizer() {
    Customizer customizer = super.createPreviewAddOnCustomizer();
    // Created only once, so requesting more customizers does not put a second indication on each
    // map.
    if (fOnMapIndications == null) {
      fOnMapIndications = new MapComponentAddOnSupport<Component>(getLucyEnv()) {
        @Override
        protected Component install(ILcyGenericMapComponent<?, ?> aMapComponent) {
          Component panel = createOnMapIndication();
          TLcdAWTUtil.addComponent(aMapComponent.getMapOverlayPanel(), panel, TLcdOverlayLayout.Location.NORTH_EAST);
          return panel;
        }

        @Override
        protected void uninstall(ILcyGenericMapComponent<?, ?> aMapComponent, Component aPanel) {
          TLcdAWTUtil.removeComponent(aMapComponent.getMapOverlayPanel(), aPanel);
        }
      };
    }
    return customizer;
  }

  /**
   * Creates the preview indication for one map: a current time label of the previewer, which
   * follows the preview add-on, on an on-map panel.
   */
  Component createOnMapIndication() {
    // The component made for this key must be both a Customizer and a JComponent, or the casts
    // below throw a ClassCastException. setObject ties it to the preview add-on whose time it
    // shows.
    Component timeLabel = createComponent(CURRENT_TIME_LABEL_COMPONENT, null);
    ((Customizer) timeLabel).setObject(getPreviewAddOn());
    return new TLinOnMapPanel((JComponent) timeLabel);
  }
}
