/*
 * Reacts to model changes for an ObjectTracker. Tracking stops when the event code has the bit
 * that the trace output labels ALL_OBJECTS_REMOVED, or when the tracked object itself has change
 * code 3. Any other change only updates the tracker's view.
 */
package com.luciad.lucy.addons.map;

class TrackingModelListener implements com.luciad.model.ILcdModelListener {
  final ObjectTracker owner;

  TrackingModelListener(ObjectTracker owner) {this.owner = owner;}

  @Override
  public void modelChanged(com.luciad.model.TLcdModelChangedEvent aModelChangeEvent) {
    final int code = aModelChangeEvent.getCode();

    // The flag breakdown is built only when trace logging is enabled, so no strings are built for
    // ordinary events.
    if (ObjectTracker.sLogger.isTraceEnabled()) {
      ObjectTracker.sLogger.trace("modelChanged: code[" + code + "]"                                                              );
      ObjectTracker.sLogger.trace("modelChanged:  ALL_OBJECTS_CHANGED[" + (0 != (code & 0x10)) + "]");
      ObjectTracker.sLogger.trace("modelChanged:  ALL_OBJECTS_REMOVED[" + (0 != (code & 8)) + "]");
      ObjectTracker.sLogger.trace("modelChanged:      OBJECTS_CHANGED[" + (0 != (code & 1)) + "]");
      ObjectTracker.sLogger.trace("modelChanged: SOME_OBJECTS_REMOVED[" + (0 != (code & 4)) + "]");
      ObjectTracker.sLogger.trace("modelChanged:        OBJECTS_ADDED[" + (0 != (code & 2)) + "]");
    }

    // Any other change, including one that does not involve the tracked object, refreshes the
    // view.
    if (isAllObjectsRemoved(code) || isTrackedObjectChanged(owner.trackedShape, aModelChangeEvent)) {
      owner.stopTracking();
    } else {
      owner.updateView();
    }

  }

  private boolean isTrackedObjectChanged(Object aObject, com.luciad.model.TLcdModelChangedEvent aModelChangeEvent) {
    // The event must contain the object and also give it change code 3; an object absent from the
    // event never stops tracking.
    return aModelChangeEvent.containsObject(aObject) && aModelChangeEvent.getChangeCode(aObject) == 3 ;
  }

  private boolean isAllObjectsRemoved(int aCode){
    // Tests the bit with value 8; for example, code 9 sets bits 8 and 1, so this returns true.
    return (aCode & 8) != 0;
  }



}
