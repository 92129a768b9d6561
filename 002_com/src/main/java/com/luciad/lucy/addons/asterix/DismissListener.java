package com.luciad.lucy.addons.asterix;

import com.luciad.gui.EventUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the dismiss action of a TrackEditor. It hides the editor's track from the UI and enables
 * mapping of its messages again. It then hides the editor panel and, if the panel still has a
 * parent container, refreshes that container's layout.
 */
class DismissListener implements ActionListener {
  DismissListener(TrackEditor aTrackEditor) {
    trackEditor = aTrackEditor;
  }

  public void actionPerformed(ActionEvent aEvent) {
    trackEditor.track.setVisibleInUI(false);
    trackEditor.track.setEnabled(true);
    trackEditor.panel.setVisible(false);
    Container lEditorContainer = trackEditor.panel.getParent();
    if (lEditorContainer != null) {
      EventUtils.refreshLayout(lEditorContainer, trackEditor.panel);
    }

  }

  final TrackEditor trackEditor;
}
