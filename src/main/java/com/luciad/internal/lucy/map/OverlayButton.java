/*
 * Builds a transparent button that shows only an icon. Both icons come from the icon factory and
 * are wrapped as Swing icons, rollover switches to the emphasized one, and the listener is
 * registered last.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Icon-only button to be placed on top of a map (in its overlay panel): it shows the normal icon,
 * the emphasized icon while the mouse is over it, and notifies the given listener when clicked.
 */
public class OverlayButton extends JButton {

  /**
   * @param aIconName           the icon factory name of the normal icon
   * @param aEmphasizedIconName the icon factory name of the icon shown while the mouse is over the button
   * @param aActionListener     notified when the button is clicked
   */
  public OverlayButton(String aIconName, String aEmphasizedIconName, ActionListener aActionListener) {
    setIcon(new TLcdSWIcon(TLcdIconFactory.create(aIconName)));
    setRolloverIcon(new TLcdSWIcon(TLcdIconFactory.create(aEmphasizedIconName)));
    setRolloverEnabled(true);
    // Only the icon is painted, so the map stays visible around it.
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
    // Non-opaque, so Swing paints the map beneath the button first.
    setOpaque(false);
    // With a zero margin, the button's insets add no padding around the icon.
    setMargin(new Insets(0, 0, 0, 0));
    addActionListener(aActionListener);
  }
}
