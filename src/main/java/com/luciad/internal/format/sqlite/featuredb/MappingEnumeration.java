/*
 * Passes each element of the source enumeration through the mapper's wrap before returning it;
 * hasMoreElements delegates unchanged, so both enumerations end together.
 */
package com.luciad.internal.format.sqlite.featuredb;

import java.util.Enumeration;

/**
 * Enumerates another enumeration using an element wrapper.
 *
 */
class MappingEnumeration implements Enumeration {

  final Enumeration source;
  final MappedModel mapper;

  MappingEnumeration( MappedModel mapper, Enumeration source ) {
    this.mapper = mapper;
    this.source = source;
  }

  @Override
  public boolean hasMoreElements() {
    return source.hasMoreElements();
  }

  @Override
  public Object nextElement() {
    Object o = source.nextElement();
    return mapper.wrap( o );
  }

}
