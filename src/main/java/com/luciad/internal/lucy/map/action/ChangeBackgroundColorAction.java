/*
 * Shows a color dialog seeded with a GXY view's current background and, when the dialog returns a
 * color, sets it as the new background; a null result leaves the view unchanged.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class ChangeBackgroundColorAction extends ALcdAction implements ILcdAction {

  private final ILcdGXYView view;
  private final ILcyLucyEnv fLucyEnv;

  public ChangeBackgroundColorAction(ILcdGXYView aView, ILcyLucyEnv aLucyEnv) {
    // Both arguments are checked up front, since actionPerformed dereferences the view and
    // chooseColor hands the Lucy environment to the dialog.
    TLinCheck.checkNotNull(aView, "View must not be null");
    TLinCheck.checkNotNull(aLucyEnv, "Lucy back-end must not be null");
    view = aView;
    fLucyEnv = aLucyEnv;
    String name = TLcyLang.getString("Change background color");
    setName(name);
    setLongDescription(name);
    setShortDescription(name);
  }

  public void actionPerformed(ActionEvent e) {
    // The frame owning the event's source component becomes the dialog's parent.
    Frame parentFrame = TLcdAWTUtil.findParentFrame(e.getSource());
    Color newColor = chooseColor(parentFrame, view.getBackground());
    if (newColor != null) {
      view.setBackground(newColor);
    }
  }

  /**
   * A null return is handled by actionPerformed as no change.
   */
  Color chooseColor(Frame aParentFrame, Color aCurrentColor) {
    return ColorChooserPanel.showColorDialog(fLucyEnv, aParentFrame, TLcyLang.getString("Choose background color"), aCurrentColor, false);
  }


}
