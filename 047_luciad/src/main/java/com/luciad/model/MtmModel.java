package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Model descriptor of type "mtm". Optionally it is backed by a {@code MultiLevelModel}.
 * If all the models of the used levels have a {@code DataModelDescriptor},
 * then the resulting {@code TLcdDataModel} is the union of their data models.<br>
 * If not, the data model given at construction (or an unknown data model) is used.
 */
@Deprecated
public class MtmModel extends FeatureModelDescriptor implements DataModelDescriptor {
  /**
   * The type name of this descriptor.
   */
  public static final String TYPE_NAME = "mtm";

  /**
   * When set, the data model and element types are rebuilt from these levels on every call;
   * otherwise the stored fields below are returned.
   */
  private MultiLevelModel levels;
  /**
   * Returned when there are no levels, or when any used level cannot supply a data model.
   */
  private TLcdDataModel fallbackDataModel = TLcdUnknownDataTypes.getDataModel();
  /**
   * Stays null unless the DataModelDescriptor constructor sets it, so callers of
   * getModelElementTypes must accept null.
   */
  private Set<TLcdDataType> elementTypes;
  private Set<TLcdDataType> modelTypes;

  /**
   * Constructor.
   *
   * @param aName        The name of the model
   * @param aDescription The description of the model
   */
  public MtmModel(String aName,
                  String aDescription) {
    super(aName, TYPE_NAME, aDescription, new String[]{});
  }

  /**
   * Constructs a new {@code MtmModel} that derives its data model from the levels of the given
   * multi-level model. The feature info is copied from the model descriptor of level 0
   * when that descriptor is a {@code FeatureSchema}.
   * @param aName          the name of the new model
   * @param aDescription   the description of the new model
   * @param aMultiLevelModel the multi-level model whose levels are used
   */
  public MtmModel(String aName,
                  String aDescription,
                  MultiLevelModel aMultiLevelModel) {
    // Level 0 must exist, since its descriptor is read here. The feature info comes only from
    // level 0, even when another level is the default.
    this(aName, aDescription);
    ILcdModelDescriptor descriptor = aMultiLevelModel.getLevel(0).getModelDescriptor();
    if (descriptor instanceof ILcdFeaturedDescriptor) {
      copyFeatureInfo((ILcdFeaturedDescriptor) descriptor);
    }
    this.levels = aMultiLevelModel;
  }

  /**
   * Constructs a new {@code MtmModel} that copies its feature names and classes from the given
   * {@code FeatureSchema}.
   *
   * @param aModelName        the name of the new model
   * @param aModelDescription the description of the new model
   * @param aFeatureSchema      the schema to derive the feature info from
   */
  public MtmModel(String aModelName,
                  String aModelDescription,
                  ILcdFeaturedDescriptor aFeatureSchema) {
    super(aModelName, TYPE_NAME, aModelDescription, new String[]{});
    copyFeatureInfo(aFeatureSchema);
  }

  /**
   * Replaces both feature arrays with new arrays sized to the schema's feature count. A count of 0
   * gives empty arrays.
   */
  private void copyFeatureInfo(ILcdFeaturedDescriptor aFeatureSchema) {
    this.featureNames = new String[aFeatureSchema.getFeatureCount()];
    this.featureTypes = new Class[aFeatureSchema.getFeatureCount()];
    for (int i = 0; i < featureNames.length; i++) {
      featureNames[i] = aFeatureSchema.getFeatureName(i);
      featureTypes[i] = aFeatureSchema.getFeatureClass(i);
    }
  }

  /**
   * Constructs a new model descriptor.
   *
   * @param aName          the name of the new model
   * @param aDescription   the description of the new model
   * @param aFeatureNames the attribute names of the new model.
   */
  public MtmModel(String aName,
                  String aDescription,
                  String[] aFeatureNames) {
    super(aName, TYPE_NAME, aDescription, aFeatureNames);
  }

  /**
   * Constructs a new model descriptor.
   *
   * @param aName          the name of the new model
   * @param aDescription   the description of the new model
   * @param aFeatureNames the attribute names of the new model.
   * @param aFeatureTypes the attribute types of the new model.
   */
  public MtmModel(String aName,
                  String aDescription,
                  String[] aFeatureNames,
                  Class[] aFeatureTypes) {
    super(aName, TYPE_NAME, aDescription, aFeatureNames, aFeatureTypes);
  }

  /**
   * Constructs a new {@code MtmModel} that copies the data model and types of the given descriptor.
   * The feature info is copied as well when the descriptor is a {@code FeatureSchema}.
   * @param aName          the name of the new model
   * @param aDescription   the description of the new model
   * @param aDataModelDescriptor the descriptor to copy from
   */
  public MtmModel(String aName, String aDescription, DataModelDescriptor aDataModelDescriptor) {
    super(aName, TYPE_NAME, aDescription, new String[]{});
    if (aDataModelDescriptor instanceof ILcdFeaturedDescriptor) {
      copyFeatureInfo((ILcdFeaturedDescriptor) aDataModelDescriptor);
    }
    // aDataModelDescriptor must not be null: the instanceof check skips null, but this call would
    // then throw.
    this.fallbackDataModel = aDataModelDescriptor.getDataModel();
    // The sets are copied, so later changes to the source sets do not show here. A null set stays
    // null.
    this.elementTypes = copySet(aDataModelDescriptor.getModelElementTypes());
    this.modelTypes = copySet(aDataModelDescriptor.getModelTypes());
  }

  private Set<TLcdDataType> copySet(Set<TLcdDataType> aTypeSet) {
    return aTypeSet == null ? null : new HashSet<>(aTypeSet);
  }

  @Override
  public String getTypeName() {
    return TYPE_NAME;
  }

  @Override
  public TLcdDataModel getDataModel() {
    // Nothing is cached, so each call reflects the current descriptors of the levels.
    if (levels != null) {
      return buildDataModel(levels);
    } else {
      return fallbackDataModel;
    }
  }

  /**
   * The default level is always used, and so is every level above it when the model is cumulative.
   * For example, default level 2 of 5 uses levels 2, 3 and 4. If any used level fails, the whole
   * fallback is returned, never a partial union.
   */
  private TLcdDataModel buildDataModel(MultiLevelModel aMultiLevelModel) {
    List<TLcdDataModel> dataModels = new ArrayList<>();
    if (!collectDataModels(dataModels, aMultiLevelModel.getLevel(aMultiLevelModel.getDefaultLevel()))) {
      return fallbackDataModel;
    }
    if (aMultiLevelModel.isCumulative()) {
      for (int i = aMultiLevelModel.getDefaultLevel() + 1; i < aMultiLevelModel.getLevelCount(); i++) {
        if (!collectDataModels(dataModels, aMultiLevelModel.getLevel(i))) {
          return fallbackDataModel;
        }
      }
    }
    return TLcdDataModelBuilder.createUnionDataModel(dataModels);
  }

  /**
   * Composites are searched down to their leaves, and every leaf must have a DataModelDescriptor.
   * A composite with no children succeeds and adds nothing. Models added before a failure stay in
   * the list, but the caller then discards it.
   */
  private boolean collectDataModels(Collection<TLcdDataModel> aDataModelCollection, ILcdModel aLevel) {
    // First compute the data model
    if (aLevel instanceof CompositeModel) {
      for (Enumeration level = ((CompositeModel) aLevel).models(); level.hasMoreElements();) {
        if (!collectDataModels(aDataModelCollection, (ILcdModel) level.nextElement())) {
          return false;
        }
      }
      return true;
    } else {
      if (aLevel.getModelDescriptor() instanceof DataModelDescriptor) {
        aDataModelCollection.add(((DataModelDescriptor) aLevel.getModelDescriptor()).getDataModel());
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    if (levels != null) {
      return buildElementTypes(levels);
    } else {
      return elementTypes;
    }
  }

  /**
   * Uses the same level selection as buildDataModel. On failure it returns the stored
   * elementTypes, which may be null.
   */
  private Set<TLcdDataType> buildElementTypes(MultiLevelModel aMultiLevelModel) {
    Set<TLcdDataType> result = new HashSet<>();
    // now do model element types
    if (!addElementTypes(result, aMultiLevelModel.getLevel(aMultiLevelModel.getDefaultLevel()))) {
      return elementTypes;
    }
    if (aMultiLevelModel.isCumulative()) {
      for (int i = aMultiLevelModel.getDefaultLevel() + 1; i < aMultiLevelModel.getLevelCount(); i++) {
        if (!addElementTypes(result, aMultiLevelModel.getLevel(i))) {
          return elementTypes;
        }
      }
    }
    return result;
  }

  private boolean addElementTypes(Set<TLcdDataType> aSetToFill, ILcdModel aLevel) {
    if (aLevel instanceof CompositeModel) {
      // The composite is held through ResourceTracker while its children are enumerated.
      // Try-with-resources releases it on the early return as well.
      try (Releasable toCloseE = ResourceTracker.acquire(aLevel)) {
        for (Enumeration models = ((CompositeModel) aLevel).models(); models.hasMoreElements();) {
          if (!addElementTypes(aSetToFill, (ILcdModel) models.nextElement())) {
            return false;
          }
        }
      }
      return true;
    } else {
      if (aLevel.getModelDescriptor() instanceof DataModelDescriptor) {
        Set<TLcdDataType> dataTypes = ((DataModelDescriptor) aLevel.getModelDescriptor()).getModelElementTypes();
        // A null set from any leaf sends the whole result to the fallback, whereas an empty set
        // just adds nothing.
        if (dataTypes == null) {
          return false;
        } else {
          aSetToFill.addAll(dataTypes);
          return true;
        }
      } else {
        return false;
      }
    }
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // Never derived from the levels; this is only what the DataModelDescriptor constructor copied,
    // otherwise null.
    return modelTypes;
  }
}
