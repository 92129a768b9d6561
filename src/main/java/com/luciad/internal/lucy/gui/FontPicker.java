/*
 * Lets the user pick a font: a label shows the current font's family in that font, and either the
 * browse button or a click on the label opens the font chooser dialog. The chosen font is stored
 * as the label's font and announced through a "font" property change.
 */
package com.luciad.internal.lucy.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing the family name of the selected font, with a button to choose another font.
 * Clicking the label also opens the font chooser.
 */
class FontPicker extends JPanel {

  private static final int SPACE = 5;

  private ILcyLucyEnv fLucyEnv;
  private JLabel fontLabel = new FontFamilyLabel();
  private JButton browseButton = new JButton("...");

  public FontPicker(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    ComponentSizes.makeTripleDotButton(browseButton);
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseFont(e);
      }
    });
    fontLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent e) {
        Component component = e.getComponent();
        // Acts only when the release happens inside an enabled label, so pressing and then
        // dragging off the label does not open the dialog.
        if (component.isEnabled() && component.contains(e.getPoint())) {
          chooseFont(e);
        }
      }
    });

    CellConstraints cc = new CellConstraints();
    // The label column grows to take spare width; the strut and the button keep their preferred
    // widths, leaving SPACE pixels between label and button.
    setLayout(new FormLayout("min:grow, pref, pref", "pref"));
    add(fontLabel, cc.xy(1, 1));
    add(Box.createHorizontalStrut(SPACE), cc.xy(2, 1));
    add(browseButton, cc.xy(3, 1));
  }

  @Override
  public void setEnabled(boolean aEnabled) {
    // Passes the state to both children, so a disabled picker ignores clicks on the label and the
    // button alike.
    fontLabel.setEnabled(aEnabled);
    browseButton.setEnabled(aEnabled);
    super.setEnabled(aEnabled);
  }

  public Font getSelectedFont() {
    return fontLabel.getFont();
  }

  public void setSelectedFont(Font aFont) {
    fontLabel.setFont(aFont);
  }

  private void chooseFont(AWTEvent aEvent) {
    Font old_font = getSelectedFont();
    Font new_font = FontChooserPanel.showFontDialog(fLucyEnv, TLcdAWTUtil.findParentFrame(aEvent), TLcyLang.getString("Choose a font"), old_font);
    // A cancelled dialog (null) or the same font leaves the selection unchanged and fires nothing.
    if (new_font != null && !new_font.equals(old_font)) {
      fontLabel.setFont(new_font);
      firePropertyChange("font", old_font, new_font); // NOI18N
    }
  }

  private static class FontFamilyLabel extends JLabel {

    @Override
    public void setFont(Font aFont) {
      super.setFont(aFont);
      // The label text is the font's family attribute, so setting a font also updates what the
      // label shows.
      setText((String) aFont.getAttributes().get(TextAttribute.FAMILY));
    }
  }
}
