package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.JPanel;

/**
 * Panel that can be used by several panel customizers. The PanelCustomizer will:
 * <ul>
 * <li> Provide access to the current layer, selected objects and domain objects. </li>
 * <li> Provide access to an object that converts and formats objects to Strings and vice versa. </li>
 * </ul>
 */
public abstract class PanelCustomizer extends JPanel {

  private final ILcyLucyEnv fLucyEnv;

  private final LcyFormatCustomizer formatCustomizer;

  private ILcdLayer layer;
  private Object fDomainObject;
  private Object object;
  private ILcdView view;

  /**
   * Constructor
   *
   * @param aLucyEnv the lucy environment
   */
  protected PanelCustomizer(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // createFormatCustomizer is overridable and called from this constructor, so overrides run
    // before subclass fields are initialized. fLucyEnv is assigned first because the default
    // implementation uses it.
    formatCustomizer = createFormatCustomizer();
  }

  /**
   * Refresh the panel, by showing the object and selected domain object in the UI.
   */
  protected abstract void refreshPanel();

  /**
   * Sets the domain object and the layer and model reference from which the domain object was retrieved.
   * Applies the modelreference to the format customizer.
   */
  public void setContext(Object aObject, ILcdLayer aLayer, ILcdView aView, Object aDomainObject) {
    this.object = aObject;
    this.layer = aLayer;
    this.view = aView;
    this.fDomainObject = aDomainObject;
    // Pushes the new layer's model reference and triggers refreshPanel. Without a layer this
    // passes null, which keeps the previous reference in the point formats.
    formatCustomizer.setModelReference(getModelReference());
  }

  /**
   * Lucy environment - holds default values for formatting, coordinate references, ...
   *
   * @return the lucy environment
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public Object getObject() {
    return object;
  }

  /**
   * @return the selected domain object, or null if none was selected.
   */
  public Object getDomainObject() {
    return fDomainObject;
  }

  /**
   * @return the domain-object context for the selected domain object, or null if none was selected.
   */
  public TLcyDomainObjectContext getDomainObjectContext() {
    // A context is built only when the domain object, layer and view are all set. A new instance
    // is built on every call, using the layer's model.
    if (fDomainObject != null && layer != null && view != null) {
      return new TLcyDomainObjectContext(fDomainObject, layer.getModel(), layer, view);
    }
    return null;
  }

  /**
   * @return the selected layer, or null if there was none selected.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Override this method if you want to use a different formatter implementation.
   *
   * @return the format Customizer
   */
  protected LcyFormatCustomizer createFormatCustomizer() {
    // Routes the customizer's refresh callback to refreshPanel, so changes to the environment
    // defaults redraw this panel.
    return new LucyEnvFormatCustomizer(fLucyEnv) {
      @Override
      public void updateCustomizerPanelFromObject() {
        refreshPanel();
      }
    };
  }

  /**
   * Handles the formatting and parsing. If created by the {@link #createFormatCustomizer} method,
   * it keeps the format up-to-date with the Lucy Environment.
   *
   * @return the format customizer
   */
  protected LcyFormatCustomizer getFormatCustomizer() {
    return formatCustomizer;
  }

  /**
   * Get the model reference of the model associated with the current selected layer.
   *
   * @return the selected layer's model reference, or null if none was selected.
   */
  protected ILcdModelReference getModelReference() {
    ILcdLayer layer = getLayer();
    return layer != null ? layer.getModel().getModelReference() : null;
  }

  /**
   * @return true if the current layer is editable and editable supported, or if no layer is selected
   */
  protected boolean isPanelEditable() {
    ILcdLayer layer = getLayer();
    // No layer counts as editable.
    return layer == null || (layer.isEditableSupported() && layer.isEditable());
  }

}
