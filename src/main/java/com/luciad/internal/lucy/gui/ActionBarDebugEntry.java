/*
 * Mutable holder for one debug record: the bar ID, a short context label and the HTML tooltip
 * fragment.
 */
package com.luciad.internal.lucy.gui;

class ActionBarDebugEntry {

  String actionBarId;
  String context;
  String html;

  ActionBarDebugEntry(String actionBarId) {
    this.actionBarId = actionBarId;
  }
}
