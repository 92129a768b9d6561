/*
 * Wraps another Lightspeed editor: handles, edit checks and creation go straight to the delegate,
 * while each edit runs as a callback inside TerrainFollowingEditHelper.editObject, together with
 * the view and layer of the edited object. The callback forwards to the delegate and reports
 * success, and it tells the helper whether the operation was a move. The edit result is carried
 * out of the callback through a one-element array.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.map.painter.TerrainFollowingEditHelper;
import com.luciad.internal.lucy.map.painter.TerrainFollowingSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;

import java.util.List;

/**
 * Editor of SLD domain objects: edits go to the editor of their shape, and on a layer that follows
 * the terrain the edited shape is kept on the terrain afterwards (see
 * {@link TerrainFollowingEditHelper}), like the terrain aware editor of GXY maps.
 */
class SLDShapeEditor implements ILspEditor {

  private final ILspEditor delegate;
  private final TerrainFollowingEditHelper terrainHelper;

  SLDShapeEditor(ILspEditor aDelegate, ALcyDomainObjectConverter aDomainObjectConverter, ILcyLucyEnv aLucyEnv, TerrainFollowingSettings aTerrainFollowingSettings) {
    delegate = aDelegate;
    // One helper per editor, built from the converter, settings and Lucy environment given here;
    // every edit of this editor goes through it.
    terrainHelper = new TerrainFollowingEditHelper(aDomainObjectConverter, aTerrainFollowingSettings, aLucyEnv);
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    return delegate.getCreateHandle(aContext);
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    return delegate.getEditHandles(aContext);
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return delegate.canEdit(aContext);
  }

  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aContext) {
    return delegate.canPerformOperation(aOperation, aContext);
  }

  @Override
  public TLspEditOperationResult edit(final TLspEditOperation aOperation, final ELspInteractionStatus aInteractionStatus, final TLspEditContext aContext) {
    // An anonymous class cannot assign a local variable, so the delegate's result comes back
    // through this array; it stays FAILED when the helper never calls applyEdit.
    final TLspEditOperationResult[] result = {TLspEditOperationResult.FAILED};
    terrainHelper.editObject(aContext.getObject(), new TerrainFollowingEditHelper.EditFunction() {
      @Override
      public boolean applyEdit() {
        result[0] = delegate.edit(aOperation, aInteractionStatus, aContext);
        // The helper is told only whether the delegate edit succeeded; the full result object is
        // what edit returns.
        return result[0].isSuccessful();
      }

      @Override
      public boolean isCreation() {
        // Objects are created through the create handle of the editor, not through an edit of
        // an existing object.
        return false;
      }

      @Override
      public boolean isTranslation() {
        // Only MOVE operations count as translations; every other operation type is reported as
        // not a translation.
        return aOperation.getType() == TLspEditOperationType.MOVE;
      }
    }, aContext.getObjectContext().getView(), aContext.getObjectContext().getLayer());
    return result[0];
  }
}
