package com.luciad.internal.lucy.addons.print;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Listens to changes in the hierarchy and schedules an invalidation once the changed component is displayable.
 */
class DisplayableListener implements HierarchyListener {
  final PrintPreviewLayout layout;

  DisplayableListener(PrintPreviewLayout aLayout) {
    layout = aLayout;
  }

  public void hierarchyChanged(HierarchyEvent aE) {
    // The flags are compared with ==, so only events carrying exactly one of these bits qualify.
    if ((aE.getChangeFlags() == HierarchyEvent.PARENT_CHANGED ||
         aE.getChangeFlags() == HierarchyEvent.DISPLAYABILITY_CHANGED) &&
        aE.getChanged().isDisplayable()) {
      // The add-on is invalidated, not this layout directly.
      PrintPreviewLayout.scheduleInvalidate(layout.addOn);
    }
  }
}
