package com.luciad.format.database;

import com.luciad.io.TLcdIOUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.enumeration.TLcdLimitedEnumeration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * It encodes and saves an <code>ILcdModel</code> as a <code>TLcdDatabaseModel</code>.
 * <p/>
 * <b>Saving Models</b>
 * <p/>
 * A {@link TLcdDatabaseModel} is saved by committing its changes. To
 * check if this encoder is capable of saving a given <code>ILcdModel</code>, use <code>canSave</code>.
 * <p/>
 * <b>Exporting Models</b>
 * <p/>
 * <code>TLcdDatabaseModelEncoder</code> lets a user export <code>ILcdModel</code> data to a
 * database. In this process, all elements of the model are inserted into a newly created table.
 * The database properties to be used are specified in a <code>.dbp</code> properties file, or
 * passed directly to {@link #export(com.luciad.model.ILcdModel, java.util.Properties)}.
 * <p/>
 * Note that a <code>TLcdDatabaseModelEncoder</code> always needs a database factory, either set on
 * the encoder or named in the properties.
 *
 * @see TLcdDatabaseFactory
 * @see com.luciad.format.database
 */
public class TLcdDatabaseModelEncoder implements ILcdModelEncoder {

  /**
   * Key for getting and setting the database factory in the property file.
   */
  private static final String DATABASE_FACTORY_KEY = "databaseFactory";

  /**
   * Default file extension.
   */
  private static final String DEFAULT_EXTENSION = "dbp";

  /**
   * Factory for obtaining a database.
   */
  private ILcdDatabaseFactory databaseFactory;

  /**
   * Zero by default, which inserts all exported objects in one batch.
   */
  private int autoCommitCount;

  /**
   * Constructs a new <code>TLcdDatabaseModelEncoder</code>. The database factory
   * must be specified using {@link #setDatabaseFactory} or in the export properties.
   */
  public TLcdDatabaseModelEncoder() {
  }

  /**
   * Constructs a new <code>TLcdDatabaseModelEncoder</code>. The given parameter represents the
   * database factory to be returned by {@link #getDatabaseFactory()}.
   *
   * @param aDatabaseFactory the database factory to be used by the encoder.
   */
  public TLcdDatabaseModelEncoder(ILcdDatabaseFactory aDatabaseFactory) {
    this.databaseFactory = aDatabaseFactory;
  }

  /**
   * Sets the database factory to be used by this encoder.
   *
   * @param aDatabaseFactory the desired database factory.
   */
  public void setDatabaseFactory(ILcdDatabaseFactory aDatabaseFactory) {
    this.databaseFactory = aDatabaseFactory;
  }

  /**
   * Returns the database factory that is currently set for this encoder.
   *
   * @return the database factory used by this encoder.
   */
  public ILcdDatabaseFactory getDatabaseFactory() {
    return databaseFactory;
  }

  /**
   * Sets the number of objects that are inserted per batch when exporting.
   *
   * @param aAutoCommitCount The autoCommitCount; zero or less inserts all objects in a single batch,
   *                         a positive number inserts the objects in batches of that size.
   */
  public void setAutoCommitCount(int aAutoCommitCount) {
    autoCommitCount = aAutoCommitCount;
  }

  /**
   * Returns the autocommit count that is currently set for this encoder.
   *
   * @return the autoCommitCount used by this encoder.
   */
  public int getAutoCommitCount() {
    return autoCommitCount;
  }

  public String getDisplayName() {
    return "Database";
  }

  public boolean canExport(ILcdModel aModel, String aDestinationName) {
    // Only the extension is checked, ignoring case, so "x.DBP" passes. The file itself is not
    // opened.
    return TLcdStringUtil.endsWithIgnoreCase(aDestinationName, "." + DEFAULT_EXTENSION);
  }

  public void export(ILcdModel aModel, String aDestinationName) throws IOException, IllegalArgumentException {
    TLcdIOUtil io_util = new TLcdIOUtil();
    io_util.setSourceName(aDestinationName);

    InputStream in = io_util.retrieveInputStream();
    Properties properties = new Properties();
    // The destination must be a java.util.Properties file. It is read in full before any database
    // work starts.
    properties.load(in);
    in.close();

    export(aModel, properties);
  }

  /**
   * Exports the elements of the given model to the database described by the given properties.
   * <p/>
   * If no database factory is set on this encoder, the factory class is read from the
   * <code>databaseFactory</code> property. A table is created and all model elements are inserted into it.
   *
   * @throws java.io.IOException This exception is thrown when the database factory is undefined
   *                             or when the export fails.
   */
  public void export(ILcdModel aModel, Properties aProperties) throws IOException, IllegalArgumentException {
    try {
      // A factory set on the encoder takes precedence over the databaseFactory property.
      ILcdDatabaseFactory factory = databaseFactory;
      if (factory == null) {
        // Create factory
        String factory_class_name = aProperties.getProperty(DATABASE_FACTORY_KEY);
        if (factory_class_name == null) {
          throw new IOException("Undefined databaseFactory property");
        }

        Class factory_class = Class.forName(factory_class_name);
        // The named class needs a public no-argument constructor and must implement
        // ILcdDatabaseFactory. Any failure is wrapped into an IOException below.
        factory = (ILcdDatabaseFactory)factory_class.newInstance();
      }

      // Create descriptor
      ILcdDatabaseModelDescriptor descriptor =
              factory.createDatabaseModelDescriptor("", aProperties);
      try {
        ILcdDatabaseEncoder encoder =
                factory.createDatabaseEncoder(descriptor);
        // The table must exist before any insert, so this call stays ahead of the insert loop.
        factory.createTable(descriptor);

        Enumeration elements = aModel.elements();

        if (autoCommitCount <= 0) {
          encoder.insertObjects(elements);
        } else {
          while (elements.hasMoreElements()) {
            // Each limited enumeration consumes at most autoCommitCount elements from the shared
            // enumeration. For example, 250 elements with a count of 100 give batches of 100, 100
            // and 50.
            encoder.insertObjects(new TLcdLimitedEnumeration(elements, autoCommitCount));
          }
        }
      } finally {
        descriptor.close();
      }
    } catch (IOException ex) {
      // IOExceptions are rethrown unchanged so they are not wrapped a second time.
      throw ex;
    } catch (Exception ex) {
      throw (IOException)new IOException(ex.getMessage()).initCause(ex);
    }
  }

  public boolean canSave(ILcdModel aModel) {
    return aModel instanceof TLcdDatabaseModel;
  }

  public void save(ILcdModel aModel) throws IOException, IllegalArgumentException {
    // Throws ClassCastException for any other model type; check canSave first.
    TLcdDatabaseModel database_model = (TLcdDatabaseModel)aModel;
    database_model.commit();
  }
}
