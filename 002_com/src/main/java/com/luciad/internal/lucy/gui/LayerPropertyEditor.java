package com.luciad.internal.lucy.gui;

import com.luciad.internal.samples.lucy.undo.UndoableFactory;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * An abstract base class for all property editors that
 * can set a different property value.
 * <p/>
 * The actual change is implemented as an undoable.
 *
 * @param <R> The type of views for which this editor makes sense.
 * @param <S> The type of layers for which this editor makes sense.
 * @param <T> The type of actual property value.
 * @param <U> The type of the model element of the layers for which this editor makes sense.
 */
public abstract class LayerPropertyEditor<R extends com.luciad.view.ILcdView & com.luciad.view.y, S extends com.luciad.view.ILcdLayer, T, U> extends SelectedObjectsAction<R, S> implements com.luciad.lucy.gui.H {

  /**
   * Key under which the editor's property value is read back in PropertyValueSync.
   */
  protected static final String PROPERTY_KEY = "property";

  /**
   * Null until the first non-null value passes through applyValueAction. After that it always
   * holds the last value applied.
   */
  T value;
  ALcyFormatBar layerHolder;

  public LayerPropertyEditor(R aView, com.luciad.util.ILcdFilter<S> aFilter, ALcyFormatBar aLayerHolder) {
    super(aView, aFilter);
    layerHolder = aLayerHolder;
    // Whenever the held layer changes, LayerChangeListener writes the pending value to the new
    // layer.
    layerHolder.addPropertyChangeListener("layer", new LayerChangeListener(this));
  }

  /**
   * Returns the property holder holding the layer to edit.
   *
   * @return The property holder holding the layer to edit.
   */
  public ALcyFormatBar getLayerHolder() {
    return layerHolder;
  }

  /**
   * Converts value of the model element to corresponding property value.
   *
   * @param aObject Value of the model element.
   * @return Corresponding property value.
   */
  protected abstract T toValue(U aObject);

  /**
   * Applies the new property value to the model element.
   *
   * @param aObject A model element.
   * @param aNewValue New property value.
   */
  protected abstract void applyValue(U aObject, T aNewValue);

  /**
   * Reads the current <i>property</i> value for the given layer.
   *
   * @param aLayer A feature layer.
   * @return The current <i>property</i> value for the given layer.
   */
  protected abstract T readValue(com.luciad.view.ILcdLayer aLayer);

  /**
   * Writes a <i>property</i> value to the given layer.
   *
   * @param aLayer A layer.
   * @param aValue A <i>property</i> value to write to the given layer.
   */
  protected abstract void writeValue(com.luciad.view.ILcdLayer aLayer, T aValue);

  /**
   * Returns the current <i>property</i> value for the layer in the <code>layerHolder</code>.
   * This can be <code>null</code> if no layer is selected.
   *
   * @return The current <i>property</i> value for the layer in the <code>layerHolder</code> or <code>null</code>.
   */
  protected T currentValue() {
    // Null when no layer is held. In that case readValue is never called.
    com.luciad.view.ILcdLayer layer = layerHolder.getLayer();
    return (layer == null) ? null : readValue(layer);
  }

  /**
   * Sets the property editor component's value to the given value (usually the selection in a combo box)
   * and invoke the action manually. The action will set the same value to any map objects the user has
   * selected.
   *
   * @param aNewValue The new <i>property</i> value.
   * @param aEvent    The event that triggers this action.
   */
  protected void applyValueAction(T aNewValue, ActionEvent aEvent) {
    // A null value leaves both the stored value and the selection untouched, and the action does
    // not run.
    if (aNewValue == null) {
      return;
    }
    // The value must be stored before actionPerformed, because applyChanges and applyToObject read
    // this field rather than a parameter.
    value = aNewValue;
    actionPerformed(aEvent);
  }

  /**
   * Overrides the base class and writes the layer's property value.
   */
  @Override
  protected void applyChanges(Map<S, List<Object>> aChanges, Frame aFrame) {
    // first write layer's property value.
    if (layerHolder.getLayer() != null) {
      // The layer is written before the selected objects, so the layer is updated even when the
      // selection is empty.
      writeValue(layerHolder.getLayer(), value);
    }
    // then apply the action to the selection if possible
    super.applyChanges(aChanges, aFrame);
  }

  @Override
  protected boolean hasEntries(Map<S, List<Object>> aChanges) {
    // Returns true whatever aChanges holds, so an empty selection does not block the layer write
    // in applyChanges.
    return true;
  }

  @Override
  protected void applyToObject(Object aObject, S aLayer, com.luciad.gui.F aUndoManager, Frame aFrame) {
    // The edit is built before applyValue because its constructor captures the old value through
    // toValue. Swapping these lines would record the new value as the undo value.
    PropertyValueEdit edit = new PropertyValueEdit(this, aObject, value);
    // aObject must be a U. The cast is unchecked, so a mismatch fails only when a subclass uses
    // it.
    applyValue((U) aObject, value);
    aLayer.getModel().elementChanged(aObject, 1);
    aUndoManager.addUndoable(UndoableFactory.create(edit, aObject, aLayer.getModel(), aLayer));
  }

  protected abstract void renderValue(JComponent aComponent, T aValue);
}
