package com.luciad.internal.text;

import com.luciad.util.ILcdStringTranslator;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

/**
 * <p>
 * Message format which will automatically translate the String pattern according to the given {@link ILcdStringTranslator},
 * and which will also translate all parameters passed during formatting.
 * </p>
 * <p>
 * When formatting the message, all arguments passed must implement {@link #toString()}, or be a primitive type.
 * In other words, arguments should not be {@code null}.
 * </p>
 */
public class TLinTranslatedMessageFormat extends Format {

  private final ILcdStringTranslator stringTranslator;
  private final MessageFormat messageFormat;

  public TLinTranslatedMessageFormat(String pattern, ILcdStringTranslator aStringTranslator) {
    this.stringTranslator = aStringTranslator;
    // The pattern is translated once here; a later change in the translator's output does not
    // reach it.
    messageFormat = new MessageFormat(aStringTranslator.translate(pattern));
  }

  @Override
  public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
    // Each argument is translated through its toString. A null element therefore throws
    // NullPointerException, and every argument reaches MessageFormat as a String, so number or
    // date placeholders reject it. Non-array objects pass through untranslated.
    if (obj instanceof Object[]) {
      Object[] originalArguments = (Object[]) obj;
      Object[] translatedArguments = new Object[originalArguments.length];
      for (int i = 0; i < translatedArguments.length; i++) {
        translatedArguments[i] = stringTranslator.translate(originalArguments[i].toString());
      }
      return messageFormat.format(translatedArguments, toAppendTo, pos);
    } else {
      return messageFormat.format(obj, toAppendTo, pos);
    }
  }

  @Override
  public Object parseObject(String source, ParsePosition pos) {
    // Parsing is not supported: null is returned and pos is left unchanged, so
    // Format.parseObject(String) throws ParseException.
    return null;
  }
}
