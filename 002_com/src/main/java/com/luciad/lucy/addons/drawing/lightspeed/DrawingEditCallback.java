/*
 * Reference callback that performs a deferred edit on the delegate of a DrawingShapeEditor and
 * hands the result back through an array shared with the caller. It reports that it can be
 * cancelled but not restarted.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.map.reference.ReferenceCallback;
import com.luciad.view.lightspeed.editor.EditObject;
import com.luciad.view.lightspeed.editor.operation.EditMode;
import com.luciad.view.lightspeed.editor.operation.EditOperation;
import com.luciad.view.lightspeed.editor.operation.EditResult;

class DrawingEditCallback implements ReferenceCallback {
  /**
   * One-element array owned by the caller. execute writes slot 0 so the result can be read once
   * the callback has run.
   */
  final EditResult[] results;
  final EditOperation aEditContext;
  final EditMode aEditMode;
  final EditObject aEditObject;
  final DrawingShapeEditor owner;

  DrawingEditCallback( DrawingShapeEditor owner, EditResult[] results, EditOperation aEditContext, EditMode aEditMode, EditObject aEditObject ) {
    this.owner = owner;
    this.results = results;
    this.aEditContext = aEditContext;
    this.aEditMode = aEditMode;
    this.aEditObject = aEditObject;
  }

  @Override
  public boolean execute() {
    results[ 0 ] = owner.delegate.edit( aEditContext, aEditMode, aEditObject );
    // Success is taken from the stored result, so a failed edit makes execute return false.
    return results[ 0 ].isSuccessful();
  }

  @Override
  public boolean canCancel() {
    return true;
  }

  @Override
  public boolean canRestart() {
    return false;
  }
}
