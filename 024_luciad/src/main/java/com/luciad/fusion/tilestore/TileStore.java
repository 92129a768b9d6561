/*
 * Abstract store of named entries reached through a URI. Subclasses must implement getURI, getRoot
 * and applySnapshot. The other methods either throw UnsupportedOperationException until overridden
 * or are built on a few overridable primitives. The typed get*Entry lookups filter the result of
 * ul by type, the resolve*Entry methods narrow resolveEntry, and the list methods run a query
 * through queryAsync and then read the collected callback. Overriding ul, resolveEntry or
 * queryAsync therefore changes those derived methods too.
 */
package com.luciad.fusion.tilestore;

import com.luciad.util.aM;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.concurrent.Future;

public abstract class TileStore
implements com.luciad.fusion.tilestore.a.m,
Closeable {
    static {
        // Runs once, when the class is first initialized and before any TileStore method or
        // subclass constructor executes.
        aM.aG(new byte[]{-117, -9, 89, 109, -27, 117, 74, 23, -80, 66, -86, -23, -105, 113, 20, 56, -93});
    }

    public abstract URI getURI();

    public abstract T getRoot() throws IOException, S;

    /**
     * Recomputed from getRoot on every call, so each call repeats the root lookup and can throw
     * whatever getRoot throws.
     */
    public U getSnapshot() throws IOException, S {
        return this.getRoot().bfY();
    }

    public abstract void applySnapshot(U snapshot) throws IOException, S;

    public TileChannelStore openTileStore(String entryName) throws IOException, S {
        throw new UnsupportedOperationException();
    }

    public a_2 openFolder(String entryName) throws IOException, S {
        throw new UnsupportedOperationException();
    }

    public TileSetSource openTileSource(String entryName) throws IOException, S {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T extends com.luciad.fusion.tilestore.a.h> T ul(String name) throws IOException, S {
        throw new UnsupportedOperationException();
    }

    public <T extends com.luciad.fusion.tilestore.a.h> T resolveEntry(T entry) throws IOException, S {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null both when ul finds an entry of another type and when ul returns null, since
     * instanceof is false for null. The other get*Entry methods follow the same rule.
     */
    public com.luciad.fusion.tilestore.a.y getResultEntry(String entryName) throws IOException, S {
        com.luciad.fusion.tilestore.a.h entry = this.ul(entryName);
        if (entry instanceof com.luciad.fusion.tilestore.a.y) {
            return (com.luciad.fusion.tilestore.a.y)entry;
        }
        return null;
    }

    public com.luciad.fusion.tilestore.a.y resolveResultEntry(com.luciad.fusion.tilestore.a.y entry) throws IOException, S {
        // Narrows the generic resolveEntry by inferring T as a.y; the other resolve*Entry methods
        // do the same for their own types.
        return this.resolveEntry(entry);
    }

    public com.luciad.fusion.tilestore.a.u getDataEntry(String entryName) throws IOException, S {
        com.luciad.fusion.tilestore.a.h entry = this.ul(entryName);
        if (entry instanceof com.luciad.fusion.tilestore.a.u) {
            return (com.luciad.fusion.tilestore.a.u)entry;
        }
        return null;
    }

    public com.luciad.fusion.tilestore.a.u resolveDataEntry(com.luciad.fusion.tilestore.a.u entry) throws IOException, S {
        return this.resolveEntry(entry);
    }

    public com.luciad.fusion.tilestore.a.F getFeatureEntry(String entryName) throws IOException, S {
        com.luciad.fusion.tilestore.a.h entry = this.ul(entryName);
        if (entry instanceof com.luciad.fusion.tilestore.a.F) {
            return (com.luciad.fusion.tilestore.a.F)entry;
        }
        return null;
    }

    public com.luciad.fusion.tilestore.a.F resolveFeatureEntry(com.luciad.fusion.tilestore.a.F entry) throws IOException, S {
        return this.resolveEntry(entry);
    }

    public com.luciad.fusion.tilestore.a.p getFactoryEntry(String entryName) throws IOException, S {
        com.luciad.fusion.tilestore.a.h entry = this.ul(entryName);
        if (entry instanceof com.luciad.fusion.tilestore.a.p) {
            return (com.luciad.fusion.tilestore.a.p)entry;
        }
        return null;
    }

    public com.luciad.fusion.tilestore.a.p resolveFactoryEntry(com.luciad.fusion.tilestore.a.p entry) throws IOException, S {
        return this.resolveEntry(entry);
    }

    public com.luciad.fusion.tilestore.a.B getProgressEntry(String entryName) throws IOException, S {
        com.luciad.fusion.tilestore.a.h entry = this.ul(entryName);
        if (entry instanceof com.luciad.fusion.tilestore.a.B) {
            return (com.luciad.fusion.tilestore.a.B)entry;
        }
        return null;
    }

    public com.luciad.fusion.tilestore.a.B resolveProgressEntry(com.luciad.fusion.tilestore.a.B entry) throws IOException, S {
        return this.resolveEntry(entry);
    }

    public boolean hasEntry(String name) throws IOException, S {
        throw new UnsupportedOperationException();
    }

    public Future<?> queryAsync(A callback, N query) {
        throw new UnsupportedOperationException();
    }

    /**
     * The query selects ItemType.COVERAGE items. The Future from queryAsync is not kept, and the
     * names are read from the collector as soon as queryAsync returns. The collector's d maps each
     * handle to its bil() string.
     */
    public List<String> listCoverageNames() {
        N query = N.bgA().a(ItemType.COVERAGE).bgB();
        TileStoreCollector callback = new TileStoreCollector(this);
        this.queryAsync(callback, query);
        return callback.cPU();
    }

    /**
     * Same flow as listCoverageNames, but for any ItemType, collected by a plain h instance rather
     * than the labelling collector.
     */
    public <R extends com.luciad.fusion.tilestore.a.h> List<R> listEntries(ItemType itemType) {
        N query = N.bgA().a(itemType).bgB();
        com.luciad.internal.fusion.tilestore.h callback = new com.luciad.internal.fusion.tilestore.h<>();
        this.queryAsync(callback, query);
        return callback.cPU();
    }

    public Future<PutResult> readByName(String outputName, ReadableByteChannel input, com.luciad.fusion.d.b<PutResult> callback) {
        throw new UnsupportedOperationException();
    }

    public Future<GetResult> writeByName(String inputName, WritableByteChannel output, com.luciad.fusion.d.b<GetResult> callback) {
        throw new UnsupportedOperationException();
    }

    public Future<PutResult> fetchByName(String outputName, com.luciad.fusion.d.b<PutResult> callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // String.valueOf makes a null URI print as null instead of throwing.
        return String.valueOf(this.getURI());
    }

    @Override
    public void close() throws IOException {
    }
}
