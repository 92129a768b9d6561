/*
 * Runs a search each time the text component's document changes, either at once or through a timer
 * when searchDelay is above zero. Each search filters the model with the current text and then
 * asks the owner to show the popup.
 */
package com.luciad.internal.samples.common.autocomplete;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchDocumentListener implements DocumentListener {

  private final Timer delayTimer;
  final AutoCompleter owner;

  SearchDocumentListener(AutoCompleter anOwner) {
    owner = anOwner;
    delayTimer = new Timer(owner.searchDelay, aEvent -> runSearch());
    // The timer is not repeating, so each edit restarts it and only the last edit in a burst
    // searches. With a 300 ms delay, typing "abc" quickly gives one search 300 ms after the "c".
    delayTimer.setRepeats(false);
  }

  @Override
  public void insertUpdate(DocumentEvent aEvent) {
    scheduleSearch();
  }

  @Override
  public void removeUpdate(DocumentEvent aEvent) {
    scheduleSearch();
  }

  @Override
  public void changedUpdate(DocumentEvent aEvent) {
    scheduleSearch();
  }

  private void scheduleSearch() {
    if (owner.searchDelay == 0) {
      runSearch();
    } else {
      delayTimer.restart();
    }
  }

  private void runSearch() {
    // The previous flag value is restored instead of false, so a search started inside another one
    // does not clear the outer search's flag.
    boolean previousState = owner.searchInProgress;
    owner.searchInProgress = true;
    try {
      owner.model.search(owner.textComponent.getText());
      owner.showPopup();
    } finally {
      owner.searchInProgress = previousState;
    }
  }
}
