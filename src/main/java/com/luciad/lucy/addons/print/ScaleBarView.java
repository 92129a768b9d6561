/*
 * Shows the view's scale as a paper ratio number with a prefix on a button and a label. The text
 * is refreshed whenever the view reports a scale property change. An optional popup menu of preset
 * ratios lets the user set the view's scale. The package-visible fields are read directly by the
 * menu and property listeners.
 */
package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.ui.popup.PopupMenuButton;
import com.luciad.util.TLcdConstant;
import com.luciad.view.gxy.ILcdGXYView;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

@Deprecated
class ScaleBarView {
  String scalePropertyName = "Scale";
  private JPopupMenu menu = new JPopupMenu();
  private PopupMenuButton button = new PopupMenuButton();
  private JLabel label = new JLabel();
  ILcdGXYView view;

  private String prefix;

  /**
   * Factor applied to the scale of the view when computing the displayed scale.
   */
  double scaleFactor = 1.0;

  int[] scaleValues;

  public ScaleBarView() {
    prefix = "";
  }

  public void setScaleFactor(double d) {
    scaleFactor = d;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String s) {
    prefix = s;
    updateText();
  }

  public ILcdGXYView getView() {
    return view;
  }

  public void setView(ILcdGXYView aView) {
    view = aView;
    updateText();
    // The text is updated before the listener is added, so it is correct right away. aView must
    // not be null, because the listener is registered on it without a check.
    view.addPropertyChangeListener(new ScaleRatioPropertyListener(this));
  }

  /**
   * Sets the values that are available in the menu.
   *
   * @param aScaleValues a list of integer values (thus, scales of the form 1:aScaleValue).
   */
  public void setScaleValues(int[] aScaleValues) {
    scaleValues = aScaleValues;

    // A null array detaches the popup from the button; the old items stay in the menu object.
    if (scaleValues == null) {
      button.setPopupMenu(null);
    } else {
      menu.removeAll();
      for (int i = 0; i < scaleValues.length; i++) {
        String name = prefix + scaleValues[i];
        JMenuItem item = new JMenuItem(name);
        // The listener stores an index, not a value, so it reads scaleValues when it is clicked.
        item.addActionListener(new ScaleMenuItemListener(this, i, name));
        menu.add(item);
      }
      button.setPopupMenu(menu);
    }
  }

  public PopupMenuButton getButton() {
    return button;
  }

  public JLabel getLabel() {
    return label;
  }

  final void updateText() {
    if (view != null) {
      // The scale is taken as pixels per metre and pixels as points: scale / 72 gives inches, I2CM
      // gives cm, and / 100 gives metres. The inverse is N in 1:N, so scale 0.01 gives about
      // 283465.
      double density = 1 / (view.getScale() * scaleFactor / 72 * TLcdConstant.I2CM / 100);
      long roundedDensity = Math.round(density);
      String text = prefix + roundedDensity;
      button.setText(text);
      button.setToolTipText(text);
      label.setText(text);
    }
  }

}
