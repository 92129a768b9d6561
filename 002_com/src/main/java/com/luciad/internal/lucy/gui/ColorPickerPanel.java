package com.luciad.internal.lucy.gui;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.luciad.lucy.ILcyLucyEnv;

/**
 * <code>JPanel</code> (bean) which lets the user choose a color.
 */
public class ColorPickerPanel extends JPanel {

  // When this system property is "true", the editor field is used instead of the button panel.
  public static final String COLOR_PICK_PROPERTY = "com.luciad.lucy.beansColorPick";

  /**
   * Always a ColorButtonPanel or a ColorEditorField; getColor and setColor cast to one of the two.
   */
  private JComponent colorEditor;

  /**
   * Creates a Color pick panel panel -with 4 colors.
   *
   * @param aLucyEnv Lucy's environment
   */
  public ColorPickerPanel(ILcyLucyEnv aLucyEnv) {
    // Four colors, with the transparent entry included through the three-argument constructor.
    this(aLucyEnv, 4);
  }

  /**
   * Creates a Color pick panel -with a specified number of colors in a grid.
   *
   * @param aLucyEnv Lucy's environment
   * @param aColors  Number of colors to display
   */
  public ColorPickerPanel(ILcyLucyEnv aLucyEnv, int aColors) {
    this(aLucyEnv, aColors, true);
  }

  /**
   * aColors and aAddTransparent are used only by the button panel and are ignored when the editor
   * field is chosen.
   */
  public ColorPickerPanel(ILcyLucyEnv aLucyEnv, int aColors, boolean aAddTransparent) {
    // Read once per panel; only the value "true", in any case, selects the editor field.
    boolean usePickField = ("true".equalsIgnoreCase(System.getProperty(COLOR_PICK_PROPERTY)));

    if (!usePickField) {
      colorEditor = new ColorButtonPanel(aLucyEnv, aColors, aAddTransparent);
    } else {
      colorEditor = new ColorEditorField(aLucyEnv);
    }
    // Property changes of the inner editor are fired again from this panel, so listeners can be
    // attached to the panel itself.
    colorEditor.addPropertyChangeListener(new PropertyForwarder2(this));
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    add(colorEditor);
  }

  @Override
  public void setEnabled(boolean aFlag) {
    // Disabling a JPanel does not disable its children, so the inner editor is switched
    // explicitly.
    colorEditor.setEnabled(aFlag);
    super.setEnabled(aFlag);
  }

  /**
   * Returns the currently selected Color.
   *
   * @return the currently selected Color.
   */
  public Color getColor() {
    if (colorEditor instanceof ColorButtonPanel) {
      return ((ColorButtonPanel) colorEditor).getColor();
    } else {
      return ((ColorEditorField) colorEditor).getColor();
    }
  }

  /**
   * Sets the currently selected Color.
   *
   * @param aColor The currently selected Color.
   */
  public void setColor(Color aColor) {
    if (colorEditor instanceof ColorButtonPanel) {
      ((ColorButtonPanel) colorEditor).setColor(aColor);
    } else {
      ((ColorEditorField) colorEditor).setColor(aColor);
    }
  }

}
