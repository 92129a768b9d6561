/*
 * Holds the dimensional filter state for one map component: a filter groups model fed with the
 * map's layers, and a slider that is added to or removed from the map's center panel.
 * DimensionalFilterManager forwards layer changes through addView and removeView.
 * FilterGroupsListener calls showUi and hideUi, and dispose undoes the constructor's layer and UI
 * setup.
 */
package com.luciad.lucy.addons.dimensionalfilter;

import com.luciad.gui.swing.N;
import com.luciad.gui.swing.O;
import com.luciad.gui.swing.P;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;

import java.awt.Color;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

class FilterComponentUi {
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> component;
  private final ALcyProperties preferences;
  private final String prefix;

  /**
   * Holds workspace dimension values that could not be applied yet, keyed by dimension name.
   * DimensionReader fills it and FilterGroupsListener drains it.
   */
  final Map<String, Integer> pendingValues = new HashMap<String, Integer>();
  final com.luciad.internal.samples.common.d.a.e filterGroupsModel;
  private com.luciad.internal.samples.common.d.b.e ui;

  FilterComponentUi(ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aComponent, ALcyPreferencesAddOn aAddOn) {
    component = aComponent;
    preferences = aAddOn.getPreferences();
    prefix = aAddOn.getShortPrefix();

    // The model must exist before createUi, which hands it to the slider. createFilterModel also
    // attaches the listener, so the listener is in place before the loop below passes the existing
    // layers to the model.
    filterGroupsModel = createFilterModel(aAddOn.getLucyEnv());
    createUi();

    u layered = (u) aComponent.getMainView();
    for (int i = 0; i < layered.hy(); i++) {
      filterGroupsModel.g(layered.br(i), layered);
    }
  }

  void addView(ILcdLayer aLayer, ILcdLayered aMapComponent) {
    filterGroupsModel.g(aLayer, aMapComponent);
  }

  void removeView(ILcdLayer aLayer, ILcdLayered aMapComponent) {
    filterGroupsModel.h(aLayer, aMapComponent);
  }

  /**
   * Passes each layer of the main view to h, mirroring the constructor's g calls, then destroys
   * the slider. After this, showUi throws and hideUi does nothing.
   */
  public void dispose() {
    u layered = (u) component.getMainView();
    for (int i = 0; i < layered.hy(); i++) {
      filterGroupsModel.h(layered.br(i), layered);
    }

    if (ui != null) {
      ui.destroy();
      ui = null;
    }
  }

  private com.luciad.internal.samples.common.d.a.e createFilterModel(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    com.luciad.internal.samples.common.d.a.e model = new com.luciad.internal.samples.common.d.a.e(new com.luciad.internal.lucy.addons.k.a(aLucyEnv));
    model.addPropertyChangeListener(new FilterGroupsListener(this));
    return model;
  }

  private void createUi() {
    Container mapComponent = component.getCenterPanel();
    com.luciad.internal.samples.common.d.b.e slider = new com.luciad.internal.samples.common.d.b.e(filterGroupsModel, (JComponent) mapComponent);
    slider.setStringTranslator(com.luciad.lucy.util.language.TLcyLang.getStringTranslator());
    // Label colors and insets come from the add-on's preferences under its short prefix. They
    // default to DARK_GRAY, white and 0,0,0,0.
    slider.setLabelHaloColor(preferences.getColor(prefix + "filterView.labelHaloColor", TLcyDimensionalFilterAddOn.DARK_GRAY));
    slider.bJ(preferences.getColor(prefix + "filterView.labelTextColor", Color.WHITE));
    slider.PL(preferences.getString(prefix + "filterView.verticalSliderInsets", "0,0,0,0"));
    ui = slider;
  }

  final void showUi() {
    if (ui == null) {
      throw new IllegalStateException("DimensionalFilterManagerUI should not be null");
    }

    O location = O.valueOf(preferences.getString(prefix + "filterView.location", O.mus.toString()));

    Container container = component.getCenterPanel();
    // Index 0 places the slider first in the container's child order, which Swing paints above the
    // other children. The revalidate and repaint below make the change visible.
    container.add(ui, location, 0);
    LayoutManager layoutManager = container.getLayout();
    if (layoutManager instanceof N) {
      N tlm = (N) layoutManager;
      tlm.a(ui, location, P.muE);
    }
    container.revalidate();
    container.repaint();
  }

  final void hideUi() {
    if (ui != null) {
      component.getCenterPanel().remove(ui);
      component.getCenterPanel().revalidate();
      component.getCenterPanel().repaint();
    }
  }
}
