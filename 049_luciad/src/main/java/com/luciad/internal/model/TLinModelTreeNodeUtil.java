/*
 * Flattens a model tree node into a single TLcdModelList whose descriptor summarizes the models it
 * holds. convertModelTreeNodeToSingleModel gathers the node's models and keeps those that have a
 * model reference and that the list accepts. It passes that filtered list to
 * createCompositeDescriptor. That method picks a descriptor kind in a fixed order of preference: a
 * data model descriptor built on a union data model, then a featured descriptor copied from the
 * first model, then a plain one. The source, type and display names come from the common* helpers,
 * which fall back to the tree node's own descriptor when the models disagree.
 */
package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility code to flatten a model tree node into a single model list with a composite model descriptor.
 */
public class TLinModelTreeNodeUtil {

  /**
   * Models that are not tree nodes are returned unchanged; for a tree node the result is always a
   * new TLcdModelList, even when no child model qualifies.
   */
  public static ILcdModel convertModelTreeNodeToSingleModel(ILcdModel aModel) {
    if (aModel instanceof ILcdModelTreeNode) {
      List<ILcdModel> models = TLcdModelTreeNodeUtil.getModels((ILcdModelTreeNode) aModel);
      TLcdModelList modellist = new TLcdModelList();
      for (ILcdModel model : models) {
        ILcdModelReference modelRef = model.getModelReference();
        // Models without a model reference, or ones the scratch list refuses via canAddModel, are
        // dropped here.
        if (modelRef != null && modellist.canAddModel(model)) {
          modellist.addModel(model);
        }
      }
      int count = modellist.getModelCount();
      // The gathered list is refilled with only the accepted models, so the composite descriptor
      // is derived from exactly the models that end up in the result.
      models.clear();
      for (int i = 0; i < count; i++) {
        models.add(modellist.getModel(i));
      }
      ILcdModelDescriptor compositeModelDescriptor = createCompositeDescriptor(models, (ILcdModelTreeNode) aModel);
      // The result list takes the composite descriptor in its constructor and is then filled with
      // the same accepted models in the same order.
      TLcdModelList resultList = new TLcdModelList(compositeModelDescriptor);
      for (int i = 0; i < count; i++) {
        resultList.addModel(modellist.getModel(i));
      }
      return resultList;
    }
    return aModel;
  }


  /**
   * An empty list passes allDataModelDescriptors vacuously, so haveSameFeatureDescriptors, which
   * reads element 0, only ever sees a non-empty list.
   */
  private static ILcdModelDescriptor createCompositeDescriptor(List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode) {
    String sourceName = commonSourceName(aListOfModels, aOriginalNode);
    String typeName = commonTypeName(aListOfModels, aOriginalNode);
    String displayName = commonDisplayName(aListOfModels, aOriginalNode);
    if (allDataModelDescriptors(aListOfModels)) {
      // A HashSet collapses equal data models, so models that share one data model contribute it
      // to the union only once.
      Collection<TLcdDataModel> dataModels = new HashSet<>();
      Set<TLcdDataType> modelElementTypes = new HashSet<>();
      Set<TLcdDataType> modelTypes = new HashSet<>();
      for (ILcdModel m : aListOfModels) {
        ILcdDataModelDescriptor dmd = (ILcdDataModelDescriptor) m.getModelDescriptor();
        dataModels.add(dmd.getDataModel());
        // Starting from an empty set, element types {A} then {A,B} merge to {A,B}; if any
        // descriptor returns null, the result becomes null and stays null for the rest of the
        // loop.
        modelElementTypes = mergeTypeSets(modelElementTypes, dmd.getModelElementTypes());
        modelTypes = mergeTypeSets(modelTypes, dmd.getModelTypes());
      }
      return new TLcdDataModelDescriptor(
          sourceName,
          typeName,
          displayName,
          TLcdDataModelBuilder.createUnionDataModel(dataModels),
          modelElementTypes,
          modelTypes
      );
    } else if (haveSameFeatureDescriptors(aListOfModels)) {
      // Matching was checked against the first model, so its feature names and classes stand for
      // all models and are copied index by index.
      ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) aListOfModels.get(0).getModelDescriptor();
      String[] featureNames = new String[featuredDescriptor.getFeatureCount()];
      Class[] featureClasses = new Class[featuredDescriptor.getFeatureCount()];
      for (int j = 0; j < featureClasses.length; j++) {
        featureClasses[j] = featuredDescriptor.getFeatureClass(j);
        featureNames[j] = featuredDescriptor.getFeatureName(j);
      }
      return new TLcdFeaturedModelDescriptor(
          sourceName,
          typeName,
          displayName,
          featureNames,
          featureClasses
      );
    } else {
      // Used when the models mix descriptor kinds or their features differ; only the three names
      // carry over.
      return new TLcdModelDescriptor(
          sourceName,
          typeName,
          displayName
      );
    }
  }

  // A null set stands for "unknown"; once either side is null, the result stays null.
  private static Set<TLcdDataType> mergeTypeSets(Set<TLcdDataType> aSource, Set<TLcdDataType> aRest) {
    if (aRest == null) {
      return null;
    }
    if (aSource != null) {
      aSource.addAll(aRest);
    }
    return aSource;
  }

  /**
   * The comparison is by identity: a descriptor whose data model is the very unknown-types model
   * counts as having no usable data model, which sends the caller to the featured or plain branch.
   */
  private static boolean allDataModelDescriptors(List<ILcdModel> aListOfModels) {
    for (ILcdModel m : aListOfModels) {
      if (!(m.getModelDescriptor() instanceof ILcdDataModelDescriptor)) {
        return false;
      }
      if (((ILcdDataModelDescriptor) m.getModelDescriptor()).getDataModel() == TLcdUnknownDataTypes.getDataModel()) {
        return false;
      }
    }
    return true;
  }

  /**
   * The first model must itself be featured, and every later model is compared with the first, not
   * with its neighbour. The loop stops at the first mismatch. A single featured model yields true.
   */
  private static boolean haveSameFeatureDescriptors(List<ILcdModel> aListOfModels) {
    int count = aListOfModels.size();
    boolean sameFeatureDescriptor = aListOfModels.get(0).getModelDescriptor() instanceof ILcdFeaturedDescriptor;
    for (int i = 1; i < count && sameFeatureDescriptor; i++) {
      sameFeatureDescriptor = featureDescriptorsMatch(aListOfModels.get(0).getModelDescriptor(), aListOfModels.get(i).getModelDescriptor());
    }
    return sameFeatureDescriptor;
  }

  /**
   * Takes the first name and clears it on any later mismatch. ["a","a"] gives "a", and ["a","b"]
   * falls back to the tree node's name. [null,"a"] gives "a" because a leading null is simply
   * replaced, while ["a",null] falls back since "a".equals(null) is false. An empty list also
   * falls back.
   */
  private static String commonDisplayName(List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode) {
    String result = null;
    for (ILcdModel model : aListOfModels) {
      if (result == null) {
        result = model.getModelDescriptor().getDisplayName();
      } else if (!result.equals(model.getModelDescriptor().getDisplayName())) {
        result = null;
        break;
      }
    }
    return result == null ? (result = aOriginalNode.getModelDescriptor().getDisplayName()) : result;
  }

  /**
   * Same rule as commonDisplayName, applied to source names.
   */
  private static String commonSourceName(List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode) {
    String result = null;
    for (ILcdModel model : aListOfModels) {
      if (result == null) {
        result = model.getModelDescriptor().getSourceName();
      } else if (!result.equals(model.getModelDescriptor().getSourceName())) {
        result = null;
        break;
      }
    }
    return result == null ? (result = aOriginalNode.getModelDescriptor().getSourceName()) : result;
  }

  /**
   * Same rule as commonDisplayName, applied to type names.
   */
  private static String commonTypeName(List<ILcdModel> aListOfModels, ILcdModelTreeNode aOriginalNode) {
    String result = null;
    for (ILcdModel model : aListOfModels) {
      if (result == null) {
        result = model.getModelDescriptor().getTypeName();
      } else if (!result.equals(model.getModelDescriptor().getTypeName())) {
        result = null;
        break;
      }
    }
    return result == null ? (result = aOriginalNode.getModelDescriptor().getTypeName()) : result;
  }

  /**
   * Descriptors match when either equals the other, or when both are featured with the same
   * feature count and, at each index, equal feature classes and equal feature names; a
   * non-featured descriptor never matches.
   */
  private static boolean featureDescriptorsMatch(ILcdModelDescriptor aModelDescriptor, ILcdModelDescriptor anotherModelDescriptor) {
    if (aModelDescriptor instanceof ILcdFeaturedDescriptor && anotherModelDescriptor instanceof ILcdFeaturedDescriptor) {
      if (aModelDescriptor.equals(anotherModelDescriptor) || anotherModelDescriptor.equals(aModelDescriptor)) {
        return true;
      }
      ILcdFeaturedDescriptor featuredDescriptor = (ILcdFeaturedDescriptor) aModelDescriptor;
      ILcdFeaturedDescriptor anotherFeaturedDescriptor = (ILcdFeaturedDescriptor) anotherModelDescriptor;

      if (featuredDescriptor.getFeatureCount() == anotherFeaturedDescriptor.getFeatureCount()) {
        for (int i = 0; i < featuredDescriptor.getFeatureCount(); i++) {
          if (!featuredDescriptor.getFeatureClass(i).equals(anotherFeaturedDescriptor.getFeatureClass(i))) {
            return false;
          }
          if (!featuredDescriptor.getFeatureName(i).equals(anotherFeaturedDescriptor.getFeatureName(i))) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

}
