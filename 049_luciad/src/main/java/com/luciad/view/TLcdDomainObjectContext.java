package com.luciad.view;

import com.luciad.model.ILcdModel;

/// TLcdDomainObjectContext represents the context in which a certain domain object is visualized on a view by a layer.
/// Immutable.
public class TLcdDomainObjectContext {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private Object fDomainObject;

  ///     Create an instance where all properties can be specified explicitly.
  ///     @param aDomainObject the domain object
  ///     @param aModel the source of the domain object
  ///     @param aLayer the layer involved
  ///     @param aView the view involved
  ///
  public TLcdDomainObjectContext(Object aDomainObject, ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    // Only the domain object is required; model, layer and view may be null, and equals and
    // hashCode handle that.
    if (aDomainObject == null) {
      throw new IllegalArgumentException("aDomainObject must not be null");
    }
    view = aView;
    layer = aLayer;
    model = aModel;
    fDomainObject = aDomainObject;
  }

  ///     Return the model of this context.
  ///     @return the model of this context
  ///
  public ILcdModel getModel() {
    return model;
  }

  ///     Return the domain object of this context.
  ///     @return the domain object of this context
  ///
  public Object getDomainObject() {
    return fDomainObject;
  }

  ///     Return the layer of this context.
  ///     @return the layer of this context
  ///
  public ILcdLayer getLayer() {
    return layer;
  }

  ///     Return the view of this context.
  ///     @return the view of this context
  ///
  public ILcdView getView() {
    return view;
  }

  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getClass().getSimpleName()).append(":")
          .append(" Object[").append(fDomainObject).append("], ")
          .append("Model[").append(model).append("], ")
          .append("Layer[").append(layer).append("], ")
          .append("View[").append(view).append("]");
    return buffer.toString();
  }

  public int hashCode() {
    // The domain object is never null, so only the other three need a null guard; summing keeps
    // the hash independent of field order.
    int result = fDomainObject.hashCode();
    if (model != null) {
      result += model.hashCode();
    }
    if (layer != null) {
      result += layer.hashCode();
    }
    if (view != null) {
      result += view.hashCode();
    }
    return result;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The class check rejects subclasses, so equality stays symmetric between this class and any
    // subclass.
    if (obj instanceof TLcdDomainObjectContext && this.getClass() == obj.getClass()) {
      TLcdDomainObjectContext context = (TLcdDomainObjectContext) obj;
      // Domain object compared with equals, unlike label identifiers; model, layer and view may
      // each be null and match only another null.
      boolean result = fDomainObject.equals(context.getDomainObject());
      result &= model != null ? model.equals(context.getModel()) : context.getModel() == null;
      result &= layer != null ? layer.equals(context.getLayer()) : context.getLayer() == null;
      result &= view != null ? view.equals(context.getView()) : context.getView() == null;
      return result;
    }
    return false;
  }
}
