package com.luciad.internal.view.paintorder;

/**
 * Key that identifies a paint order item by the identity of its object, paint layer and view.
 */
class ItemKey {
  final PaintOrderItem item;

  ItemKey(PaintOrderItem aPaintOrderItem) {
    item = aPaintOrderItem;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ItemKey itemKey = (ItemKey) o;
    // Compares by identity (==). hashCode uses each part's own hashCode, which is consistent
    // because identical references hash alike. A null object makes hashCode throw
    // NullPointerException.
    return item.getObject() == itemKey.item.getObject() &&
           item.getPaintLayer() == itemKey.item.getPaintLayer() &&
           item.getView() == itemKey.item.getView();

  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + item.getObject().hashCode();
    result = 31 * result + item.getPaintLayer().hashCode();
    result = 31 * result + item.getView().hashCode();
    return result;
  }
}
