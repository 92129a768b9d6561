package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.io.FallbackOutputStreamFactory;
import com.luciad.io.AbstractStreamWriter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;

/**
 * A writer that uses Lucy's output stream factory and reports its progress with a localized message.
 */
public class LucyEnvironmentWriter extends AbstractStreamWriter {
  public LucyEnvironmentWriter(ILcyLucyEnv aLucyEnv) {
    // Doubled quotes are literal quotes in MessageFormat, so the file name appears inside single
    // quotes.
    super(new FallbackOutputStreamFactory(aLucyEnv), Language.getString("Writing ''{0}'' ... {1}"));
    // The pattern is a regular expression, so it matches names ending in ".ref".
    setFileNamePatterns(new String[]{".*\\.ref"});
    setStatusListener(aLucyEnv);
  }
}
