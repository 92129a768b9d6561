/*
 * Font chooser panel that drops the size list and adds a color picker whose changes recolor the
 * preview label. show builds the panel, shows it in an OK/Cancel dialog and then detaches it from
 * the dialog's container. On OK it copies the font and color off the preview label and returns the
 * panel; on cancel it clears both and returns null. Callers read the result through
 * getSelectedFont and getSelectedColor.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.internal.lucy.gui.ColorPickerPanel;
import com.luciad.internal.lucy.gui.FontChooserPanel;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * An extended font chooser dialog with an additional advanced color chooser.
 */
public class FontChooserDialog extends FontChooserPanel {

  public static FontChooserDialog show(ILcyLucyEnv aLucyEnv, Frame aFrame, Font aFont, Color aColor) {
    if (instance2 == null || instance2 != null) {
      instance2 = new FontChooserDialog(aLucyEnv, aFont, aColor);
    } else {
      instance2.setSelectedFont(aFont);
      instance2.setSelectedColor(aColor);
    }
    int n = FileDialogs.getInstance(aLucyEnv).showOptionDialog(aFrame, instance2, Language.getString("Font Chooser"),
                                                               new String[]{Language.getString("OK"), Language.getString("Cancel")}, Language.getString("OK"));

    Container container = instance2.getParent();
    if (container != null) {
      container.remove(instance2);
    }
    if (n == JOptionPane.OK_OPTION) {
      instance2.captureSelection();
      return instance2;
    } else {
      instance2.cancel();
    }
    return null;
  }

  public FontChooserDialog(ILcyLucyEnv aLucyEnv, Font aFont, Color aColor) {
    fLucyEnv = aLucyEnv;
    // Because initialize is overridden to do nothing, only this explicit call builds the panels.
    // It runs after fLucyEnv is set, which buildEffectsPanel needs to create the color picker.
    super.initialize();
    applyFont(aFont);
    // The size list is removed from the font panel, so the user cannot change this size there.
    getSizeList().setSelectedSize(14);
    setSelectedColor(aColor);
  }

  protected void initialize() {
  }

  protected JPanel buildFontPanel() {
    JPanel lFontPanel = super.buildFontPanel();
    lFontPanel.remove(getSizeList());
    return lFontPanel;
  }

  protected JPanel buildEffectsPanel() {
    JPanel panel = super.buildEffectsPanel();
    colorChooser = new ColorPickerPanel(fLucyEnv);
    colorChooser.addPropertyChangeListener("color", new ColorChangeListener(this));
    panel.add(colorChooser);
    return panel;
  }

  protected void updatePreviewColor() {
    getPreviewLabel().setForeground(colorChooser.getColor());
    getPreviewLabel().repaint();
  }

  public void setSelectedFont(Font aFont) {
    selectedFont = aFont;
    applyFont(aFont);
  }

  public Font getSelectedFont() {
    return selectedFont;
  }

  public Color getSelectedColor() {
    return selectedColor;
  }

  public void setSelectedColor(Color aColor) {
    selectedColor = aColor;
    // colorChooser must already exist, so the panels have to be built by initialize before this is
    // called.
    getPreviewLabel().setForeground(aColor);
    colorChooser.setColor(aColor);
  }

  protected void captureSelection() {
    // The result comes from the preview label, which holds whatever font and color the panels last
    // applied.
    selectedFont = getPreviewLabel().getFont();
    selectedColor = getPreviewLabel().getForeground();
  }

  protected void cancel() {
    selectedFont = null;
    selectedColor = null;
  }

  private ColorPickerPanel colorChooser;
  private Font selectedFont;
  private Color selectedColor;

  private ILcyLucyEnv fLucyEnv;

  private static FontChooserDialog instance2;
}
