package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A MappedEnumeration is a mapper over another enumeration. Each element
 * that is returned by the source enumeration is mapped using the configured
 * transformer.
 */
public class MappedEnumeration implements CloseableEnumeration {

  private Enumeration source;
  private Transformer mapper;

  /**
   * Constructs an enumeration on top of the specified enumeration.
   * The elements returned by the source enumeration will be
   * transformed by the specified transformer.
   *
   * @param source the source enumeration
   * @param mapper the element mapper
   */
  public MappedEnumeration(Enumeration source, Transformer mapper) {
    this.source = source;
    this.mapper = mapper;
  }

  public boolean hasMoreElements() {
    // No look-ahead: mapping happens lazily, one element per nextElement call.
    return source.hasMoreElements();
  }

  public Object nextElement() {
    // The mapper is applied to every element, including null; what it does with null is up to the
    // transformer.
    return mapper.morph(source.nextElement());
  }

  public void close() {
    // Closes only the source; the mapper holds no resources here.
    if (source instanceof CloseableEnumeration) {
        ((CloseableEnumeration) source).close();
      }    
  }
  
}
