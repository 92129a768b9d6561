package com.luciad.internal.lucy.recent;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.favorites.Connection;
import com.luciad.internal.lucy.addons.favorites.ConnectionManager;
import com.luciad.internal.lucy.addons.favorites.FavoriteComparator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.a.j;
import com.luciad.util.a.q;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one action for each recent connection, up to a maximum read from the preferences, and
 * rebuilds them whenever the list changes.
 */
public abstract class RecentConnectionsActionList implements ILcdDisposable {

  public final static String RECENT_ITEM_KEY = "ALcyRecentConnectionsActionsList.recentItem";
  private final ILcyLucyEnv application;
  private final ALcyProperties preferences;
  private final List<ILcdAction> actions = new ArrayList<>();
  private final int maxItems;
  final q<Connection> recentItems;
  private final j<Connection> listener;

  public RecentConnectionsActionList(ILcyLucyEnv aApplication, String aId, ALcyProperties aPreferences, String aPrefKeyForMaxItems) {
    application = aApplication;
    preferences = aPreferences;
    // A negative stored value is clamped to 0, and 0 means no actions are built.
    maxItems = Math.max(0, preferences.getInt(aPrefKeyForMaxItems, 5));
    recentItems = ConnectionManager.getInstance(aApplication).createConnectionList(aId);
    listener = new RecentItemsListener(this);
    // The listener is attached before the first build; dispose detaches it.
    recentItems.a(listener);

    rebuildActions(recentItems);
  }

  private void rebuildActions(q<Connection> aRecentItems) {
    List<Connection> items = new ArrayList<>(aRecentItems);
    // The items are sorted in a copy, so the shared recent list keeps its own order.
    Collections.sort(items, new FavoriteComparator());

    //clear
    for (final e action : actions) {
      // Every previous action goes through ac.b before the list is emptied; new actions go through
      // ac.a in applyItemText.
      ac.b(action, null, application.getUserInterfaceManager().getActionBarManager(), preferences);
    }
    actions.clear();

    //put
    for (int i = Math.min(items.size(), maxItems) - 1; i >= 0; i--) {
      final Connection connection = items.get(i);
      e action = createAction(connection);
      action.putValue(RECENT_ITEM_KEY, connection.getSource());
      actions.add(action);
      applyItemText(action, connection);
    }
  }

  private void applyItemText(final ILcdAction action, final Connection connection) {
    ac.a(action, null, application.getUserInterfaceManager().getActionBarManager(), preferences);
    String[] menuItemIds = ac.T(preferences, (String) action.getValue("LuciadMapActionID"));
    for (int j = 0; j < menuItemIds.length; j++) {
      String menuItemId = menuItemIds[j];
      e wrapper = ac.a(action, application.getUserInterfaceManager().getActionBarManager().C(menuItemId, null));
      // Menu ids for which ac.a returns null are skipped.
      if (wrapper != null) {
        final String formatArg = connection.getSourceKey();
        final String name = (String) wrapper.getValue("Name");
        if (name != null) {
          // The stored text is used as a MessageFormat pattern, with the source key as argument
          // {0}.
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
    // After this call, changes to recentItems no longer rebuild the actions.
    recentItems.b(listener);
  }

  protected abstract ILcdAction createAction(Connection aConnection);

}
