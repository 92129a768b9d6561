package selveria.cfmu.common.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;

/**
 * Maintains a group of mutually selectable actions. Only one of the added actions can be selected at
 * a time. Whenever the selected action changes, all other actions are deselected automatically.
 */
public class ActionGroup
{
  /**
   * The set is synchronized, but selectedAction is not guarded by it; callers are expected to use
   * the group from one thread.
   */
  private final Set<Action>    actions                = Collections.synchronizedSet(new HashSet<Action>());
  private Action               selectedAction         = null;
  private PropertyChangeListener propertyChangeListener =
    new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        // Listens for the selection key on every added action, so a toggle made directly on an
        // action is routed through setSelectedAction.
        if("Action Selected".equals(e.getPropertyName())) {
          Action source = (Action)e.getSource();
          Boolean newValue = (Boolean)e.getNewValue();
          setSelectedAction(source, newValue.booleanValue());
        }
      }
    };

  /**
   * Adds the specified action.
   *
   * @param aAction the action
   */
  public void add(Action aAction) {
    actions.add(aAction);
    // An action that arrives already selected becomes the selection only if none exists yet;
    // otherwise it is forced off, keeping at most one selected.
    if (Boolean.TRUE.equals(aAction.getValue("Action Selected"))) {
      if (selectedAction == null) {
        selectedAction = aAction;
      } else {
        aAction.putValue("Action Selected", Boolean.FALSE);
      }
    }

    // The listener is attached after the initial value is settled, so the putValue above does not
    // re-enter setSelectedAction.
    aAction.addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * Removes the specified action.
   *
   * @param action the action
   */
  public void remove(Action action) {
    if (actions.remove(action)) {
      if (selectedAction == action) {
        selectedAction = null;
      }
      action.removePropertyChangeListener(propertyChangeListener);
    } else {
      // Removing an action that was never added, or was already removed, is rejected rather than
      // ignored.
      throw new IllegalArgumentException();
    }
  }

  /**
   * Sets whether the specified action is selected.
   *
   * @param aAction   the action
   * @param aSelected <code>true</code> is action is selected, <code>false</code> otherwise
   */
  public void setSelectedAction(Action aAction, boolean aSelected) {
    // Also reached from the listener, so an action must be added before its selection is changed.
    if (!actions.contains(aAction))
      throw new IllegalArgumentException();

    if (aSelected && selectedAction != aAction) {
      Action previousAction = selectedAction;
      selectedAction = aAction;
      // selectedAction is updated before the property writes, so the change events these writes
      // fire find the group already consistent and do nothing.
      aAction.putValue("Action Selected", Boolean.TRUE);

      if (previousAction != null) {
        previousAction.putValue("Action Selected", Boolean.FALSE);
      }
    } else if(!aSelected && selectedAction == aAction) {
      // Deselecting the current action is refused by writing TRUE back; the group always keeps one
      // action selected once one has been chosen.
      selectedAction.putValue("Action Selected", Boolean.TRUE);
    }
  }
}
