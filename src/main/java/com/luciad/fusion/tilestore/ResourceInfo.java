/*
 * Holds a resource's identifier, display name, description and keyword list as a value object. The
 * constructor is package-private, so outside code gets instances from a ResourceInfoBuilder
 * obtained through emptyBuilder or toBuilder. Equality and hash code cover all four fields, and a
 * null name or description is treated as equal to another null.
 */
package com.luciad.fusion.tilestore;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The different values of the resourceInfo parameters
 */
public class ResourceInfo {

  private final String identifier;
  private final String displayName;
  private final String description;
  private final List<String> keywords;

  ResourceInfo(String i, String n, String a, List<String> ks) {
    // Only the identifier and the keywords are checked, so name and description may be null. A
    // builder from emptyBuilder that is never given an identifier fails here when build() is
    // called.
    Objects.requireNonNull(i, "The ID should not be null");
    Objects.requireNonNull(ks, "The keywords collection may be empty, but should not be null");

    this.identifier = i;
    this.displayName = n;
    this.description = a;
    // The list is kept as passed, without a copy.
    this.keywords = ks;
  }

  /**
   * Get the identifier of the resource.
   */
  public String getId() {
    return this.identifier;
  }

  /**
   * Get the human readable name of the resource.
   */
  public String getName() {
    return this.displayName;
  }

  /**
   * Get the human readable description of the resource.
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * Get a collection of keywords describing the resource.
   */
  public Collection<String> getKeywords() {
    return this.keywords;
  }

  @Override
  public String toString() {
    return this.identifier;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    //noinspection SimplifiableIfStatement
    if (o == null || getClass() != o.getClass()) return false;

    ResourceInfo that = (ResourceInfo) o;

    if (this.description != null ? !this.description.equals(that.description) : that.description != null)
      return false;
    if (!this.identifier.equals(that.identifier)) return false;
    // List equality depends on order, so keywords [a, b] and [b, a] make two otherwise identical
    // objects unequal.
    if (!this.keywords.equals(that.keywords)) return false;
    if (this.displayName != null ? !this.displayName.equals(that.displayName) : that.displayName != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = this.identifier.hashCode();
    result = 31 * result + (this.displayName != null ? this.displayName.hashCode() : 0);
    result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
    result = 31 * result + this.keywords.hashCode();
    return result;
  }

  public static ResourceInfoBuilder emptyBuilder() {
    return new ResourceInfoBuilder(null, null, null, Collections.<String>emptyList());
  }

  /**
   * The builder copies the keyword list into a new ArrayList, so edits made through the builder
   * leave this instance unchanged.
   */
  public static ResourceInfoBuilder toBuilder(ResourceInfo resourceInfo) {
    return new ResourceInfoBuilder(resourceInfo.getId(),
                                   resourceInfo.getName(),
                                   resourceInfo.getDescription(),
                                   resourceInfo.getKeywords());
  }
}
