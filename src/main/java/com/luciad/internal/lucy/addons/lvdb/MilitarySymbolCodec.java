/*
 * Marks the style codecs that StyleResolver consults for marshalled keys, and sets their shared
 * constants.
 */
package com.luciad.internal.lucy.addons.lvdb;

public interface MilitarySymbolCodec extends StyleCodec {
  public static final String SYMBOL_NAME = "Symbol";
  public static final String ENCODING = "application/json";
  public static final String TYPE = "military_symbol_properties";
}
