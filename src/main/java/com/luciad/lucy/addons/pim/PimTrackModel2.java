/*
 * Vector model that admits only PIMTrack elements, keeps a link to a PimTrackModel and uses the
 * encoder it is built with. It adds typed index access and lookup by name over its elements.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.model.ILcdModelEncoder;

class PimTrackModel2 extends CachedBoundsVectorModel {

  private PimTrackModel pimModelList;

  public PimTrackModel2(PimTrackModel aPimModelList, ILcdModelEncoder aEncoder) {
    super();
    this.pimModelList = aPimModelList;
    setModelEncoder(aEncoder);
  }

  public PimTrackModel getPimModelList() {
    return pimModelList;
  }

  /**
   * Scans in index order and returns the first track whose name equals aName, or null if none
   * matches; a track with a null name throws NullPointerException.
   */
  public PIMTrack findTrackByName(String aName) {
    for (int i = 0; i < size(); i++) {
      PIMTrack pim_track = getTrack(i);
      if (pim_track.getName().equals(aName)) {
        return pim_track;
      }
    }
    return null;
  }

  public int getTrackCount() {
    return size();
  }

  public PIMTrack getTrack(int i) {
    return (PIMTrack) elementAt(i);
  }

  /**
   * Only PIMTrack instances are accepted; any other object is refused by the model.
   */
  @Override
  public boolean canAddElement(Object aObject) {
    return aObject instanceof PIMTrack;
  }
}
