/*
 * Runs a ConstructiveOperation off the Swing event thread and applies its result back on it.
 * doInBackground executes the operation on the given shapes against the layer's model while a
 * progress task is shown. done then retrieves the result, adds it to the layer, selects it and
 * fires one undoable through the shared UndoSupport. A null result, or a failure during retrieval,
 * shows a warning instead of changing the model.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.UndoSupport;
import com.luciad.internal.lucy.undo.AddElementUndoable;
import com.luciad.internal.lucy.undo.ClearSelectionCommand;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ProgressHandle;
import com.luciad.util.ProgressUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Performs a constructive geometry operation in the background and adds the result to the layer
 * once it is done.
 *
 * @param <T> implements {@link ILcdTreeLayered} & {@link ILcdView}
 */
final class ConstructiveGeometryWorker<T extends ILcdTreeLayered & ILcdView> extends SwingWorker<Object, Void> {

  private static final Logger LOGGER = LoggerFactory.getLogger( ConvertToDrawingAction.class );

  private final ConstructiveOperation operation;
  private final List<ILcdShape> shapes;
  private final ILcdLayer layer;
  private final T view;
  private final UndoSupport undoSupport;
  private final ILcyLucyEnv frame;

  ConstructiveGeometryWorker( ConstructiveOperation aOperation, List<ILcdShape> aShapes, ILcdLayer aLayer, T aView, UndoSupport aUndoSupport, ILcyLucyEnv aFrame ) {
    operation = aOperation;
    shapes = aShapes;
    layer = aLayer;
    view = aView;
    undoSupport = aUndoSupport;
    frame = aFrame;
  }

  @Override
  protected Object doInBackground() throws Exception {
    // The progress task is tied to this worker; the finally block closes it whether the operation
    // returns a shape, returns null or throws.
    ProgressHandle context = ProgressUtil.startTask( frame, this, Language.getString( "Performing geometry calculations" ) );
    try {
      return computeResult();
    }
    catch ( IllegalArgumentException e ) {
      // An operation that rejects its input yields null, which applyResult turns into the warning
      // dialog. Other exceptions reach done through get as an ExecutionException.
      return null;
    }
    finally {
      context.finish( Language.getString( "Geometry calculations finished" ) );
    }
  }

  private Object computeResult() {
    return operation.execute( shapes, layer.getModel() );
  }

  @Override
  protected void done() {
    // done runs on the Swing event thread, so the model and selection changes made in applyResult
    // happen there.
    try {
      applyResult();
    }
    catch ( InterruptedException e ) {
      LOGGER.error( e.getMessage(), e );
      showFailureMessage();
    }
    catch ( ExecutionException e ) {
      LOGGER.error( e.getMessage(), e );
      showFailureMessage();
    }
  }

  private void applyResult() throws InterruptedException, ExecutionException {
    // done is only called after doInBackground completes, so get returns at once or rethrows a
    // background failure wrapped in ExecutionException.
    Object shape = get();

    if ( shape == null ) {
      LOGGER.debug( "Constructive geometry calculations returned a null shape" );
      showFailureMessage();
      return;
    }

    // Clears every selection in the view, so the new shape ends up the only selected object.
    SelectionUtil.clearSelection( view );
    layer.getModel().addElement( shape, 0 );
    layer.selectObject( shape, true, 1 );
    layer.fireCollectedSelectionChanges();

    AddElementUndoable undoableModel = new AddElementUndoable( operation.getDisplayName(), shape, layer );
    ClearSelectionCommand undoableSelection = new ClearSelectionCommand<>( "", view );
    undoableSelection.setAutoSelect( true );
    undoableSelection.addUndoable( undoableModel );
    undoableSelection.setUndoClearsSelection( false );
    undoableSelection.finish();
    undoSupport.fireUndoableHappened( undoableSelection );
  }

  private void showFailureMessage() {
    FileDialogs.getInstance( frame ).showWarning(
        null,
        Language.getString( "The requested geometry operation could not be performed on the selected shapes." )
    );
  }

}
