package com.luciad.lucy.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.GuiFactorySupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.collections.IntList;

import java.awt.Component;
import java.util.HashSet;

/**
 * Base class for Swing GUI factories.
 * <p/>
 * In general, implementing such a Swing GUI factory, consists out these steps:
 * <ol>
 * <li>Extend this class</li>
 * <li>Create a custom interface that can be used to define constants that
 * represent the IDs of the components that are constructed by this factory.</li>
 * <li>Use a constructor to set the GUI elements for which this factory can create instances.</li>
 * <li>For each identifiable GUI element (each component), override the factory methods that is
 * applicable:
 * <ul>
 * <li>{@link #createComponent(int, ALcyProperties)}; for creating custom instances of
 * {@link Component}s.
 * </li>
 * <li>{@link #createAction(int, ALcyProperties)}; for creating instances of
 * {@link MenuAction}.</li>
 * <li>{@link #createActiveSettable(int, ALcyProperties)}; for creating instances of
 * {@link ILcyActiveSettable}s.
 * </li>
 * </ul>
 * </li>
 * <li>
 * In particular cases, you can also override other factory methods. For example, by
 * overriding {@link #setup(ALcyProperties)} or {@link #createPanel(int, ALcyProperties)}.
 * </li>
 * </ol>
 * While the GUI content is created, the created elements can be retrieved:<ul>
 * <li>you can use {@link #getComponent(int)} to retrieve the components of interest</li>
 * <li>you can use {@link #getAction(int)} if you need to retrieve a particular action.</li>
 * <li>you can use {@link #getActiveSettable(int)} if you need to retrieve
 * a particular <code>ILcyActiveSettable</code>.</li>
 * </ul>
 *
 * @param <T> the type of the GUI content.
 */
public abstract class AbstractGuiFactory<T> {

  private ILcyLucyEnv fLucyEnv;
  /**
   * Each ID list is paired with the array that follows it, so element i of the array is created
   * for ID i of the list. The arrays are null until setup fills them and become null again after
   * cleanup.
   */
  private IntList actionIDs;
  private ILcdAction[] actions;
  private IntList activeSettableIDs;
  private ILcyActiveSettable[] activeSettables;
  private IntList componentIDs;
  private Component[] components;
  private IntList panelIDs;
  private Component[] panels;

  /**
   * Serializes createGUI, so calls from other threads wait for the current invocation to finish.
   */
  private final Object lock = new Object();
  /**
   * Holds a marker exception while createGUI runs. It is used as the cause when a re-entrant call
   * is rejected, so its stack trace shows where the first call started.
   */
  private volatile Exception invocationError;

  /**
   * Creates an instance of this factory.
   *
   * @param aLucyEnv       the Lucy environment.
   * @param anActionIDs    an array of IDs representing <code>MenuAction</code> instances.
   * @param anActiveIDs    an array of IDs representing <code>ILcyActiveSettable</code> instances.
   * @param aComponentsIDs an array of IDs representing <code>Component</code> instances.
   * @param aPanelIDs      an array of IDs representing panels.
   * @see #registerIDs
   */
  protected AbstractGuiFactory(ILcyLucyEnv aLucyEnv, int[] anActionIDs, int[] anActiveIDs, int[] aComponentsIDs, int[] aPanelIDs) {
    this(aLucyEnv,
         GuiFactorySupport.createIntList(anActionIDs),
         GuiFactorySupport.createIntList(anActiveIDs),
         GuiFactorySupport.createIntList(aComponentsIDs),
         GuiFactorySupport.createIntList(aPanelIDs));
  }

  protected AbstractGuiFactory(ILcyLucyEnv aLucyEnv, IntList anActionIDs, IntList anActiveIDs, IntList aComponentIDs, IntList aPanelIDs) {
    fLucyEnv = aLucyEnv;
    // The lists are kept by reference, not copied. Changing them afterwards changes which objects
    // later createGUI calls build.
    actionIDs = anActionIDs;
    activeSettableIDs = anActiveIDs;
    componentIDs = aComponentIDs;
    panelIDs = aPanelIDs;
    registerIDs();
  }

  /**
   * Registers the IDs as set in the constructor.
   */
  private void registerIDs() {
    HashSet hashset = new HashSet();
    GuiFactorySupport.collectIDs(actionIDs, hashset);
    GuiFactorySupport.collectIDs(activeSettableIDs, hashset);
    GuiFactorySupport.collectIDs(componentIDs, hashset);
    GuiFactorySupport.collectIDs(panelIDs, hashset);
  }

  /**
   * Returns an instance of the <code>ILcyLucyEnv</code>.
   *
   * @return an instance of the <code>ILcyLucyEnv</code>.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Use this method to create the GUI content object.
   *
   * @param aContext the object context.
   * @return the GUI content object.
   */
  public T createGUI(ALcyProperties aContext) {

    // Java monitors are reentrant, so a nested call on the same thread gets past this lock. The
    // invocationError check below is what stops it.
    synchronized (lock) {

      if (invocationError != null) {
        throw new IllegalStateException("Two re-entrant invocations of the same GUI factory instance. Exception cause is set to first invocation.", invocationError);
      }

      // Created only to capture the stack of this first invocation. Any non-null value marks the
      // factory as busy.
      invocationError = new RuntimeException();
      try {

        // setup the operations
        setup(aContext);

        // create the result operations
        GuiContentTask aGuiContent = new GuiContentTask(this, aContext);

        // create the GUI content
        TLcdAWTUtil.invokeAndWait(aGuiContent);

        // clean up
        TLcdAWTUtil.invokeAndWait(new CleanupTask(this, aContext));

        // Unchecked cast. The content is written on the event thread, and it is only read here
        // after invokeAndWait has returned.
        return (T) aGuiContent.getGuiContent();
      } finally {
        // Cleared in finally, so an exception from setup or a task still leaves the factory usable
        // for the next call.
        invocationError = null;
      }
    }
  }

  /**
   * Sets up the components and widgets.
   *
   * @param aContext the object context.
   */
  protected void setup(ALcyProperties aContext) {
    // ensure that all IDs are registered.
    registerIDs();

    // setup the actions
    TLcdAWTUtil.invokeAndWait(new ActionsTask(this, aContext));

    // setup the active settables
    TLcdAWTUtil.invokeAndWait(new ActiveSettablesTask(this, aContext));

    // setup the components
    TLcdAWTUtil.invokeAndWait(new ComponentsTask(this, aContext));

    // setup the panels
    TLcdAWTUtil.invokeAndWait(new PanelsTask(this, aContext));
  }

  /**
   * Creates the panels.
   *
   * @param aContext the object context.
   */
  final void createPanels(ALcyProperties aContext) {
    // The array is sized from the ID list so that panels[i] belongs to panelIDs.get(i). A null
    // from createPanel is stored as is.
    panels = new Component[panelIDs.size()];
    for (int i = 0; i < panelIDs.size(); i++) {
      panels[i] = createPanel(((Integer) panelIDs.get(i)).intValue(), aContext);
    }
  }

  /**
   * Creates the components.
   *
   * @param aContext the object context.
   */
  final void createComponents(ALcyProperties aContext) {
    components = new Component[componentIDs.size()];
    for (int i = 0; i < componentIDs.size(); i++) {
      // Null results are kept, so the array indexes stay aligned with componentIDs.
      components[i] = createComponent(((Integer) componentIDs.get(i)).intValue(), aContext);
    }

  }

  /**
   * Creates the active settables.
   *
   * @param aContext the object context.
   */
  final void createActiveSettables(ALcyProperties aContext) {
    activeSettables = new ILcyActiveSettable[activeSettableIDs.size()];
    for (int i = 0; i < activeSettableIDs.size(); i++) {
      // Only a non-null settable that carries a "LuciadMapActionID" value gets a balloon content
      // provider. Others are stored without one.
      activeSettables[i] = createActiveSettable(((Integer) activeSettableIDs.get(i)).intValue(), aContext);

      //if the active settable has a LuciadMapActionID, then register it with the balloon manager to support the balloon tip.
      if (activeSettables[i] != null
          && activeSettables[i].getValue("LuciadMapActionID") != null) {
        // The balloon context and the deactivate flag come from overridable hooks, queried per ID.
        BalloonContentProviderMorpher.installBalloonContentProvider(activeSettables[i],
                                                        getActiveSettableContext(((Integer) activeSettableIDs.get(i)).intValue(), aContext),
                                                        fLucyEnv.getUserInterfaceManager().getBalloonManager(), aContext,
                                                        isActiveSettableDeactivatePossible(((Integer) activeSettableIDs.get(i)).intValue(), aContext));
      }
    }
  }

  /**
   * Creates the actions.
   *
   * @param aContext the object context.
   */
  final void createActions(ALcyProperties aContext) {
    actions = new ILcdAction[actionIDs.size()];
    for (int i = 0; i < actionIDs.size(); i++) {
      // Only a non-null action that carries a "LuciadMapActionID" value is registered with the
      // balloon manager.
      actions[i] = createAction(((Integer) actionIDs.get(i)).intValue(), aContext);

      //if the menu action has a LuciadMapActionID, then register it with the balloon manager to support the balloon tip.
      if (actions[i] != null
          && actions[i].getValue("LuciadMapActionID") != null) {
        BalloonContentProviderMorpher.installBalloonContentProvider(actions[i],
                                                        getActionContext(((Integer) actionIDs.get(i)).intValue(), aContext),
                                                        fLucyEnv.getUserInterfaceManager().getBalloonManager(), aContext);
      }
    }
  }

  /**
   * Creates the GUI content.
   *
   * @param aContext the object context.
   * @return the GUI content.
   */
  protected abstract T createGUIContent(ALcyProperties aContext);

  /**
   * Cleans up the internal objects.
   *
   * @param aContext the object context.
   */
  protected void cleanup(ALcyProperties aContext) {
    // Only the created objects are released. The ID lists stay, so a later createGUI can rebuild
    // everything. Overrides should keep this step.
    actions = null;
    activeSettables = null;
    components = null;
    panels = null;
  }

  /**
   * Creates a <code>MenuAction</code> instance for the given action ID. If no action can be returned,
   * this method should return null.
   *
   * @param anID        the ID of the requested action.
   * @param aProperties the object context.
   * @return the requested action.
   */
  protected abstract ILcdAction createAction(int anID, ALcyProperties aProperties);

  /**
   * Creates an <code>ILcyActiveSettable</code> instance for the given ID. If no active settable can be returned,
   * this method should return null.
   *
   * @param anID        the ID of the requested active settable.
   * @param aProperties the object context.
   * @return the requested active settable.
   */
  protected abstract ILcyActiveSettable createActiveSettable(int anID, ALcyProperties aProperties);

  /**
   * Creates a <code>Component</code> instance for the given ID. If no component can be returned,
   * this method should return null.
   *
   * @param anID        the ID of the requested component.
   * @param aProperties the object context.
   * @return the requested component.
   */
  protected abstract Component createComponent(int anID, ALcyProperties aProperties);

  /**
   * Creates a panel instance for the given ID. If no panel can be returned,
   * this method should return null.
   *
   * @param anID        the ID of the requested panel.
   * @param aProperties the object context.
   * @return the requested panel.
   */
  protected abstract Component createPanel(int anID, ALcyProperties aProperties);

  /**
   * Looks up the action corresponding with the given ID.
   *
   * @param anID the ID of a <code>MenuAction</code>.
   * @return an action, or null if there is no action for the given ID.
   */
  protected ILcdAction getAction(int anID) {
    // Meaningful only after createActions has run and before cleanup, for example from
    // createGUIContent.
    return (ILcdAction) GuiFactorySupport.objectForID(anID, actionIDs, actions);
  }

  /**
   * Looks up the <code>ILcyActiveSettable</code> instance, associated with the given ID.
   *
   * @param anID the ID of an <code>ILcyActiveSettable</code>.
   * @return the requested active settable instance, or null.
   */
  protected ILcyActiveSettable getActiveSettable(int anID) {
    return (ILcyActiveSettable) GuiFactorySupport.objectForID(anID, activeSettableIDs, activeSettables);
  }

  /**
   * Looks up the <code>Component</code> instance, associated with the given ID.
   *
   * @param anID the ID of a <code>Component</code>.
   * @return the requested component instance, or null.
   */
  public Component getComponent(int anID) {
    return (Component) GuiFactorySupport.objectForID(anID, componentIDs, components);
  }

  /**
   * Looks up the panel instance, associated with the given ID.
   *
   * @param anID the ID of a panel.
   * @return the requested panel instance, or null.
   */
  protected Component getPanel(int anID) {
    return (Component) GuiFactorySupport.objectForID(anID, panelIDs, panels);
  }

  /**
   * Returns the live list passed to the constructor, not a copy.
   */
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
   * Returns the context that is passed along when registering the balloon content of the menu action with the given ID.
   * <p/>
   * By default this method returns null.
   *
   * @param anID the ID of the menu action
   * @param aContext the original context, passed to the <code>createGUI</code> method of the <code>AbstractGuiFactory</code>.
   */
  protected Object getActionContext(int anID, ALcyProperties aContext) {
    // Null by default. This is passed as the balloon context for every action that has a
    // "LuciadMapActionID".
    return null;
  }

  /**
   * Returns the context that is passed along when registering the balloon content of the active settable with the given ID.
   * <p/>
   * By default this method returns null.
   *
   * @param anID the ID of the active settable
   * @param aContext the original context, passed to the <code>createGUI</code> method of the <code>AbstractGuiFactory</code>.
   */
  protected Object getActiveSettableContext(int anID, ALcyProperties aContext) {
    // Null by default. This is passed as the balloon context for matching active settables.
    return null;
  }

  /**
   * Returns whether the balloon of the active settable with the given ID may be deactivated.
   * <p/>
   * By default this method returns true.
   *
   * @param aActiveSettableID the ID of the active settable
   * @param aContext the original context, passed to the <code>createGUI</code> method of the <code>AbstractGuiFactory</code>.
   * @return true if the balloon may be deactivated.
   */
  protected boolean isActiveSettableDeactivatePossible(int aActiveSettableID, ALcyProperties aContext) {
    // Defaults to allowing deactivation for every active settable.
    return true;
  }
}
