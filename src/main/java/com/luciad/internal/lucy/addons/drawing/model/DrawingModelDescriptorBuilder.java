/*
 * Turns a list of named features into a drawing model descriptor, either one backed by a generated
 * data model or a plain one with featured columns, chosen by a flag fixed at construction.
 * Features are added through addFeature, addDataTypeFeature or addFeaturesFrom. Each is first
 * mapped through the static supportedTypes table, and unsupported types are dropped.
 * createModelDescriptor then builds or reuses a descriptor and rewrites its feature list to match
 * the builder. The static helpers read and write feature names, classes and values uniformly
 * across data-model-based and featured descriptors, and pick a label painter provider for a layer
 * based on its descriptor kind.
 */
package com.luciad.internal.lucy.addons.drawing.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.lucy.addons.drawing.gxy.FeaturedLabelPainterProvider;
import com.luciad.internal.lucy.addons.drawing.gxy.FeaturedLabelPainterProvider2;
import com.luciad.internal.lucy.addons.drawing.gxy.GenericLabelPainterProvider;
import com.luciad.internal.lucy.addons.drawing.gxy.PolylinePolygonLabelPainterProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingDataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

/**
 * <p>
 * Builds drawing model descriptors, either data model based or feature based, from a list of features.
 * </p>
 * <p>
 * Also offers static helpers to access the features of different kinds of model descriptors.
 * </p>
 */
public class DrawingModelDescriptorBuilder {
  private static final String DRAWING_TYPE_NAME = "DrawingType";
  /**
   * Fixed at construction; decides whether createModelDescriptor produces a data-model-based
   * descriptor or a plain featured one.
   */
  private final boolean dataModelEnabled;
  /**
   * featureNames and featureEntries are parallel lists: index i in one always describes the same
   * feature as index i in the other, so every add and remove touches both at the same index.
   * Duplicate names are not rejected.
   */
  private final List<String> featureNames;
  private final List<FeatureEntry> featureEntries;
  private String dataModelName;
  private String sourceName;
  private String displayName;
  private TLcyDrawingStyleRepository styleRepository;
  /**
   * Descriptor supplied through setDescriptor; when present it is reused and mutated by later
   * createModelDescriptor calls instead of a new one being built.
   */
  private TLcyDrawingModelDescriptor descriptor;

  /**
   * Each add method sets exactly one of the two fields, always to an already mapped target type,
   * never the caller's original type.
   */
  private static class FeatureEntry {
    Class featureClass = null; // Non-null when specified through a class

    TLcdDataType dataType = null; // Non-null when specified through a data type
  }

  /**
   * Reads the boolean property at aPrefix + FLAG, defaulting to true when absent; with prefix
   * "drawing." the key is "drawing.useDataModel".
   */
  public DrawingModelDescriptorBuilder(String aPrefix, ALcyProperties aProperties) {
    this(aProperties.getBoolean(aPrefix + FLAG, true));
  }

  public DrawingModelDescriptorBuilder(boolean aShouldUseDataModel) {
    dataModelEnabled = aShouldUseDataModel;
    featureNames = new ArrayList<>();
    featureEntries = new ArrayList<>();
    dataModelName = null;
    sourceName = null;
    displayName = null;
    styleRepository = null;
  }

  public boolean usesDataModel() {
    return dataModelEnabled;
  }

  /**
   * Looks in the {@link #supportedTypes} list for a supported type whose original class is assignable
   * from the given {@code aClass}. Returns its target class if one exists, otherwise returns null.
   *
   * @param aClass A class, which must be either Boolean, Date, Integer, Double, String, Long, Float, or Short, otherwise null is returned.
   *
   * @return the supported type class for which aClass is assignable or else null.
   */
  private Class getTargetClass(Class aClass) {
    // The first entry whose original class is a supertype of (or equal to) aClass wins, so table
    // order matters; Long.class matches the Long entry and yields Double.class.
    for (SupportedType supportedPropertyContainer : supportedTypes) {
      if (supportedPropertyContainer.originalClass.isAssignableFrom(aClass)) {
        return supportedPropertyContainer.targetClass;
      }
    }
    return null;
  }

  /**
   * Looks in the {@link #supportedTypes} list for a supported type whose original data type is assignable
   * from the given {@code aDataType}. Returns its target data type if one exists, otherwise returns null.
   *
   * @param aDataType A data type, which must have a Boolean, Date, Integer, Double, String, Long, Float, or Short instance class, otherwise null is returned.
   *
   * @return the supported data type for which aDataType is assignable or else null.
   */
  private TLcdDataType getTargetDataType(TLcdDataType aDataType) {
    // Same first-match lookup as getTargetClass but on data types; SHORT_TYPE resolves to
    // INTEGER_TYPE.
    for (SupportedType supportedPropertyContainer : supportedTypes) {
      if (supportedPropertyContainer.originalDataType.isAssignableFrom(aDataType)) {
        return supportedPropertyContainer.targetDataType;
      }
    }
    return null;
  }

  /**
   * Silently ignores classes with no supported mapping, so the feature count may stay unchanged. A
   * Float feature is stored with class Double.
   */
  public void addFeature(String aName, Class aClass) {
    Class featureClass = getTargetClass(aClass);
    if (featureClass != null) {
      featureNames.add(aName);
      FeatureEntry dataType = new FeatureEntry();
      dataType.featureClass = featureClass;
      featureEntries.add(dataType);
    }
  }

  /**
   * Like addFeature, but the mapping works on data types and the stored entry keeps the target
   * data type.
   */
  public void addDataTypeFeature(String aName, TLcdDataType aDataType) {
    TLcdDataType supportedType = getTargetDataType(aDataType);
    if (supportedType != null) {
      featureNames.add(aName);
      FeatureEntry dataType = new FeatureEntry();
      dataType.dataType = supportedType;
      featureEntries.add(dataType);
    }
  }

  /**
   * Removes at most one feature: the first exact match, or with aIgnoreCase the first
   * case-insensitive match. Unknown names leave both lists untouched.
   */
  public void removeFeature(String aName, boolean aIgnoreCase) {
    if (!aIgnoreCase) {
      if (featureNames.contains(aName)) {
        int index = featureNames.indexOf(aName);
        featureNames.remove(index);
        featureEntries.remove(index);
      }
    } else {
      boolean found = false;
      // The found flag stops the loop right after the removal, so indices never shift under a
      // still-running iteration.
      for (int i = 0; i < featureNames.size() && !found; i++) {
        String featureName = featureNames.get(i);
        if (featureName.equalsIgnoreCase(aName)) {
          featureNames.remove(i);
          featureEntries.remove(i);
          found = true;
        }
      }
    }
  }

  public void setDataModelName(String aNameSpace) {
    dataModelName = aNameSpace;
  }

  /**
   * Please do not keep a reference to this descriptor. It can become invalid.
   *
   * @return the model descriptor
   */
  public TLcyDrawingModelDescriptor createModelDescriptor() {
    if (dataModelEnabled) {
      return createDataModelDescriptor();
    } else {
      return createPlainDescriptor();
    }
  }

  /**
   * The style repository is handed to the new builder only when the current descriptor is not
   * already data-model-based; otherwise the existing descriptor is kept below and its own
   * repository stays in use.
   */
  private TLcyDrawingModelDescriptor createDataModelDescriptor() {
    TLcyDrawingDataModelDescriptor.Builder builder = TLcyDrawingDataModelDescriptor.Builder.newInstance();
    builder.sourceName(sourceName).displayName(displayName);
    if (dataModelName != null) {
      builder.dataModelName(dataModelName);
    }
    if (!(descriptor instanceof TLcyDrawingDataModelDescriptor)) { // If it's not a data model based descriptor, then re-use the existing style repository if available.
      if (styleRepository != null) {
        builder.styleRepository(styleRepository);
      }
    }
    // Each stored entry is mapped back to a builder property by finding the table row whose target
    // class equals the entry's class, so Long, Double and Float features all become double
    // properties.
    for (int i = 0; i < featureNames.size(); i++) {
      String featureName = featureNames.get(i);
      FeatureEntry featureOrDataType = featureEntries.get(i);
      Class<?> clazz = featureOrDataType.featureClass;
      // Entries added through addDataTypeFeature carry only a data type, so its instance class
      // stands in for the class.
      if (clazz == null) {
        clazz = featureOrDataType.dataType.getInstanceClass();
      }
      boolean supported = false;
      for (SupportedType supportedPropertyContainer : supportedTypes) {
        if (supportedPropertyContainer.targetClass.equals(clazz)) {
          supportedPropertyContainer.addProperty(featureName, builder);
          supported = true;
          break;
        }
      }
      // Stored entries are already mapped target types, so this only triggers when an entry's
      // class matches no target class in the table.
      if (!supported) {
        throw new UnsupportedOperationException("Drawing model descriptor does not support properties of type [" + clazz + "].");
      }
    }

    TLcyDrawingDataModelDescriptor newDataModelDescriptor = builder.build();
    TLcyDrawingDataModelDescriptor descriptor;
    // An existing data-model descriptor keeps its identity and style repository; only its data
    // model is swapped for the freshly built one.
    if (this.descriptor instanceof TLcyDrawingDataModelDescriptor) {
      // re-use style repository
      descriptor = (TLcyDrawingDataModelDescriptor) this.descriptor;
      descriptor.setDataModel(newDataModelDescriptor.getDataModel());
    } else {
      descriptor = newDataModelDescriptor;
    }
    // Brings the descriptor's featured view in line with the builder's list after the data model
    // is in place.
    syncFeatures(descriptor);
    return descriptor;
  }

  /**
   * Generates a time-based namespace string.
   *
   * @return new namespace
   */
  public static String generateNamespace() {
    // The current time in milliseconds is appended to a fixed prefix, so two calls within the same
    // millisecond return the same string.
    return "http://www.mapsoft.example/resources/drawing/1.0" + System.currentTimeMillis();
  }

  /**
   * Name used to qualify type in generated namespaces.
   * @return The drawing type name
   */
  public static String getDrawingTypeName() {
    return "DrawingType";
  }

  /**
   * Please do not keep a reference to this descriptor. It can become invalid.
   *
   * @return the model descriptor
   */
  private TLcyDrawingModelDescriptor createPlainDescriptor() {
    TLcyDrawingModelDescriptor descriptor;

    // Without a previously set descriptor, a new one is created, with the style repository only if
    // one was set; otherwise the set descriptor is reused as is.
    if (this.descriptor == null) {
      descriptor = styleRepository != null ? new TLcyDrawingModelDescriptor(sourceName, displayName, styleRepository) : new TLcyDrawingModelDescriptor(sourceName, displayName);
    } else {
      descriptor = this.descriptor;
    }

    syncFeatures(descriptor);

    return descriptor;
  }

  private void syncFeatures(TLcyDrawingModelDescriptor aDescriptor) {
    // Clears all existing features first by always removing index 0, so the result mirrors the
    // builder's list exactly and in the same order.
    while (aDescriptor.getFeatureCount() > 0) {
      aDescriptor.removeFeature(0);
    }
    // Data-type entries are registered with their instance class, so the featured view uses plain
    // Java classes for both entry kinds.
    for (int i = 0; i < featureNames.size(); i++) {
      String name = featureNames.get(i);
      FeatureEntry dataType = featureEntries.get(i);
      if (dataType.featureClass != null) {
        aDescriptor.addFeature(name, dataType.featureClass);
      } else {
        aDescriptor.addFeature(name, dataType.dataType.getInstanceClass());
      }
    }
  }

  public void setSourceName(String aSourceName) {
    sourceName = aSourceName;
  }

  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  public void setStyleRepository(TLcyDrawingStyleRepository aRepository) {
    styleRepository = aRepository;
  }

  /**
   * Data-model descriptors contribute their properties, named by display name; featured
   * descriptors contribute their feature names and classes. Anything else, including null, adds
   * nothing, and unsupported types are dropped by the add methods.
   */
  public void addFeaturesFrom(Object aDescriptor) {
    if (aDescriptor instanceof ILcdModelDescriptor) {
      if (isDataModelDescriptor((ILcdModelDescriptor) aDescriptor)) {
        List<TLcdDataProperty> properties = getDataType2((ILcdDataModelDescriptor) aDescriptor).getProperties();
        for (TLcdDataProperty property : properties) {
          addDataTypeFeature(property.getDisplayName(), property.getType());
        }
      } else if (aDescriptor instanceof ILcdFeaturedDescriptor) {
        for (int i = 0; i < ((ILcdFeaturedDescriptor) aDescriptor).getFeatureCount(); i++) {
          addFeature(((ILcdFeaturedDescriptor) aDescriptor).getFeatureName(i), ((ILcdFeaturedDescriptor) aDescriptor).getFeatureClass(i));
        }
      }
    }
  }

  public void setDescriptor(TLcyDrawingModelDescriptor aModelDescriptor) {
    descriptor = aModelDescriptor;
  }

  // Static util methods for different subclasses of ILcdModelDescriptor

  public static TLcdDataType getDataType2(ILcdModelDescriptor aDescriptor) {
    // isDataModelDescriptor guarantees exactly one element type, so the first iterator element is
    // the only one; other descriptors yield UNKNOWN_TYPE.
    if (isDataModelDescriptor(aDescriptor)) {
      Set<TLcdDataType> types = ((ILcdDataModelDescriptor) aDescriptor).getModelElementTypes();
      return types.iterator().next();
    } else {
      return TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }
  }

  /**
   * Data-model descriptors count the properties of their single type; plain drawing descriptors
   * report their own feature count; any other descriptor counts as 0.
   */
  public static int getFeatureCount2(ILcdModelDescriptor aDescriptor) {
    if (isDataModelDescriptor(aDescriptor)) {
      return getDataType2(aDescriptor).getProperties().size();
    }
    if (aDescriptor instanceof TLcyDrawingModelDescriptor) {
      return ((TLcyDrawingModelDescriptor) aDescriptor).getFeatureCount();
    }
    return 0;
  }

  /**
   * Falls back to Object.class for descriptors of neither kind; aIndex must be within range for
   * the other two kinds.
   */
  public static Class getFeatureClass2(int aIndex, ILcdModelDescriptor aDescriptor) {
    if (isDataModelDescriptor(aDescriptor)) {
      TLcdDataProperty property = getDataType2(aDescriptor).getProperties().get(aIndex);
      return property.getType().getInstanceClass();
    }
    if (aDescriptor instanceof TLcyDrawingModelDescriptor) {
      return ((TLcyDrawingModelDescriptor) aDescriptor).getFeatureClass(aIndex);
    }
    return Object.class;
  }

  /**
   * aObject must be an ILcdDataObject for data-model descriptors or an ILcdFeatured for plain
   * drawing descriptors, otherwise the cast throws ClassCastException; other descriptors yield
   * null.
   */
  public static Object getFeatureValue(int aIndex, Object aObject, ILcdModelDescriptor aModelDescriptor) {
    if (isDataModelDescriptor(aModelDescriptor)) {
      return ((ILcdDataObject) aObject).getValue(getDataType2(aModelDescriptor).getProperties().get(aIndex));
    }
    if (aModelDescriptor instanceof TLcyDrawingModelDescriptor) {
      return ((ILcdFeatured) aObject).getFeature(aIndex);
    }
    return null;
  }

  /**
   * Writes by property index for data-model descriptors and by feature index for any featured
   * descriptor; other descriptors leave the object untouched.
   */
  public static void setFeatureValue(int aIndex, Object aValue, Object aObject, ILcdModelDescriptor aModelDescriptor) {
    if (isDataModelDescriptor(aModelDescriptor)) {
      ((ILcdDataObject) aObject).setValue(getDataType2(aModelDescriptor).getProperties().get(aIndex), aValue);
    } else if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      ((ILcdFeatured) aObject).setFeature(aIndex, aValue);
    }
  }

  /**
   * Returns the property display name, matching the names addFeaturesFrom uses, and "" for
   * descriptors of neither kind.
   */
  public static String getFeatureName2(int aIndex, ILcdModelDescriptor aModelDescriptor) {
    if (isDataModelDescriptor(aModelDescriptor)) {
      return getDataType2(aModelDescriptor).getProperties().get(aIndex).getDisplayName();
    }
    if (aModelDescriptor instanceof ILcdFeaturedDescriptor) {
      return ((ILcdFeaturedDescriptor) aModelDescriptor).getFeatureName(aIndex);
    }
    return "";
  }

  public static boolean isDataModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    // Short-circuit order matters: the instanceof test makes the casts valid, and the null check
    // on the element types runs before size() is called. Descriptors using the unknown data model
    // are excluded.
    return aModelDescriptor instanceof ILcdDataModelDescriptor &&
           !Objects.equals(((ILcdDataModelDescriptor) aModelDescriptor).getDataModel(), TLcdUnknownDataTypes.getDataModel()) &&
           ((ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes() != null &&
           ((ILcdDataModelDescriptor) aModelDescriptor).getModelElementTypes().size() == 1; // Only support types with 1 type
  }

  /**
   * Returns the painter held by a recognised provider on a TLcdGXYLayer; other layers or providers
   * yield null.
   */
  public static ILcdGXYLabelPainter getLabelPainter(ILcdLayer aGXYLayer) {
    if (aGXYLayer instanceof TLcdGXYLayer) {
      ILcdGXYLabelPainterProvider provider = ((TLcdGXYLayer) aGXYLayer).getGXYLabelPainterProvider();
      // Checks run in this order and the first matching provider type decides which painter getter
      // is used.
      if (provider instanceof FeaturedLabelPainterProvider2) {
        return ((FeaturedLabelPainterProvider2) provider).getFeaturedLabelPainter();
      } else if (provider instanceof GenericLabelPainterProvider) {
        return ((GenericLabelPainterProvider) provider).getDataObjectLabelPainter();
      } else if (provider instanceof FeaturedLabelPainterProvider) {
        return ((FeaturedLabelPainterProvider) provider).getFeaturedLabelPainter();
      } else if (provider instanceof PolylinePolygonLabelPainterProvider) {
        return ((PolylinePolygonLabelPainterProvider) provider).getDataObjectLabelPainter();
      } else {
        return null;
      }
    }
    return null;
  }

  public static ILcdGXYLabelPainterProvider createLabelPainterProvider(ILcdLayer aGXYLayer, ILcyLucyEnv aLucyEnv) {
    // System preference "useViewLabelPainter", false when unset, selects the older provider pair;
    // the layer must have a model, whose descriptor kind then picks the provider, or null for
    // neither kind.
    boolean use_old_labeling = aLucyEnv.getPreferencesManager().getSystemPreferences().getBoolean("useViewLabelPainter", false);
    ILcdModelDescriptor descriptor = aGXYLayer.getModel().getModelDescriptor();
    if (use_old_labeling) {
      if (isDataModelDescriptor(descriptor)) {
        return new PolylinePolygonLabelPainterProvider();
      } else if (descriptor instanceof TLcyDrawingModelDescriptor) {
        return new FeaturedLabelPainterProvider();
      }
    } else {
      if (isDataModelDescriptor(descriptor)) {
        return new GenericLabelPainterProvider();
      } else if (descriptor instanceof TLcyDrawingModelDescriptor) {
        return new FeaturedLabelPainterProvider2();
      }
    }
    return null;
  }

  /**
   * Key suffix appended to the caller's prefix when reading the data-model flag.
   */
  private static final String FLAG = "useDataModel";

  /**
   * Builds a throwaway builder only to apply the same key and true default as the two-argument
   * constructor.
   */
  public static boolean isDataModelEnabled(String aPrefix, ALcyProperties aProperties) {
    return new DrawingModelDescriptorBuilder(aPrefix, aProperties).usesDataModel();
  }

  /**
   * Data-model descriptors are converted into a new plain descriptor with the same source and
   * display names and one feature per data property; any other descriptor is returned as the same
   * instance.
   */
  public static TLcyDrawingModelDescriptor toPlainDescriptor(TLcyDrawingModelDescriptor aDrawingModelDescriptor) {
    if (aDrawingModelDescriptor instanceof TLcyDrawingDataModelDescriptor) {
      // A fresh builder with no style repository, so the result uses the two-argument plain
      // constructor and does not carry over the source's repository.
      DrawingModelDescriptorBuilder util = new DrawingModelDescriptorBuilder(false);

      util.setSourceName(aDrawingModelDescriptor.getSourceName());
      util.setDisplayName(aDrawingModelDescriptor.getDisplayName());

      TLcdDataType type = ((TLcyDrawingDataModelDescriptor) aDrawingModelDescriptor).getDataType();
      List<TLcdDataProperty> dataProperties = type.getProperties();

      // COPY DRAWING FEATURE INFO
      for (TLcdDataProperty property : dataProperties) {
        util.addDataTypeFeature(property.getDisplayName(), property.getType());
      }

      return util.createModelDescriptor();
    } else {
      return aDrawingModelDescriptor;
    }
  }

  /**
   * Lookup table shared by all builders; order decides the first match in getTargetClass and
   * getTargetDataType, and narrower numeric types map onto wider targets.
   */
  private static final List<SupportedType> supportedTypes = new ArrayList<>();

  static {
    // Identity rows: Double, String, Integer, Boolean and Date map to themselves and add the
    // matching property kind.
    supportedTypes.add(new SupportedType(Double.class, Double.class, TLcdCoreDataTypes.DOUBLE_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
                                         () -> 0.0) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addDoubleProperty(aPropertyName);
      }
    });
    supportedTypes.add(new SupportedType(String.class, String.class, TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.STRING_TYPE,
                                         () -> "") {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addStringProperty(aPropertyName);
      }
    });
    supportedTypes.add(new SupportedType(Integer.class, Integer.class, TLcdCoreDataTypes.INTEGER_TYPE, TLcdCoreDataTypes.INTEGER_TYPE,
                                         () -> 0) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addIntegerProperty(aPropertyName);
      }
    });
    supportedTypes.add(new SupportedType(Boolean.class, Boolean.class, TLcdCoreDataTypes.BOOLEAN_TYPE, TLcdCoreDataTypes.BOOLEAN_TYPE,
                                         () -> false) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addBooleanProperty(aPropertyName);
      }
    });
    supportedTypes.add(new SupportedType(Date.class, Date.class, TLcdCoreDataTypes.DATE_TYPE, TLcdCoreDataTypes.DATE_TYPE,
                                         () -> new Date()) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addDateProperty(aPropertyName);
      }
    });
    // Widening rows: Long and Float become Double, and Short becomes Integer, so their defaults
    // are of the target type, for example 0.0 for Long.
    supportedTypes.add(new SupportedType(Long.class, Double.class, TLcdCoreDataTypes.LONG_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
                                         () -> 0.0) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addDoubleProperty(aPropertyName);
      }
    });
    supportedTypes.add(new SupportedType(Float.class, Double.class, TLcdCoreDataTypes.FLOAT_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
                                         () -> 0.0) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addDoubleProperty(aPropertyName);
      }
    });
    supportedTypes.add(new SupportedType(Short.class, Integer.class, TLcdCoreDataTypes.SHORT_TYPE, TLcdCoreDataTypes.INTEGER_TYPE,
                                         () -> 0) {
      @Override
      void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder) {
        aBuilder.addIntegerProperty(aPropertyName);
      }
    });
  }

  /**
   * Returns the shared table itself, so callers see the exact order used for mapping.
   */
  public static List<SupportedType> getSupportedTypes() {
    return supportedTypes;
  }

  /**
   * One row of the mapping table: an accepted original class and data type, the target class and
   * data type they are stored as, and a default value of the target type.
   */
  public static abstract class SupportedType {
    public final Class<?> originalClass;
    public final Class<?> targetClass;
    public final TLcdDataType originalDataType;
    public final TLcdDataType targetDataType;
    /**
     * Produces a default of the target type on each call; the Date row yields a new Date holding
     * the time of that call.
     */
    public final Supplier<?> defaultValueSupplier;

    /**
     * Private, so rows come only from the anonymous subclasses in the static block.
     */
    private SupportedType(Class<?> aOriginalClass, Class<?> aTargetClass, TLcdDataType aOriginalDataType, TLcdDataType aTargetDataType, Supplier<?> aDefaultValueSupplier) {
      originalClass = aOriginalClass;
      targetClass = aTargetClass;
      originalDataType = aOriginalDataType;
      targetDataType = aTargetDataType;
      defaultValueSupplier = aDefaultValueSupplier;
    }

    /**
     * Adds a property of this row's target type to the data model builder;
     * createDataModelDescriptor calls it once per matching feature.
     */
    abstract void addProperty(String aPropertyName, TLcyDrawingDataModelDescriptor.Builder aBuilder);

  }

}
