package com.luciad.internal.bim.features;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.bim.BimBounds;
import com.luciad.internal.bim.model.BimModel;
import com.luciad.model.DataModelDescriptor;
import com.luciad.model.ElementModel;
import com.luciad.model.FeatureModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.volume.EditableBounds3D;
import com.luciad.shape.volume.ExtrudedShape;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * API to manipulate the structure of a 3D BIM feature model.
 * "Features" are non-leaf nodes of the IFC structure. Typically these correspond to
 * parts of the model that can be turned on or off - even though there are exceptions (spaces...).
 * The structure of the model - features within features - is encoded by maintaining a bunch
 * of {@link ILcdDataObject}s that are linked to each other by parent/child/feature relationships.
 * These relationships correspond to the structure in the IFC file. It is the {@link #createModel}
 * method that brings all this together.
 */
public class FeatureModelBuilder {

  /**
   * Exactly one of these two types is used for a feature, chosen on first access through
   * getOrCreate.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(FeatureModelBuilder.class);
  private final TLcdDataType nodeType;
  private final TLcdDataType dataType;
  /**
   * One data object per feature ID. Nodes and leaf features share this key space, so an ID can
   * hold only one object.
   */
  private final Map<Integer, ILcdDataObject> objects;
  // Keep track of the maximum feature ID that is handed out
  private final AtomicInteger maxFeatureId = new AtomicInteger(-1);
  private String modelName;
  private String modelDescription;

  /**
   * Constructor of a feature model builder.
   *
   * @param nodeType datatype to be used for non-leaf features.
   * @param dataType datatype to be used for leaf features. This is also used as model datatype.
   *                 This data type should contain the properties "FeatureID", "AncestorPath",
   *                 "Children", "Bounds", "MinZ" and "MaxZ".
   */
  public FeatureModelBuilder(TLcdDataType nodeType, TLcdDataType dataType) {
    this.nodeType = nodeType;
    this.dataType = dataType;
    objects = new HashMap<>();
  }

  public FeatureModelBuilder setModelName(String modelName) {
    this.modelName = modelName;
    return this;
  }

  public FeatureModelBuilder setModelDescription(String modelDescription) {
    this.modelDescription = modelDescription;
    return this;
  }

  /**
   * Widens the bounds of the given feature ID and of its ancestors.
   */
  public void extendBounds(int featureID, ILcdBounds bounds) {
    ILcdDataObject object = getFeatureObject(featureID);
    if (!object.hasValue("Bounds")) {
      // A copy is stored because setTo3DUnion later changes the stored bounds in place; the
      // caller's bounds are left unchanged.
      object.setValue("Bounds", bounds.cloneAs3DEditableBounds());
    } else {
      EditableBounds3D b = (EditableBounds3D) object.getValue("Bounds");
      b.setTo3DUnion(bounds);
    }
    List<Integer> ancestors = (List<Integer>) object.getValue("AncestorPath");
    if (ancestors != null && !ancestors.isEmpty()) {
      // The last AncestorPath entry is the direct parent. Its own AncestorPath drives the next
      // call, so every ancestor up to the root is widened. Missing ancestors are created with the
      // leaf data type.
      extendBounds(ancestors.get(ancestors.size() - 1), bounds);
    }
  }

  /**
   * Records that the feature with the given ID is a child of the given parent.
   */
  public void addChild(int parentFeatureId, int childFeatureId) {
    ILcdDataObject object = getFeatureObject(parentFeatureId);
    if (!object.hasValue("Children")) {
      // The list is created lazily, so a feature with no children has no Children value at all.
      object.setValue("Children", new ArrayList<>());
    }
    ((List<Integer>) object.getValue("Children")).add(childFeatureId);
  }

  /**
   * Returns the data object of the node feature with the given ID, creating it if needed.
   */
  public ILcdDataObject getFeatureNode(int featureId) {
    return getOrCreate(featureId, nodeType);
  }

  /**
   * Returns the data object of the feature with the given ID, creating it if needed.
   */
  public ILcdDataObject getFeatureObject(int featureId) {
    return getOrCreate(featureId, dataType);
  }

  /**
   * If the ID already exists, the stored object is returned whatever type is passed, so the type
   * of the first call wins.
   */
  private ILcdDataObject getOrCreate(int featureID, TLcdDataType type) {
    // find the largest featureId that is handed out
    maxFeatureId.getAndAccumulate(featureID, Math::max);

    return objects.computeIfAbsent(
        featureID,
        id -> {
          TLcdDataObject dataObject = new TLcdDataObject(type);
          dataObject.setValue("FeatureID", featureID);
          return dataObject;
        });
  }

  public int getMaxFeatureId() {
    return maxFeatureId.get();
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Returns all feature objects that were created.
   */
  public Collection<ILcdDataObject> getFeatureObjects() {
    // Returns a live view of the map, not a snapshot.
    return objects.values();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "{" + objects.size() + " feature objects}";
  }

  /**
   * Run this after every extendBounds call. It replaces each 3D "Bounds" value with a base shape,
   * which extendBounds can no longer cast to EditableBounds3D.
   */
  public ElementModel createModel(String modelId, BimModel bimModel, Collection<ConvertedDataset> renditions) {
    // create a model that produces the data types of the features
    ILcdModelReference reference = bimModel.getModelReference();

    TLcdDataType dataType = getDataType();
    // The same data type serves as both the model type and the element type.
    DataModelDescriptor descriptor = new DataModelDescriptor(
        modelName,
        modelId,
        modelDescription,
        dataType.getDataModel(),
        Collections.singleton(dataType),
        Collections.singleton(dataType));
    FeatureModel model = new FeatureModel(reference, descriptor);
    model.setModelDisposer(new ModelDisposer(model, renditions));
    for (ILcdDataObject object : getFeatureObjects()) {
      try {
        ILcdBounds featureBounds = (ILcdBounds) object.getValue("Bounds");
        // Features without valid bounds are not added to the model and are removed from their parent.
        if (featureBounds == null || !featureBounds.isDefined()) {
          LOGGER.warn(() -> "feature without valid bounds: id=" + object.getValue("FeatureID") + ", path=" + object.getValue("AncestorPath"));
          // The feature's ID is also taken out of its parent's Children list, so the parent no
          // longer points at an element missing from the model.
          removeFromParent(object);
          continue;
        }
        ExtrudedShape featureExtrudedBounds = BimBounds.toExtrudedShape(featureBounds, bimModel);
        // Store the extruded bounds as base shape plus minimum and maximum Z
        object.setValue("Bounds", featureExtrudedBounds.getBaseShape());
        object.setValue("MinZ", featureExtrudedBounds.getMinimumZ());
        object.setValue("MaxZ", featureExtrudedBounds.getMaximumZ());

        model.addElement(object, 2);
      } catch (TransformationException ex) {
        // Thrown by toExtrudedShape when the bounds can't be converted to the model reference. The
        // feature is then dropped just like one without bounds.
        LOGGER.debug(() -> "Couldn't convert the bounds of feature " + object.getValue("FeatureID") + " to a TLcdExtrudedShape!", ex);
        // Remove the element from its parent
        removeFromParent(object);
      }
    }
    return model;
  }

  private void removeFromParent(ILcdDataObject object) {
    //noinspection unchecked
    List<Integer> ancestors = (List<Integer>) object.getValue("AncestorPath");
    if (ancestors != null && !ancestors.isEmpty()) {
      // The parent is found through the last AncestorPath entry and must already exist in the map,
      // with a Children list.
      List<Integer> parentChildren = (List<Integer>) objects.get(ancestors.get(ancestors.size() - 1)).getValue("Children");
      // getValue returns Object, so List.remove(Object) runs and removes the matching ID, not an
      // index. Only the first matching entry is removed.
      parentChildren.remove(object.getValue("FeatureID"));
    }
  }
}
