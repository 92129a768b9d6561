/*
 * Key that combines a target, a context and a change kind, and counts as equal only when all three
 * are the same instances.
 */
package com.luciad.internal.view.grouping;

class SnapEntryKey {

  private final Object target;
  private final Object context;
  private final ChangeType kind;

  SnapEntryKey(Object target, Object context, ChangeType kind) {
    this.target = target;
    this.context = context;
    this.kind = kind;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SnapEntryKey k = (SnapEntryKey) o;

    // Compares by reference, while hashCode uses each object's own hashCode; same-instance
    // equality keeps the two consistent.
    if (target != k.target) return false;
    if (context != k.context) return false;
    return kind == k.kind;
  }

  @Override
  public int hashCode() {
    int result = target != null ? target.hashCode() : 0;
    result = 31 * result + (context != null ? context.hashCode() : 0);
    result = 31 * result + (kind != null ? kind.hashCode() : 0);
    return result;
  }
}
