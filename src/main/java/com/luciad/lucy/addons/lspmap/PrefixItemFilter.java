/*
 * Key filter that createMapActions uses to pick the create-map item keys.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.util.ILcdFilter;

class PrefixItemFilter implements ILcdFilter<String> {
  final String prefix;
  final TLcyLspMapAddOn addOn;

  PrefixItemFilter(TLcyLspMapAddOn addOn, String prefix) {
    this.addOn = addOn;
    this.prefix = prefix;
  }

  public boolean acceptKey(String key) {
    String suffix = ".item";
    // The length check needs at least one character between prefix and suffix: with prefix "p.",
    // "p.x.item" passes but "p..item" fails, since 7 is not more than 2 + 5.
    return key.startsWith(prefix) && key.endsWith(suffix) && (key.length() > prefix.length() + suffix.length());
  }

  @Override
  public boolean accept(String key) {
    return acceptKey(key);
  }
}
