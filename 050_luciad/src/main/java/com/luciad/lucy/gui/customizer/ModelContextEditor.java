package com.luciad.lucy.gui.customizer;

import com.luciad.lucy.util.context.ModelContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.Filter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.PropertyChangeListener;

/**
 * Partial implementation of <code>ObjectEditor</code>.
 * If the user interface is dependent on the state of the model context (view, layer, model),
 * this partial implementation can be used.
 */
public abstract class ModelContextEditor extends AbstractObjectEditor {

  private final PropertyChangeListener layerListener = new ModelContextPropertyListener(this);

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param aObjectFilter the filter that will be used for validation
   * @param aName the name for the customizer panel
   */
  protected ModelContextEditor(Filter aObjectFilter, String aName) {
    super(aObjectFilter, aName);
  }

  

  /**
   * Provides access to the view of the model context associated with this panel.
   */
  protected ILcdView getView() {
    final ModelContext context = getModelContext();
    return context == null ? null : context.getView();
  }

  /**
   * Provides access to the layer of the model context associated with this panel.
   */
  protected ILcdLayer getLayer() {
    final ModelContext context = getModelContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Provides access to the model of the model context associated with this panel.
   */
  protected ILcdModel getModel() {
    final ModelContext context = getModelContext();
    return context == null ? null : context.getModel();
  }

  /**
   * Provides access to the model context associated with this panel.
   */
  protected final ModelContext getModelContext() {
    return (ModelContext)getObject();
  }

  public boolean canSetObject(Object aObjectToEdit) {
    // Non-null objects must be a ModelContext, because getModelContext casts without checking.
    return aObjectToEdit == null || (aObjectToEdit instanceof ModelContext && super.canSetObject(aObjectToEdit));
  }

  public void setObject(Object aObjectToEdit) {
    // Clean up listeners
    final ModelContext currentContext = getModelContext();
    // Only a layer listener is kept; unlike DomainObjectEditor, this class does not listen to the
    // model.
    if (currentContext != null && currentContext.getLayer() != null) {
      currentContext.getLayer().removePropertyChangeListener(layerListener);
    }
    // If this throws, the old layer listener is already gone and no new one is added.
    super.setObject(aObjectToEdit);
    // Add new listeners
    if (aObjectToEdit != null) {
      final ModelContext newContext = ((ModelContext)aObjectToEdit);      
      if (newContext.getLayer() != null) newContext.getLayer().addPropertyChangeListener(layerListener);
    }
  }

  /**
   * Updates the customizer panel from the content of the object that is edited by this panel.
   * <p>
   * After an undo operation, this method is called, with the original domain object as argument.
   * This method should restore the enabled/disabled state of its components to the same state as
   * they were prior to the edit operation that is being undone.
   */
  protected void updateCustomizerPanelFromObject() {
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
    // Same rule as DomainObjectEditor: without a layer the panel is editable, otherwise the layer
    // must support and allow editing.
    return layer == null || (layer.isEditableSupported() && layer.isEditable());
  }
}
