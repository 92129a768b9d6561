package com.luciad.view;

import com.luciad.model.ILcdModel;

import java.util.Objects;

/**
 * A selection item is used to represent an element that you can select in a view. It contains all information
 * to find back the source of an element using a view, a layer and a model.
 *
 * These objects are used by actions such as {@link DeleteSelectionAction}.
 *
 * @see SelectedObjectsAction
 */
public class SelectionItem {

  private final ILcdView view;
  private final ILcdLayer layer;
  private ILcdModel model;
  private Object domainObject;

  /**
   * Only the domain object is required; model, layer and view may be null.
   */
  public SelectionItem(Object aDomainObject,
                       ILcdModel aModel,
                       ILcdLayer aLayer,
                       ILcdView aView) {
    if (aDomainObject == null) {
      throw new IllegalArgumentException("aDomainObject must not be null");
    }
    view = aView;
    layer = aLayer;
    model = aModel;
    domainObject = aDomainObject;
  }

  /**
   * Returns the model from which the element of this item is picked.
   * @return the {@link Model} from which the element comes
   */
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Returns the object representing the element of this item.
   * @return the object representing the element of this item.
   */
  public Object getDomainObject() {
    return domainObject;
  }

  /**
   * Returns the layer from which the element of this item is picked.
   * @return the layer from which the element of this item is picked
   */
  public ILcdLayer getLayer() {
    return layer;
  }

  /**
   * Returns the view from which the element of this item is picked.
   *
   * @return the view from which the element of this item is picked
   */
  public ILcdView getView() {
    return view;
  }

  @Override
  /**
   * Returns the internal data in a format appropriate for debugging.
   */
  public String toString() {
    final StringBuilder sb = new StringBuilder();

    sb.append(getClass().getSimpleName()).append(":");
    sb.append(" Object[").append(domainObject).append("],");
    sb.append(" Model[").append(model).append("],");
    sb.append(" Layer[").append(layer).append("],");
    sb.append(" View[").append(view).append("]");

    return sb.toString();
  }

  @Override
  public int hashCode() {
    // domainObject is never null here because the constructor rejects null. Null parts add
    // nothing, and the sum agrees with equals, since identical or equal parts give equal hashes.
    int hashCode = domainObject.hashCode();
    if (model != null) {
      hashCode += model.hashCode();
    }
    if (layer != null) {
      hashCode += layer.hashCode();
    }
    if (view != null) {
      hashCode += view.hashCode();
    }

    return hashCode;
  }

  /**
   * Two {@link SelectionItem}s of the same class are equal when they hold the same domain object instance
   * and equal models, layers and views.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check makes subclass instances unequal to base instances even when all their
    // fields match.
    if (!(o instanceof SelectionItem) || getClass() != o.getClass()) {
      return false;
    }

    SelectionItem selectionItem = (SelectionItem) o;
    // The domain object is compared by identity, not equals(), so equal but distinct objects give
    // distinct items. The non-short-circuit & evaluates every comparison.
    return (domainObject == selectionItem.getDomainObject()) &
           Objects.equals(model, selectionItem.getModel()) &
           Objects.equals(layer, selectionItem.getLayer()) &
           Objects.equals(view, selectionItem.getView());
  }
}
