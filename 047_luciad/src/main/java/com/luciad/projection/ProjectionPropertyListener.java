/*
 * Does the same as the item listener, but on any property change of the chooser: it logs at trace
 * level, then clones the selected projection and sets it as the editor's value.
 */
package com.luciad.projection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProjectionPropertyListener implements PropertyChangeListener {

  final ProjectionChooser chooser;

  ProjectionPropertyListener(ProjectionChooser aChooser) {
    chooser = aChooser;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (ProjectionChooser.sLogger.isTraceEnabled()) {
      ProjectionChooser.sLogger.trace("propertyChange[" + chooser.getEditor() + "]");
    }
    // Nothing is set without an editor; a null selection would throw at the clone call.
    if (chooser.getEditor() != null) {
      ProjectionModel newProjection = (ProjectionModel) ((ProjectionModel) chooser.getSelectedObject()).clone();
      chooser.editor.setValue(newProjection);
    }
  }

}
