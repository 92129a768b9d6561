/*
 * Reacts to a selection change in a ProjectionChooser by handing a clone of the selected
 * ProjectionModel to the chooser's editor. It logs at trace level through the chooser's shared
 * static logger.
 */
package com.luciad.projection;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener to apply the projection type selected in the chooser.
 */
class ProjectionItemListener implements ItemListener {

  final ProjectionChooser chooser;

  ProjectionItemListener(ProjectionChooser aChooser) {
    chooser = aChooser;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (ProjectionChooser.sLogger.isTraceEnabled()) {
      ProjectionChooser.sLogger.trace("itemStateChanged[" + chooser.getEditor() + "]");
    }
    // Nothing is set when the chooser has no editor; a null selection would throw at the clone
    // call.
    if (chooser.getEditor() != null) {
      ProjectionModel newProjection = (ProjectionModel) ((ProjectionModel) chooser.getSelectedObject()).clone();
      chooser.editor.setValue(newProjection);
    }
  }

}
