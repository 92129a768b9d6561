package com.luciad.view;

import com.luciad.gui.UndoableSource;
import com.luciad.internal.samples.common.editing.DeleteActions;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Deletes the selected items that EditableFilter accepts and reports the deletion as an undoable
 * command.
 */
public class DeleteSelectionAction extends SelectedObjectsAction implements UndoableSource {

  private ILcdStringTranslator stringTranslator = TLcdCompositeStringTranslator.createDefault();

  /**
   * Constructs this action for the specified view.
   *
   * @param aView The view for which to construct the action
   */
  public DeleteSelectionAction(ILcdView aView) {
    // EditableFilter limits the action to items that DeleteActions reports as deletable.
    super(aView, new EditableFilter(aView), 1, -1, false);
    setName("Delete selection");
  }

  /**
   * Sets a string translator. By default an instance
   * of the TLcdCompositeStringTranslator is used.
   *
   * @param aStringTranslator The new string translator
   */
  public void setStringTranslator( ILcdStringTranslator aStringTranslator ) {
    // The null check runs before assignment, so a failed call leaves the current translator in
    // place and fires no event.
    if ( aStringTranslator == null ) {
      throw new NullPointerException( "The string translator must not be null" );
    }

    ILcdStringTranslator oldStringTranslator = stringTranslator;
    this.stringTranslator = aStringTranslator;

    firePropertyChange( "stringTranslator", oldStringTranslator, stringTranslator );
  }

  /**
   * Returns the string translator for the action.
   *
   * @return The string translator
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  @Override
  protected void actionPerformed(ActionEvent e, List<SelectionItem> selection) {
    // The command calls back through remove and undoRemove, so subclasses that override them
    // change both deletion and undo.
    fireUndoableHappened(DeleteActions.createDeleteCommand(selection,
                                                           getView(),
                                                           getStringTranslator(),
                                                           DeleteSelectionAction.this::remove,
                                                           DeleteSelectionAction.this::undoRemove
    ) );
  }

  protected void remove(List<SelectionItem> deleteItems) {
    DeleteActions.remove(deleteItems);
  }

  protected void undoRemove(List<SelectionItem> deleteItems) {
    DeleteActions.undoRemove(deleteItems);
  }
}
