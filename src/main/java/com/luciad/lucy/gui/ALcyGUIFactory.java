package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinGUIFactoryUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.collections.ILcdIntList;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.HashSet;

/**
 * Abstract base implementation for factories that create GUI components. It simplifies a lot of boilerplate code
 * to create GUI components.
 * <p>
 * This class is intended to provide a generic way of creating GUI for Lucy.
 * The focus lies on decoupling the different components from one another in
 * order to increase reusability of these components.
 * </p><p>
 * As such this class is not meant to be used directly by a final application.
 * Rather it serves as a <i>building block</i> for creating GUI.
 * Final GUI usually are more fine tuned - e.g. placed in exactly the right positions -
 * than this class.
 * </p><p>
 * This class distinguishes the following types of objects:
 * </p><p>
 * <ul>
 * <li> <b>Components</b> are simple GUI components such as a button, label or slider that do not
 * publicly fire (Action) events.  </li>
 * <li> <b>Actions</b> are components which publicly fire (Action) events e.g. a button bound to an action.</li>
 * <li> <b>Panels</b> components can execute Lucy actions and/or provide visual
 * feedback to the status of actions.</li>
 * <li> <b>Active Settables</b> are objects (Actions like) that can be activated or deactivated by
 * the user e.g. a check box.</li>
 * </ul>
 * </p><p>
 * Because it is a common role of the factory to collect instances of the objects it creates, the <code>getXxx()</code>
 * methods provide access to objects created by the factory.
 * </p>
 */
public abstract class ALcyGUIFactory<T> {

  /**
   * An exception recording the ongoing invocation of createGUI, used to detect re-entrant invocations.
   */
  private volatile Exception creationException;

  private ILcyLucyEnv fLucyEnv;

  private ILcdIntList actionIDs;
  private ILcdAction[] actions;

  private ILcdIntList activeSettableIDs;
  private ILcyActiveSettable[] activeSettables;

  private ILcdIntList componentIDs;
  private Component[] components;

  private ILcdIntList panelIDs;
  private Component[] panels;

  private final Object lock = new Object();

  protected ALcyGUIFactory(ILcyLucyEnv aLucyEnv,
                           int[] aActionIDs,
                           int[] aActiveSettableIDs,
                           int[] aComponentIDs,
                           int[] aPanelIDs) {
    this(
        aLucyEnv,
        TLinGUIFactoryUtil.createIntList(aActionIDs),
        TLinGUIFactoryUtil.createIntList(aActiveSettableIDs),
        TLinGUIFactoryUtil.createIntList(aComponentIDs),
        TLinGUIFactoryUtil.createIntList(aPanelIDs)
    );
  }

  protected ALcyGUIFactory(ILcyLucyEnv aLucyEnv,
                           ILcdIntList aActionIDs,
                           ILcdIntList aActiveSettableIDs,
                           ILcdIntList aComponentIDs,
                           ILcdIntList aPanelIDs) {
    fLucyEnv = aLucyEnv;
    actionIDs = aActionIDs;
    activeSettableIDs = aActiveSettableIDs;
    componentIDs = aComponentIDs;
    panelIDs = aPanelIDs;

    // The same set is passed for all four lists, so the check sees IDs across every category, not
    // just within one.
    checkIds();
  }

  private void checkIds() {
    HashSet<Integer> ids = new HashSet<Integer>();
    TLinGUIFactoryUtil.checkIDArraySFCT(actionIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(activeSettableIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(componentIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(panelIDs, ids);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Creates the GUI
   * @param aProperties preferences for the GUI
   * @return the GUI embodied by an object of type <T>
   */
  public T createGUI(final ALcyProperties aProperties) {
    // The event thread must not block on the lock, since an ongoing invocation may be waiting on it.
    Exception ongoing = creationException;
    if (ongoing != null && EventQueue.isDispatchThread()) {
      throw reentrantInvocation(ongoing);
    }
    // Other threads block on the lock. Because Java monitors are re-entrant, a nested call on
    // the same thread reaches the creationException check.
    synchronized (lock) {
      if (creationException != null) {
        throw reentrantInvocation(creationException);
      } else {
        // Created only to capture the stack trace of this call, which becomes the cause of the
        // re-entrance error.
        creationException = new RuntimeException();
        try {
          // Order: setup fills the arrays, the content is built from them, then cleanup nulls
          // them. getAction and the other lookups are therefore usable only during createGUI.
          this.setup(aProperties);

          // Carries the result out of invokeAndWait, since run() cannot return a value.
          final ALcyGUIFactory<T>.ContentRunnable runnable = new ContentRunnable(aProperties);
          TLcdAWTUtil.invokeAndWait(runnable);
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            public void run() {
              ALcyGUIFactory.this.cleanup(aProperties);
            }
          });

          return runnable.getContent();
        } finally {
          //set the exception to null so that a second invocation of the same instance is possible.
          creationException = null;
        }
      }
    }
  }

  private static IllegalStateException reentrantInvocation(Exception aFirstInvocation) {
    return new IllegalStateException(
        "Two re-entrant invocations of the same GUI factory instance. " +
            "Exception cause is set to first invocation.",
        aFirstInvocation
    );
  }

  //------------------------------------------------------------------------
  // Methods to be implemented/overridden by subclasses.
  //------------------------------------------------------------------------

  /**
   * Sets up the factory by instantiating non-visual components used by the GUI.
   * Subclasses can override this method to interfere with this setup process.
   * Implementations should <b>always</b> call the <code>super.setup()</code> method first.
   * @param aProperties preferences for the GUI.
   */
  protected void setup(ALcyProperties aProperties) {
    // Re-checked because getXxxIDs exposes the live lists, which may change after construction.
    checkIds();

    // Categories are built in this order on the event thread. A createPanel implementation can
    // look up actions, active settables and components, but not later panels.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createActions(aProperties);
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createActiveSettables(aProperties);
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createComponents(aProperties);
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        createPanels(aProperties);
      }
    });
  }

  private void createPanels(ALcyProperties aProperties) {
    // The arrays are parallel to the ID lists, index for index, and may hold nulls when a create
    // method returns null.
    panels = new Component[panelIDs.size()];
    for (int i = 0; i < panelIDs.size(); i++) {
      panels[i] = createPanel(panelIDs.get(i), aProperties);
    }
  }

  private void createComponents(ALcyProperties aProperties) {
    components = new Component[componentIDs.size()];
    for (int i = 0; i < componentIDs.size(); i++) {
      components[i] = createComponent(componentIDs.get(i), aProperties);
    }
  }

  private void createActiveSettables(ALcyProperties aProperties) {
    activeSettables = new ILcyActiveSettable[activeSettableIDs.size()];
    for (int i = 0; i < activeSettableIDs.size(); i++) {
      activeSettables[i] = createActiveSettable(activeSettableIDs.get(i), aProperties);
      // Only instances with a "LuciadMapActionID" value go into the configured action bars; null
      // results are skipped.
      if (activeSettables[i] != null && activeSettables[i].getValue("LuciadMapActionID") != null) {
        TLcyActionBarUtil.insertInConfiguredActionBars(
            activeSettables[i],
            getActiveSettableContext(activeSettableIDs.get(i), aProperties),
            fLucyEnv.getUserInterfaceManager().getActionBarManager(),
            aProperties,
            isActiveSettableDeactivatePossible(activeSettableIDs.get(i), aProperties)
        );
      }
    }
  }

  private void createActions(ALcyProperties aProperties) {
    actions = new ILcdAction[actionIDs.size()];
    for (int i = 0; i < actionIDs.size(); i++) {
      actions[i] = createAction(actionIDs.get(i), aProperties);
      if (actions[i] != null && actions[i].getValue("LuciadMapActionID") != null) {
        TLcyActionBarUtil.insertInConfiguredActionBars(
            actions[i],
            getActionContext(actionIDs.get(i), aProperties),
            fLucyEnv.getUserInterfaceManager().getActionBarManager(),
            aProperties
        );
      }
    }
  }

  /**
   * Sub classes should override this method and return a GUI an object of type &lt;T&gt;
   * @param aProperties preferences for the GUI
   * @return the GUI
   */
  protected abstract T createGUIContent(ALcyProperties aProperties);

  /**
   * Cleans up the objects in the arrays only, does not dispose Objects!
   * (e.g. GUI-elements) it is the responsibility of clients to control the lifecycle of objects created by ALcyGUIFactory.
   */
  protected void cleanup(ALcyProperties aProperties) {
    // The created objects are not disposed; the caller owns them from here on.
    actions = null;
    activeSettables = null;
    components = null;
    panels = null;
  }

  /**
   * Returns an action for the given ID.
   * @param aActionID the given ID.
   * @param aProperties the properties
   * @return an action.
   */
  protected abstract ILcdAction createAction(int aActionID, ALcyProperties aProperties);

  /**
   * Override this method to create instances of {@link ILcyActiveSettable} for
   * the entries in the active settable array.
   * @param aActiveSettableID the identifier
   * @param aProperties       the properties
   * @return an ILcyActiveSettable instance
   */
  protected abstract ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties);

  protected abstract Component createComponent(int aComponentID, ALcyProperties aProperties);

  protected abstract Component createPanel(int aPanelID, ALcyProperties aProperties);

  //------------------------------------------------------------------------
  // Convenience methods that can be used by subclasses.
  //------------------------------------------------------------------------

  protected ILcdAction getAction(int aActionID) {
    // Depends on the arrays filled by setup, which are null outside createGUI.
    return TLinGUIFactoryUtil.objectForID(aActionID, actionIDs, actions);
  }

  protected ILcyActiveSettable getActiveSettable(int aActiveSettableID) {
    return TLinGUIFactoryUtil.objectForID(aActiveSettableID, activeSettableIDs, activeSettables);
  }

  protected Component getComponent(int aComponentID) {
    return TLinGUIFactoryUtil.objectForID(aComponentID, componentIDs, components);
  }

  protected Component getPanel(int aPanelID) {
    return TLinGUIFactoryUtil.objectForID(aPanelID, panelIDs, panels);
  }

  protected ILcdIntList getActionIDs() {
    return actionIDs;
  }

  protected ILcdIntList getActiveSettableIDs() {
    return activeSettableIDs;
  }

  protected ILcdIntList getComponentIDs() {
    return componentIDs;
  }

  protected ILcdIntList getPanelIDs() {
    return panelIDs;
  }

  /**
   * <p>Returns the context to use for the specified action.</p>
   * <p>The <code>ILcyActionBar</code>s will receive the context in order to execute the specified lucy action.</p>
   * @param aActionID         the action ID
   * @param aProperties       the properties used for the configuration of the installed actions
   * @return the context to use for the given action ID; {@code null} for the case
   * in which the action is not to be installed in an action bar.
   */
  protected Object getActionContext(int aActionID, ALcyProperties aProperties) {
    // With null, no specific context is passed when the action is inserted into an action bar.
    return null;
  }

  /**
   * <p>Returns the context to use for the specified active settable.</p>
   * <p>The <code>ILcyActionBar</code>s will receive the context in order to execute the specified lucy action.</p>
   * @param aActiveSettableID the active settable ID
   * @param aProperties       the properties used for the configuration of the installed active settables
   * @return the context to use for the given active settable ID; {@code null} for the case
   * in which the active settable is not to be installed in an action bar.
   */
  protected Object getActiveSettableContext(int aActiveSettableID, ALcyProperties aProperties) {
    return null;
  }

  /**
   * <p>Returns true when this activeSettable can be deactivated when set active, otherwise returns false.</p>
   * @param aActiveSettableID an ID of an active settable
   * @param aProperties contains the information about the menu in which the active settable will be inserted
   * @return true when this activeSettable can be deactivated when set active, otherwise returns false.
   */
  protected boolean isActiveSettableDeactivatePossible(int aActiveSettableID, ALcyProperties aProperties) {
    // The value is passed to insertInConfiguredActionBars for each active settable that has a
    // "LuciadMapActionID" value.
    return true;
  }

  private class ContentRunnable implements Runnable {

    T content;
    ALcyProperties properties;

    private ContentRunnable(ALcyProperties aProperties) {
      properties = aProperties;
    }

    public void run() {
      content = createGUIContent(properties);
    }

    private T getContent() {
      return content;
    }

  }
}
