package com.luciad.view.lightspeed.layer.paintgroup;

import java.util.List;

/**
 * Updates paint group sets to influence the paint order of a layer.
 *
 * @see PaintGroup
 */
public interface PaintGroupUpdater {

  /**
   * Called with the paint group changes of a layer.
   * <p/>
   * After updating the PaintGroupSet, the PaintGroupSet identifier should be sent to the
   * {@code aPaintGroupUpdatedCallback}.
   *
   * @param aPaintGroupChanges the paint group changed events to apply.
   * @param aPaintGroupSetIdentifier the id of the PaintGroupSet to update.
   * @param aPaintGroupUpdatedCallback the callback object to call when the PaintGroupSet has been updated.
   *
   * @see PaintGroup
   */
  public void applyChanges( List<PaintGroupsChangedEvent> aPaintGroupChanges, Object aPaintGroupSetIdentifier,
                            PaintGroupCallback aPaintGroupUpdatedCallback );

  /**
   * Called when the {@code aPaintGroupSetIdentifier} is not needed anymore.
   *
   * @param aPaintGroupSetIdentifier the id of the {@link PaintGroupSet} to remove in this updater.
   * @see PaintGroupSet
   */
  public void removeGroup( Object aPaintGroupSetIdentifier );
}
