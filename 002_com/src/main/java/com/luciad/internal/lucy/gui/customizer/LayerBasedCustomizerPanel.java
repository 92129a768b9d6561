package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.JPanel;

/**
 * Panel bound to an object, the layer and view it is shown in, and its domain object.
 */
public abstract class LayerBasedCustomizerPanel extends JPanel {

  private final ILcyLucyEnv lucyEnv;
  private final ModelReferenceSupport modelRefSupport;

  private ILcdLayer layer;
  private Object domainObject;
  private Object object;
  private ILcdView view;

  protected LayerBasedCustomizerPanel(ILcyLucyEnv aLucyEnv) {
    super();
    lucyEnv = aLucyEnv;
    // createSupport is overridable and runs inside this constructor, before subclass fields are
    // set, so overrides must not rely on them. lucyEnv is already assigned.
    modelRefSupport = createSupport();
  }

  /**
   * Refreshes the component display.
   */
  protected abstract void refreshPanel();

  /**
   * Sets the object, its layer, view and domain object, and updates the model reference of the support.
   *
   * @param aObj    - Raw object.
   * @param aLayer  - Layer.
   * @param aView   - View.
   * @param aDomain - Domain object.
   */
  public void bind(Object aObj, ILcdLayer aLayer, ILcdView aView, Object aDomain) {
    object = aObj;
    layer = aLayer;
    view = aView;
    domainObject = aDomain;
    // The reference is read only after the layer is assigned, so the support gets the new layer's
    // reference, or null when the layer is null.
    modelRefSupport.setModelReference(getModelReference());
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public Object getObject() {
    return object;
  }

  public Object getDomainObject() {
    return this.domainObject;
  }

  /**
   * Returns the context of the domain object, or null when the domain object, layer or view is missing.
   */
  public TLcyDomainObjectContext getContext() {
    return this.domainObject != null && layer != null && view != null ? new TLcyDomainObjectContext(this.domainObject, layer.getModel(), layer, view) : null;
  }

  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Creates the model reference support of this panel.
   * The default one refreshes this panel.
   *
   * @return - The model reference support instance.
   */
  protected ModelReferenceSupport createSupport() {
    return new PanelRefresher(this, lucyEnv);
  }

  public ModelReferenceSupport getSupport() {
    return modelRefSupport;
  }

  /**
   * Get the current model reference for the referenced layer. Null if not available.
   *
   * @return - The model reference.
   */
  protected ILcdModelReference getModelReference() {
    ILcdLayer lay = getLayer();
    // A non-null layer is expected to have a non-null model.
    return lay != null ? lay.getModel().getModelReference() : null;
  }

  /**
   * Is the panel editable ? (Should it be read only.)
   *
   * @return - isEditable.
   */
  public boolean isPanelEditable() {
    ILcdLayer lay = getLayer();
    // With no layer the panel is editable. Otherwise the layer must both support editing and
    // currently be editable.
    return lay == null || lay.isEditableSupported() && lay.isEditable();
  }
}
