/*
 * Immutable key for grouping styles, identified by z-order, priority, payload and kind. It can
 * produce a copy with another kind or a delegating wrapper, and equality and hashing use all four
 * fields.
 */
package com.luciad.internal.view.paintable;

public class LayerKey {

  /**
   * Named ordering values, spaced 100 apart from 0 to 500, with 900 as the top.
   */
  public static final int ORDER_MIN = 0;
  public static final int ORDER_LOW = 100;
  public static final int ORDER_BELOW_NORMAL = 200;
  public static final int ORDER_NORMAL = 300;
  public static final int ORDER_ABOVE_NORMAL = 400;
  public static final int ORDER_HIGH = 500;
  public static final int ORDER_TOP = 900;
  private final int zOrder;
  private final int priority;
  private final Object payload;
  private final DescriptorKind kind;

  public LayerKey(int zOrder, int priority, Object payload) {
    // Keys built through this constructor have kind UNKNOWN.
    this(zOrder, priority, payload, DescriptorKind.UNKNOWN);
  }

  private LayerKey(int zOrder, int priority, Object payload, DescriptorKind kind) {
    this.zOrder = zOrder;
    this.priority = priority;
    this.payload = payload;
    this.kind = kind;
  }

  public Object getPayload() {
    return payload;
  }

  public int getZOrder() {
    return zOrder;
  }

  public int getPriority() {
    return priority;
  }

  public boolean isDelegating() {
    return false;
  }

  public LayerKey asDelegating() {
    // The wrapper copies this key's z-order and priority, so it compares equal only to wrappers of
    // an equal key with the same values.
    return new DelegatingStyleDescriptor(getZOrder(), getPriority(), this);
  }

  public LayerKey withKind(DescriptorKind kind) {
    return new LayerKey(zOrder, priority, payload, kind);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((payload == null) ? 0 : payload.hashCode());
    result = prime * result + ((kind == null) ? 0 : kind.hashCode());
    result = prime * result + priority;
    result = prime * result + zOrder;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null) {
      return false;
    }
    // Requires an exact class match, so a LayerKey never equals a DelegatingStyleDescriptor, even
    // with the same fields.
    if(getClass() != obj.getClass()) {
      return false;
    }
    LayerKey other = (LayerKey) obj;
    if(kind != other.kind) {
      return false;
    }
    if(priority != other.priority) {
      return false;
    }
    if(zOrder != other.zOrder) {
      return false;
    }
    if(payload == null) {
      if(other.payload != null) {
        return false;
      }
    } else if(!payload.equals(other.payload)) {
      return false;
    }
    return true;
  }

  public DescriptorKind getKind() {
    return kind;
  }

  @Override
  public String toString() {
    return "StyleDescriptor " + kind + ", " + payload.toString();
  }
}
