package com.luciad.fusion.tilestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds metadata describing the OGC Tile Store itself, rather than its contents.
 * <p>
 *   This metadata includes the ID, name, abstract, and keywords.
 * </p>
 *
 * @see com.luciad.fusion.tilestore.TLfnTileStoreCapabilities
 * @see com.luciad.fusion.tilestore.TLfnTileStoreOperation
 */
public class TLfnTileStoreMetadata {
  private final String id;
  //optional, may be null
  private final String name;
  // optional, may be null
  private final String abstractText;
  // optional, may be empty, should not be null
  private final List<String> keywords;

  /**
   * Only the builder calls this; a null id or null keywords list fails here, so build() throws
   * when no id was set.
   */
  private TLfnTileStoreMetadata(String id, String name, String abstractText, List<String> keywords) {
    Objects.requireNonNull(id, "The ID should not be null");
    Objects.requireNonNull(keywords, "The keywords collection may be empty, but should not be null");
    this.id = id;
    this.name = name;
    this.abstractText = abstractText;
    this.keywords = keywords;
  }

  /**
   * @return the ID of the Tile Store.
   */
  public String getId() {
    return id;
  }

  /**
   * @return the name of the Tile Store, may be {@code null}.
   */
  public String getName() {
    return name;
  }

  /**
   * @return the abstract of the Tile Store, may be {@code null}.
   */
  public String getAbstract() {
    return abstractText;
  }

  /**
   * @return the keywords of the Tile Store, may be empty, but should not be {@code null}.
   */
  public Collection<String> getKeywords() {
    return keywords;
  }

  @Override
  public String toString() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLfnTileStoreMetadata that = (TLfnTileStoreMetadata) o;

    // Keywords are compared as ordered lists, so the same words in another order are not equal.
    if (abstractText != null ? !abstractText.equals(that.abstractText) : that.abstractText != null) return false;
    if (!id.equals(that.id)) return false;
    if (!keywords.equals(that.keywords)) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, with null name or abstract counted as 0, so equal objects
    // hash the same.
    int result = id.hashCode();
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (abstractText != null ? abstractText.hashCode() : 0);
    result = 31 * result + keywords.hashCode();
    return result;
  }

  public static Builder newBuilder() {
    // Starts with an empty keyword list, so a builder that never sets keywords still passes the
    // non-null check.
    return new Builder(null, null, null, Collections.<String>emptyList());
  }

  public static Builder newBuilder(TLfnTileStoreMetadata template) {
    return new Builder(template.getId(), template.getName(), template.getAbstract(), template.getKeywords());
  }

  public static class Builder {

    private String id;
    private String name;
    private String abstractText;
    private List<String> keywords;

    /**
     * The keywords are copied into a new list, so a builder made from a template does not change
     * that template's list.
     */
    private Builder(String id, String name, String abstractText, Collection<String> keywords) {
      this.id = id;
      this.name = name;
      this.abstractText = abstractText;
      this.keywords = new ArrayList<>(keywords);
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder setId(String id) {
      return id(id);
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder setName(String name) {
      return name(name);
    }

    public Builder abstract_(String abstractText) {
      this.abstractText = abstractText;
      return this;
    }

    public Builder setAbstract(String abstractText) {
      return abstract_(abstractText);
    }

    /**
     * The collection is copied before it is wrapped, so later changes by the caller do not reach
     * the metadata; a null collection throws.
     */
    public Builder keywords(Collection<String> keywords) {
      this.keywords = new ArrayList<>(keywords.size());
      this.keywords.addAll(keywords);
      return withKeywords(this.keywords);
    }

    public Builder setKeywords(Collection<String> keywords) {
      return keywords(keywords);
    }

    public Builder keywords(String... keywords) {
      // Arrays.asList is a view backed by the varargs array, so changes to a passed array still
      // show in the built metadata.
      return withKeywords(Arrays.asList(keywords));
    }

    public Builder setKeywords(String... keywords) {
      return keywords(keywords);
    }

    private Builder withKeywords(List<String> keywords) {
      // The wrap makes getKeywords() read-only for callers of this setter; a builder that never
      // calls it builds with its own modifiable list.
      this.keywords = Collections.unmodifiableList(keywords);
      return this;
    }

    public TLfnTileStoreMetadata build() {
      return new TLfnTileStoreMetadata(id, name, abstractText, keywords);
    }

  }

}
