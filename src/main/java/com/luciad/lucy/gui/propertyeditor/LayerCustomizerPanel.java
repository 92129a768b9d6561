package com.luciad.lucy.gui.propertyeditor;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * The base class of <code>ILcyCustomizerPanel</code>s that accept an object of the
 * {@link LayerContext} type.
 *
 */
public abstract class LayerCustomizerPanel extends ALcyCustomizerPanel {

  /**
   * Default constructor for subclasses.
   *
   * @param objectFilter the filter specifying the objects for which this customizer can be used
   */
  protected LayerCustomizerPanel(ILcdFilter objectFilter) {
    // The default name goes through Language, so it follows the current translation.
    this(objectFilter, Language.getString("Layer customizer"));
  }

  /**
   * Constructs a <code>LayerCustomizerPanel</code> instance with the given name.
   *
   * @param objectFilter the filter specifying the objects for which this customizer can be used
   * @param name the name of this customizer
   */
  protected LayerCustomizerPanel(ILcdFilter objectFilter, String name) {
    super(objectFilter, name);
  }

  //  PROPERTY ACCESSORS --------------------------------------------------------------------------

  /**
   * @return Returns the <code>LayerContext.view</code> property.
   */
  protected ILcdView getView() {
    // Null when no object is set. The same holds for getLayer.
    LayerContext context = getTypedObject();
    return context == null ? null : context.getView();
  }

  /**
   * @return Returns the <code>LayerContext.layer</code> property.
   */
  protected ILcdLayer getLayer() {
    LayerContext context = getTypedObject();
    return context == null ? null : context.getLayer();
  }

  /**
   * @return Returns the <code>LayerContext.layer.model</code> property.
   */
  protected ILcdModel getModel() {
    LayerContext context = getTypedObject();
    // Returns null only when no object is set.
    return context == null ? null : context.getLayer().getModel();
  }

  /**
   * Returns the object of this customizer panel, properly cast to a <code>LayerContext</code> instance.
   */
  protected final LayerContext getTypedObject() {
    // Throws ClassCastException for objects other than LayerContext. canSetObject is what keeps
    // those out.
    return (LayerContext) getObject();
  }

  /**
   * Tests if the given object is able to be set using the setObject method. The object may be null or an instance of
   * class LayerContext. Additionally, the canSetObject of the super class must return true.
   *
   * @param object The object to be set.
   * @return True when the object is valid, false otherwise.
   */
  @Override
  public boolean canSetObject(Object object) {
    // Because && binds tighter than ||, null is accepted without consulting super.canSetObject. A
    // LayerContext must pass both checks.
    return object == null || object instanceof LayerContext && super.canSetObject(object);
  }

  @Override
  protected abstract void updateCustomizerPanelFromObject();
}
