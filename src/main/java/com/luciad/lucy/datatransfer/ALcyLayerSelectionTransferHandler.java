package com.luciad.lucy.datatransfer;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.util.LogListenerSupport;
import com.luciad.util.ILcdLogListener;
import com.luciad.util.ILcdSelection;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * <p>
 * The ALcyLayerSelectionTransferHandler class provides a transfer facility for the selection of a layer.
 * It allows exporting selected data from a source layer and importing data into a target layer.
 * </p><p>
 * This transfer handler addresses different parts of the data transfer.</br>
 * Firstly, it defines what the source action is for the current selection. This determines
 * which actions are possible for this selection, e.g. copy and/or move. The getSourceActions() method
 * should be implemented for this.</br>
 * Secondly, it creates and returns the Transferable from the selection. This contains the actual data that
 * will be transferred from source layer to target layer. The createTransferable() method should be implemented for this.</br>
 * Thirdly, it defines whether the data can be imported into a target layer.
 * The canImport() method should be implemented for this.</br>
 * Fourthly, it imports the transferable into the destination layer. The importData() method should be used
 * to do this.
 * </p><p>
 * This class also defines an exportDone() and getLogListener() method.</br>
 * The exportDone() method is to be used by the subclass to perform some operation (usually removal of the
 * selected data from the source layer) after the data is transferred to the target layer.</br>
 * The getLogListener() is used to get the ILcdLogListener, to report messages about the transfer operations.
 * </p>
 */
public abstract class ALcyLayerSelectionTransferHandler implements ILcdUndoableSource {

  /**
   * The support class for log listeners.
   */
  private final LogListenerSupport logListeners = new LogListenerSupport();

  /**
   * This constant is used to indicate that <code>getSourceActions()</code> for this layer/selection
   * is not valid.
   */
  public static final int NONE = 0;

  /**
   * This constant is used to indicate that the <code>getSourceActions()</code> for this layer/selection
   * should result in a COPY being done.
   */
  public static final int COPY = 1;

  /**
   * This constant is used to indicate that the <code>getSourceActions()</code> for this layer/selection
   * should result in a MOVE being done.
   */
  public static final int MOVE = 2;

  /**
   * This constant is used to indicate that for <code>getSourceActions()</code> for this layer/selection
   * a MOVE or COPY can be done.
   */
  public static final int COPY_OR_MOVE = 3;

  /**
   * Listeners are told about undoables with this handler as the source.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  /**
   * This method returns the type of the source action, such as COPY and/or MOVE. When the selection
   * cannot be transferred, the method should return NONE. Otherwise the method
   * should return COPY, MOVE or COPY_OR_MOVE.
   *
   * @param aSelection <code>ILcdSelection</code> with all selected domain objects.
   * @param aSourceLayer <code>ILcdLayer</code> from which the selected objects come.
   * @param aSourceView  <code>ILcdView</code> from the source layer.
   * @return the allowed source actions.
   * @see #COPY_OR_MOVE
   * @see #COPY
   * @see #MOVE
   * @see #NONE
   */
  public abstract int getSourceActions(ILcdSelection aSelection, ILcdLayer aSourceLayer, ILcdView aSourceView);

  /**
   * This method creates the Transferable that holds the data of the given selection.
   *
   * @param aDataSelection  <code>ILcdSelection</code> with all of the selected objects.
   * @param aSourceLayer      <code>ILcdLayer</code> from which the selected objects come.
   * @param aSourceView       <code>ILcdView</code> from the source layer.
   * @return the <code>Transferable</code> for the selection.
   */
  public abstract Transferable createTransferable(ILcdSelection aDataSelection, ILcdLayer aSourceLayer, ILcdView aSourceView);

  /**
   * This method performs a clean-up operation on the source layer or model after the export is done, such as removing
   * the data that was transferred.
   *
   * @param aData        <code>Transferable</code> that contains the specific data from the source layer.
   * @param aSourceLayer <code>ILcdLayer</code> from which the domain objects come.
   * @param aSourceView  <code>ILcdView</code> of the source layer.
   * @param aAction      the action that should be performed (COPY or MOVE).
   * @see #MOVE
   * @see #COPY
   */
  public abstract void exportDone(Transferable aData, ILcdLayer aSourceLayer, ILcdView aSourceView, int aAction);

  /**
   * This method imports the data into the target layer. The data to be imported
   * depends on the transferable.
   *
   * @param aData        <code>Transferable</code> with domain objects, or shapes, or a combination of both.
   * @param aTargetLayer <code>ILcdLayer</code> into which the domain objects are imported.
   * @param aTargetView  <code>ILcdView</code> of the target layer into which the given domain objects or shapes are imported.
   * @return <code>true</code> if the import succeeded, <code>false</code> otherwise.
   */
  public abstract boolean importData(Transferable aData, ILcdLayer aTargetLayer, ILcdView aTargetView);

  /**
   * This method returns whether or not the <code>DataFlavors</code> can be imported.
   * The given <code>DataFlavors</code> are resolved against "supported" <code>DataFlavors</code>.
   *
   * @param aFlavors     the <code>DataFlavors</code> to be accepted.
   * @param aTargetLayer <code>ILcdLayer</code> into which the objects will be imported.
   * @param aTargetView  <code>ILcdView</code> of the <code>ILcdLayer</code> into which the objects will be imported.
   * @return <code>true</code> if the data can be imported. If the <code>DataFlavor</code> cannot be resolved or cannot
   * be imported into the target layer, this method returns <code>false</code>.
   */
  public abstract boolean canImport(DataFlavor[] aFlavors, ILcdLayer aTargetLayer, ILcdView aTargetView);

  /**
   * Adds the specified <code>ILcdLogListener</code> to this transfer handler.
   * The observer will be notified about specific operations in this transfer.
   *
   * @param aLogListener an <code>ILcdLogListener</code> that gets notified about actions in this transfer handler.
   * @see com.luciad.util.ILcdLogListener
   * @see #removeLogListener(com.luciad.util.ILcdLogListener)
   */
  public final void addLogListener(ILcdLogListener aLogListener) {
    logListeners.addLogListener(aLogListener);
  }

  /**
   * Removes the specified <code>ILcdLogListener</code> from this transfer handler.
   * The observer will no longer be notified about specific operations in this transfer.
   *
   * @param aLogListener an <code>ILcdLogListener</code> that gets notified about actions in this transfer handler.
   * @see #addLogListener(com.luciad.util.ILcdLogListener)
   */
  public final void removeLogListener(ILcdLogListener aLogListener) {
    logListeners.removeLogListener(aLogListener);
  }

  /**
   * Obtains the combined <code>ILcdLogListener</code> of this transfer handler.
   * This method needs to be used whenever a log action needs to be fired.
   *
   * @return the combined <code>ILcdLogListener</code> for this transfer handler
   * @see #addLogListener(com.luciad.util.ILcdLogListener)
   * @see #removeLogListener(com.luciad.util.ILcdLogListener)
   * @see com.luciad.util.ILcdLogListener
   */
  public ILcdLogListener getLogListener() {
    // The returned object is the support itself, which forwards to every added log listener.
    return logListeners;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  /**
   * Notifies the undo listeners that an <code>undoable</code> has been created.
   *
   * @param aUndoable The undoable to fire.
   */
  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }
}
