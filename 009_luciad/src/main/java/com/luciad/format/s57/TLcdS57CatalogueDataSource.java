/*
 * Describes an S-57 data set as an optional id plus two lists of names: catalogue sources and cell
 * sources. Instances are made only through the nested fluent builder, whose build() copies the
 * builder's lists into the new object. Later calls on the same builder therefore do not change a
 * source that was already built. The getters hand out read-only views, and equality and hash code
 * combine the id with both lists.
 */
package com.luciad.format.s57;

import com.luciad.model.ILcdDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data source on basis of a single S-57 catalogue file and multiple cell source.
 */
public class TLcdS57CatalogueDataSource implements ILcdDataSource {

  private final String id;

  private final List<String> catalogueSources = new ArrayList<String>();
  private final List<String> cellSources = new ArrayList<String>();

  protected TLcdS57CatalogueDataSource(Builder aBuilder) {
    this.id = aBuilder.id;
    // The lists are copied here, so the builder can keep being used without affecting this
    // instance.
    this.catalogueSources.addAll(aBuilder.catalogueSources);
    this.cellSources.addAll(aBuilder.cellSources);
  }

  public String getId() {
    return id;
  }

  /**
   * Returns the list of catalogue files.
   * @return the list of catalogue files.
   */
  public List<String> getCatalogueSources() {
    // A read-only view of the internal list: callers can read it, but add or remove throws
    // UnsupportedOperationException.
    return Collections.unmodifiableList(catalogueSources);
  }

  /**
   * Returns the list of S-57 Cell datasets that are part of the source.
   * @return a list of sources
   */
  public List<String> getCellSources() {
    return Collections.unmodifiableList(cellSources);
  }

  public String getDescription() {
    // With id "X" this gives "S-57 catalogue X"; with a null id it gives just "S-57 catalogue".
    return "S-57 catalogue" + ((id != null) ? " " + id : "");
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (aObject == null || getClass() != aObject.getClass()) {
      return false;
    }

    TLcdS57CatalogueDataSource that = (TLcdS57CatalogueDataSource) aObject;

    // List equality depends on order, so the same sources added in a different order make unequal
    // objects.
    if (!catalogueSources.equals(that.catalogueSources)) {
      return false;
    }
    if (!cellSources.equals(that.cellSources)) {
      return false;
    }
    if (id != null ? !id.equals(that.id) : that.id != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + catalogueSources.hashCode();
    result = 31 * result + cellSources.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The id is not part of this text, only the class name and both lists.
    builder
        .append(getClass().getName())
        .append("[")
        .append("Catalogues:").append(catalogueSources)
        .append("Cells:").append(cellSources)
        .append("]");
    return builder.toString();
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder<B extends Builder<B>> {

    private String id;
    private final List<String> catalogueSources = new ArrayList<String>();
    private final List<String> cellSources = new ArrayList<String>();

    private Builder() {
    }

    public TLcdS57CatalogueDataSource build() {
      return new TLcdS57CatalogueDataSource(this);
    }

    public B id(String aId) {
      this.id = aId;
      // The unchecked cast lets a subclass builder that binds B to its own type keep that type
      // through chained calls.
      return (B) this;
    }

    public B addCatalogue(String aSource) {
      // Only the ".031" suffix is checked; a null argument throws NullPointerException here.
      if(!aSource.endsWith(".031")) {
        throw new IllegalArgumentException("The given source, " + aSource + " is not an S-57 catalogue.");
      }
      catalogueSources.add(aSource);
      return (B) this;
    }

    public B addCell(String aCellSource) {
      cellSources.add(aCellSource);
      return (B) this;
    }
  }
}
