package com.luciad.view;

import com.luciad.gui.BaseAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.UndoableEventSource;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.UndoableSource;
import com.luciad.util.ILcdFilter;
import com.luciad.util.PredicateFilter;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>Action that acts on the selected objects of the layers of a view that are accepted
 * by an object filter.</p>
 *
 * <p>The action is refreshed on selection changes and on insertion or removal of layers
 * with selected objects. It is enabled when the number of collected objects lies between
 * the minimum and the maximum (both inclusive) and, if collecting stops on a rejected object,
 * no selected object was rejected by the filter.</p>
 *
 * <p>When the {@link #isAutoHide() autoHide} property is set, the action is hidden while it is disabled.</p>
 */
public abstract class SelectedObjectsAction extends BaseAction implements UndoableSource {

  private final UndoableEventSource undoSupport = new UndoableEventSource(this);

  private final View3 view;
  private final ILcdFilter<SelectionItem> objectFilter;
  private final int minimum;
  private final int maximum;
  private final boolean stopOnReject;

  private boolean autoHide = true;
  private List<SelectionItem> collectedObjects;
  private boolean rejectedSeen;

  /**
   * By default exactly one accepted object is required, and any rejected object disables the
   * action.
   */
  public SelectedObjectsAction(final View3 aView,
                               final ILcdFilter<SelectionItem> aObjectFilter) {
    this(aView, aObjectFilter, 1, 1, true);
  }

  /**
   * Creates a {@code SelectedObjectsAction} that acts on selected objects contained in
   * a view that are accepted by a filter.
   *
   * @param aView            The view containing the selected objects that this action acts upon. Must be {@link com.luciad.view.Layered Layered}.
   * @param aObjectFilter    The filter that a collected object must pass.
   * @param aMinimum         The minimum number of collected objects, inclusive.
   * @param aMaximum         The maximum number of collected objects, inclusive.
   *                         -1 means no maximum.
   * @param aStopOnReject    Tells whether we stop collecting objects, and disable the action, when an object is rejected by the filter.
   */
  public SelectedObjectsAction(final View3 aView,
                               final ILcdFilter<SelectionItem> aObjectFilter,
                               int aMinimum,
                               int aMaximum,
                               boolean aStopOnReject) {
    // -1 becomes Integer.MAX_VALUE before the checks. Any other negative maximum then fails the
    // minimum check, since the minimum is at least 0.
    if (aMaximum == -1) {
      aMaximum = Integer.MAX_VALUE;
    }

    // checkNotNull with a null message throws a NullPointerException without a message.
    checkNotNull(aView, "Given view is not allowed to be null");
    checkNotNull(aObjectFilter, "Given filter is not allowed to be null");

    checkTrue(aMinimum <= aMaximum, "Minimum[" + aMinimum + "] should be less than or equal to maximum[" + aMaximum + "]");
    checkTrue(aMinimum >= 0, "Minimum[" + aMinimum + "] should be zero or more");

    // collectObjects casts the view to Layered on every refresh.
    checkTrue(aView instanceof ILcdLayered, "The view [" + aView + "] must implement ILcdTreeLayered");

    // These assignments must precede the attach below, because it calls refresh immediately and
    // refresh reads every one of these fields.
    this.view = aView;
    this.objectFilter = aObjectFilter;
    this.minimum = aMinimum;
    this.maximum = aMaximum;
    this.stopOnReject = aStopOnReject;

    // Refreshes the action on selection and layer changes; the updater only holds the action weakly.
    WeakActionUpdater.attach((ViewLayerContainer) aView, this);

    // A change of the predicate filter refreshes the action through a weak listener, so the filter
    // does not keep the action reachable.
    if (aObjectFilter instanceof PredicateFilter) {
      ((PredicateFilter) aObjectFilter).addChangeListener(new ActionRefreshListener(this));
    }
  }

  private void checkNotNull(Object object, String rootMessage) {
    if (object == null) {
      throw rootMessage == null ? new NullPointerException() : new NullPointerException(rootMessage);
    }
  }

  private void checkTrue(boolean b, String errorMessage) {
    if (!b) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public View3 getView() {
    return view;
  }

  public ILcdFilter<SelectionItem> getObjectFilter() {
    return objectFilter;
  }

  @Override
  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  @Override
  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected final void fireUndoableHappened(ILcdUndoable aEvent) {
    undoSupport.fireUndoableHappened(aEvent);
  }

  /**
   * This method refreshes the action.
   */
  final void refresh() {
    // collectedObjects is the list that actionPerformed later hands to subclasses. It is only as
    // current as the last refresh.
    collectedObjects = collectObjects();
    updateEnabled(collectedObjects);
  }

  /**
   * Returns the selected objects that have been accepted by the filter
   * returned by {@linkplain #getObjectFilter()}.
   */
  private List<SelectionItem> collectObjects() {
    List<SelectionItem> collected = new ArrayList<SelectionItem>();
    // Reset on each refresh. It is only read by updateEnabled when stopOnReject is set.
    rejectedSeen = false;
    for (Enumeration en = ((ILcdLayered) view).layers(); en.hasMoreElements();) {
      ILcdLayer layer = (ILcdLayer) en.nextElement();
      Enumeration objects = layer.selectedObjects();
      // Layers without selection support are skipped even when selectedObjects() returns objects.
      if (layer.isSelectableSupported() && objects != null) {
        while (objects.hasMoreElements()) {
          Object object = objects.nextElement();
          SelectionItem collectedObject = new SelectionItem(object, layer.getModel(), layer, view);
          if (objectFilter.accept(collectedObject)) {
            collected.add(collectedObject);
            // One object past the maximum already disables the action, so collecting stops there.
            // With maximum 1, it stops at the second accepted object.
            if (collected.size() > maximum) {
              return collected;
            }
          } else {
            rejectedSeen = true;
            if (stopOnReject) {
              return collected;
            }
          }
        }
      }
    }
    return collected;
  }

  private void updateEnabled(List<SelectionItem> aCollectedObjects) {
    boolean enableable = !(rejectedSeen && stopOnReject);
    // Example: with minimum 1 and maximum 1, 0 or 2 collected objects disable the action.
    setEnabled(enableable && aCollectedObjects.size() >= minimum && aCollectedObjects.size() <= maximum);
    if (isAutoHide()) {
      // With autoHide, visibility always follows the enabled state.
      putValue("Visible", Boolean.valueOf(isEnabled()));
    }
  }

  private void updateVisible() {
    if (isAutoHide()) {
      putValue("Visible", Boolean.valueOf(isEnabled()));
    } else {
      // Without autoHide the action stays visible even while disabled.
      putValue("Visible", true);
    }
  }

  /**
   * {@code true} to hide this action while it is disabled, {@code false} otherwise.
   * The default is {@code true}
   */
  public boolean isAutoHide() {
    return autoHide;
  }

  /**
   * {@code true} to hide this action while it is disabled, {@code false} otherwise.
   * The default is {@code true}
   */
  public void setAutoHide(boolean aAutoHide) {
    boolean old = this.autoHide;
    this.autoHide = aAutoHide;
    // Visibility is updated before the property change fires, so listeners see the new state.
    updateVisible();
    firePropertyChange("autoHide", old, aAutoHide);
  }

  /**
   * Will invoke the {@code actionPerformed(ActionEvent, List)} method passing in the current
   * collected objects, if the action is enabled.
   */
  @Override
  public void actionPerformed(ActionEvent aE) {
    // The collected list comes from the last refresh. A disabled action does nothing.
    if (isEnabled()) {
      actionPerformed(aE, collectedObjects);
    }
  }

  /**
   * Performs the action on the collected objects.
   *
   * @param aE               the event that triggered the action.
   * @param aCollectedObjects the objects on which the action needs to be executed.
   */
  protected abstract void actionPerformed(ActionEvent aE,
                                          List<SelectionItem> aCollectedObjects);

}
