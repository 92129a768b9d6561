/*
 * A modal color picker that returns the color confirmed with OK, or null after Cancel or closing
 * the window. showDialog reuses a single static dialog while the parent frame stays the same,
 * resetting its title and color, and builds a new one when the frame differs. Every change of the
 * chooser's selection copies the color into each preview swatch, and confirm reads the result from
 * the first swatch. Because the dialog is modal, setVisible(true) in showDialog blocks until
 * confirm or cancel hides it, and only then is chosenColor read.
 */
package com.luciad.gui.swing;

import com.luciad.gui.TLcdAWTUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Dialog for choosing colors.
 */
class ColorChooserDialog extends JDialog {
  /**
   * Kept across calls and replaced when the owner frame differs, so at most one instance is held
   * at a time.
   */
  private static ColorChooserDialog sharedDialog = null;

  private JColorChooser colorChooser;

  /**
   * Background colors for the swatches, one per entry; the null entry leaves that swatch's default
   * background in place.
   */
  private Color[] presetColors = new Color[] {Color.black, Color.white, Color.blue,
                                              Color.red, Color.green, Color.yellow, null};

  private ColorSwatch[] previewButtons = new ColorSwatch[presetColors.length];

  private Color chosenColor;

  private ColorChooserDialog(Frame aParentFrame, String aTitle, Color aInitColor) {
    super(aParentFrame, aTitle, true);

    // Closing the window counts as cancel, so showDialog returns null.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });

    Container contentPane = getContentPane();
    colorChooser = new JColorChooser(aInitColor);
    // Keeps the swatches in step with the chooser so that confirm reads the current color.
    colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        updatePreviews();
      }
    });
    contentPane.add(colorChooser, BorderLayout.CENTER);

    JPanel bottom_panel = new JPanel();
    bottom_panel.setLayout(new BorderLayout());
    for (int index = 0; index < previewButtons.length; index++) {
      previewButtons[index] = new ColorSwatch(presetColors[index]);
    }
    // Filled once before any change event, so OK returns the initial color even when the user
    // never changes it.
    updatePreviews();

    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        confirm();
      }
    });

    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        cancel();
      }
    });

    JPanel controlPanel = new JPanel();
    controlPanel.add(okButton);
    controlPanel.add(cancelButton);
    bottom_panel.add(controlPanel, BorderLayout.SOUTH);
    contentPane.add(bottom_panel, BorderLayout.SOUTH);
  }

  public static Color showDialog(Frame aParentFrame, String aTitle, Color aInitColor) {
    if (sharedDialog == null) {
      sharedDialog = new ColorChooserDialog(aParentFrame, aTitle, aInitColor);
      sharedDialog.pack();
      TLcdAWTUtil.centerWindow(sharedDialog);
    } else {
      // The owner is compared by identity; only the same frame object reuses the dialog.
      if (aParentFrame != sharedDialog.getOwner()) {
        sharedDialog = new ColorChooserDialog(aParentFrame, aTitle, aInitColor);
        sharedDialog.pack();
        TLcdAWTUtil.centerWindow(sharedDialog);
      } else {
        sharedDialog.setTitle(aTitle);
        sharedDialog.setChooserColor(aInitColor);
      }
    }
    // Blocks here until the modal dialog is hidden by confirm or cancel.
    sharedDialog.setVisible(true);
    return sharedDialog.getChosenColor();
  }

  /**
   * Sets the initial color.
   */
  private void setChooserColor(Color aColor) {
    colorChooser.setColor(aColor);
  }

  protected void updatePreviews() {
    Color color_chosen = colorChooser.getColor();
    for (int index = 0; index <previewButtons.length; index++) {
      // Each swatch gets its own Color object with the same red, green, blue and alpha.
      previewButtons[index].setForegroundColor(new Color(color_chosen.getRed(),
                                         color_chosen.getGreen(),
                                         color_chosen.getBlue(),
                                         color_chosen.getAlpha()));
      previewButtons[index].repaint();
    }
  }

  public Color getChosenColor() {
    return chosenColor;
  }

  public void confirm() {
    // All swatches hold the same color, so the first one stands for the chooser's current value.
    chosenColor = previewButtons[0].getForegroundColor();
    setVisible(false);
  }

  public void cancel() {
    chosenColor = null;
    setVisible(false);
  }

  private class ColorSwatch extends JComponent {
    private Color foregroundColor;
    private Dimension size = new Dimension(30, 30);
    private int margin = 10;

    public ColorSwatch(Color aBackgroundColor) {
      if (aBackgroundColor != null) {
        setBackground(aBackgroundColor);
      }
    }

    public void setForegroundColor(Color aForeGroundColor) {
      foregroundColor = aForeGroundColor;
    }

    public Color getForegroundColor() {
      return foregroundColor;
    }

    /**
     * Draws a 30x30 square in the background color and, inside a 10-pixel margin, a 10x10 square
     * in the chosen color, independent of the component's actual size.
     */
    public void paint(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, size.width, size.height);
      g.setColor(foregroundColor);
      g.fillRect(margin, margin, size.width - 2*margin, size.height - 2*margin);
    }

    public Dimension getPreferredSize() {
      return size;
    }

    public Dimension getMaximumSize() {
      return size;
    }

    public Dimension getMinimumSize() {
      return size;
    }
  }
}
