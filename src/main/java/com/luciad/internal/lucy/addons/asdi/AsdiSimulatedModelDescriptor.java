/*
 * Describes a simulated ASDI model by pairing a static ASDI descriptor and a simulator model with
 * names and one element data type. The data type answers the data model queries; when it is null,
 * the unknown data types stand in. AsdiLayerMediator reads the static descriptor to learn whether
 * the data uses calculated speeds.
 */
package com.luciad.internal.lucy.addons.asdi;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.format.asdi.ALcdASDIModelDescriptor;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.realtime.ILcdSimulatorModel;

import java.util.HashSet;
import java.util.Set;

public class AsdiSimulatedModelDescriptor implements ILcdDataModelDescriptor, ILcdModelDescriptor {

  private final ALcdASDIModelDescriptor staticDataDescriptor;

  private final String sourceName;
  private final String typeName;
  private final String displayName;
  private final ILcdSimulatorModel simulatorModel;
  private TLcdDataType dataType;

  public AsdiSimulatedModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, ALcdASDIModelDescriptor aStaticDataDescriptor, ILcdSimulatorModel aSimulatorModel, TLcdDataType aDataType) {
    sourceName = aSourceName;
    typeName = aTypeName;
    displayName = aDisplayName;
    staticDataDescriptor = aStaticDataDescriptor;
    simulatorModel = aSimulatorModel;
    dataType = aDataType;
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getDisplayName() {
    return displayName;
  }

  public ALcdASDIModelDescriptor getStaticDataDescriptor() {
    return staticDataDescriptor;
  }

  public ILcdSimulatorModel getSimulatorModel() {
    return simulatorModel;
  }

  public TLcdDataModel getDataModel() {
    if (dataType != null) {
      return dataType.getDataModel();
    } else {
      return TLcdUnknownDataTypes.getDataModel();
    }
  }

  public Set<TLcdDataType> getModelElementTypes() {
    // Builds a fresh one-element set on each call, so a caller changing it does not affect the
    // descriptor.
    HashSet<TLcdDataType> dataTypeHashSet = new HashSet<TLcdDataType>();
    if (dataType != null) {
      dataTypeHashSet.add(dataType);
    } else {
      dataTypeHashSet.add(TLcdUnknownDataTypes.UNKNOWN_TYPE);
    }
    return dataTypeHashSet;
  }

  public Set<TLcdDataType> getModelTypes() {
    if (dataType != null) {
      return getModelTypes(dataType);
    } else {
      return getModelTypes(TLcdUnknownDataTypes.UNKNOWN_TYPE);
    }
  }

  /**
   * Returns the root type plus every type reachable through property types.
   */
  private static Set<TLcdDataType> getModelTypes(TLcdDataType aRootType) {
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    collectModelTypes(result, aRootType);
    return result;
  }

  private static void collectModelTypes(Set<TLcdDataType> aResult, TLcdDataType aRootType) {
    // Set.add returns false for a type already collected, which stops the recursion, so cyclic
    // type graphs terminate; for example, A with a property of type B and B with a property of
    // type A yields {A, B}.
    if (aResult.add(aRootType)) {
      for (TLcdDataProperty p : aRootType.getProperties()) {
        collectModelTypes(aResult, p.getType());
      }
    }
  }

}
