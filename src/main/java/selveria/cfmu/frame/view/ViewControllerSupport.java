package selveria.cfmu.frame.view;

import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.util.IActivityStates;
import selveria.cfmu.util.IFilter;
import selveria.cfmu.util.IState;
import selveria.cfmu.util.StateChangedEvent;
import selveria.cfmu.util.StateMachineListener;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * This class exists to support Views that are also Controllers.
 * It keeps a tree of Actions, where a container Action holds its sub actions as a List
 * under the "Sub Actions" key, registers the accelerator keys of the leaf Actions on
 * the view component, and enables or disables the leaf Actions according to the
 * activity state (ACTIVE / NOTACTIVE) and the optional view context filter.
 */
public class ViewControllerSupport implements IActionHolder, StateMachineListener {

    /**
     * Logger for this class
     */
    private static final Logger log = Logger.getLogger(ViewControllerSupport.class.getName());

    /**
     * The registered root Actions of the tree, in registration order.
     */
    private final List<Action> actionTree = new Vector<Action>();
    private IFilter viewContextFilter;
    private final boolean registerKeys = true;
    private boolean isActionEnabled = true;
    private int defaultFocusCondition = JComponent.WHEN_IN_FOCUSED_WINDOW;
    private JComponent delegateJComponent;

    public ViewControllerSupport(JComponent delegate, IFilter viewContextFilter) {
        if (delegate == null) throw new NullPointerException("Null delegate not allowed.");

        this.delegateJComponent = delegate;
        this.viewContextFilter = viewContextFilter;
    }

    /**
     * Enables the actions when the new state is ACTIVE and disables them when it is NOTACTIVE,
     * then updates the enabled state of all leaf actions.
     */
    public void stateChanged(StateChangedEvent stateChangeEvent) {
        if (log.isDebugEnabled()) log.debug(stateChangeEvent);

        IState newState = stateChangeEvent.getNewState();
        // States other than ACTIVE and NOTACTIVE keep the previous flag, but the actions are still
        // re-evaluated.
        if (newState == IActivityStates.ACTIVE) {
            isActionEnabled = true;
        }
        if (newState == IActivityStates.NOTACTIVE) {
            isActionEnabled = false;
        }
        updateActionStates();
    }

    /**
     * This method sets isEnabled for the actions currently in our set.
     */
    public void applyFilterOnActions() {
        updateActionStates();
    }

    protected void updateActionStates() {
        Action[] actions = getActionList();
        if (actions != null) {
            for (Action action : actions) {
                // A leaf is enabled only while the activity state allows actions and the filter,
                // if one is set, accepts it. Containers and separators never have their enabled
                // state set here.
                action.setEnabled(isActionEnabled
                                  && (
                    viewContextFilter == null
                    ||
                    viewContextFilter.accept(action)
                )
                );
            }
        }
    }

    public void registerAction(Action cfmuAction) {
        if (cfmuAction == null) {
            log.debug("attempted registration of null Action. Ignored.");
            return;
        }

        // The root list and the key bindings change together under this object's lock. Every root
        // is kept in the list, separators included, but only leaves get key bindings.
        synchronized (this) {
            actionTree.add(cfmuAction);
            if (cfmuAction.getValue("Sub Actions") instanceof List) {
                registerContainerKeyStrokes(cfmuAction);
            } else {
                registerActionKeyStroke(cfmuAction);
            }
        }
    }

    /**
     * Unregister all actions in actionTree
     */
    public synchronized void unregisterAllActions() {
        Action[] actions = this.getActions();

        for (Action action : actions) {
            this.unregisterAction(action);
        }
    }

    /**
     * A null action throws NullPointerException here, whereas registerAction ignores null.
     */
    public synchronized void unregisterAction(Action cfmuAction) {
        actionTree.remove(cfmuAction);
        if (cfmuAction.getValue("Sub Actions") instanceof List) {
            unregisterContainerKeyStrokes(cfmuAction);
        } else {
            unregisterActionKeyStroke(cfmuAction);
        }
    }

    /**
     * @return the number of registered root actions (containers and separators included).
     */
    public int getRegisteredActionCount() {
        Action[] actions = this.getActions();
        return actions.length;
    }

    /**
     * Walks nested containers depth first and keeps only leaves, in list order. Example: a
     * container holding [a, separator, a container of [b, c], d] gives [a, b, c, d].
     */
    public List<Action> getContainerActions(Action container) {
        List<Action> v = new Vector<Action>();

        for (Action action : (List<Action>)container.getValue("Sub Actions")) {
            if (action instanceof TActionSeparator) {
                continue;
            }
            if (action.getValue("Sub Actions") instanceof List) {
                List<Action> sublist = getContainerActions(action);
                v.addAll(sublist);
            } else { // it is a leaf
                v.add(action);
            }
        }
        return v;
    }

    /**
     * Returns a flattened representation of the tree processing all containers.
     * Only Actions owning no List attribute, i.e. the leafs are added.
     * The order of the actions is kept.
     *
     * @return the leaf actions of the tree
     */
    public Action[] getActionList() {
        List<Action> v = new Vector<Action>();

        for (int i = 0; i < actionTree.size(); i++) {
            Action item = actionTree.get(i);
            if (item instanceof TActionSeparator) {
                // separators are skipped
                continue;
            }

            if (item.getValue("Sub Actions") instanceof List) {
                List<Action> sublist = getContainerActions(item);
                v.addAll(sublist);
            } else { // it is a leaf
                v.add(item);
            }
        }
        return v.toArray(new Action[0]);
    }

    /**
     * @return a copy Action[] of the internal List<Action> of tree roots.
     */
    public Action[] getActions() {
        return actionTree.toArray(new Action[0]);
    }

    public synchronized void addActionsPropertyChangeListener(PropertyChangeListener listener){
        // The root count is recomputed on every loop pass, and each getRegisteredAction call
        // copies the list again. Only root actions get the listener, not the leaves inside
        // containers.
        for(int i=0; i<getRegisteredActionCount(); i++){
            getRegisteredAction(i).addPropertyChangeListener(listener);
        }
    }


    public synchronized void removeActionsPropertyChangeListener(PropertyChangeListener listener){
        for(int i=0; i<getRegisteredActionCount(); i++){
            getRegisteredAction(i).removePropertyChangeListener(listener);
        }
    }

    /**
     * Returns the root action registered in index i.
     *
     * @param i integer
     * @return the i-th registered root action
     */
    public Action getRegisteredAction(int i) {
        Action[] actions = this.getActions();
        return actions[i];
    }

    /**
     * Returns the action of class provided as parameter.
     *
     * @param actionClass a Class object of a registered Action type
     * @return The first registered root action of exactly this class
     * @throws IllegalArgumentException in case the provided class does not implement Action
     * @throws ClassCastException       in case no registered action has the provided class
     */
    public Action getRegisteredAction(Class actionClass) {
        if (!Action.class.isAssignableFrom(actionClass))
            throw new IllegalArgumentException("Argument is not the class of a registered action");

        Action[] actions = this.getActions();
        for (int i = 0; i < actions.length; i++) {
            // The match is on exact runtime class equality, so a subclass of actionClass does not
            // match.
            Action action = getRegisteredAction(i);
            if (actions[i].getClass().equals(actionClass)) {
                return action;
            }
        }
        // When nothing matches, a ClassCastException is thrown even though the argument is a valid
        // Action class.
        throw new ClassCastException("Argument does not implement Action");
    }

    /**
     * This method immediately executes the i-th registered root action.
     *
     * @param i the index of the registered instance of action to execute.
     */
    public synchronized void perform(int i) {
        // Runs the action without checking whether it is enabled. The event has id 0 and an empty
        // command.
        getRegisteredAction(i).actionPerformed(new ActionEvent(this, 0, ""));
    }

    private JComponent getViewComponent(){
        return delegateJComponent;
    }

    public void setDefaultCondition(int aCondition) {
        this.defaultFocusCondition = aCondition;
    }

    public int getDefaultCondition() {
        return this.defaultFocusCondition;
    }

    public void registerContainerKeyStrokes(Action container){

        for (Action item : (List<Action>)container.getValue("Sub Actions")) {

            if(item instanceof TActionSeparator) continue;

            if(item.getValue("Sub Actions") instanceof List){
                registerContainerKeyStrokes(item);
            } else {

                // Nested leaves are always bound with the current default condition. A condition
                // changed later breaks the match with unregister, which also reads the default at
                // that time.
                registerActionKeyStroke(this.getDefaultCondition(), item);
            }

        }
    }


    public void registerActionKeyStroke(Action aAction) {
        this.registerActionKeyStroke(this.getDefaultCondition(), aAction);
    }

    /**
     * Registers the accelerator key of the action, if it has one, on the view component.
     * This method is not synchronized. Primarily intended for event dispatching thread use only.
     *
     * @param condition   as in JComponent.WHEN_XXX
     * @param cfmuAction Action under consideration
     */
    public void registerActionKeyStroke(int condition, Action cfmuAction) {
        if (cfmuAction == null) throw new IllegalArgumentException("null CfmuAction");

        InputMap inputMap = this.getViewComponent().getInputMap(condition);
        ActionMap actionMap = this.getViewComponent().getActionMap();

        KeyStroke stroke = (KeyStroke) cfmuAction.getValue(Action.ACCELERATOR_KEY);

        if (stroke != null) {
            // The action object itself serves both as the input map value and as the action map
            // key. Unregistering relies on this to remove the same entry.
            inputMap.put(stroke, cfmuAction);
            actionMap.put(cfmuAction, cfmuAction);
        }
    }

    public void unregisterContainerKeyStrokes(Action container){

        for (Action item : (List<Action>)container.getValue("Sub Actions")) {

            if(item instanceof TActionSeparator) continue;

            if(item.getValue("Sub Actions") instanceof List){
                unregisterContainerKeyStrokes(item);
            } else {

                unregisterActionKeyStroke(this.getDefaultCondition(), item);
            }

        }
    }

    /**
     * Removes the key binding of the Action from the JComponent.
     */
    public void unregisterActionKeyStroke(Action cfmuAction) {
        unregisterActionKeyStroke(this.getDefaultCondition(), cfmuAction);
    }

    /**
     * Removes the key binding of the Action from the JComponent.
     * This method is not synchronized. Primarily intended for event dispatching thread use only.
     *
     * @param condition   as in JComponent.WHEN_XXX
     */
    public void unregisterActionKeyStroke(int condition, Action cfmuAction) {
        // Removes the stroke from the input map for this condition only. Bindings made under a
        // different condition remain.
        if (cfmuAction == null) return;
        InputMap inputMap = this.getViewComponent().getInputMap(condition);
        ActionMap actionMap = this.getViewComponent().getActionMap();
        KeyStroke stroke = (KeyStroke) cfmuAction.getValue(Action.ACCELERATOR_KEY);
        if (stroke != null) {
            inputMap.remove(stroke);
            actionMap.remove(cfmuAction);
        }
    }
}
