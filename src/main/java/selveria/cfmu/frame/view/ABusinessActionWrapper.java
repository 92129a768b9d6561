package selveria.cfmu.frame.view;

import selveria.cfmu.frame.controller.AbstractBusinessAction;
import selveria.cfmu.frame.controller.BusinessAction;
import selveria.cfmu.frame.controller.BusinessActionException;
import selveria.cfmu.frame.controller.BusinessActionReport;
import selveria.cfmu.util.IActivityStates;
import selveria.cfmu.util.IStatusListener;
import selveria.cfmu.util.StatusEvent;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.FileNotFoundException;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * This class associates a <code>BusinessAction</code> with a delegate
 * <code>IComponentHolder</code> object.
 */
public abstract class ABusinessActionWrapper extends ACfmuAction implements IStatusListener {

	private static final long serialVersionUID = -612581510432118182L;

	/**
	 * Each originator is a distinct object, so originators must be compared by identity.
	 */
	public static final Object ORIGINATOR_UNKNOWN = new Integer(0);
	public static final Object ORIGINATOR_BUTTON = new Integer(1);
	public static final Object ORIGINATOR_MENU = new Integer(2);
	public static final Object ORIGINATOR_SHORTCUT = new Integer(3);
	
	protected Thread actionPerformerThread;

	/**
	 * The values 3, 7 and 8 are the status codes accepted by complete(int).
	 */
	public static final int CANCEL = 3;

	public static final int ABORT = 7;

	public static final int END = 8;

	protected static final Logger fLog = Logger.getLogger(ABusinessActionWrapper.class);

	protected static final Logger getLogger() {
		return fLog;
	}

	private BusinessAction fBusinessAction = null;

	private Object[] args = null;

	private volatile Object resultAction = null;

	private volatile BusinessActionReport fReport = null;

	private IComponentHolder fDelegate = null;

	private boolean fWithUserInteraction = false;

	private boolean running = false;

	private Object originator = ORIGINATOR_UNKNOWN;

	private volatile IBusinessContext businessContext = null;

	/**
	 * Construct an <code>ABusinessActionWrapper</code>. By default it is not
	 * synchronized on the EDT.
	 */
	protected ABusinessActionWrapper(BusinessAction wrappedBusinessAction, IComponentHolder componentHolder) {
		this(wrappedBusinessAction.getName(), wrappedBusinessAction, componentHolder, false);
	}

	/**
	 * Construct an <code>ABusinessActionWrapper</code> with a specified action name.
	 * <p>
	 * By default it is not synchronized on the EDT.
	 */
	protected ABusinessActionWrapper(String actionLabel, BusinessAction wrappedBusinessAction,
			IComponentHolder componentHolder) {
		this(actionLabel, null, wrappedBusinessAction, componentHolder, false);
	}

	/**
	 * Construct an <code>ABusinessActionWrapper</code> with a specified action name and runSynchronized flag.
	 * <p>
	 * A runSynchronized action will not trigger any change notification (e.g. on a work area) and
	 * will not set the <code>Cursor</code> to <code>WAIT_CURSOR</code>.
	 */
	protected ABusinessActionWrapper(String actionLabel, BusinessAction wrappedBusinessAction,
			IComponentHolder componentHolder, boolean runSynchronized) {
		this(actionLabel, null, wrappedBusinessAction, componentHolder, runSynchronized);
	}

	/**
	 * Construct an <code>ABusinessActionWrapper</code> with a specified action name, a specified shortcut.
	 * <p>
	 * By default it is not synchronized on the EDT.
	 */
	protected ABusinessActionWrapper(String actionLabel, KeyStroke keystroke, BusinessAction wrappedBusinessAction,
			IComponentHolder componentHolder) {
		this(actionLabel, keystroke, wrappedBusinessAction, componentHolder, false);
	}

	/**
	 * Construct an <code>ABusinessActionWrapper</code> with a specified action name, a specified shortcut and a
	 * runSynchronized flag.
	 * <p>
	 * A runSynchronized action will not trigger any change notification (e.g. on a work area) and
	 * will not set the <code>Cursor</code> to <code>WAIT_CURSOR</code>.
	 */
	protected ABusinessActionWrapper(String actionLabel, KeyStroke actionKeystroke,
			BusinessAction wrappedBusinessAction, IComponentHolder componentHolder, boolean runSynchronized) {
		super(actionLabel, actionKeystroke, runSynchronized);
		if (wrappedBusinessAction == null) {
			throw new IllegalArgumentException("Null business action not allowed");
		}
		setBusinessAction(wrappedBusinessAction);
		fDelegate = componentHolder;
	}

	/**
	 * Implements the <code>ActionListener</code> interface.
	 */
	public final void actionPerformed(ActionEvent e) {
		doAction(e, true);
	}

	/**
	 * Policemen method: used for completing the on-going action. Different
	 * termination state are accepted: <code>CANCEL, ABORT, END</code>..
	 */
	public void complete(int status) {
		running = false;
		// Context type CLOSE_ON_RETRIEVE forces ABORT whatever the status passed in. An aborted
		// action gets no report, no completion message and no post-invoke handling; only the
		// cleanup runs.
		if (getBusinessContext().getContextType() == IBusinessContext.CLOSE_ON_RETRIEVE) {
			status = ABORT;
			getLogger().debug(getValue(NAME) + " action aborted for closing appplication.");
		}
		if (status != ABORT) {
			// Set report if none has been set previously
			if (fReport == null) {
				if (status == CANCEL) {
					fReport = new BusinessActionReport(false, getValue(NAME) + " action aborted.", null);
				}
				else {
					fReport = new BusinessActionReport(true, "", null);
				}
			}
			// Execute post-performed operations
			if (getBusinessContext().getContextType() < IBusinessContext.UNLOCK_ON_CLOSE) {
				// Report type USER_ABORT suppresses the diagnostic, so the completion message gets
				// null.
				if (fReport.getReportType() != BusinessActionReport.USER_ABORT) {
					actionCompleted(fReport.isSuccess(), fReport.getDiagnostic());
				}
				else {
					actionCompleted(fReport.isSuccess(), null);
				}
			}
			postInvokeAction();
		}
		// Clean
		clean();
		// Reset business context
		resetBusinessContext();
	}

	/**
	 * Clean internal variables.
	 */
	public void cleanup() {
		// References are released only in context types NORMAL and CLOSE_ON_RETRIEVE; higher types
		// keep the action and the delegate.
		if(getBusinessContext().getContextType() < IBusinessContext.CLOSE) {
			clean();
			fBusinessAction = null;
			fDelegate = null;
		}
	}

	/**
	 * Helper for performing the action without user interaction.
	 */
	public void doAction(Object dataObject) {
		doAction(dataObject, false);
	}

	/**
	 * Helper for performing the action without an originating event.
	 */
	public void doAction(boolean performWithPromptMessage) {
		doAction(null, performWithPromptMessage);
	}

	/**
	 * Helper for performing the action.
	 */
	public void doAction(Object e, boolean performWithPromptMessage) {
		resultAction = null;
		running = true;
		originator = ORIGINATOR_UNKNOWN;
		// A plain left click is attributed to a menu item or a button. Any other modifiers count
		// as a shortcut. Events that are not ActionEvents stay unknown.
		if(e != null && e instanceof ActionEvent) {
			ActionEvent event = (ActionEvent)e;
			if(event.getModifiers() == InputEvent.BUTTON1_MASK) {
				if(event.getSource() instanceof JMenuItem) {
					originator = ORIGINATOR_MENU;
				}
				else if(event.getSource() instanceof AbstractButton) {
					originator = ORIGINATOR_BUTTON;
				}
			}
			else {
				originator = ORIGINATOR_SHORTCUT;
			}				
		}
		try {
			fWithUserInteraction = performWithPromptMessage;
			BusinessActionReport prepareDataReport = prepareAction(e, performWithPromptMessage);
			// Pre-invoke runs even when preparation fails. finishAction then goes through
			// complete(CANCEL), whose post-invoke step undoes the wait cursor and button state.
			preInvokeAction();
			// A null preparation report counts as failure.
			if (prepareDataReport != null && prepareDataReport.isSuccess()) {
				processAction();
			}
			else {
				finishAction(prepareDataReport);
			}
		}
		catch (RuntimeException exc) {
			fLog.error("", exc);
			running = false;
			fReport = new BusinessActionReport(false, exc.getMessage(), null);
			postInvokeAction();
			fReport = null;
		}
	}

	/**
	 * launch action.
	 * <p>
	 * Delegates to the Business Action
	 */
	public void launchAction() {
		perform();
	}

	/**
	 * Implements the <code>IStatusListener</code> interface.
	 */
	public void statusChanged(StatusEvent event) {
		fReport = createReport(event);
	}

	/**
	 * Reports a status update given by its parts; see {@link StatusEvent} for the types.
	 */
	public void statusChanged(Object aSource, int aType, String aMessage, double aProgress) {
		statusChanged(new StatusEvent(aSource, aType, aMessage, aProgress));
	}

	/**
	 * Clean the state of the on-going action.
	 */
	public void stopAction() {
		clean();
	}

	protected final Object getResult() {
		if (resultAction instanceof BusinessActionReport) {
			return ((BusinessActionReport) resultAction).getDiagnostic();
		}
		else {
			return resultAction;
		}
	}

	protected void setActive(boolean newValue) {
		super.setActive(newValue);
		// Change Cursor
		if (fDelegate != null && fDelegate.getComponent() != null) {
			if (newValue) {
				fDelegate.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			else {
				fDelegate.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Specific behaviour in case of action completed: used for example when
	 * canceling.
	 * 
	 * @param completelyIgnored
	 *            not used
	 */
	protected void actionCompleted(boolean completelyIgnored, Object diagnostic) {
		if (fDelegate instanceof IMessageProducer) {
			((IMessageProducer) fDelegate).toMessage(diagnostic);
		}
	}

	/**
	 * Specific behaviour in case of action completed: used for example when
	 * canceling.
	 * <p>
	 * Calls the <code>actionCompleted(boolean success, Object diagnostic)</code> method.
	 * 
	 * @param completelyIgnored
	 *            not used
	 */
	protected void actionCompleted(Object completelyIgnored, boolean success, Object diagnostic) {
		actionCompleted(success, diagnostic);
	}

	/**
	 * Test if it is valid to do pre-invoke operations like changing button's
	 * state,
	 */
	protected boolean canDoPreInvoke() {
		return !isRunSynchronised();
	}

	/**
	 * Policemen method: stores the report and completes the action as cancelled.
	 */
	protected void finishAction(BusinessActionReport report) {
		fReport = report;
		complete(CANCEL);
	}

	protected Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}

	/**
	 * Perform as an action: delegates to the business action.
	 */
	protected void perform() {
		try {
			// trick the compiler to not throw exception which is never thrown
			if (false) {
				throw new FileNotFoundException();
			}
			// A result that is a report replaces any report received earlier through status
			// events. A non-report result leaves those events' report in place.
			resultAction = fBusinessAction.perform(getArgs());
			if (resultAction instanceof BusinessActionReport) {
				fReport = (BusinessActionReport) resultAction;
			}
		}
		catch (FileNotFoundException ex) {
			getLogger().error("This exception should NEVER have been thrown. See source code for reason.");
		}
		catch (BusinessActionException ex) {
			fReport = new BusinessActionReport(false, ex.getMessage(), null);
			getLogger().fatal("Problem during the execution of the business action " + fBusinessAction, ex);
		}
		catch (RuntimeException ex) {
			fReport = new BusinessActionReport(false, ex.getMessage(), null);
			getLogger().fatal("Problem during the execution of the business action " + fBusinessAction, ex);
		}
	}

	protected void postInvokeAction() {
		// Clean the interface.
		// This actions are performed to let the Cursor change.
		if ((!fReport.isSuccess() || getBusinessContext().getContextType() < IBusinessContext.CLOSE) && !isRunSynchronised()) {
			// Reset the wait cursor before notifying the observers otherwise
			// the wait cursor will stay as long as the observers are being
			// notified
			if (isActive()) {
				setActive(false);
			}
			// Change button state
			if (fDelegate instanceof ABasicPanelUI) {
				((ABasicPanelUI) fDelegate).updateCfmuCurrentState(IActivityStates.ACTIVE);
				getLogger().debug("Set UI delegate to ACTIVE");
			}
		}
	}

	/**
	 * Test if it is valid to do post-invoke operations like changing button's
	 * state,
	 */
	protected boolean canDoPostInvoke() {
		return (!fReport.isSuccess() || getBusinessContext().getContextType() < IBusinessContext.CLOSE) &&
				!isRunSynchronised();
	}

	protected void preInvokeAction() {
		if (!isRunSynchronised()) {
			// Change button state
			if (fDelegate instanceof ABasicPanelUI) {
				((ABasicPanelUI) fDelegate).updateCfmuCurrentState(IActivityStates.NOTACTIVE);
				getLogger().debug("Set UI delegate to NOTACTIVE");
			}
			if (!isActive()) {
				setActive(true);
			}
		}
	}

	/**
	 * Information obtained during this step can be stored within the action
	 * command or the interested components.
	 * <p>
	 * No data manipulation or side effects should appear here (the listener
	 * might not be called)
	 */
	protected BusinessActionReport prepareAction(boolean performWithPromptMessage) {
		return new BusinessActionReport(true, "", null);
	}

	protected BusinessActionReport prepareAction(Object object, boolean performWithPromptMessage) {
		return prepareAction(performWithPromptMessage);
	}

	/**
	 * Invokes the business action, either directly when run synchronised or
	 * in a new thread otherwise.
	 */
	protected void processAction() {
		// Holding the lock serialises listener registration and the thread start. The worker
		// thread itself runs outside the lock.
		synchronized (this) {
			// Enrich command with appropriate listeners
			initListeners();
			if (!isAllowed()) {
				// The status listener is already registered when this is thrown, and doAction's
				// handler does not remove it.
				throw new SecurityException("Action not allowed!");
			}
			Runnable runner = new Runnable() {
				public void run() {
					perform();
					// complete(END) runs on the worker thread when asynchronous, so completion
					// callbacks come from that thread, not from the EDT.
					complete(END);
				}
			};
			if (isRunSynchronised()) {
				try {
					runner.run();
				}
				// any error?
				catch (RuntimeException e) {
					// A runtime failure in the synchronous path is turned into a cancel; a report
					// set by perform is kept.
					complete(CANCEL);
				}
			}
			else {
				actionPerformerThread = new Thread(runner, getValue(NAME).toString());
				actionPerformerThread.start();
			}
		}
	}

	protected final void resetBusinessContext() {
		getBusinessContext().setContextType(IBusinessContext.NORMAL);
	}

	/**
	 * Clean the context.
	 */
	private void clean() {
		// Remove bindings
		if (fBusinessAction != null) {
			fBusinessAction.removeStatusListener(this);
		}
		// If the operation has succeeded in an advanced context, erase the
		// reference to the delegate
		if (IBusinessContext.CLOSE <= getBusinessContext().getContextType() && fReport.isSuccess()) {
			// Clear references
			fDelegate = null;
			resetBusinessContext();
			fBusinessAction = null;
		}
		// Always clear the resultAction reference after complete
		resultAction = null;
		fReport = null;

		// A context back at type NORMAL is dropped, and getBusinessContext creates a fresh one on
		// next use.
		if (getBusinessContext().getContextType() == IBusinessContext.NORMAL) {
			businessContext = null;
		}
	}

	/**
	 * Clear all the possible connection with the business layer.
	 */
	private void clearListeners() {
		fBusinessAction.removeStatusListener(this);
	}

	/**
	 * Create the report according to the resulting transition and the value of
	 * the exception.
	 * 
	 * @param event :
	 *            the status event
	 */
	private static BusinessActionReport createReport(StatusEvent event) {
		AbstractBusinessAction action = null;
		boolean success = false;
		Object aSource = event.getSource();
		if (aSource instanceof AbstractBusinessAction) {
			action = (AbstractBusinessAction) aSource;
		}
		Object diagnostic = event.getMessage();
		switch (event.getType()) {

			case StatusEvent.ERROR:
				// progress FATAL_ERROR means failure, WARNING_ERROR and FAILURE_ERROR mean success
				if (event.getProgress() == StatusEvent.FATAL_ERROR) {
					success = false;
				}
				else if (event.getProgress() == StatusEvent.WARNING_ERROR
						|| event.getProgress() == StatusEvent.FAILURE_ERROR) {
					success = true;
				}
				break;

			case StatusEvent.END:
				success = true;
				break;
		}
		return new BusinessActionReport(success, diagnostic, action);
	}

	/**
	 * Bind the command with listeners defined within the component holder.
	 */
	protected void initListeners() {
		// Add bindings
		if (fBusinessAction != null) {
			fBusinessAction.addStatusListener(this);
		}
	}

	public IBusinessContext getBusinessContext() {
		// Lazy initialization
		if (businessContext == null) {
			businessContext = new BusinessContext();
		}
		return businessContext;
	}

	/**
	 * Allowed only if both this action and the wrapped business action are allowed.
	 * <p>
	 * To override in order to add more specific authorization.
	 */
	public boolean isAllowed() {
		return super.isAllowed() && fBusinessAction.isAllowed();
	}

	/**
	 * Sets the business action
	 */
	protected final void setBusinessAction(BusinessAction wrappedBusinessAction) {
		// The listener is removed from the previous action so it stops feeding reports to this
		// wrapper.
		if (fBusinessAction != null) {
			clearListeners();
		}
		fBusinessAction = wrappedBusinessAction;
	}

	/**
	 * Reveals the wrapped business action
	 */
	protected final BusinessAction getBusinessAction() {
		return fBusinessAction;
	}

	public void setDelegate(IComponentHolder aDelegate) {
		fDelegate = aDelegate;
	}

	public IComponentHolder getDelegate() {
		return fDelegate;
	}

	public boolean isWithUserInteraction() {
		return fWithUserInteraction;
	}

	public void setWithUserInteraction(boolean fWithUserInteraction) {
		this.fWithUserInteraction = fWithUserInteraction;
	}

	protected void setRunning(boolean isRunning) {
		running = isRunning;
	}

	public boolean isRunning() {
		return running;
	}
	
	protected Object getOriginator() {
		return originator;
	}
	
	protected void setOriginator(Object originator) {
		this.originator = originator;
	}

	protected BusinessActionReport getReport() {
		return fReport;
	}

	protected void setReport(BusinessActionReport report) {
		this.fReport = report;
	}

	protected Object getResultAction() {
		return resultAction;
	}

	protected void setResultAction(Object resultAction) {
		this.resultAction = resultAction;
	}

	private class BusinessContext implements IBusinessContext {
		private int contextType = NORMAL;

		public BusinessContext() {
		}

		public void setContextType(int contextType) {
			this.contextType = contextType;
		}

		public int getContextType() {
			return contextType;
		}
	}

	public String toString() {
		return "ABusinessActionWrapper[" + getValue(NAME) + "]";
	}
}
