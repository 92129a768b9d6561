package com.luciad.internal.lucy.map.controller;

import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdSimpleRectangular;
import com.luciad.reference.ILcdGridReference;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A <code>JComboBox</code> component with all specified projection switch actions.
 * If the projection of the view is changed by other means than by using one of
 * it's contained actions, the content of this combo box will still reflect the
 * correct projection.
 */
public class ProjectionComboBox extends JComboBox {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ProjectionComboBox.class.getName());

  private ProjectionSelectionListener selectionListener;
  private WorldReferenceListener worldReferenceListener;

  private Vector projectionActions;

  private ILcdGXYView gxyView;

  public ProjectionComboBox(ILcdGXYView aGXYView) {
    selectionListener = new ProjectionSelectionListener();
    worldReferenceListener = new WorldReferenceListener();

    projectionActions = new Vector();
    gxyView = aGXYView;

    setMaximumRowCount(20);
    addItemListener(selectionListener);

    // This listener keeps the selection in sync with projection changes made by other means.
    aGXYView.addPropertyChangeListener(worldReferenceListener);
  }

  /**
   * Adds a projection action to the list of possible projection actions.
   *
   * @param aSetProjectionAction an action that changes the projection of the view.
   */
  public void addProjectionAction(ProjectionSwitchAction aSetProjectionAction) {
    projectionActions.add(aSetProjectionAction);
    aSetProjectionAction.setGXYView(gxyView);
    // Items and projectionActions are added in the same order, so a combo index is also an action
    // index. A null name shows as "null".
    removeItemListener(selectionListener);
    addItem("" + aSetProjectionAction.getName());
    addItemListener(selectionListener);
    // The selection is recomputed after each add, so a newly added action that matches the current
    // projection becomes selected.
    updateSelection();
  }

  /**
   * Returns the number of projection actions that have been added to the combo box.
   */
  public int getActionCount() {
    return projectionActions.size();
  }

  /**
   * Returns the action at a specified index.
   *
   * @param aIndex the requested index.
   */
  public ProjectionSwitchAction getProjectionAction(int aIndex) {
    return (ProjectionSwitchAction) projectionActions.get(aIndex);
  }

  /**
   * Updates the selection status of the combo box to reflect a change in
   * view projection.
   */
  private void updateSelection() {
    ILcdXYWorldReference world_ref = gxyView.getXYWorldReference();
    try {
      // If the world reference is not a grid reference, a ClassCastException is caught below and
      // the selection is left as it is.
      ILcdGridReference world_grid_ref = (ILcdGridReference) world_ref;
      ILcdProjection new_projection = world_grid_ref.getProjection();
      // index becomes the index of the projection action matching the new projection,
      // found tells whether such an action exists
      boolean found = false;
      int index = 0;
      // The first matching action wins, so the order in which actions are added matters.
      while ((!found) && (index < getActionCount())) {
        if (isSameProjection(getProjectionAction(index).getProjection(), new_projection)) {
          found = true;
        } else {
          index++;
        }
      }

      if ((found) && (getSelectedIndex() != index)) {
        // setSelectedIndex fires item events. Detaching the listener keeps the matching action
        // from running again on a projection the view already has.
        removeItemListener(selectionListener);
        setSelectedIndex(index);
        addItemListener(selectionListener);
      } else if (!found) {
        // Index -1 clears the selection. The attached listener ignores negative indices, so no
        // action runs.
        setSelectedIndex(-1);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Unknown projection[" + world_grid_ref.getProjection() + "] of class[" + world_grid_ref.getProjection().getClass() + "] encountered in world ref[" + world_grid_ref + "]");
        }
      }
    } catch (ClassCastException exception) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Exception", exception);
      }
    } catch (NullPointerException exception) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Exception", exception);
      }
    }
  }

  private boolean isSameProjection(ILcdProjection aFirst, ILcdProjection aSecond) {
    if (aFirst instanceof TLcdPolarStereographic && aSecond instanceof TLcdPolarStereographic) {
      // Polar stereographic projections match only when their pole values are equal.
      return (((TLcdPolarStereographic) aFirst).getPole() == ((TLcdPolarStereographic) aSecond).getPole());
    } else if ((aFirst instanceof TLcdSimpleRectangular && aSecond instanceof TLcdEquidistantCylindrical) ||
               (aFirst instanceof TLcdEquidistantCylindrical && aSecond instanceof TLcdSimpleRectangular)) {
      return true;
    } else if (aFirst != null && aSecond != null) {
      return aFirst.getClass().equals(aSecond.getClass());
    } else {
      // Only reached when at least one side is null: both null matches, one null does not.
      return (aFirst == aSecond);
    }
  }

  private class WorldReferenceListener implements PropertyChangeListener {

    public WorldReferenceListener() {
    }

    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      // The property name is compared ignoring case.
      if (aPropertyChangeEvent.getPropertyName().equalsIgnoreCase("XYWorldReference"))
        updateSelection();
    }
  }

  private class ProjectionSelectionListener implements ItemListener {
    public void itemStateChanged(ItemEvent e1) {
      int action_index = getSelectedIndex();

      if (action_index >= 0) {
        // The source is this listener, not the combo box, and the command is the selected item's
        // text.
        ActionEvent action_event = new ActionEvent(this,
                                                   ActionEvent.ACTION_PERFORMED,
                                                   "" + getSelectedItem());

        // We "deactivate" the WorldReferenceListener in order to avoid a
        // rematching of the projection -> that might not find 'the' perfect
        // matching one, for example PolarStereographic.
        // When the listener would be active the perfect match would be lost.
        gxyView.removePropertyChangeListener(worldReferenceListener);

        ProjectionSwitchAction projectionAction = getProjectionAction(action_index);
        // A disabled action is skipped, but the combo keeps showing it as selected.
        if (projectionAction != null && projectionAction.isEnabled()) {
          projectionAction.actionPerformed(action_event);
        }

        // Synchronize back
        gxyView.addPropertyChangeListener(worldReferenceListener);
      }
    }
  }
}
