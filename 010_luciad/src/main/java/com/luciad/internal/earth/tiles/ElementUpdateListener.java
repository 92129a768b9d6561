/*
 * Visits key/value entries of an ElementTileSet's cache: each key is taken as an element, an
 * existing elementsByKey mapping for the value is repointed to it when it differs, and the owner's
 * onElementUpdated hook is then called.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.metadata.DatasetMetadata;

class ElementUpdateListener<E extends DatasetMetadata> implements EntryVisitor {

  final ElementTileSet<E> owner;

  ElementUpdateListener(ElementTileSet<E> owner) {
    this.owner = owner;
  }

  public void elementUpdated(E element, Object value) {

    E oldElement = owner.elementsByKey.get(value);
    if (oldElement != null && !element.equals(oldElement)) {
      owner.elementsByKey.put(value, element);
    }
    owner.onElementUpdated(element, value);
  }

  @Override
  @SuppressWarnings({"unchecked"})
  public void visit(Object key, Object value) {
    elementUpdated((E) key, value);
  }
}
