/*
 * An immutable value object holding a paint group change: the old group id, the new group id and
 * the change type.
 */
package com.luciad.internal.view.lightspeed.layer;

class PaintGroupChange {

  private final Object oldPaintGroupId;
  private final Object newPaintGroupId;
  private final PaintGroupStore.ObjectChangeType changeType;

  PaintGroupChange(Object aOldPaintGroupId, Object aNewPaintGroupId, PaintGroupStore.ObjectChangeType aObjectChangeType) {
    oldPaintGroupId = aOldPaintGroupId;
    newPaintGroupId = aNewPaintGroupId;
    changeType = aObjectChangeType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PaintGroupChange that = (PaintGroupChange) o;

    // Ids are compared by reference, while hashCode uses the ids' own hashCode. Identical ids
    // always hash alike, so equal changes still get equal hashes.
    if (oldPaintGroupId != that.oldPaintGroupId) return false;
    if (newPaintGroupId != that.newPaintGroupId) return false;
    if (changeType != that.changeType) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = oldPaintGroupId != null ? oldPaintGroupId.hashCode() : 0;
    result = 31 * result + (newPaintGroupId != null ? newPaintGroupId.hashCode() : 0);
    result = 31 * result + (changeType != null ? changeType.hashCode() : 0);
    return result;
  }
}
