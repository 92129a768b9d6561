/*
 * Disposes an ApplicationPane when performed. It uses the pane given to the constructor or setApp,
 * or, when none was set, the first ApplicationPane found by walking up from the event source. If
 * no pane is found, nothing happens.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.gui.LucyAction;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Action which closes the current Lucy application.
 */
public class CloseAction extends LucyAction {

  // if 'null' then close invoker
  private ApplicationPane _app;

  public CloseAction() {
    putValue(NAME, Language.getString("Close"));
  }

  public CloseAction(ApplicationPane app) {
    putValue(NAME, Language.getString("Close"));
    setApp(app);
  }

  public void setApp(ApplicationPane app) {
    _app = app;
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    ApplicationPane app = _app;
    if (app == null) {
      // The pane is looked up for each event and is not stored back into _app.
      app = findApp(e.getSource());
    }

    if (app != null) {
      app.disposeApp();
    }
  }

  private ApplicationPane findApp(Object source) {
    if (source instanceof ApplicationPane) {
      return (ApplicationPane) source;
    } else if (source instanceof JPopupMenu) {
      // A popup menu is not nested under the component that opened it, so the search continues
      // from its invoker rather than from its parent.
      return findApp(((JPopupMenu) source).getInvoker());
    } else if (source instanceof Component) {
      return findApp(((Component) source).getParent());
    }
    return null;
  }
}
