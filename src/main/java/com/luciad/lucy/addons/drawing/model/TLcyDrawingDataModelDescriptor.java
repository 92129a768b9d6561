package com.luciad.lucy.addons.drawing.model;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.shape.TLcdShapeAnnotation;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * ModelDescriptor for a drawing model which encapsulates a property-bearing {@link TLcdDataModel}.
 */
public class TLcyDrawingDataModelDescriptor extends TLcyDrawingModelDescriptor implements ILcdDataModelDescriptor {

  /**
   * Starts as the unknown-types data model until setDataModel or the Builder replaces it.
   */
  private TLcdDataModel dataModel = TLcdUnknownDataTypes.getDataModel();

  /**
   * Constructs a descriptor with a default DrawingStyleRepository.
   *
   * @param aSourceName  the location of the model.
   * @param aDisplayName the display name of the model.
   * @deprecated Use {@link Builder} instead.
   */
  @Deprecated
  public TLcyDrawingDataModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName);
  }

  /**
   * Constructs a descriptor with a {@link TLcyDrawingStyleRepository}.
   *
   * @param aSourceName  the location of the model.
   * @param aDisplayName the display name of the model.
   * @param aDrawingModelStyle The style repository that this model descriptor encapsulates.
   * @deprecated Use {@link Builder} instead.
   */
  @Deprecated
  public TLcyDrawingDataModelDescriptor(String aSourceName, String aDisplayName,
                                        TLcyDrawingStyleRepository aDrawingModelStyle) {
    super(aSourceName, aDisplayName, aDrawingModelStyle);
  }

  /**
   * Sets the data model for this descriptor.
   * @param aDataModel the data model for this descriptor.
   */
  public void setDataModel(TLcdDataModel aDataModel) {
    dataModel = aDataModel;
  }

  @Override
  public TLcdDataModel getDataModel() {
    return dataModel;
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    // The element types are all types declared by the data model; the Builder declares a single
    // drawing type.
    return getDataModel().getDeclaredTypes();
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // This descriptor reports no model types and returns null.
    return null;
  }

  /**
   * Returns the drawing data type of this model descriptor.
   *
   * @return the drawing data type of this model descriptor.
   */
  public TLcdDataType getDataType() {
    return DrawingModelDescriptorBuilder.getDataType2(this);
  }

  public static final class Builder {

    /**
     * Insertion order sets the property order of the drawing type; adding the same name again
     * replaces its type but keeps its first position.
     */
    private final LinkedHashMap<String, TLcdDataType> propertyTypes = new LinkedHashMap<>();
    private TLcyDrawingStyleRepository styleRepository = null;
    private String sourceName = null;
    private String displayName = null;
    /**
     * Each builder gets a freshly generated namespace by default, unless dataModelName overrides
     * it.
     */
    private String dataModelName = DrawingModelDescriptorBuilder.generateNamespace();

    private boolean built = false;

    private Builder() {
    }

    public Builder styleRepository(TLcyDrawingStyleRepository aStyleRepository) {
      this.styleRepository = aStyleRepository;
      return this;
    }

    public Builder addBooleanProperty(String aPropertyName) {
      propertyTypes.put(aPropertyName, TLcdCoreDataTypes.BOOLEAN_TYPE);
      return this;
    }

    public Builder addIntegerProperty(String aPropertyName) {
      propertyTypes.put(aPropertyName, TLcdCoreDataTypes.INTEGER_TYPE);
      return this;
    }

    public Builder addDoubleProperty(String aPropertyName) {
      propertyTypes.put(aPropertyName, TLcdCoreDataTypes.DOUBLE_TYPE);
      return this;
    }

    public Builder addStringProperty(String aPropertyName) {
      propertyTypes.put(aPropertyName, TLcdCoreDataTypes.STRING_TYPE);
      return this;
    }

    public Builder addDateProperty(String aPropertyName) {
      propertyTypes.put(aPropertyName, TLcdCoreDataTypes.DATE_TYPE);
      return this;
    }

    public Builder sourceName(String aSourceName) {
      this.sourceName = aSourceName;
      return this;
    }

    public Builder displayName(String aDisplayName) {
      this.displayName = aDisplayName;
      return this;
    }

    public Builder dataModelName(String aDataModelName) {
      this.dataModelName = aDataModelName;
      return this;
    }

    public TLcyDrawingDataModelDescriptor build() {
      // A second call to build fails the check, so each builder produces exactly one descriptor.
      TLinCheck.checkFalse(built, "Each builder instance can only be used once");
      built = true;

      // Without a style repository the descriptor makes its own default repository.
      TLcyDrawingDataModelDescriptor descriptor = styleRepository != null ?
                                                  new TLcyDrawingDataModelDescriptor(sourceName, displayName, styleRepository) :
                                                  new TLcyDrawingDataModelDescriptor(sourceName, displayName);

      //Create a data model with a single drawing type that holds the added properties.
      TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(dataModelName);
      TLcdDataTypeBuilder drawingDataTypeBuilder = dataModelBuilder.typeBuilder(DrawingModelDescriptorBuilder.getDrawingTypeName());
      propertyTypes.forEach((name, type) ->
                                drawingDataTypeBuilder.addProperty(TLinDataObjectHelper.escape(name), type));
      // The name is read from the builder rather than reused, so the lookup below matches the type
      // that was actually declared.
      String drawingDataTypeName = drawingDataTypeBuilder.getName();

      TLcdDataModel dataModel = dataModelBuilder.createDataModel();
      // Marks the drawing type with a shape annotation built from false and an empty class array.
      dataModel.getDeclaredType(drawingDataTypeName).addAnnotation(new TLcdShapeAnnotation(false, new Class[0]));

      descriptor.setDataModel(dataModel);
      return descriptor;
    }

    public static Builder newInstance() {
      return new Builder();
    }
  }
}
