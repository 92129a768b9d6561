/*
 * Accepts only ShapeListEntry objects whose model belongs to the wrapper's format and that carry a
 * non-null domain object; null and other types are rejected.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;

class DomainObjectFormatFilter implements ILcdFilter {

  final TLcySafeGuardFormatWrapper wrapper;

  DomainObjectFormatFilter(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public boolean accept(Object o) {
    if (o instanceof ShapeListEntry) {
      ShapeListEntry entry = (ShapeListEntry) o;
      return hasFormatDomainObject(entry);
    } else {
      return false;
    }
  }

  private boolean hasFormatDomainObject(TLcyDomainObjectContext entry) {
    // The format check runs before the null check, so isModelOfFormat is asked even when the
    // domain object is absent.
    return wrapper.isModelOfFormat(entry.getModel()) && entry.getDomainObject() != null;
  }
}
