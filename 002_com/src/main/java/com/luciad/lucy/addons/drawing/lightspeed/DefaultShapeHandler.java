/*
 * Supplies Lightspeed shape support per paint representation: no discretizer for any
 * representation, and an editor only for the body.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.view.lightspeed.editor.DefaultEditor;
import com.luciad.view.lightspeed.editor.ShapeEditor;
import com.luciad.view.lightspeed.geometry.discretizer.ShapeDiscretizer;
import com.luciad.view.lightspeed.layer.PaintRepresentation;

/**
 * Shape handler without a discretizer that edits the body representation with a default editor.
 */
public abstract class DefaultShapeHandler {

  public ShapeDiscretizer createShapeDiscretizer( PaintRepresentation paintRepresentation ) {
    return null;
  }

  public ShapeEditor createShapeEditor( PaintRepresentation paintRepresentation ) {
    // Only BODY gets a new DefaultEditor, created on each call; LABEL or any other representation
    // gets null, so nothing else is editable.
    if ( paintRepresentation == PaintRepresentation.BODY ) {
      return new DefaultEditor();
    }
    else {
      return null;
    }
  }
}
