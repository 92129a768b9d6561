package com.luciad.view.lightspeed.editor;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.text.TLinTranslatedMessageFormat;
import com.luciad.internal.view.lightspeed.controller.manipulation.TLinEditContextAccessorProvider;
import com.luciad.internal.view.lightspeed.editor.ShapeCopier;
import com.luciad.internal.view.lightspeed.editor.cloner.Cloner;
import com.luciad.internal.view.lightspeed.editor.cloner.Cloners;
import com.luciad.internal.view.lightspeed.editor.undo.ModifyObjectUndoable;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;

import java.util.HashMap;

/**
 * Base class for editors that perform various operations on geometry.
 * <p/>
 * <p/>
 * Note: Subclasses are <strong>NOT</strong> thread-safe. Calling
 * {@link #canEdit(TLspEditContext)}, {@link #getEditHandles(TLspEditContext)},
 * {@link #getCreateHandle(TLspEditContext)} or {@link #edit(TLspEditOperation,
 * com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus, TLspEditContext)}
 * from multiple different threads may cause race conditions. As a solution
 * you can externalize synchronization of these methods to one object. See also {@link #getLock()}.
 */
public abstract class ALspEditor implements ILspEditor {

  /**
   * Undoables produced by edits are published through this support object, with this editor as the
   * source.
   */
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport( this );
  /**
   * A single monitor per editor, exposed through getLock so callers can serialize the editing
   * methods on one object.
   */
  private final Object lock = new Object();

  /**
   * All public editing calls go through this delegate, which wraps editImpl and builds the
   * undoables for each edit.
   */
  private AbstractEditDelegate editDelegate = new EditDelegate();

  protected ALspEditor() {
  }

  /**
   * Package-private so only editors in this package can share the lock.
   */
  Object getLock() {
    return lock;
  }

  @Override
  public boolean canEdit( TLspEditContext aContext ) {
    return editDelegate.canEdit( aContext );
  }

  protected void fireUndoableHappened( ILcdUndoable aUndoable ) {
    undoSupport.fireUndoableHappened( aUndoable );
  }

  @Override
  public TLspEditOperationResult edit( TLspEditOperation aOperation,
                                       ELspInteractionStatus aInteractionStatus,
                                       TLspEditContext aContext ) {
    return editDelegate.edit( aOperation, aInteractionStatus, aContext );
  }

  @Override
  public boolean canPerformOperation( TLspEditOperation aOperation, TLspEditContext aContext ) {
    return editDelegate.canPerformOperation( aOperation, aContext );
  }

  /**
   * Actually performs the given edit operation.
   *
   * @param aOperation         the operation to perform.
   * @param aInteractionStatus indicates if the interaction is still ongoing.
   * @param aContext           the edit context, providing information needed to perform the edits
   * @return the result of the edit operation
   * @see ELspInteractionStatus
   */
  protected abstract TLspEditOperationResult editImpl( TLspEditOperation aOperation,
                                                       ELspInteractionStatus aInteractionStatus,
                                                       TLspEditContext aContext );

  /**
   * Copies the geometry of an object onto another object.
   * <p>
   * Nothing happens if the passed-in objects are not both ILcdShape objects.
   * </p>
   *
   * @param aSourceGeometry          the shape to copy.
   * @param aDestinationGeometrySFCT the shape to copy to.
   */
  public void copyGeometrySFCT( Object aSourceGeometry, Object aDestinationGeometrySFCT ) {
    // Any non-shape argument, including null, makes this a silent no-op.
    if ( aSourceGeometry instanceof ILcdShape && aDestinationGeometrySFCT instanceof ILcdShape ) {
      ShapeCopier.copyShape( (ILcdShape) aSourceGeometry, (ILcdShape) aDestinationGeometrySFCT );
    }
  }

  /**
   * Checks whether the geometry of the first object can be copied to the second object.
   * <p>
   * Both objects must be {@link ILcdShape} instances. The check is done by copying
   * onto a clone of the destination geometry.
   *
   * @param aSourceGeometry      the shape to copy.
   * @param aDestinationGeometry the shape to copy to.
   * @return {@code true} if the copy can be done,
   * {@code false} otherwise.
   * @see #copyGeometrySFCT(Object, Object)
   */
  public boolean canCopyGeometry( Object aSourceGeometry, Object aDestinationGeometry ) {
    if ( !(aSourceGeometry instanceof ILcdShape) ) {
      return false;
    }
    if ( !(aDestinationGeometry instanceof ILcdShape) ) {
      return false;
    }

    // The test copy goes onto a clone so the real destination geometry is never changed by the
    // check.
    Cloner destinationCloner = Cloners.getCloner( aDestinationGeometry.getClass() );

    Object destinationClone = destinationCloner.cloneValue( aDestinationGeometry, new HashMap<>() );
    // A cloner that does not give back a shape means no copy can be tried, so the answer is false.
    if ( !(destinationClone instanceof ILcdShape) ) {
      return false;
    }

    // Any exception thrown by the copy counts as "cannot copy"; nothing is rethrown.
    try {
      ShapeCopier.copyShape( (ILcdShape) aSourceGeometry, (ILcdShape) destinationClone );
    } catch ( Exception e ) {
      return false;
    }
    return true;
  }

  private class EditDelegate extends AbstractEditDelegate {
    @Override
    protected ILcdUndoable createUndoable( Object aObject, Object aGeometryToModify, Object aUndoState, Object aRedoState, TLspEditContext aContext, TLspEditOperationResult aResult ) {
      // The translator is used both for the object undoable and for the "Undo {0}" and "Redo {0}"
      // labels of a composite.
      ILcdStringTranslator stringTranslator = TLinEditContextAccessorProvider.getAccessor( aContext ).getStringTranslator();
      ModifyObjectUndoable objectUndoable = new ModifyObjectUndoable(
              aContext.getObjectContext().getModel(),
              aObject,
              aGeometryToModify,
              aUndoState,
              aRedoState,
              ALspEditor.this,
              stringTranslator );
      // With no undoable from the operation itself, only the geometry change needs to be undone.
      if ( aResult.getUndoable() == null ) {
        return objectUndoable;
      } else {
        // The composite takes the operation undoable's display name, so the user sees a single
        // undo step for both parts.
        TLcdCompositeUndoable compositeUndoable = new TLcdCompositeUndoable( aResult.getUndoable().getDisplayName(),
                                                                            new TLinTranslatedMessageFormat( "Undo {0}", stringTranslator ),
                                                                            new TLinTranslatedMessageFormat( "Redo {0}", stringTranslator ) );
        // The operation undoable is added before the geometry undoable; the composite's ordering
        // rules decide how the two are replayed.
        compositeUndoable.addUndoable( aResult.getUndoable() );
        compositeUndoable.addUndoable( objectUndoable );
        // The composite is finished before it is returned, so no more undoables can be added to
        // it.
        compositeUndoable.finish();
        return compositeUndoable;
      }
    }

    @Override
    protected TLspEditOperationResult editImpl( TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext ) {
      return ALspEditor.this.editImpl( aOperation, aInteractionStatus, aContext );
    }
  }
}
