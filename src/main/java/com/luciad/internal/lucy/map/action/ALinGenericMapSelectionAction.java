/*
 * Keeps a list of contexts for the selected objects in a generic map component's main view and
 * calls the abstract selectionChanged whenever that selection or the model of a selected object
 * changes. Selection events reach the action through WeakSelectionListener on the root node of a
 * tree-layered view; each event rebuilds the list with collectSelectedObjects, which swaps the
 * model listener over to the newly selected models. Model changes go through ModelChangeListener
 * and only trigger the notification, without rebuilding the list. Undoables fired by subclasses go
 * to listeners registered through addUndoableListener.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ALcdWeakModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This action listens for the selection changes of the main view on a generic map component and notifies its subclasses.
 * <p/>
 * Subclasses must implement the method <code>selectionChanged</code>, which notifies when the selection changes on the main view of the given
 * map component.
 */
@Deprecated
public abstract class ALinGenericMapSelectionAction extends ALcdAction implements ILcdUndoableSource {

  private final TLcdUndoSupport fUndoSupport = new TLcdUndoSupport( this );
  private ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> fMapComponent = null;
  /**
   * Null until a tree-layered main view has been scanned once; getSelectedCount treats null as
   * zero selected objects.
   */
  private List<TLcyDomainObjectContext> fSelectedObjects = null;
  private ModelChangeListener fModelListener = new ModelChangeListener( this );
  /**
   * Only this listener is registered on the view's root node, and it holds the action through a
   * WeakReference, so the registration does not keep the action reachable.
   */
  private WeakSelectionListener fSelectionListener = new WeakSelectionListener( this );

  /**
   * The abstract selectionChanged can run from inside this constructor through setMapComponent,
   * before subclass field initializers and constructor bodies have run.
   */
  protected ALinGenericMapSelectionAction( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    // Nothing in this class enables the action again, so enabling it is left to subclasses.
    setEnabled( false );
    setMapComponent( aMapComponent );
  }

  /**
   * Called after the stored list is rebuilt from the view, and also on any change to a selected
   * object's model, in which case the list is not rebuilt.
   */
  protected abstract void selectionChanged();

  /**
   * Returns the list of all selected objects.
   */
  public List<TLcyDomainObjectContext> getSelectedObjects() {
    // Returns a fresh copy, so callers that change the list do not change the stored selection.
    List<TLcyDomainObjectContext> context_list = new ArrayList<TLcyDomainObjectContext>();
    for ( int i = 0; i < getSelectedCount(); i++ ) {
      context_list.add( getSelectedObject( i ) );
    }
    return context_list;
  }

  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    fUndoSupport.addUndoableListener( aUndoableListener );
  }

  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    fUndoSupport.removeUndoableListener( aUndoableListener );
  }

  protected final void fireUndoableHappened( ILcdUndoable aUndoable ) {
    fUndoSupport.fireUndoableHappened( aUndoable );
  }

  protected ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> getMapComponent() {
    return fMapComponent;
  }

  private void setMapComponent( ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent ) {
    // Detaches from the previous component's root node so that the old view no longer drives this
    // action.
    if ( getMapComponent() != null && ( getMapComponent().getMainView() instanceof ILcdTreeLayered ) ) {
      ( (ILcdTreeLayered) getMapComponent().getMainView() ).getRootNode().removeHierarchySelectionListener( fSelectionListener );
    }
    fMapComponent = aMapComponent;
    // For a main view that is not tree-layered, nothing is collected and no listener is
    // registered, so the selection stays empty.
    if ( getMapComponent() != null && ( getMapComponent().getMainView() instanceof ILcdTreeLayered ) ) {
      setSelectedObjects( collectSelectedObjects( getMapComponent().getMainView(),
                                                  (ILcdTreeLayered) getMapComponent().getMainView() ) );
      // Gives subclasses the initial selection; the selection listener is then removed before
      // being added, so it is registered at most once.
      selectionChanged();
      ( (ILcdTreeLayered) getMapComponent().getMainView() ).getRootNode().removeHierarchySelectionListener( fSelectionListener );
      ( (ILcdTreeLayered) getMapComponent().getMainView() ).getRootNode().addHierarchySelectionListener( fSelectionListener );
    }
  }

  private int getSelectedCount() {
    return fSelectedObjects != null ? fSelectedObjects.size() : 0;
  }

  private TLcyDomainObjectContext getSelectedObject( int aIndex ) {
    return fSelectedObjects != null ? fSelectedObjects.get( aIndex ) : null;
  }

  private void setSelectedObjects( List<TLcyDomainObjectContext> aSelectedObjects ) {
    if ( fSelectedObjects != null ) {
      for ( TLcyDomainObjectContext context : fSelectedObjects ) {
        // Old models stop reporting to this action before the field is replaced.
        context.getModel().removeModelListener( fModelListener );
      }
    }
    fSelectedObjects = aSelectedObjects;
    if ( fSelectedObjects != null ) {
      for ( TLcyDomainObjectContext context : fSelectedObjects ) {
        // Several selected objects often share one model, so each add is preceded by a remove; for
        // example, three objects from one layer produce three remove/add pairs and only one
        // registration.
        context.getModel().removeModelListener( fModelListener );
        context.getModel().addModelListener( fModelListener );
      }
    }
  }

  private static List<TLcyDomainObjectContext> collectSelectedObjects( ILcdView aView, ILcdTreeLayered aTreeLayered ) {
    List<TLcyDomainObjectContext> contexts = new ArrayList<TLcyDomainObjectContext>();
    Enumeration layers = aTreeLayered.layersBackwards();
    while ( layers.hasMoreElements() ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      Enumeration selection = layer.selectedObjects();
      // Layers that do not support selection, or that return a null enumeration, contribute
      // nothing; selectedObjects is queried before the check.
      if ( layer.isSelectableSupported() && selection != null ) {
        while ( selection.hasMoreElements() ) {
          Object domain_object = selection.nextElement();
          // Each selected object is paired with its own layer's model and layer and with the
          // scanned view.
          TLcyDomainObjectContext context = new TLcyDomainObjectContext( domain_object, layer.getModel(),
                                                                         layer, aView );
          contexts.add( context );
        }
      }
    }
    return contexts;
  }

  private static class ModelChangeListener extends ALcdWeakModelListener<ALinGenericMapSelectionAction> {

    public ModelChangeListener( ALinGenericMapSelectionAction aObject ) {
      super( aObject );
    }

    /**
     * Reacts to any change in a watched model, but only while the action's main view is still
     * tree-layered.
     */
    protected void updateOnModelChange( ALinGenericMapSelectionAction aToModify, TLcdModelChangedEvent aModelChangedEvent ) {
      if ( aToModify.getMapComponent() != null && ( aToModify.getMapComponent().getMainView() instanceof ILcdTreeLayered ) ) {
        aToModify.selectionChanged();
      }
    }

    protected void modelChangedImpl(ALinGenericMapSelectionAction o, TLcdModelChangedEvent event) {
      updateOnModelChange(o, event);
    }
  }

  private static class WeakSelectionListener implements ILcdSelectionListener {

    private WeakReference<ALinGenericMapSelectionAction> actionRef = null;

    public WeakSelectionListener( ALinGenericMapSelectionAction aObject ) {
      actionRef = new WeakReference<ALinGenericMapSelectionAction>( aObject );
    }

    public void selectionChanged( TLcdSelectionChangedEvent aEvent ) {
      ALinGenericMapSelectionAction object = actionRef.get();
      // Once the action has been garbage collected, the listener unregisters itself from the
      // source that fired the event, whether that is a tree node or a plain layer.
      if ( object == null ) {
        Object source = aEvent.getSource();
        if ( source instanceof ILcdLayerTreeNode ) {
          ( (ILcdLayerTreeNode) source ).removeHierarchySelectionListener( this );
        }
        else if ( source instanceof ILcdLayer ) {
          ( (ILcdLayer) source ).removeSelectionListener( this );
        }
      }
      else {
        if ( object.getMapComponent() != null && ( object.getMapComponent().getMainView() instanceof ILcdTreeLayered ) ) {
          // Rebuilds the whole selection from every layer instead of using the event's contents,
          // so the list always reflects the view's full current selection.
          object.setSelectedObjects( collectSelectedObjects( object.getMapComponent().getMainView(),
                                                              (ILcdTreeLayered) object.getMapComponent().getMainView() ) );
          object.selectionChanged();
        }
      }
    }
  }
}
