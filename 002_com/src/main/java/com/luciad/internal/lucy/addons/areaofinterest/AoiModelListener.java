package com.luciad.internal.lucy.addons.areaofinterest;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

import java.util.Enumeration;

class AoiModelListener implements ILcdModelListener {
  private final AoiFilterToggle owner;

  public AoiModelListener(AoiFilterToggle owner) {
    this.owner = owner;
  }

  public void modelChanged(TLcdModelChangedEvent event) {
    // Only events whose code carries bit 2 are handled.
    if((event.getCode() & 2) == 2) {
      // Is there a relevant selection associated with the event?
      if(!hasMoreSelectionsThan(event.fMy())) {
        // Did one of the deselected objects disappear?
        Enumeration elementsEnum = event.elements();
        while(elementsEnum.hasMoreElements())  {
          Object o = elementsEnum.nextElement();
          // Objects reported with state 2 are removed from the filter so it never keeps objects
          // that are gone.
          if(event.rA(o) == 2) {
            // Deselect it to make sure the filter & gxyView are updated.
            owner.filter.B(o,false);
          }
        }
      }
    }
  }

  /**
   * Checks if the current amount of selections exceed the amount of
   * selections associated with the source of the event, plus one
   * @param selections the selections associated with the event source
   * @return true if there are more objects selected than the event source selected plus one.
   */
  private boolean hasMoreSelectionsThan(int selections) {
    // For example, 3 selected in the event allows up to 4 in the filter before this returns true.
    return owner.filter.fLm() > (selections + 1);
  }
}
