package com.luciad.format.database;

import com.luciad.util.enumeration.CloseableEnumeration;
import com.luciad.util.enumeration.NullEnumeration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The BaseDatabaseModel class is an implementation of a model that reads data from a data source using some interface.
 *
 */
class BaseDatabaseModel extends com.luciad.internal.model.QueryableDomainObjectCache implements ModelAccess {

  private static final Logger logger2 = LoggerFactory.getLogger(BaseDatabaseModel.class.getName());


  /**
   * The model decoder to use.
   */
  private ElementReader model;

  /**
   * The key factory for this model.
   */
  private PrimaryKeyMorpher keyMorpher;

  /**
   * Creates a new instance of a database model.
   * @param aModel the model to use.
   * @param aCacheSize the initial amount of elements to cache.
   */
  public BaseDatabaseModel(ElementReader aModel, int aCacheSize) {
    // Cache size and logger go to the superclass cache.
    super(aCacheSize, logger2);
    model = aModel;
  }

  @Override
  public void setModelDescriptor(DatabaseDescriptor aModelDescriptor) {
    // The key morpher exists only after this call, so getKey needs a descriptor set first. The
    // coordinate type is used as the morpher's fallback feature index.
    model.setDescriptor(aModelDescriptor);
    this.keyMorpher = new PrimaryKeyMorpher(aModelDescriptor.getCoordinateType());
  }

  @Override
  public void setModel(ElementReader aModel) {
    model = aModel;
  }

  @Override
  public ElementReader getModel() {
    return model;
  }

  @Override
  public synchronized CloseableEnumeration queryElements(Enumeration aSelection) throws IOException {
    return queryObjectsByKeys(aSelection);
  }

  @Override
  protected final CloseableEnumeration queryAllKeys() throws IOException {
    long time = 0L;
    if (logger2.isTraceEnabled()) {
      logger2.trace("queryAllGeometriesImpl: querying all keys...");
      time = System.currentTimeMillis();
    }

    // Reads from an empty selection. The trace messages log this as the all-keys query.
    CloseableEnumeration result = model.readElementsFrom(NullEnumeration.getInstance());

    if (logger2.isTraceEnabled()) {
      long time2 = System.currentTimeMillis();
      logger2.trace("queryAllGeometriesImpl: querying all keys done in " + (time2 - time) + "ms");
    }

    return result;
  }

  @Override
  protected Object getKey(Object aObject) {
    return keyMorpher.morph(aObject);
  }

  @Override
  protected boolean supportsDecodeObjectsFromServer() {
    // queryObjectsFromServer casts to SpatialElementReader, so call it only when this returns
    // true.
    return model instanceof SpatialElementReader;
  }

  @Override
  protected CloseableEnumeration queryObjectsFromServer(com.luciad.shape.Bounds aBounds) throws IOException {
    return ((SpatialElementReader) model).queryVisible(aBounds);
  }

  @Override
  public boolean supportsDecodeKeysFromServer() {
    // Any reader that is not an AbstractDatabaseDecoder counts as supported. A decoder decides for
    // itself.
    return !(model instanceof com.luciad.internal.format.dbmodel.AbstractDatabaseDecoder) || ((com.luciad.internal.format.dbmodel.AbstractDatabaseDecoder) model).isSupported();
  }

  @Override
  protected CloseableEnumeration queryKeysFromServer(com.luciad.shape.Bounds aBounds) throws IOException {
    return model.queryBounds(aBounds);
  }

  @Override
  protected CloseableEnumeration queryObjectsByKeys(Enumeration aSelection) throws IOException {
    // The synchronized queryElements delegates here.
    return model.readElements(aSelection);
  }
}
