/*
 * Writes a model's elements into a database described by properties, or saves a DatabaseModel by
 * committing it. export reads those properties from the .dbp file at the destination. exportModel
 * resolves the factory the same way the decoder does, then creates the descriptor and writer and
 * prepares the target. It streams the elements under a resource lock on the model, either all at
 * once or in chunks, and closes the descriptor afterwards even on failure.
 */
package com.luciad.format.database;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StringCase;
import com.luciad.util.enumeration.LimitedEnumeration;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

public class TLcdDatabaseModelEncoder implements ILcdModelEncoder {
    private static final String DATABASE_FACTORY_KEY = "databaseFactory";
    private static final String FILE_EXTENSION = "dbp";
    private DatabaseFactory factory;
    /**
     * Zero or negative, the default being 0, means a single writeElements call for all elements.
     */
    private int chunkSize;

    public TLcdDatabaseModelEncoder() {
    }

    public TLcdDatabaseModelEncoder(DatabaseFactory factory) {
        this.factory = factory;
    }

    public void setDatabaseFactory(DatabaseFactory factory) {
        this.factory = factory;
    }

    public DatabaseFactory getDatabaseFactory() {
        return this.factory;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return this.chunkSize;
    }

    public String getDisplayName() {
        return "Database";
    }

    public boolean canExport(ILcdModel model, String destination) {
        return StringCase.endsWithIgnoreCase(destination, ".dbp");
    }

    /**
     * The destination is opened for reading, so it must already exist and hold the properties; the
     * file itself is not written.
     */
    public void export(ILcdModel model, String destination) throws IOException, IllegalArgumentException {
        try (InputStream stream = (new TLcdInputStreamFactory()).createInputStream(destination);
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            this.exportModel(model, properties);
        }
    }

    public void exportModel(ILcdModel model, Properties properties) throws IOException, IllegalArgumentException {
        try {
            DatabaseFactory databaseFactory = this.factory;
            if (databaseFactory == null) {
                String factoryClassName = properties.getProperty("databaseFactory");
                if (factoryClassName == null) {
                    throw new IOException("Undefined databaseFactory property");
                }

                databaseFactory = (DatabaseFactory)Class.forName(factoryClassName).newInstance();
            }

            DatabaseDescriptor descriptor = databaseFactory.createDescriptor("", properties);
            try {
                // Both the writer creation and prepareForWrite sit inside the try, so the
                // descriptor is closed even when either fails.
                ElementWriter writer = databaseFactory.createWriter(descriptor);
                databaseFactory.prepareForWrite(descriptor);
                try (Releasable lock = ResourceTracker.acquire(model)) {
                    Enumeration elements = model.elements();
                    if (this.chunkSize <= 0) {
                        writer.writeElements(elements);
                    } else {
                        // Writes the elements in chunks of at most chunkSize elements.
                        while(elements.hasMoreElements()) {
                            // Example: with chunkSize 100 and 250 elements, writeElements is
                            // called with chunks of 100, 100 and 50.
                            Enumeration chunk = new LimitedEnumeration(elements, this.chunkSize);
                            writer.writeElements(chunk);
                        }
                    }
                }
            } finally {
                descriptor.close();
            }
        } catch (IOException e) {
            // IOExceptions pass through unchanged; any other exception becomes an IOException
            // carrying its message and cause.
            throw e;
        } catch (Exception e) {
            throw (IOException)(new IOException(e.getMessage())).initCause(e);
        }
    }

    public boolean canSave(ILcdModel model) {
        return model instanceof DatabaseModel;
    }

    /**
     * Accepts only a DatabaseModel, otherwise throws IllegalArgumentException, and commits it
     * while holding a lease on the model.
     */
    public void save(ILcdModel model) throws IOException, IllegalArgumentException {
        if (!this.canSave(model)) {
            throw new IllegalArgumentException("The given model cannot be saved by this model encoder");
        } else {
            DatabaseModel databaseModel = (DatabaseModel)model;
            try (Releasable lock = ResourceTracker.lease(databaseModel)) {
                databaseModel.commit();
            }
        }
    }
}
