/*
 * Records that a set of objects moves from an old paint group to a new one; either group may be
 * null or be cleared later. Group ids, compared with equals, are the keys this change matches and
 * removes, and once both groups are cleared the change reports itself empty. The change is applied
 * by a PaintGroupUpdate built from this change and the last-change map.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;

import java.util.Collection;
import java.util.HashMap;

class PaintGroupChange extends PaintChange {  
  /**
   * The overwrite flags are only read by toString here; the three-argument constructor sets both
   * to false.
   */
  final boolean overwriteOld;
  PaintGroup oldGroup;
  
  final boolean overwriteNew;
  PaintGroup newGroup;
  
  final Collection<Object> objects;

  /**
   * Creates a paint group change.
   */
  PaintGroupChange(PaintGroup oldGroup, PaintGroup newGroup, Collection<Object> objects) {
    this.oldGroup = oldGroup;
    this.newGroup = newGroup;
    this.objects = objects;
    overwriteNew = overwriteOld = false;
  }
  
  PaintGroupChange(boolean overwriteOld, PaintGroup oldGroup, boolean overwriteNew, PaintGroup newGroup, Collection<Object> objects) {
    this.overwriteOld = overwriteOld;
    this.oldGroup = oldGroup;
    this.overwriteNew = overwriteNew;
    this.newGroup = newGroup;
    this.objects = objects;
  }

  @Override
  public boolean containsObject(Object domainObject) {
    return matchesOldGroup(domainObject) || matchesNewGroup(domainObject);
  }

  public boolean matchesOldGroup(Object groupId) {
    return oldGroup != null && oldGroup.getId().equals(groupId);
  }

  public boolean matchesNewGroup(Object groupId) {
    return newGroup != null && newGroup.getId().equals(groupId);
  }

  @Override
  public boolean removeObject(Object groupId) {
    if (matchesOldGroup(groupId)) {
      oldGroup = null;
    }
    if (matchesNewGroup(groupId)) {
      newGroup = null;
    }
    return oldGroup == null && newGroup == null;
  }

  @Override
  public Object[] getKeys() {
    // Precondition: at least one group is still set, since newGroup.getId() is called when
    // oldGroup is null.
    if (oldGroup == null)
      return new Object[]{newGroup.getId()};
    else if (newGroup == null)
      return new Object[]{oldGroup.getId()};
    else
      return new Object[]{oldGroup.getId(), newGroup.getId()};
  }

  @Override
  public PaintUpdate createUpdate(ViewState context, HashMap<Object, LayerPainter> lastChange, TLspContext layerView) {
    return new PaintGroupUpdate(this, lastChange);
  }

  @Override
  public String toString() {
    // Objects are listed only when there are fewer than 100; 250 objects print as [250 objects].
    return "PgChange{" +
           "OldPaintGroup=" + oldGroup + (overwriteOld ? " (overwrite)" : "") +
           ", NewPaintGroup=" + newGroup + (overwriteNew ? " (overwrite)" : "") +
           ", Objects=" + (objects.size() < 100 ? objects.toString() : "[" + objects.size() + " objects]") +
           '}';
  }
}
