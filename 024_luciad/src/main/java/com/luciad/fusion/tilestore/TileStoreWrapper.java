/*
 * Decorator that forwards each method declared in TileStore to a delegate store, so a subclass
 * overrides only what it changes. Derived methods such as getSnapshot, the get*Entry lookups and
 * the list methods are forwarded as well. They therefore run the delegate's versions and ignore a
 * subclass's overrides of getRoot, ul or queryAsync, so a subclass that changes those primitives
 * must override the derived methods too. Closing the wrapper closes the delegate.
 */
package com.luciad.fusion.tilestore;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.concurrent.Future;

public abstract class TileStoreWrapper
extends TileStore {
    /**
     * Must be non-null, because every forwarded call dereferences it.
     */
    protected final TileStore delegate;

    protected TileStoreWrapper(TileStore delegate) {
        this.delegate = delegate;
    }

    @Override
    public URI getURI() {
        return this.delegate.getURI();
    }

    @Override
    public T getRoot() throws IOException, S {
        return this.delegate.getRoot();
    }

    @Override
    public U getSnapshot() throws IOException, S {
        // Because this is forwarded rather than inherited, the snapshot comes from the delegate's
        // getRoot; a subclass returning a different root from getRoot still gets the delegate's
        // snapshot.
        return this.delegate.getSnapshot();
    }

    @Override
    public void applySnapshot(U snapshot) throws IOException, S {
        this.delegate.applySnapshot(snapshot);
    }

    @Override
    public TileChannelStore openTileStore(String entryName) throws IOException, S {
        // Stores, folders and sources opened through the wrapper are the delegate's own objects
        // and are not wrapped.
        return this.delegate.openTileStore(entryName);
    }

    @Override
    public a_2 openFolder(String entryName) throws IOException, S {
        return this.delegate.openFolder(entryName);
    }

    @Override
    public TileSetSource openTileSource(String entryName) throws IOException, S {
        return this.delegate.openTileSource(entryName);
    }

    @Override
    public <T extends com.luciad.fusion.tilestore.a.h> T ul(String name) throws IOException, S {
        return this.delegate.ul(name);
    }

    @Override
    public <T extends com.luciad.fusion.tilestore.a.h> T resolveEntry(T entry) throws IOException, S {
        return this.delegate.resolveEntry(entry);
    }

    @Override
    public com.luciad.fusion.tilestore.a.y getResultEntry(String entryName) throws IOException, S {
        // For example, if a subclass's ul maps "a" to another name, getResultEntry("a") still
        // looks up "a" in the delegate, because the delegate calls its own ul.
        return this.delegate.getResultEntry(entryName);
    }

    @Override
    public com.luciad.fusion.tilestore.a.y resolveResultEntry(com.luciad.fusion.tilestore.a.y entry) throws IOException, S {
        return this.delegate.resolveResultEntry(entry);
    }

    @Override
    public com.luciad.fusion.tilestore.a.u getDataEntry(String entryName) throws IOException, S {
        return this.delegate.getDataEntry(entryName);
    }

    @Override
    public com.luciad.fusion.tilestore.a.u resolveDataEntry(com.luciad.fusion.tilestore.a.u entry) throws IOException, S {
        return this.delegate.resolveDataEntry(entry);
    }

    @Override
    public com.luciad.fusion.tilestore.a.F getFeatureEntry(String entryName) throws IOException, S {
        return this.delegate.getFeatureEntry(entryName);
    }

    @Override
    public com.luciad.fusion.tilestore.a.F resolveFeatureEntry(com.luciad.fusion.tilestore.a.F entry) throws IOException, S {
        return this.delegate.resolveFeatureEntry(entry);
    }

    @Override
    public com.luciad.fusion.tilestore.a.p getFactoryEntry(String entryName) throws IOException, S {
        return this.delegate.getFactoryEntry(entryName);
    }

    @Override
    public com.luciad.fusion.tilestore.a.p resolveFactoryEntry(com.luciad.fusion.tilestore.a.p entry) throws IOException, S {
        return this.delegate.resolveFactoryEntry(entry);
    }

    @Override
    public com.luciad.fusion.tilestore.a.B getProgressEntry(String entryName) throws IOException, S {
        return this.delegate.getProgressEntry(entryName);
    }

    @Override
    public com.luciad.fusion.tilestore.a.B resolveProgressEntry(com.luciad.fusion.tilestore.a.B entry) throws IOException, S {
        return this.delegate.resolveProgressEntry(entry);
    }

    @Override
    public boolean hasEntry(String name) throws IOException, S {
        return this.delegate.hasEntry(name);
    }

    @Override
    public Future<?> queryAsync(A callback, N query) {
        // The callback and the query pass through unchanged, so the delegate drives the callback
        // and supplies the returned Future.
        return this.delegate.queryAsync(callback, query);
    }

    @Override
    public List<String> listCoverageNames() {
        // If the delegate uses TileStore's version, the collector's store field is the delegate
        // rather than this wrapper.
        return this.delegate.listCoverageNames();
    }

    @Override
    public <R extends com.luciad.fusion.tilestore.a.h> List<R> listEntries(ItemType itemType) {
        return this.delegate.listEntries(itemType);
    }

    @Override
    public Future<PutResult> readByName(String outputName, ReadableByteChannel input, com.luciad.fusion.d.b<PutResult> callback) {
        // Transfers by name go straight to the delegate, so the wrapper sees neither the channels
        // nor the callback results.
        return this.delegate.readByName(outputName, input, callback);
    }

    @Override
    public Future<GetResult> writeByName(String inputName, WritableByteChannel output, com.luciad.fusion.d.b<GetResult> callback) {
        return this.delegate.writeByName(inputName, output, callback);
    }

    @Override
    public Future<PutResult> fetchByName(String outputName, com.luciad.fusion.d.b<PutResult> callback) {
        return this.delegate.fetchByName(outputName, callback);
    }

    @Override
    public String toString() {
        // Shows the delegate's text; with TileStore's own toString, that is the delegate's URI.
        return this.delegate.toString();
    }

    @Override
    public void close() throws IOException {
        // TileStore.close does nothing, so this amounts to closing the delegate; an IOException
        // from it reaches the caller.
        super.close();
        this.delegate.close();
    }
}
