package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.lightspeed.edit.event.EditEvent;
import com.luciad.view.lightspeed.edit.event.EditListener;
import com.luciad.view.lightspeed.edit.event.EditResult;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This {@link ILspEditor} implementation delegates edits and handle requests to other {@link ILspEditor}s added to it.
 * <p>
 * Edits and handle requests go to the first delegate for which #canEdit(TLspEditContext) returns {@code true}.
 */
public class CompositeEditor implements ILspEditor {

  private static final Logger logger = LoggerFactory.getLogger(CompositeEditor.class.getName());

  /**
   * Order defines priority: the first delegate whose canEdit is true handles everything.
   */
  private final List<ILspEditor> delegates = new ArrayList<>();

  /**
   * Creates a new {@link CompositeEditor}, with the given editors added as delegates.
   *
   * @param aEditors varargs array containing sequence of Editors that will act as delegates.
   */
  public CompositeEditor(ILspEditor... aEditors) {
    // Delegates keep the order given to the constructor.
    for (ILspEditor editor : aEditors) {
      insertDelegateAt(editor, delegates.size());
    }
  }

  private void insertDelegateAt(ILspEditor aEditor, int aIndex) {
    delegates.add(aIndex, aEditor);
  }

  private void detachDelegate(ILspEditor aEditor) {
    delegates.remove(aEditor);
  }

  /**
   * Adds the specified delegate.
   *
   * @param aEditor the editor that needs to be added.
   */
  public void addDelegate(ILspEditor aEditor) {
    insertDelegateAt(aEditor, delegates.size());
  }

  /**
   * Adds the specified delegate.
   *
   * @param aEditor the editor that needs to be added.
   * @param aIndex  the delegate is added at the specified index.
   */
  public void addDelegateAt(ILspEditor aEditor, int aIndex) {
    // The index follows List.add rules; a value outside 0 to size throws
    // IndexOutOfBoundsException.
    insertDelegateAt(aEditor, aIndex);
  }

  /**
   * Removes the specified delegate.
   */
  public void removeDelegate(ILspEditor aEditor) {
    detachDelegate(aEditor);
  }

  /**
   * Returns the delegate editors.
   * <p>
   * The order in which the editors delivered is significant for this class and might influence the results of operations.
   * </p>
   */
  public List<ILspEditor> getDelegates() {
    // A read-only view, so later delegate changes show through it.
    return Collections.unmodifiableList(delegates);
  }

  /**
   * @return {@code true} if this editor can edit this geometry, {@code false} otherwise.
   */
  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return findEditorFor(aContext) != null;
  }

  @Override
  public EditResult edit(EditEvent aEditEvent, EditListener aEditListener, TLspEditContext aEditContext) {
    // The event is not used for the choice; only the context decides which delegate is picked.
    ILspEditor editor = findEditor(aEditEvent, aEditContext);
    if (editor == null) {
      logger.warn("Could not handle editing operation:" + aEditEvent + ", because none of the delegate editors could handle it. " +
                  "Edit operation has failed.");
      return EditResult.NOT_EDITED;
    }
    return editor.edit(aEditEvent, aEditListener, aEditContext);
  }

  private ILspEditor findEditor(EditEvent aEditEvent, TLspEditContext aEditContext) {
    return findEditorFor(aEditContext);
  }

  @Override
  public boolean canPerformOperation(EditEvent aEvent, TLspEditContext aContext) {
    ILspEditor targetEditor = findEditor(aEvent, aContext);
    // Unlike edit, which logs and returns NOT_EDITED, this throws when no delegate can edit the
    // context.
    if (targetEditor == null) {
      throw new IllegalStateException("No compatible editor found, cannot call canPerformOperation! ");
    }
    return targetEditor.canPerformOperation(aEvent, aContext);
  }

  /**
   * Returns the creation handle of the first delegate that can edit the geometry.
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    ILspEditor targetEditor = findEditorFor(aEditContext);
    if (targetEditor == null) {
      return null;
    }
    return targetEditor.getCreateHandle(aEditContext);
  }

  /**
   * Returns the edit handles of the first delegate that can edit the geometry.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    ILspEditor targetEditor = findEditorFor(aEditContext);
    if (targetEditor == null) {
      return Collections.emptyList();
    }
    List<GeometryHandler> handles = targetEditor.getEditHandles(aEditContext);
    // A null list from a delegate is turned into an empty list.
    return handles == null ? Collections.emptyList() : (handles);
  }

  private ILspEditor findEditorFor(TLspEditContext aEditContext) {
    for (ILspEditor delegate : delegates) {
      if (delegate.canEdit(aEditContext)) {
        return delegate;
      }
    }
    return null;
  }

}
