/*
 * Puts each element into its own IdentityGroup, so each group matches only that exact instance;
 * the list keeps input order and duplicates.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

import java.util.Collection;
import java.util.stream.Collectors;

public final class NoGrouping implements Grouping<Object> {

  public static final Grouping<Object> INSTANCE = new NoGrouping();

  private NoGrouping() {
  }

  @Override
  public Collection<Group> groupElements(Collection<?> atts) {
    return atts
        .stream()
        .map(IdentityGroup::new)
        .collect(Collectors.toList());
  }

}
