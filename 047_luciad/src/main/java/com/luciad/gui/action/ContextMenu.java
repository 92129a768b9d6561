package com.luciad.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.MenuItem;
import java.awt.PopupMenu;

/**
 * Extends AWT PopupMenu with a static logger and capability to connect to abstract action
 * objects
 */
public class ContextMenu extends PopupMenu {

  /**
   * The field is not final and is shared by all menus. Both trace setters replace it, and
   * MenuItemEnabledListener reads it directly.
   */
  static Logger sLogger = LoggerFactory.getLogger(ContextMenu.class.getName());

  /**
   * Turns on trace messages for all instances of this class.
   *
   * @param trace <code>true</code> turns log write to on, <code>false</code> turns it off.
   */
  public static void setClassTraceOn(boolean trace) {
    sLogger = LogConfig.withTraceAll(sLogger, trace);
  }

  /**
   * Turns on trace messages for instance of this class for this instance only.
   *
   * @param trace <code>true</code> turns log write to on, <code>false</code> turns it off.
   */
  public void setTraceOn(boolean trace) {
    // The returned logger is stored in the static field, so every instance logs through it
    // afterwards.
    sLogger = LogConfig.withTracedObject(sLogger, this, trace);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void addAction(ILcdAction a) {
    // The label comes from the action's "Name" value. The enabled state is copied now and kept in
    // sync by the listener.
    String name = (String) a.getValue("Name");
    MenuItem item = new MenuItem(name);
    item.addActionListener(a);
    item.setEnabled(a.isEnabled());
    add(item);
    a.addPropertyChangeListener(new MenuItemEnabledListener(this, item));
  }

  public void show(Component parent, int xc, int yc) {
    Container cnt;

    // A popup is attached to a container before it is shown. A parent that is not a container is
    // resolved through GraphicsUtil.
    if (parent instanceof Container) {
      cnt = (Container) parent;
    } else {
      cnt = GraphicsUtil.findContainerFor(parent);
    }

    if (cnt != null) {
      cnt.add(this);
    }
    super.show(parent, xc, yc);
  }

}
