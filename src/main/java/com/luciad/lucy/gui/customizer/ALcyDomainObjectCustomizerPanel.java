package com.luciad.lucy.gui.customizer;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A <code>ALcyDomainObjectCustomizerPanel</code> is a specific type of customizer panel, used as a
 * graphical editor for a domain object in a model.
 * <p/>
 * The object passed to the <code>setObject()</code> method is expected to be a
 * <code>TLcyDomainObjectContext</code>, which gives access to the domain object, its model,
 * its layer and its view.
 */

public abstract class ALcyDomainObjectCustomizerPanel extends ALcyCustomizerPanel {

  // A model listener to update the contents of the panel if the data is changed from another source
  private final DomainModelListener modelListener = new DomainModelListener();

  // A property listener to update the contents of the panel if the layer stored in the TLcyDomainObjectContext changed its editability status.
  private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      if ("editable".equals(evt.getPropertyName()) ||
          "editableSupported".equals(evt.getPropertyName())) {
        updateCustomizerPanelFromObject();
      }
    }
  };

  /**
   * Constructs a new "domain object" customizer panel, a customizer panel that can edit elements in a model. The name of this customizer panel is
   * set to the provided value.
   *
   * @param aDomainObjectContextFilter The filter for adding this customizer panel to a layer.
   * @param aName                      The name of the customizer panel.
   */
  protected ALcyDomainObjectCustomizerPanel(final ILcdFilter aDomainObjectContextFilter,
                                            final String aName) {
    super(aDomainObjectContextFilter, aName);
  }

  /**
   * Will use the <code>applyChangesImpl()</code> method to apply the changes. Ignores model events
   * while making its own changes, and updates the panel afterwards if the changes were applied.
   *
   * @return true if all went OK, or false otherwise.
   */
  public boolean applyChanges() {
    try {
      // The listener is muted while our own apply runs, so model events caused by this change do
      // not reload the panel in the middle of the apply.
      modelListener.setActive(false);
      boolean success = super.applyChanges();
      if (success) {
        // The GUI is refreshed explicitly only after a successful apply, because the model events
        // it caused were ignored.
        updateCustomizerPanelFromObject();
      }
      return success;
    } finally {
      // Runs in finally so the listener is turned back on even if applyChangesImpl throws.
      modelListener.setActive(true);
    }
  }

  /**
   * Applies the changes to the domain object and the model.
   *
   * @return true if the editing operation was successful, false otherwise
   */
  protected abstract boolean applyChangesImpl();

  /**
   * Returns the view for which this customizer panel has been created. The view is the one stored
   * in the <code>TLcyDomainObjectContext</code> that was passed using the <code>setObject()</code> method.
   *
   * @return The view for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdView getView() {
    TLcyDomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getView();
  }

  /**
   * Returns the layer for which this customizer panel has been created. The layer is the one stored in the
   * TLcyDomainObjectContext that was passed using the <code>setObject()</code> method.
   *
   * @return The layer for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdLayer getLayer() {
    TLcyDomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Returns the model for which this customizer panel has been created. The model is the one stored in the
   * TLcyDomainObjectContext that was passed using the <code>setObject()</code> method.
   *
   * @return The model for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdModel getModel() {
    TLcyDomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getModel();
  }

  /**
   * Returns the domain object for which this customizer panel has been created. The domain object is derived from the
   * TLcyDomainObjectContext that was passed using the <code>setObject()</code> method.
   *
   * @return The domain object for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected Object getDomainObject() {
    TLcyDomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getDomainObject();
  }

  /**
   * Returns <code>true</code> if the input object is <code>null</code>, or if it is an instance of
   * TLcyDomainObjectContext and the <code>{@link com.luciad.lucy.gui.customizer.ALcyCustomizerPanel#canSetObject(Object)}</code>
   * method of the superclass accepts it.
   *
   * @param aObject the object to be stored in this customizer
   *
   * @return whether the domain object context can be stored in the customizer, if so the <code>setObject()</code> method should
   *         work with the object.
   */
  public boolean canSetObject(Object aObject) {
    // Adds a type check in front of the filter: a non-context object is refused even if the filter
    // would accept it.
    return aObject == null || (aObject instanceof TLcyDomainObjectContext && super.canSetObject(aObject));
  }

  /**
   * Overriding implementation of {@link com.luciad.lucy.gui.customizer.ALcyCustomizerPanel#setObject(Object)}. Connects a customizer panel to the
   * TLcyDomainObjectContext given. Throws an exception if you provide
   * an incorrect object. The <code>{@link #canSetObject(Object)}</code> can give you a clue before calling this method.
   * <p/>
   * Performs the necessary actions before and after calling <code>super.setObject(aObject)</code>. Then add a
   * layer property listener and a model listener to the given input object.
   *
   * @param aObject The object (of type TLcyDomainObjectContext) to edit in this customizer.
   */
  public void setObject(Object aObject) {
    // Remove any listener from the existing object
    TLcyDomainObjectContext old_context = getDomainObjectContext();
    if (old_context != null) {
      // Listeners are removed from the old context before the switch, so events from a model or
      // layer no longer edited cannot refresh this panel.
      old_context.getModel().removeModelListener(modelListener);
      if (old_context.getLayer() != null) {
        old_context.getLayer().removePropertyChangeListener(propertyListener);
      }
    }

    // Set object in the superclass and update the GUI
    super.setObject(aObject);

    // Add listener to the new object
    if (aObject != null) {
      TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
      // The listeners are attached only after super.setObject has loaded the GUI, so a refresh
      // started by a listener always sees the new object.
      context.getModel().addModelListener(modelListener);
      if (context.getLayer() != null) {
        context.getLayer().addPropertyChangeListener(propertyListener);
      }
    }
  }

  /**
   * Helper method to get the domain object context object being edited.
   *
   * @return the TLcyDomainObjectContext that is currently being edited, or <code>null</code> if none.
   */
  protected final TLcyDomainObjectContext getDomainObjectContext() {
    // The cast cannot fail because canSetObject only lets null or a TLcyDomainObjectContext
    // through.
    return (TLcyDomainObjectContext) getObject();
  }

  /**
   * Updates the customizer panel with the data from the TLcyDomainObjectContext. Ensures that the GUI elements are
   * synchronized with the data, lists are filled with the correct elements, checkboxes are toggled correctly, combo-boxes reflect the correct selection, etc.
   */
  protected void updateCustomizerPanelFromObject() {
    updateCustomizerPanelFromObject(isPanelEditable());
  }

  /**
   * Prepares the GUI to be shown to the end user. This can be used for stuff like:
   * <ol>
   * <li> update the contents of combo-boxes in the GUI (fill them with the correct items).
   * <li> select the correct items in combo-boxes (point the list to the object that's in the object, based on a value such as a name).
   * <li> enable/disable the GUI as needed (e.g. enable a text-field only for certain cases,
   * or disable buttons that contained text-fields since
   * they'll be handled by the text field).
   * </ol>
   * This method is called by {@link #updateCustomizerPanelFromObject()}.
   *
   * @param aEditable true if the layer and the model on which this panel operates is editable, or false if this panel should
   *                  be read-only.
   */
  protected abstract void updateCustomizerPanelFromObject(final boolean aEditable);

  /**
   * Returns whether this panel is editable
   *
   * @return <code>true</code> if {@link #getLayer()} returns <code>null</code>, or if the layer
   *         supports editing and is editable
   */
  protected boolean isPanelEditable() {
    ILcdLayer layer = getLayer();
    if (layer != null) {
      // The layer must both support editing and currently have it on; with no layer the panel is
      // treated as editable.
      return layer.isEditableSupported() && layer.isEditable();
    } else {
      return true;
    }
  }

  /**
   * A <code>ILcdModelListener</code> to listen to data changes from other sources, which updates
   * the panel when the edited domain object or the model structure changes.
   */
  private class DomainModelListener implements ILcdModelListener {

    private boolean active = true;

    public void modelChanged(TLcdModelChangedEvent aModelChange) {
      if (!active){
        return;
      }
      // Asks how the event affects the edited domain object itself; the result is compared against
      // the change codes below.
      int change = aModelChange.retrieveChange(getDomainObject());
      // Refreshes on any of three cases: event code bit 0x10 is set, change is 2 and event code
      // bit 8 is set, or change is 1.
      if ((aModelChange.getCode() & 0x10) != 0 ||
        (change == 2 && (aModelChange.getCode() & 8) != 0) ||
        (change == 1)) {
        updateCustomizerPanelFromObject();
      }
    }

    public void setActive(boolean aActive){
      this.active = aActive;
    }
  }
}
