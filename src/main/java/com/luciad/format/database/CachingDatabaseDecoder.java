/*
 * Wraps an ILcdDatabaseDecoder in the queryable domain-object cache of its superclass, and
 * supplies the protected hooks that fetch all geometries, keys within bounds and objects by bounds
 * or by key from the wrapped decoder. Cache keys come from a PrimaryKeyMorpher built from the
 * descriptor's primary feature index, so setDatabaseModelDescriptor must run before any object's
 * key is requested. Objects can be fetched directly by bounds only when the wrapped decoder is an
 * ILcdDatabaseDecoder2.
 */
package com.luciad.format.database;

import com.luciad.internal.format.database.ALinDatabaseDecoder;
import com.luciad.internal.model.ALinQueryableDomainObjectCache;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

class CachingDatabaseDecoder extends ALinQueryableDomainObjectCache implements DatabaseDecoder {

    private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CachingDatabaseDecoder.class.getName());

    private ILcdDatabaseDecoder decoder;

    private PrimaryKeyMorpher keyMapper;

    public CachingDatabaseDecoder(ILcdDatabaseDecoder aDatabaseDecoder,
                                  int aMaxCacheSize) {
        super(aMaxCacheSize, LOGGER);
        decoder = aDatabaseDecoder;
    }

    @Override
    public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) {
        decoder.setDatabaseModelDescriptor(aDatabaseModelDescriptor);
        // Rebuilt on every descriptor change so keys follow the current primary feature index; the
        // wrapped decoder receives the descriptor first.
        keyMapper = new PrimaryKeyMorpher(aDatabaseModelDescriptor.getPrimaryFeatureIndex());
    }

    @Override
    public void setDecoder(ILcdDatabaseDecoder aDatabaseDecoder) {
        decoder = aDatabaseDecoder;
    }

    @Override
    public ILcdDatabaseDecoder getDecoder() {
        return decoder;
    }

    @Override
    public synchronized Enumeration decodeObjectsByKey(Enumeration aKeyEnumeration) throws IOException {
        // Goes straight to the wrapped decoder through the key-based hook below, not through any
        // cached lookup in this class; the lock on this instance serialises concurrent calls.
        return decodeObjectsFromServer(aKeyEnumeration);
    }

    @Override
    protected final Enumeration queryAllGeometriesImpl() throws IOException {
        long start_time = 0L;
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("queryAllGeometriesImpl: querying all keys...");
            start_time = System.currentTimeMillis();
        }
        // Passing an empty enumeration requests every object the decoder holds; the enumeration is
        // returned unchanged.
        Enumeration uncached = decoder.decodeAllObjects(TLcdEmptyEnumeration.getInstance());
        if (LOGGER.isTraceEnabled()) {
            long end_time = System.currentTimeMillis();
            LOGGER.trace("queryAllGeometriesImpl: querying all keys done in " + (end_time - start_time) + "ms");
        }
        return uncached;
    }

    @Override
    protected Object getKey(Object aDomainObject) {
        // Throws NullPointerException until setDatabaseModelDescriptor has run, because keyMapper
        // is assigned only there.
        return keyMapper.morph(aDomainObject);
    }

    @Override
    protected boolean supportsDecodeObjectsFromServer() {
        return decoder instanceof ILcdDatabaseDecoder2;
    }

    @Override
    protected Enumeration decodeObjectsFromServer(ILcdBounds aBounds) throws IOException {
        // Valid only when supportsDecodeObjectsFromServer returned true; for any other decoder the
        // cast throws ClassCastException.
        return ((ILcdDatabaseDecoder2) decoder).decodeObjects(aBounds);
    }

    @Override
    public boolean supportsDecodeKeysFromServer() {
        // Decoders that do not extend ALinDatabaseDecoder are assumed to support decoding keys.
        return !(decoder instanceof ALinDatabaseDecoder) || ((ALinDatabaseDecoder) decoder).supportsDecodeKeysFromServer();
    }

    @Override
    protected Enumeration decodeKeysFromServer(ILcdBounds aBounds) throws IOException {
        return decoder.decodeObjectKeys(aBounds);
    }

    @Override
    protected Enumeration decodeObjectsFromServer(Enumeration aKeys) throws IOException {
        return decoder.decodeObjects(aKeys);
    }
}
