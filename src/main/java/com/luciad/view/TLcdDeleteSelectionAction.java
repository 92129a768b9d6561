/*
 * Implements an undoable action that deletes the given domain objects from their models.
 * actionPerformed turns view auto-update off, calls remove, and publishes an undoable whose undo
 * and redo replay undoRemove and remove on that same selection list. remove and undoRemove change
 * the selection and the model for each object under the model's write lock. They then fire the
 * collected layer and model changes once per distinct layer and model. The filter handed to the
 * superclass accepts only contexts whose layer is editable and whose model can remove the object.
 * In tree-layered views it signals a change whenever a layer's editable or editableSupported
 * property changes.
 */
package com.luciad.view;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.samples.common.IdentityStringTranslator;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdDynamicFilter;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The default implementation of a delete selection action.
 */
public class TLcdDeleteSelectionAction extends ALcdObjectSelectionAction implements ILcdUndoableSource {

  private ILcdView view;

  private ILcdStringTranslator stringTranslator = new IdentityStringTranslator();

  public TLcdDeleteSelectionAction( ILcdView aView ) {
    super( aView, new DeletableObjectFilter( aView ), 1, -1, false );
    view = aView;
    setName( "Delete selection" );
  }

  /**
   * Sets the string translator to use.
   *
   * @param aStringTranslator the string translator to use for non domain object related Strings.
   */
  public void setStringTranslator( ILcdStringTranslator aStringTranslator ) {
    // Rejecting null keeps getStringTranslator non-null, and actionPerformed passes that value on
    // to each undoable it creates.
    if ( aStringTranslator == null )
      throw new NullPointerException( "The string translator must not be null" );

    ILcdStringTranslator oldStringTranslator = stringTranslator;
    stringTranslator = aStringTranslator;
    firePropertyChange( "stringTranslator", oldStringTranslator, stringTranslator );
  }

  /**
   * Returns the string translator to use.
   * @return the string translator to use.
   */
  public ILcdStringTranslator getStringTranslator() {
    return stringTranslator;
  }

  protected void actionPerformed( ActionEvent aActionEvent, final List<TLcdDomainObjectContext> aSelection ) {
    // The previous auto-update state is saved so that the finally block restores it even if remove
    // throws.
    boolean isAutoUpdate = view.isAutoUpdate();
    try {
      view.setAutoUpdate( false );
      remove( aSelection );
      // The undoable keeps a reference to aSelection itself, so undo and redo act on whatever that
      // list holds when they run.
      fireUndoableHappened( new ALcdUndoable( "Delete objects", getStringTranslator() ) {
        protected void undoImpl() throws TLcdCannotUndoRedoException {
          undoRemove( aSelection );
        }

        protected void redoImpl() throws TLcdCannotUndoRedoException {
          remove( aSelection );
        }
      } );
    } finally {
      view.setAutoUpdate( isAutoUpdate );
    }
    // This runs only after the try completes normally, so the view is not invalidated when remove
    // throws.
    view.invalidate( true, this, "delete actionPerformed" );
  }

  protected void remove( List<TLcdDomainObjectContext> aSelection ) {
    // Sets collapse duplicates: deleting three objects from one layer and model fires that layer's
    // and that model's collected changes once each.
    Collection<ILcdLayer> layersToFire = new HashSet<ILcdLayer>( 1 );
    Collection<ILcdModel> modelsToFire = new HashSet<ILcdModel>( 1 );
    for ( TLcdDomainObjectContext objectContext : aSelection ) {
      ILcdLayer layer = objectContext.getLayer();
      ILcdModel model = objectContext.getModel();
      Object object = objectContext.getDomainObject();
      // Changes made in this loop are not fired one by one; the loops after it fire each layer's
      // and model's collected changes.
      layer.selectObject( object, false, 1 );
      // The write lock covers only this one element, and try-with-resources releases it even if
      // removeElement throws.
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
        model.removeElement( object, 1 );
      }
      layersToFire.add( layer );
      modelsToFire.add( model );
    }
    for ( ILcdLayer layer : layersToFire ) {
      layer.fireCollectedSelectionChanges();
    }
    for ( ILcdModel model : modelsToFire ) {
      model.fireCollectedModelChanges();
    }
  }

  /**
   * Mirrors remove: it reselects and re-adds each object, but fires model changes before selection
   * changes, the reverse of remove's order.
   */
  protected void undoRemove( List<TLcdDomainObjectContext> aSelection ) {
    Collection<ILcdLayer> layersToFire = new HashSet<ILcdLayer>( 1 );
    Collection<ILcdModel> modelsToFire = new HashSet<ILcdModel>( 1 );
    for ( TLcdDomainObjectContext objectContext : aSelection ) {
      ILcdLayer layer = objectContext.getLayer();
      ILcdModel model = objectContext.getModel();
      Object object = objectContext.getDomainObject();
      layer.selectObject( object, true, 1 );
      try ( TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock( model ) ) {
        model.addElement( object, 1 );
      }
      layersToFire.add( layer );
      modelsToFire.add( model );
    }
    for ( ILcdModel model : modelsToFire ) {
      model.fireCollectedModelChanges();
    }
    for ( ILcdLayer layer : layersToFire ) {
      layer.fireCollectedSelectionChanges();
    }
  }

  private static class DeletableObjectFilter extends ALcdDynamicFilter {

    public DeletableObjectFilter( ILcdView aView ) {
      // Only tree-layered views get a listener, so for other views this filter never fires a
      // change event.
      if ( aView instanceof ILcdTreeLayered ) {
        ILcdTreeLayered layered = (ILcdTreeLayered) aView;
        layered.getRootNode().addHierarchyPropertyChangeListener(
            new EditableChangeListener( this )
        );
      }
    }

    /**
     * The null checks come first, so the && chain stops before dereferencing a missing layer or
     * model.
     */
    public boolean isDeletable( TLcdDomainObjectContext aObject ) {
      return aObject.getLayer() != null
             && aObject.getModel() != null
             && aObject.getLayer().isEditable()
             && aObject.getLayer().isEditableSupported()
             && aObject.getModel().canRemoveElement( aObject.getDomainObject() );
    }

    public boolean accept( Object o ) {
      // The cast is unchecked, so an object that is not a TLcdDomainObjectContext throws
      // ClassCastException.
      return isDeletable( (TLcdDomainObjectContext) o );
    }

    private static class EditableChangeListener extends ALcdWeakPropertyChangeListener {

      public EditableChangeListener( DeletableObjectFilter aFilter ) {
        super( aFilter );
      }

      /**
       * Only the two properties that isDeletable reads trigger a change event; all other hierarchy
       * property changes are ignored.
       */
      protected void updateFilter( DeletableObjectFilter aToModify, PropertyChangeEvent aPropertyChangeEvent ) {
        if ( "editable".equals( aPropertyChangeEvent.getPropertyName() ) ||
             "editableSupported".equals( aPropertyChangeEvent.getPropertyName() )
            ) {
          aToModify.fireChangeEvent();
        }
      }

      protected void propertyChangeImpl( Object o, PropertyChangeEvent event ) {
        // The filter passed to the constructor comes back here as o and is cast back before
        // updateFilter is called.
        updateFilter( ( (DeletableObjectFilter) o ), event );
      }
    }
  }
}
