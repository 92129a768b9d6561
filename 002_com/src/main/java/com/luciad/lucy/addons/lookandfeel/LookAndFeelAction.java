/*
 * Presents one installed Swing look and feel as an on/off action whose state mirrors whether it is
 * the current UIManager look and feel. A weak listener on UIManager re-checks that state on each
 * look and feel change. Turning the action on hands the class name to the add-on, which installs
 * it and records it.
 */
package com.luciad.lucy.addons.lookandfeel;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.BaseAction;

import javax.swing.UIManager;

class LookAndFeelAction extends BaseAction {

  private final String lookAndFeelClassName;
  private boolean active = false;
  private final ILcyLucyEnv lucyEnv;

  public LookAndFeelAction(String aName, String aLookAndFeelClassName, final ILcyLucyEnv aLucyEnv) {
    super(aName);
    lookAndFeelClassName = aLookAndFeelClassName;
    lucyEnv = aLucyEnv;

    init();
  }

  private void init() {
    // The listener holds this action weakly, so registering it with the global UIManager does not
    // keep the action alive.
    UIManager.addPropertyChangeListener(new WeakLookAndFeelListener(this));
    refreshActive();
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(boolean aIsActive) {
    // A request to deactivate is ignored; the action only goes off when another look and feel is
    // installed.
    if (aIsActive) {
      TLcyLookAndFeelAddOn.activateLookAndFeel(lookAndFeelClassName, lucyEnv);
      refreshActive();
    }
  }

  final void refreshActive() {
    // The check compares class names, so it works however the current look and feel was installed.
    boolean isActive = UIManager.getLookAndFeel().getClass().getName().equals(lookAndFeelClassName);
    if (active != isActive) {
      active = isActive;
      // An event fires only when the state changes, so the old value is always the opposite of the
      // new one.
      firePropertyChange("active", !isActive ? Boolean.TRUE : Boolean.FALSE, isActive ? Boolean.TRUE : Boolean.FALSE);
    }
  }
}
