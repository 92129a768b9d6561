package com.luciad.view.swing;

import java.lang.ref.WeakReference;

/**
 * WeakReference to an object which is used in the expandedNodes list of the
 * ExpansionTrackingListener. Equality and hash code are based on the referent
 * while it is still available.
 */
class WeakNodeRef extends WeakReference<Object> {

  final ExpansionTrackingListener owner;

  public WeakNodeRef(ExpansionTrackingListener owner, Object referent) {
    super(referent);
    this.owner = owner;
  }

  /**
   * Equal when both referents are the same instance, or both are cleared; this compares referents,
   * not the references themselves.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof WeakNodeRef) {
      WeakNodeRef other = (WeakNodeRef) o;
      Object otherContents = other.get();
      if (otherContents == null) {
        return this.get() == null;
      } else {
        return otherContents == this.get();
      }
    } else {
      return super.equals(o);
    }
  }

  /**
   * 33 plus the referent's hash while it is alive, consistent with equals since identical
   * referents share a hash; once cleared, the reference's own hash is used.
   */
  @Override
  public int hashCode() {
    Object contents = this.get();
    if (contents == null) {
      return super.hashCode();
    } else {
      return 33 + contents.hashCode();
    }
  }
}
