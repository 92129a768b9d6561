/*
 * Named, versioned resource that also carries a category and a key, both fixed at construction.
 */
package com.luciad.internal.fusion.core;

public class CategorizedResource extends NamedVersioned {

  private final String category;
  private final String key;

  public CategorizedResource(String name, String version, String category, String key) {
    super(name, version);
    this.category = category;
    this.key = key;
  }

  public String getCategory() {
    return this.category;
  }

  public String getKey() {
    return this.key;
  }
}
