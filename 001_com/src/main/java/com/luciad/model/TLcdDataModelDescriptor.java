package com.luciad.model;

import com.luciad.datamodel.ILcdAnnotatedElement;
import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Model descriptor implementation that implements the {@link ILcdDataModelDescriptor} interface.
 */
public class TLcdDataModelDescriptor extends TLcdModelDescriptor implements ILcdAnnotatedElement, ILcdDataModelDescriptor {

  private final Map<Class<?>, ILcdAnnotation> annotations = new HashMap<>();

  private final TLcdDataModel dataModel;
  private final Set<TLcdDataType> modelTypes;
  private final Set<TLcdDataType> modelElementTypes;

  /**
   * Constructs a new {@code TLcdDataModelDescriptor} instance with the given source name,
   * type name, display name and data model.
   *
   * @param aSourceName the source name.
   * @param aTypeName the type name.
   * @param aDisplayName the display name.
   * @param aDataModel The data model
   * @param aModelElementTypes The declared model element types for the data model. If {@code null}, the default declared types
   *                           from the data model will be used.
   * @param aModelTypes The model types for the data model. If {@code null}, the default types from the data model will be used.
   */
  public TLcdDataModelDescriptor(String aSourceName, String aTypeName, String aDisplayName, TLcdDataModel aDataModel, Collection<TLcdDataType> aModelElementTypes, Collection<TLcdDataType> aModelTypes) {
    super(aSourceName, aTypeName, aDisplayName);
    dataModel = aDataModel;
    // With a null argument the data model must be non-null, since its declared types are read.
    if (aModelElementTypes == null) {
      aModelElementTypes = aDataModel.getDeclaredTypes();
    }
    if (aModelTypes == null) {
      aModelTypes = aDataModel.getTypes();
    }
    modelElementTypes = toUnmodifiableSet(aModelElementTypes);
    modelTypes = toUnmodifiableSet(aModelTypes);
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return modelElementTypes;
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    return modelTypes;
  }

  private static Set<TLcdDataType> toUnmodifiableSet(Collection<TLcdDataType> aDataTypes) {
    if (aDataTypes == null) {
      return null;
    }
    // An incoming Set is wrapped rather than copied, so later changes to it show through this
    // read-only view; other collections are copied and lose duplicates.
    Set<TLcdDataType> dataTypes = aDataTypes instanceof Set ? (Set<TLcdDataType>) aDataTypes : new HashSet<>(aDataTypes);
    return Collections.unmodifiableSet(dataTypes);
  }
}
