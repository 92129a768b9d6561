/*
 * Mirrors a named connection list from ConnectionManager as actions in the configured action bars.
 * The constructor reads a maximum item count from preferences, registers a RecentItemsListener on
 * the list and builds the actions once. rebuildActions removes every existing action from the
 * bars, then creates one action per item up to the maximum through the subclass's
 * createConnectionAction, inserting each with its label text filled in. dispose removes the
 * listener.
 */
package com.luciad.internal.lucy.recent;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionContainer;
import com.luciad.internal.lucy.addons.connectionmanager.ConnectionManager;
import com.luciad.internal.lucy.addons.connectionmanager.ContainerComparator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.collections.ILcdListListener;
import com.luciad.util.collections.TLcdArrayList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RecentConnectionsActionList implements ILcdDisposable {

  public final static String RECENT_ITEM_KEY = "ALcyRecentConnectionsActionsList.recentItem";
  private final ILcyLucyEnv application;
  private final ALcyProperties preferences;
  private final List<ILcdAction> actions = new ArrayList<>();
  private final int maxItems;
  /**
   * Obtained from ConnectionManager for the given id rather than created here, so other code may
   * share it.
   */
  final TLcdArrayList<ConnectionContainer> recentItems;
  private final ILcdListListener<ConnectionContainer> listener;

  public RecentConnectionsActionList(ILcyLucyEnv aApplication, String aId, ALcyProperties aPreferences, String aPrefKeyForMaxItems) {
    application = aApplication;
    preferences = aPreferences;
    // A missing preference gives 5, the default passed to getInt. A negative value gives 0, which
    // leaves no actions.
    maxItems = Math.max(0, preferences.getInt(aPrefKeyForMaxItems, 5));
    recentItems = ConnectionManager.getInstance(aApplication).getConnectionList(aId);
    listener = new RecentItemsListener(this);
    recentItems.addListListener(listener);

    rebuildActions(recentItems);
  }

  void rebuildActions(TLcdArrayList<ConnectionContainer> aRecentItems) {
    // Copied before sorting so the order of the shared list is left untouched.
    List<ConnectionContainer> items = new ArrayList<>(aRecentItems);
    Collections.sort(items, new ContainerComparator());

    //clear
    for (final ILcdAction action : actions) {
      // Every previous action is removed from its action bars before the list is emptied; new
      // actions are inserted in applyItemText.
      TLcyActionBarUtil.removeFromConfiguredActionBars(action, null, application.getUserInterfaceManager().getActionBarManager(), preferences);
    }
    // Cleared only after the removal loop, since that loop iterates this list.
    actions.clear();

    //put
    for (int i = Math.min(items.size(), maxItems) - 1; i >= 0; i--) {
      // Indexes run from min(size, maxItems) - 1 down to 0, covering the first maxItems in
      // ContainerComparator order, last first. For example, 7 items with a maximum of 5 gives i =
      // 4, 3, 2, 1, 0, and items 5 and 6 get no action.
      final ConnectionContainer connection = items.get(i);
      ILcdAction action = createConnectionAction(connection);
      // Tags the action with the connection's source under RECENT_ITEM_KEY.
      action.putValue(RECENT_ITEM_KEY, connection.getSource());
      actions.add(action);
      applyItemText(action, connection);
    }
  }

  /**
   * Inserts the action into its configured bars. Then, for each bar, it formats the wrapper's Name
   * and ShortDescription as MessageFormat patterns after TLcyLang lookup. For example, "Open {0}"
   * with display name "Roads" gives "Open Roads".
   */
  private void applyItemText(final ILcdAction action, final ConnectionContainer connection) {
    TLcyActionBarUtil.insertInConfiguredActionBars(action, null, application.getUserInterfaceManager().getActionBarManager(), preferences);
    // The bar ids are read from preferences under the action's LuciadMapActionID value.
    String[] menuItemIds = TLcyActionBarUtil.getConfiguredActionBarIDs(preferences, (String) action.getValue("LuciadMapActionID"));
    for (int j = 0; j < menuItemIds.length; j++) {
      String menuItemId = menuItemIds[j];
      ILcdAction wrapper = TLcyActionBarUtil.findWrapperAction(action, application.getUserInterfaceManager().getActionBarManager().getActionBar(menuItemId, null));
      // Menu ids for which no wrapper of the action is found are skipped.
      if (wrapper != null) {
        final String formatArg = connection.getDisplayName();
        final String name = (String) wrapper.getValue("Name");
        // A null Name or ShortDescription is left as it is.
        if (name != null) {
          wrapper.putValue("Name", MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString(name), formatArg));
        }
        final String desc = (String) wrapper.getValue("ShortDescription");
        if (desc != null) {
          wrapper.putValue("ShortDescription", MessageFormat.format(com.luciad.lucy.util.language.TLcyLang.getString(desc), formatArg));
        }
      }
    }
  }

  @Override
  public void dispose() {
    // Only the listener is removed; actions already inserted stay in the action bars.
    recentItems.removeListListener(listener);
  }

  /**
   * Called once per shown item on every rebuild, including from this class's constructor, where a
   * subclass's own fields are not yet initialized.
   */
  protected abstract ILcdAction createConnectionAction(ConnectionContainer aConnectionContainer);

}
