/*
 * Couples a JFormattedTextField to a Format and keeps its colors in step with whether the current
 * text parses. Every document change calls updateValidity, which switches to the shared error
 * colors on the valid-to-invalid transition and restores the saved colors on the way back.
 * setFormat also calls it, because the constructors install the format before the document
 * listener exists.
 */
package com.luciad.internal.samples.lucy.util;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Color;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

/**
 * A text field that edits a value through a {@link Format}: it shows the value formatted, parses
 * what the user types back into a value, and shows text that cannot be parsed in the error colors.
 * As any {@link JFormattedTextField}, it fires a "value" property change when an edit is
 * committed.
 */
public class FormattedValueField extends JFormattedTextField {

  /**
   * Background of a field whose text cannot be parsed; null until {@link #initializeColors} ran.
   */
  public static Color ERROR_BACKGROUND;
  /**
   * Foreground of a field whose text cannot be parsed; null until {@link #initializeColors} ran.
   */
  public static Color ERROR_FOREGROUND;

  /**
   * Colors in effect just before the field entered the error state, restored when the text parses
   * again.
   */
  private Color validBackground;
  private Color validForeground;
  /**
   * Guards the transitions, so repeated invalid edits never save the error colors as the valid
   * ones.
   */
  private boolean showingError = false;

  /**
   * @param aFormat  the format that converts between the value and the text
   * @param aLucyEnv the Lucy environment the field belongs to
   */
  public FormattedValueField(Format aFormat, ILcyLucyEnv aLucyEnv) {
    // Runs first so the error colors exist before setFormat checks validity.
    initializeColors(aLucyEnv);
    setFormat(aFormat, null);
    getDocument().addDocumentListener(new ValidityUpdater());
  }

  /**
   * @param aFormat  the format that converts between the value and the text
   * @param aValue   the value the field shows first
   * @param aLucyEnv the Lucy environment the field belongs to
   */
  public FormattedValueField(Format aFormat, Object aValue, ILcyLucyEnv aLucyEnv) {
    initializeColors(aLucyEnv);
    setFormat(aFormat, aValue);
    getDocument().addDocumentListener(new ValidityUpdater());
  }

  /**
   * Sets the error colors the first time it is called; later calls keep them.
   *
   * @param aLucyEnv the Lucy environment, may be null
   */
  public static synchronized void initializeColors(ILcyLucyEnv aLucyEnv) {
    if (ERROR_BACKGROUND == null) {
      // Fixed colors; the Lucy environment is not consulted.
      ERROR_BACKGROUND = new Color(255, 215, 215);
      ERROR_FOREGROUND = new Color(160, 0, 0);
    }
  }

  /**
   * Sets the format that converts between value and text, and the value to show with it.
   */
  public void setFormat(Format aFormat, Object aValue) {
    // InternationalFormatter converts with aFormat; the factory uses it for every field state.
    setFormatterFactory(new DefaultFormatterFactory(new InternationalFormatter(aFormat)));
    setValue(aValue);
    updateValidity();
  }

  /**
   * @return true when the text can be parsed by the format of this field
   */
  public boolean isValidContent() {
    AbstractFormatter formatter = getFormatter();
    // No formatter means nothing can be parsed, so the content counts as invalid.
    if (formatter == null) {
      return false;
    }
    try {
      // Only a ParseException marks the text invalid; the parsed value is not committed.
      formatter.stringToValue(getText());
      return true;
    } catch (ParseException e) {
      return false;
    }
  }

  private void updateValidity() {
    // An empty field is not shown as an error: nothing has been typed yet.
    boolean valid = getText().isEmpty() || isValidContent();
    // Example: typing letters a number format rejects into valid text saves the normal colors and
    // shows the error ones; more invalid typing changes nothing; clearing the field restores them.
    if (!valid && !showingError) {
      validBackground = getBackground();
      validForeground = getForeground();
      setBackground(ERROR_BACKGROUND);
      setForeground(ERROR_FOREGROUND);
      showingError = true;
    } else if (valid && showingError) {
      setBackground(validBackground);
      setForeground(validForeground);
      showingError = false;
    }
  }

  /**
   * Insertions, removals and attribute changes, including text replaced by setValue, all recheck
   * validity.
   */
  private class ValidityUpdater implements DocumentListener {

    @Override
    public void insertUpdate(DocumentEvent e) {
      updateValidity();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      updateValidity();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      updateValidity();
    }
  }
}
