/*
 * Keeps ASTERIX tracks in a track model and also indexes them by the ID of their trajectory, so
 * getTrack can find one without a scan. Each add goes to the base model first and is then indexed;
 * each remove clears the index entry under the same ID.
 */
package com.luciad.format.asterix;

import com.luciad.realtime.TLcdTrackModel;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Track model that only accepts ASTERIX tracks and keeps them indexed by the ID of their trajectory.
 */
class AsterixTrackModel extends TLcdTrackModel {

  /**
   * Maps trajectory ID to track; a second track with the same ID replaces the first in this index.
   */
  private Hashtable tracksById;

  public AsterixTrackModel() {
    // World-wide lon/lat bounds: origin at -180, -90 with a width of 360 and a height of 180
    // degrees.
    super(new TLcdLonLatBounds(-180, -90, 360, 180));
    this.tracksById = new Hashtable();
  }

  @Override
  public void addElement(Object aObject, int aFireEventMode) {
    super.addElement(aObject, aFireEventMode);
    indexTrack(aObject);
  }

  @Override
  public void addElements(Vector aVector, int aFireEventMode) {
    super.addElements(aVector, aFireEventMode);
    Iterator tracks = aVector.iterator();
    while (tracks.hasNext()) {
      indexTrack(tracks.next());
    }
  }

  public boolean canAddElement(Object aObject) {
    return aObject instanceof TLcdASTERIXTrack;
  }

  @Override
  public void removeElement(Object aObject, int aFireEventMode) throws IllegalArgumentException {
    super.removeElement(aObject, aFireEventMode);
    // The cast throws ClassCastException for any object that is not a TLcdASTERIXTrack.
    tracksById.remove(((TLcdASTERIXTrack) aObject).getTrajectory().getID());
  }

  public boolean canRemoveElement(Object aObject) {
    return aObject instanceof TLcdASTERIXTrack && contains(aObject);
  }

  private void indexTrack(Object aObject) {
    if (aObject instanceof TLcdASTERIXTrack) {
      tracksById.put(((TLcdASTERIXTrack) aObject).getTrajectory().getID(), aObject);
    } else {
      throw new IllegalArgumentException("Only accepts TLcdASTERIXTrack objects.");
    }
  }

  public Object getTrack(Object aID) {
    // Returns null when no indexed track has this ID.
    return tracksById.get(aID);
  }

}
