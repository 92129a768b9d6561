/*
 * Holds a replaceable value and equals another ValueRef holding an equal value, or a raw object
 * equal to its value.
 */
package com.luciad.internal.lightspeed.viewsupport;

public class MutableRef<V> implements ValueRef<V> {
  private V ref;

  public MutableRef() {
  }

  public MutableRef(V referent) {
    ref = referent;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( Object obj ) {
    if( obj==this ) {
      return true;
    }
    V myty = get();
    if( obj instanceof ValueRef ) {
      Object tty = ((ValueRef<?>)obj).get();
      // An empty reference never equals another ValueRef, even an empty one.
      return myty!=null && (myty==tty || myty.equals(tty));
    }
    else {
      // Against a plain object, an empty reference equals only null.
      return myty==obj || (myty!=null && myty.equals(obj));
    }
  }

  public void set( V obj ) {
    ref = obj;
  }

  /* (non-Javadoc)
   * @see com.luciad.internal.lightspeed.viewsupport.ValueRef#get()
   */
  public V get() {
    return ref;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // The hash follows the current value, so calling set on a reference used as a hash key changes
    // its hash.
    return ref==null ? 0 : ref.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Reference: "+get();
  }
}
