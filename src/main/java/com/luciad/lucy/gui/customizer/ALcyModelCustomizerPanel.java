package com.luciad.lucy.gui.customizer;

import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A <code>ALcyModelCustomizerPanel</code> is a specific type of customizer panel, used as a
 * graphical editor for an <code>ILcdModel</code>.
 * <p/>
 * The object passed to the <code>setObject()</code> method is expected to be a
 * <code>TLcyModelContext</code>, which gives access to the model, its layer and its view.
 */

public abstract class ALcyModelCustomizerPanel
    extends ALcyCustomizerPanel {

  // A property listener to update the contents of the panel if the layer stored in the TLcyModelContext changed its editability status.
  private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if ("editable".equals(evt.getPropertyName()) ||
          "editableSupported".equals(evt.getPropertyName())) {
        updateCustomizerPanelFromObject();
      }
    }
  };

  /**
   * Constructs a new "model" customizer panel, a customizer panel that is capable of editing models. The name of this customizer panel is set
   * to the provided value.
   *
   * @param aModelContextFilter The filter for adding this customizer panel to a model.
   * @param aName               The name of the customizer panel.
   */
  protected ALcyModelCustomizerPanel(final ILcdFilter aModelContextFilter, final String aName) {
    super(aModelContextFilter, aName);
  }

  /**
   * Returns the view for which this customizer panel has been created. The view is the one stored
   * in the <code>TLcyModelContext</code> that was passed using the <code>setObject()</code> method.
   *
   * @return The view for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdView getView() {
    TLcyModelContext context = getModelContext();
    return context == null ? null : context.getView();
  }

  /**
   * Returns the layer for which this customizer panel has been created. The layer is the one stored in the TLcyModelContext
   * that was passed using the <code>setObject()</code> method.
   *
   * @return The layer for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdLayer getLayer() {
    TLcyModelContext context = getModelContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Returns the model for which this customizer panel has been created. The model is the one stored in the TLcyModelContext
   * that was passed using the <code>setObject()</code> method.
   *
   * @return the model for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdModel getModel() {
    TLcyModelContext context = getModelContext();
    return context == null ? null : context.getModel();
  }

  /**
   * Returns the model context that was passed using the <code>setObject()</code> method.
   *
   * @return The model context being edited, or <code>null</code> if none.
   */
  protected final TLcyModelContext getModelContext() {
    // The cast is guarded by canSetObject, which lets only null or a TLcyModelContext through.
    return (TLcyModelContext) getObject();
  }

  /**
   * Returns <code>true</code> if the input object is <code>null</code>, or if it is an instance of
   * TLcyModelContext and the <code>{@link com.luciad.lucy.gui.customizer.ALcyCustomizerPanel#canSetObject(Object)}</code>
   * method of the superclass accepts it.
   *
   * @param aObject the object to be stored in this customizer
   *
   * @return whether the model context can be stored in the customizer, if so the <code>setObject()</code> method should work with the object.
   */
  public boolean canSetObject(final Object aObject) {
    // Null is accepted without consulting the filter, so the panel can always be cleared.
    return (aObject == null) || (aObject instanceof TLcyModelContext  && super.canSetObject(aObject));
  }

  /**
   * Overriding implementation of {@link com.luciad.lucy.gui.customizer.ALcyCustomizerPanel#setObject(Object)}. Connects a customizer panel to the
   * TLcyModelContext given. Throws an exception if you provide
   * an incorrect object. The <code>{@link #canSetObject(Object)}</code> can give you a clue before calling this method.
   * <p/>
   * Performs the necessary actions before and after calling <code>super.setObject(aObject)</code>. Then add a layer property listener to the given
   * input object.
   *
   * @param aObject The object (of type TLcyModelContext) to edit in this customizer.
   */
  @Override
  public void setObject(Object aObject) {
    // Remove any listener from the existing object
    TLcyModelContext old_context = getModelContext();
    // A model context may have no layer, so removing the listener is skipped both when there is no
    // old context and when it has no layer.
    if (old_context != null && old_context.getLayer() != null) {
      old_context.getLayer().removePropertyChangeListener(propertyListener);
    }

    // Set object in the superclass and update the GUI
    super.setObject(aObject);

    // Add listener to the new object
    if (aObject != null) {
      // This panel does not listen to the model itself, only to editability changes on the layer.
      TLcyModelContext context = (TLcyModelContext) aObject;
      if (context.getLayer() != null) {
        // Added after super.setObject so the first GUI load is done before any editability event
        // can start another one.
        context.getLayer().addPropertyChangeListener(propertyListener);
      }
    }
  }

  /**
   * Every refresh, including one started by the layer listener, recomputes editability from the
   * current layer.
   */
  protected void updateCustomizerPanelFromObject() {
    updateCustomizerPanelFromObject(isPanelEditable());
  }

  /**
   * Prepares the GUI to be shown to the end user. This can be used for stuff like:
   * <ol>
   * <li> update the contents of combo-boxes in the GUI (fill them with the correct items).
   * <li> select the correct items in combo-boxes (point the list to the object that's in the object, based on a value such as a name).
   * <li> enable/disable the GUI as needed (e.g. enable a text-field only for certain cases, or disable buttons that contained text-fields since
   * they'll be handled by the text field).
   * </ol>
   * This method is called by {@link #updateCustomizerPanelFromObject()}.
   *
   * @param aEditable true if the layer and the model on which this panel operates is editable, or false if this panel should
   *                  be read-only.
   */
  protected abstract void updateCustomizerPanelFromObject(boolean aEditable);

  /**
   * Returns whether this panel is editable
   *
   * @return <code>true</code> if {@link #getLayer()} returns <code>null</code>, or if the layer
   *         supports editing and is editable
   */
  protected boolean isPanelEditable() {
    ILcdLayer layer = getLayer();
    if (layer != null) {
      // Both flags are required; with no layer the panel stays editable.
      return layer.isEditableSupported() && layer.isEditable();
    } else {
      return true;
    }
  }
}
