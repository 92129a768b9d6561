package selveria.cfmu.frame.view;

import selveria.cfmu.chmi.desktop.FramePanel;
import selveria.cfmu.frame.controller.IServicesResource;
import selveria.cfmu.frame.controller.IServicesResourceClientListener;
import selveria.cfmu.frame.controller.ServicesResourceClientSupport;
import selveria.cfmu.frame.controller.ServicesResourceEvent;
import selveria.cfmu.frame.model.IDataModel;
import selveria.cfmu.frame.model.ModelDataEvent;
import selveria.cfmu.swingsupport.ChmiDefaultUserPrompt;
import selveria.cfmu.swingsupport.interfaces.ChmiUserPrompt;
import selveria.cfmu.util.CompoundState;
import selveria.cfmu.util.IActivityStates;
import selveria.cfmu.util.ICompoundState;
import selveria.cfmu.util.IState;
import selveria.cfmu.util.OperationVetoException;
import selveria.cfmu.util.SimpleState;
import selveria.cfmu.util.StateChangeSupport;
import selveria.cfmu.util.StateChangedEvent;
import selveria.cfmu.util.StateMachineListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Basic implementation of CHMI style for the user interface root panel
 * component. Holds a data model, and a set of delegate in order to
 * dispatch model message handling, and provides support :
 * <p>
 * <ul>
 * <li>state change support</li>
 * <li>popup menu construction support</li>
 * <li>services resource event</li>
 * <li>protection support</li>
 * <li>default action support</li>
 * <li>application actions support (Recommended Cancel/Default action, etc..)</li>
 * <li>default actions forwarding</li>
 * </ul>
 * <p>
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ABasicPanelUI extends JPanel implements IDefaultActionProvider, IDelegate, IModelDataStates, IPopupConstructorListener,
	IProtectedComponent, IStatusComponentProvider, PopupCapable, ChmiUserPrompt {

    private static final long serialVersionUID = 2814189840235124246L;

    // Both type names are the keys under which member states are grouped in the compound state.
    public static final String UI_STATE_TYPE = "UIState";
    public static final String CONTROLS_STATE_TYPE = "controlsState";

    public static final IState UI_BUILD = new SimpleState(UI_STATE_TYPE);
    // CONTROLS_ENABLED and CONTROLS_DISABLED share one state type, so they are two values of the
    // same member rather than independent members. They are told apart by identity.
    public static final IState CONTROLS_ENABLED = new SimpleState(CONTROLS_STATE_TYPE);
    public static final IState CONTROLS_DISABLED = new SimpleState(CONTROLS_STATE_TYPE);

    // This logger is shared by every subclass instance. toMessage logs through getLogger(), so a
    // subclass can supply another logger by hiding that static method.
    protected static Logger fLog = Logger.getLogger(ABasicPanelUI.class);

    protected static Logger getLogger() {
	return fLog;
    }

    // This stays null until preInitUI or setCurrentState runs. Every state method
    // (isControlsEnabled, getCurrentState, updateCurrentState) dereferences it.
    private ICompoundState fCurrentState;

    private IDataModel fModel;

    private IServicesResource fServicesResource;

    // This is created eagerly, but cleanup sets it to null. addMessageListener recreates it on
    // demand afterwards.
    private MessageListenerSupport fMessageListenerSupport = new MessageListenerSupport();

    private PopupSupport fPopupSupport;

    private StateChangeSupport fStateChangeSupport;
    private ViewControllerSupport fViewControllerSupport;

    // This is set by canDispose once every child agrees to be disposed. dispose itself never sets
    // it.
    private boolean isDisposed = false;

    private boolean isDisposing = false;

    private IResourceManager fResourceManager;

    private ChmiUserPrompt fUserPrompt;

    private ServicesResourceClientSupport fServicesResourceClientSupport;

    // This is false until preInitUI sets it to true. An instance built with the protected no-arg
    // constructor therefore does not filter actions unless a subclass sets it.
    private boolean fFilterActionsOnPopupShow;

    /**
     * View data model constructor and encapsulation constructor.
     * 
     * @param aResourceManager
     *            the responsible resource manager. See Also : {@code
     *       IResourceManager}
     */
    public ABasicPanelUI(IResourceManager aResourceManager) {
	// There is no data model or services resource here, so no model listener is registered and no
	// view controller support gets a services resource.
	this(null, aResourceManager);
    }

    /**
     * View data model constructor and encapsulation constructor.
     * 
     * @param aDataModel
     *            the data model given by an encapsulation.
     */
    public ABasicPanelUI(IDataModel aDataModel) {
	this(aDataModel, null, null);
    }

    /**
     * View data model constructor and encapsulation constructor.
     * 
     * @param aDataModel
     *            the data model given by an encapsulation.
     * @param aServicesResource
     *            an optional servicesResource for global services retrieval.
     */
    public ABasicPanelUI(IDataModel aDataModel, IServicesResource aServicesResource) {
	this(aDataModel, null, aServicesResource);
    }

    /**
     * Default constructor with associated data model, and resource manager.
     * Usually invoked by an associated controller view controller.
     * 
     * @param aDataModel
     *            the data model given by an encapsulation.
     * @param aResourceManager
     *            the responsible resource manager. See Also : {@code
     *       IResourceManager}
     */
    public ABasicPanelUI(IDataModel aDataModel, IResourceManager aResourceManager) {
	this(aDataModel, aResourceManager, null);
    }

    /**
     * 
     * @param aDataModel
     * @param aResourceManager
     * @param aServicesResource
     */
    public ABasicPanelUI(IDataModel aDataModel, IResourceManager aResourceManager, IServicesResource aServicesResource) {
	// init runs from inside the constructor, so subclass overrides of buildUI, preInitUI,
	// initViewControllerSupport and initPopupSupport run before the subclass's own field
	// initialisers and constructor body.
	super();
	setFocusable(false); // by default, not focusable
	init(aDataModel, aResourceManager, aServicesResource);
    }

    // This constructor skips init entirely. The subclass must call init, or at least
    // setCurrentState, before any state, popup or focus method is used.
    protected ABasicPanelUI() {
	super();
	setFocusable(false); // by default, not focusable
    }

    @Override
    public Action[] getActions() {
	// This returns null, not an empty array, when no view controller support is installed.
	return (getViewControllerSupport() != null) ? getViewControllerSupport().getActions() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JPanel getComponent() {
	return (JPanel) this;
    }

    /**
     * {@inheritDoc}
     */
    public void setControlsEnabled(boolean aControlsEnabled) {
	// A state update, and therefore a state change event, is produced only on a real transition.
	// Repeating the same value fires nothing.
	if (aControlsEnabled) {
	    if (!isControlsEnabled()) {
		updateCurrentState(CONTROLS_ENABLED);
	    }
	} else {
	    if (isControlsEnabled()) {
		updateCurrentState(CONTROLS_DISABLED);
	    }
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isControlsEnabled() {
	return getCurrentCompoundState().containsMemberState(CONTROLS_ENABLED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IState getCurrentState() {
	return getCurrentCompoundState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(IDataModel aModel) {
	// Removing from the old model and adding to the new one happen under one lock, so two
	// concurrent calls cannot leave this view registered on both models.
	synchronized (this) {
	    if (getModel() != null) {
		getModel().removeModelDataListener(this);
	    }
	    fModel = aModel;
	    if (getModel() != null) {
		getModel().addModelDataListener(this);
	    }
	}
    }

    /**
     * 
     * Provide the default Path for the underlying component. In the case of
     * default {@code ActionListener} for components (Actions not attached) this
     * gives a default point within an {@code ActionMap}.
     * 
     * @return the default path, in the underlying {@code ActionMap}
     */
    public String getDefaultPath() {
	// default implementation returns null
	return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataModel getModel() {
	return this.fModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParentPopupContributor(IPopupContributor aPopupContributor) {
	// This is silently ignored before postInitUI has created the popup support, or when
	// initPopupSupport returned null.
	if (fPopupSupport != null)
	    fPopupSupport.setParentPopupContributor(aPopupContributor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPopupContributor getParentPopupContributor() {
	// This requires a non-null popup support. It is null by default, because initPopupSupport
	// returns null unless overridden.
	return fPopupSupport.getParentPopupContributor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean popupEnabled() {
	return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResourceManager(IResourceManager aResourceManager) {
	this.fResourceManager = aResourceManager;
    }

    /**
     * Sets the user prompt used for dialogs.
     */
    public void setUserPrompt(ChmiUserPrompt aUserPrompt) {
	this.fUserPrompt = aUserPrompt;
    }

    /*
     * ACTION LISTENERS HANDLING METHODS.
     */

    /**
     * Add a concrete action Listener to this {@code ActionHolder} component.
     * 
     * @param listener
     *            the unique, current action listener for the holder.
     */
    public void addActionListener(ActionListener listener) {

	// These listeners share Swing's listenerList with any other listener types.
	// fireActionPerformed picks them out by their ActionListener.class key.
	listenerList.add(ActionListener.class, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addMessageListener(IMessageListener aMessageListener) {

	// cleanup sets the support to null, so it is recreated here when a listener is added after
	// disposal.
	if (fMessageListenerSupport == null) {
	    fMessageListenerSupport = new MessageListenerSupport();
	}
	fMessageListenerSupport.addMessageListener(aMessageListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addServicesResourceClientListener(IServicesResourceClientListener aServicesResourceClientListener) {

	if (fServicesResourceClientSupport == null) {
	    // This is created lazily. Until the first listener is added,
	    // fireServicesResourceClientEvent does nothing.
	    fServicesResourceClientSupport = new ServicesResourceClientSupport(this);
	}
	fServicesResourceClientSupport.addServicesResourceClientListener(aServicesResourceClientListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addStateMachineListener(StateMachineListener aStateMachineListener) {

	if (fStateChangeSupport == null) {
	    // This is created lazily. Until the first listener is added, only the view controller
	    // support hears state changes.
	    fStateChangeSupport = new StateChangeSupport(this);
	}
	fStateChangeSupport.addStateMachineListener(aStateMachineListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canDispose() {

	// The check stops at the first child that refuses. In that case isDisposed keeps its previous
	// value.
	int component_counter;

	// Component count of the current panel
	for (component_counter = 0; component_counter < this.getComponentCount(); component_counter++) {
	    if (!canDispose(this.getComponent(component_counter))) {
		return false;
	    }
	}
	// isDisposed becomes true as soon as the whole tree agrees, even though no disposal has
	// happened yet.
	isDisposed = true;
	return isDisposed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contributeToPopupMenu(JPopupMenu aPopup) {
	// This requires a non-null popup support, in the same way as getParentPopupContributor.
	return fPopupSupport.contributeToPopupMenu(aPopup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() throws OperationVetoException {

	int component_counter;

	// The flag is raised before cleanup, so overridden cleanup code can check isDisposing().
	isDisposing = true;
	// First perform the cleanup steps of this view.
	cleanup();
	// A veto from one child does not stop the others from being disposed. Only the last veto
	// caught is rethrown, after every child has been visited. For example, if children 0 and 2
	// both veto, child 1 is still disposed and child 2's exception is the one thrown.
	OperationVetoException operation_veto_exception = null;
	// In a second time, for each component, trying to make a properly
	// disposal.
	for (component_counter = 0; component_counter < this.getComponentCount(); component_counter++) {
	    try {
		// Dispose this component.
		dispose(this.getComponent(component_counter));
	    } catch (OperationVetoException ove) {
		operation_veto_exception = ove;
	    }
	}
	if (operation_veto_exception != null) {
	    throw operation_veto_exception;
	}
    }

    // ---------------------- PUBLIC METHODS --------------------------//
    /**
     * Should be overridden by concrete view if it is interested by the server
     * related events. By default, an empty method is provided.
     */
    @Override
    public void handleServicesResourceEvent(ServicesResourceEvent aServicesResourceEvent) {
	// Should be overridden by concrete view if it is interested by the
	// server
	// related events. By default, an empty method is provided.
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public void modelDataChange(ModelDataEvent evt) {

	// Type 0 means a new data model and type 1 means the model data changed. Any other type is
	// ignored. Neither branch fires to the state machine listeners; only the view controller
	// support is told.
	if (evt.getType() == 0) {
	    // Internal container setting for an associated data model.
	    updateCurrentState(NEW_DATAMODEL, false /* do not fire event */);
	    // Request focus for the first focus component
	    resetFocus();
	} else if (evt.getType() == 1) {
	    // The repaint is requested before the state is recorded, so the view controller sees
	    // DATAMODEL_CHANGED after the refresh has been scheduled.
	    this.refresh();
	    updateCurrentState(DATAMODEL_CHANGED, false /* do not fire event */);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void popupIsConstructed() {
	handlePopupIsConstructed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean popupWillBeConstructed() {
	return handlePopupWillBeConstructed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int promptConfirm(Object message, String title, int optionType, int messageType) {
	// All prompt methods go through getUserPrompt, which recreates a default prompt if cleanup has
	// cleared it.
	return getUserPrompt().promptConfirm(message, title, optionType, messageType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int promptConfirm(Object message, String title, int optionType, int messageType, Object[] options, int optionIndex) {
	return getUserPrompt().promptConfirm(message, title, optionType, messageType, options, optionIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String promptInput(Object message, String title, int messageType) {
	return getUserPrompt().promptInput(message, title, messageType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void promptMessage(Object message, String title, int messageType) {
	getUserPrompt().promptMessage(message, title, messageType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
	repaint();

    }

    /**
     * Remove a component from listeners list of action.
     * 
     * @param listener
     *            an action listener to the component.
     */
    public void removeActionListener(ActionListener listener) {

	listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Removes all message listeners.
     */
    public void removeAllMessageListener() {
	// This requires the message support to be non-null. After cleanup it is null until
	// addMessageListener runs again.
	fMessageListenerSupport.removeAllMessageListener();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeMessageListener(IMessageListener aMessageListener) {
	if (fMessageListenerSupport != null) {
	    fMessageListenerSupport.removeMessageListener(aMessageListener);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeServicesResourceClientListener(IServicesResourceClientListener aServicesResourceClientListener) {
	if (fServicesResourceClientSupport != null) {
	    fServicesResourceClientSupport.removeServicesResourceClientListener(aServicesResourceClientListener);
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeStateMachineListener(StateMachineListener aStateMachineListener) {
	// Before any listener has been added there is nothing to remove.
	if (fStateChangeSupport == null) {
	    return;
	}
	fStateChangeSupport.removeStateMachineListener(aStateMachineListener);
    }

    /**
     * Request the focus on the first focusable component.
     */
    protected class Reset implements Runnable {

	/**
	 * Forward the call to the correct window resetFocus method in order to
	 * request focus to the first focused component.
	 * 
	 */
	public void run() {

	    // This runs resetFocus later, for example when posted to the event queue, once the
	    // components can actually take focus.
	    ABasicPanelUI.this.resetFocus();
	}
    }

    /**
     * Request focus to the first focus element.
     */
    public void resetFocus() {

	JComponent firstComponent = getFirstFocusedComponent();
	// If there is no focus order, or it is empty, nothing is requested.
	if (firstComponent != null) {
	    // it exists not focusable panels.. but this is the only way to be
	    // sure that a component is in sequence focus and that it can
	    // receive
	    // focus.
	    // If only the component is focusable, but not in sequence focus
	    // (parents are not focusable)
	    // the only way is to set focus on directly on component, and not
	    // trying setResetFocus
	    // on parents
	    if (!(firstComponent instanceof ABasicPanelUI)) {
		// A nested panel is not focusable itself, so it is asked to focus its own first element.
		// The recursion stops at the first non-panel component.
		firstComponent.requestFocusInWindow();
	    } else {
		((ABasicPanelUI) firstComponent).resetFocus();
	    }
	}
    }

    /**
     * Produce a message towards the message listeners and logs it.
     * 
     * @param aMessage
     *            a given message to be provided.
     */
    @Override
    public void toMessage(Object aMessage) {

	// Listeners are notified before the message is logged. The message is still logged when no
	// message support exists.
	fireMessageProduced(aMessage);
	getLogger().info(aMessage);
    }

    /**
     * This method should be used by all subclass which directly manage the
     * state of component and services resources and are not encapsulated within
     * a Panel or a view controller.
     * 
     * @param aNewState
     *            the new state to be added to the former compound state of the
     *            view, which is an aggregation of different states.
     */
    public void updateCfmuCurrentState(IState aNewState) {
	// This is the public counterpart of updateCurrentState, and it always fires the event.
	updateCurrentState(aNewState, true);
    }

    /**
     * 
     * Getter.
     * 
     * @return The current state, which is compound one State object
     */
    protected ICompoundState getCurrentCompoundState() {

	return fCurrentState;
    }

    // Subclasses define the focus order here. Index 0 is what resetFocus targets, and null means
    // the panel has no focus order.
    protected JComponent[] getElementsOrderFocus() {
	return null;
    }

    /**
     * Returns the current Focused Component, on which is made an action. By
     * default the method returns null, view controller focusable elements are
     * just panels, not directly element of view.
     * 
     * @return a Component for the child element that owns the focus or null if
     *         no component is focusable
     */
    @Override
    public Component getFocusedComponent() {
	return null;
    }

    /**
     * Returns the first element of the focus order, or null if there is none.
     * 
     * @return the first focused {@code Component}
     */
    public JComponent getFirstFocusedComponent() {

	// This method may be called up to three times per lookup, so overrides should return the same
	// array each time and not build a new one.
	if ((getElementsOrderFocus() != null) && (getElementsOrderFocus().length > 0)) {
	    return getElementsOrderFocus()[0];
	}
	return null;
    }

    /**
     * Abstract UI construction, actually the concrete view.
     * 
     * @return the constructed panel.
     */
    protected abstract JComponent buildUI();

    /**
     * Retrieves associated resource manager.
     * 
     * @return {@code IResourceManager}
     */
    public IResourceManager getResourceManager() {
	return fResourceManager;
    }

    /**
     * Retrieve the servicesResource instance.
     * 
     * @return the servicesResource
     */
    public IServicesResource getServicesResource() {
	return fServicesResource;
    }

    /**
     * Inspects if a component (supposed to be a container) and its sub
     * components can be disposed.
     * 
     * 
     * @param aComponent
     *            The local component, container.
     * @return true if it is possible to make a safely disposal.
     */
    protected boolean canDispose(Component aComponent) {

	int component_counter;

	// If the underlying component is a delegate, then invokes its canbe
	// disposed method ...
	if (aComponent instanceof ABasicPanelUI) {
	    // A nested panel answers for its whole subtree. Its own canDispose also marks it as
	    // disposed when it agrees.
	    return ((ABasicPanelUI) aComponent).canDispose();
	} // else if it is a container, iterate over its components in order to
	  // distribute the question ...
	else if (aComponent instanceof Container) {
	    // Component count of the container
	    Container container = (Container) aComponent;
	    for (component_counter = 0; component_counter < container.getComponentCount(); component_counter++) {
		// Evaluate the question sub-component by sub-component ...
		if (!canDispose(container.getComponent(component_counter))) {
		    return false;
		}
	    }
	}
	// Leaf components that are not panels never refuse.
	return true;
    }

    /**
     * Effective disposal. Let the facility for an exclusive disposal.
     */
    protected void cleanup() {
	// Free the attached IServicesResource by removing all listeners
	if (getServicesResource() != null) {
	    // The listener is removed before the client event is fired, so clients are notified after
	    // this view has stopped receiving services resource events.
	    getServicesResource().removeServicesResourceListener(this);
	    fServicesResource = null;
	}
	// notify clients in order to let them take an action if they need
	fireServicesResourceClientEvent(1);
	// Client listeners are notified with type 1 first and only then removed. Reversing the two
	// steps would mean no client ever hears about the disposal.
	if (fServicesResourceClientSupport != null) {
	    fServicesResourceClientSupport.removeAllServicesResourceClientListener();
	    fServicesResourceClientSupport = null;
	}
	// Remove the message listeners, if any
	if (fMessageListenerSupport != null) {
	    fMessageListenerSupport.removeAllMessageListener();
	    fMessageListenerSupport = null;
	}
	// Remove the view controller support cleanly.
	removeViewControllerSupport();
	// nullify the popup support if any
	if (fPopupSupport != null) {
	    fPopupSupport.cleanup();
	    fPopupSupport = null;
	}
	// In order to avoid model memory leaks, remove model listener for this
	// view.
	if (getModel() != null) {
	    // setModel(null) below also removes this listener. The earlier removal only means removal
	    // happens twice.
	    getModel().removeModelDataListener(this);
	}
	setModel(null);
	// The state listeners are dropped after the view controller support. Any state update made
	// later only mutates the compound state.
	fStateChangeSupport = null;
	// Free the user prompt
	fUserPrompt = null;
    }

    /**
     * Dispose a component by making a propagation to the underlying component,
     * only in the case where the component is a delegate.
     * 
     * @param aComponent
     *            the current component. (for recursion purpose)
     * @throws OperationVetoException
     *             lock detection.
     */
    protected void dispose(Component aComponent) throws OperationVetoException {

	int component_counter;

	// As in dispose(), every sibling is visited and the last veto is rethrown only after the loop.
	OperationVetoException operation_veto_exception = null;

	// If the underlying component is a delegate, then invokes its dispose
	// method ...
	if (aComponent instanceof ABasicPanelUI) {

	    ((ABasicPanelUI) aComponent).dispose();
	} else if (aComponent instanceof Container) { // else if it is a
	    // container, iterate over
	    // its components
	    // Component count of the container
	    Container container = (Container) aComponent;
	    for (component_counter = 0; component_counter < container.getComponentCount(); component_counter++) {
		try {

		    // Evaluate sub component recursively
		    dispose(container.getComponent(component_counter));
		} catch (OperationVetoException ove) {

		    operation_veto_exception = ove;
		}
	    }
	}

	if (operation_veto_exception != null) {
	    throw operation_veto_exception;
	}
    }

    /**
     * Fires a Delegate Action performed event. This action is actually used as
     * an indicator of just an Action executed from the User.
     * 
     * @param event
     *            the action event that generated this delegate action
     *            responsible.
     */
    protected void fireActionPerformed(ActionEvent event) {

	// Guards against the event being fired again while it is being fired
	if (!fFiringActionEvent) {
	    // The guard prevents a listener that triggers another fireActionPerformed from
	    // re-entering. Such nested calls are dropped, not queued. If a listener throws, the flag
	    // is not reset, and later firings are skipped.
	    fFiringActionEvent = true; // Lock out any further event firings.

	    ActionEvent e = null;
	    // The listener list holds pairs of class and listener. Stepping from length - 2 by 2
	    // visits each pair from the most recently added to the first.
	    Object[] listeners = listenerList.getListenerList();
	    // Process the listeners last to first, notifying those that are
	    // interested in this event
	    for (int i = listeners.length - 2; i >= 0; i -= 2) {

		if (listeners[i] == ActionListener.class) {

		    // Lazily create the event:
		    if (e == null) {
			// One event is shared by all listeners. It is re-sourced to this panel and keeps the
			// original command and modifiers.
			e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, event.getActionCommand(), event.getModifiers());
		    }
		    ((ActionListener) listeners[i + 1]).actionPerformed(e);
		}
	    }

	    fFiringActionEvent = false;
	}
    }

    protected void fireMessageProduced(Object aMessage) {
	if (fMessageListenerSupport != null) {
	    fMessageListenerSupport.fireMessageProduced(this, aMessage);
	}
    }

    protected void fireServicesResourceClientEvent(int aType) {
	if (fServicesResourceClientSupport != null) {
	    fServicesResourceClientSupport.fireEvent(aType);
	}
    }

    protected void fireStateChangedEvent(IState aOldState, IState aNewState) {

	// The view controller support is notified before the state machine listeners, so actions are
	// updated before the listeners react.
	StateChangedEvent stateChangedEvent = new StateChangedEvent(this, aOldState, aNewState);
	if (getViewControllerSupport() != null) {
	    getViewControllerSupport().stateChanged(stateChangedEvent);
	}
	if (fStateChangeSupport != null) {
	    fStateChangeSupport.fireStateChanged(stateChangedEvent);
	}
    }

    /**
     * Add here post-popup construction actions. Empty by default.
     */
    protected void handlePopupIsConstructed() {
    }

    /**
     * Generic initialization for the panel user interface.
     * 
     * @param aDataModel
     *            the model of data owned by this view
     */
    protected void init(IDataModel aDataModel, IResourceManager aResourceManager, IServicesResource aServicesResource) {
	// The order matters. preInitUI creates the compound state that initUI's UI_BUILD update needs,
	// and the view controller support that postInitUI passes to the popup support.
	preInitUI(aDataModel, aResourceManager, aServicesResource);
	initUI();
	postInitUI();
    }

    /**
     * Initialize the {@code PopupSupport} object and returns it for this
     * component. By default the method returns {@code null}
     * 
     * @param aPopupEnabledView
     *            the popup enabled view
     * @param aActionHolder
     *            the associated action holder
     * @return {@code PopupSupport}
     */
    protected PopupSupport initPopupSupport(PopupCapable aPopupEnabledView, IActionHolder aActionHolder) {
	return null;
    }

    /**
     * Initialize the view controller support. By default the method returns
     * {@code null}.
     * 
     * @param aServicesResource
     *            the services resource object
     * @return constructed view controller support.
     */
    protected ViewControllerSupport initViewControllerSupport(IServicesResource aServicesResource) {
	return null;
    }

    /**
     * Initialize the cfmuView.
     */
    protected void initUI() {

	// Use a border
	setLayout(new BorderLayout());

	// Construct the view
	JComponent view = buildUI();

	// The panel built by the subclass fills the whole panel. It becomes child 0, which canDispose
	// and dispose walk.
	add(view, BorderLayout.CENTER);

	// Updates the current state as built.
	updateCurrentState(UI_BUILD);
    }

    /**
     * Sets whether or not to filter actions on popup show. By default, actions
     * are filtered.
     * 
     * @param aFilterActionsOnPopupShow
     *            a boolean to set.
     */
    protected void setFilterActionsOnPopupShow(boolean aFilterActionsOnPopupShow) {
	this.fFilterActionsOnPopupShow = aFilterActionsOnPopupShow;
    }

    /**
     * Returns whether or not we filtering actions on popup show.
     * 
     * @return a boolean that is true if actions will be filtered on popup show.
     */
    protected boolean isFilterActionsOnPopupShow() {
	return this.fFilterActionsOnPopupShow;
    }

    /**
     * Applies the action filter of the view controller support, if enabled.
     * 
     * @return true to show the popup menu, defaults to true.
     */
    protected boolean handlePopupWillBeConstructed() {

	if (isFilterActionsOnPopupShow() && getViewControllerSupport() != null) {
	    getViewControllerSupport().applyFilterOnActions();
	}
	return true;
    }

    /**
     * Post initialization that is interesting by the concrete panel.
     */
    protected void postInitUI() {

	// The view controller support is passed in as the action holder, and it is null unless
	// initViewControllerSupport was overridden.
	fPopupSupport = initPopupSupport(this, getViewControllerSupport());
	setControlsEnabled(true);
    }

    /**
     * Initialization actions that should be interesting by the concrete panel.
     * 
     * @param aDataModel
     *            The data model
     * @param aResourceManager
     *            the responsible resource manager. See Also : {@code
     *       IResourceManager}
     * @param aServicesResource
     *            an optional servicesResource for global services retrieval by
     *            the {@code ViewControllerSupport}.
     */
    protected void preInitUI(IDataModel aDataModel, IResourceManager aResourceManager, IServicesResource aServicesResource) {
	// Resource manager
	setResourceManager(aResourceManager);
	// Default initial compound state for this panel.
	fCurrentState = new CompoundState("DelegateCompoundState");
	// Set the associated data model
	setModel(aDataModel);
	// View controller is first here for setting the IState attached to this
	// panel.
	setViewControllerSupport(initViewControllerSupport(aServicesResource));
	// The services resource is stored after the view controller support is built.
	// initViewControllerSupport must therefore use its argument, because getServicesResource()
	// still returns the old value at that point.
	fServicesResource = aServicesResource;
	// If it is the case add as listener of the services resource

	if (getServicesResource() != null) {
	    aServicesResource.addServicesResourceListener(this);
	}
	fFilterActionsOnPopupShow = true; // by default actions are filtered
	// when the popup will be shown
    }

    /**
     * When necessary call this method to reinitialize view controller support.
     */
    protected void reloadViewControllerSupport() {
	// Without a services resource the support is removed and not rebuilt, so getActions then
	// returns null.
	removeViewControllerSupport();
	if (getServicesResource() != null) {
	    setViewControllerSupport(initViewControllerSupport(getServicesResource()));
	    // This requires the popup support to be non-null whenever a services resource is present.
	    fPopupSupport.setActionHolder(getViewControllerSupport());
	}
    }

    /**
     * For convenience updates current state of the compound state and directly
     * fires a state change event.
     * 
     * @param aNewState
     *            the new state to be added to the former compound state of the
     *            view, which is an aggregation of different states.
     */
    protected void updateCurrentState(IState aNewState) {

	updateCurrentState(aNewState, true);
    }

    /**
     * Updates current state of the compound state without necessarily firing an
     * event, directly or not with the view controller support.
     * <p>
     * In the case where the view controller is notified about an update,
     * usually firing a {@code StateChangedEvent} is done with the view
     * controller, the following facts is considered as true :
     * <p>
     * - the associated view should update its actions' state (available or not)
     * <p>
     * - state change event produced as default to the view controller is the
     * CHMI one.
     * 
     * @param aNewState
     *            The new state that is added to the aggregation.
     * @param aFireEvent
     *            whether or not to fire the event. Yes by default from the
     *            usual convenience method.
     */
    protected void updateCurrentState(IState aNewState, boolean aFireEvent) {

	// The stored value is the compound state object itself. It is the same instance that receives
	// the new member on the next line.
	IState old = getCurrentCompoundState();
	// Updates the current compound state with the new state
	getCurrentCompoundState().addMemberState(aNewState);
	// Fire the event ...
	if (aFireEvent) {
	    // This path notifies both the view controller support and the state machine listeners. The
	    // else branch notifies only the view controller support.
	    fireStateChangedEvent(old, aNewState);
	} // otherwise transmit only to the view controller.
	else if (getViewControllerSupport() != null) {
	    getViewControllerSupport().stateChanged(new StateChangedEvent(this, old, aNewState));
	}
	// Show a wait cursor on the enclosing frame panel while not active.
	if (IActivityStates.NOTACTIVE.equals(aNewState)) {
	    // Only the NOTACTIVE and ACTIVE activity states change the cursor. Other states leave it
	    // as it is.
	    setWaiting(true);
	} else if (IActivityStates.ACTIVE.equals(aNewState)) {
	    setWaiting(false);
	}
    }

    private void setWaiting(boolean waiting) {
	// The cursor is set on the nearest enclosing FramePanel. Without one, for example before the
	// panel is added to a frame, nothing happens.
	Container container = SwingUtilities.getAncestorOfClass(FramePanel.class, this);
	if (container != null) {
	    Cursor cursor = waiting ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
	    ((FramePanel) (Object) container).setCursor(cursor);
	}

    }

    private ChmiUserPrompt getUserPrompt() {
	// Lazy instantiation
	if (fUserPrompt == null) {
	    // The prompt is created on first use, with the component from getUserPromptClient as its
	    // parent.
	    fUserPrompt = new ChmiDefaultUserPrompt(getUserPromptClient(), false);
	}
	return fUserPrompt;
    }

    // Override this to have dialogs centred on another component.
    protected Component getUserPromptClient() {
	// By default the Panel itself is the client for user prompting
	return this;
    }

	// This is checked and set in fireActionPerformed. It is only meaningful when that method is
	// called on one thread.
	private boolean fFiringActionEvent = false;

    private void removeViewControllerSupport() {
        setViewControllerSupport(null);
    }

    protected boolean isDisposing() {
	return isDisposing;
    }

    protected boolean isDisposed() {
	return isDisposed;
    }

    // This lets a subclass reset the flag that canDispose sets.
    protected void setDisposed(boolean disposed) {
	isDisposed = disposed;
    }

    // This is required before any state method when the protected no-arg constructor was used.
    protected void setCurrentState(ICompoundState currentState) {
	fCurrentState = currentState;
    }

    protected ViewControllerSupport getViewControllerSupport() {
	return fViewControllerSupport;
    }

    protected void setViewControllerSupport(ViewControllerSupport viewControllerSupport) {
	this.fViewControllerSupport = viewControllerSupport;
    }

    @Override
    public ACfmuAction getDefaultAction() {
	return null;
    }

    public PopupSupport getPopupSupport() {
	return fPopupSupport;
    }

    protected void setPopupSupport(PopupSupport popupSupport) {
	this.fPopupSupport = popupSupport;
    }

    protected StateChangeSupport getStateChangeSupport() {
	return fStateChangeSupport;
    }

    @Override
    public boolean isProtectionActive() {
	// Protection is always reported as active.
	return true;
    }

    @Override
    public Component getCancelReferredComponent() {
	return null;
    }

    @Override
    public Action getCancelAction() {
	return null;
    }

    // Replacing the field here neither unregisters this view from the old resource nor registers
    // it with the new one.
    protected void setServicesResource(IServicesResource servicesResource) {
	fServicesResource = servicesResource;
    }

    @Override
    public JComponent getCustomizableStatusComponent() {
	return null;
    }

    @Override
    public  String getDisplayName(){

        return "##getDisplayName()## PLEASE IMPLEMENT";
    }

}
