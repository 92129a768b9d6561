package selveria.cfmu.frame.view;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/** Base class for CFMU Action classes
 *
 * Properties of action:
 *-- Name
 *-- Icon
 *-- Action logic
 *-- "active" state, set while the action logic is running
 *
 * Notes and considerations
 * - The doAction() method is the entry point for running the action logic; it delegates to perform() or perform(Object)
 * - The action logic runs either in the calling thread or in a new thread, depending on the runSynchronised property
 * - isActive() tells if the action is running
 */
public abstract class ACfmuAction extends AbstractAction {

    private static final long serialVersionUID = 4245469566895677058L;
    /** Identifier for "active" bean property */
    public final static String ACTIVE = "active";
    /** Log4j Logger this class. */
    private static final Logger LOG = Logger.getLogger(ACfmuAction.class);
    /** Keeps track of the "active" state. */
    private boolean active = false;
    /** Flag to be used by delegates in order to know how to launch the action associated to this class */
    private boolean runActionLogicOnEDT = true;

    /**
     * Creates and initializes a ACfmuAction with a generic name,
     * which is not associated with an Icon and follows the business logic in the Event Dispatching Thread.
     */
    protected ACfmuAction() {
        // The name is a placeholder that shows up in menus and logs, so subclasses are expected to
        // pass a real name.
        this("<Unnamed CFMU Action: PLEASE NAME ME>");
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name,
     * which is not associated with an Icon and follows the business logic in the Event Dispatching Thread.
     * @param name Contains the Action's name.
     */
    protected ACfmuAction(final String name) {
        this(name, null, null);
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name,
     * which is not associated with an Icon.
     * @param name Contains the Action's name.
     * @param runActionLogicOnEDT a flag specifying if the action and all its specific business listener logic will execute in the Event Dispatching Thread.
     */
    protected ACfmuAction(final String name, final boolean runActionLogicOnEDT) {
        this(name, null, null, runActionLogicOnEDT);
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name,
     * which is not associated with an Icon.
     * @param name Contains the Action's name.
     * @param keyStroke Class representing keystrokes.
     */
    protected ACfmuAction(final String name, final KeyStroke keyStroke) {
        this(name, null, keyStroke);
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name,
     * which is not associated with an Icon.
     * @param name Contains the Action's name.
     * @param keyStroke Class representing keystrokes.
     * @param runActionLogicOnEDT a flag specifying if the action and all its specific business listener logic will execute in the Event Dispatching Thread.
     */
    protected ACfmuAction(final String name, final KeyStroke keyStroke, final boolean runActionLogicOnEDT) {
        this(name, null, keyStroke, runActionLogicOnEDT);
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name and with an Icon.
     * @param name Contains the Action's name.
     * @param icon Contains the Action's default Icon.
     */
    protected ACfmuAction(final String name, final Icon icon) {
        this(name, icon, null);
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name and with an Icon.
     * @param name Contains the Action's name.
     * @param icon Contains the Action's default Icon.
     * @param keyStroke Class representing keystrokes.
     */
    protected ACfmuAction(final String name, final Icon icon, final KeyStroke keyStroke) {
        // Actions built through this chain default to running their logic in the calling thread
        // (runSynchronised true).
        this(name, icon, keyStroke, true);
    }

    /**
     * Creates and initializes a ACfmuAction with a certain name and with an Icon.
     * @param name Contains the Action's name.
     * @param icon Contains the Action's default Icon.
     * @param keyStroke Class representing keystrokes.
     * @param runActionLogicOnEDT a flag specifying if the action and all its specific business listener logic will execute in the Event Dispatching Thread.
     */
    protected ACfmuAction(final String name, final Icon icon, final KeyStroke keyStroke, final boolean runActionLogicOnEDT) {
        super(name, icon);
        // A null keystroke leaves ACCELERATOR_KEY unset rather than storing null.
        if (keyStroke != null) {
            setKeyStroke(keyStroke);
        }
        this.runActionLogicOnEDT = runActionLogicOnEDT;
        // Every action is tagged for the desktop menu by default; subclasses may overwrite these
        // two keys after construction.
        this.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

    }


    /**
     * Determine if the action and all its listeners (including its delegation to the business model controller)
     * is to be run in the Event Dispatching Thread.
     * @param runActionLogicOnEDT if true, all execution business logic in this action will be run in the EDT. If false, execution will be in a non-EDT thread.
     */
    public void setRunSynchronised(final boolean runActionLogicOnEDT) {
        // Only affects later actionPerformed calls; a doAction already running is not moved to
        // another thread.
        this.runActionLogicOnEDT = runActionLogicOnEDT;
    }

    /**
     * Returns if the action and all its listeners (including its delegations to the business model controller)
     * is to be run in the Event Dispatching Thread.
     * @return if true, all execution business logic in this action will be run in the EDT. If false, execution will be in a non-EDT thread.
     */
    public boolean isRunSynchronised() {
        return runActionLogicOnEDT;
    }

    /** Set keystroke for action */
    protected void setKeyStroke(final KeyStroke keyStroke) {
        this.putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    /** Set Icon for action */
    protected void setIcon(final Icon icon) {
        this.putValue(Action.SMALL_ICON, icon);
    }

    /** Returns indicator if this action is active or not. */
    public final boolean isActive() {
        return this.active;
    }

    /**
     * Sets indicator if this action is active or not.
     * @param newValue new indicator-value.
     */
    protected void setActive(final boolean newValue) {
        final boolean oldValue = this.active;
        // The event is fired only on a real change, so a nested setActive(true) sends no second
        // event.
        if (oldValue != newValue) {
            this.active = newValue;
            firePropertyChange(ACTIVE, oldValue, newValue);
        }
    }

    /** This action is enabled as long as it's enabled from its own side
     *  and as long as it's allowed.
     *
     * @return if this action is enabled
     */
    public boolean isEnabled() {
        // A false isAllowed() disables the action in the UI even when setEnabled(true) was called.
        return super.isEnabled() && isAllowed();
    }

    /**
     * Executes this action without any argument including all the business logic at which the action relates to.<br>
     * <b><u>Do not override in subclasses, modify the perform() method instead.</u></b><br>
     */
    public void doAction() {
        doAction(null);
    }

    /**
     * Executes this action with a generic argument including all the business logic at which the action relates to.<br>
     * <b><u>Do not override in subclasses, modify the perform() method instead.</u></b><br>
     * @param object generic argument to be processed by the perform(Object) method of this class.
     */
    public void doAction(final Object object) {
        // Locking on the action serialises runs, so a second caller, including a worker thread
        // from actionPerformed, waits until the current run ends.
        synchronized (this) {
            if (isAllowed()) {
                setActive(true);
                try {
                    // An ActionEvent is treated like no argument, so menu and button clicks go to
                    // perform() and not perform(Object).
                    if (object != null && !(object instanceof ActionEvent)) {
                        perform(object);
                    } else {
                        perform();
                    }
                } catch (RuntimeException exc) {
                    LOG.error("Encountered error while processing action ", exc);
                } finally {
                    // Runs even after an error, so the active state never stays stuck at true.
                    setActive(false);
                }
            } else {
                // Thrown outside the try block, so it reaches the caller and is not logged here.
                throw new SecurityException("Action not allowed!");
            }
        }
    }


    /** Check if this Action is allowed.
     *
     * @return true if the perform() method may be
     * 	       called, false otherwise. Default implementation
     * 	       always returns true.
     *
     * note: For intermediate or inheritance purposes only. In some cases you may want to have an ACfmuAction class
     * for some reusable functionality, but leaving the rules of applying it to a contained instance of that class.
     *
     */
    public boolean isAllowed() {
        return true;
    }


    /**
     * Executes the action. If property runSynchronised is true (which is default), then the
     * <code>doAction(Object)</code> method is called in the calling thread.<br>
     * Otherwise, the <code>doAction(Object)</code> method is called in a new Thread.
     *
     */
    public void actionPerformed(final ActionEvent triggeringActionEvent) {
        // When true, the logic runs in the calling thread; for a Swing click that is the EDT, so
        // long work blocks the UI.
        if (runActionLogicOnEDT) {
            doAction(triggeringActionEvent);
        } else {
            // A new thread is started for each event; since doAction is synchronized, quick
            // repeated clicks queue up instead of running in parallel.
            final Thread actionProcessorThread = new Thread(new Runnable() {
                public void run() {

                    doAction(triggeringActionEvent);

                }
            }, "Cfmu Action");
            actionProcessorThread.start();
        }
    }





    protected abstract void perform();

    protected void perform(final Object aObject) {
        // By default the argument is ignored; subclasses override this to use it.
        perform();
    }


    /**
     * Puts boolean value as Action property.
     * @param booleanPropertyName a valid property identifier.
     * @param bool the property's boolean value.
     */
    public void putBooleanValue(final String booleanPropertyName, final boolean bool) {
        putValue(booleanPropertyName, bool ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Gets the boolean value of the Action property associated with the given name.
     * @param booleanPropertyName a valid property identifier.
     * @return the property's boolean value.
     * @throws IllegalArgumentException if the given property does not exist in this Action.
     */
    public boolean getBooleanValue(final String booleanPropertyName) {
        // Throws ClassCastException if the stored value is not a Boolean.
        final Boolean bool =
                (Boolean) getValue(booleanPropertyName);
        // A missing property is an error here and is not read as false.
        if (bool == null) {
            throw new IllegalArgumentException("This Action ["
                    + getValue(Action.NAME)
                    + "] does not have the Boolean property you request: "
                    + booleanPropertyName);
        } else {
            return (bool).booleanValue();
        }
    }



}
