package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBarProxyAction;
import com.luciad.internal.lucy.gui.ActiveSettableProxy;
import com.luciad.internal.lucy.gui.ProxyAction;
import com.luciad.internal.lucy.gui.ProxyActiveSettable;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * <p>Utility class with some methods to work with action bars.</p>
 */
public class TLcyActionBarUtil {

  /**
   * The ID of an action.
   */
  public final static String ID_KEY = "LuciadMapActionID";
  static final String DEBUG_CONTEXT_DESCRIPTION_KEY = "debugContextDescription";
  static final String DEBUG_ACTION_BAR_ID_NAME_KEY = "debugActionBarIDName";
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyActionBarUtil.class.getName());
  /**
   * Keys are held weakly, so a collected action bar drops its entry. Entries build up until
   * updateDebugTooltips applies and clears them.
   */
  private static final WeakHashMap<ILcyActionBar, List<DebugInfo>> debugInfosByActionBar = new WeakHashMap<ILcyActionBar, List<DebugInfo>>();
  private static final String ITEM_SUFFIX = ".item";
  private static final String ITEM_NR_SUFFIX = ".item.nr";

  /**
   * Only static methods; not meant to be instantiated.
   */
  private TLcyActionBarUtil() {
  }

  /**
   * Sets up the given action bar, configuring it with the given properties, and mediates the
   * action bar with the given ID from the action bar manager to it.
   * <p/>
   * The SFCT action bar should be part of your actual GUI, and other action bars can be
   * mediated to the given SFCT action bar.
   *
   * @param aRootActionBarSFCT           The action bar part of your UI
   * @param aActionBarId                 The ID of the action bar, e.g. {@code "topToolBar"}
   * @param aActionBarKey                The context object to identify the action bar by, e.g. the current map
   * @param aAppearanceProperties        Properties to configure the SFCT action bar. Only looks at properties whose prefix matches {@code aPropertiesPrefix + aActionBarId + "."}, and passes these on to the given action bar.
   * @param aPropertiesPrefix            The prefix of the properties to apply to configure the action bar
   * @param aTargetAcceleratorKeysComponent The GUI component to hook the accelerator keys to, i.e. to respond to key strokes
   * @param aActionBarManager            The action bar manager where central actions and action bars can be found
   * @return An interface that you can use to stop the accelerator keys from functioning later on
   */
  public static ILcdDisposable setupAsConfiguredActionBar(ILcyActionBar aRootActionBarSFCT,
                                                          String aActionBarId,
                                                          Object aActionBarKey,
                                                          ALcyProperties aAppearanceProperties,
                                                          String aPropertiesPrefix,
                                                          JComponent aTargetAcceleratorKeysComponent,
                                                          TLcyActionBarManager aActionBarManager) {
    // Configure the given action bar with the properties for this action bar ID.
    if (aRootActionBarSFCT instanceof ALcyActionBar) {
      // Without properties or a prefix the bar keeps its current configuration, but it is still
      // mediated below.
      if (aAppearanceProperties != null && aPropertiesPrefix != null) {
        ALcyActionBar actionBarImpl = ((ALcyActionBar) aRootActionBarSFCT);
        // setProperties may replace the comparators, so they are saved first. Only the non-null
        // ones are restored afterwards; a comparator that was null stays as the properties set it.
        Comparator previousGroupDescriptorComparator = actionBarImpl.getGroupDescriptorComparator();
        Comparator previousActionBarItemComparator = actionBarImpl.getActionBarItemComparator();
        // Example: prefix "lucy." and ID "topToolBar" select the keys starting with
        // "lucy.topToolBar.".
        actionBarImpl.setProperties(aAppearanceProperties.subset(aPropertiesPrefix + aActionBarId + "."));
        // restore the comparators that were set before configuring
        if (previousActionBarItemComparator != null) {
          actionBarImpl.setActionBarItemComparator(previousActionBarItemComparator);
        }
        if (previousGroupDescriptorComparator != null) {
          actionBarImpl.setGroupDescriptorComparator(previousGroupDescriptorComparator);
        }
      }
    }

    // With a key, the bar for (ID, key) is mediated in both directions. The bar for (ID, null) is
    // then copied only from source to target, on the same guard, so its events cannot cycle with
    // the first mediation.
    if (aActionBarKey != null) {
      SharedGuard guard = mediateActionBars(
              aActionBarManager.getActionBar(aActionBarId, aActionBarKey), aRootActionBarSFCT,
              true);
      addDebugInfo(aRootActionBarSFCT, aActionBarId, aActionBarKey, false);
      copyItemsBidirectional(aActionBarManager.getActionBar(aActionBarId, null), aRootActionBarSFCT, false,
                             guard);
    } else {
      // Without a key, the source covers the null context plus every active context, kept in sync
      // both ways.
      TLcyActionBarMediatorBuilder.newInstance(aActionBarManager)
              .sourceActionBarIncludingActiveContexts(aActionBarId)
              .targetActionBar(aRootActionBarSFCT)
              .bidirectional()
              .mediate();
    }
    // Only install accelerator keys once all is in place.
    if (aTargetAcceleratorKeysComponent != null) {
      return mediateAcceleratorKeys(aRootActionBarSFCT, aTargetAcceleratorKeysComponent);
    } else {
      // A no-op disposable, so callers can always call dispose without checking for null.
      return new ILcdDisposable() {
        @Override
        public void dispose() {
          // no need to dispose anything
        }
      };
    }
  }

  /**
   * Binds the accelerator keys of the actions on the given action bar to respond to key strokes in the target component.
   */
  public static ILcdDisposable mediateAcceleratorKeys(final ILcyActionBar aActionBar,
                                                      final JComponent aTargetComponent) {
    return ActionBarKeyBinder.install(aActionBar, aTargetComponent);
  }

  static void addDebugInfo(ILcyActionBar aTargetActionBar, String aActionBarID, Object aContext,
                           boolean aMerge) {
    // Only bars backed by a JComponent collect debug info, since the info ends up as a tooltip on
    // that component.
    if (getBarComponent(aTargetActionBar) != null) {
      List<DebugInfo> debugInfos = debugInfosByActionBar.get(aTargetActionBar);
      if (debugInfos == null) {
        debugInfos = new ArrayList<DebugInfo>();
        debugInfosByActionBar.put(aTargetActionBar, debugInfos);
      }
      debugInfos.add(createDebugInfo(aActionBarID, aContext, aMerge));
      // Tooltips are only refreshed at trace level. Otherwise the entries stay in the map until a
      // later traced call.
      if (LOGGER.isTraceEnabled()) {
        updateDebugTooltips();
      }
    }
  }

  private static JComponent getBarComponent(ILcyActionBar aBar) {
    try {
      if (!(aBar.getComponent() instanceof JComponent)) {
        return null;
      }

      return (JComponent) aBar.getComponent();
    } catch (UnsupportedOperationException e) {
      // A bar whose getComponent is unsupported is treated as having no component, so it gets no
      // debug info.
      return null; // only used for debug information
    }
  }

  private static void updateDebugTooltips() {
    for (Map.Entry<ILcyActionBar, List<DebugInfo>> next : debugInfosByActionBar.entrySet()) {
      ILcyActionBar bar = next.getKey();
      JComponent component = getBarComponent(bar);
      // A bar without a JComponent ends the whole pass. Later entries are not processed and the
      // map is not cleared.
      if (component == null) {
        return;
      }

      // debug info
      String tooltip = "<html>";
      for (DebugInfo info : next.getValue()) {
        tooltip += info.htmlInfo;
      }
      tooltip += "</html>";
      component.setToolTipText(tooltip);

      // make debugging easier
      if (bar instanceof ALcyActionBar) {
        ((ALcyActionBar) bar).setAutoHide(false);
        component.setVisible(true);
        component.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(2, 2, 2, 2),
                        BorderFactory.createLineBorder(Color.BLUE, 2)
                ),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)
        ));

        for (DebugInfo info : next.getValue()) {
          // These client-property lists live on the component and keep growing across passes. The
          // map entries, by contrast, are cleared at the end of each pass.
          List<String> actionBarNames = (List<String>) component.getClientProperty(DEBUG_ACTION_BAR_ID_NAME_KEY);
          if (actionBarNames == null) {
            actionBarNames = new ArrayList<String>();
            component.putClientProperty(DEBUG_ACTION_BAR_ID_NAME_KEY, actionBarNames);
          }
          actionBarNames.add(info.actionBarID);

          List<String> descriptions = (List<String>) component.getClientProperty(DEBUG_CONTEXT_DESCRIPTION_KEY);
          if (descriptions == null) {
            descriptions = new ArrayList<String>();
            component.putClientProperty(DEBUG_CONTEXT_DESCRIPTION_KEY, descriptions);
          }
          descriptions.add(info.contextDescription);
        }
      }
    }

    // Applied entries are dropped, so the next pass's tooltip only shows entries added after this
    // point.
    debugInfosByActionBar.clear();
  }

  private static DebugInfo createDebugInfo(String aActionBarID, Object aContext, boolean aMerge) {
    DebugInfo info = new DebugInfo(aActionBarID);
    StringBuilder b = new StringBuilder();
    b.append("<h3>Action bar debug info</h3>");
    b.append("<b>Action bar ID:</b> ").append(aActionBarID).append("<br/>");
    b.append("<b>Context:</b> ");
    // In merge mode no context object is described, only the fixed text for null plus the active
    // context.
    if (aMerge) {
      info.contextDescription = "null or map";
      b.append("Both null and the currently active context (e.g. active map)");
    } else {
      b.append(formatContext(aContext));
      // Map contexts get a fixed description; any other context uses String.valueOf, which gives
      // "null" for null.
      if (aContext instanceof ILcyGenericMapComponent) {
        info.contextDescription = "map";
      } else {
        info.contextDescription = String.valueOf(aContext);
      }
    }

    b.append("<br/>").append("<br/>");
    b.append("The action bar ID is how this bar is known in the config files.");
    b.append("<br/>");
    b.append("The context is usually a map component for actions tied to a map, or null for global actions.");

    info.htmlInfo = b.toString();
    return info;
  }

  /**
   * Mediates two action bars together.
   * When one action is added or removed to one of them, then it is also added/removed from the other one.
   */
  @Deprecated
  public static void mediate(ILcyActionBar aFirst, ILcyActionBar aSecond) {
    mediate(aFirst, aSecond, true);
  }

  /**
   * Mediates two action bars together.
   * When one action is added or removed to the source, then it is also added/removed from the target
   * (and the other way around if the third parameter is true).
   */
  @Deprecated
  public static void mediate(ILcyActionBar aSource, ILcyActionBar aTarget, boolean aBidirectional) {
    // No manager is needed, because both bars are given directly.
    TLcyActionBarMediatorBuilder mediator = TLcyActionBarMediatorBuilder.newInstance(
            (TLcyActionBarManager) null)
            .sourceActionBar(aSource)
            .targetActionBar(aTarget);
    if (aBidirectional) {
      mediator.bidirectional();
    }
    mediator.mediate();
  }

  /**
   * Copies the contents of a central action bar managed by the given action bar manager to another
   * action bar.
   * The target action bar will be updated if the contents of the central action bar changes in the
   * future (for example new actions have been added).
   *
   * @param aTargetActionBar       the action bar to copy the contents to and to keep in sync with
   *                               the central action bar
   * @param aActionBarID           the ID that defines which actionbar to get
   * @param aUseExclusiveContext   whether to include the action bars of the active contexts (true), or only
   *                               use the action bar for the {@code null} context (false)
   * @param aActionBarManager the action bar manager that keeps track of the central action bars
   */
  @Deprecated
  public static void mediate(ILcyActionBar aTargetActionBar, String aActionBarID, boolean aUseExclusiveContext, TLcyActionBarManager aActionBarManager) {
    if (aUseExclusiveContext) {
      TLcyActionBarMediatorBuilder.newInstance(aActionBarManager)
              .sourceActionBarIncludingActiveContexts(aActionBarID)
              .targetActionBar(aTargetActionBar)
              .bidirectional()
              .mediate();
    } else {
      TLcyActionBarMediatorBuilder.newInstance(aActionBarManager)
              .sourceActionBar(aActionBarID, null)
              .targetActionBar(aTargetActionBar)
              .bidirectional()
              .mediate();
    }
  }

  /**
   * Mediates the contents of a central action bar, determined by the action bar ID and the context
   * of the active action bar, managed by the given action bar manager to another action bar.
   * The target action bar will be updated if the contents of the central action bar changes in the
   * future (for example new actions have been added).
   *
   * @param aTargetActionBar  the action bar to copy the contents to and to keep in sync with the
   *                          central action bar
   * @param aActionBarID      the ID of the central action bar
   * @param aActionBarContext the context of the central action bar
   * @param aActionBarManager the central action bar manager that keeps track of the central
   *                          actionbars
   */
  @Deprecated
  public static void mediate(ILcyActionBar aTargetActionBar,
                             String aActionBarID,
                             Object aActionBarContext,
                             TLcyActionBarManager aActionBarManager) {

    TLcyActionBarMediatorBuilder.newInstance(aActionBarManager)
            .sourceActionBar(aActionBarID, aActionBarContext)
            .targetActionBar(aTargetActionBar)
            .bidirectional()
            .mediate();
  }

  /**
   * <p>Returns the first (<em>single</em>) action with the given action ID within the given action
   * bar.</p>
   *
   * @param aActionID the action ID
   */
  public static ILcdAction findAction(String aActionID,
                                      String aActionBarID,
                                      Object aActionBarContext,
                                      TLcyActionBarManager aActionBarManager) {
    return findAction(aActionID, aActionBarManager.getActionBar(aActionBarID, aActionBarContext));
  }

  /**
   * <p>Returns the first (<em>single</em>) action matching the given action ID in the given action
   * bar.</p>
   *
   * @param aActionID the action ID
   */
  public static ILcdAction findAction(String aActionID, ILcyActionBar aActionBar) {
    // A null bar or ID gives null. Matching uses equals on the ID_KEY value, and the first match
    // in index order wins.
    if (aActionBar == null || aActionID == null) {
      return null;
    }
    int itemCount = aActionBar.getActionBarItemCount();
    for (int i = 0; i < itemCount; i++) {
      Object item = aActionBar.getActionBarItem(i);
      if (item instanceof ILcdAction) {
        Object id = ((ILcdAction) item).getValue(ID_KEY);
        if (aActionID.equals(id)) {
          return (ILcdAction) item;
        }
      }
    }
    return null;
  }

  /**
   * <p>Returns the first (<em>single</em>) active settable with the given active settable ID within
   * the given action bar.</p>
   *
   * @param aActiveSettableID the active settable ID
   */
  public static ILcyActiveSettable findActiveSettable(String aActiveSettableID, String aActionBarID, Object aActionBarContext, TLcyActionBarManager aActionBarManager) {
    return findActiveSettable(aActiveSettableID, aActionBarManager.getActionBar(aActionBarID, aActionBarContext));
  }

  /**
   * <p>Returns the first (<em>single</em>) active settable matching the given active settable ID in
   * the given action bar.</p>
   *
   * @param aActiveSettableID the active settable ID
   */
  public static ILcyActiveSettable findActiveSettable(String aActiveSettableID, ILcyActionBar aActionBar) {
    // A null bar or ID gives null. The first active settable whose ID_KEY value equals the given
    // ID wins.
    if (aActionBar == null || aActiveSettableID == null) {
      return null;
    }
    int itemCount = aActionBar.getActionBarItemCount();
    for (int i = 0; i < itemCount; i++) {
      Object item = aActionBar.getActionBarItem(i);
      if (item instanceof ILcyActiveSettable) {
        Object id = ((ILcyActiveSettable) item).getValue(ID_KEY);
        if (aActiveSettableID.equals(id)) {
          return (ILcyActiveSettable) item;
        }
      }
    }
    return null;
  }

  /**
   * Copies the items of the first given action bar into the second given action bar, and
   * keeps them in sync afterwards, also in the other direction if requested.
   */
  static SharedGuard mediateActionBars(ILcyActionBar aSourceActionBar, ILcyActionBar aTargetActionBar, boolean aBidirectional) {
    // Each mediation gets a new guard, shared only by the listeners it creates.
    SharedGuard shared_guard = new SharedGuard();
    copyItemsBidirectional(aSourceActionBar, aTargetActionBar, aBidirectional, shared_guard);
    return shared_guard;
  }

  private static void copyItemsBidirectional(ILcyActionBar aSourceActionBar, ILcyActionBar aTargetActionBar,
                                             boolean aBidirectional, SharedGuard aSharedGuard) {
    // Snapshot the source items before any copying. Once the source has been copied into the
    // target, the target also holds those items, and the reverse copy must skip them so they are
    // not inserted back into the source a second time. For example, with source {A, B} and target
    // {C}, the target becomes {C, A, B} and only C is copied back.
    List<Object> notToCopy = new ArrayList<Object>();
    for (int i = 0; i < aSourceActionBar.getActionBarItemCount(); i++) {
      notToCopy.add(aSourceActionBar.getActionBarItem(i));
    }
    copyItemsAndListen(aSourceActionBar, aTargetActionBar, aSharedGuard, null);
    if (aBidirectional) {
      copyItemsAndListen(aTargetActionBar, aSourceActionBar, aSharedGuard, notToCopy);
    }
  }

  /**
   * The target inserts the action with the source's group descriptor, menus and menu group
   * descriptors. The help ID is only copied when the source has one.
   */
  private static void copyAction(ILcdAction aAction, ILcyActionBar aTargetActionBar, ILcyActionBar aSourceActionBar) {
    aTargetActionBar.insertAction(aAction, aSourceActionBar.retrieveGroupDescriptor(aAction),
                                  aSourceActionBar.retrieveMenus(aAction), aSourceActionBar.retrieveMenuGroupDescriptors(aAction));

    String helpIDString = aSourceActionBar.retrieveHelpIDString(aAction);
    if (helpIDString != null) {
      aTargetActionBar.setHelpIDString(aAction, helpIDString);
    }
  }

  private static void copyActiveSettable(ILcyActiveSettable aActiveSettable, ILcyActionBar aTargetActionBar, ILcyActionBar aSourceActionBar) {
    aTargetActionBar.insertActiveSettable(aActiveSettable, aSourceActionBar.retrieveGroupDescriptor(aActiveSettable),
                                          aSourceActionBar.retrieveMenus(aActiveSettable), aSourceActionBar.retrieveMenuGroupDescriptors(aActiveSettable),
                                          aSourceActionBar.retrieveDeactivatePossible(aActiveSettable));

    String helpIDString = aSourceActionBar.retrieveHelpIDString(aActiveSettable);
    if (helpIDString != null) {
      aTargetActionBar.setHelpIDString(aActiveSettable, helpIDString);
    }
  }

  private static TargetMediatorListener copyItemsAndListen(ILcyActionBar aSourceActionBar, ILcyActionBar aTargetActionBar,
                                                           SharedGuard aSharedGuard, List aActionsNotToCopy) {
    // Mediate existing actions.
    boolean couldLock = aSharedGuard.tryLock();
    try {
      if (couldLock) {
        for (int i = 0; i < aSourceActionBar.getActionBarItemCount(); i++) {
          Object item = aSourceActionBar.getActionBarItem(i);
          if (aActionsNotToCopy == null || aActionsNotToCopy.contains(item) == false) {
            if (item instanceof ILcdAction) {
              ILcdAction action = (ILcdAction) item;
              copyAction(action, aTargetActionBar, aSourceActionBar);
            } else if (item instanceof ILcyActiveSettable) {
              ILcyActiveSettable as = (ILcyActiveSettable) item;
              copyActiveSettable(as, aTargetActionBar, aSourceActionBar);
            }
          }
        }

      }
    } finally {
      aSharedGuard.release();
    }

    // Add listener to source action bar to update when actions are added or removed.
    TargetMediatorListener listener = new TargetMediatorListener(aTargetActionBar, aSharedGuard);
    aSourceActionBar.addActionBarListener(listener);
    return listener;
  }

  /**
   * The listener is removed first so that no further source changes are forwarded. Then every item
   * still in the source is taken out of the target.
   */
  private static void removeMediation(ILcyActionBar aSourceActionBar, TargetMediatorListener aListener) {
    aSourceActionBar.removeActionBarListener(aListener);
    aListener.removeSourceItems(aSourceActionBar);
  }

  /**
   * The two mediating methods retrieve and modify each other's data. When one mediator changes data,
   * the other receives the change event, and will in turn notify the first one again. To prevent
   * this cycle, each mediator uses this shared guard to prevent recursive calls.
   */
  static class SharedGuard {
    private boolean locked = false;

    /**
     * Returns true only when this call changed the flag from unlocked to locked. The caller that
     * got true is the one expected to release it.
     */
    public boolean tryLock() {
      if (locked) {
        return false;
      } else {
        locked = true;
        return true;
      }
    }

    public void release() {
      locked = false;
    }
  }

  private static class TargetMediatorListener implements ILcyActionBarListener {
    /**
     * Held weakly so that a listener on a long-lived source bar does not keep the target bar
     * alive. Once the target is collected, the listener unregisters itself on the next event.
     */
    private final WeakReference<ILcyActionBar> targetRef;
    private final SharedGuard sharedGuard;

    private TargetMediatorListener(ILcyActionBar aTargetActionBar,
                                   SharedGuard aGuard) {
      TLinCheck.checkNotNull(aTargetActionBar);
      sharedGuard = aGuard;
      targetRef = new WeakReference<ILcyActionBar>(aTargetActionBar);
    }

    @Override
    public void actionBarChanged(TLcyActionBarEvent aEvent) {
      ILcyActionBar source = aEvent.getActionBar();
      ILcyActionBar targetActionBar = targetRef.get();
      if (targetActionBar == null) {
        source.removeActionBarListener(this);
        return;
      }
      // While the guard is held, events are dropped rather than forwarded. This is what stops two
      // listeners in opposite directions from echoing each other's changes forever.
      if (!sharedGuard.tryLock()) {
        return; // already in the middle of sending events, to prevent cycles
      }
      try {
        int id = aEvent.getID();
        // Event IDs 0 to 3 are handled as commented below. Any other ID changes nothing on the
        // target.
        if (id == 0) {
          // action added
          copyAction(aEvent.getAction(), targetActionBar, source);
        } else if (id == 1) {
          // action removed
          targetActionBar.removeAction(aEvent.getAction());
        } else if (id == 2) {
          // active settable added
          copyActiveSettable(aEvent.getActiveSettable(), targetActionBar, source);
        } else if (id == 3) {
          // active settable removed
          targetActionBar.removeActiveSettable(aEvent.getActiveSettable());
        }
      } finally {
        sharedGuard.release();
      }
    }

    /**
     * Removes from the target each action and active settable currently in the source. Does
     * nothing once the target has been collected.
     */
    public void removeSourceItems(ILcyActionBar aSourceActionBar) {
      ILcyActionBar targetActionBar = targetRef.get();

      if (targetActionBar == null) {
        return;
      }

      for (int i = 0; i < aSourceActionBar.getActionBarItemCount(); i++) {
        Object item = aSourceActionBar.getActionBarItem(i);
        if (item instanceof ILcdAction) {
          ILcdAction action = (ILcdAction) item;
          targetActionBar.removeAction(action);
        } else if (item instanceof ILcyActiveSettable) {
          ILcyActiveSettable as = (ILcyActiveSettable) item;
          targetActionBar.removeActiveSettable(as);
        }
      }
    }
  }

  /**
   * Returns a list of action bar ids for which a configuration is found that mentions the given
   * action id.
   * <p/>
   * For example, for the following configuration:
   * <pre>
   *   admin.control.item=Action title
   *   tooltip.admin.control=Action tooltip
   * </pre>
   * The output of this method for the ID {@code "admin"} will be {@code "control"}.
   *
   * @param aConfiguration The configuration to search data in
   * @param aID            The action id to use as a filter to select only those action bars that
   *                       have a configuration for this action
   */
  public static String[] getConfiguredActionBarIDs(ALcyProperties aConfiguration, String aID) {
    // Only a warning, and processing continues. With a trailing dot the prefix ends in "..", which
    // would rarely match any key.
    if (aID.endsWith(".")) {
      LOGGER.warn("The ID [" + aID + "] ends with a trailing dot. Are you sure you passed the correct ID?", TLcyActionBarUtil.class);
    }
    // Example for ID "admin": "admin.control.item" and "admin.control.item.nr" both yield
    // "control". A key such as "tooltip.admin.control" does not start with the prefix and is
    // skipped. Results are not de-duplicated, so a bar with both keys is listed twice. A null ID
    // throws at endsWith above.
    String prefix = aID + ".";
    List<String> menuBars = new ArrayList<String>();
    Iterator<String> it = aConfiguration.keys();
    while (it.hasNext()) {
      String key = it.next();
      if (key.startsWith(prefix)) {
        key = key.substring(prefix.length());
        // ".item" is tested first, but a key ending in ".item.nr" never ends in ".item", so the
        // order does not misclassify it.
        if (key.endsWith(ITEM_SUFFIX)) {
          menuBars.add(key.substring(0, key.length() - ITEM_SUFFIX.length()));
        } else if (key.endsWith(ITEM_NR_SUFFIX)) {
          menuBars.add(key.substring(0, key.length() - ITEM_NR_SUFFIX.length()));
        }
      }
    }

    return menuBars.toArray(new String[menuBars.size()]);
  }


  /**
   * Inserts the given action in all action bars that have a configuration related to this action.
   * The action will receive a context equal to the string representation of the given context.
   */
  public static void insertInConfiguredActionBars(ILcdAction aAction, Object aContext, TLcyActionBarManager aActionBarManager, ALcyProperties aConfiguration) {
    // The ID value must be a String, or the cast throws. It is also the key prefix used to find
    // the bars.
    String actionID = (String) aAction.getValue(TLcyActionBarUtil.ID_KEY);
    TLinCheck.checkNotNull(actionID, "The given ILcdAction should have a 'TLcyActionBarUtil.ID_KEY' property (use putValue). The value is used as a prefix in the given properties.");
    aAction.putValue("lcd_context", formatContext(aContext));

    String[] actionBarIDs = getConfiguredActionBarIDs(aConfiguration, actionID);
    for (String actionBarID : actionBarIDs) {
      ILcyActionBar actionBar = aActionBarManager.getActionBar(actionBarID, aContext);
      // Each bar gets its own ProxyAction wrapper around the same action. findWrapperAction
      // locates that wrapper when the action is removed.
      ActionBarConfigs.addActionToBar(new ProxyAction(aAction), aConfiguration, actionID + "." + actionBarID + ".", actionBar);
    }

    // The warning fires only when keys exist for the ID but none of them names a bar with ".item"
    // or ".item.nr".
    if (actionBarIDs.length == 0 && aConfiguration.subset(actionID + ".").size() > 0) {
      LOGGER.warn(String.format("Configuration contains several keys for action with ID[%s], but none of them specifies it to be inserted "
                                        + "%nin an action bar. You likely either want to remove all configuration keys for this action (or comment "
                                        + "%nthem out), or configure the action to be part of an action bar. To make it part of for example the "
                                        + "%ntoolBar, specify a key like this: %s", actionID, actionID + ".toolBar.item=Action name"));
    }
  }

  /**
   * Inserts the given active settable in all action bars that have a configuration related to this
   * active settable. The active settable will receive a context equal to the string representation
   * of the given context.
   */
  public static void insertInConfiguredActionBars(ILcyActiveSettable aActiveSettable, Object aContext, TLcyActionBarManager aActionBarManager, ALcyProperties aConfiguration) {
    insertActiveSettableInBars(aActiveSettable, aContext, aActionBarManager, aConfiguration, null);
  }

  /**
   * Inserts the given active settable in all action bars that have a configuration related to this active settable.
   * The active settable will receive a context equal to the string representation of the given context.
   * The given 'Deactivate possible' flag is used when inserting it.
   */
  public static void insertInConfiguredActionBars(ILcyActiveSettable aActiveSettable, Object aContext, TLcyActionBarManager aActionBarManager, ALcyProperties aConfiguration, boolean aDeactivatePossible) {
    insertActiveSettableInBars(aActiveSettable, aContext, aActionBarManager, aConfiguration, aDeactivatePossible);
  }

  /**
   * A null flag selects the insertion without an explicit deactivate-possible value.
   */
  private static void insertActiveSettableInBars(ILcyActiveSettable aActiveSettable, Object aContext, TLcyActionBarManager aActionBarManager, ALcyProperties aProperties, Boolean aDeactivatePossible) {
    String activeSettableID = (String) aActiveSettable.getValue(TLcyActionBarUtil.ID_KEY);
    TLinCheck.checkNotNull(activeSettableID, "The given ILcyActiveSettable should have a 'TLcyActionBarUtil.ID_KEY' property (use putValue). The value is used as a prefix in the given properties.");
    aActiveSettable.putValue("lcd_context", formatContext(aContext));

    String[] actionBarIDs = getConfiguredActionBarIDs(aProperties, activeSettableID);
    // Tracks the "active" value across all bars of this settable. Conflicting values throw, but
    // only after the settable has already been inserted into the bars handled earlier in the loop.
    Boolean consistentActiveState = null;
    ArrayList<String> consistentActiveStateKeys = new ArrayList<String>();
    for (String actionBarID : actionBarIDs) {
      ILcyActionBar actionBar = aActionBarManager.getActionBar(actionBarID, aContext);
      String prefix = activeSettableID + "." + actionBarID + ".";
      consistentActiveState = updateActiveState(aActiveSettable, aProperties, consistentActiveState, consistentActiveStateKeys, prefix);

      if (aDeactivatePossible != null) {
        ActionBarConfigs.addActiveSettableToBarWithDeactivate(new ProxyActiveSettable(aActiveSettable), aProperties, prefix, null, aDeactivatePossible, actionBar);
      } else {
        ActionBarConfigs.addActiveSettableToBar(new ProxyActiveSettable(aActiveSettable), aProperties, prefix, actionBar);
      }
    }
  }

  /**
   * Example: "sel.toolBar.active=true" and "sel.menuBar.active=false" throw on the second key. A
   * missing key leaves the state unchanged. The message lists every "active" key seen so far.
   */
  private static Boolean updateActiveState(ILcyActiveSettable aActiveSettable, ALcyProperties aProperties, Boolean aConsistentActiveState, ArrayList<String> aKeys, String aPrefix) {
    String key = aPrefix + "active";
    if (aProperties.containsKey(key)) {
      // The default false is never used here, because the key is known to exist.
      boolean newValue = aProperties.getBoolean(key, false);
      aKeys.add(key);

      if (aConsistentActiveState != null && aConsistentActiveState.equals(newValue) == false) {
        throw new IllegalArgumentException("Active settable[" + aActiveSettable + "] is defined as both active and " +
                                                   "inactive by different configuration properties. Please adapt the " +
                                                   "configuration to define the active state consistently. These are " +
                                                   "the relevant keys: " + aKeys);
      }
      aConsistentActiveState = newValue;
    }
    return aConsistentActiveState;
  }

  /**
   * Mediates the action bars with a given ID of all active contexts to a given target action bar.<br>
   * When an active context is removed, the mediation of its action bar is undone and its items are
   * removed from the target action bar.
   */
  static class ActiveContextMediator implements ILcyActiveContextListener {

    /**
     * Same logger name as the outer class.
     */
    private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyActionBarUtil.class.getName());

    private final Map<Object, TargetMediatorListener> listenersByContext;
    private final String actionBarID;
    private final WeakReference<ILcyActionBar> targetRef;
    private final SharedGuard sharedGuard;

    public ActiveContextMediator(TLcyActionBarManager aActionBarManager,
                                 String aActionBarID,
                                 ILcyActionBar aTargetActionBar,
                                 SharedGuard aGuard) {
      TLinCheck.checkNotNull(aTargetActionBar);

      this.actionBarID = aActionBarID;
      this.targetRef = new WeakReference<ILcyActionBar>(aTargetActionBar);
      this.sharedGuard = aGuard;
      this.listenersByContext = new HashMap<Object, TargetMediatorListener>();

      // Contexts that are already active when the mediator is built are mediated at once. Later
      // ones arrive through activeContextAdded.
      for (int i = 0; i < aActionBarManager.getActiveContextCount(); i++) {
        addContextMediation(aActionBarManager.getActiveContext(i), aActionBarManager);
      }
    }

    @Override
    public void activeContextAdded(TLcyActiveContextEvent aEvent) {
      TLcyActionBarManager actionBarManager = (TLcyActionBarManager) aEvent.getSource();
      // Once the target has been collected, the mediator drops its listeners and unregisters from
      // the manager.
      boolean shouldDispose = addContextMediation(aEvent.getContext(), actionBarManager);
      if (shouldDispose) {
        LOGGER.trace("Disposing");
        listenersByContext.clear();
        actionBarManager.removeActiveContextListener(this);
      }
    }

    private boolean addContextMediation(Object aContext, TLcyActionBarManager aManager) {
      ILcyActionBar actionBar;
      ILcyActionBar targetActionBar = targetRef.get();

      if (targetActionBar == null) {
        // target has been garbage collected, so this mediator can be removed
        return true;
      }

      actionBar = aManager.getActionBar(actionBarID, aContext);

      // Mediate the action bar of this context, and remember the listener so it can be removed later
      TargetMediatorListener listener = copyItemsAndListen(actionBar, targetActionBar, sharedGuard, null);
      // Keyed with equals and hashCode of the context. A context added twice replaces the earlier
      // listener in the map, but that listener stays registered on its bar.
      listenersByContext.put(aContext, listener);
      return false;
    }

    @Override
    public void activeContextRemoved(TLcyActiveContextEvent aEvent) {
      // undo the mediation of the context that became inactive
      TLcyActionBarManager manager = (TLcyActionBarManager) aEvent.getSource();
      ILcyActionBar actionBar = manager.getActionBar(actionBarID, aEvent.getContext());
      TargetMediatorListener listener = listenersByContext.remove(aEvent.getContext());
      // Throws when the removed context was never mediated here.
      TLinCheck.checkNotNull(listener, "The active context [" + aEvent.getContext() + "] that was removed was never added according to this mediator");
      removeMediation(actionBar, listener);
    }
  }


  /**
   * Creates a proxy action for the action with the given action ID in the action bar with the
   * given action bar ID.
   *
   * @param aActionID         The action ID that refers to its configuration.
   * @param aActionBarID      the action bar ID of the action.
   * @param aActionBarManager the action bar manager.
   * @return the proxy action.
   */
  public static ILcdAction createGlobalProxyAction(String aActionID, String aActionBarID, TLcyActionBarManager aActionBarManager) {
    TLinCheck.checkNotNull(aActionID);
    TLinCheck.checkNotNull(aActionBarID);
    TLinCheck.checkNotNull(aActionBarManager);

    ActionBarProxyAction action = new ActionBarProxyAction(aActionID, aActionBarID, aActionBarManager);
    // The proxy is only usable after initialize.
    action.initialize();

    return action;
  }

  /**
   * Creates a proxy active settable for the active settable with the given active settable ID in
   * the action bar with the given action bar ID.
   *
   * @param aActiveSettableID The active settable ID that refers to its configuration.
   * @param aActionBarID      the action bar ID of the active settable.
   * @param aActionBarManager the action bar manager.
   * @return the proxy active settable.
   */
  public static ILcyActiveSettable createGlobalProxyActiveSettable(String aActiveSettableID, String aActionBarID, TLcyActionBarManager aActionBarManager) {
    // All three arguments are required, and a null fails immediately.
    TLinCheck.checkNotNull(aActiveSettableID);
    TLinCheck.checkNotNull(aActionBarID);
    TLinCheck.checkNotNull(aActionBarManager);

    ActiveSettableProxy activeSettable = new ActiveSettableProxy(aActiveSettableID, aActionBarID, aActionBarManager);
    activeSettable.initialize();

    return activeSettable;
  }

  /**
   * Iterates over a given action bar and returns the first action item that is marked as default.
   * If no action bar item is marked as default, this method returns {@code null}.
   * <p/>
   * Action items are marked as default by their {@code "Default"} value.
   *
   * @param aActionBar The action bar to search
   * @return the default action item or {@code null} if no action item is marked as default
   */
  public static Object findFirstDefaultActionItem(ILcyActionBar aActionBar) {
    // Items must be actions or active settables, or this throws. A "Default" value that is not a
    // Boolean throws ClassCastException; a missing value counts as false.
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object actionItem = aActionBar.getActionBarItem(i);
      Boolean isDefault;
      if (actionItem instanceof ILcdAction) {
        ILcdAction action = (ILcdAction) actionItem;
        isDefault = (Boolean) action.getValue("Default");
      } else if (actionItem instanceof ILcyActiveSettable) {
        ILcyActiveSettable as = (ILcyActiveSettable) actionItem;
        isDefault = (Boolean) as.getValue("Default");
      } else {
        throw new IllegalArgumentException("The action bar contains unknown action items");
      }

      if (isDefault != null && isDefault) {
        return actionItem;
      }
    }
    return null;
  }

  /**
   * Iterates through the given action bar and returns the first action that has an action ID as
   * specified by the user.
   *
   * @param aActionID  the action ID to search for
   * @param aActionBar the action bar to search in
   * @return the action with the queried action ID.
   */
  public static Object findActionItem(String aActionID, ILcyActionBar aActionBar) {
    // A null action ID throws at equals once there is an item. An ID value that is not a String
    // throws ClassCastException.
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      Object actionItem = aActionBar.getActionBarItem(i);
      String id;
      if (actionItem instanceof ILcdAction) {
        ILcdAction action = (ILcdAction) actionItem;
        id = (String) action.getValue(ID_KEY);
      } else if (actionItem instanceof ILcyActiveSettable) {
        ILcyActiveSettable as = (ILcyActiveSettable) actionItem;
        id = (String) as.getValue(ID_KEY);
      } else {
        throw new IllegalArgumentException("The action bar contains unknown action items");
      }

      if (aActionID.equals(id)) {
        return actionItem;
      }
    }
    return null;
  }

  /**
   * Finds an action in an action bar that is, or wraps the given action.<br/>
   * If the wrapper action is present it returns that one. This is needed for the remove-mechanism
   * of the action bar.
   *
   * @param aAction    the action to search.
   * @param aActionBar the action-bar in which to search.
   * @return either the wrapped action or the wrapper action.
   */
  public static ILcdAction findWrapperAction(ILcdAction aAction, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      // Matching is by identity, not equals. Whichever comes first in index order wins, the action
      // itself or a proxy whose delegate is that action.
      if (aActionBar.getActionBarItem(i) == aAction) {
        return aAction;
      } else if (aActionBar.getActionBarItem(i) instanceof ProxyAction) {
        ProxyAction proxy = (ProxyAction) aActionBar.getActionBarItem(i);
        if (proxy.getDelegate() == aAction) {
          return proxy;
        }
      }
    }
    return null;
  }

  /**
   * Finds an active settable in an action bar that is, or wraps the given active settable.<br/>
   * If the wrapper active settable is present it returns that one. This is needed for the
   * remove-mechanism of the action bar.
   *
   * @param aActiveSettable the action to search.
   * @param aActionBar      the action-bar in which to search.
   * @return either the wrapped action or the wrapper action.
   */
  public static ILcyActiveSettable findWrapperActiveSettable(ILcyActiveSettable aActiveSettable, ILcyActionBar aActionBar) {
    for (int i = 0; i < aActionBar.getActionBarItemCount(); i++) {
      // Matching is by identity. Whichever comes first in index order wins, the settable itself or
      // a proxy delegating to it.
      if (aActionBar.getActionBarItem(i) == aActiveSettable) {
        return aActiveSettable;
      } else if (aActionBar.getActionBarItem(i) instanceof ProxyActiveSettable) {
        ProxyActiveSettable proxy = (ProxyActiveSettable) aActionBar.getActionBarItem(i);
        if (proxy.getDelegate() == aActiveSettable) {
          return proxy;
        }
      }
    }
    return null;
  }

  /**
   * Removes the given action from all action bars that have a configuration related to this action.
   */
  public static void removeFromConfiguredActionBars(ILcdAction aAction, Object aContext, TLcyActionBarManager aActionBarManager, ALcyProperties aProperties) {
    // Looks up the wrapper in each configured bar, because the bar may hold a ProxyAction rather
    // than the action itself. A missing ID throws in getConfiguredActionBarIDs.
    String[] actionBarIds = TLcyActionBarUtil.getConfiguredActionBarIDs(aProperties, (String) aAction.getValue(ID_KEY));
    for (String id : actionBarIds) {
      ILcyActionBar actionBar = aActionBarManager.getActionBar(id, aContext);
      ILcdAction actionInBar = TLcyActionBarUtil.findWrapperAction(aAction, actionBar);
      if (actionInBar != null) {
        actionBar.removeAction(actionInBar);
      }
    }
  }

  /**
   * Removes the given active settable from all action bars that have a configuration related to
   * this active settable.
   */
  public static void removeFromConfiguredActionBars(ILcyActiveSettable aActiveSettable, Object aContext, TLcyActionBarManager aActionBarManager, ALcyProperties aProperties) {
    // Same lookup as for actions, via findWrapperActiveSettable.
    String[] actionBarIds = TLcyActionBarUtil.getConfiguredActionBarIDs(aProperties, (String) aActiveSettable.getValue(ID_KEY));
    for (String id : actionBarIds) {
      ILcyActionBar actionBar = aActionBarManager.getActionBar(id, aContext);
      ILcyActiveSettable activeSettableInBar = TLcyActionBarUtil.findWrapperActiveSettable(aActiveSettable, actionBar);
      if (activeSettableInBar != null) {
        actionBar.removeActiveSettable(activeSettableInBar);
      }
    }
  }


  private static String formatContext(Object aContext) {
    if (aContext instanceof ILcyGenericMapComponent) {
      // %h formats the hash code in hex, giving for example "SimpleName@1f2e3d".
      return String.format("%s@%h", aContext.getClass().getSimpleName(), aContext);
    } else {
      return String.valueOf(aContext);
    }
  }

  private static class DebugInfo {
    String actionBarID;
    String contextDescription;
    String htmlInfo;

    private DebugInfo(String aActionBarID) {
      actionBarID = aActionBarID;
    }
  }
}
