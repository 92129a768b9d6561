package com.luciad.lucy.gui.customizer;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.TranslationUtil;
import com.luciad.model.ILcdModel;
import com.luciad.util.Filter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Partial implementation of <code>ObjectEditor</code> for a <code>LayerContext</code> which
 * provides easy access to the view, the model and the layer.
 */
public abstract class LayerObjectEditor extends AbstractObjectEditor {

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param aObjectFilter the filter that will be used for validation
   */
  protected LayerObjectEditor(Filter aObjectFilter) {
    // The default name passes through TranslationUtil, so it follows the active language.
    this(aObjectFilter, TranslationUtil.translate("Layer customizer"));
  }

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param aObjectFilter the filter that will be used for validation
   * @param aName the name for the customizer panel
   */
  protected LayerObjectEditor(Filter aObjectFilter, String aName) {
    super(aObjectFilter, aName);
  }

  /**
   * Provides access to the view of the layer associated with this panel.
   */
  protected ILcdView getView() {
    final LayerContext context = getLayerContext();
    return context == null ? null : context.getView();
  }

  /**
   * Provides access to the layer associated with this panel.
   */
  protected ILcdLayer getLayer() {
    final LayerContext context = getLayerContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Provides access to the model of the layer associated with this panel.
   */
  protected ILcdModel getModel() {
    final LayerContext context = getLayerContext();
    // Assumes a non-null context always has a layer; the model is taken from that layer.
    return context == null ? null : context.getLayer().getModel();
  }

  /**
   * Provides access to the layer context associated with this panel.
   */
  protected final LayerContext getLayerContext() {
    return (LayerContext)getObject();
  }

  public boolean canSetObject(Object aObjectToEdit) {
    // Non-null objects must be a LayerContext, because getLayerContext casts without checking.
    // This editor adds no listeners.
    return aObjectToEdit == null || (aObjectToEdit instanceof LayerContext && super.canSetObject(aObjectToEdit));
  }

  /**
   * Updates the customizer panel from the content of the object that is edited by this panel.
   * <p>
   * After an undo operation, this method is called, with the original domain object as argument.
   * This method should restore the enabled/disabled state of its components to the same state as
   * they were prior to the edit operation that is being undone.
   */
  protected abstract void updateCustomizerPanelFromObject();
}
