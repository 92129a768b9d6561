/*
 * Identifies a label by its layer, paint representation, domain object and key. Equality compares
 * layer, style and key with equals but the domain object by identity, and the hash is computed
 * once on first use.
 */
package com.luciad.view.lightspeed.render;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Can be used to attach labels to objects in a layer.
 */
public class Label {

  private ILspLayer layer;

  private TLspPaintRepresentation style;

  // the object to which this label is attached
  private Object object;

  private Object key;

  // lazily computed
  private int hash = 0;

  public Label(ILspLayer layer, TLspPaintRepresentation style, Object object, Object key) {
    this.layer = layer;
    this.style = style;
    this.object = object;
    this.key = key;
  }

  public ILspLayer getLayer() {
    return layer;
  }

  public TLspPaintRepresentation getStyle() {
    return style;
  }

  public Object getDomainObject() {
    return object;
  }

  public Object getKey() {
    return key;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Label label = (Label) o;

    // Key, style and layer must not be null, or equals and hashCode throw.
    if (!key.equals(label.key)) return false;
    if (!style.equals(label.style)) return false;
    // Compared by reference, so two equal but distinct domain objects yield different labels.
    if (object != label.object) return false;
    return layer.equals(label.layer);
  }

  @Override
  public int hashCode() {
    if (hash == 0) hash = computeHash();
    return hash;
  }

  private int computeHash() {
    int result = layer.hashCode();
    result = 31 * result + style.hashCode();
    // Matches the identity test in equals, so equal labels always share a hash.
    result = 31 * result + System.identityHashCode(object);
    result = 31 * result + key.hashCode();
    // Zero marks "not yet computed", so a real zero becomes 1 and is still cached.
    if (result == 0) result = 1;
    return result;
  }

  @Override
  public String toString() {
    return layer.toString() + ", " + object.toString() + "[" + getKey() + "]";
  }
}
