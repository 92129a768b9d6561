package com.luciad.view.lightspeed.editor;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * <i>Lightspeed implementation of TLspCompositeEditor.</i>
 * </p>
 * This implementation can be used to compose multiple editors for different shape types
 * into a single editor which supports more than one shape type.
 * The editors are interrogated in the order in which they are maintained in the editor list,
 * This list can be overwritten with {@link #addEditor}, {@link #removeEditor} and {@link #getEditors}.
 */
public class TLspCompositeEditor implements ILspEditor {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspCompositeEditor.class.getName());

  
  /**
   * Order defines priority: the first delegate whose canEdit accepts the context handles
   * everything for that context.
   */
  private final List<ILspEditor> editors;

  /**
   * Creates a composite editor, taking some delegates as arguments.
   * The order of the arguments gives the order in which delegates are tested.
   *
   * @param aEditors the delegates, in order of precedence
   */
  public TLspCompositeEditor( ILspEditor... aEditors ) {
    this.editors = new ArrayList<ILspEditor>();
    for ( ILspEditor editor : aEditors ) {
      // Appending in argument order keeps the first argument at the highest priority.
      insertEditorAt( editor, editors.size() );
    }
  }

  private void insertEditorAt( ILspEditor aEditor, int aIndex ) {
    editors.add( aIndex, aEditor );
  }

  private void unregisterEditor( ILspEditor aEditor ) {
    editors.remove( aEditor );
  }

  /**
   * Adds another editor to this composite editor as the last delegate editor.
   * The last editor has the lowest priority, as delegates are tested in the order in which they are added.
   *
   * @param aEditor the new editor
   */
  public void addEditor( ILspEditor aEditor ) {
    insertEditorAt( aEditor, editors.size() );
  }

  /**
   * Adds another editor to this composite editor at the given index
   * in the internal list which defines the order in which the delegate
   * editors are tested.
   *
   * @param aEditor the new editor
   * @param aIndex  the index in the internal list in which the new editor must be inserted
   */
  public void addEditor( ILspEditor aEditor, int aIndex ) {
    // The index follows List.add semantics: values from 0 to size are accepted, and anything else
    // throws IndexOutOfBoundsException.
    insertEditorAt( aEditor, aIndex );
  }

  /**
   * Removes an editor from this composite editor.
   *
   * @param aEditor the editor to remove
   */
  public void removeEditor( ILspEditor aEditor ) {
    unregisterEditor( aEditor );
  }

  /**
   * Returns an unmodifiable list of the delegate editors associated with this composite editor.
   * To remove, add or reorder editors on this list use {@link #removeEditor}, {@link #addEditor(ILspEditor)} or {@link #addEditor(ILspEditor, int)}.
   *
   * @return the delegate editors
   */
  public List<ILspEditor> getEditors() {
    return Collections.unmodifiableList( editors );
  }

  public boolean canEdit( TLspEditContext aContext ) {
    return findEditor( aContext ) != null;
  }

  public TLspEditOperationResult edit( TLspEditOperation aOperation,
                                           ELspInteractionStatus aInteractionStatus,
                                           TLspEditContext aContext ) {

    ILspEditor editor = findEditorForOperation( aOperation, aContext );
    if ( editor == null ) {
      sLogger.warn( "Could not handle editing operation:" + aOperation
                    + ", because none of the delegate editors could handle it. Edit operation has failed." );
      return TLspEditOperationResult.FAILED;
    }
    return editor.edit( aOperation, aInteractionStatus, aContext );
  }

  /**
   * The operation is ignored; the delegate is chosen from the context alone, the same way as
   * canEdit.
   */
  private ILspEditor findEditorForOperation( TLspEditOperation aOperation,
                                                 TLspEditContext aContext ) {
    return findEditor( aContext );
  }

  public boolean canPerformOperation( TLspEditOperation aOperation,
                                      TLspEditContext aContext ) {
    ILspEditor editor = findEditorForOperation( aOperation, aContext );
    if (editor == null ) {
      // Callers are expected to check canEdit first; with no matching delegate this throws instead
      // of returning false.
      throw new IllegalStateException( "No compatible editor found, cannot call canPerformOperation! " );
    }
    return editor.canPerformOperation( aOperation, aContext );
  }

  public ALspEditHandle getCreateHandle( TLspEditContext aContext ) {
    ILspEditor editor = findEditor( aContext );
    if ( editor == null ) {
      return null;
    }
    return editor.getCreateHandle( aContext );
  }

  public List<ALspEditHandle> getEditHandles( TLspEditContext aContext ) {
    ILspEditor editor = findEditor( aContext );
    if ( editor == null ) {
      return Collections.emptyList();
    }

    List<ALspEditHandle> handles = editor.getEditHandles( aContext );
    // Normalizes a null from the delegate to an empty list so callers never get null.
    if ( handles == null ) {
      return Collections.emptyList();
    }
    return handles;
  }

  /**
   * Returns the first match only, so a later delegate that also accepts the context is never
   * consulted.
   */
  private ILspEditor findEditor( TLspEditContext aContext ) {
    for ( ILspEditor editor : editors ) {
      if ( editor.canEdit( aContext ) ) {
        return editor;
      }
    }
    return null;
  }
}
