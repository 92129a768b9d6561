package com.luciad.lucy.gui.customizer;

import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.Filter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;

/**
 * Partial implementation of <code>ObjectEditor</code>.
 * If the user interface is dependent on the state of the domain object (layer, domain object, containing model),
 * this partial implementation can be used.
 */
public abstract class DomainObjectEditor extends AbstractObjectEditor {

  private final DomainModelListener modelListener = new DomainModelListener(this);
  private final PropertyChangeListener layerListener = new DomainPropertyListener(this);

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param aObjectFilter the filter that will be used for validation
   * @param aName the name for the customizer panel
   */
  protected DomainObjectEditor(Filter aObjectFilter, String aName) {
    super(aObjectFilter, aName);
  }

  public boolean applyChanges() {
    try {
      // Model events caused by our own apply are ignored here; the panel is refreshed explicitly
      // after a successful apply instead.
      modelListener.setActive(false);
      final boolean changesApplied = super.applyChanges();
      if (changesApplied) updateCustomizerPanelFromObject();

      return changesApplied;
    } finally {
      // Listening is switched back on even when applyChangesImpl throws.
      modelListener.setActive(true);
    }
  }

  /**
   * Used to directly apply modified data to the object.
   * Before this method is called, model listening is disabled.
   */
  protected abstract boolean applyChangesImpl();

  /**
   * Provides access to the view of the domain object associated with this panel.
   */
  public ILcdView getView() {
    final DomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getView();
  }

  /**
   * Provides access to the layer of the domain object associated with this panel.
   */
  protected ILcdLayer getLayer() {
    final DomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Provides access to the model of the domain object associated with this panel.
   */
  public ILcdModel getModel() {
    final DomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getModel();
  }

  /**
   * Provides access to the domain object associated with this panel.
   */
  public Object getDomainObject() {
    final DomainObjectContext context = getDomainObjectContext();
    return context == null ? null : context.getDomainObject();
  }

  public boolean canSetObject(Object aObjectToEdit) {
    // Besides the filter check, non-null objects must be a DomainObjectContext;
    // getDomainObjectContext relies on that cast.
    return aObjectToEdit == null || (aObjectToEdit instanceof DomainObjectContext && super.canSetObject(aObjectToEdit));
  }

  public void setObject(Object aObjectToEdit) {
    // Clean up listeners
    final DomainObjectContext currentContext = getDomainObjectContext();
    // Listeners are removed from the previous model and layer before the object changes, so events
    // from that object stop reaching this panel.
    if (currentContext != null) {
      currentContext.getModel().removeModelListener(modelListener);
      if (currentContext.getLayer() != null) currentContext.getLayer().removePropertyChangeListener(layerListener);
    }
    // May throw IllegalArgumentException; in that case the old listeners are already removed and
    // no new ones are added.
    super.setObject(aObjectToEdit);
    // Add new listeners
    if (aObjectToEdit != null) {
      final DomainObjectContext newContext = ((DomainObjectContext)aObjectToEdit);
      // The model must be non-null, because it is dereferenced without a check; the layer is
      // optional.
      newContext.getModel().addModelListener(modelListener);
      if (newContext.getLayer() != null) newContext.getLayer().addPropertyChangeListener(layerListener);
    }
  }

  public final DomainObjectContext getDomainObjectContext() {
    return (DomainObjectContext)getObject();
  }

  public void updateCustomizerPanelFromObject() {
    // Editability is evaluated again on each refresh, so layer changes reported by the listeners
    // take effect.
    updateCustomizerPanelFromObject(isPanelEditable());
  }

  /**
   * Updates the customizer panel from the content of the object that is edited by this panel.
   * <p>
   * After an undo operation, this method is called, with the original domain object as argument.
   * This method should restore the enabled/disabled state of its components to the same state as
   * they were prior to the edit operation that is being undone.
   *
   * @param aEditable <code>true</code> if the panel should allow the user to make changes, otherwise <code>false</code>.
   */
  protected abstract void updateCustomizerPanelFromObject(boolean aEditable);

  /**
   * Returns whether this panel should allow the user to make changes in the context of the current layer.
   */
  protected boolean isPanelEditable() {
    final ILcdLayer layer = getLayer();
    // Without a layer the panel is editable; with one, the layer must both support and allow
    // editing.
    return layer == null || (layer.isEditableSupported() && layer.isEditable());
  }
}
