/*
 * A font picker panel with a family list, a size list, bold and italic boxes and a preview label
 * whose font is the result. Every change to a list or box calls updatePreview, which rebuilds a
 * Font from the current selections and sets it on the preview, where getSelectedFont reads it.
 * showFontDialog reuses one static instance: it loads the given font, shows the panel in an option
 * dialog, detaches it from its parent and returns the preview font on OK. The font families and
 * sizes are computed once and cached in static fields.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FontChooserDialog extends JPanel {

  /**
   * Created lazily by showFontDialog. Selections from a previous use remain until applyFont
   * overwrites them.
   */
  private static FontChooserDialog instance;

  private static Object[] fontFamilies;
  private static Object[] fontSizes;

  private AccessibleOwner fontNameList;
  private AccessibleOwner fontSizeList;
  private JCheckBox boldBox;
  private JCheckBox italicBox;
  private JLabel preview;

  /**
   * The lists and boxes must exist before initialize, because the build methods add these fields
   * to panels.
   */
  public FontChooserDialog() {
    fontNameList = new AccessibleOwner(getFontFamilies());
    fontSizeList = new AccessibleOwner(getFontSizes(), false);
    boldBox = new JCheckBox(Language.getString("Bold"));
    italicBox = new JCheckBox(Language.getString("Italic"));
    initialize();
  }

  protected void initialize() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

    // create the font panel
    JPanel p1 = buildFontPanel();
    this.add(LabeledPanels.getInstance().createLabeledPanel(Language.getString("Font"), p1));

    // create the effects panel
    JPanel p2 = buildEffectsPanel();
    this.add(LabeledPanels.getInstance().createLabeledPanel(Language.getString("Effects"), p2));

    // add the preview panel
    JPanel p3 = new JPanel(new BorderLayout());
    // The preview must exist before the listeners are attached, because updatePreview writes to
    // it.
    preview = new FontPreviewLabel(this, "");
    p3.add(preview, BorderLayout.CENTER);
    this.add(LabeledPanels.getInstance().createLabeledPanel(Language.getString("Preview"), p3));

    // add listeners
    FontListSelectionHandler selHandler = new FontListSelectionHandler(this);
    fontNameList.setSelectionListener(selHandler);
    fontSizeList.setSelectionListener(selHandler);
    FontStyleListener styleHandler = new FontStyleListener(this);
    boldBox.addActionListener(styleHandler);
    italicBox.addActionListener(styleHandler);
  }

  protected JPanel buildFontPanel() {
    JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));

    fontNameList.setToolTipText(Language.getString("Font name"));
    panel.add(fontNameList);

    fontSizeList.setToolTipText(Language.getString("Font size"));
    panel.add(fontSizeList);
    return panel;
  }

  protected JPanel buildEffectsPanel() {
    JPanel panel = new JPanel(new GridLayout(1, 3, 5, 0));

    boldBox.setMnemonic('b');
    panel.add(boldBox);

    italicBox.setMnemonic('i');
    panel.add(italicBox);

    return panel;
  }

  /**
   * Adjust the display of this dialog to meet the specifications of the given java Font.
   *
   * @param font the java Font to be reflected in this dialog.
   */
  public void applyFont(Font font) {
    // Attributes missing from the font leave the matching control unchanged, so earlier selections
    // can carry over.
    Map map = font.getAttributes();

    Object prop = map.get(TextAttribute.FAMILY);
    if (prop instanceof String) {
      fontNameList.setText((String) prop);
    }

    prop = map.get(TextAttribute.SIZE);
    if (prop instanceof Number) {
      fontSizeList.setNumber(((Number) prop).intValue());
    }

    prop = map.get(TextAttribute.WEIGHT);
    if (prop != null) {
      // Only exactly WEIGHT_BOLD ticks the box. WEIGHT_EXTRABOLD, for instance, unticks it.
      boldBox.setSelected(TextAttribute.WEIGHT_BOLD.equals(prop));
    }

    prop = map.get(TextAttribute.POSTURE);
    if (prop != null) {
      // Only POSTURE_OBLIQUE counts as italic.
      italicBox.setSelected(TextAttribute.POSTURE_OBLIQUE.equals(prop));
    }

    updatePreview();
  }

  public Font getSelectedFont() {
    return preview.getFont();
  }

  protected AccessibleOwner getSizeList() {
    return fontSizeList;
  }

  protected JLabel getPreviewLabel() {
    return preview;
  }

  final void updatePreview() {
    String fontname = fontNameList.getText();
    int size = fontSizeList.getNumber();
    // A size of zero or less leaves the preview's previous font and text in place.
    if (size <= 0) {
      return;
    }

    // The preview text is the family name itself, drawn in that family.
    StringBuffer modelName = new StringBuffer(fontname);

    Map map = new HashMap();

    map.put(TextAttribute.FAMILY, fontname);
    // TextAttribute.SIZE expects a Float, hence the cast to float before autoboxing.
    map.put(TextAttribute.SIZE, (float) size);

    if (boldBox.isSelected()) {
      map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }
    if (italicBox.isSelected()) {
      map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    }

    preview.setText(modelName.toString());
    // Weight and posture are added only when ticked, so the Font built from this map is regular
    // unless a box is ticked.
    preview.setFont(new Font(map));
    preview.repaint();
  }

  private static Object[] getFontFamilies() {
    if (fontFamilies == null) {
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      fontFamilies = env.getAvailableFontFamilyNames();
    }
    return fontFamilies;
  }

  private static Object[] getFontSizes() {
    if (fontSizes == null) {
      // A fixed list of 16 point sizes from 8 to 72.
      fontSizes = new Integer[]{8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};
    }
    return fontSizes;
  }

  public static Font showFontDialog(ILcyLucyEnv lucyEnv, Frame owner, String title, Font current) {
    if (instance == null) {
      instance = new FontChooserDialog();
    }

    // The guard receives the panel before the dialog is shown and is released with done() after
    // the dialog returns.
    ColorChooserDeadlockGuard guard = new ColorChooserDeadlockGuard(instance);
    instance.applyFont(current);
    guard.setComponent(instance);
    int option = FileDialogs.getInstance(lucyEnv).showOptionDialog(owner, instance, title, new String[]{Language.getString("OK"), Language.getString("Cancel")}, Language.getString("OK"));
    guard.done();

    // Detaching lets the same shared panel be added to the next dialog.
    Container parent = instance.getParent();
    if (parent != null) {
      parent.remove(instance);
    }

    // Index 0 is the first button, OK. Any other result returns null.
    if (option == 0) {
      return instance.getSelectedFont();
    }
    return null;
  }
}
