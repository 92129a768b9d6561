/*
 * Runs one constructive geometry computation off the event dispatch thread while showing an
 * indeterminate progress status. When it finishes, the result is added to the target layer on the
 * event dispatch thread. A null result or a failed computation produces a warning dialog instead.
 * On success, all selections in the view are cleared, the new object is selected and a single
 * undoable is fired through the undo support that the caller passed in.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.ViewSelectionUndoable;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Helper class to perform a constructive geometry operation asynchronously.
 * @param <T> The type of ILcdView.
 */
final class ConstructiveGeometryWorker<T extends ILcdTreeLayered & ILcdView> extends SwingWorker<Object, Void> {
  /**
   * Logs under the action class's logger, so worker messages share its category.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ConstructiveGeometryAction.class);

  private final ConstructiveGeometryAction2 operation;
  private final List<ILcdShape> shapes;
  private final ILcdLayer targetLayer;
  private final T view;
  private final TLcdUndoSupport undoSupport;
  private final ILcyLucyEnv fLucyEnv;

  ConstructiveGeometryWorker(ConstructiveGeometryAction2 aOperation,
                             List<ILcdShape> aShapes,
                             ILcdLayer aTargetLayer,
                             T aView,
                             TLcdUndoSupport aUndoSupport,
                             ILcyLucyEnv aLucyEnv) {
    this.operation = aOperation;
    this.shapes = aShapes;
    this.targetLayer = aTargetLayer;
    this.view = aView;
    this.undoSupport = aUndoSupport;
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected Object doInBackground() throws Exception {
    // The progress is always ended in the finally block, even when the computation fails.
    TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(fLucyEnv, this, TLcyLang.getString("Performing geometry calculations"));
    try {
      return computeResult();
    } catch (IllegalArgumentException e) {
      // An IllegalArgumentException becomes a null result, which applyResult reports as a failure
      // dialog.
      return null;
    } finally {
      progress.end(TLcyLang.getString("Geometry calculations finished"));
    }
  }

  private Object computeResult() {
    return operation.createFromShapes(shapes, targetLayer.getModel());
  }

  @Override
  protected void done() {
    try {
      applyResult();
    } catch (InterruptedException e) {
      LOGGER.error(e.getMessage(), e);
      showFailureDialog();
    } catch (ExecutionException e) {
      LOGGER.error(e.getMessage(), e);
      showFailureDialog();
    }
  }

  private void applyResult() throws InterruptedException, ExecutionException {
    Object domainObject = get();
    if (domainObject == null) {
      LOGGER.debug("Constructive geometry calculations returned a null shape");
      showFailureDialog();
      return;
    }
    // Clears selections in every layer so that only the new object ends up selected.
    SelectionUtil.clearAllSelections(view);

    // Adds the element with a literal event mode of 0; the selection change is fired explicitly
    // right after.
    targetLayer.getModel().addElement(domainObject, 0);
    targetLayer.selectObject(domainObject, true, 1);
    targetLayer.fireCollectedSelectionChanges();

    AddElementsUndoable undoable = new AddElementsUndoable(operation.getDisplayName(),
                                                           domainObject,
                                                           targetLayer);

    // Wraps the add in a view selection undoable that uses the add's display name. Undo does not
    // clear the selection, and finish is called before the undoable is fired.
    ViewSelectionUndoable<T> clear_undoable = new ViewSelectionUndoable<T>("", view);
    clear_undoable.setUseWrappedDisplayName(true);
    clear_undoable.addUndoable(undoable);
    clear_undoable.setClearOnUndo(false);
    clear_undoable.finish();

    undoSupport.fireUndoableHappened(clear_undoable);
  }

  private void showFailureDialog() {
    // Inform the user that the operation failed.
    TLinUserDialog.getSharedInstance(fLucyEnv).showWarningDialog(null,
                                                                 TLcyLang.getString("The requested geometry operation could not be performed on the selected shapes."));
  }
}
