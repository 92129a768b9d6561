package com.luciad.internal.model;

import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.model.CompositeDescriptor;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.DisplayNames;
import com.luciad.model.FeatureModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelTrees;
import com.luciad.model.ModelUnion;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class that combines models into a "most specific" {@link ModelUnion}.
 */
public class ModelCombiner {

  /**
   * Combines all (recursive) leaf models of a {@link ModelContainer} into a single model.
   * The new model will have a model descriptor that is as specific as possible for the children.
   *
   * @param aModel the model that needs to be combined
   * @return a new combined model if the given model is a {@link ModelContainer},
   * or the same model otherwise.
   */
  public static ILcdModel combine(ILcdModel aModel) {

    //Return self for single models:
    if (!(aModel instanceof ModelContainer)) {
      // Non-container models are returned as is, not wrapped.
      return aModel;
    }

    //Recursively collect all new models
    ModelContainer container = (ModelContainer) aModel;
    // Only leaf models are combined; intermediate containers are flattened away.
    List<ILcdModel> models = ModelTrees.getLeafModels(container);

    //Check all models can be added to a single model union
    ModelUnion check = new ModelUnion();
    for (ILcdModel next : models) {
      // Models without a reference, or that the union rejects, are silently dropped.
      if (next.getModelReference() != null && check.canAddModel(next)) {
        check.addModel(next);
      }
    }

    //Create combined models list again based on the check model union
    int modelCount = check.getModelCount();
    // The list is rebuilt from the union so later steps see exactly the accepted models in union
    // order.
    models.clear();
    for (int i = 0; i < modelCount; i++) {
      models.add(check.getModel(i));
    }

    //Determine the most specific model descriptor for the collected leaf models.
    ILcdModelDescriptor descriptor = createCombinedReference(models, container);

    //Now create a final model union with the detected descriptor.
    ModelUnion clean = new ModelUnion(descriptor);
    for (int i = 0; i < modelCount; i++) {
      clean.addModel(check.getModel(i));
    }
    return clean;
  }

  /**
   * Returns a combined {@link ModelDescriptor} for the given models.
   * Names shared by all models are used; where the models differ, the names of the container are used.
   * The descriptor keeps the data models or the features of the models if all models have them.
   *
   * @param aModels    the models that need to be combined into a single model descriptor
   * @param aContainer the original container, whose names are used where the models differ
   * @return a model descriptor for the given models
   */
  private static ILcdModelDescriptor createCombinedReference(List<ILcdModel> aModels, ModelContainer aContainer) {

    //Determine source, type and label
    String source = commonSourceName(aModels, aContainer);
    String type = commonTypeName(aModels, aContainer);
    String label = commonDisplayName(aModels, aContainer);

    //Determine the descriptor:
    if (allDataModelBacked(aModels)) {
      // A hash set, so a data model shared by several models is passed only once to the union data
      // model.
      Collection dataModels = new HashSet<>();
      Set<TLcdDataType> elementTypes = new HashSet<>();
      Set<TLcdDataType> types = new HashSet<>();

      for (ILcdModel next : aModels) {
        DataModelDescriptor schema = (DataModelDescriptor) next.getModelDescriptor();
        dataModels.add(schema.getDataModel());
        // Once any model reports null types, the result stays null for the rest of the loop.
        elementTypes = unionTypes(elementTypes, schema.getModelElementTypes());
        types = unionTypes(types, schema.getModelTypes());
      }

      return new CompositeDescriptor(source, type, label, TLcdDataModelBuilder.createUnionDataModel(dataModels), elementTypes, types);

    } else if (allFeatureBacked(aModels)) {
      // The features of the first model are used; allFeatureBacked ensured all models share them.
      ILcdFeaturedDescriptor schema = (ILcdFeaturedDescriptor) aModels.get(0).getModelDescriptor();
      String[] names = new String[schema.getFeatureCount()];
      Class[] classes = new Class[schema.getFeatureCount()];
      for (int i = 0; i < classes.length; i++) {
        classes[i] = schema.getFeatureClass(i);
        names[i] = schema.getFeatureName(i);
      }
      return new FeatureModelDescriptor(source, type, label, names, classes);
    } else {
      // Fallback when neither all data models nor shared features apply; keeps only the names.
      return new DisplayNames(source, type, label);
    }
  }

  private static boolean allDataModelBacked(List<ILcdModel> aModels) {
    for (ILcdModel next : aModels) {
      if (!(next.getModelDescriptor() instanceof DataModelDescriptor)) {
        return false;
      }
      // Models on the unknown data model count as not data-model backed.
      if (((DataModelDescriptor) next.getModelDescriptor()).getDataModel() == TLcdUnknownDataTypes.getDataModel()) {
        return false;
      }
    }

    return true;
  }

  private static boolean allFeatureBacked(List<ILcdModel> aModels) {
    boolean result = true;
    int count = aModels.size();

    // Throws IndexOutOfBoundsException on an empty list, which happens when no leaf model was
    // accepted and the data model branch did not apply.
    result = result && aModels.get(0).getModelDescriptor() instanceof ILcdFeaturedDescriptor;
    for (int i = 1; i < count && result; i++) {
      result = haveSameFeatures(aModels.get(0).getModelDescriptor(), aModels.get(i).getModelDescriptor());
    }

    return result;
  }

  /**
   * The first non-null name is kept; a differing later name, or all names null, falls back to the
   * container name.
   */
  private static String commonDisplayName(List<ILcdModel> aModels, ModelContainer aContainer) {
    String label = null;
    for (ILcdModel next : aModels) {
      // A null name on an earlier model lets a later one become the candidate, e.g. null, "A", "A"
      // gives "A".
      if (label == null) {
        label = next.getModelDescriptor().getDisplayName();
      } else if (!label.equals(next.getModelDescriptor().getDisplayName())) {
        label = null;
        break;
      }
    }

    if (label == null) {
      label = aContainer.getModelDescriptor().getDisplayName();
    }

    return label;
  }

  /**
   * Returns the source name of the given models or the source name of the given model container if
   * models have a different source name.
   */
  private static String commonSourceName(List<ILcdModel> aModels, ModelContainer aContainer) {
    String source = null;
    for (ILcdModel next : aModels) {
      if (source == null) {
        source = next.getModelDescriptor().getSourceName();
      } else if (!source.equals(next.getModelDescriptor().getSourceName())) {
        source = null;
        break;
      }
    }

    if (source == null) {
      source = aContainer.getModelDescriptor().getSourceName();
    }
    return source;
  }

  /**
   * Returns the type name of the given models or the type name of the given model container if
   * models have a different type name.
   */
  private static String commonTypeName(List<ILcdModel> aModels, ModelContainer aContainer) {
    String type = null;
    for (ILcdModel next : aModels) {
      if (type == null) {
        type = next.getModelDescriptor().getTypeName();
      } else if (!type.equals(next.getModelDescriptor().getTypeName())) {
        type = null;
        break;
      }
    }

    if (type == null) {
      type = aContainer.getModelDescriptor().getTypeName();
    }

    return type;
  }

  private static Set<TLcdDataType> unionTypes(Set<TLcdDataType> collector, Set<TLcdDataType> adder) {
    // A null set from any model makes the union null, meaning unknown types.
    if (adder == null) {
      return null;
    }
    if (collector != null) {
      collector.addAll(adder);
    }
    return collector;
  }

  private static boolean haveSameFeatures(ILcdModelDescriptor aSchema, ILcdModelDescriptor aOther) {

    boolean result = false;

    //First check simple testing:
    if (!(aSchema instanceof ILcdFeaturedDescriptor) ||
        !(aOther instanceof ILcdFeaturedDescriptor)) {
      return result;
    }

    //Check equal descriptors:
    result = aSchema.equals(aOther) ||
             aOther.equals(aSchema);

    //Check same schema:
    if (!result) {
      ILcdFeaturedDescriptor first = (ILcdFeaturedDescriptor) aSchema;
      ILcdFeaturedDescriptor second = (ILcdFeaturedDescriptor) aOther;
      int count = first.getFeatureCount();
      // Same count, then each class and name must match by index; e.g. order a,b versus b,a does
      // not match.
      if (count == second.getFeatureCount()) {
        result = true;
        for (int i = 0; i < count; i++) {
          result = first.getFeatureClass(i).equals(second.getFeatureClass(i));
          if (!result) {
            break;
          }
          result = first.getFeatureName(i).equals(second.getFeatureName(i));
          if (!result) {
            break;
          }
        }
      }
    }

    return result;
  }

  /**
   * Computes the union of the bounds of the given model and, recursively, of its child models.
   * Models without bounds inside a container are skipped.
   *
   * @param aModel the model whose bounds are computed
   * @return the union of the bounds of the given model and its children, or {@code null} if none of them has bounds
   * @throws IllegalArgumentException if a model that is not a {@link ModelContainer} does not implement {@link Boundable}
   */
  public static ILcdBounds computeBounds(ILcdModel aModel) {
    if (aModel instanceof ModelContainer) {
      ModelContainer container = (ModelContainer) aModel;
      EditableBounds result = null;
      if (container instanceof ILcdBounded) {
        ILcdBounds containerBounds = ((ILcdBounded) container).getBounds();
        // Container bounds are copied as editable 3D bounds so include below does not modify the
        // container.
        result = containerBounds == null ? null : containerBounds.cloneAs3DEditableBounds();
      }
      for (int i = 0; i < container.modelCount(); i++) {
        ILcdBounds bounds = computeBounds(container.getModel(i));
        if (bounds != null) {
          if (result == null) {
            result = bounds.cloneAs3DEditableBounds();
          } else {
            // Child bounds are merged in; children returning null are skipped.
            result.include(bounds);
          }
        }
      }
      return result;
    } else if (aModel instanceof ILcdBounded) {
      return ((ILcdBounded) aModel).getBounds();
    } else {
      // Leaf models must be Boundable; only container children with null bounds are tolerated.
      throw new IllegalArgumentException("Model does not implement ILcdBounded");
    }
  }
}
