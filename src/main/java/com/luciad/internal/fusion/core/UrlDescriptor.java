/*
 * An immutable `NamedVersioned` that adds only a URL string, set once in the constructor.
 */
package com.luciad.internal.fusion.core;

public class UrlDescriptor extends NamedVersioned {

  private final String url;

  public UrlDescriptor(String name, String version, String url) {
    super(name, version);
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

}
