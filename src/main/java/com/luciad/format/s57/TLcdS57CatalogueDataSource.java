/*
 * Describes an S-57 catalogue by an id plus lists of catalogue sources and cell sources. Instances
 * come from CatalogueDataSourceBuilder through newBuilder, or from JSON through the private
 * Jackson creator whose property names match the getters. The fields hold the given lists without
 * copying them, and the getters hand out read-only views.
 */
package com.luciad.format.s57;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.luciad.model.ILcdDataSource;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Object representing a data source for an S-57 catalogue.
 */
public class TLcdS57CatalogueDataSource implements ILcdDataSource {
    private final String id;
    private final List<String> catalogueSources;
    private final List<String> cellSources;

    /**
     * Create a catalogue source using the given builder.
     */
    protected TLcdS57CatalogueDataSource(CatalogueDataSourceBuilder builder) {
        // The lists are stored by reference, so later changes to the builder's lists show through
        // the getters; cellSources is filled from the builder's excludedFiles.
        this.id = builder.dataSource;
        this.catalogueSources = builder.catalogueFiles;
        this.cellSources = builder.excludedFiles;
    }

    @JsonCreator
    private TLcdS57CatalogueDataSource(@JsonProperty("id") String id,
                                       @JsonProperty("catalogueSources") List<String> catalogueSources,
                                       @JsonProperty("cellSources") List<String> cellSources) {
        this.id = id;
        this.catalogueSources = catalogueSources;
        this.cellSources = cellSources;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the catalogue sources.
     *
     * @return the list of catalogue sources
     */
    public List<String> getCatalogueSources() {
        // Read-only view; a null list makes unmodifiableList throw NullPointerException.
        return Collections.unmodifiableList(catalogueSources);
    }

    /**
     * Returns the cell sources.
     *
     * @return the list of cell sources
     */
    public List<String> getCellSources() {
        return Collections.unmodifiableList(cellSources);
    }

    /**
     * Kept out of JSON because it is derived from id: "S-57 catalogue" alone when id is null, e.g.
     * "S-57 catalogue abc" for id "abc".
     */
    @JsonIgnore
    public String getDescription() {
        return "S-57 catalogue" + (id != null ? " " + id : "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a base instance when id and both lists
        // match.
        if (!(o instanceof TLcdS57CatalogueDataSource)) return false;
        TLcdS57CatalogueDataSource source = (TLcdS57CatalogueDataSource)o;
        return Objects.equals(id, source.id) && Objects.equals(catalogueSources, source.catalogueSources) &&
               Objects.equals(cellSources, source.cellSources);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, catalogueSources, cellSources);
    }

    @Override
    public String toString() {
        return "TLcdS57CatalogueDataSource{" +
               "fId='" + id + '\'' +
               ", fCatalogueSources=" + catalogueSources +
               ", fCellSources=" + cellSources +
               '}';
    }

    public static CatalogueDataSourceBuilder newBuilder() {
        return new CatalogueDataSourceBuilder<>();
    }
}
