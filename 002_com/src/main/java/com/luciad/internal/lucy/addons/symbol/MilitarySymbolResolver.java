package com.luciad.internal.lucy.addons.symbol;

/**
 * Interface that specifies that the encoding and decoding are specific for military symbols.
 *
 */
public interface MilitarySymbolResolver extends StyleCodec {

  /**
   * Interface fields are implicitly public static final constants.
   */
  String SYMBOL_TYPE_NAME = "Symbol";

  String JSON_MIME_TYPE = "application/json";

  String PROPERTIES_TYPE_NAME = "military_symbol_properties";

}
