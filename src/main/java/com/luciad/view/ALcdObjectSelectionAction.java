package com.luciad.view;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.util.ALcdWeakChangeListener;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdSelectionChangedEvent;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * This class implements an action that is enabled depending on an application defined object selection.
 * <p/>
 * An {@link com.luciad.util.ILcdFilter} is used to specify the type of objects that should be present in the selection before the action is available.
 * The range of supported selection sizes is defined by specifying a minimum and maximum number of selected objects.
 * Furthermore, if a filter did not accept one of the selected objects then the
 * action will also be disabled if the selection is in strict mode.
 * Subclasses should then implement {@link ALcdObjectSelectionAction#actionPerformed(java.awt.event.ActionEvent, java.util.List)}
 * in order to implement their functionality when performed.
 *
 * @see com.luciad.util.ILcdFilter
 * @see com.luciad.gui.ALcdAction
 */
public abstract class ALcdObjectSelectionAction extends ALcdAction implements ILcdUndoableSource {

  /**
   * Owns the undoable listener list; this action is the source reported in fired events.
   */
  private final TLcdUndoSupport fUndoSupport = new TLcdUndoSupport( this );
  private final ILcdView view;
  private final ILcdFilter<TLcdDomainObjectContext> objectFilter; // never null
  private final int minObjectCount;
  private final int maxObjectCount;
  private final boolean strict;

  private boolean autoHide = true;
  /**
   * Last validated selection, recomputed on every state update and handed to the subclass on
   * actionPerformed.
   */
  private List<TLcdDomainObjectContext> selection;
  /**
   * Set by computeSelection when the filter refused at least one selected object; read together
   * with strict in updateEnabled.
   */
  private boolean hasRejectedObjects;

  /**
   * Creates a selection action that will be enabled if exactly one object is selected of which the filter
   * <code>aObjectFilter</code> accepts all objects.
   *
   * @param aView         The view whose selection state is monitored and also the view that is passed
   *                      inside the <code>TLcdDomainObjectContext</code> instances given to the filter.
   *                      It must implement {@link ILcdTreeLayered}.
   * @param aObjectFilter The filter used to decide which objects in the selection are to be remembered by this command.
   */
  public ALcdObjectSelectionAction( ILcdView aView, ILcdFilter<TLcdDomainObjectContext> aObjectFilter ) {
    // Exactly one accepted object in strict mode: min 1, max 1, and any rejected object disables
    // the action.
    this( aView, aObjectFilter, 1, 1, true );
  }

  /**
   * Creates a selection action that will only be enabled if a certain range of objects are selected and, depending on
   * the <code>aStrict</code> parameter also the filter <code>aObjectFilter</code> accepts the objects.
   *
   * @param aView         The view whose selection state is monitored and also the view that is passed
   *                      inside the <code>TLcdDomainObjectContext</code> instances given to the filter.
   *                      It must implement {@link ILcdTreeLayered}.
   * @param aObjectFilter The filter used to decide which objects in the selection are to be remembered by this command.
   * @param aMinObjectCount At least this many objects must be present in the selection.
   * @param aMaxObjectCount The selection must contain no more objects than this number. -1 means no maximum.
   * @param aStrict Determines if a single object being rejected by the filter will disable the command (true) or if it
   *                will make the command ignore the object for the moment (false).
   */
  public ALcdObjectSelectionAction( ILcdView aView, ILcdFilter<TLcdDomainObjectContext> aObjectFilter, int aMinObjectCount, int aMaxObjectCount, boolean aStrict ) {
    // Maps -1 to Integer.MAX_VALUE before validation so that "no maximum" passes the min <= max
    // check and the size comparisons in computeSelection and updateEnabled need no special case.
    if ( aMaxObjectCount == -1 ) {
      aMaxObjectCount = Integer.MAX_VALUE;
    }

    checkNotNull( aView, "Given view is not allowed to be null" );
    checkNotNull( aObjectFilter, "Given filter is not allowed to be null" );
    // Runs after -1 has been mapped, so a maximum of -1 always satisfies this check.
    checkTrue( aMinObjectCount <= aMaxObjectCount,
               "Minimum[" + aMinObjectCount + "] should be less than or equal to maximum[" + aMaxObjectCount + "]" );
    checkTrue( aMinObjectCount >= 0, "Minimum[" + aMinObjectCount + "] should be zero or more" );
    // The check is against ILcdLayered, while the message and the cast in the install call below
    // require ILcdTreeLayered, so a view that is only ILcdLayered passes here and fails with a
    // ClassCastException at install.
    checkTrue( aView instanceof ILcdLayered, "The view [" + aView + "] must implement ILcdTreeLayered" );

    view = aView;
    objectFilter = aObjectFilter;
    minObjectCount = aMinObjectCount;
    maxObjectCount = aMaxObjectCount;
    strict = aStrict;

    // listen to all relevant changes
    SelectionStateListener.install( (ILcdTreeLayered) aView, this );
    // Only dynamic filters can change their verdict without a selection change, so only they are
    // listened to; the listener holds the action weakly.
    if ( objectFilter instanceof ILcdDynamicFilter ) {
      ( (ILcdDynamicFilter) objectFilter ).addChangeListener( new FilterChangeListener( this ) );
    }
  }

  private void checkNotNull( Object aToCheck, String aMessage ) {
    if ( aToCheck == null ) {
      throw aMessage == null ? new NullPointerException() : new NullPointerException( aMessage );
    }
  }

  private void checkTrue( boolean aToCheck, String aMessage ) {
    if ( !aToCheck ) {
      throw new IllegalArgumentException( aMessage );
    }
  }

  /**
   * Utility method for sub classes: returns the view that was provided at construction time.
   *
   * @return The view that was provided at construction time, never null.
   */
  public ILcdView getView() {
    return view;
  }

  /**
   * Utility method for sub classes: returns the filter that is used to decide which objects should be reported.
   *
   * @return The object filter that was passed in at construction time, never null.
   */
  public ILcdFilter<TLcdDomainObjectContext> getObjectFilter() {
    return objectFilter;
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aUndoableListener ) {
    fUndoSupport.addUndoableListener( aUndoableListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aUndoableListener ) {
    fUndoSupport.removeUndoableListener( aUndoableListener );
  }

  /**
   * Notifies the undoable listeners (if any) of the given change.
   *
   * @param aUndoable a change that makes up a recordable step.
   */
  protected final void fireUndoableHappened( ILcdUndoable aUndoable ) {
    fUndoSupport.fireUndoableHappened( aUndoable );
  }

////// Auto-update ///////////////////////////////////////////////////////////////////////////////////////////////////////

  private void updateState() {
    // construct a validated selection
    selection = computeSelection();
    // update command state
    updateEnabled( selection );
  }

  /**
   * Walks all layers in view order and collects a context for each selected object that the filter
   * accepts.
   */
  private List<TLcdDomainObjectContext> computeSelection() {
    List<TLcdDomainObjectContext> usableSelection = new ArrayList<TLcdDomainObjectContext>();
    // Reset first so that a rejection from an earlier computation cannot keep the action disabled.
    hasRejectedObjects = false;
    for ( Enumeration layers = ( (ILcdLayered) view ).layers(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      Enumeration selection = layer.selectedObjects();
      // Layers that do not support selection, or that return a null enumeration, are skipped
      // rather than treated as errors.
      if ( layer.isSelectableSupported() && selection != null ) {
        for ( ; selection.hasMoreElements(); ) {
          Object o = selection.nextElement();
          TLcdDomainObjectContext obj = new TLcdDomainObjectContext( o, layer.getModel(), layer, view );

          if ( objectFilter.accept( obj ) ) {
            usableSelection.add( obj );
            // Stops as soon as the list exceeds the maximum, because one object too many already
            // disables the action; with max 2 it stops at the third accepted object.
            if ( usableSelection.size() > maxObjectCount ) {
              return usableSelection;
            }
          }
          else {
            hasRejectedObjects = true;
            // In strict mode one rejection disables the action, so the remaining objects need not
            // be checked.
            if ( strict ) {
              return usableSelection;
            }
          }
        }
      }
    }
    return usableSelection;
  }

  private void updateEnabled( List<TLcdDomainObjectContext> aSelection ) {
    // Enabled only when no strict rejection occurred and the accepted count lies in [min, max];
    // with min 0 an empty selection enables the action.
    setEnabled( !( hasRejectedObjects && strict ) && aSelection.size() >= minObjectCount && aSelection.size() <= maxObjectCount );
    if ( isAutoHide() ) {
      // With auto hide on, visibility follows the enabled state.
      putValue( "Visible", isEnabled() );
    }
  }

  private void updateVisibility() {
    if ( isAutoHide() ) {
      putValue( "Visible", isEnabled() );
    }
    else {
      putValue( "Visible", true );
    }
  }

  /**
   * Returns whether the action automatically hides. When set to true, the action will update its visible property
   * everytime its state gets updated.
   *
   * @return true if auto hide is on, false otherwise.
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * Sets whether the action automatically hides. When set to true, the action will update its visible property
   * everytime its state gets updated. This property defaults to true.
   *
   * @param aAutoHide boolean indicating whether to auto hide or not.
   */
  public void setAutoHide( boolean aAutoHide ) {
    boolean oldValue = autoHide;
    autoHide = aAutoHide;
    // Visibility is refreshed before the property change fires, so listeners observe the new
    // visible state.
    updateVisibility();
    firePropertyChange( "autoHide", oldValue, aAutoHide );
  }

////// Action performing /////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void actionPerformed( ActionEvent e ) {
    // it should always be enabled here unless another listener has disabled the command in the meantime
    if ( isEnabled() ) {
      // Passes the selection cached at the last update; it is not recomputed at the moment the
      // action is performed.
      actionPerformed( e, selection );
    }
  }

  /**
   * Subclasses should override this method instead of {@link ALcdObjectSelectionAction#actionPerformed(java.awt.event.ActionEvent)}
   * to perform their work.
   *
   * @param aEvent The generic action event.
   * @param aSelection The current selection, containing the selected objects accepted by the object filter.
   */
  protected abstract void actionPerformed( ActionEvent aEvent, List<TLcdDomainObjectContext> aSelection );

////// Internal use /////////////////////////////////////////////////////////////////////////////////////////////////////

  private static class SelectionStateListener implements ILcdSelectionListener, ILcdLayeredListener {

    /**
     * Weak so that registering this listener on the view does not keep the action alive.
     */
    private WeakReference<ALcdObjectSelectionAction> objectRef = null;
    private ILcdTreeLayered view;

    /**
     * Install a weak selection listener for the <code>aObject</code>.
     *
     * @param aView The view to listen to: a hierarchy selection listener is added to its root node and
     * a layered listener is added to the view itself.
     * @param aObject The action to update when the selection has changed or layers have been added/removed.
     */
    public static void install( ILcdTreeLayered aView, ALcdObjectSelectionAction aObject ) {
      SelectionStateListener listener = new SelectionStateListener( aView, aObject );
      aView.getRootNode().addHierarchySelectionListener( listener );
      aView.addLayeredListener( listener );
      // Computes the initial state right away, so the action is correct before any event arrives.
      aObject.updateState();
    }


    private SelectionStateListener( ILcdTreeLayered aView, ALcdObjectSelectionAction aObject ) {
      view = aView;
      objectRef = new WeakReference<ALcdObjectSelectionAction>( aObject );
    }

    @Override
    public void selectionChanged( TLcdSelectionChangedEvent aEvent ) {
      update();
    }

    @Override
    public void layeredStateChanged( TLcdLayeredEvent e ) {
      // Layer events for a layer with nothing selected cannot change the selection-based state and
      // are ignored.
      if ( e.getLayer().getSelectionCount() == 0 ) {
        return;
      }

      // Only LAYER_ADDED or LAYER_REMOVED events trigger an update; other layered events leave the state
      // unchanged.
      if ( e.getID() == TLcdLayeredEvent.LAYER_ADDED ||
           e.getID() == TLcdLayeredEvent.LAYER_REMOVED ) {
        update();
      }
    }

    private void update() {
      ALcdObjectSelectionAction object = objectRef.get();
      // The action has been garbage collected, so the listener unregisters itself from both the
      // root node and the view.
      if ( object == null ) {
        view.getRootNode().removeHierarchySelectionListener( this );
        view.removeLayeredListener( this );
      }
      else {
        object.updateState();
      }
    }
  }

  private static class FilterChangeListener extends ALcdWeakChangeListener {
    public FilterChangeListener(ALcdObjectSelectionAction aObjectToModify) {
      super(aObjectToModify);
    }

    public void onStateChanged( ALcdObjectSelectionAction aToModify, TLcdChangeEvent aChangeEvent ) {
      aToModify.updateState();
    }

    @Override
    public void stateChangedImpl( Object aToModify, TLcdChangeEvent aChangeEvent ) {
      onStateChanged( (ALcdObjectSelectionAction) aToModify, aChangeEvent );
    }
  }
}
