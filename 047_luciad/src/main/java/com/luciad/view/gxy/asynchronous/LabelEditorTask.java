/*
 * Fetches the wrapped layer's label editor for one domain object and returns a clone bound to that
 * object, or null when the layer has no editor for it.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.layerstate.ResultTask;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor;

class LabelEditorTask extends ResultTask {
  LabelEditorTask( LabelLocationLayer aOwner, Object aObject ) {
    fOwner = aOwner;
    fLabel = aObject;
  }

  @Override
  public Object compute() {
    GXYLabelEditor editor = ( (EditableLabelsLayer) fOwner.getGXYLayer() )
        .getGXYLabelEditor( fLabel );
    if ( editor == null ) {
      return null;
    }
    // Cloning gives the caller its own editor, so setObject below does not rebind the instance the
    // wrapped layer holds.
    GXYLabelEditor copy = (GXYLabelEditor) editor.clone();
    if ( copy == null ) {
      throw new RuntimeException( "Cannot clone editor " + editor.getClass() );
    }
    copy.setObject( fLabel );
    return copy;
  }

  final Object fLabel;
  final LabelLocationLayer fOwner;
}
