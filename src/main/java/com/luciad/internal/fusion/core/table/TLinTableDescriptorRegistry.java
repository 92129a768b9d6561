package com.luciad.internal.fusion.core.table;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.vector.DataObjectTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry which keeps track of descriptors.
 * Descriptors can be registered on startup and for the data types from the data models for which table descriptors are not registered yet,
 * a generated descriptor is used instead.
 */
public class TLinTableDescriptorRegistry {

  /**
   * Copy-on-write: readers use the current map without locking, and initializeTablesForDataModels
   * swaps in a new map under the lock, so a reader sees either the old or the new complete map.
   */
  private volatile Map<String, TLinTableDescriptor> tableDescriptors = new HashMap<String, TLinTableDescriptor>();

  public TLinTableDescriptorRegistry(TLinTableDescriptor... aTableDescriptors) {
    for (TLinTableDescriptor tableDescriptor : aTableDescriptors) {
      // Ids must be unique among the given descriptors.
      if (tableDescriptors.put(tableDescriptor.getId(), tableDescriptor) != null) {
        throw new IllegalArgumentException("Duplicate table descriptor: " + tableDescriptor.getId());
      }
    }
  }

  /**
   * Returns the {@link TLinTableDescriptor} that is assigned to the given id
   * @param aId the id of the requested {@link TLinTableDescriptor}
   * @return the {@link TLinTableDescriptor} for the given id, or <code>null</code> if there is no descriptor that matches the given id
   */
  public TLinTableDescriptor getTableDescriptor(String aId) {
    return tableDescriptors.get(aId);
  }

  /**
   * Returns the {@link TLinTableDescriptor} that is assigned to the given {@link TLcdDataType}
   * @param aDataType the data type for which the descriptor shall be given
   * @return the {@link TLinTableDescriptor} for the given data type, or <code>null</code> if there is no descriptor that matches the given data type
   */
  public TLinTableDescriptor getTableDescriptor(TLcdDataType aDataType) {
    return tableDescriptors.get(getDescriptorId(aDataType));
  }

  /**
   * Returns the {@link TLcdDataType} assigned to the given {@link TLinTableDescriptor}
   * @return the data type for the given descriptor, null if there is no possible data model over which the data type can be found
   */
  public TLcdDataType getDataType(TLinTableDescriptor aTableDescriptor, Iterable<TLcdDataModel> aDataModels) {
    return findDataType(aTableDescriptor.getId(), aDataModels);
  }

  /**
   * Returns the table descriptor id for the given data type.
   * The id consist of the data model and data type name.
   *
   * @param aDataType the data type for which the id has to be found
   * @return the id used by the table descriptor of that data type
   */
  private static String getDescriptorId(TLcdDataType aDataType) {
    // Id format is model name, dot, type name; for example, model "a.b" and type "Point" give
    // "a.b.Point".
    return aDataType.getDataModel().getName() + '.' + aDataType.getName();
  }

  /**
   * Finds the data type for the given id over the possible data models
   * @param aTableId the id of the data type to be searched
   * @param aDataModels the data models over which the type has to be searched
   * @return the data type for the given id, null if there is no possible data model over which the data type can be found
   */
  private TLcdDataType findDataType(String aTableId, Iterable<TLcdDataModel> aDataModels) {
    String modelName = getDataModelName(aTableId);
    String dataTypeName = getDataTypeName(aTableId);
    for (TLcdDataModel dataModel : aDataModels) {
      // The first model with a matching name decides, and its getDeclaredType result is returned
      // even when no such type is declared there.
      if (modelName.equals(dataModel.getName())) {
        return dataModel.getDeclaredType(dataTypeName);
      }
    }
    return null;
  }

  public static String getDataModelName(String aTableId) {
    // Splits at the last dot, so model names may contain dots but type names cannot. For an id
    // without a dot, substring(0, -1) throws StringIndexOutOfBoundsException.
    final int lastIndexOf = aTableId.lastIndexOf('.');
    return aTableId.substring(0, lastIndexOf);
  }

  public static String getDataTypeName(String aTableId) {
    final int lastIndexOf = aTableId.lastIndexOf('.');
    // Without a dot, lastIndexOf gives -1 and the whole id is returned.
    return aTableId.substring(lastIndexOf + 1);
  }

  /**
   * Generates a descriptor for every data type in the given data models.
   * Descriptors for which a descriptor is already added won't be overwritten.
   * @param aDataTypeMapperRegistry the registry used to map the property types of the data types to column types
   * @param aDataModels the data models for which a descriptor has to be generated for every data type
   */
  public synchronized void initializeTablesForDataModels(TLinDataTypeMapperRegistry aDataTypeMapperRegistry, Iterable<TLcdDataModel> aDataModels) {
    // Builds a copy so that concurrent readers never see a half-filled map.
    Map<String, TLinTableDescriptor> copy = new HashMap<String, TLinTableDescriptor>(tableDescriptors);

    for (TLcdDataModel dataModel : aDataModels) {
      for (TLcdDataType dataType : dataModel.getDeclaredTypes()) {
        String id = getDescriptorId(dataType);
        // Checked against the previous map, not the copy. Existing descriptors are kept, and when
        // two given types yield the same id, the descriptor generated last is kept.
        if (!tableDescriptors.containsKey(id)) {
          copy.put(id, DataObjectTable.createDescriptor(id, dataType, aDataTypeMapperRegistry));
        }
      }
    }
    tableDescriptors = copy;
  }

}
