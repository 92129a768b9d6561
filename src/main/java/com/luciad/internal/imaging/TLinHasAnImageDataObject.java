/*
 * Builds a single data type once, in the static initializer, and shares it among all instances:
 * one image property, an interpolation property and four numeric rendering defaults. Each accessor
 * reads or writes one property by its name through the inherited getValue and setValue, and each
 * getter casts the result to the property's type. The image property is marked as the geometry of
 * the type. getBounds passes the question on to the stored image.
 */
package com.luciad.internal.imaging;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.imaging.ALcdImage;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.TLcdHasGeometryAnnotation;

/**
 * Data object that holds an {@link ALcdImage} together with default rendering properties:
 * interpolation, level switch factor, warp block size and start and stop resolution factors.
 * The image property is annotated as the geometry, and the bounds of this object are those of the image.
 */
public class TLinHasAnImageDataObject<I extends ALcdImage> extends TLcdDataObject implements ILcdBounded {

  /**
   * Assigned only at the end of the static block, after the geometry annotation is added, so every
   * constructor passes a finished type to super.
   */
  private static final TLcdDataType DATA_TYPE;

  /**
   * These names are used both to declare the properties in the static block and to look up values
   * in the accessors, so the two must stay in step.
   */
  private static final String IMAGE_PROPERTY = "image";
  private static final String DEFAULT_INTERPOLATION_PROPERTY = "defaultInterpolation";
  private static final String DEFAULT_LEVEL_SWITCH_FACTOR_PROPERTY = "defaultLevelSwitchFactor";
  private static final String DEFAULT_WARP_BLOCK_SIZE_PROPERTY = "defaultWarpBlockSize";
  private static final String DEFAULT_START_RESOLUTION_FACTOR_PROPERTY = "defaultStartResolutionFactor";
  private static final String DEFAULT_STOP_RESOLUTION_FACTOR_PROPERTY = "defaultStopResolutionFactor";

  static {
    // Build the data model holding the image data type.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("HasAnImage");
    // Image
    TLcdDataTypeBuilder imageTypeBuilder = modelBuilder.typeBuilder("ImageType").instanceClass(ALcdImage.class);
    // Image and interpolation types are registered with their instance classes so that their
    // properties can hold ALcdImage and ELcdInterpolationType values.
    imageTypeBuilder.primitive(true);
    // Interpolation type
    TLcdDataTypeBuilder interpolationType = modelBuilder.typeBuilder("InterpolationType").instanceClass(ELcdInterpolationType.class);
    interpolationType.primitive(true);
    // Constructing the data type.
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder("DataType");
    typeBuilder.addProperty(IMAGE_PROPERTY, imageTypeBuilder);
    typeBuilder.addProperty(DEFAULT_INTERPOLATION_PROPERTY, interpolationType);
    // Core DOUBLE_TYPE and INTEGER_TYPE fit the Double and Integer casts in the getters below;
    // changing a type here means changing the matching cast.
    typeBuilder.addProperty(DEFAULT_LEVEL_SWITCH_FACTOR_PROPERTY, TLcdCoreDataTypes.DOUBLE_TYPE);
    typeBuilder.addProperty(DEFAULT_WARP_BLOCK_SIZE_PROPERTY, TLcdCoreDataTypes.INTEGER_TYPE);
    typeBuilder.addProperty(DEFAULT_START_RESOLUTION_FACTOR_PROPERTY, TLcdCoreDataTypes.DOUBLE_TYPE);
    typeBuilder.addProperty(DEFAULT_STOP_RESOLUTION_FACTOR_PROPERTY, TLcdCoreDataTypes.DOUBLE_TYPE);

    // Build the data model.
    TLcdDataModel dataModel = modelBuilder.createDataModel();

    // Add an annotation to the data type that
    // indicates that the image property of this type contains the geometry.
    TLcdDataType imageType = dataModel.getDeclaredType("DataType");
    // The property is taken from the built type, not from the builder, because the annotation is
    // attached to the created model's type.
    TLcdDataProperty imageProperty = imageType.getProperty(IMAGE_PROPERTY);
    imageType.addAnnotation(new TLcdHasGeometryAnnotation(imageProperty));

    DATA_TYPE = imageType;
  }

  public TLinHasAnImageDataObject() {
    super(DATA_TYPE);
  }

  public I getImage() {
    return (I) getValue(IMAGE_PROPERTY);
  }

  public void setImage(I aImage) {
    setValue(IMAGE_PROPERTY, aImage);
  }

  public Double getDefaultLevelSwitchFactor() {
    return (Double) getValue(DEFAULT_LEVEL_SWITCH_FACTOR_PROPERTY);
  }

  public void setDefaultLevelSwitchFactor(Double aLevelSwitchFactor) {
    setValue(DEFAULT_LEVEL_SWITCH_FACTOR_PROPERTY, aLevelSwitchFactor);
  }

  public ELcdInterpolationType getDefaultInterpolation() {
    return (ELcdInterpolationType) getValue(DEFAULT_INTERPOLATION_PROPERTY);
  }

  public void setDefaultInterpolation(ELcdInterpolationType aInterpolationType) {
    setValue(DEFAULT_INTERPOLATION_PROPERTY, aInterpolationType);
  }

  public Integer getDefaultWarpBlockSize() {
    return (Integer) getValue(DEFAULT_WARP_BLOCK_SIZE_PROPERTY);
  }

  public void setDefaultWarpBlockSize(Integer aWarpBlockSize) {
    setValue(DEFAULT_WARP_BLOCK_SIZE_PROPERTY, aWarpBlockSize);
  }

  public Double getDefaultStartResolutionFactor() {
    return (Double) getValue(DEFAULT_START_RESOLUTION_FACTOR_PROPERTY);
  }

  /**
   * Takes a primitive double that is autoboxed, so unlike the Double setters this one cannot store
   * null; the stop factor setter below works the same way.
   */
  public void setDefaultStartResolutionFactor(double aStartResolutionFactor) {
    setValue(DEFAULT_START_RESOLUTION_FACTOR_PROPERTY, aStartResolutionFactor);
  }

  public Double getDefaultStopResolutionFactor() {
    return (Double) getValue(DEFAULT_STOP_RESOLUTION_FACTOR_PROPERTY);
  }

  public void setDefaultStopResolutionFactor(double aStopResolutionFactor) {
    setValue(DEFAULT_STOP_RESOLUTION_FACTOR_PROPERTY, aStopResolutionFactor);
  }

  @Override
  public ILcdBounds getBounds() {
    ALcdImage image;
    // When no image is set there are no bounds, and null is returned instead of an exception.
    if ((image = getImage()) != null) {
      return image.getBounds();
    } else {
      return null;
    }
  }

}
