/*
 * Maps table ids of the form model name, dot, type name to TableDescriptors, and resolves such an
 * id back to a data type. After construction the map is never changed in place. addDescriptors
 * copies it, adds layouts for declared types it lacks, and publishes the copy through the volatile
 * field, so lookups take no lock and see either the old map or the new one.
 */
package com.luciad.internal.fusion.core.column;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.fusion.core.points.DataObjectTable;

import java.util.HashMap;
import java.util.Map;

public class DescriptorRegistry {

  /**
   * map from id to descriptor
   */
  private volatile Map<String, TableDescriptor> descriptors = new HashMap<>();

  public DescriptorRegistry(TableDescriptor... aDescriptor) {
    for (TableDescriptor descriptor : aDescriptor) {
      if (descriptors.put(descriptor.getId(), descriptor) != null) {
        throw new IllegalArgumentException("Duplicate table descriptor: " + descriptor.getId());
      }
    }
  }

  public TableDescriptor getDescriptor(String aId) {
    return descriptors.get(aId);
  }

  public TableDescriptor getDescriptorForType(TLcdDataType aType) {
    return descriptors.get(qualifiedTypeName(aType));
  }

  public TLcdDataType resolveType(TableDescriptor aDescriptor, Iterable<TLcdDataModel> aDataModels) {
    return resolveTypeByName(aDescriptor.getId(), aDataModels);
  }

  private static String qualifiedTypeName(TLcdDataType aType) {
    return aType.getDataModel().getName() + "." + aType.getName();
  }

  /**
   * Uses the first model whose name matches, and returns null when no model has that name.
   */
  private TLcdDataType resolveTypeByName(String aId, Iterable<TLcdDataModel> aDataModels) {
    String modelName = getModelName(aId);
    String typeName = getTypeName(aId);

    for (TLcdDataModel dataModel : aDataModels) {
      if (modelName.equals(dataModel.getName())) {
        return dataModel.getDeclaredType(typeName);
      }
    }
    return null;
  }

  /**
   * Splits at the last dot, so "a.b.Point" gives model "a.b" and type "Point". An id without a dot
   * makes substring(0, -1) throw here, while getTypeName returns the whole id.
   */
  public static String getModelName(String aId) {
    return aId.substring(0, aId.lastIndexOf('.'));
  }

  public static String getTypeName(String aId) {
    return aId.substring(aId.lastIndexOf('.') + 1);
  }

  /**
   * synchronized so that two concurrent calls cannot each copy the same old map and lose the
   * other's additions; types already registered keep their existing descriptor.
   */
  public synchronized void addDescriptors(MetadataOptions aMetadataOptions, Iterable<TLcdDataModel> aDataModels) {
    Map<String, TableDescriptor> map = new HashMap<>(descriptors);
    for (TLcdDataModel dataModel : aDataModels) {
      for (TLcdDataType dataType : dataModel.getDeclaredTypes()) {
        String name = qualifiedTypeName(dataType);
        if (!descriptors.containsKey(name)) {
          map.put(name, DataObjectTable.createLayout(name, dataType, aMetadataOptions));
        }
      }
    }
    descriptors = map;
  }
}
