/*
 * Reloads a color map editor from the properties for each dispatched set of changes, and keeps its
 * enabled state in step.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.util.GxyPainterProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.RasterLevels;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.function.Predicate;

class ColorMapPropertyListener
  extends BatchingPropertyListener {

  private WeakReference<ColorMapEditor> editorRef = null;

  public ColorMapPropertyListener(ColorMapEditor aEditor) {
    super(false, createKeyPredicate(aEditor.enabledPropertyName, aEditor.propertyName));
    editorRef = new WeakReference<>(aEditor);
  }

  private static Predicate<String> createKeyPredicate(String aEnabledPropertyName, String aPropertyName) {
    Predicate<String> enabledPred = key -> key.equals(aEnabledPropertyName);
    // Matching is by prefix: with property name "map", both "map" and "mapColor0" pass; a null
    // enabled name simply never matches.
    Predicate<String> namePred = key -> key.startsWith(aPropertyName);
    return enabledPred.or(namePred);
  }

  @Override
  protected void dispatch(PropertyChangeEvent aEvt, Map<String, Object> aChanges) {
    ColorMapEditor editor = editorRef.get();

    // Once the editor has been collected, this listener unregisters itself from the source for the
    // event's property name.
    if (editor == null) {
      ((ALcyProperties) aEvt.getSource()).removePropertyChangeListener(aEvt.getPropertyName(), this);
    } else {
      if (editor.enabledPropertyName != null) {
        // Falls back to the current enabled state when the key is absent.
        editor.setEnabled(editor.properties.getBoolean(editor.enabledPropertyName, editor.isEnabled()));
      }

      // Only keys under the property name trigger a reload, and an unreadable style falls back to
      // the shared default map.
      if (aChanges.keySet().stream().anyMatch(key -> key.startsWith(editor.propertyName))) {
        RasterLevels rasterLevels = GxyPainterProperties
                                        .readStyle(editor.properties, editor.propertyName);
        if (rasterLevels == null) {
          rasterLevels = editor.defaultColorMap;
        }
        editor.setColorMap(rasterLevels);
      }
    }
  }
}
