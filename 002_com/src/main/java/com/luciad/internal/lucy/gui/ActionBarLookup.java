/*
 * Collects HTML debug entries per action bar in a weak map keyed by the bar, and, only while trace
 * logging is enabled, flushes all pending entries onto the bars' Swing components as tooltips and
 * client properties. Bars that are ActionBar instances are also forced visible, have auto-hide
 * turned off and get a blue padded border. A second weak map independently records a pair of
 * context names per bar for later lookup. Each flush empties the pending map, so a bar's tooltip
 * shows only the entries gathered since the previous flush.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ActionBar;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Attaches debug information to action bar components: tooltips describing their action bar ID and context,
 * and, for action bars that can hide themselves, a blue border.
 */
public class ActionBarLookup {

  /**
   * The trace level of this logger decides whether addDebugInfo applies anything to components at
   * all.
   */
  private static final Logger logger = LoggerFactory.getLogger(ActionBarUtil.class.getName());

  public static final String CONTEXT_DESCRIPTION_KEY = "debugContextDescription";
  public static final String ACTION_BAR_ID_KEY = "debugActionBarIDName";

  /**
   * Weak keys let a bar that is no longer referenced elsewhere be collected together with its
   * pending entries.
   */
  private static final WeakHashMap<ILcyActionBar, List<ActionBarDebugEntry>> pendingEntries = new WeakHashMap<ILcyActionBar, List<ActionBarDebugEntry>>();
  /**
   * The pair holds the plain class name first and the prefixed class name second.
   */
  private static final WeakHashMap<ILcyActionBar, TLcdPair<String, String>> contextNames = new WeakHashMap<ILcyActionBar, TLcdPair<String, String>>();

  /**
   * Bars without a JComponent, or whose getComponent throws UnsupportedOperationException, are
   * ignored. Repeated calls for the same bar append entries, so one bar can carry several IDs and
   * contexts.
   */
  public static void addDebugInfo(ILcyActionBar actionBar, String actionBarId, Object context, boolean anyContext) {
    JComponent component = toComponent(actionBar);
    if (component != null) {
      pendingEntries.computeIfAbsent(actionBar, key -> new ArrayList<>()).add(buildEntry(actionBarId, context, anyContext));
      if (logger.isTraceEnabled()) {
        // Refreshes every pending bar, not only the one just added.
        refreshToolTips();
      }
    }
  }

  /**
   * Records for an action bar the given class name together with that name prefixed with the given prefix.
   */
  public static void putContextName(ILcyActionBar actionBar, String className, String classNamePrefix) {
    contextNames.put(actionBar, new TLcdPair<String, String>(className, classNamePrefix + className));
  }

  public static TLcdPair<String, String> getContextName(ILcyActionBar actionBar) {
    return contextNames.get(actionBar);
  }

  /**
   * Map components become simple class name plus hex hash code, so a hash code of 255 gives
   * "Name@ff". Anything else goes through String.valueOf, so null yields "null".
   */
  public static String describe(Object context) {
    return context instanceof ILcyGenericMapComponent ? String.format("%s@%h", context.getClass().getSimpleName(), context) : String.valueOf(context);
  }

  private static JComponent toComponent(ILcyActionBar actionBar) {
    try {
      // Non-JComponent results map to null, the same as an unsupported getComponent call.
      return actionBar.getComponent() instanceof JComponent component ? component : null;
    } catch (UnsupportedOperationException e) {
      return null;
    }
  }

  private static ActionBarDebugEntry buildEntry(String actionBarId, Object context, boolean anyContext) {
    ActionBarDebugEntry entry = new ActionBarDebugEntry(actionBarId);
    StringBuilder buffer = new StringBuilder();
    buffer.append("<h3>Action bar debug info</h3>");
    buffer.append("<b>Action bar ID:</b> ").append(actionBarId).append("<br/>");
    buffer.append("<b>Context:</b> ");
    // When anyContext is set, the context argument is ignored entirely.
    if (anyContext) {
      entry.context = "null or map";
      buffer.append("Both null and the currently active context (e.g. active map)");
    } else {
      buffer.append(describe(context));
      // The short label goes to client properties: "map" for any map component, otherwise the
      // context's string form.
      entry.context = context instanceof ILcyGenericMapComponent ? "map" : String.valueOf(context);
    }
    buffer.append("<br/>").append("<br/>");
    buffer.append("The action bar ID is how this bar is known in the config files.").append("<br/>");
    buffer.append("The context is usually a map component for actions tied to a map, or null for global actions.");
    entry.html = buffer.toString();
    return entry;
  }

  private static void refreshToolTips() {
    for (Map.Entry<ILcyActionBar, List<ActionBarDebugEntry>> bar : pendingEntries.entrySet()) {
      ILcyActionBar actionBar = bar.getKey();
      JComponent component = toComponent(actionBar);
      if (component == null) {
        return;
      }
      // All of a bar's entry fragments are joined inside one html wrapper, so they show as a
      // single tooltip.
      StringBuilder tooltip = new StringBuilder("<html>");
      for (ActionBarDebugEntry entry : bar.getValue()) {
        tooltip.append(entry.html);
      }
      tooltip.append("</html>");
      component.setToolTipText(tooltip.toString());
      if (actionBar instanceof ActionBar) {
        ActionBar toolBar = (ActionBar) actionBar;
        toolBar.setAutoHide(false);
        component.setVisible(true);
        // Border insets are 2 px empty, then a 2 px blue line, then 2 px empty, giving 6 px on
        // each side.
        component.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(Color.BLUE, 2)),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        for (ActionBarDebugEntry entry : bar.getValue()) {
          // These lists are created on first use and then only appended to, so unlike the tooltip
          // they keep growing across flushes.
          List<String> actionBarIdName = (List) component.getClientProperty(ACTION_BAR_ID_KEY);
          if (actionBarIdName == null) {
            actionBarIdName = new ArrayList<String>();
            component.putClientProperty(ACTION_BAR_ID_KEY, actionBarIdName);
          }
          actionBarIdName.add(entry.actionBarId);

          List<String> contextDescription = (List) component.getClientProperty(CONTEXT_DESCRIPTION_KEY);
          if (contextDescription == null) {
            contextDescription = new ArrayList<String>();
            component.putClientProperty(CONTEXT_DESCRIPTION_KEY, contextDescription);
          }
          contextDescription.add(entry.context);
        }
      }
    }
    // Clearing makes the next flush process only entries added after this one.
    pendingEntries.clear();
  }
}
