package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.lucy.undo.ElementUndoableFactory;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Abstract action for setting a property value on already drawn elements, as well as the default value for new objects.
 */
public abstract class PropertyFormatAction<R extends ILcdView & ILcdTreeLayered, S extends ILcdLayer, T, U> extends AbstractSelectionAction<R, S> implements ILcyCustomizableRepresentationAction {
  protected static final String PROPERTY = "property";

  /**
   * Value chosen by the last apply(T, ActionEvent); it stays null until a non-null value is
   * applied, and the layer listener skips the update while it is null.
   */
  private T pendingPropertyValue;

  private ALcyFormatBar formatBar;

  /**
   * Creates a new action for the given view
   *
   * @param aView        the view to create the action for
   * @param aLayerFilter the layer filter
   * @param aFormatBar   the format bar to whose state to update
   */
  public PropertyFormatAction(R aView, ILcdFilter<S> aLayerFilter, ALcyFormatBar aFormatBar) {
    super(aView, aLayerFilter);

    formatBar = aFormatBar;

    // When the format bar switches to another layer, the last chosen value is carried over as that
    // layer's default for new objects.
    formatBar.addPropertyChangeListener("layer", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        if (formatBar.getLayer() != null && pendingPropertyValue != null) {
          updatePropertyValueForNewObjects(formatBar.getLayer(), pendingPropertyValue);
        }
      }
    });
  }

  /**
   * Returns the format bar connected to this action
   *
   * @return the format bar connected to this action
   */
  public ALcyFormatBar getFormatBar() {
    return formatBar;
  }

  /**
   * Returns the property's value for the given PIM.
   */
  protected abstract T getPropertyValue(U aPIM);

  /**
   * Sets the property's value for the given PIM.
   */
  protected abstract void setPropertyValue(U aPIM, T aValue);

  /**
   * Returns the default property value for new objects drawn in the given layer
   *
   * @param aLayer the named objects layer
   * @return the default property value for new objects drawn in the given layer
   */
  protected abstract T getPropertyValueForNewObjects(ILcdLayer aLayer);

  /**
   * Sets the default property value for new objects drawn in the given layer.
   */
  protected abstract void updatePropertyValueForNewObjects(ILcdLayer aLayer, T aNewPropertyValue);

  /**
   * Returns the default property value for the format bar's active layer
   *
   * @return the default property value for the format bar's active layer
   */
  protected T getPropertyValueForNewObjects() {
    ILcdLayer layer = formatBar.getLayer();
    if (layer == null) {
      return null;
    }
    return getPropertyValueForNewObjects(layer);
  }

  /**
   * Applies the given property value to the selection and the default value for new objects
   *
   * @param aPropertyValue selected property value
   * @param aEvent         the action event
   */
  protected void apply(T aPropertyValue, ActionEvent aEvent) {
    // A null value is ignored, so the previous pending value and the selection stay untouched.
    if (aPropertyValue == null) {
      return;
    }
    // Stored before actionPerformed so that apply(Map, Frame) and applyOnObject, reached through
    // it, see the new value.
    pendingPropertyValue = aPropertyValue;
    actionPerformed(aEvent);
  }

  @Override
  protected void apply(Map<S, List<Object>> aSelection, Frame aParent) {
    // The default for new objects is updated before the selection is changed; with no active layer
    // only the selection is changed.
    if (formatBar.getLayer() != null) {
      updatePropertyValueForNewObjects(formatBar.getLayer(), pendingPropertyValue);
    }
    super.apply(aSelection, aParent);
  }

  @Override
  protected boolean isSelectionValid(Map<S, List<Object>> aSelectedObjects) {
    // Every selection is accepted, including an empty one, so the new-object default is still
    // updated when nothing is selected.
    return true;
  }

  @Override
  protected void applyOnObject(Object aObject, S aLayer, TLcdCompositeUndoable aUndoable, Frame aParentFrame) {
    // The undoable must be built before setPropertyValue, because its constructor reads the old
    // value from the object.
    PropertyValueUndoable undoable = new PropertyValueUndoable((U) aObject, pendingPropertyValue);
    setPropertyValue((U) aObject, pendingPropertyValue);
    // Notifies the model of the change so views repaint the element.
    aLayer.getModel().elementChanged(aObject, 1);
    aUndoable.addUndoable(ElementUndoableFactory.<U>create(
        undoable,
        aObject,
        aLayer.getModel(),
        aLayer));
  }

  /**
   * Mimics {@link #actionPerformed(java.awt.event.ActionEvent)} to set a new active property value when the selection changes.
   *
   * @param aPropertyValue the selected property value
   */
  protected abstract void setSelectedItem(JComponent aComponent, T aPropertyValue);

  /**
   * Undoable that toggles one object's property between the value before and after the change. The
   * object is softly referenced, so undo or redo fails with an exception once it has been
   * collected.
   */
  private class PropertyValueUndoable extends ALcdUndoable {
    private T oldValue;
    private T newValue;
    private SoftReference<U> targetRef;

    PropertyValueUndoable(U aPIM, T aNewType) {
      super(TLcyLang.getString("Set property value"), TLcyLang.getStringTranslator());

      targetRef = new SoftReference<U>(aPIM);
      newValue = aNewType;
      oldValue = getPropertyValue(aPIM);
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      apply(newValue);
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      apply(oldValue);
    }

    protected void apply(T aType) {
      setPropertyValue(getTarget(), aType);
    }

    protected U getTarget() {
      U result = targetRef.get();
      if (result == null) {
        throw UndoUtil.elementMissingException();
      }
      return result;
    }
  }


}
