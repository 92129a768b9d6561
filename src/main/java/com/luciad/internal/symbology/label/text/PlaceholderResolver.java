package com.luciad.internal.symbology.label.text;

/**
 * Interface for converting label patterns to displayed strings.
 * Input labels can contain placeholders (denoted using @), which are replaced to produce the final
 * label in {@link #resolve(String)}.
 */
public interface PlaceholderResolver {

  /**
   * Returns the label with its placeholder resolved. Labels without a placeholder may come back
   * unchanged.
   */
  String resolve(String label);

}
