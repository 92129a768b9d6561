/*
 * Describes a theme as resource metadata plus a set of referenced resource IDs and a list of
 * keywords, assembled through a copy-on-write builder. The builder holds each collection either as
 * a read-only base or as a private editable copy. The first edit copies the base, and reading the
 * collection back freezes the copy into an unmodifiable view, so the next edit copies again. build
 * reads through those getters, so a built theme never sees later builder edits, and a template
 * given to newBuilder is never modified.
 */
package com.luciad.fusion.tilestore.metadata;

import com.luciad.format.metadata.model.metadataentityset.TLcdISO19115Metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains all metadata associated with a theme.
 */
public class TLfnThemeMetadata extends ALfnResourceMetadata {

  private final Set<String> resourceIds;
  private final List<String> keywords;

  /**
   * Null resource IDs fail fast with NullPointerException, while keywords are stored without a
   * check; both collections are stored by reference.
   */
  private TLfnThemeMetadata(String aId,
                            String aName,
                            String aAbstract,
                            long aUpdateSequence,
                            long aLastModified,
                            TLcdISO19115Metadata aIso19115Metadata,
                            Set<String> aResourceIds,
                            List<String> aKeywords) {
    super(aId, aName, aAbstract, aUpdateSequence, aLastModified, aIso19115Metadata);

    if (aResourceIds == null) {
      throw new NullPointerException("Resource IDs are required");
    }

    this.resourceIds = aResourceIds;
    this.keywords = aKeywords;
  }

  public Set<String> getResourceIds() {
    return this.resourceIds;
  }

  public List<String> getKeywords() {
    return this.keywords;
  }

  @Override
  public void accept(ALfnResourceMetadataVisitor aVisitor) {
    aVisitor.visit(this);
  }

  @Override
  public Builder asBuilder() {
    return newBuilder(this);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (aObject == null || getClass() != aObject.getClass()) return false;

    TLfnThemeMetadata that = (TLfnThemeMetadata) aObject;

    if (!super.matchesFields(that)) return false;
    // Keywords compare as lists, so order and duplicates matter: [a, b] differs from [b, a].
    // Resource IDs compare as sets, where order is ignored.
    if (!keywords.equals(that.keywords)) return false;
    if (!resourceIds.equals(that.resourceIds)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + resourceIds.hashCode();
    result = 31 * result + keywords.hashCode();
    return result;
  }

  public static Builder newBuilder() {
    // Fresh builders start with update sequence -1, modification time Long.MIN_VALUE and empty
    // immutable collections, which are never edited in place because the first edit copies them.
    return new Builder(null, null, null, -1, Long.MIN_VALUE, null, Collections.<String>emptySet(), Collections.<String>emptyList());
  }

  public static Builder newBuilder(TLfnThemeMetadata aTemplate) {
    // The template's collections become the builder's base without copying; they stay untouched
    // because the builder copies before its first edit.
    return new Builder(
            aTemplate.getId(),
            aTemplate.getName(),
            aTemplate.getAbstract(),
            aTemplate.getUpdateSequence(),
            aTemplate.getGlobalUpdateSequence(),
            aTemplate.getISO19115Metadata(),
            aTemplate.getResourceIds(),
            aTemplate.getKeywords()
    );
  }

  /**
   * Builder for this theme metadata instance.
   */
  public static class Builder extends ALfnResourceMetadata.Builder<Builder> {

    /**
     * At most one of each base/editable pair is non-null at a time: base must not be modified,
     * editable is the builder's own copy.
     */
    private Set<String> resourceIdsBase;
    private Set<String> resourceIdsEditable;
    private List<String> keywordsBase;
    private List<String> keywordsEditable;

    private Builder(String aId,
                    String aName,
                    String aAbstract,
                    long aUpdateSequence,
                    long aModificationTime,
                    TLcdISO19115Metadata aIso19115Metadata,
                    Set<String> aResourceIds,
                    List<String> aKeywords) {
      super(aId, aName, aAbstract, aUpdateSequence, aModificationTime, aIso19115Metadata);
      this.resourceIdsBase = aResourceIds;
      this.keywordsBase = aKeywords;
    }

    public Builder resourceIds(Collection<String> aResourceIds) {
      // Replaces rather than appends, clearing old contents first; duplicates collapse keeping
      // first-seen order, so ("b", "a", "b") yields [b, a]. Passing this builder's own
      // getResourceIds() result back in keeps its contents, because the clear empties a new copy,
      // not the frozen set being read.
      Set<String> resourceIds = editableResourceIds();
      resourceIds.clear();
      resourceIds.addAll(aResourceIds);
      return this;
    }

    public Builder setResourceIds(Collection<String> aResourceIds) {
      return resourceIds(aResourceIds);
    }

    public Builder resourceIds(String... aResourceIds) {
      return resourceIds(Arrays.asList(aResourceIds));
    }

    public Builder setResourceIds(String... aResourceIds) {
      return resourceIds(aResourceIds);
    }

    /**
     * The copy is made only on the first edit since the last read, and the base is dropped, so a
     * collection shared with a template or a built theme is never written.
     */
    private Set<String> editableResourceIds() {
      if (resourceIdsEditable == null) {
        resourceIdsEditable = new LinkedHashSet<String>(resourceIdsBase);
        resourceIdsBase = null;
      }
      return resourceIdsEditable;
    }

    public Builder keywords(Collection<String> aKeywords) {
      // Same replace rule as resource IDs but as a list, so ("x", "x") keeps both entries in
      // order.
      List<String> keywords = editableKeywords();
      keywords.clear();
      keywords.addAll(aKeywords);
      return this;
    }

    public Builder keywords(String... aKeywords) {
      return keywords(Arrays.asList(aKeywords));
    }

    public Builder setKeywords(Collection<String> aKeyWords) {
      return keywords(aKeyWords);
    }

    public Builder setKeywords(String... aKeywords) {
      return keywords(aKeywords);
    }

    private List<String> editableKeywords() {
      if (keywordsEditable == null) {
        keywordsEditable = new ArrayList<String>(keywordsBase);
        keywordsBase = null;
      }
      return keywordsEditable;
    }

    /**
     * Turns any editable copy into an unmodifiable view and makes it the new base; a later edit
     * starts a fresh copy instead of changing what the caller received.
     */
    public Set<String> getResourceIds() {
      if (resourceIdsEditable != null) {
        resourceIdsBase = Collections.unmodifiableSet(resourceIdsEditable);
        resourceIdsEditable = null;
      }
      return resourceIdsBase;
    }

    public List<String> getKeywords() {
      if (keywordsEditable != null) {
        keywordsBase = Collections.unmodifiableList(keywordsEditable);
        keywordsEditable = null;
      }
      return keywordsBase;
    }

    @Override
    public TLfnThemeMetadata build() {
      return new TLfnThemeMetadata(
              this.getId(),
              this.getName(),
              this.getAbstract(),
              this.getUpdateSequence(),
              this.getGlobalUpdateSequence(),
              this.getISO19115Metadata(),
              this.getResourceIds(),
              this.getKeywords()
      );
    }
  }
}
