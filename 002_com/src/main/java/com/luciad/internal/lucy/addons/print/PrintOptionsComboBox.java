/*
 * Non-editable combo box for choosing one print option stored under a single key of a property
 * map. Items pair each option key with its label and are displayed by label. The initial selection
 * is the item whose key matches the stored value, or the given default when nothing is stored. A
 * property listener on that key and an item listener are registered, and undo listeners are kept
 * in the box's own undo support.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.gui.FormattedComboBox;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;

import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;

/**
 * A combobox for managing print options.
 */
final class PrintOptionsComboBox extends FormattedComboBox implements UndoableSource {
  final PropertyMap settings;
  final String key;
  final PropertyChangeListener settingsListener;
  final ItemListener itemListener = new PrintOptionItemListener(this);
  final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  PrintOptionsComboBox(PropertyMap aSettings, String[] aKeys, String[] aLabels, String aDefault, String aKey, ILcyLucyEnv aLucyEnv) {
    super(new PrintOptionFormat(), aLucyEnv);
    settings = aSettings;
    key = aKey;
    setEditable(false);

    // aLabels must be at least as long as aKeys, since each key takes the label at the same index.
    OptionItem[] items = new OptionItem[aKeys.length];
    String defaultPresent = settings.getString(key, aDefault);
    OptionItem selectedItem = null;
    for (int i = 0; i < aKeys.length; i++) {
      String key2 = aKeys[i];
      String label = aLabels[i];
      items[i] = new OptionItem(key2, label);
      // If no key matches, selectedItem stays null; if several keys match, the last one wins.
      if (key2.equals(defaultPresent)) {
        selectedItem = items[i];
      }
    }
    setFormattedModel(new DefaultComboBoxModel<Object>(items));
    setSelectedItem(selectedItem);

    settingsListener = new ComboSelectionSync(aKey, this);
    settings.addPropertyChangeListener(key, settingsListener);
    addItemListener(itemListener);
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }
}
