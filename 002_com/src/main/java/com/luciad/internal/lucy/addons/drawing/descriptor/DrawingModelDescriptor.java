package com.luciad.internal.lucy.addons.drawing.descriptor;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.lucy.addons.drawing.labels.DrawingLabelPainterProvider;
import com.luciad.internal.lucy.addons.drawing.labels.ElementLabelPainterProvider;
import com.luciad.internal.lucy.addons.drawing.labels.ViewDrawingLabelPainterProvider;
import com.luciad.internal.lucy.addons.drawing.labels.ViewElementLabelPainterProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.DataModelDescriptorBuilder;
import com.luciad.lucy.addons.drawing.model.StyleContainer;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TypedModelDescriptor;
import com.luciad.util.FeatureContainer;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.view.ILcdLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.GXYLabeledLayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Utility class for creating a drawing model descriptor.
 */
public class DrawingModelDescriptor {
  private final boolean useDataModel;

  private final List<String> propertyNames;
  private final List<PropertyDefinition> propertyDefinitions;

  private String namespace;
  private String sourceName;
  private String displayName;
  private StyleContainer sourceTypeDescriptor;
  private com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor existingDescriptor;

  /**
   * Create a new drawing model descriptor
   *
   * @param aPrefix            The prefix to apply when the given properties are queried
   * @param aProperties        The properties used to configure this drawing model descriptor
   */
  public DrawingModelDescriptor(String aPrefix, ALcyProperties aProperties) {
    // The data model is used by default when the prefixed key is absent.
    this(aProperties.getBoolean(aPrefix + useDataModelKey, true));
  }

  /**
   * Create a new drawing model descriptor
   *
   * @param aUseDataModel Whether or not the descriptor has to use the data model
   */
  public DrawingModelDescriptor(boolean aUseDataModel) {
    useDataModel = aUseDataModel;

    propertyNames = new ArrayList<String>();
    propertyDefinitions = new ArrayList<PropertyDefinition>();

    namespace = null;
    sourceName = null;
    displayName = null;
    sourceTypeDescriptor = null;
  }

  /**
   * @return whether or not the descriptor has to use the data model
   */
  public boolean isUseDataModel() {
    return useDataModel;
  }

  /**
   * The order matters. The lookups take the first mapping whose source is assignable. The Long,
   * Float and Short entries are listed after Double and Integer, yet they map to Double and
   * Integer anyway, so their targets also appear as targets of earlier entries.
   */
  private static final List<PropertyMapping> propertyTypeMappings;

  static {
    propertyTypeMappings = new ArrayList<PropertyMapping>();

    propertyTypeMappings.add(
        new DoublePropertyMapping(
            Double.class, Double.class,
            TLcdCoreDataTypes.DOUBLE_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
            () -> 0.0
        )
    );

    propertyTypeMappings.add(
        new StringPropertyMapping(
            String.class, String.class,
            TLcdCoreDataTypes.STRING_TYPE, TLcdCoreDataTypes.STRING_TYPE,
            () -> ""
        )
    );

    propertyTypeMappings.add(
        new IntegerPropertyMapping(
            Integer.class, Integer.class,
            TLcdCoreDataTypes.INTEGER_TYPE, TLcdCoreDataTypes.INTEGER_TYPE,
            () -> 0
        )
    );

    propertyTypeMappings.add(
        new BooleanPropertyMapping(
            Boolean.class, Boolean.class,
            TLcdCoreDataTypes.BOOLEAN_TYPE, TLcdCoreDataTypes.BOOLEAN_TYPE,
            () -> false
        )
    );

    propertyTypeMappings.add(
        new DatePropertyMapping(
            Date.class, Date.class,
            TLcdCoreDataTypes.DATE_TYPE, TLcdCoreDataTypes.DATE_TYPE,
            () -> new Date()
        )
    );

    propertyTypeMappings.add(
        new LongPropertyMapping(
            Long.class, Double.class,
            TLcdCoreDataTypes.LONG_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
            () -> 0.0 // default value expressed as double
        )
    );

    propertyTypeMappings.add(
        new FloatPropertyMapping(
            Float.class, Double.class,
            TLcdCoreDataTypes.FLOAT_TYPE, TLcdCoreDataTypes.DOUBLE_TYPE,
            () -> 0.0 // default value expressed as double
        )
    );

    propertyTypeMappings.add(
        new ShortPropertyMapping(
            Short.class, Integer.class,
            TLcdCoreDataTypes.SHORT_TYPE, TLcdCoreDataTypes.INTEGER_TYPE,
            () -> 0 // default value expressed as integer
        )
    );
  }

  public static List<PropertyMapping> getPropertyTypeMappings() {
    return propertyTypeMappings;
  }

  /**
   * Maps the given Java class to one of the supported Java classes.
   *
   * @param aJavaClass the Java class to map to a supported one
   *
   * @return The supported Java class to which the given Java class maps, or
   * null if the given classs cannot be mapped to one of the supported Java classes.
   */
  private Class mapToJavaClass(Class aJavaClass) {
    for (PropertyMapping mapping : propertyTypeMappings) {
      // The first assignable source wins. For example, Short maps to Integer, and Object matches
      // nothing, so it returns null.
      if (mapping.sourceClass.isAssignableFrom(aJavaClass)) {
        return mapping.targetClass;
      }
    }

    return null;
  }

  private TLcdDataType mapToDataType(TLcdDataType aDataType) {
    for (PropertyMapping mapping : propertyTypeMappings) {
      if (mapping.sourceType.isAssignableFrom(aDataType)) {
        return mapping.targetType;
      }
    }

    return null;
  }

  /**
   * Adds a property to this model descriptor with the given name and
   * the given Java class.
   * The Java class is mapped to one of the supported Java classes;
   * a property of an unsupported class is ignored.
   *
   * @param aPropertyName the name of the property
   * @param aJavaClass    the Java class of the property
   */
  public void addProperty(String aPropertyName, Class aJavaClass) {

    // A class without a mapping is silently dropped, so no property is added.
    Class mappedJavaClass = mapToJavaClass(aJavaClass);

    if (mappedJavaClass != null) {
      propertyNames.add(aPropertyName);

      PropertyDefinition pd = new PropertyDefinition();
      pd.javaClass = mappedJavaClass;
      propertyDefinitions.add(pd);
    }
  }

  /**
   * Adds a property to this model descriptor with the given name and
   * the given data type.
   * The data type is mapped to one of the supported data types;
   * a property of an unsupported data type is ignored.
   *
   * @param aPropertyName the name of the property
   * @param aDataType     the data type of the property
   */
  public void addDataTypeProperty(String aPropertyName, TLcdDataType aDataType) {

    TLcdDataType mappedDataType = mapToDataType(aDataType);

    if (mappedDataType != null) {
      propertyNames.add(aPropertyName);

      PropertyDefinition pd = new PropertyDefinition();
      pd.dataType = mappedDataType;
      propertyDefinitions.add(pd);
    }
  }

  /**
   * Removes a property from the underlying model descriptor.
   *
   * @param aPropertyName The name of the property
   * @param aPropertyIncluded False to remove the property with exactly the given name,
   *                          True to remove the first property whose name matches ignoring case
   */
  public void setPropertyIncluded(String aPropertyName, boolean aPropertyIncluded) {
    // The names are inverted relative to intuition. Both branches remove a property: false removes
    // an exact match, true removes the first case-insensitive match. The name and definition lists
    // stay index-aligned because both are removed at the same index.
    if (!aPropertyIncluded) {
      if (propertyNames.contains(aPropertyName)) {
        int propertyIndex = propertyNames.indexOf(aPropertyName);

        propertyNames.remove(propertyIndex);
        propertyDefinitions.remove(propertyIndex);
      }
    } else {
      boolean found = false;
      for (int i = 0; i < propertyNames.size() && !found; i++) {

        String propertyName = propertyNames.get(i);
        if (propertyName.equalsIgnoreCase(aPropertyName)) {

          propertyNames.remove(i);
          propertyDefinitions.remove(i);
          found = true;
        }
      }
    }
  }

  /**
   * Sets the name of the data model.
   *
   * @param aNamespace the name of the namespace
   */
  public void setNamespace(String aNamespace) {
    namespace = aNamespace;
  }

  /**
   * Generates a DrawingModelDescriptor.
   *
   * @return the created descriptor
   */
  public com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor createDescriptor() {
    if (useDataModel) {
      return createDataModelDescriptor();
    } else {
      return createSimpleDescriptor();
    }
  }

  /**
   * The properties are matched to a builder property by the mapped target class. A definition
   * whose class has no target mapping aborts the whole build with UnsupportedOperationException.
   */
  private com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor createDataModelDescriptor() {
    // Create a data model descriptor based on the given properties.
    DataModelDescriptorBuilder builder = DataModelDescriptorBuilder.create();
    builder.name(sourceName)
           .description(displayName);
    if (namespace != null) {
      builder.dataModelName(namespace);
    }

    // An optional source type descriptor is used only if we are not configuring a DataModelDescriptor.
    if (
        !(existingDescriptor instanceof com.luciad.lucy.addons.drawing.model.DataModelDescriptor) &&
        (sourceTypeDescriptor != null)
    ) {
      builder.setStyleContainer(sourceTypeDescriptor);
    }

    for (int i = 0; i < propertyNames.size(); i++) {
      String propertyName = propertyNames.get(i);

      PropertyDefinition propertyDefinition = propertyDefinitions.get(i);
      // A definition holds either a Java class or a data type, never both. The class is therefore
      // derived from the data type when javaClass is null.
      Class propertyType = (propertyDefinition.javaClass == null ? propertyDefinition.dataType.getInstanceClass() : propertyDefinition.javaClass);

      boolean isSupportedType = false;
      for (PropertyMapping mapping : propertyTypeMappings) {
        if (mapping.targetClass.equals(propertyType)) {
          mapping.addPropertyTo(propertyName, builder);

          isSupportedType = true;
          break;
        }
      }

      if (!isSupportedType) {
        throw new UnsupportedOperationException(
            "Drawing model descriptor does not support properties of type [" + propertyType + "]."
        );
      }
    }

    com.luciad.lucy.addons.drawing.model.DataModelDescriptor builtDescriptor = builder.build();

    com.luciad.lucy.addons.drawing.model.DataModelDescriptor descriptor;
    // The existing descriptor keeps its identity and only receives the new data model. Its style
    // container is left untouched, which is why it was skipped above.
    if (existingDescriptor instanceof com.luciad.lucy.addons.drawing.model.DataModelDescriptor) {
      descriptor = (com.luciad.lucy.addons.drawing.model.DataModelDescriptor) existingDescriptor;
      descriptor.setDataModel(builtDescriptor.getDataModel());
    } else {
      descriptor = builtDescriptor;
    }

    applyProperties(descriptor);

    return descriptor;
  }

  public static String generateNamespace() {
    // A millisecond timestamp is appended, so two calls within the same millisecond return the
    // same namespace.
    return "http://www.vendor.example/resources/drawing/1.0" + System.currentTimeMillis();
  }

  public static String getDrawingTypeKey() {
    return drawingTypeKey;
  }

  private com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor createSimpleDescriptor() {
    com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor result;
    if (existingDescriptor == null) {
      if (sourceTypeDescriptor != null) {
        result = new com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor(sourceName, displayName, sourceTypeDescriptor);
      } else {
        result = new com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor(sourceName, displayName);
      }
    } else {
      result = existingDescriptor;
    }

    applyProperties(result);

    return result;
  }

  /**
   * All existing features are replaced by the current property list, in the same order.
   */
  private void applyProperties(com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor aDescriptor) {
    // Remove old features
    while (aDescriptor.getFeatureCount() > 0) {
      aDescriptor.removeFeature(0);
    }
    // Add current features
    for (int i = 0; i < propertyNames.size(); i++) {
      String propertyName = propertyNames.get(i);

      PropertyDefinition propertyDefinition = propertyDefinitions.get(i);
      if (propertyDefinition.javaClass != null) {
        aDescriptor.addFeature(propertyName, propertyDefinition.javaClass);
      } else {
        aDescriptor.addFeature(propertyName, propertyDefinition.dataType.getInstanceClass());
      }
    }
  }

  /**
   * Sets the source name of the drawing.
   *
   * @param aSourceName the source name
   */
  public void setSourceName(String aSourceName) {
    sourceName = aSourceName;
  }

  /**
   * Sets the display name of the drawing.
   *
   * @param aDisplayName the display name
   */
  public void setDisplayName(String aDisplayName) {
    displayName = aDisplayName;
  }

  /**
   * Sets the source type descriptor.
   *
   * @param aSqlGeomType the source type descriptor
   */
  public void setSourceTypeDescriptor(StyleContainer aSqlGeomType) {
    sourceTypeDescriptor = aSqlGeomType;
  }

  public void addPropertiesFrom(Object aDescriptor) {
    if (aDescriptor instanceof ILcdModelDescriptor) {
      // A typed descriptor with a single element type takes priority. Feature descriptors are used
      // only otherwise, and any other descriptor adds nothing.
      if (hasSingleElementType((ILcdModelDescriptor) aDescriptor)) {
        TLcdDataType dataType = getElementType((TypedModelDescriptor) aDescriptor);

        for (TLcdDataProperty property : dataType.getProperties()) {
          addDataTypeProperty(property.getDisplayName(), property.getType());
        }
      } else if (aDescriptor instanceof FeatureModelDescriptor) {
        for (int i = 0; i < ((FeatureModelDescriptor) aDescriptor).getFeatureCount(); i++) {
          addProperty(((FeatureModelDescriptor) aDescriptor).getFeatureName(i), ((FeatureModelDescriptor) aDescriptor).getFeatureClass(i));
        }
      }
    }
  }

  /**
   * Sets an existing descriptor, which is reused by {@link #createDescriptor}.
   *
   * @param aExistingDescriptor the existing descriptor
   */
  public void setExistingDescriptor(com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor aExistingDescriptor) {
    existingDescriptor = aExistingDescriptor;
  }

  /**
   * This returns UNKNOWN_TYPE instead of null when there is not exactly one element type.
   */
  public static TLcdDataType getElementType(ILcdModelDescriptor aDescriptor) {
    if (hasSingleElementType(aDescriptor)) {
      return (TLcdDataType) ((TypedModelDescriptor) aDescriptor).getModelElementTypes().iterator().next();
    }
    return TLcdUnknownDataTypes.UNKNOWN_TYPE;
  }

  public static int getPropertyCount(ILcdModelDescriptor aDescriptor) {
    if (hasSingleElementType(aDescriptor)) {
      return getElementType(aDescriptor).getProperties().size();
    } else if (aDescriptor instanceof com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) {
      return ((com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) aDescriptor).getFeatureCount();
    }
    return 0;
  }

  /**
   * Unknown descriptors report Object.class, and the typed branch indexes the element type's
   * property list.
   */
  public static Class getPropertyClass(int aPropertyIndex, ILcdModelDescriptor aDescriptor) {
    if (hasSingleElementType(aDescriptor)) {
      return getElementType(aDescriptor).getProperties()
                                        .get(aPropertyIndex)
                                        .getType()
                                        .getInstanceClass();
    } else if (aDescriptor instanceof com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) {
      return ((com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) aDescriptor).getFeatureType(aPropertyIndex);
    }
    return Object.class;
  }

  public static Object getPropertyValue(int aPropertyIndex, Object aObject, ILcdModelDescriptor aDescriptor) {
    if (hasSingleElementType(aDescriptor)) {
      return ((ILcdDataObject) aObject).getValue(
          getElementType(aDescriptor).getProperties()
                                     .get(aPropertyIndex));
    } else if (aDescriptor instanceof com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) {
      // This branch checks for the drawing descriptor type, while setPropertyValue and
      // getPropertyName check the broader FeatureModelDescriptor.
      return ((FeatureContainer) aObject).getFeature(aPropertyIndex);
    }
    return null;
  }

  public static void setPropertyValue(int aPropertyIndex, Object aValue, Object aObject, ILcdModelDescriptor aDescriptor) {
    if (hasSingleElementType(aDescriptor)) {
      TLcdDataProperty property = getElementType(aDescriptor).getProperties()
                                                             .get(aPropertyIndex);
      ((ILcdDataObject) aObject).setValue(property, aValue);
    } else if (aDescriptor instanceof FeatureModelDescriptor) {
      ((FeatureContainer) aObject).setFeature(aPropertyIndex, aValue);
    }
  }

  public static String getPropertyName(int aPropertyIndex, ILcdModelDescriptor aDescriptor) {
    if (hasSingleElementType(aDescriptor)) {
      return getElementType(aDescriptor).getProperties()
                                        .get(aPropertyIndex)
                                        .getDisplayName();
    } else if (aDescriptor instanceof FeatureModelDescriptor) {
      return ((FeatureModelDescriptor) aDescriptor).getFeatureName(aPropertyIndex);
    }
    return "";
  }

  /**
   * Checks whether the given descriptor has only one element type ( {@link com.luciad.datamodel.TLcdUnknownDataTypes#UNKNOWN_TYPE} doesn't count).
   *
   * @param aDescriptor The descriptor to check
   *
   * @return whether the given descriptor has only one element type
   */
  public static boolean hasSingleElementType(ILcdModelDescriptor aDescriptor) {
    // A descriptor whose data model is the unknown-types model never counts as typed, even if it
    // lists exactly one type.
    return (aDescriptor instanceof TypedModelDescriptor) &&
           (!Objects.equals(((TypedModelDescriptor) aDescriptor).getDataModel(), TLcdUnknownDataTypes.getDataModel())) &&
           (((TypedModelDescriptor) aDescriptor).getModelElementTypes() != null) &&
           (((TypedModelDescriptor) aDescriptor).getModelElementTypes().size() == 1);
  }

  public static GXYLabelPainter getLabelPainter(ILcdLayer aLayer) {
    if (aLayer instanceof GXYLabeledLayer) {
      GXYLabelPainterProvider painterProvider = ((GXYLabeledLayer) aLayer).getGXYLabelPainterProvider();
      if (painterProvider instanceof DrawingLabelPainterProvider) {
        return ((DrawingLabelPainterProvider) painterProvider).getDrawingLabelPainter();
      } else if (painterProvider instanceof ElementLabelPainterProvider) {
        return ((ElementLabelPainterProvider) painterProvider).getElementLabelPainter();
      } else if (painterProvider instanceof ViewDrawingLabelPainterProvider) {
        return ((ViewDrawingLabelPainterProvider) painterProvider).getViewDrawingLabelPainter();
      } else if (painterProvider instanceof ViewElementLabelPainterProvider) {
        return ((ViewElementLabelPainterProvider) painterProvider).getViewElementLabelPainter();
      }
    }
    return null;
  }

  public static GXYLabelPainterProvider createLabelPainter(ILcdLayer aLayer, ILcyLucyEnv aLucyEnv) {
    // The user preference chooses between view-based and plain label painter providers, and it
    // defaults to plain.
    boolean useViewPainterProvider = aLucyEnv.getPreferencesManager()
                                             .getUserPreferences()
                                             .getBoolean("useViewLabelPainter", false);
    ILcdModelDescriptor modelDescriptor = aLayer.getModel()
                                            .getModelDescriptor();

    if (useViewPainterProvider) {
      if (hasSingleElementType(modelDescriptor)) {
        return new ViewElementLabelPainterProvider();
      } else if (modelDescriptor instanceof com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) {
        return new ViewDrawingLabelPainterProvider();
      }
    } else {
      if (hasSingleElementType(modelDescriptor)) {
        return new ElementLabelPainterProvider();
      } else if (modelDescriptor instanceof com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor) {
        return new DrawingLabelPainterProvider();
      }
    }
    return null;
  }

  public static boolean shouldUseDataModel(String aPrefix, ALcyProperties aProperties) {
    return new DrawingModelDescriptor(aPrefix, aProperties).isUseDataModel();
  }

  /**
   * Converts a data model descriptor into a feature-based one with the same names and mapped
   * properties. Any other descriptor is returned as is.
   */
  public static com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor toPlainDescriptor(com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor descriptor) {
    if (descriptor instanceof DataModelDescriptor) {
      DrawingModelDescriptor drawingModelDescriptor = new DrawingModelDescriptor(false);
      drawingModelDescriptor.setSourceName(descriptor.getSourceName());
      drawingModelDescriptor.setDisplayName(descriptor.getDisplayName());

      TLcdDataType dataType = ((DataModelDescriptor) descriptor).getDataType();

      List<TLcdDataProperty> properties = dataType.getProperties();
      for (TLcdDataProperty property : properties) {
        drawingModelDescriptor.addDataTypeProperty(property.getDisplayName(), property.getType());
      }

      return drawingModelDescriptor.createDescriptor();
    } else {
      return descriptor;
    }
  }

  private static final String useDataModelKey = "useDataModel";
  private static final String drawingTypeKey = "DrawingType";
}
