/*
 * Keeps the waypoint sub-model of the owning PimTrackModel in step with its trajectory sub-model.
 * Each change event marks the track model dirty, then adds, removes or re-reports PimWaypoint
 * objects so that each trajectory has one waypoint per point. An identity map holds the waypoint
 * list made for each trajectory, which lets later events find and remove exactly those waypoints.
 * fireCollectedModelChanges is called once at the end of each event, after all waypoint updates
 * have been made.
 */
package com.luciad.lucy.addons.pim;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates the {@link PimWaypointModel} when the {@link PimTrajectoryModel} changes.
 * Maintains the waypoints of each {@link PimTrajectory}.
 */
class PimTrackModelListener implements com.luciad.model.ILcdModelListener {

  final PimTrackModel trackModel;
  /**
   * Keys are compared by identity, so two distinct trajectory objects always get separate lists
   * even if they are equal by equals.
   */
  private Map<PimTrajectory, List<PimWaypoint>> waypointsByTrajectory;

  PimTrackModelListener(PimTrackModel aTrackModel) {
    trackModel = aTrackModel;
    waypointsByTrajectory = new IdentityHashMap<PimTrajectory, List<PimWaypoint>>();
  }

  @Override
  public void modelChanged(com.luciad.model.TLcdModelChangedEvent aEvent) {
    synchronized (this) {
      // The dirty flag is set for every event, whatever its code bits are.
      trackModel.dirty = true;
      // When bit 8 is set, all bookkeeping and all waypoints are discarded before the other bits
      // are examined, so a combined event rebuilds from empty.
      if ((aEvent.getCode() & 8) != 0) {
        waypointsByTrajectory.clear();
        trackModel.waypointModel.removeAllElements(1);
      }
      // When bit 0x10 is set, every trajectory currently in the model is synced, not only those
      // carried by the event.
      if ((aEvent.getCode() & 0x10) != 0) {
        for (Enumeration e = aEvent.getModel().elements(); e.hasMoreElements(); ) {
          syncWaypoints((PimTrajectory) e.nextElement());
        }
      }
      if (((aEvent.getCode() & 4) != 0) || ((aEvent.getCode() & 1) != 0)
          || ((aEvent.getCode() & 2) != 0)) {
        for (Enumeration e = aEvent.elements(); e.hasMoreElements(); ) {
          PimTrajectory trajectory = (PimTrajectory) e.nextElement();
          // The per-element value from rA chooses the action: 3 removes, 1 syncs and 2 adds. Any
          // other value leaves that trajectory untouched.
          int rA = aEvent.rA(trajectory);
          if (rA == 3) {
            removeWaypoints(trajectory);
          } else if (rA == 1) {
            syncWaypoints(trajectory);
          } else if (rA == 2) {
            addWaypoints(trajectory);
          }
        }
      }
    }
    // This call runs after the synchronized block, so the collected waypoint changes are fired
    // outside the lock.
    trackModel.waypointModel.fireCollectedModelChanges();
  }

  private void removeWaypoints(PimTrajectory aTrajectory) {
    // The trajectory must already have a list in the map, since the list returned by remove is
    // iterated directly.
    for (PimWaypoint waypoint : waypointsByTrajectory.remove(aTrajectory)) {
      trackModel.waypointModel.removeElement(waypoint, 1);
    }
  }

  private void syncWaypoints(PimTrajectory aTrajectory) {
    List<PimWaypoint> waypoints = waypointsByTrajectory.get(aTrajectory);
    if (waypoints == null) {
      waypoints = new ArrayList<PimWaypoint>();
      waypointsByTrajectory.put(aTrajectory, waypoints);
    }
    int waypointCount = waypoints.size();
    int newWaypointCount = aTrajectory.getPointCount();
    // For example, with 5 stored waypoints and 3 points, the loop runs twice and removes the
    // waypoint at index 3 each time.
    if (waypointCount > newWaypointCount) {
      for (int i = newWaypointCount; i < waypointCount; i++) {
        // the list shrinks on each removal, so the surplus waypoints all pass through this index
        PimWaypoint waypoint = waypoints.remove(newWaypointCount);
        trackModel.waypointModel.removeElement(waypoint, 1);
      }
    } else if (newWaypointCount > waypointCount) {
      for (int i = waypointCount; i < newWaypointCount; i++) {
        PimWaypoint waypoint = createWaypoint(aTrajectory, i);
        waypoints.add(waypoint);
        trackModel.waypointModel.addElement(waypoint, 1);
      }
    }
    // Only waypoints that existed before this call are reported as changed. With 5 old waypoints
    // and 3 points, that is indexes 0 to 2.
    int min = Math.min(waypointCount, newWaypointCount);
    for (int i = 0; i < min; i++) {
      PimWaypoint waypoint = waypoints.get(i);
      trackModel.waypointModel.elementChanged(waypoint, 1);
    }
  }

  private void addWaypoints(PimTrajectory aTrajectory) {
    List<PimWaypoint> waypoints = new ArrayList<PimWaypoint>();
    waypointsByTrajectory.put(aTrajectory, waypoints);
    for (int i = 0; i < aTrajectory.getPointCount(); i++) {
      PimWaypoint waypoint = createWaypoint(aTrajectory, i);
      waypoints.add(waypoint);
      trackModel.waypointModel.addElement(waypoint, 1);
    }
  }

  private PimWaypoint createWaypoint(PimTrajectory aTrajectory, int aIndex) {
    PimWaypoint waypoint = new PimWaypoint();
    waypoint.b(aTrajectory);
    waypoint.WE(aIndex);
    return waypoint;
  }
}
