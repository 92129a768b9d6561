package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

/**
 * Closes an application pane, either the one set explicitly or the first one found from the event
 * source.
 */
public class CloseAction extends ALcdAction {

  private ILcyApplicationPane applicationPane;

  public CloseAction() {
    putValue("Name", TLcyLang.getString("Close"));
  }

  public CloseAction(ILcyApplicationPane aApplicationPane) {
    putValue("Name", TLcyLang.getString("Close"));
    setApplicationPane(aApplicationPane);
  }

  /**
   * Set the application pane that you wish to close. If no
   * application pane is set, the pane will be searched recursively
   * on all actionevent and invokers.
   *
   * @param aApplicationPane the application pane to close.
   */
  public void setApplicationPane(ILcyApplicationPane aApplicationPane) {
    applicationPane = aApplicationPane;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {
    // An explicitly set pane takes precedence over any pane found from the event source.
    ILcyApplicationPane pane_to_dispose = applicationPane;
    if (pane_to_dispose == null) {
      pane_to_dispose = findApplicationPane(aActionEvent.getSource());
    }
    // When no pane is found, the action does nothing.
    if (pane_to_dispose != null) {
      pane_to_dispose.disposeApp();
    }
  }

  /**
   * Walks up the component hierarchy; for a popup menu it follows the invoker, because the menu is
   * not a child of the pane.
   */
  private ILcyApplicationPane findApplicationPane(Object aSource) {
    if (aSource instanceof ILcyApplicationPane) {
      return (ILcyApplicationPane) aSource;
    }
    if (aSource instanceof JPopupMenu) {
      return findApplicationPane(((JPopupMenu) aSource).getInvoker());
    }
    if (aSource instanceof Component) {
      return findApplicationPane(((Component) aSource).getParent());
    }
    // Reached for non-components and after passing the top-level container, whose parent is null.
    return null;
  }

}
