package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ColorChooserPanel;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Menu action that allows the user to choose a background color for the given map view.
 */
public class ChangeBackgroundColorAction extends ALcdAction implements ILcdAction {

  private final ILcdGXYView view;
  private final ILcyLucyEnv lucyEnv;

  /**
   * Constructs a new ChangeBackgroundColorAction.
   *
   * @param view The map view, must not be null.
   * @param lucyEnv The active Lucy back-end, must not be null.
   */
  public ChangeBackgroundColorAction(ILcdGXYView view, ILcyLucyEnv lucyEnv) {
    Preconditions.checkNotNull(view, "View must not be null");
    Preconditions.checkNotNull(lucyEnv, "Lucy back-end must not be null");
    this.view = view;
    this.lucyEnv = lucyEnv;
    // One localized string is used for the name and for both descriptions.
    String str = Language.getString("Change background color");
    setName(str);
    setLongDescription(str);
    setShortDescription(str);
  }

  public void actionPerformed(ActionEvent evt) {
    Frame parent = TLcdAWTUtil.findParentFrame(evt.getSource());
    Color oldcolor = view.getBackground();
    Color newcolor = chooseColor(parent, oldcolor);
    // A null color means the dialog was cancelled, and the background stays unchanged.
    if (newcolor != null) {
      view.setBackground(newcolor);
    }
  }

  /**
   * Shows a color chooser dialog, and returns the result.  Returns {@code null} on cancel.
   *
   * @param parent The parent dialog.
   * @param oldcolor The current color that must be preselected in the color chooser.
   *
   * @return The selected color, or {@code null}.
   */
  Color chooseColor(Frame parent, Color oldcolor) {
    // Package-private so it can be replaced within this package. The current color is preselected.
    return ColorChooserPanel.showColorDialog(lucyEnv, parent, Language.getString("Choose background color"), oldcolor, false);
  }
}
