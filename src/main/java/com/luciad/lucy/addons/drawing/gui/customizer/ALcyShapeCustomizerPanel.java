package com.luciad.lucy.addons.drawing.gui.customizer;

import com.luciad.lucy.addons.drawing.util.context.TLcyShapeContext;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Base class for customizer panels that work with a {@link com.luciad.shape.ILcdShape}.
 * These panels work with a {@link TLcyShapeContext} as input object.
 * It is possible, but not guaranteed, that there will be a model, view and layer
 * (see {@link #getModel()}, {@link #getView()} and
 * {@link #getLayer()} available.
 */
public abstract class ALcyShapeCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Creates an instance with the specified filter and name.
   *
   * @see #canSetObject(Object)
   * @see #getName()
   */
  protected ALcyShapeCustomizerPanel( ILcdFilter aShapeContextFilter, String aName ) {
    super( aShapeContextFilter, aName );
  }

  /**
   * Subclass only method. Returns the current view object of <code>null</code> if not available.
   *
   * @return The current view object of <code>null</code> if not available.
   */
  protected ILcdView getView() {
    // Every accessor tolerates a null context, so subclasses may call them before any object is
    // set.
    TLcyShapeContext context = getShapeContext();
    return context == null ? null : context.getView();
  }

  /**
   * Subclass only method. Returns the current layer object of <code>null</code> if not available.
   *
   * @return The current layer object of <code>null</code> if not available.
   */
  protected ILcdLayer getLayer() {
    TLcyShapeContext context = getShapeContext();
    return context == null ? null : context.getLayer();
  }

  /**
   * Subclass only method. Returns the current model object of <code>null</code> if not available.
   *
   * @return The current model object of <code>null</code> if not available.
   */
  protected ILcdModel getModel() {
    TLcyShapeContext context = getShapeContext();
    // A context without a layer gives no model, even if the shape belongs to one; both null checks
    // keep the chained call from throwing.
    return context == null || context.getLayer() == null ? null : context.getLayer().getModel();
  }

  /**
   * Subclass only method. Returns the current shape object of <code>null</code> if not available.
   *
   * @return The current shape object of <code>null</code> if not available.
   */
  protected ILcdShape getShape() {
    TLcyShapeContext context = getShapeContext();
    return context == null ? null : context.getShape();
  }

  /**
   * Returns <code>true</code> if the given object is <code>null</code>, or a
   * {@link TLcyShapeContext} that the filter passed in the constructor does not reject.
   *
   * @see #getFilter()
   */
  @Override
  public boolean canSetObject( Object aObject ) {
    // Null passes so the panel can be cleared; any other object must be a TLcyShapeContext before
    // the constructor's filter sees it, because && binds tighter than ||.
    return aObject == null || aObject instanceof TLcyShapeContext && super.canSetObject( aObject );
  }

  /**
   * Subclass only method. Returns the current object of type {@link TLcyShapeContext} as set using
   * the {@link #setObject(Object)} method.
   *
   * @return The current object of type {@link TLcyShapeContext}.
   */
  protected final TLcyShapeContext getShapeContext() {
    // The cast cannot fail while canSetObject guards setObject, since only null or a
    // TLcyShapeContext is accepted.
    return (TLcyShapeContext) getObject();
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Editability is computed once per refresh and passed down, so subclasses get a single
    // consistent value for the whole update.
    updateCustomizerPanelFromObject( isPanelEditable() );
  }

  /**
   * Subclass only method. Updates the whole content of the customizer panel.
   *
   * @param aEditable Indicate whether the customizer panel should in principle be editable
   *                  (editability supported + layer editable).
   */
  protected abstract void updateCustomizerPanelFromObject( boolean aEditable );

  /**
   * Subclass only method. Returns whether the content of this customizer panel might be modifiable
   * (from a high-level perspective).
   * <p/>
   * This method returns true if all of the following conditions are met:
   * <ul>
   * <li>there is no current layer, or
   *   <ul>
   *   <li>the layer supports editing, and</li>
   *   <li>the layer is editable.</li>
   *   </ul>
   * </li>
   * </ul>
   * <p/>
   * Every subclass may have additional constraints. The information based on which the state of
   * the panel is determined is always based on the associated object.
   */
  protected boolean isPanelEditable() {
    ILcdLayer layer = getLayer();
    // With no layer the panel counts as editable; with a layer both support and the current
    // editable flag are required, checked in that order.
    return layer == null || layer.isEditableSupported() && layer.isEditable();
  }
}
