package com.luciad.view.lightspeed.layer.paintgroup;

import java.util.List;

/**
 * Represents a set of paint groups for an {@link com.luciad.view.lightspeed.ILspView}. Each paint group represents a set of
 * {@link Object objects} that should have the same {@link com.luciad.view.lightspeed.layer.TLspPaintState paint state}.
 */
public interface ILspPaintGroupSet {

  /**
   * Returns the paint groups of this paint group set.
   *
   * @return the paint groups of this paint group set.
   */
  List<TLspPaintGroup> getPaintGroups();

  /**
   * Returns the {@link TLspPaintGroup paint group} with the given <code>aIdentifier</code>.
   *
   * @param aIdentifier the identifier of the paint group to retrieve.
   *
   * @return the paint group for the given identifier, or <code>null</code>, if there is no paint group for this identifier.
   */
  TLspPaintGroup getPaintGroupById(Object aIdentifier);

  /**
   * Returns the {@link TLspPaintGroup paint group} containing the given <code>aObject</code>.
   *
   * @param aObject the object to get the paint group for.
   *
   * @return The paint group containing the given object, or <code>null</code>,
   * if there is no paint group containing this object in this set.
   */
  TLspPaintGroup getPaintGroupByObject(Object aObject);
}
