/*
 * Base customizer panel that edits the style of one or more StyleLayerBinding objects through a
 * flat string property set. setObject accepts null, a single binding or an array; it keeps only
 * the bindings the codec supports, listens to their styles and reads their values into properties.
 * After each read or write, pendingProperties is reset to match properties, so it serves as the
 * baseline for merging later edits. When an edit to properties is dispatched, or applyChanges
 * succeeds, applyPendingChanges writes the merged values back to every binding. The active flag is
 * cleared around each such step so the style and property listeners ignore changes the panel makes
 * itself.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.lucy.gui.label.BaseCustomizerPanel;
import com.luciad.internal.lucy.style.codec.ContextCodec;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.util.stream.Streams;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.internal.lucy.gui.binding.PropertyCheckBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class AbstractStylePanel extends BaseCustomizerPanel {

  /**
   * Codec that decides which bindings are supported and converts between a binding's style and
   * string properties; StyleObjectFilter reads it directly.
   */
  final ContextCodec propertyCollector;

  /**
   * Prefixes whose baseline keys are copied into the written set once any key with a listed prefix
   * survives the merge; null or empty skips that step.
   */
  private final String[] keyPrefixes;

  /**
   * Values shown by the editors; its changes reach ColorMapChangeListener, which writes them back
   * to the bindings.
   */
  final TLcyStringProperties properties = new TLcyStringProperties();
  /**
   * Baseline equal to properties as last read or written, merged with properties in
   * applyPendingChanges.
   */
  private final TLcyStringProperties pendingProperties = new TLcyStringProperties();
  /**
   * One instance is reused so the same listener can be removed from every old style in setObjects.
   */
  private final PropertyChangeListener listener;
  /**
   * When false, StyleObjectFilter rejects arrays with more than one element.
   */
  final boolean multiObject;

  /**
   * true ==> respond to object and property changes
   */
  boolean active = true;
  /**
   * Supported bindings being edited; null when no object is set, possibly empty when none of a
   * given array was supported.
   */
  StyleLayerBinding[] objects = null;

  public AbstractStylePanel(String eventName, ContextCodec propertyCollector) {
    this(eventName, propertyCollector, null);
  }

  public AbstractStylePanel(String eventName, ContextCodec propertyCollector, String[] keyPrefixes) {
    this(eventName, propertyCollector, keyPrefixes, true);
  }

  public AbstractStylePanel(String eventName, ContextCodec propertyCollector, String[] keyPrefixes, boolean multiObject) {
    super(eventName);
    this.propertyCollector = propertyCollector;
    this.keyPrefixes = keyPrefixes;
    listener = new WeakStyleListener(this);
    this.multiObject = multiObject;
    properties.addPropertyChangeListener(new ColorMapChangeListener(this));
  }

  @Override
  protected ILcyCustomizerPanel wrapPanel(ILcyCustomizerPanel panel) {
    return new StyleCollectionAdapter(this, panel);
  }

  ContextCodec getPropertyCollector() {
    return propertyCollector;
  }

  @Override
  public void setObject(Object object) {
    // A single binding is wrapped in a one-element array; any other non-null value is cast to
    // Object[], so other types throw ClassCastException. The superclass still receives the
    // original object.
    if (object == null) {
      setObjects(null, null);
    } else if (object instanceof StyleLayerBinding) {
      setObjects(new Object[]{object}, object);
    } else {
      setObjects((Object[]) object, object);
    }
  }

  private void setObjects(Object[] array, Object object) {
    // Listeners stay muted for the whole swap, and the previous flag is restored in finally even
    // if a cast or codec call throws.
    boolean wasActive = active;
    active = false;
    try {
      // Detach from the old styles first so no refresh runs against bindings that are no longer
      // edited.
      if (objects != null) {
        for (StyleLayerBinding measurement : objects) {
          measurement.getStyle().removePropertyChangeListener(listener);
        }
        objects = null;
      }

      // Both sets are emptied even when array is null, which leaves the editors with no values.
      properties.clear();
      pendingProperties.clear();

      if (array != null) {
        // Each element must be a StyleLayerBinding or the cast throws; unsupported ones are
        // dropped and get no listener. E.g. three bindings with one unsupported yield a
        // two-element objects array.
        List<StyleLayerBinding> accepted = new ArrayList<StyleLayerBinding>(array.length);
        for (Object object1 : array) {
          StyleLayerBinding object2 = (StyleLayerBinding) object1;
          if (propertyCollector.isSupported(object2)) {
            accepted.add(object2);
            object2.getStyle().addPropertyChangeListener(listener);
          }
        }

        objects = accepted.toArray(new StyleLayerBinding[accepted.size()]);
        refreshProperties();
      }

      super.setObject(object);
    } finally {
      active = wasActive;
    }
  }


  /**
   * Requires objects to be non-null; every caller sets or checks objects first. Reads all bindings
   * with an empty prefix into properties, then rebuilds the baseline to match.
   */
  final void refreshProperties() {
    pendingProperties.clear();
    collectProperties(objects, "", properties);
    mergePending();
  }

  /**
   * Callers clear pendingProperties first, so afterwards it holds exactly the keys of properties.
   */
  private void mergePending() {
    pendingProperties.putAll(properties);
  }

  /**
   * Overridable hook; the default reads each binding in order into the same property set.
   */
  protected void collectProperties(StyleLayerBinding[] measurements, String keyPrefix, TLcyStringProperties properties) {
    for (StyleLayerBinding measurement : measurements) {
      propertyCollector.readProperties(measurement, keyPrefix, properties);
    }
  }

  /**
   * Builds the set to write from the baseline and current properties with ConfigUtil.mergeConfigs,
   * writes it to all bindings, then resets the baseline to the current properties.
   */
  final void applyPendingChanges() {
    TLcyStringProperties mergedConfigs = ConfigUtil.mergeConfigs(pendingProperties, properties);
    // also add any properties from pendingProperties related to keyPrefixes not yet present in mergedConfigs
    if (keyPrefixes != null && keyPrefixes.length > 0) {
      List<String> prefixesPresentInMergedConfig = new ArrayList<>();
      for (String keyPrefix : keyPrefixes) {
        // Only whether any prefix matches is used below, not which ones.
        if (Streams.stream(mergedConfigs.keys()).anyMatch(key -> key.startsWith(keyPrefix))) {
          prefixesPresentInMergedConfig.add(keyPrefix);
        }
      }

      // add missing properties
      if (!prefixesPresentInMergedConfig.isEmpty()) {
        for (String prefix : keyPrefixes) {
          Streams.stream(pendingProperties.keys())
           .filter(key -> key.startsWith(prefix)) // filter on prefix
           .filter(key -> !mergedConfigs.containsKey(key)) // filter out keys that are already present
           .forEach(key -> mergedConfigs.setOrRemove(key, pendingProperties.getOrDefault(key, null)));
        }
      }
    }
    writeProperties(objects, "", mergedConfigs);
    pendingProperties.clear();
    mergePending();
  }

  /**
   * An empty set writes nothing, so the styles are left untouched.
   */
  protected void writeProperties(StyleLayerBinding[] measurements, String keyPrefix, TLcyStringProperties properties) {
    if (!properties.isEmpty()) {
      for (StyleLayerBinding measurement : measurements) {
        propertyCollector.applyProperties(keyPrefix, properties, measurement);
      }
    }
  }

  @Override
  public boolean applyChanges() {
    // The superclass apply runs with listeners muted; pending values are written only when it
    // reports success and objects is set.
    boolean wasActive = active;
    active = false;
    try {
      boolean returnCode = super.applyChanges();
      if (returnCode && objects != null) {
        applyPendingChanges();
      }
      return returnCode;
    } finally {
      active = wasActive;
    }
  }

  /**
   * Places the checkbox and a text label side by side, left aligned, with the label's enabled
   * state bound to the checkbox.
   */
  public static JPanel createLabeledPanel(PropertyCheckBox b, String text) {
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(b.getComponent());
    JLabel label = new JLabel(text);
    p.add(label);
    ComponentLabels.bindEnabled(b, label);
    return p;
  }

  /**
   * Fixes the preferred width at 100 pixels and keeps the slider's own preferred height.
   */
  public static void fixSliderWidth(JSlider slider) {
    Dimension originalSize = slider.getPreferredSize();
    slider.setPreferredSize(new Dimension(100, (int) originalSize.getHeight()));
  }
}
