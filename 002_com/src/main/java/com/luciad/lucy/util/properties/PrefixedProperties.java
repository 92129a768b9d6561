/*
 * Presents a property set as a view limited to keys that start with a prefix and are longer than
 * it, stripping the prefix on read and adding it back on write.
 */
package com.luciad.lucy.util.properties;

import com.luciad.internal.lucy.util.filter.FilteredProperties;

/**
 * Wraps a filter on top of a property set.
 */
class PrefixedProperties extends FilteredProperties {

  public PrefixedProperties(String aPrefix, ALcyProperties aProperties) {
    super(aProperties, new PrefixFilter(aPrefix), new PrefixStripper(aPrefix), new PrefixAdder(aPrefix));
  }

  @Override
  public ALcyProperties withPrefix(String aPrefix) {
    // The nested prefix is mapped into source-key terms, so the new view is built on
    // getProperties() directly instead of wrapping this view.
    String resultPrefix = (String) getViewToSourceMorpher().morph(aPrefix);
    return new PrefixedProperties(resultPrefix, getProperties());
  }
}
