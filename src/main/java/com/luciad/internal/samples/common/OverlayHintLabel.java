/*
 * Shows a hint label only while a text component's document is empty, kept up to date by a
 * document listener, and stacks it over the component in a panel with an overlay layout. The label
 * copies the component's font, in italics, and its insets once, at construction, so later changes
 * to either are not followed.
 */
package com.luciad.internal.samples.common;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A hint (such as the input a text field expects) shown in italics over a text component while
 * that component holds no text. {@link #createOverlay} stacks the hint on the component.
 */
public class OverlayHintLabel extends JLabel {

  private final JTextComponent textComponent;

  public OverlayHintLabel(String aText, JTextComponent aTextComponent) {
    super(aText);
    textComponent = aTextComponent;
    setFont(aTextComponent.getFont().deriveFont(Font.ITALIC));
    setForeground(UiColors.getHintColor());
    // The text component's insets line the hint up with typed text.
    Insets insets = aTextComponent.getInsets();
    setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
    // Insertions and removals change the document length; changedUpdate only reports attribute
    // changes, so it is left empty.
    aTextComponent.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        updateVisibility();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateVisibility();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
    // Sets the starting state, which hides the hint when the component already holds text.
    updateVisibility();
  }

  private void updateVisibility() {
    // The hint shows at length 0 and disappears with the first character typed.
    setVisible(textComponent.getDocument().getLength() == 0);
  }

  /**
   * Returns a component that shows the hint on top of the given component.
   */
  public static JComponent createOverlay(JComponent aComponent, OverlayHintLabel aHintLabel) {
    JPanel overlay = new JPanel() {
      @Override
      public boolean isOptimizedDrawingEnabled() {
        // The children overlap, so they must not be painted as if they did not.
        return false;
      }
    };
    overlay.setOpaque(false);
    overlay.setLayout(new OverlayLayout(overlay));
    // Both children are aligned left, so OverlayLayout lines up their left edges and the hint
    // starts where typed text would.
    aHintLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    aComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The first child is painted on top.
    overlay.add(aHintLabel);
    overlay.add(aComponent);
    return overlay;
  }
}
