/*
 * Switches a SearchField's find button between its search and busy icons as its StatusSource
 * starts and ends busy periods.
 */
package com.luciad.internal.samples.lucy.widgets;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusSource;
import com.luciad.util.WeakStatusListener;

import javax.swing.Icon;

class SearchStatusListener extends WeakStatusListener<SearchField, StatusSource> {

  private final Icon searchIcon;
  private final Icon busyIcon;

  SearchStatusListener(SearchField aComponent, Icon aSearchIcon, Icon aBusyIcon) {
    super(aComponent);
    searchIcon = aSearchIcon;
    busyIcon = aBusyIcon;
  }

  /**
   * Any other event ID leaves the icon unchanged; setButtonIcons sets all five button states, so
   * rollover or press shows the same icon.
   */
  protected void updateButtonIcon(SearchField aComponent, StatusEvent<StatusSource> aEvent) {
    // START_BUSY_ID switches to the busy icon, END_BUSY_ID back to the search icon.
    if (aEvent.getID() == StatusEvent.START_BUSY_ID) {
      TLcdAWTUtil.invokeNowOrLater(() -> SearchField.setButtonIcons(busyIcon, aComponent.getFindButton()));
    } else if (aEvent.getID() == StatusEvent.END_BUSY_ID) {
      TLcdAWTUtil.invokeNowOrLater(() -> SearchField.setButtonIcons(searchIcon, aComponent.getFindButton()));
    }
  }

  /**
   * The only hook from the base class; it forwards to updateButtonIcon, which subclasses can
   * override since it is protected.
   */
  @Override
  protected void statusChangedImpl(SearchField aListeningObject, StatusEvent<StatusSource> aEvent) {
    updateButtonIcon(aListeningObject, aEvent);
  }
}
