/*
 * Backs a combo box whose entries choose how a reference is obtained. The displayed selection is a
 * single SelectedModeItem that mirrors the shared mode field, while the list holds FixedModeItem
 * entries. Picking an entry either sets mode directly or schedules a chooser that later writes
 * mode, reference or layer back into this model and fires a contents change. setContext supplies
 * the view, model and layer that the labels use, and decides whether the view entry is offered.
 */
package com.luciad.internal.lucy.addons.geopackage;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.chooser.LayerReferenceHelper;
import com.luciad.internal.lucy.addons.modelreference.ModelReferenceHelper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * A ComboBoxModel that lets the user choose how the reference is determined:
 * from the layer, from the view, from a list of geo references or from another layer.
 */
class ReferenceComboBoxModel implements ComboBoxModel {

  /**
   * Copy-on-write iteration lets a listener add or remove listeners during fireContentsChanged
   * without a ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();
  private ModeItem selectedItem;
  private List<ModeItem> items;

  /**
   * Shared state: SelectedModeItem reads and writes it, and the label of the displayed selection
   * is derived from it.
   */
  SymbolStyleSettings mode = SymbolStyleSettings.NO_REPROJECTION;
  ILcdGridReference reference;
  ILcdModel model;
  ILcdView view;
  ILcdLayer layer;

  final JComboBox comboBox;
  final LayerReferenceHelper layerReferenceHelper;
  final ModelReferenceHelper modelReferenceHelper;

  ReferenceComboBoxModel(ILcyLucyEnv lucy, JComboBox comboBox_) {
    comboBox = comboBox_;
    layerReferenceHelper = new LayerReferenceHelper(lucy, 2);
    modelReferenceHelper = new ModelReferenceHelper(lucy, 2);
    // setSelectedItem never replaces this, so getSelectedItem always returns the mirror of mode.
    selectedItem = new SelectedModeItem(this);

    // viewItem is already set here because field initializers run before the constructor body,
    // whatever their position in the class.
    items = new ArrayList<ModeItem>(Arrays.asList(new ModeItem[]{
        new FixedModeItem(this, SymbolStyleSettings.NO_REPROJECTION),
        viewItem,
        new FixedModeItem(this, SymbolStyleSettings.FROM_LAYER),
        new FixedModeItem(this, SymbolStyleSettings.FROM_LIST)
    }));

  }

  void setContext(ModelEncoderContext context) {
    view = context != null ? context.getView() : null;
    model = context != null ? context.getModelToEncode() : null;
    layer = context != null ? context.getLayer() : null;

    // Removing first keeps the view entry from appearing twice when setContext is called
    // repeatedly; when it is supported it goes back to index 1, right after the layer-reference
    // entry.
    items.remove(viewItem);
    if (CroppingSettings.isSupported(view)) {
      items.add(1, viewItem);
    }
  }

  private final FixedModeItem viewItem = new FixedModeItem(this, SymbolStyleSettings.VIEW_REFERENCE);

  final void fireContentsChanged() {
    // Announces the whole list as changed, so the combo box redraws the selected label after mode
    // or reference changes.
    ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize());
    for(ListDataListener listener : listeners) {
      listener.contentsChanged(event);
    }
  }

  public void setSelectedItem(Object anItem) {
    if (anItem instanceof ModeItem) {
      ModeItem modeItem = (ModeItem) anItem;
      SymbolStyleSettings newMode = modeItem.getMode();
      switch (newMode) {
      case NO_REPROJECTION:
      case VIEW_REFERENCE:
        mode = newMode;
        break;
      // The mode is not changed here; the deferred chooser sets it only when the user confirms, so
      // cancelling leaves the previous mode.
      case FROM_LIST:
        TLcdAWTUtil.invokeLater(new GeoReferenceChooser(this, newMode));
        break;
      case FROM_LAYER:
        TLcdAWTUtil.invokeLater(new LayerReferenceChooser(this, newMode));
        break;
      }
      // Fired for every accepted item, so the combo box refreshes at once, even before a deferred
      // chooser has finished.
      fireContentsChanged();
    } else {
      throw new IllegalArgumentException("The ReferenceComboBoxModel only accepts ReferenceComboBoxModelItem instances, not [" + anItem + "]");
    }
  }

  public Object getSelectedItem() {
    return selectedItem;
  }

  public int getSize() {
    return items.size();
  }

  public ModeItem getItem(int index) {
    return (ModeItem) items.get(index);
  }

  public void addListDataListener(ListDataListener l) {
    listeners.add(l);
  }

  public void removeListDataListener(ListDataListener l) {
    listeners.remove(l);
  }

  /**
   * With a reference, the label names that reference in parentheses; without one, a prompt is
   * returned. FROM_LAYER also needs a layer: with both set it gives "Reference from layer {label}
   * ({name})".
   */
  static String describeMode(SymbolStyleSettings mode, ILcdGridReference reference, ILcdLayer layer) {
    switch(mode) {
    case NO_REPROJECTION:
      return reference != null ?
             MessageFormat.format(Language.getString("Reference of the layer ({0})"), DomainObjectWrapper.getName(reference)) :
             Language.getString("Reference of the layer");
    case VIEW_REFERENCE: {
      return reference != null ?
             MessageFormat.format(Language.getString("View reference ({0})"), DomainObjectWrapper.getName(reference)) :
             Language.getString("View reference");
    }
    case FROM_LAYER: {
      return reference != null && layer != null ?
             MessageFormat.format(Language.getString("Reference from layer {0} ({1})"), layer.getLabel(), DomainObjectWrapper.getName(reference)) :
             Language.getString("Use reference from another layer...");
    }
    case FROM_LIST: {
      return reference != null ?
             MessageFormat.format(Language.getString("Geo reference ({0})"), DomainObjectWrapper.getName(reference)) :
             Language.getString("Choose geo reference from list...");
    }
    default:
      throw new RuntimeException("Should never happen");
    }
  }

  /**
   * The reference of the model if it is a grid reference, otherwise (also without a model) null.
   */
  static ILcdGridReference gridReferenceOf(ILcdModel model) {
    // The pattern variable binds the cast reference when the test succeeds; a non-grid reference
    // or a null model yields null.
    return model != null && model.getModelReference() instanceof ILcdGridReference reference ? reference : null;
  }

  public Object getElementAt(int index) {
    return getItem(index);
  }
}
