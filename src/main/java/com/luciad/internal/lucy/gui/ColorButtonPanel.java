/*
 * Shows the current color in a checkerboard swatch beside a button. Clicking the button, or
 * releasing the mouse over the enabled swatch, opens the per-environment dialog from
 * ColorChooserPanel.showColorDialog. The color is stored only as the swatch's background; setColor
 * updates it and fires a "color" property change. A cancelled dialog leaves it unchanged. The
 * alignment argument picks one of two layouts and any other value is rejected.
 */
package com.luciad.internal.lucy.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Represents a color swatch with a button that can be used to choose a Color.
 * Clicking the button or the swatch opens a ColorChooser dialog, and when
 * the user confirms it the swatch color is set to the chosen value.
 */
class ColorButtonPanel extends JPanel {
  /**
   * Pixel gap between swatch and button in both layouts.
   */
  private static final int BUTTON_GAP = 5;
  private final ILcyLucyEnv owner;
  /**
   * Passed to every dialog this panel opens, so alpha selection stays as chosen at construction.
   */
  private final boolean allowTransparency;
  private final JLabel swatch = new CheckerboardSwatch();
  private final JButton moreButton = new JButton();

  public ColorButtonPanel(ILcyLucyEnv owner, int alignment, boolean colorTransparencySelectionEnabled) {
    this.owner = owner;
    this.allowTransparency = colorTransparencySelectionEnabled;
    ComponentSizes.makeTripleDotButton(moreButton);
    moreButton.addActionListener(new ButtonClickListener(this));
    // Swatch sizes derive from the button's preferred size: same height, widths of 1x, 2x and 3x
    // the button's; a 20-pixel-wide button gives 20, 40 and 60.
    swatch.setMinimumSize(new Dimension(moreButton.getPreferredSize().width, moreButton.getPreferredSize().height));
    swatch.setPreferredSize(new Dimension(moreButton.getPreferredSize().width * 2, moreButton.getPreferredSize().height));
    swatch.setMaximumSize(new Dimension(moreButton.getPreferredSize().width * 3, moreButton.getPreferredSize().height));
    swatch.addMouseListener(new SwatchMouseListener(this));

    // LEFT packs swatch, fixed gap and button in a row; RIGHT uses a FormLayout whose first column
    // grows, pushing the gap and button to the right edge.
    switch (alignment) {
      case SwingConstants.LEFT:
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        add(swatch);
        add(new Box.Filler(new Dimension(BUTTON_GAP, 0), new Dimension(BUTTON_GAP, 0), new Dimension(BUTTON_GAP, 0)));
        add(moreButton);
        break;
      case SwingConstants.RIGHT:
        JPanel container = new JPanel();
        container.setLayout(new BoxLayout(container, BoxLayout.LINE_AXIS));
        container.add(swatch);
        CellConstraints csLeft = new CellConstraints();
        setLayout(new FormLayout("min:grow, pref, pref", "pref"));
        add(container, csLeft.xy(1, 1));
        add(Box.createHorizontalStrut(BUTTON_GAP), csLeft.xy(2, 1));
        add(moreButton, csLeft.xy(3, 1));
        break;
      default:
        throw new IllegalArgumentException("The button alignment should be SwingConstants.RIGHT or SwingConstants.LEFT instead of " + alignment);
    }
  }

  /**
   * Disabling the swatch too makes SwatchMouseListener's isEnabled check ignore releases on it.
   */
  public void setEnabled(boolean b) {
    swatch.setEnabled(b);
    moreButton.setEnabled(b);
    super.setEnabled(b);
  }

  /**
   * @return The current color.
   */
  public Color getColor() {
    // The swatch background doubles as the color model; there is no separate field.
    return swatch.getBackground();
  }

  /**
   * Sets the new color.
   *
   * @param color The new value.
   */
  public void setColor(Color color) {
    Color oldValue = getColor();
    swatch.setBackground(color);
    // Component.firePropertyChange sends nothing when old and new are equal and non-null.
    firePropertyChange("color", oldValue, color);
  }

  final void openColorChooser(AWTEvent event) {
    // Opens the dialog on the current color; a null result means the dialog was cancelled and the
    // color is kept.
    Color color = ColorChooserPanel.showColorDialog(owner, TLcdAWTUtil.findParentFrame(event), Language.getString("Choose a color"), getColor(), allowTransparency);
    if (color != null) {
      setColor(color);
    }
  }
}
