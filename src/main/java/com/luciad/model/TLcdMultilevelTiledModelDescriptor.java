/*
 * Describes a multilevel tiled model under the "mtm" type name, and copies feature names and
 * classes from a featured descriptor when one is given. When built with the multilevel model, it
 * recomputes the data model and element types on every call by walking the default level, plus the
 * later levels in cumulative mode, and recursing into tiled sub-models. If any leaf lacks a data
 * model descriptor, or reports null element types, the whole computation returns the value stored
 * at construction instead. Model types are never computed and always come from that stored value.
 */
package com.luciad.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * TLcdFeaturedModelDescriptor for the TLcdMultilevelTiledModelDecoder, which can handle
 * featured data models.
 */
public class TLcdMultilevelTiledModelDescriptor extends TLcdFeaturedModelDescriptor
    implements ILcdDataModelDescriptor {

  public static final String TYPE_NAME = "mtm";

  /**
   * Only the constructor taking an ILcdDataModelDescriptor replaces this value, and it is returned
   * whenever the value cannot be computed from the sub-models.
   */
  private TLcdDataModel fallbackDataModel = TLcdUnknownDataTypes.getDataModel();
  /**
   * This field, like the next, stays null unless the ILcdDataModelDescriptor constructor ran with
   * a non-null set.
   */
  private Set<TLcdDataType> fallbackElementTypes;
  private Set<TLcdDataType> fallbackModelTypes;
  /**
   * This is set only by the constructor taking the multilevel model, and while it is non-null,
   * getDataModel and getModelElementTypes ignore the fallback data model and fallback sets unless
   * the walk over the sub-models fails.
   */
  private TLcdMultilevel2DBoundsIndexedModel multilevelModel;

  public TLcdMultilevelTiledModelDescriptor(String aSourceName,
                                            String aDisplayName) {
    super(aSourceName, TYPE_NAME, aDisplayName, new String[0]);
  }

  public TLcdMultilevelTiledModelDescriptor(String aSourceName,
                                            String aDisplayName,
                                            TLcdMultilevel2DBoundsIndexedModel aModel) {
    this(aSourceName, aDisplayName);

    // The features always come from level 0, whatever the default level is.
    ILcdModelDescriptor modelDescriptor = aModel.getModelAt(0).getModelDescriptor();
    if (modelDescriptor instanceof ILcdFeaturedDescriptor) {
      copyFeatureInfo((ILcdFeaturedDescriptor) modelDescriptor);
    }

    // Only a reference is kept, so the data model and element types reflect the sub-models at the
    // time they are queried, not at construction.
    this.multilevelModel = aModel;
  }

  public TLcdMultilevelTiledModelDescriptor(String aSourceName,
                                            String aDisplayName,
                                            ILcdFeaturedDescriptor aDescriptor) {
    super(aSourceName, TYPE_NAME, aDisplayName, new String[0]);
    copyFeatureInfo(aDescriptor);
  }

  private void copyFeatureInfo(ILcdFeaturedDescriptor aDescriptor) {
    // This replaces the inherited arrays with arrays of the source's feature count: a count of 3
    // fills indexes 0 to 2 of both arrays.
    fFeatureNames = new String[aDescriptor.getFeatureCount()];
    fFeatureClasses = new Class[aDescriptor.getFeatureCount()];
    for (int i = 0; i < fFeatureNames.length; i++) {
      fFeatureNames[i] = aDescriptor.getFeatureName(i);
      fFeatureClasses[i] = aDescriptor.getFeatureClass(i);
    }
  }

  public TLcdMultilevelTiledModelDescriptor(String aSourceName,
                                            String aDisplayName,
                                            String[] aFeatureNames) {

    super(aSourceName, TYPE_NAME, aDisplayName, aFeatureNames);
  }


  public TLcdMultilevelTiledModelDescriptor(String aSourceName,
                                            String aDisplayName,
                                            String[] aFeatureNames,
                                            Class[] aFeatureClasses) {
    super(aSourceName, TYPE_NAME, aDisplayName, aFeatureNames, aFeatureClasses);
  }

  public TLcdMultilevelTiledModelDescriptor(String aSourceName,
                                            String aDisplayName,
                                            ILcdDataModelDescriptor aModelDescriptor) {
    super(aSourceName, TYPE_NAME, aDisplayName, new String[0]);

    if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      copyFeatureInfo((ILcdFeaturedDescriptor) aModelDescriptor);
    }

    // aModelDescriptor is dereferenced here without a null check, so it must be non-null.
    this.fallbackDataModel = aModelDescriptor.getDataModel();
    this.fallbackElementTypes = copyTypeSet(aModelDescriptor.getModelElementTypes());
    this.fallbackModelTypes = copyTypeSet(aModelDescriptor.getModelTypes());
  }

  private Set<TLcdDataType> copyTypeSet(Set<TLcdDataType> aSet) {
    // The new HashSet means that later changes to the source descriptor's set do not affect this
    // descriptor, and a null set stays null.
    return aSet == null ? null : new HashSet<TLcdDataType>(aSet);
  }

  public String getTypeName() {
    return TYPE_NAME;
  }

  /**
   * Return the TLcdDataModel associated with this TLcdMultilevelTiledModel.
   * The returned TLcdDataModel is the union of the TLcdDataModels of the
   * sub-models at the default level and, for a cumulative model, at the levels
   * after it. If the TLcdDataModel can not be computed based on the sub-models,
   * then the data model that was given upon construction is returned.
   */
  public TLcdDataModel getDataModel() {
    if (multilevelModel != null) {
      return collectDataModel(multilevelModel);
    } else {
      return fallbackDataModel;
    }
  }

  private TLcdDataModel collectDataModel(TLcdMultilevel2DBoundsIndexedModel aModel) {
    Collection<TLcdDataModel> dataModels = new ArrayList<TLcdDataModel>();
    // When the default level fails, the method returns at once and discards whatever data models
    // were already gathered.
    if (!collectDataModels(dataModels, aModel.getModelAt(aModel.getDefaultLevel()))) {
      return fallbackDataModel;
    }

    if (aModel.isCumulative()) {
      // With default level 1 of 4 levels, this adds levels 2 and 3 to level 1.
      for (int i = aModel.getDefaultLevel() + 1; i < aModel.getLevelCount(); i++) {
        if (!collectDataModels(dataModels, aModel.getModelAt(i))) {
          return fallbackDataModel;
        }
      }
    }
    return TLcdDataModelBuilder.createUnionDataModel(dataModels);
  }

  private boolean collectDataModels(Collection<TLcdDataModel> aDataModels, ILcdModel aModel) {
    if (aModel instanceof TLcdTiled2DBoundsIndexedModel) {
      // An empty tiled model adds nothing and still counts as a success.
      Enumeration<ILcdModel> models = ((TLcdTiled2DBoundsIndexedModel) aModel).models();
      while (models.hasMoreElements()) {
        if (!collectDataModels(aDataModels, models.nextElement())) {
          return false;
        }
      }
      return true;
    } else if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      aDataModels.add(((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getDataModel());
      return true;
    } else {
      // A leaf that is neither tiled nor described by a data model descriptor makes the caller use
      // the fallback.
      return false;
    }
  }

  /**
   * Returns the TLcdDataType for the elements in this model. If the model element
   * types can not be computed based on the sub-models, then the set of model element
   * types that was given upon construction is returned.
   */
  public Set<TLcdDataType> getModelElementTypes() {
    if (multilevelModel != null) {
      return computeElementTypes(multilevelModel);
    } else {
      return fallbackElementTypes;
    }
  }

  private Set<TLcdDataType> computeElementTypes(TLcdMultilevel2DBoundsIndexedModel aModel) {
    Set<TLcdDataType> result = new HashSet<TLcdDataType>();
    // This uses the same traversal as the data model: the default level first, then the later
    // levels only in cumulative mode.
    if (!collectElementTypes(result, aModel.getModelAt(aModel.getDefaultLevel()))) {
      return fallbackElementTypes;
    }

    if (aModel.isCumulative()) {
      for (int i = aModel.getDefaultLevel() + 1; i < aModel.getLevelCount(); i++) {
        if (!collectElementTypes(result, aModel.getModelAt(i))) {
          return fallbackElementTypes;
        }
      }
    }
    return result;
  }

  private boolean collectElementTypes(Set<TLcdDataType> aResult, ILcdModel aModel) {
    if (aModel instanceof TLcdTiled2DBoundsIndexedModel) {
      Enumeration<ILcdModel> models = ((TLcdTiled2DBoundsIndexedModel) aModel).models();
      while (models.hasMoreElements()) {
        if (!collectElementTypes(aResult, models.nextElement())) {
          return false;
        }
      }
      return true;
    } else if (aModel.getModelDescriptor() instanceof ILcdDataModelDescriptor) {
      Set<TLcdDataType> modelElementTypes = ((ILcdDataModelDescriptor) aModel.getModelDescriptor()).getModelElementTypes();
      // A single leaf with null element types makes the whole result fall back.
      if (modelElementTypes == null) {
        return false;
      } else {
        // The result is a set, so a type reported by several files appears once.
        aResult.addAll(modelElementTypes);
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Returns the model types that were given upon construction, or
   * <code>null</code> if none were given.
   */
  public Set<TLcdDataType> getModelTypes() {
    // Unlike the data model and element types, these are never derived from the sub-models.
    return fallbackModelTypes;
  }
}
