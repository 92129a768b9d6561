package com.luciad.lucy.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Abstract implementation for an {@link com.luciad.lucy.gui.ILcyActionBar}.
 * This implementation uses GUI specific information from a {@link TLcyActionBarItem} instance,
 * to position an item at the right location.
 * The item can be an {@link com.luciad.gui.ILcdAction} or {@link com.luciad.lucy.gui.ILcyActiveSettable}.
 *
 * Concrete implementations must implement the abstract createItem, item container and separator methods,
 * as these create or remove GUI components and append these components to a parent component.
 *
 */
public abstract class ALcyActionBar implements ILcyActionBar {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcyActionBar.class);

  static final String LCD_CONTEXT_KEY = "lcd_context";

  private static final boolean ENABLED_DEFAULT = true;

  private ALcyHelpManager fHelpManager = null;

  /**
   * for each ILcdAction and ILcyActiveSettable inserted
   * in the action bar, we have an associated ActionInfo
   * instance which stores all the necessary works.
   */
  private final HashMap<Object, ActionInfo> fActionInfos = new HashMap<Object, ActionInfo>();

  /**
   * Collection of all the ILcdAction or ILcyActiveSettable instances inserted in the action bar
   * through this action bar's insert methods.
   */
  private final ArrayList actionBarItems = new ArrayList();

  private Comparator fGroupDescriptorComparator;

  private Comparator fActionBarItemComparator;


  /**
   * ALcyProperties instance, used to process Actions or ActiveSettables.
   */
  private ALcyProperties fProperties;

  private final HashMap<Component, TLcyGroupDescriptor> fComponentGroups = new HashMap<Component, TLcyGroupDescriptor>();
  private final HashMap<Component, TLcyActionBarItem> fComponentItems = new HashMap<Component, TLcyActionBarItem>();
  private long fItemSequence = 0;

  /**
   * Collect action bar listeners
   */
  private CopyOnWriteArrayList<ILcyActionBarListener> fActionBarListeners;


  /**
   * Autohides a component managed by this ActionBar, when all of its items are invisible.
   */
  private boolean fAutoHide = false;


  static {
    // Registers a static accessor so that internal code can read the children of a container as
    // this bar reports them, which may differ from getComponents() in subclasses.
    com.luciad.internal.lucy.gui.ComponentChildren.provider = new ChildrenProvider();
  }

  /**
   * Constructs a new action bar without a help manager.
   */
  public ALcyActionBar() {
  }

  public ALcyActionBar(ALcyHelpManager aHelpManager) {
    fHelpManager = aHelpManager;
  }

  public ALcyHelpManager getHelpManager() {
    return fHelpManager;
  }

  public void setHelpManager(ALcyHelpManager aHelpManager) {
    fHelpManager = aHelpManager;
  }

  @Override
  public void addActionBarListener(ILcyActionBarListener aActionBarListener) {
    // The listener list is created lazily. It is copy-on-write so that a listener can remove
    // itself while events are being fired.
    if (fActionBarListeners == null) {
      fActionBarListeners = new CopyOnWriteArrayList<ILcyActionBarListener>();
    }
    fActionBarListeners.add(aActionBarListener);
  }

  @Override
  public void removeActionBarListener(ILcyActionBarListener aActionBarListener) {
    if (fActionBarListeners != null) {
      fActionBarListeners.remove(aActionBarListener);
    }
  }

  private void fireActionEvent(int aID, ILcdAction aAction) {
    if (fActionBarListeners != null && !fActionBarListeners.isEmpty()) {
      TLcyActionBarEvent event = new TLcyActionBarEvent(this, aID, aAction);
      notifyListeners(event);
    }
  }

  private void fireActiveSettableEvent(int aID, ILcyActiveSettable aActiveSettable) {
    if (fActionBarListeners != null && !fActionBarListeners.isEmpty()) {
      TLcyActionBarEvent event = new TLcyActionBarEvent(this, aID, aActiveSettable);
      notifyListeners(event);
    }
  }


  private void notifyListeners(TLcyActionBarEvent aEvent) {
    for (ILcyActionBarListener listener : fActionBarListeners) {
      listener.actionBarChanged(aEvent);
    }
  }


  /**
   * Sets the properties to be used while handling actions or active settables.
   *
   * @param aProperties The properties to use.
   */
  public final void setProperties(ALcyProperties aProperties) {
    fProperties = aProperties;

    // Group priorities, when present, install both the item comparator and the group comparator.
    // Properties should therefore be set before items are added.
    String[] group_priorities = aProperties.getStringArray("groupPriorities", null);
    if (group_priorities != null) {
      setActionBarItemComparator(new TLcyActionBarItemComparator(group_priorities));
      setGroupDescriptorComparator(new TLcyGroupDescriptorComparator(group_priorities));
    }
  }

  /**
   * Returns the ALcyProperties instance set on this ALcyActionBar.
   *
   * @return the ALcyProperties passed to {@link #setProperties(ALcyProperties)}.
   */
  protected final ALcyProperties getProperties() {
    return fProperties;
  }

  // Implementation of ILcyActionBar interface.

  @Override
  public void insertAction(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor) {
    insertItem(aAction, aGroupDescriptor, -1, null, null, false);
  }

  @Override
  public void insertAction(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    insertItem(aAction, aGroupDescriptor, -1, aMenus, aMenuGroupDescriptors, false);
  }

  @Override
  public void removeAction(ILcdAction aAction) {
    removeActionOrActiveSettable(aAction);
  }

  @Override
  public void insertActiveSettable(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor) {
    insertItem(aAction, aGroupDescriptor, -1, null, null, true);
  }

  @Override
  public void insertActiveSettable(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    insertItem(aAction, aGroupDescriptor, -1, aMenus, aMenuGroupDescriptors, true);
  }

  @Override
  public void insertActiveSettable(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus,
                                   TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    insertItem(aAction, aGroupDescriptor, -1, aMenus, aMenuGroupDescriptors, aDeactivatePossible);
  }

  @Override
  public void removeActiveSettable(ILcyActiveSettable aActiveSettable) {
    removeActionOrActiveSettable(aActiveSettable);
  }


  @Override
  public void setHelpIDString(ILcyActiveSettable aActiveSettable, String aHelpIDString) {
    putHelpIDString2(aActiveSettable, aHelpIDString);
  }

  @Override
  public void setHelpIDString(ILcdAction aAction, String aHelpIDString) {
    putHelpIDString2(aAction, aHelpIDString);
  }

  private void putHelpIDString2(Object aActionOrActiveSettable, String aHelpIDString) {
    ActionInfo action_info = fActionInfos.get(aActionOrActiveSettable);
    if (action_info != null && getHelpManager() != null) {
      getHelpManager().putHelpIDString(action_info.getItem(), aHelpIDString);
    }
  }

  public void insertComponent(Component aComponent, TLcyGroupDescriptor aGroupDescriptor) {
    Container top_level = ensureItemContainer(new String[0], new TLcyGroupDescriptor[0]);
    // Plain components take part in ordering and group intervals like items. They also get a
    // component listener so that hiding or showing one re-runs the separator and auto-hide logic.
    fComponentItems.put(aComponent, new TLcyActionBarItem(aComponent, aGroupDescriptor, fItemSequence++));
    insertChildInParent(aComponent, aGroupDescriptor, -1, top_level);
    aComponent.addComponentListener(fComponentListener);
  }

  public void removeComponent(Component aComponent) {
    Container top_level = getItemContainer(new String[0], new TLcyGroupDescriptor[0]);
    if (top_level != null) {
      removeChildFromParent(aComponent, top_level);
    }
    aComponent.removeComponentListener(fComponentListener);
  }

  @Override
  public int getActionBarItemCount() {
    return actionBarItems.size();
  }

  @Override
  public Object getActionBarItem(int aIndex) {
    return actionBarItems.get(aIndex);
  }

  @Override
  public String retrieveHelpIDString(ILcdAction aAction) {
    return getHelpIDFor(aAction);
  }

  @Override
  public String retrieveHelpIDString(ILcyActiveSettable aActiveSettable) {
    return getHelpIDFor(aActiveSettable);
  }

  private String getHelpIDFor(Object aActionOrActiveSettable) {
    ActionInfo action_info = fActionInfos.get(aActionOrActiveSettable);
    if (action_info != null && getHelpManager() != null) {
      return getHelpManager().getHelpIDString(action_info.getItem());
    }
    return null;
  }

  @Override
  public TLcyGroupDescriptor retrieveGroupDescriptor(ILcdAction aAction) {
    return getGroupDescriptorFor(aAction);
  }

  @Override
  public TLcyGroupDescriptor retrieveGroupDescriptor(ILcyActiveSettable aActiveSettable) {
    return getGroupDescriptorFor(aActiveSettable);
  }

  private TLcyGroupDescriptor getGroupDescriptorFor(Object aActionOrActiveSettable) {
    ActionInfo action_info = fActionInfos.get(aActionOrActiveSettable);
    if (action_info != null) {
      return action_info.getGroupDescriptor();
    }
    return null;
  }

  @Override
  public String[] retrieveMenus(ILcdAction aAction) {
    return getMenusFor(aAction);
  }

  @Override
  public String[] retrieveMenus(ILcyActiveSettable aActiveSettable) {
    return getMenusFor(aActiveSettable);
  }

  private String[] getMenusFor(Object aActionOrActiveSettable) {
    ActionInfo action_info = fActionInfos.get(aActionOrActiveSettable);
    if (action_info != null) {
      return action_info.getMenus();
    }
    return null;
  }

  @Override
  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors(ILcdAction aAction) {
    return getMenuGroupDescriptorsFor(aAction);
  }

  @Override
  public TLcyGroupDescriptor[] retrieveMenuGroupDescriptors(ILcyActiveSettable aActiveSettable) {
    return getMenuGroupDescriptorsFor(aActiveSettable);
  }

  private TLcyGroupDescriptor[] getMenuGroupDescriptorsFor(Object aActionOrActiveSettable) {
    ActionInfo action_info = fActionInfos.get(aActionOrActiveSettable);
    if (action_info != null) {
      return action_info.getMenuGroupDescriptors();
    }
    return null;
  }

  @Override
  public boolean retrieveDeactivatePossible(ILcyActiveSettable aActiveSettable) {
    ActionInfo action_info = fActionInfos.get(aActiveSettable);
    if (action_info != null) {
      return action_info.isDeactivatePossible();
    }
    return true;
  }


  //
  // Implementation
  //

  /**
   * Inserts an action or an active settable using the location information from a location descriptor.
   *
   * @param aActionOrActiveSettable  The action or active settable to be inserted.
   * @param aGroupDescriptor         The group descriptor for the action or active settable.
   * @param aIndex                   The index of the action or active settable in its group.
   *                                 Specifying -1 lets the item comparator determine the position.
   * @param aMenus                   The (sub)menus for the action or active settable.
   * @param aMenuGroupDescriptors    The group descriptors for the given menus.
   * @param aDeactivatePossible      Only applicable for ILcyActiveSettable instances.
   *                                 Indicates whether clicking an active settable when it was already selected
   *                                 deselects it. False gives the same click behavior as a radio button group.
   */
  private void insertItem(Object aActionOrActiveSettable, TLcyGroupDescriptor aGroupDescriptor,
                          int aIndex,
                          String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    if (aActionOrActiveSettable == null) {
      throw new NullPointerException("Given action or active settable is null");
    }

    // The same instance may be inserted only once. A duplicate raises IllegalArgumentException
    // before any component is created, so the bar is left unchanged.
    if (fActionInfos.get(aActionOrActiveSettable) != null) {
      String id = null;
      if (aActionOrActiveSettable instanceof ILcdAction) {
        id = (String) ((ILcdAction) aActionOrActiveSettable).getValue("LuciadMapActionID");
      } else if (aActionOrActiveSettable instanceof ILcyActiveSettable) {
        id = (String) ((ILcyActiveSettable) aActionOrActiveSettable).getValue("LuciadMapActionID");
      }

      String message = "Action bar already contains action or active settable[" + aActionOrActiveSettable + "]";
      if (id != null) {
        message += " with TLcyActionBarUtil.ID_KEY [" + id + "]";
      }
      throw new IllegalArgumentException(message);
    }

    // An object that implements both interfaces is rejected, because every later branch picks
    // exactly one of the two roles.
    if (aActionOrActiveSettable instanceof ILcdAction && aActionOrActiveSettable instanceof ILcyActiveSettable) {
      throw new IllegalArgumentException("Inserting an instance[" + aActionOrActiveSettable + "] that is both ILcdAction and ILcyActiveSettable " +
                                         "is not supported.");
    }

    if (aGroupDescriptor == null) {
      aGroupDescriptor = TLcyGroupDescriptor.DEFAULT;
    }

    Container menu = ensureItemContainer(aMenus, aMenuGroupDescriptors);

    Component item;
    TLcyActionBarItem descriptor;
    if (aActionOrActiveSettable instanceof ILcdAction) {
      item = createItem((ILcdAction) aActionOrActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors);
      descriptor = new TLcyActionBarItem((ILcdAction) aActionOrActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors, fItemSequence++);
      // A missing "Visible" value is treated as visible. Any non-Boolean value would fail the
      // cast.
      Boolean visible = (Boolean) ((ILcdAction) aActionOrActiveSettable).getValue("Visible");
      if (visible == null) {
        visible = true;
      }
      item.setVisible(visible.booleanValue());
      ((ILcdAction) aActionOrActiveSettable).addPropertyChangeListener(fActionListener);
    } else {
      item = createItem((ILcyActiveSettable) aActionOrActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors, aDeactivatePossible);
      descriptor = new TLcyActionBarItem((ILcyActiveSettable) aActionOrActiveSettable, aDeactivatePossible, aGroupDescriptor, aMenus, aMenuGroupDescriptors, fItemSequence++);
      Boolean visible = (Boolean) ((ILcyActiveSettable) aActionOrActiveSettable).getValue("Visible");
      if (visible == null) {
        visible = true;
      }
      item.setVisible(visible.booleanValue());
      ((ILcyActiveSettable) aActionOrActiveSettable).addPropertyChangeListener(fActiveSettableListener);
    }
    // The descriptor must be registered before insertChildInParent, because findItemInsertIndex
    // looks up the new child's descriptor to sort it.
    fComponentItems.put(item, descriptor);
    insertChildInParent(item, aGroupDescriptor, aIndex, menu);

    fActionInfos.put(aActionOrActiveSettable,
                     new ActionInfo(item, menu, aGroupDescriptor, aMenus, aMenuGroupDescriptors, aDeactivatePossible));

    actionBarItems.add(aActionOrActiveSettable);

    Object help_id;
    if (aActionOrActiveSettable instanceof ILcdAction) {
      help_id = ((ILcdAction) aActionOrActiveSettable).getValue("HelpID");
    } else {
      help_id = ((ILcyActiveSettable) aActionOrActiveSettable).getValue("HelpID");
    }
    if (help_id != null && help_id instanceof String && this.getHelpManager() != null) {
      getHelpManager().putHelpIDString(item, (String) help_id);
    }

    // At trace level only, each item gets a debug tooltip and a right-click dialog. The dialog
    // shows how to insert an action at this spot.
    if (LOGGER.isTraceEnabled() && item instanceof JComponent) {
      ((JComponent) item).setToolTipText(buildDebugInfo(aActionOrActiveSettable, aGroupDescriptor, aMenus, aMenuGroupDescriptors, aDeactivatePossible));
      final TLcyGroupDescriptor finalGroupDescriptor = aGroupDescriptor;
      item.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
            e.consume();

            Window parent = TLcdAWTUtil.findParentWindow(e.getComponent());
            String text = buildInsertionHelp(finalGroupDescriptor, aMenus, aMenuGroupDescriptors);
            JOptionPane.showMessageDialog(parent, new JScrollPane(new JEditorPane("text/html", text)));
          }
        }
      });
    }

    if (aActionOrActiveSettable instanceof ILcdAction) {
      // The event IDs are 0 and 1 for inserting and removing an action, and 2 and 3 for an active
      // settable. Listeners are notified only after the item is fully registered.
      fireActionEvent(0, (ILcdAction) aActionOrActiveSettable);
    } else {
      fireActiveSettableEvent(2, (ILcyActiveSettable) aActionOrActiveSettable);
    }

  }

  private String buildDebugInfo(Object aActionOrActiveSettable, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
    StringBuilder builder = new StringBuilder("<html>");
    builder.append("<h3>Action debug info</h3>");
    builder.append("<b>Items:</b> ");
    if (aMenus != null) {
      for (String menu : aMenus) {
        builder.append(menu).append(" | ");
      }
    }

    if (aActionOrActiveSettable instanceof ILcdAction) {
      builder.append(((ILcdAction) aActionOrActiveSettable).getValue("Name"));
    } else {
      builder.append(((ILcyActiveSettable) aActionOrActiveSettable).getValue("Name"));
    }
    builder.append("<br/>");

    builder.append("<b>Groups:</b> ");
    if (aMenuGroupDescriptors != null) {
      for (TLcyGroupDescriptor menuGroupDescriptor : aMenuGroupDescriptors) {
        builder.append(menuGroupDescriptor).append(" | ");
      }
    }
    builder.append(aGroupDescriptor);

    Object id;
    if (aActionOrActiveSettable instanceof ILcdAction) {
      id = ((ILcdAction) aActionOrActiveSettable).getValue("LuciadMapActionID");
    } else {
      id = ((ILcyActiveSettable) aActionOrActiveSettable).getValue("LuciadMapActionID");
    }

    if (id != null) {
      builder.append("<br/>");
      builder.append("<b>ID:</b> ").append(id);
    }

    builder.append("<br/>");
    builder.append("<b>Type:</b> ");
    builder.append(aActionOrActiveSettable instanceof ILcyActiveSettable ? "Active settable (toggleable)" : "Action");

    if (aActionOrActiveSettable instanceof ILcyActiveSettable &&
        !aDeactivatePossible) {
      builder.append("<br/><br/>");
      builder.append("This active settable cannot be deactivated by clicking on it when it is already selected (radio button like behavior)");
    }


    String context;
    if (aActionOrActiveSettable instanceof ILcdAction) {
      context = (String) ((ILcdAction) aActionOrActiveSettable).getValue(LCD_CONTEXT_KEY);
    } else {
      context = (String) ((ILcyActiveSettable) aActionOrActiveSettable).getValue(LCD_CONTEXT_KEY);
    }

    if (context != null) {
      builder.append("<br/>");
      builder.append("<b>Context:</b> ").append(context);
    }


    builder.append("<br/><br/>");
    builder.append("<b>Right click</b> to insert your action here.");
    builder.append("</html>");
    return builder.toString();
  }

  private String buildInsertionHelp(TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    List<String> actionBarIDs = (List<String>) ((JComponent) getComponent()).getClientProperty("debugActionBarIDName");
    List<String> contextDescriptions = (List<String>) ((JComponent) getComponent()).getClientProperty("debugContextDescription");

    if (actionBarIDs != null && contextDescriptions != null) {
      StringBuilder builder = new StringBuilder("<html>");
      builder.append("<h2>How to insert your action in here?</h2>");
      if (actionBarIDs.size() > 1) {
        builder.append("<p>This action bar is the union of multiple action bars. As such, " +
                       "there are multiple options to insert actions and active settables here. " +
                       "All these options are listed below.</p>");
      }

      for (int i = 0; i < actionBarIDs.size(); i++) {
        String actionBarID = actionBarIDs.get(i);
        String contextDescription = contextDescriptions.get(i);
        builder.append("<h3>Java</h3>");
        builder.append("<pre>");
        builder.append("ALcyProperties configFile = ... <small>//see ALcyPreferencesAddOn.getPreferences() or TLcyStringPropertiesCodec</small><br/>");
        builder.append("ILcdAction action = ...<br/>");
        builder.append("action.putValue( TLcyActionBarUtil.ID_KEY, \"MyAddOn.myAction\" );<br/>");
        builder.append("TLcyActionBarManager mgr = lucyEnv.getUserInterfaceManager().getActionBarManager();<br/>");
        builder.append("TLcyActionBarUtil.insertInConfiguredActionBars( action, ").
            append(contextDescription).
            append(", mgr, configFile );");
        builder.append("</pre>");

        builder.append("<h3>Config file</h3>");
        builder.append("<pre>");
        String prefix = "MyAddOn.myAction." + actionBarID + ".";
        builder.append(prefix).append("item=");
        if (aMenus != null) {
          for (String menu : aMenus) {
            builder.append(menu).append(", ");
          }
        }
        builder.append("My action name");
        builder.append("<br/>");

        builder.append(prefix).append("groups=");
        if (aMenuGroupDescriptors != null) {
          for (TLcyGroupDescriptor menuGroupDescriptor : aMenuGroupDescriptors) {
            builder.append(menuGroupDescriptor).append(", ");
          }
        }
        builder.append(aGroupDescriptor).append("<br/>");

        builder.append("<br/><b>Optionally</b><br/>");
        builder.append(prefix).append("smallIcon=relative/to/classpath/icon.png<br/>");
        builder.append(prefix).append("shortDescription=My tool tip text<br/>");
        builder.append(prefix).append("acceleratorKey=" + ModifierKeys.getShortcutName() + " F11");
        builder.append("</pre>");
      }
      builder.append("</html>");
      return builder.toString();
    } else {
      return "<p>Debug information is only available for the action bars which are mediated using the utility methods in TLcyActionBarUtil.</p>";
    }
  }


  /**
   * Removes all components corresponding to the given action or active settable.
   *
   * @param aActionOrActiveSettable the action or active settable that needs to be removed.
   */
  private void removeActionOrActiveSettable(Object aActionOrActiveSettable) {
    ActionInfo menu_item_info = fActionInfos.get(aActionOrActiveSettable);

    if (menu_item_info != null) {
      // The component is taken out of its container before the maps are updated, because
      // removeChildFromParent needs the child's group to manage separators.
      removeChildFromParent(menu_item_info.getItem(), menu_item_info.getItemContainer2());

      fActionInfos.remove(aActionOrActiveSettable);

      actionBarItems.remove(aActionOrActiveSettable);

      if (aActionOrActiveSettable instanceof ILcdAction) {
        // Removal listeners are notified before the visibility listener is detached from the
        // action.
        fireActionEvent(1, (ILcdAction) aActionOrActiveSettable);
        ((ILcdAction) aActionOrActiveSettable).removePropertyChangeListener(fActionListener);
      } else {
        fireActiveSettableEvent(3, (ILcyActiveSettable) aActionOrActiveSettable);
        ((ILcyActiveSettable) aActionOrActiveSettable).removePropertyChangeListener(fActiveSettableListener);
      }
    }
  }

  /**
   * @param aParent the container for which to return the children
   * @return the children of the given parent container
   */
  protected Component[] getChildren(Container aParent) {
    return aParent.getComponents();
  }

  /**
   * @param aComponent the component for which to return the parent
   * @return the parent container of the given component
   * @pre aComponent must be a child of the returning parent container
   */
  protected Container getParent(Component aComponent) {
    if (aComponent == null) {
      return null;
    } else {
      return aComponent.getParent();
    }
  }

  /**
   * Returns the index in aParent where a new group with the given
   * TLcyGroupDescriptor should be inserted, or -1 to insert it at the end.
   */
  private int findGroupInsertIndex(TLcyGroupDescriptor aNewGroupDescriptor, Container aParent) {
    Component[] children = getChildren(aParent);

    if (children != null && children.length > 0) {
      // Collect all the groups
      ArrayList<TLcyGroupDescriptor> all_groups = new ArrayList<TLcyGroupDescriptor>();
      for (int i = 0; i < children.length; i++) {
        TLcyGroupDescriptor group = getGroupOf(children[i]);
        if (group != null && !all_groups.contains(group)) {
          all_groups.add(group);
        }
      }

      // Find the first group greater than aNewGroupDescriptor
      int index = 0;
      // Without a group comparator precedesGroup is always true, so index runs to the end and new
      // groups are always appended (-1). With a comparator, groups comparing equal also go after
      // the existing group.
      while (index < all_groups.size() && precedesGroup(aNewGroupDescriptor, all_groups.get(index))) {
        index++;
      }

      if (index == all_groups.size()) {
        // insert at end
        return -1;
      } else {
        GroupInterval interval = findGroupInterval(aParent, all_groups.get(index));

        // This check is always false here, since the loop stopped because it was false. The new
        // group is placed at the start of the first group it does not follow, which puts it before
        // that group's items.
        if (precedesGroup(aNewGroupDescriptor, all_groups.get(index))) {
          return interval.getEnd() + 1;
        } else {
          return interval.getStart();
        }
      }
    } else {
      return -1;
    }
  }

  /**
   * Returns the index within the aParent, assuming that the child
   * is inserted in a group at index representing aGroupInterval.
   */
  private int findItemInsertIndex(Component aChild, Container aParent, GroupInterval aGroupInterval) {
    TLcyActionBarItem newDescr = findItemDescriptor(aChild);
    if (newDescr == null) {
      return -1;
    } else {
      Component[] children = getChildren(aParent);

      // Find the first index such that children[index] is bigger than aChild
      int index = aGroupInterval.getStart();
      // Item order is stable. An item comparing equal (>= 0) goes after existing equal items.
      // Without an item comparator every item goes to the end of its group.
      while (index <= aGroupInterval.getEnd() && precedesItem(newDescr, children[index])) {
        index++;
      }

      if (index > aGroupInterval.getEnd()) {
        // insert at end of group
        return -1;
      } else {
        return index;
      }
    }
  }

  /**
   * Precedes policy:
   * If no comparator is set -> return true, new items are added last
   * If comparator is set, return whether aNewItemDescriptor compares greater than or equal to aExistingChild
   */
  private boolean precedesItem(TLcyActionBarItem aNewItemDescriptor, Component aExistingChild) {
    if (fActionBarItemComparator == null) {
      return true;
    } else {
      TLcyActionBarItem item = findItemDescriptor(aExistingChild);
      // Children with no descriptor, such as separators, count as preceded, so the new item is
      // placed after them.
      return item == null || fActionBarItemComparator.compare(aNewItemDescriptor, item) >= 0;
    }
  }

  private TLcyActionBarItem findItemDescriptor(Component aExistingChild) {
    return fComponentItems.get(aExistingChild);
  }

  /**
   * Returns the action or active settable represented by the passed in menu component.
   * Returns <code>null</code> if no action or active settable is represented by this component.
   *
   * @param aChild the component to query for the represented action or active settable.
   */
  Object getActionOrActiveSettable(Component aChild) {
    TLcyActionBarItem descr = findItemDescriptor(aChild);
    if (descr == null) {
      return null;
    }
    if (descr.getAction() != null) {
      return descr.getAction();
    } else {
      return descr.getActiveSettable();
    }
  }

  /**
   * Returns the comparator used to determine the order of the groups.
   *
   * @return Comparator
   */
  @Deprecated
  public Comparator getGroupDescriptorComparator() {
    return fGroupDescriptorComparator;
  }

  /**
   * Sets the TLcyGroupDescriptor comparator used
   * to determine the order of TLcyGroupDescriptor
   * in this menu bar.
   *
   * @param aGroupDescriptorComparator The TLcyGroupDescriptor comparator used to determine the order of
   *                                   TLcyGroupDescriptor in this menu bar. null means that a new group is always
   *                                   appended at end of the top-level menu, or its associated (sub)menus.
   */
  @Deprecated
  public void setGroupDescriptorComparator(Comparator aGroupDescriptorComparator) {
    // Items already inserted keep their current order. The comparator applies only to later
    // insertions.
    if (getActionBarItemCount() > 0) {
      LOGGER.warn("ALcyActionBar#setGroupDescriptorComparator: ActionBar [" + this + "] already contains item." + " The ordering of these items will not be adjusted.");
    }
    fGroupDescriptorComparator = aGroupDescriptorComparator;
  }

  /**
   * Returns the comparator used to determine the order of components within a group.
   *
   * @return Comparator
   */
  @Deprecated
  public Comparator getActionBarItemComparator() {
    return fActionBarItemComparator;
  }

  /**
   * Sets the Comparator used to determine the order of components
   * within a group of this menu bar.
   *
   * @param aActionBarItemComparator The TLcyActionBarItem comparator used to determine the order of the
   *                                 components within a group of this menu bar. null means that components are
   *                                 always appended at end of a group.
   */
  @Deprecated
  public void setActionBarItemComparator(Comparator aActionBarItemComparator) {
    fActionBarItemComparator = aActionBarItemComparator;
  }

  private static class GroupInterval {
    private int start = -1;
    private int end = -1;

    public int getStart() {
      return start;
    }

    public void setStart(int aStart) {
      start = aStart;
    }

    public int getEnd() {
      return end;
    }

    public void setEnd(int aEnd) {
      end = aEnd;
    }
  }

  /**
   * Returns true if the given aNewGroupDescriptor should be placed
   * after aReferenceGroupDescriptor.
   */
  private boolean precedesGroup(TLcyGroupDescriptor aNewGroupDescriptor, TLcyGroupDescriptor aReferenceGroupDescriptor) {
    if (fGroupDescriptorComparator == null) {
      return true;
    } else {
      return fGroupDescriptorComparator.compare(aNewGroupDescriptor, aReferenceGroupDescriptor) >= 0;
    }
  }

  /**
   * Inserts the child in the parent container, at the position determined by its group.
   *
   * @param aChild          The child component to be inserted.
   * @param aGroupDescriptor  The group descriptor of the component to be inserted.
   * @param aIndex          The index of the component within its group.
   * @param aParentSFCT     The parent container.
   */
  protected void insertChildInParent(Component aChild, TLcyGroupDescriptor aGroupDescriptor,
                                     int aIndex, Container aParentSFCT) {

    GroupInterval group_interval = findGroupInterval(aParentSFCT, aGroupDescriptor);
    int insert_index;
    if (group_interval.getStart() >= 0) {
      if (aIndex < 0) {
        insert_index = findItemInsertIndex(aChild, aParentSFCT, group_interval);
        // -1 from findItemInsertIndex means "after the last member". That is converted to end+1,
        // because -1 passed to Container.add would append at the very end of the parent, possibly
        // into another group.
        if (insert_index == -1) {
          insert_index = group_interval.getEnd() + 1;
        }
      } else {
        // An explicit index is relative to the start of the group and is clamped to one past its
        // end. For a group spanning 3..5, aIndex 10 gives 13, which is clamped to 6.
        insert_index = group_interval.getStart() + aIndex;
        if (insert_index > group_interval.getEnd() + 1) {
          insert_index = group_interval.getEnd() + 1;
        }
      }
    } else {
      // The group is not yet in this parent, so a position for a new group is found and a
      // separator is inserted there first. With no children there is nothing to separate. The
      // separator and the child share insert_index: the separator goes in, then the child is added
      // at the same index, ending up before it.
      insert_index = findGroupInsertIndex(aGroupDescriptor, aParentSFCT);
      if (getChildren(aParentSFCT).length > 0) {
        insertSeparator(insert_index, aParentSFCT);
      }
    }

    addChildAt(aChild, aParentSFCT, insert_index);

    revalidateContainer(aParentSFCT);

    // The child is recorded in its group only after it is added. findGroupInterval above therefore
    // did not yet count it.
    fComponentGroups.put(aChild, aGroupDescriptor);
    updateContainerVisibility(aParentSFCT);
  }


  void addChildAt(Component aChild, Container aParentSFCT, int aInsertIndex) {
    aParentSFCT.add(aChild, aInsertIndex);
  }

  /**
   * Remove a child from the parent. Removes the parent
   * if it is empty.
   */
  protected void removeChildFromParent(Component aChild, Container aParentSFCT) {

    // check if is alone in its group in the parent
    GroupInterval group_interval = findGroupInterval(aParentSFCT, getGroupOf(aChild));

    // clear the separator
    if (group_interval.getStart() == group_interval.getEnd()) {
      // A group that is not first has its separator just before it, at start-1. A group at index 0
      // has its separator after it, at index 1. That separator only exists when the parent holds
      // more than this one child.
      if (group_interval.getStart() > 0) {
        // remove the before separator
        removeSeparator(group_interval.getStart() - 1, aParentSFCT);
      } else if (getChildren(aParentSFCT).length > 1) {
        removeSeparator(1, aParentSFCT);
      }
    }

    // now really remove the child from the parent
    removeChild(aChild, aParentSFCT);

    revalidateContainer(aParentSFCT);

    fComponentGroups.remove(aChild);
    fComponentItems.remove(aChild);

    // remove parent if empty
    Container parents_parent = getParent(aParentSFCT);
    // Removing the last child of a nested menu also removes that menu from its own parent,
    // recursing up the chain. The root component returned by getComponent() is never removed this
    // way.
    if (getChildren(aParentSFCT).length == 0 && aParentSFCT != getComponent() && parents_parent != null) {
      removeChildFromParent(aParentSFCT, parents_parent);
    }
    updateContainerVisibility(aParentSFCT);
  }

  void removeChild(Component aChild, Container aParentSFCT) {
    aParentSFCT.remove(aChild);
  }

  /**
   * Do whatever is required after action and active settable updates to the container,
   * such as revalidating the container.
   *
   * @param aParent Container the container to revalidate
   */
  private void revalidateContainer(Container aParent) {
    ALinGUIUtil.revalidate(aParent);
    updateContainerVisibility(aParent);
  }

  private TLcyGroupDescriptor getGroupOf(Component aChild) {
    return fComponentGroups.get(aChild);
  }

  /**
   * Returns the start and end index intervals of the group descriptor.
   * start and end are -1 when the group is not found in the parent.
   */
  private GroupInterval findGroupInterval(Container aParent, TLcyGroupDescriptor aGroupToFind) {
    Component[] children = getChildren(aParent);

    TLcyGroupDescriptor[] action_groups = new TLcyGroupDescriptor[children.length];
    for (int index = 0; index < action_groups.length; index++) {
      action_groups[index] = getGroupOf(children[index]);
    }

    GroupInterval group_interval = new GroupInterval();

    boolean found = false;
    // Scans children left to right and collects the first contiguous run equal to aGroupToFind.
    // Scanning stops at the first non-matching child after a match, but only when that match
    // started past index 0. A group that starts at index 0 keeps scanning, so a later run of the
    // same group would widen the interval over foreign children.
    for (int index = 0; !found && index < action_groups.length; index++) {
      if (isSameGroup(action_groups[index], aGroupToFind)) {
        if (group_interval.getStart() < 0) {
          group_interval.setStart(index);
          group_interval.setEnd(index);
        } else {
          group_interval.setEnd(index);
        }
      } else {
        // The test is start > 0, not start >= 0. For children [A, A, sep, B] and group A, the loop
        // does not stop at the separator, and the result is start=0, end=1 only because no later A
        // follows.
        if (group_interval.getStart() > 0) {
          found = true;
        }
      }
    }
    return group_interval;
  }

  private boolean isSameGroup(TLcyGroupDescriptor aGroup1, TLcyGroupDescriptor aGroup2) {
    if (aGroup1 == null || aGroup2 == null) {
      return aGroup1 == aGroup2;
    } else {
      return aGroup1.equals(aGroup2);
    }
  }

  /**
   * Inserts a separator in the parent container.
   *
   * @param aIndex The index where to insert the separator.
   * @param aParent  The parent container.
   */
  protected abstract void insertSeparator(int aIndex, Container aParent);

  /**
   * Removes the separator in the parent container at the specified index.
   *
   * @param aIndex The index where to remove the separator.
   * @param aParent  The parent container.
   */
  protected abstract void removeSeparator(int aIndex, Container aParent);

  protected abstract Component createItem(ILcdAction aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors);

  protected abstract Component createItem(ILcyActiveSettable aAction, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus,
                                          TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible);

  protected abstract Container getItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors);

  protected abstract Container createItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors);

  /**
   * @return the Container for the given menus and menu group descriptors.
   *         Creates the container, and its missing parent containers, if needed.
   */
  private Container ensureItemContainer(String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors) {
    Container menu = getItemContainer(aMenus, aMenuGroupDescriptors);
    // Only a missing non-root container is created. An empty or null menu path means the top-level
    // container, which the subclass must supply through getItemContainer.
    if (menu == null && aMenus != null && aMenus.length > 0) {

      //'point' to the 'parent' menu of aMenus[ aMenus.length-1]
      String[] but_last_menus = new String[aMenus.length - 1];
      // The parent path drops the last menu. Its descriptor array is cut to match the shorter of
      // the two lengths, so a descriptor array shorter than the menus array is tolerated.
      TLcyGroupDescriptor[] but_last_descriptors = (aMenuGroupDescriptors == null ? null : new TLcyGroupDescriptor[Math.min(but_last_menus.length, aMenuGroupDescriptors.length)]);

      // initialize the temp array with all but last descriptor
      for (int index = 0; index < but_last_menus.length; index++) {
        but_last_menus[index] = aMenus[index];
        if (aMenuGroupDescriptors != null && index < aMenuGroupDescriptors.length && but_last_descriptors != null) {
          but_last_descriptors[index] = aMenuGroupDescriptors[index];
        }
      }

      //recursive call, add the parent menus
      Container but_last_menu = ensureItemContainer(but_last_menus, but_last_descriptors);

      menu = createItemContainer(aMenus, aMenuGroupDescriptors);

      if (aMenuGroupDescriptors != null && aMenus.length != aMenuGroupDescriptors.length) {
        LOGGER.warn("insertAction/insertActiveSettable: The amount of menus[" + Arrays.toString(aMenus) +
                    "] does not match the amount of menu group descriptors[" + Arrays.toString(aMenuGroupDescriptors) + "].");
      }

      // Insert the menu in its parent
      TLcyGroupDescriptor last_group_descriptor;
      // The menu's own group comes from the descriptor at the same depth. It falls back to DEFAULT
      // when there are fewer descriptors than menus, for example 3 menus and 2 descriptors.
      if (aMenuGroupDescriptors != null && aMenus.length <= aMenuGroupDescriptors.length) {
        last_group_descriptor = aMenuGroupDescriptors[aMenus.length - 1];
      } else {
        last_group_descriptor = TLcyGroupDescriptor.DEFAULT;
      }
      // The menu container gets an item descriptor and a sequence number like any other item.
      // updateItemVisibility then treats it as an item, not a separator, and isMenu() lets
      // updateContainerVisibility toggle it.
      fComponentItems.put(menu, new TLcyActionBarItem(aMenus, aMenuGroupDescriptors, fItemSequence++));
      insertChildInParent(menu, last_group_descriptor, -1, but_last_menu);
    }
    return menu;
  }

  /**
   * Stores per inserted action or active settable the component created for it and the container
   * it was placed in. Removal uses this exact container and does not look it up again.
   */
  private static class ActionInfo {
    private final Component fItem;
    private final Container fItemContainer;
    private final TLcyGroupDescriptor fGroupDescriptor;
    private final String[] fMenus;
    private final TLcyGroupDescriptor[] fMenuGroupDescriptors;
    private final boolean fDeactivatePossible;

    ActionInfo(Component aItem, Container aItemContainer, TLcyGroupDescriptor aGroupDescriptor, String[] aMenus, TLcyGroupDescriptor[] aMenuGroupDescriptors, boolean aDeactivatePossible) {
      fItem = aItem;
      fItemContainer = aItemContainer;
      fGroupDescriptor = aGroupDescriptor;
      fMenus = aMenus;
      fMenuGroupDescriptors = aMenuGroupDescriptors;
      fDeactivatePossible = aDeactivatePossible;
    }

    public Component getItem() {
      return fItem;
    }

    public Container getItemContainer2() {
      return fItemContainer;
    }

    public TLcyGroupDescriptor getGroupDescriptor() {
      return fGroupDescriptor;
    }

    public String[] getMenus() {
      return fMenus;
    }

    public TLcyGroupDescriptor[] getMenuGroupDescriptors() {
      return fMenuGroupDescriptors;
    }

    public boolean isDeactivatePossible() {
      return fDeactivatePossible;
    }

  }

  private static class ChildrenProvider implements com.luciad.internal.lucy.gui.ComponentChildren.ItemsProvider {
    @Override
    public Component[] createItems(Container aParent, ALcyActionBar aActionBar) {
      return aActionBar.getChildren(aParent);
    }
  }


  public boolean isAutoHide() {
    return fAutoHide;
  }

  /**
   * Specifically control the visiblity of the managed component.
   * E.g. a container that should be hidden until the user want to display it.
   *
   * @param aAutoHide Specify whether to hide the component for this ActionBar (when it has no visible items)
   */
  public void setAutoHide(boolean aAutoHide) {
    fAutoHide = aAutoHide;
    Component component = getComponent();
    updateAutoHideVisibility();
    // Switching auto-hide off always makes the component visible again, even if it was hidden for
    // having no visible children.
    if (!fAutoHide && component != null) {
      component.setVisible(true);
    }
  }

  private void updateAutoHideVisibility() {
    final Component component = getComponent();
    // Only an auto-hiding container is hidden when none of its direct children are visible.
    if (fAutoHide && (component instanceof Container)) {
      component.setVisible(hasVisibleChildren((Container)component));
    }
  }

  private void updateItemVisibility(Container aParentContainer) {
    final Component[] childComponents = getChildren(aParentContainer);
    for (int i = 0, childComponentsLength = childComponents.length; i < childComponentsLength; i++) {
      Component childComponent = childComponents[i];

      TLcyActionBarItem actionBarItemDescriptor = findItemDescriptor(childComponent);
      if (actionBarItemDescriptor == null) {

        // find a preceding item that is visible (which can be a subitem, a separator etc.)
        Component previousVisibleItem = null;
        for (int previous = i-1; previous >= 0 && (previousVisibleItem == null); previous--) {
          Component previousItem = childComponents[previous];
          if (previousItem.isVisible()) {
            previousVisibleItem = previousItem;
          }
        }

        // find a following item that is visible (which can be a subitem, a separator etc.)
        Component nextVisibleItem = null;
        for (int next = i+1; next < childComponentsLength && (nextVisibleItem == null); next++) {
          Component nextItem = childComponents[next];
          if (nextItem.isVisible()) {
            nextVisibleItem = nextItem;
          }
        }

        // the separator is only visible when both the preceding and the following visible
        // component are action bar items
        childComponent.setVisible(previousVisibleItem != null && findItemDescriptor(previousVisibleItem) != null && nextVisibleItem != null && findItemDescriptor(nextVisibleItem) != null);
      }
    }
  }

  private void updateContainerVisibility(Container aContainer) {
    if (aContainer == null) {
      return;
    }
    updateItemVisibility(aContainer);

    if (aContainer == getComponent()) {
      updateAutoHideVisibility();
      return;
    }

    boolean visibleChildren = hasVisibleChildren(aContainer);

    // Only menu containers are shown or hidden automatically. When a menu's state flips, its
    // parent is re-evaluated, which can cascade up to the root. At the root, only auto-hide
    // applies.
    if (visibleChildren != aContainer.isVisible()) {
      TLcyActionBarItem actionBarItemDescriptor = findItemDescriptor(aContainer);
      if (actionBarItemDescriptor != null && actionBarItemDescriptor.isMenu()) {
        // Only control menu visibility
        aContainer.setVisible(visibleChildren);
        updateContainerVisibility(getParentContainerOf(aContainer));
      }
    }
  }

  private boolean hasVisibleChildren(Container aContainer) {
    Component[] children = getChildren(aContainer);

    for (Component child : children) {
      if (child.isVisible()) {
        return true;
      }
    }
    return false;
  }

  private Container getParentContainerOf(Component aComponent) {
    TLcyActionBarItem actionBarItemDescriptor = findItemDescriptor(aComponent);
    if (actionBarItemDescriptor != null) {
      String[] menus = actionBarItemDescriptor.getMenus();
      TLcyGroupDescriptor[] menuGroupDescriptors = actionBarItemDescriptor.getMenuGroupDescriptors();
      // The parent container can only be found when every menu level has a descriptor. Otherwise
      // null is returned and the cascade stops.
      if (menus != null && menus.length > 0 && menuGroupDescriptors != null && menuGroupDescriptors.length == menus.length) {
        String[] parentMenus = new String[menus.length - 1];
        TLcyGroupDescriptor[] parentDescriptors = new TLcyGroupDescriptor[parentMenus.length];

        System.arraycopy(menus, 0, parentMenus, 0, parentMenus.length);
        System.arraycopy(menuGroupDescriptors, 0, parentDescriptors, 0, parentDescriptors.length);

        return getItemContainer(parentMenus, parentDescriptors);
      }
    }
    return null;
  }


  /**
   * Holds the bar through a weak reference, so a long-lived active settable does not keep the bar
   * alive.
   */
  private static class ActiveSettableVisibilityListener extends ALcdWeakPropertyChangeListener<ALcyActionBar> {

    private ActiveSettableVisibilityListener(ALcyActionBar aActionBar) {
      super(aActionBar);
    }

    protected void onActiveSettableVisibleChanged(ALcyActionBar aActionBar, PropertyChangeEvent aPropertyChangeEvent) {
      ILcyActiveSettable activeSettable = (ILcyActiveSettable) aPropertyChangeEvent.getSource();
      if ("Visible".equals(aPropertyChangeEvent.getPropertyName())) {
        String[] menus = aActionBar.retrieveMenus(activeSettable);
        TLcyGroupDescriptor[] groupDescriptors = aActionBar.retrieveMenuGroupDescriptors(activeSettable);
        Container container = aActionBar.getItemContainer(menus, groupDescriptors);
        boolean found = false;
        // Children are searched in the item's own menu container, found from the stored menu path.
        // Only the component mapped to this exact instance is shown or hidden.
        Component[] children = aActionBar.getChildren(container);
        for (int i = 0; i < children.length && !found; i++) {
          Component component = children[i];
          if (aActionBar.fComponentItems.containsKey(component) &&
              activeSettable == aActionBar.fComponentItems.get(component).getActiveSettable()) {
            found = true;
            // The new "Visible" value is cast to Boolean and unboxed, so a null new value would
            // throw.
            component.setVisible((Boolean) aPropertyChangeEvent.getNewValue());
          }
        }
        aActionBar.updateContainerVisibility(container);
      }
    }

    protected void propertyChangeImpl(ALcyActionBar o, PropertyChangeEvent event) {
      onActiveSettableVisibleChanged(o, event);
    }
  }


  private static class ActionVisibilityListener extends ALcdWeakPropertyChangeListener<ALcyActionBar> {

    private ActionVisibilityListener(ALcyActionBar aActionBar) {
      super(aActionBar);
    }

    protected void onActionVisibleChanged(ALcyActionBar aActionBar, PropertyChangeEvent aPropertyChangeEvent) {
      if ("Visible".equals(aPropertyChangeEvent.getPropertyName())) {
        ILcdAction action = (ILcdAction) aPropertyChangeEvent.getSource();
        String[] menus = aActionBar.retrieveMenus(action);
        TLcyGroupDescriptor[] groupDescriptors = aActionBar.retrieveMenuGroupDescriptors(action);
        Container container = aActionBar.getItemContainer(menus, groupDescriptors);
        boolean found = false;
        Component[] children = aActionBar.getChildren(container);
        for (int i = 0; i < children.length && !found; i++) {
          Component component = children[i];
          if (aActionBar.fComponentItems.containsKey(component) &&
              action == aActionBar.fComponentItems.get(component).getAction()) {
            found = true;
            component.setVisible((Boolean) aPropertyChangeEvent.getNewValue());
          }
        }
        aActionBar.updateContainerVisibility(container);
      }
    }

    protected void propertyChangeImpl(ALcyActionBar o, PropertyChangeEvent event) {
      onActionVisibleChanged(o, event);
    }
  }

  private final PropertyChangeListener fActiveSettableListener = new ActiveSettableVisibilityListener(this);
  private final PropertyChangeListener fActionListener = new ActionVisibilityListener(this);

  private final ComponentListener fComponentListener = new ComponentAdapter() {
    @Override
    public void componentHidden(ComponentEvent e) {
      updateParentVisibility(e.getComponent());
    }

    @Override
    public void componentShown(ComponentEvent e) {
      updateParentVisibility(e.getComponent());
    }

    private void updateParentVisibility(Component aComponent) {
      if (aComponent.getParent() != null) {
        updateContainerVisibility(aComponent.getParent());
      }
    }
  };

}
