/*
 * Weakly holds a value and compares by the value's equality, using a hash taken at construction.
 */
package com.luciad.internal.lightspeed.viewsupport;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakValueRef<V> extends WeakReference<V> implements ValueRef<V> {
  private final int hash;

  public WeakValueRef(V referent) {
    super(referent);
    // Storing the hash now keeps it unchanged after the referent is collected.
    hash = referent.hashCode();
  }

  public WeakValueRef(V referent, ReferenceQueue<? super V> q) {
    super(referent, q);
    hash = referent.hashCode();
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( Object obj ) {
    if( obj==this ) {
      return true;
    }
    // Once the referent is collected, get returns null and this reference equals only itself.
    V myty = get();
    if( obj instanceof ValueRef ) {
      Object tty = ((ValueRef<?>)obj).get();
      return myty!=null && (myty==tty || myty.equals(tty));
    }
    else {
      // Unlike MutableRef, an empty reference here never equals a null object.
      return myty!=null && (myty==obj || myty.equals(obj));
    }
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return hash;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "WeakReference: "+get();
  }
}
