package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GuiThreadUtil;
import com.luciad.internal.lucy.gui.GuiFactorySupport;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.util.guicontext.GuiContext;
import com.luciad.util.collections.IntList;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper object that can build GUI components based on some external input (e.g. a view or a layer).
 */
public abstract class GuiFactory<T> {

  private ServiceLookup fLucyEnv;

  private IntList actionIDs;
  private IntList activeSettableIDs;
  private IntList componentIDs;
  private IntList panelIDs;

  private volatile Exception creationFailure;

  private final Object lock = new Object();

  private ILcdAction actions[];
  private ActiveSettable[] activeSettables;
  private Component components[];
  private Component panels[];

  /**
   * Creates a new GuiFactory.<p></p>
   *
   * @param aWorkingEnv Lucy environment
   * @param aActionIDs explicit action ID's
   */
  protected GuiFactory(ServiceLookup aWorkingEnv,
                       int[] aActionIDs,
                       int[] aActiveSettableIDs,
                       int[] aComponentIDs,
                       int[] aPanelIDs) {
    this(aWorkingEnv,
         GuiFactorySupport.createIntList(aActionIDs),
         GuiFactorySupport.createIntList(aActiveSettableIDs),
         GuiFactorySupport.createIntList(aComponentIDs),
         GuiFactorySupport.createIntList(aPanelIDs));
  }

  /**
   * Creates a new GuiFactory.<p></p>
   *
   * @param aWorkingEnv Lucy environment
   * @param aActionIDs explicit action ID's
   */
  protected GuiFactory(ServiceLookup aWorkingEnv,
                       IntList aActionIDs,
                       IntList aActiveSettableIDs,
                       IntList aComponentIDs,
                       IntList aPanelIDs) {

    fLucyEnv = aWorkingEnv;

    actionIDs = aActionIDs;
    activeSettableIDs = aActiveSettableIDs;
    componentIDs = aComponentIDs;
    panelIDs = aPanelIDs;
    collectIds();
  }

  private void collectIds() {
    Set newIds = new HashSet();
    GuiFactorySupport.addIds(actionIDs, newIds);
    GuiFactorySupport.addIds(activeSettableIDs, newIds);
    GuiFactorySupport.addIds(componentIDs, newIds);
    GuiFactorySupport.addIds(panelIDs, newIds);
  }

  public ServiceLookup getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Public interface for the GuiFactory. A subclass should not override this method but the setup, cleanup and
   * createGUIContent method. This method guarantees that the necessary calls are invoked in the followed order:
   * on the current thread setup(), on the EDT all createXXX() methods, on the EDT createGUIContent()
   * and on the EDT cleanup(). If the content of this factory is not a GUI component,
   * e.g. it only includes Actions and Fields, the return value of createGUIContent() can be set to null.<p></p>
   *
   * This implementation guarantees that only one instance of a call is executing a time. If a second, nested,
   * call is made on the same instance, an IllegalStateException is thrown whose cause marks the first, outer
   * invocation.
   *
   * @param aContext Contextual information. Can be set null
   */
  public T createGUI(GuiContext aContext) {

    // The monitor is reentrant, so a nested call on the same thread gets past this block and is
    // caught by the creationFailure check; calls from other threads wait here until the running
    // one finishes.
    synchronized (lock) {
      // A non-null value means an invocation of this instance is still running, so this call is
      // nested inside it.
      if (creationFailure != null) {
        throw new IllegalStateException("Two re-entrant invocations of the same GUI factory instance. Exception cause is set to first invocation.", creationFailure);
      } else {
        // Created here so its stack trace records the outer invocation; a later nested call
        // attaches it as the cause.
        creationFailure = new RuntimeException();
      }

      try {

        // Runs on the calling thread; the default implementation hands each build step to the EDT
        // itself and waits for it.
        setup(aContext);

        // The task keeps the result of createGUIContent so it can be read back on this thread
        // after invokeAndWait returns.
        ContentTask contentTask = new ContentTask(this, aContext);

        GuiThreadUtil.invokeAndWait(contentTask);

        // Runs only after the content has been built, because createGUIContent may still read the
        // created arrays that cleanup clears.
        GuiThreadUtil.invokeAndWait(new CleanupTask(this, aContext));

        // Unchecked cast: the content is kept as Object by the task and is only typed here.
        return (T) contentTask.getContent();
      } finally {
        // Cleared on both normal and exceptional exit, so a failed call does not make every later
        // call look nested.
        creationFailure = null;
      }
    }
  }

  /**
   * The default setup method just creates all the components requested. Override to adapt
   * the order of these steps (still on current dedicated thread).
   */
  protected void setup(GuiContext aContext) {

    // Each build step below waits for the EDT before the next one starts, so actions exist before
    // active settables, then components, then panels.
    collectIds();

    GuiThreadUtil.invokeAndWait(new ActionTask(this, aContext));

    GuiThreadUtil.invokeAndWait(new ActiveSettableTask(this, aContext));

    GuiThreadUtil.invokeAndWait(new ComponentTask(this, aContext));

    GuiThreadUtil.invokeAndWait(new PanelTask(this, aContext));
  }

  /**
   * Runs on the EDT through PanelTask. Slot i holds the panel for panelIDs index i, which getPanel
   * depends on; a null return is stored as is.
   */
  final void buildPanels(GuiContext aContext) {

    panels = new Component[panelIDs.size()];

    for (int i = 0; i < panelIDs.size(); i++) {
      panels[i] = createPanel(((Integer) panelIDs.get(i)).intValue(), aContext);
    }
  }

  /**
   * Runs on the EDT through ComponentTask. Slot i holds the component for componentIDs index i,
   * which getComponent depends on.
   */
  final void buildComponents(GuiContext aContext) {

    components = new Component[componentIDs.size()];

    for (int i = 0; i < componentIDs.size(); i++) {
      components[i] = createComponent(((Integer) componentIDs.get(i)).intValue(), aContext);
    }
  }

  /**
   * Runs on the EDT through ActiveSettableTask. Slot i matches activeSettableIDs index i.
   */
  final void buildActiveSettables(GuiContext aContext) {
    activeSettables = new ActiveSettable[activeSettableIDs.size()];

    for (int i = 0; i < activeSettableIDs.size(); i++) {
      activeSettables[i] = createActiveSettable(((Integer) activeSettableIDs.get(i)).intValue(), aContext);

      // Only non-null active settables that carry a "LuciadMapActionID" value are registered with
      // the map action registry.
      if (activeSettables[i] != null && activeSettables[i].getValue("LuciadMapActionID") != null) {
        ActionRegistrar.registerActiveSettable(activeSettables[i], getActiveSettableContext(((Integer) activeSettableIDs.get(i)).intValue(), aContext), fLucyEnv.getGuiManager().getMapActionRegistry(), aContext, isActiveSettableDeactivatePossible(((Integer) activeSettableIDs.get(i)).intValue(), aContext));
      }
    }
  }

  /**
   * Runs on the EDT through ActionTask. Slot i matches actionIDs index i.
   */
  final void buildActions(GuiContext aContext) {

    actions = new ILcdAction[actionIDs.size()];

    for (int i = 0; i < actionIDs.size(); i++) {
      actions[i] = createAction(((Integer) actionIDs.get(i)).intValue(), aContext);

      // Only non-null actions that carry a "LuciadMapActionID" value are registered with the map
      // action registry.
      if (actions[i] != null && actions[i].getValue("LuciadMapActionID") != null) {
        ActionRegistrar.registerAction(actions[i], getActionContext(((Integer) actionIDs.get(i)).intValue(), aContext), fLucyEnv.getGuiManager().getMapActionRegistry(), aContext);
      }

    }
  }

  /**
   * Creates the GUI components and combines them into one object; this object will be returned by the
   * <code>createGUI()</code> method call. This method is invoked on the EDT.
   *
   * @param aContext Contextual information
   * @return the GUI content as a single object or null (e.g. if only actions or factories)
   */
  protected abstract T createGUIContent(GuiContext aContext);

  /**
   * Override this method if some cleanup is needed after the GUI components are created. This method is called
   * from the EDT as part of the overall createGUI() call.<p/>
   * Default implementation sets all references to the actions, active settables, components and panels to null.
   * Overriding objects should <b>always</b> call the <code>super</code> method.
   *
   * @param aContext Contextual information
   */
  protected void cleanup(GuiContext aContext) {

    // After this runs, the getAction, getComponent and similar lookups no longer have the created
    // objects to return.
    actions = null;
    activeSettables = null;
    components = null;
    panels = null;
  }

  /**
   * Builds an action with the given ID. This method is to be invoked from the EDT.
   *
   * @param aID the ID of the action
   * @param aContext Contextual information. Can be set to null
   * @return the specified action; should never return null
   */
  protected abstract ILcdAction createAction(int aID, GuiContext aContext);

  protected abstract ActiveSettable createActiveSettable(int aID, GuiContext aContext);

  /**
   * Creates a component with the given ID. This method is to be invoked from the EDT.
   *
   * @param aID      the ID of the component
   * @param aContext Contextual information. Can be set to null
   * @return the specified component; should never return null
   */
  protected abstract Component createComponent(int aID, GuiContext aContext);

  /**
   * Creates a generic panel component with the given ID. This method is to be invoked from the EDT.
   *
   * @param aID      the ID of the component
   * @param aContext Contextual information. Can be set to null
   * @return the specified component; should never return null
   */
  protected abstract Component createPanel(int aID, GuiContext aContext);

  /**
   * Gives back the actions previously created with <code>createAction()</code>.
   *
   * @param aActionID the ID of the action
   * @return the specified action
   */
  protected ILcdAction getAction(int aActionID) {
    // Looks up the ID's position in actionIDs and returns the object at that position in the array
    // built by buildActions.
    return GuiFactorySupport.objectForID(aActionID, actionIDs, actions);
  }

  protected ActiveSettable getActiveSettable(int aActiveSettableID) {
    return GuiFactorySupport.objectForID(aActiveSettableID, activeSettableIDs, activeSettables);
  }

  /**
   * Gives back the component previously created with <code>createComponent()</code>.
   *
   * @param aComponentID the ID of the component
   * @return the specified component
   */
  public Component getComponent(int aComponentID) {
    return GuiFactorySupport.objectForID(aComponentID, componentIDs, components);
  }

  /**
   * Gives back the panel previously created with <code>createPanel()</code>.
   *
   * @param aComponentID the ID of the panel
   * @return the specified component
   */
  protected Component getPanel(int aComponentID) {
    return GuiFactorySupport.objectForID(aComponentID, panelIDs, panels);
  }

  protected IntList getActionIDs() {
    return actionIDs;
  }

  protected IntList getActiveSettableIDs() {
    return activeSettableIDs;
  }

  protected IntList getComponentIDs() {
    return componentIDs;
  }

  protected IntList getPanelIDs() {
    return panelIDs;
  }

  /**
   * Extra context passed when an action is registered; the default is none. Override to supply one
   * per action ID.
   */
  protected Object getActionContext(int aActionID, GuiContext aContext) {
    return null;
  }

  /**
   * Extra context passed when an active settable is registered; the default is none.
   */
  protected Object getActiveSettableContext(int aActiveSettableID, GuiContext aPoint) {
    return null;
  }

  /**
   * Passed on registration to state whether users may deactivate the active settable; the default
   * allows it.
   */
  protected boolean isActiveSettableDeactivatePossible(int aActiveSettableID, GuiContext aPoint) {
    return true;
  }

}
