package com.luciad.view;

import com.luciad.model.ILcdModel;

/**
 * The immutable context of an object under the cursor. One instance of this class
 * provides information about the actual object, its model and layer and the view
 * within which the object is found.
 */
public class TLcdDomainObjectContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private Object fDomainObject;

  /**
   * Creates a new TLcdDomainObjectContext. Any number of parameters
   * can be <code>null</code>, except the domain object.
   * @param aDomainObject the non-<code>null</code> domain object.
   * @param aModel an optional model.
   * @param aLayer an optional layer.
   * @param aView an optional view.
   * @throws IllegalArgumentException when <code>aDomainObject</code> is null.
   */
  public TLcdDomainObjectContext(Object aDomainObject, ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    // hashCode and equals dereference the domain object without a check, so null is refused here.
    if (aDomainObject == null) {
      throw new IllegalArgumentException("aDomainObject must not be null");
    }
    view = aView;
    layer = aLayer;
    model = aModel;
    fDomainObject = aDomainObject;
  }

  /**
   * Returns an optional model.
   * @return The model, or null is there's no model.
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returns the non-null domain object.
   * @return the domain object. Will never be <code>null</code>.
   */
  public Object getDomainObject() {
    return fDomainObject;
  }

  /**
   * Returns an optional layer.
   * @return The layer, or null is there's no layer.
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns an optional view.
   * @return The view, or null is there's none.
   */
  public ILcdView getView() {
    return view;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getClass().getSimpleName()).append(":")
        .append(" Object[").append(fDomainObject)
        .append("], Model[").append(model)
        .append("], Layer[").append(layer)
        .append("], View[").append(view)
        .append("]");
    return buffer.toString();
  }


  @Override
  public int hashCode() {
    // Adding the parts makes the hash order-independent; null model, layer or view contribute
    // nothing.
    int result = fDomainObject.hashCode();
    if (model != null) result += model.hashCode();
    if (layer != null) result += layer.hashCode();
    if (view != null ) result += view.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // The exact-class check keeps equals symmetric between this class and subclasses; instanceof
    // alone would let a subclass equal its base.
    if (obj instanceof TLcdDomainObjectContext && getClass() == obj.getClass()) {
      TLcdDomainObjectContext context = (TLcdDomainObjectContext) obj;
      boolean result = fDomainObject.equals(context.getDomainObject());
      // Two nulls count as equal; a null on only one side makes the contexts differ.
      result &= model != null ? model.equals(context.getModel()) : context.getModel() == null;
      result &= layer != null ? layer.equals(context.getLayer()) : context.getLayer() == null;
      result &= view != null  ? view.equals(context.getView()) : context.getView() == null;
      return result;
    } else return false;
  }

}
