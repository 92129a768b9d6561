/*
 * Formats a translated message pattern, translating each String argument before substitution and
 * passing all other arguments to MessageFormat unchanged.
 */
package com.luciad.internal.samples.text;

import com.luciad.util.ILcdStringTranslator;

import java.text.MessageFormat;

/**
 * Formats labels from a pattern, translating the pattern and the text arguments first.
 */
public final class LabelFormatter {

  private LabelFormatter() {
  }

  /**
   * Translates the pattern and every String argument with the given translator and fills the
   * arguments into the pattern, e.g. "{0} ({1})" with "Depth" and "m" gives "Depth (m)".
   */
  public static String format(String aPattern, ILcdStringTranslator aTranslator, Object... aArguments) {
    // A new array is filled so the caller's argument array is never modified.
    Object[] arguments = new Object[aArguments.length];
    for (int i = 0; i < aArguments.length; i++) {
      // Only Strings are translated. Numbers and dates keep their types, so a pattern element such
      // as {0,number} still formats them.
      arguments[i] = aArguments[i] instanceof String ? aTranslator.translate((String) aArguments[i]) : aArguments[i];
    }
    return MessageFormat.format(aTranslator.translate(aPattern), arguments);
  }
}
