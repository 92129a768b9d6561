/*
 * Builds output streams through a fallback factory and reports writing status to the Lucy
 * environment, registered once as listener for this factory's whole lifetime; destinations ending
 * in .ref are excluded.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.io.FallbackOutputStreamFactory;
import com.luciad.io.TLcdStatusOutputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Output stream factory that reports writing status to the Lucy environment.
 */
public class WritingOutputStreamFactory extends TLcdStatusOutputStreamFactory {

  public WritingOutputStreamFactory(final ILcyLucyEnv aLucyEnv) {
    super(
        new FallbackOutputStreamFactory(aLucyEnv),
        TLcyLang.getString("Writing ''{0}'' ... {1}")
    );
    setExcludedDestinations(new String[]{
        ".*\\.ref"
    });
    this.addStatusEventListener(aLucyEnv);
  }

}
