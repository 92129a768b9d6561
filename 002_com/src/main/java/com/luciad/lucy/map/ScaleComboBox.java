/*
 * Editable combo box that shows and sets a GxyView's scale, in either default or alternate scale
 * mode. Picking a value goes through ScaleSelectionListener to setScale. View changes reported to
 * ViewChangeListener restart a 100 ms one-shot timer, and its RefreshActionListener then calls
 * refreshSelection. Listeners are removed around each programmatic selection or scale change, so
 * the combo and the view do not trigger each other in a loop.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.MapScale;
import com.luciad.view.ScaleMode;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.text.Format;

import javax.swing.Timer;

class ScaleComboBox extends FormattedComboBox {
  static final Logger LOGGER = LoggerFactory.getLogger(ScaleComboBox.class.getName());

  private static final String SCALE_PROPERTY = "scale";
  private static final String WORLD_REFERENCE_PROPERTY = "XYWorldReference";
  private static final String WORLD_ORIGIN_PROPERTY = "worldOrigin";
  private static final String VIEW_ORIGIN_PROPERTY = "viewOrigin";
  private static final String ROTATION_PROPERTY = "rotation";

  private final GxyView view;
  private final ScaleSelectionListener itemListener = new ScaleSelectionListener(this);
  private final ViewChangeListener viewListener = new ViewChangeListener(this);
  private final Timer timer;
  private final boolean useAltScale;

  ScaleComboBox(Format format, GxyView view, ILcyLucyEnv lucyEnv, MapScale[] availableValues, boolean useAltScale) {
    super(format, lucyEnv);
    this.view = view;
    this.useAltScale = useAltScale;

    setEditable(true);
    for (MapScale val : availableValues) {
      addValue(val.getValue());
    }

    // The initial selection is made before the listeners are added, so it does not push a scale to
    // the view.
    setSelectedItem(getCurrentScale().getValue());
    // A burst of view changes, such as an ongoing resize, keeps restarting the timer, so the combo
    // refreshes once, 100 ms after the last change.
    timer = new Timer(100, new RefreshActionListener(this));
    timer.setRepeats(false);

    addListeners();
  }

  private MapScale getCurrentScale() {
    return view.getScale(useAltScale ? ScaleMode.ALTERNATE : ScaleMode.DEFAULT);
  }

  final void setScale(MapScale scale) {
    view.setScale(scale, useAltScale ? ScaleMode.ALTERNATE : ScaleMode.DEFAULT);
  }

  final void addListeners() {
    view.addPropertyChangeListener(viewListener);
    // Resize events are only available when the view is an AWT component.
    if (view instanceof Component) {
      ((Component) view).addComponentListener(viewListener);
    }
    addItemListener(itemListener);
  }

  final void removeListeners() {
    view.removePropertyChangeListener(viewListener);
    if (view instanceof Component) {
      ((Component) view).removeComponentListener(viewListener);
    }
    removeItemListener(itemListener);
  }

  final void scheduleUpdate() {
    timer.restart();
  }

  final void refreshSelection() {
    removeListeners();
    setSelectedItem(getCurrentScale().getValue());
    addListeners();
  }

}
