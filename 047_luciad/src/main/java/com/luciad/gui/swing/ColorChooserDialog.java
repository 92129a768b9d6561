/*
 * Shows a modal color chooser and returns the chosen color, reusing one shared dialog while
 * callers pass the same owner frame. showDialog blocks in setVisible until onOk or onCancel hides
 * the dialog, then reads selectedColor. onOk sets it from the first swatch and onCancel sets it to
 * null. updateSwatches copies the chooser's current color into every swatch.
 */
package com.luciad.gui.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.luciad.gui.GraphicsUtil;
import com.luciad.internal.ui.dialog.DialogKeyBindings;

class ColorChooserDialog extends JDialog {

  /**
   * Shared across calls and replaced whenever a different owner frame is requested.
   */
  private static ColorChooserDialog instance = null;

  private JColorChooser colorChooser;
  /**
   * Seven entries, the last one null; one swatch is created per entry, so this array's length
   * fixes the swatch count.
   */
  private Color[] presetColors = new Color[]{
      Color.black,
      Color.white,
      Color.blue,
      Color.red,
      Color.green,
      Color.yellow,
      null
  };
  private ColorSwatch[] swatches = new ColorSwatch[presetColors.length];

  private Color selectedColor;

  private ColorChooserDialog(Frame parent, String title, Color initialColor) {
    // The true argument makes the dialog modal, which is what lets showDialog wait for the user's
    // choice.
    super(parent, title, true);

    this.addWindowListener(new DialogCloseAdapter(this));

    Container contentPane = getContentPane();

    colorChooser = new JColorChooser(initialColor);

    colorChooser.getSelectionModel().addChangeListener(new OwnerChangeListener(this));

    contentPane.add(colorChooser, BorderLayout.CENTER);

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    for (int i = 0; i < swatches.length; i++) {
      Color preset = presetColors[i];
      swatches[i] = new ColorSwatch(this, preset);
    }

    updateSwatches();

    JButton okButton = new JButton("OK");
    okButton.addActionListener(new FirstActionListener(this));

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new SecondActionListener(this));

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    panel.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(panel, BorderLayout.SOUTH);

    DialogKeyBindings.registerCloseAction(this, new CloseAction(this));
  }

  /**
   * A JDialog's owner is fixed when it is built, so a different owner forces a new instance. With
   * the same owner only the title and color are refreshed. Returns null when the user cancels.
   */
  public static Color showDialog(Frame owner, String title, Color initialColor) {
    if (instance == null) {
      instance = new ColorChooserDialog(owner, title, initialColor);
      instance.pack();
      GraphicsUtil.centerOnParent(instance);
    } else if (owner != instance.getOwner()) {
      instance = new ColorChooserDialog(owner, title, initialColor);
      instance.pack();
      GraphicsUtil.centerOnParent(instance);
    } else {
      instance.setTitle(title);
      instance.setColor(initialColor);
    }
    instance.setVisible(true);
    return instance.getSelectedColor();
  }

  private void setColor(Color initialColor) {
    colorChooser.setColor(initialColor);
  }

  /**
   * Each swatch gets its own Color built from the red, green, blue and alpha of the chooser's
   * current color, then repaints.
   */
  protected void updateSwatches() {
    Color selectedColor = colorChooser.getColor();

    for (ColorSwatch swatch : swatches) {
      swatch.setSwatchColor(new Color(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(),
                                      selectedColor.getAlpha()));
      swatch.repaint();
    }
  }

  public Color getSelectedColor() {
    return selectedColor;
  }

  public void onOk() {
    // Every swatch holds the color pushed by the latest updateSwatches, so the first one stands
    // for the current choice.
    selectedColor = swatches[0].getSwatchColor();
    setVisible(false);
  }

  public void onCancel() {
    selectedColor = null;
    setVisible(false);
  }
}
