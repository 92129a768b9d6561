/*
 * Creates Swing objects on request. It wraps an ILcdIcon as a Swing Icon and an ILcdAction as a
 * Swing Action. It returns a new ButtonPanel as the button bar and a plain JPanel as the
 * container, making a new object on each call.
 */
package com.luciad.gui.swing;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ButtonBar;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;

import java.awt.Container;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Factory creating Swing icons, actions, button bars and containers.
 */
@Deprecated
public class SwingComponentFactory implements TLcdIconFactory {

  public Icon createIcon( ILcdIcon aIcon ) {
    return new ComponentIconAdapter( aIcon );
  }

  public Action createAction( ILcdAction aActionCallback ) {
    return new ActionDelegate( aActionCallback );
  }

  @Override
  public ButtonBar createButtonBar() {
    return new ButtonPanel();
  }

  public Container createContainer() {
    return new JPanel();
  }

}
