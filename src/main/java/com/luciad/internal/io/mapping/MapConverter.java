/*
 * Converts domain objects to and from generic maps, with checks for supported objects and valid
 * maps.
 */
package com.luciad.internal.io.mapping;

import java.util.Map;

public interface MapConverter<DomainObject> {

  boolean supports(DomainObject object);

  Map<Object, Object> toMap(DomainObject object);

  boolean isValid(Map<Object, Object> map);

  DomainObject fromMap(Map<Object, Object> map);
}
