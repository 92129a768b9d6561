/*
 * Builds database models from a properties description, read either from a .dbp file by decode or
 * given directly to createModel. The factory comes from the decoder or is loaded by the class name
 * in the databaseFactory property. It creates and initializes the descriptor, supplies the model
 * reference and provides the reader and writer. Factories that provide an SQL dialect yield a
 * SqlDatabaseModel. Otherwise directAccess chooses between a DirectAccessDatabaseModel over a
 * reader-only store and a DatabaseModel over a CachingModel with both reader and writer. Every
 * failure reaches the caller as an IOException.
 */
package com.luciad.format.database;

import com.luciad.internal.format.dbmodel.DecoderAccessor;
import com.luciad.internal.format.dbmodel.SqlColumnSource;
import com.luciad.internal.format.dbmodel.SqlDialectProvider;
import com.luciad.internal.format.dbmodel.SqlGeometryDialect;
import com.luciad.internal.perf.DecodingMonitor;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ReferenceMetadata;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.util.StringCase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.UnaryOperator;

import javax.sql.DataSource;

public class TLcdDatabaseModelDecoder implements ILcdModelDecoder {
    private static final String FACTORY_KEY = "databaseFactory";
    private static final String SOURCE_NAME_KEY = "sourceName";
    private static final String TYPE_NAME_KEY = "typeName";
    private static final String DISPLAY_NAME_KEY = "displayName";
    private static final String MAX_CACHE_SIZE_KEY = "maxCacheSize";
    private static final String FILE_EXTENSION = "dbp";
    private static final int DEFAULT_CACHE_SIZE = 100;
    private DataSource dataSource;
    private boolean directAccess;
    private DatabaseFactory factory;
    /**
     * Identity by default; it is replaced only through the accessor registered in the static
     * block, and only the SQL model type receives it.
     */
    private UnaryOperator<String> nameMapper = (name) -> {
        return name;
    };
    private ILcdModelReference defaultModelReference;
    /**
     * Fallback maximum cache size used when the properties have no maxCacheSize; changing it
     * affects only models created afterwards.
     */
    private int cacheSize = 100;

    static {
        // Gives internal code access to the private name mapper setter.
        DecoderAccessor.setAccessor(TLcdDatabaseModelDecoder::setNameMapper);
    }

    /**
     * Without a factory, each createModel call loads the class named by the databaseFactory
     * property.
     */
    public TLcdDatabaseModelDecoder(boolean directAccess) {
        this.directAccess = directAccess;
    }

    public TLcdDatabaseModelDecoder(boolean directAccess, DatabaseFactory factory) {
        this.directAccess = directAccess;
        this.factory = factory;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }

    public void setDirectAccess(boolean directAccess) {
        this.directAccess = directAccess;
    }

    public boolean isDirectAccess() {
        return this.directAccess;
    }

    public void setDatabaseFactory(DatabaseFactory factory) {
        this.factory = factory;
    }

    public DatabaseFactory getDatabaseFactory() {
        return this.factory;
    }

    public void setDefaultModelReference(ILcdModelReference defaultModelReference) {
        this.defaultModelReference = defaultModelReference;
    }

    public ILcdModelReference getDefaultModelReference() {
        return this.defaultModelReference;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getCacheSize() {
        return this.cacheSize;
    }

    public String getDisplayName() {
        return "Database";
    }

    /**
     * Checks only the extension, ignoring case, so a name ending in ".DBP" also passes; the
     * content is not inspected.
     */
    public boolean canDecodeSource(String source) {
        return StringCase.endsWithIgnoreCase(source, ".dbp");
    }

    /**
     * Reads the file as UTF-8 properties. The path is set as the source name after the model is
     * built, so it overrides any sourceName property. Any IOException, including one from
     * createModel, is rewrapped with the source in its message.
     */
    public ILcdModel decode(String source) throws IOException {
        try {
            try (InputStream stream = (new TLcdInputStreamFactory()).createInputStream(source);
                 Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                Properties properties = new Properties();
                properties.load(reader);
                ILcdModel model = this.createModel(properties);
                ILcdModelDescriptor descriptor = model.getModelDescriptor();
                if (descriptor instanceof DatabaseTypeDescriptor) {
                    ((DatabaseTypeDescriptor)descriptor).setSourceName(source);
                }

                return model;
            }
        } catch (IOException e) {
            throw (IOException)(new IOException("Can't decode database model [" + source + "]")).initCause(e);
        }
    }

    public ILcdModel createModel(Properties properties) throws IOException {
        try {
            // Each of the three return paths passes the finished model through this monitor's
            // logDecodingTime.
            DecodingMonitor monitor = new DecodingMonitor(this);
            DatabaseFactory databaseFactory = this.factory;
            if (databaseFactory == null) {
                String factoryClassName = properties.getProperty("databaseFactory");
                if (factoryClassName == null) {
                    throw new IOException("Undefined databaseFactory property");
                }

                // Reflective creation needs an accessible no-argument constructor; a missing class
                // or constructor ends up as an IOException in the final catch.
                databaseFactory = (DatabaseFactory)Class.forName(factoryClassName).newInstance();
            }

            DatabaseDescriptor descriptor = databaseFactory.createDescriptor("", properties);
            // The optional name overrides apply only to a DatabaseTypeDescriptor, and an absent
            // key keeps the factory's value. They are set before initialize, so the factory sees
            // them.
            if (descriptor instanceof DatabaseTypeDescriptor) {
                DatabaseTypeDescriptor typeDescriptor = (DatabaseTypeDescriptor)descriptor;
                String value = properties.getProperty("sourceName");
                if (value != null) {
                    typeDescriptor.setSourceName(value);
                }

                value = properties.getProperty("typeName");
                if (value != null) {
                    typeDescriptor.setTypeName(value);
                }

                value = properties.getProperty("displayName");
                if (value != null) {
                    typeDescriptor.setDisplayName(value);
                }
            }

            databaseFactory.initialize(descriptor);
            String maxCacheSizeValue = properties.getProperty("maxCacheSize");
            // Example: maxCacheSize=250 gives 250, and an absent key gives the decoder's
            // cacheSize, 100 unless changed. A non-numeric value throws NumberFormatException,
            // which the final catch turns into IOException.
            int maxCacheSize = maxCacheSizeValue != null ? Integer.parseInt(maxCacheSizeValue) : this.cacheSize;
            // A reference from the factory wins over the default; when both are null the
            // IllegalStateException thrown below reaches the caller as IOException.
            ILcdModelReference reference = databaseFactory.createModelReference(descriptor);
            if (reference == null) {
                reference = this.defaultModelReference;
            }

            if (reference == null) {
                throw new IllegalStateException("No model reference could be decoded and missing default model reference.");
            }

            // Geographic references need geographic bounds, 2D or 3D depending on the reference's axes.
            if (reference instanceof GeographicModelReference && descriptor.getBounds() != null && !(descriptor.getBounds() instanceof GeoBox2D) && !(descriptor.getBounds() instanceof GeodesicBounds)) {
                // Three axes give GeodesicBounds, while any other count, including unknown axes,
                // gives GeoBox2D; bounds already of either type are left as they are.
                if (getReferenceDimension(reference) == 3) {
                    descriptor.setBounds(new GeodesicBounds(descriptor.getBounds()));
                } else {
                    descriptor.setBounds(new GeoBox2D(descriptor.getBounds()));
                }
            }

            // The SQL path casts the descriptor to SqlColumnSource and passes the dialect, batch
            // writer, name mapper, raw properties, cache size and directAccess to the model.
            if (databaseFactory instanceof SqlDialectProvider) {
                SqlDialectProvider dialectProvider = (SqlDialectProvider)databaseFactory;
                SqlColumnSource columnSource = (SqlColumnSource)descriptor;
                SqlGeometryDialect dialect = dialectProvider.getDialect(descriptor);
                BatchElementWriter batchWriter = dialectProvider.getDecoder(descriptor);
                return monitor.logDecodingTime(new SqlDatabaseModel(reference, columnSource, dialect, batchWriter, dialectProvider, this.nameMapper, properties, maxCacheSize, this.directAccess));
            } else {
                // The reader is always created, but a writer is only requested for the cached,
                // non-direct model.
                ElementReader reader = databaseFactory.createReader(descriptor);
                if (this.directAccess) {
                    BaseDatabaseModel directStore = new BaseDatabaseModel(reader, maxCacheSize);
                    return monitor.logDecodingTime(new DirectAccessDatabaseModel(reference, descriptor, directStore));
                } else {
                    ElementWriter writer = databaseFactory.createWriter(descriptor);
                    // The DatabaseModel constructor hands the descriptor on to this store, so both
                    // share it.
                    CachingModel store = new CachingModel(reader, writer, maxCacheSize);
                    DatabaseModel model = new DatabaseModel(reference, descriptor, store);
                    return monitor.logDecodingTime(model);
                }
            }
        } catch (IOException e) {
            // IOExceptions pass through unchanged; every other exception, including
            // ClassCastException and IllegalStateException, becomes an IOException keeping the
            // message and cause.
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Private; reached only through the DecoderAccessor registered when the class loads.
     */
    private void setNameMapper(UnaryOperator<String> nameMapper) {
        this.nameMapper = nameMapper;
    }

    /**
     * Returns the axis count from an extended reference's metadata, for example 3 for three axes.
     * The result is 2 when the reference is not extended or when the metadata or its axes are
     * null.
     */
    private static int getReferenceDimension(ILcdModelReference reference) {
        if (reference instanceof ILcdExtendedModelReference) {
            ILcdExtendedModelReference extendedReference = (ILcdExtendedModelReference)reference;
            ReferenceMetadata metadata = extendedReference.getReferenceData();
            if (metadata != null && metadata.getAxes() != null) {
                return metadata.getAxes().length;
            }
        }

        return 2;
    }
}
