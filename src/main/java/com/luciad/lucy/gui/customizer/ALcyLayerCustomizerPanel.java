package com.luciad.lucy.gui.customizer;

import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * A <code>ALcyLayerCustomizerPanel</code> is a specific type of customizer panel, used as a
 * graphical editor for an <code>ILcdLayer</code>.
 * <p/>
 * The object passed to the <code>setObject()</code> method is expected to be a
 * <code>TLcyLayerContext</code>, which gives access to the layer and its view.
 */
public abstract class ALcyLayerCustomizerPanel
    extends ALcyCustomizerPanel {

  /**
   * Constructs a new "layer" customizer panel, a customizer panel that is capable of editing
   * <code>{@link ILcdLayer}</code> instances.
   *
   * @param aLayerContextFilter The filter for adding this customizer panel to a layer.
   */
  protected ALcyLayerCustomizerPanel(ILcdFilter aLayerContextFilter) {
    // The default name comes from TLcyLang, so it follows the active language.
    this(aLayerContextFilter, TLcyLang.getString("Layer customizer"));
  }

  /**
   * Constructs a new "layer" customizer panel, a customizer panel that is capable of editing
   * <code>{@link ILcdLayer}</code> instances. The name of this customizer panel is set to the
   * provided value.
   *
   * @param aLayerContextFilter The filter for adding this customizer panel to a layer.
   * @param aName               The name of the customizer panel.
   */
  protected ALcyLayerCustomizerPanel(ILcdFilter aLayerContextFilter, final String aName) {
    super(aLayerContextFilter, aName);
  }

  /**
   * Returns the view for which this customizer panel has been created. The view is derived from the layer context
   * that was passed using the <code>setObject()</code> method.
   *
   * @return The view for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdView getView() {
    TLcyLayerContext context = getLayerContext();
    return context == null ? null : context.getView();
  }

  /**
   * Returns the layer for which this customizer panel has been created. The layer is the one stored in the
   * TLcyLayerContext that was passed using the <code>setObject()</code> method.
   *
   * @return The layer for which this customizer panel has been created, or <code>null</code> if none could be found.
   */
  protected ILcdLayer getLayer() {
    TLcyLayerContext context = getLayerContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Returns the model of the layer stored in the TLcyLayerContext that was passed using the
   * <code>setObject()</code> method. If no layer context is set, <code>null</code> is returned.
   *
   * @return the model for which this customizer panel has been created.
   */
  protected ILcdModel getModel() {
    TLcyLayerContext context = getLayerContext();
    // Unlike getView and getLayer, this assumes the context always has a layer; a context whose
    // layer is null would throw here.
    return context == null ? null : context.getLayer().getModel();
  }

  /**
   * Returns the layer context that was passed using the <code>setObject()</code> method.
   *
   * @return The layer context being edited, or <code>null</code> if none.
   */
  protected final TLcyLayerContext getLayerContext() {
    // The cast is guarded by canSetObject, which lets only null or a TLcyLayerContext through.
    return (TLcyLayerContext) getObject();
  }

  /**
   * Returns <code>true</code> if the input object is <code>null</code>, or if it is an instance of
   * TLcyLayerContext and the <code>{@link com.luciad.lucy.gui.customizer.ALcyCustomizerPanel#canSetObject(Object)}</code>
   * method of the superclass accepts it.
   *
   * @param aObject the object to be stored in this customizer
   *
   * @return whether the layer context can be stored in the customizer, if so the <code>setObject()</code> method should work with the object.
   */
  public boolean canSetObject(final Object aObject) {
    // The type check comes before the filter so the filter only ever sees layer contexts, or null
    // through the short-circuit.
    return (aObject == null) || (aObject instanceof TLcyLayerContext && super.canSetObject(aObject));
  }

  /**
   * Updates the customizer with the layer. Ensures that the GUI elements are synchronized with the data, lists are filled with the correct elements,
   * checkboxes are toggled correctly, comboboxes reflect the correct selection, etc.
   */
  protected abstract void updateCustomizerPanelFromObject();
}
