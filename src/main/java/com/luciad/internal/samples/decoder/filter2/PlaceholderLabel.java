package com.luciad.internal.samples.decoder.filter2;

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
 * A label that can be used as a placeholder in a text component.
 */
class PlaceholderLabel extends JLabel implements FocusListener, DocumentListener {

  private JTextComponent textComponent;
  private Document document;
  private PlaceholderVisibility visibility;
  private boolean hideAfterFocusLost;
  /**
   * Only whether this is above zero matters, and only when hideAfterFocusLost is set.
   */
  private int focusLostCount;

  /**
   * Create a placeholder label.
   *
   * @param aText The text of the placeholder.
   * @param aTextComponent The text component to receive focus focusEvents from.
   * @param aVisibility The visibility defines when the placeholder is shown: when the component gains or losses focus or always.
   * @param aConstraints The layout constraint used to add this label to the text component.
   */
  public PlaceholderLabel(String aText,
                          JTextComponent aTextComponent,
                          PlaceholderVisibility aVisibility,
                          String aConstraints) {
    textComponent = aTextComponent;
    setVisibility(aVisibility);
    // The document is captured once; a document set on the component later is not listened to.
    document = aTextComponent.getDocument();
    setText(aText);
    setFont(aTextComponent.getFont());
    Insets insets = aTextComponent.getInsets();
    // Copies the component's insets as an empty border so the placeholder lines up with typed
    // text.
    setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
    setHorizontalAlignment(LEADING);

    // With ALWAYS no listeners are added, so visibility is decided once below and does not follow
    // later typing or focus changes.
    if (aVisibility != PlaceholderVisibility.ALWAYS) {
      aTextComponent.addFocusListener(this);
      document.addDocumentListener(this);
    }

    // The label becomes a child of the text component, so aConstraints must suit that component's
    // layout manager.
    aTextComponent.add(this, aConstraints);
    // Sets the initial state, covering a document that already has text or a component that
    // already has focus.
    updateVisibility();
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Paints on a copy so the antialiasing hint does not carry over to other painting; the copy is
    // disposed afterwards.
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    super.paintComponent(g2d);
    g2d.dispose();
  }

  /**
   * Sets the alpha ratio of the color of the foreground of this component in relation ot the background.
   * The alpha value is calculated from the given ration using the range for a 32 bit ARGB color: 0 - 255.
   *
   * @param aAlphaRatio Defines the alpha value. Zero is fully transparent (background), one is fully opaque (foreground).
   */
  public void setAlphaRatio(float aAlphaRatio) {
    // Example: 0.5f gives (int) 127.5 = 127; values outside 0 to 1 are clamped by setAlpha.
    setAlpha((int) (aAlphaRatio * 255));
  }

  /**
   * Sets the alpha of the color of the foreground of this component.
   *
   * @param aAlpha Defines the alpha value. 0 is fully transparent (background), 255 is fully opaque (foreground). Values out side these boundaries are clamped.
   */
  public void setAlpha(int aAlpha) {
    if (aAlpha > 255)
      aAlpha = 255;
    else if (aAlpha < 0)
      aAlpha = 0;
    // Only alpha changes; red, green and blue are taken from the current foreground.
    Color color = getForeground();
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    super.setForeground(new Color(red, green, blue, aAlpha));
  }

  /**
   * Sets the font size of this component.
   *
   * @param aFontSize The new size in default user space units of the i.e. 1/72th of an inch.
   */
  public void setFontSize(int aFontSize) {
    // The float overload sets the size; deriveFont(int) would change the style instead.
    setFont(getFont().deriveFont((float) aFontSize));
  }

  public PlaceholderVisibility getVisibility() {
    return visibility;
  }

  /**
   * Sets when the placeholder text should be shown: when the component gains or losses focus or always.
   * The visibility is only active when the placeholder is used {@link #setHideAfterFocusLost(boolean) hide after focus loss is false}.
   *
   * @param aVisibility The visibility to set.
   */
  public void setVisibility(PlaceholderVisibility aVisibility) {
    // Only stores the value; the label is not updated until the next focus or document event.
    visibility = aVisibility;
  }

  public boolean isHideAfterFocusLost() {
    return hideAfterFocusLost;
  }

  /**
   * When true, the placeholder will never show again after the text component has lost focus at least once.
   *
   * @param aHideAfterFocusLost The flag to set.
   */
  public void setHideAfterFocusLost(boolean aHideAfterFocusLost) {
    // Takes effect at the next focus or document event.
    hideAfterFocusLost = aHideAfterFocusLost;
  }

  private void updateVisibility() {
    // Checked first: any text hides the placeholder whatever the other settings.
    if (document.getLength() > 0) {
      setVisible(false);
    } else if (hideAfterFocusLost && focusLostCount > 0) {
      setVisible(false);
    } else if (textComponent.hasFocus()) {
      setVisible(
          visibility == PlaceholderVisibility.ALWAYS ||
              visibility == PlaceholderVisibility.FOCUS_GAINED);
    } else {
      setVisible(
          visibility == PlaceholderVisibility.ALWAYS ||
              visibility == PlaceholderVisibility.FOCUS_LOST);
    }
  }

  @Override
  public void focusGained(FocusEvent e) {
    updateVisibility();
  }

  @Override
  public void focusLost(FocusEvent e) {
    // Counted before updating so the hide-after-focus-lost rule already applies to this loss.
    focusLostCount++;
    updateVisibility();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    updateVisibility();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    updateVisibility();
  }

  /**
   * Attribute changes leave the document length unchanged, so they cannot affect visibility.
   */
  @Override
  public void changedUpdate(DocumentEvent e) {
  }

}
