package com.luciad.internal.samples.decoder.ecdis.common.filter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Label that is shown as a prompt over a text component while the component
 * contains no text.
 */

class PromptLabel extends JLabel implements FocusListener, DocumentListener {

  public enum ShowMode {
    ALWAYS,
    FOCUS_GAINED,
    FOCUS_LOST
  }

  //the component this prompt label is put over
  private JTextComponent component;

  //document of the component that is listened for changes
  private Document document;

  //visibility of the prompt depending on the focus and the document
  private ShowMode showMode;

  //should the prompt only be shown once
  private boolean showPromptOnce;

  //number of times the component lost the focus
  private int focusLostCount;

  /**
   * Create a prompt over a textcomponent text =
   * prompt text component = component to overlap show = when to show the
   * prompt (always, on focus won, on focus lost) position = the layout
   * constraint used to add the prompt to the component
   */

  public PromptLabel(String text, JTextComponent component, ShowMode show, String position) {
    this.component = component;
    setShowMode(show);
    document = component.getDocument();
    setText(text);
    setFont(component.getFont());
    // An empty border copying the text insets lines the prompt up with typed text.
    Insets padding = component.getInsets();
    setBorder(BorderFactory.createEmptyBorder(padding.top, padding.left,
                                              padding.bottom, padding.right));
    setHorizontalAlignment(LEADING);

    // In ALWAYS mode no listeners are added, so visibility is set once here and typing does not
    // hide the prompt.
    if (show != ShowMode.ALWAYS) {
      component.addFocusListener(this);
      document.addDocumentListener(this);
    }
    component.add(this, position);
    updateVisibility();
  }

  protected void paintComponent(Graphics g) {
    // The rendering hint goes on a copy, so the caller's Graphics is left unchanged. The copy is
    // disposed afterwards.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    super.paintComponent(g2);
    g2.dispose();
  }


  /**
   * Convenience method to change the alpha value of the current foreground
   * color to the specified value.
   *
   * @param alpha value in the range 0.0 - 1.0
   */

  public void setAlpha(float alpha) {
    // The product is truncated: 0.5 gives 127. Out-of-range results are clamped by
    // setForegroundAlpha.
    setForegroundAlpha((int) (alpha * 255.0f));
  }

  /**
   * Convenience method to change the alpha value of the current foreground
   * color to the specified value.
   *
   * @param alpha value in the range 0 - 255
   */

  public void setForegroundAlpha(int alpha) {
    alpha = alpha > 255 ? 255 : alpha < 0 ? 0 : alpha;
    Color foreground = getForeground();
    int red = foreground.getRed();
    int green = foreground.getGreen();
    int blue = foreground.getBlue();
    // The RGB of the current foreground is kept and only its alpha is replaced.
    Color withAlpha = new Color(red, green, blue, alpha);
    super.setForeground(withAlpha);
  }

  /**
   * Convenience method to change the style of the current font.
   *
   * @param style the style
   * @see java.awt.Font for valid values
   */

  public void setFontStyle(int style) {
    setFont(getFont().deriveFont(style));
  }


  /**
   * @return current show mode
   */

  public ShowMode getShowMode() {
    return showMode;
  }

  /**
   * Change the way the prompt is hidden or shown
   *
   * @see ShowMode
   */

  public void setShowMode(ShowMode newMode) {
    // Registering no listeners here, a new mode shows only at the next visibility update and never
    // turns listening on for a prompt built with ALWAYS.
    showMode = newMode;
  }

  /**
   * @return show prompt only once
   */

  public boolean isShowPromptOnce() {
    return showPromptOnce;
  }

  /**
   * Show the prompt only once
   */

  public void setShowPromptOnce(boolean showPromptOnce) {
    this.showPromptOnce = showPromptOnce;
  }

  /**
   * Order matters: existing text always hides the prompt, then the show-once rule, then focus and
   * mode decide.
   */
  private void updateVisibility() {
    if (document.getLength() > 0) {
      setVisible(false);
      return;
    }

    if (showPromptOnce && focusLostCount > 0) {
      setVisible(false);
      return;
    }

    if (component.hasFocus()) {
      setVisible(showMode == ShowMode.ALWAYS || showMode == ShowMode.FOCUS_GAINED);
    } else {
      setVisible(showMode == ShowMode.ALWAYS || showMode == ShowMode.FOCUS_LOST);
    }
  }

  // Focus Listener methods

  public void focusGained(FocusEvent e) {
    updateVisibility();
  }

  public void focusLost(FocusEvent e) {
    // Counting before the update makes the show-once rule hide the prompt on this first focus
    // loss.
    focusLostCount++;
    updateVisibility();
  }


  // Document Listener methods

  public void insertUpdate(DocumentEvent e) {
    updateVisibility();
  }

  public void removeUpdate(DocumentEvent e) {
    updateVisibility();
  }

  /**
   * Attribute changes leave the document length the same, so visibility cannot change.
   */
  public void changedUpdate(DocumentEvent e) {
  }

}
