package com.luciad.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Base class for actions working on a selection of one or more types of objects in a view.
 */
@Deprecated
public abstract class ALcyObjectSelectionAction<S extends ILcdView & ILcdTreeLayered> extends ALcdAction implements ILcdUndoableSource {

  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);

  private final S view;
  private final ILcdFilter<TLcyDomainObjectContext> objectFilter;
  private final int minObjectCount;
  private final int maxObjectCount;
  private final boolean strict;

  private boolean autoHide = true;
  private List<TLcyDomainObjectContext> selectedObjects;
  private boolean hasRejectedObjects;

  /**
   * Creates a new object selection action for the given view and object filter. This action will trigger if
   * exactly one selected object is detected that is accepted by the given filter.
   *
   * @param aView         The selected objects will be limited to those found in the view.
   * @param aObjectFilter The filter used to limit the selected objects.
   */
  public ALcyObjectSelectionAction(S aView, ILcdFilter<TLcyDomainObjectContext> aObjectFilter) {
    // Strict mode with a count of exactly one: any rejected object in the selection disables the
    // action.
    this(aView, aObjectFilter, 1, 1, true);
  }

  /**
   * Creates a new object selection action for the given view, object filter and cardinality restrictions.
   * This action will trigger if the detected selection matches the given restrictions.
   *
   * @param aView           The selected objects will be limited to those found in the view
   * @param aObjectFilter   The filter used to limit the selected objects
   * @param aMinObjectCount The minimum number of objects that should match the filter in order to enable the action
   * @param aMaxObjectCount The maximum number of objects that should match the filter in order to enable the action. -1 indicates no upper limit
   * @param aStrict         If {@code true} only objects that match the filter are allowed in the selection. If {@code false} only the number of objects that match
   *                        the filter are relevant, others are ignored.
   */
  public ALcyObjectSelectionAction(S aView, ILcdFilter<TLcyDomainObjectContext> aObjectFilter, int aMinObjectCount, int aMaxObjectCount, boolean aStrict) {
    // -1 is mapped to Integer.MAX_VALUE before validation, so it passes the min and max check.
    if (aMaxObjectCount == -1) {
      aMaxObjectCount = Integer.MAX_VALUE;
    }
    TLinCheck.checkNotNull(aView, "Given view is not allowed to be null");
    TLinCheck.checkNotNull(aObjectFilter, "Given filter is not allowed to be null");
    // Other negative maxima are not mapped and fail here, because the minimum is at least 0.
    TLinCheck.checkTrue(aMinObjectCount <= aMaxObjectCount, "Minimum[" + aMinObjectCount + "] should be less than or equal to maximum[" + aMaxObjectCount + "]");
    TLinCheck.checkTrue(aMinObjectCount >= 0, "Minimum[" + aMinObjectCount + "] should be zero or more");

    view = aView;
    objectFilter = aObjectFilter;
    minObjectCount = aMinObjectCount;
    maxObjectCount = aMaxObjectCount;
    strict = aStrict;

    // Add listener to the view and layers so we can monitor the selected objects.
    ObjectSelectionListener.install(aView, this);
  }

  /**
   * Returns the view.
   *
   * @return the view.
   */
  public S getView() {
    return view;
  }


  @Override
  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  protected final void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  private void updateState() {
    // The snapshot is cached and reused by actionPerformed. It may be truncated early, as
    // collectSelectedObjects allows.
    selectedObjects = collectSelectedObjects();
    updateEnabledState(selectedObjects);
  }

  private List<TLcyDomainObjectContext> collectSelectedObjects() {
    List<TLcyDomainObjectContext> usableSelection = new ArrayList<TLcyDomainObjectContext>();
    // Reset on each pass; the enabled check relies on the value from the latest scan.
    hasRejectedObjects = false;
    for (Enumeration layers = view.layers(); layers.hasMoreElements(); ) {
      ILcdLayer layer = (ILcdLayer) layers.nextElement();
      Enumeration selection = layer.selectedObjects();
      // Only selectable layers that return a selection are taken into account.
      if (layer.isSelectableSupported() && selection != null) {
        while (selection.hasMoreElements()) {
          Object o = selection.nextElement();
          TLcyDomainObjectContext obj = new TLcyDomainObjectContext(o, layer.getModel(), layer, view);
          if (objectFilter.accept(obj)) {
            usableSelection.add(obj);
            // Stopping at max plus one is enough to make the size check in updateEnabledState
            // fail.
            if (usableSelection.size() > maxObjectCount) {
              // If we already know this selection falls outside the upper limit, we don't need
              // to continue evaluation.
              return usableSelection;
            }
          } else {
            hasRejectedObjects = true;
            // In strict mode one rejected object already disables the action, so scanning stops.
            if (strict) {
              return usableSelection;
            }
          }
        }
      }
    }
    return usableSelection;
  }

  private void updateEnabledState(List<TLcyDomainObjectContext> aSelection) {
    // With max = 2, a selection of 3 accepted objects disables the action. In non-strict mode
    // rejected objects are ignored.
    setEnabled((!hasRejectedObjects || !strict) && aSelection.size() >= minObjectCount && aSelection.size() <= maxObjectCount);
    updateVisibility();
  }

  private void updateVisibility() {
    if (isAutoHide()) {
      // With auto-hide on, a disabled action is also hidden.
      putValue("Visible", isEnabled());
    } else {
      putValue("Visible", true);
    }
  }

  /**
   * Returns whether this action will automatically be hidden when disabled. Default value is <code>true</code>.
   *
   * @return {@code true} if this action is automatically hidden when disabled, {@code false} otherwise.
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * Sets the auto hide mode for this action.
   *
   * @param aAutoHide
   *         New value for auto hide.
   */
  public void setAutoHide(boolean aAutoHide) {
    boolean oldValue = autoHide;
    autoHide = aAutoHide;
    // Visibility is recomputed at once, so toggling takes effect without waiting for a selection
    // change.
    updateVisibility();
    firePropertyChange("autoHide", oldValue, aAutoHide);
  }

  /**
   * This method performs the action on the currently selected objects.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Passes the cached list from the last update. It is not recomputed at click time.
    actionPerformed(e, selectedObjects);
  }

  /**
   * Perform the functionality of this action.
   *
   * @param aEvent           the current event
   * @param aSelectedObjects the currently selected objects.
   */
  protected abstract void actionPerformed(ActionEvent aEvent, List<TLcyDomainObjectContext> aSelectedObjects);

  //Listener definition for listening to selection changes and new layers in the view

  private static class ObjectSelectionListener implements ILcdSelectionListener, ILcdLayeredListener {

    /**
     * A weak reference means the listeners do not keep the action alive once other references to
     * it are gone.
     */
    private WeakReference<ALcyObjectSelectionAction> viewObjectRef = null;
    private ILcdTreeLayered view;

    public static void install(ILcdTreeLayered aView, ALcyObjectSelectionAction aObject) {
      ObjectSelectionListener listener = new ObjectSelectionListener(aView, aObject);
      aView.getRootNode().addHierarchySelectionListener(listener);
      aView.addLayeredListener(listener);
      // The initial state is computed so the action is correctly enabled before any event arrives.
      aObject.updateState();
    }

    private ObjectSelectionListener(ILcdTreeLayered aView, ALcyObjectSelectionAction aObject) {
      view = aView;
      viewObjectRef = new WeakReference<ALcyObjectSelectionAction>(aObject);
    }

    @Override
    public void selectionChanged(TLcdSelectionChangedEvent aEvent) {
      update();
    }

    @Override
    public void layeredStateChanged(TLcdLayeredEvent e) {
      // Only LAYER_ADDED or LAYER_REMOVED events on a layer with selected objects trigger an update.
      if (e.getLayer().getSelectionCount() != 0 && (e.getID() == TLcdLayeredEvent.LAYER_ADDED || e.getID() == TLcdLayeredEvent.LAYER_REMOVED)) {
        update();
      }
    }

    private void update() {
      ALcyObjectSelectionAction object = viewObjectRef.get();
      // Once the action has been collected, the listener detaches itself on the next event.
      if (object == null) {
        view.getRootNode().removeHierarchySelectionListener(this);
        view.removeLayeredListener(this);
      } else {
        object.updateState();
      }
    }
  }
}
