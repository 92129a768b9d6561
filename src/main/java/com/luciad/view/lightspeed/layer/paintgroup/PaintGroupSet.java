package com.luciad.view.lightspeed.layer.paintgroup;

import java.util.List;

/**
 * A set of {@link PaintGroup PaintGroups}. It allows to query and remove those groups.
 *
 * @see PaintGroup
 * @see PaintGroupUpdater
 */
public interface PaintGroupSet {

  /**
   * Returns all paint groups in this set.
   *
   * @return the paint groups in this set.
   * @see PaintGroup
   */
  public List<PaintGroup> getPaintGroups();

  /**
   * Returns the paint group for the given id.
   *
   * @param aPaintGroupId the id of the paint group to return.
   * @return the paint group with the given id.
   * @see PaintGroup
   */
  public PaintGroup getPaintGroup( Object aPaintGroupId );

  /**
   * Removes the paint group with the given id and returns it.
   *
   * @param aPaintGroupId the id of the paint group to remove and return.
   * @return the paint group removed from this set.
   * @see PaintGroupUpdater#removeGroup(Object)
   * @see PaintGroup
   */
  public PaintGroup removePaintGroup( Object aPaintGroupId );
}
