/*
 * Turns a collection of elements into groups that can each test membership.
 */
package com.luciad.internal.format.e57.panoramics.grouping;

import java.util.Collection;

public interface Grouping<O> {

  Collection<? extends Group> groupElements(Collection<? extends O> atts);

}
