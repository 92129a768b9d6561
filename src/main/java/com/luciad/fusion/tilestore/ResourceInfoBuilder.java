package com.luciad.fusion.tilestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Each with method overwrites one field and returns this for chaining. build can be called more
 * than once.
 */
public class ResourceInfoBuilder {

  private String identifier;
  private String displayName;
  private String description;
  private List<String> keywords;

  ResourceInfoBuilder(String i, String n, String d, Collection<String> ks) {
    this.identifier = i;
    this.displayName = n;
    this.description = d;
    // Copied so that later changes to ks do not reach the builder.
    this.keywords = new ArrayList<>(ks);
  }

  /**
   * Set an identifier of the resource.
   *
   * @param identifier possibly null, will overwrite existing value.
   */
  public ResourceInfoBuilder withIdentifier(String identifier) {
    this.identifier = identifier;
    return this;
  }

  /**
   * Set an identifier of the resource.
   *
   * @param identifier possibly null, will overwrite existing value.
   * @deprecated Use {@link #withIdentifier(String)} instead.
   */
  @Deprecated
  public ResourceInfoBuilder withId(String identifier) {
    return withIdentifier(identifier);
  }

  /**
   * Set a human readable name
   *
   * @param displayName possibly null, will overwrite existing value.
   */
  public ResourceInfoBuilder withDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  /**
   * Set a human readable name
   *
   * @param displayName possibly null, will overwrite existing value.
   * @deprecated Use {@link #withDisplayName(String)} instead.
   */
  @Deprecated
  public ResourceInfoBuilder withName(String displayName) {
    return withDisplayName(displayName);
  }

  /**
   * Set a human readable description.
   *
   * @param description possibly null will overwrite existing value
   */
  public ResourceInfoBuilder withDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * Set a human readable description.
   *
   * @param description possibly null will overwrite existing value
   * @deprecated Use {@link #withDescription(String)} instead.
   */
  @Deprecated
  public ResourceInfoBuilder withDesc(String description) {
    return withDescription(description);
  }

  /**
   * A collection of keywords that describe the resource.
   *
   * @param keywords will overwrite existing values.
   */
  public ResourceInfoBuilder withKeywords(Collection<String> keywords) {
    // A null argument throws NullPointerException at keywords.size(). The copy is then wrapped
    // read-only, so the caller's collection and the built list are independent.
    this.keywords = new ArrayList<>(keywords.size());
    this.keywords.addAll(keywords);
    return storeKeywords(this.keywords);
  }

  /**
   * A collection of keywords that describe the resource.
   *
   * @param keywords will overwrite existing values.
   * @deprecated Use {@link #withKeywords(Collection)} instead.
   */
  @Deprecated
  public ResourceInfoBuilder withKeywordCollection(Collection<String> keywords) {
    return withKeywords(keywords);
  }

  public ResourceInfoBuilder withKeywordArray(String... keywords) {
    // Arrays.asList is a view over the varargs array, not a copy. If the caller passes an explicit
    // array and changes it later, the keywords change too.
    return storeKeywords(Arrays.asList(keywords));
  }

  /**
   * @deprecated Use {@link #withKeywordArray(String...)} instead.
   */
  @Deprecated
  public ResourceInfoBuilder withKeywordArrayAlias(String... keywords) {
    return withKeywordArray(keywords);
  }

  /**
   * Only the two keyword setters wrap the list read-only. A builder whose keywords were never set
   * passes its plain ArrayList to build.
   */
  private ResourceInfoBuilder storeKeywords(List<String> keywords) {
    this.keywords = Collections.unmodifiableList(keywords);
    return this;
  }

  /**
   * The keyword list is handed over without a copy. Several builds from one builder therefore
   * share the same list.
   */
  public ResourceInfo build() {
    return new ResourceInfo(this.identifier, this.displayName, this.description, this.keywords);
  }

}
