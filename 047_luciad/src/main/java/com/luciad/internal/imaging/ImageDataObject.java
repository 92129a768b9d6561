/*
 * A data object that holds an image and optional default display settings, stored as properties of
 * one data type built in the static block. Each accessor reads or writes its property by key and
 * casts the stored value; unset properties read as null. Bounds come from the image and are null
 * while no image is set.
 */
package com.luciad.internal.imaging;

import com.luciad.band.ImageBase;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.Interpolation2;
import com.luciad.util.PropertyAnnotation;

public class ImageDataObject<I extends ImageBase> extends TLcdDataObject implements ILcdBounded {

  /**
   * Built once and shared by every instance, whatever its image type parameter.
   */
  private static final TLcdDataType DATA_TYPE;

  private static final String IMAGE_KEY = "image";
  private static final String INTERPOLATION_KEY = "defaultInterpolation";
  private static final String LEVEL_SWITCH_FACTOR_KEY = "defaultLevelSwitchFactor";
  private static final String WARP_BLOCK_SIZE_KEY = "defaultWarpBlockSize";
  private static final String START_RESOLUTION_FACTOR_KEY = "defaultStartResolutionFactor";
  private static final String STOP_RESOLUTION_FACTOR_KEY = "defaultStopResolutionFactor";

  static {
    // Image and interpolation values get their own types, marked primitive and bound to ImageBase
    // and Interpolation2, while the numeric settings reuse the core double and integer types.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("HasAnImage");
    TLcdDataTypeBuilder imageTypeBuilder = modelBuilder.typeBuilder("ImageType").instanceClass(ImageBase.class);
    imageTypeBuilder.primitive(true);
    TLcdDataTypeBuilder interpolationTypeBuilder = modelBuilder.typeBuilder("InterpolationType").instanceClass(Interpolation2.class);
    interpolationTypeBuilder.primitive(true);

    TLcdDataTypeBuilder dataTypeBuilder = modelBuilder.typeBuilder("DataType");
    dataTypeBuilder.addProperty(IMAGE_KEY, imageTypeBuilder);
    dataTypeBuilder.addProperty(INTERPOLATION_KEY, interpolationTypeBuilder);
    dataTypeBuilder.addProperty(LEVEL_SWITCH_FACTOR_KEY, TLcdCoreDataTypes.DOUBLE_TYPE);
    dataTypeBuilder.addProperty(WARP_BLOCK_SIZE_KEY, TLcdCoreDataTypes.INTEGER_TYPE);
    dataTypeBuilder.addProperty(START_RESOLUTION_FACTOR_KEY, TLcdCoreDataTypes.DOUBLE_TYPE);
    dataTypeBuilder.addProperty(STOP_RESOLUTION_FACTOR_KEY, TLcdCoreDataTypes.DOUBLE_TYPE);

    TLcdDataModel model = modelBuilder.createDataModel();
    // Looked up by the same name it was declared with; renaming it requires changing both strings.
    TLcdDataType dataType = model.getDeclaredType("DataType");

    TLcdDataProperty imageProperty = dataType.getProperty(IMAGE_KEY);
    // Annotates the type with the image property, the only property annotated this way.
    dataType.addAnnotation(new PropertyAnnotation(imageProperty));

    DATA_TYPE = dataType;
  }

  public ImageDataObject() {
    super(DATA_TYPE);
  }

  public I getImage() {
    return (I) getValue(IMAGE_KEY);
  }

  public void setImage(I aImage) {
    setValue(IMAGE_KEY, aImage);
  }

  public Double getDefaultLevelSwitchFactor() {
    return (Double) getValue(LEVEL_SWITCH_FACTOR_KEY);
  }

  public void setDefaultLevelSwitchFactor(Double aLevelSwitchFactor) {
    setValue(LEVEL_SWITCH_FACTOR_KEY, aLevelSwitchFactor);
  }

  public Interpolation2 getDefaultInterpolation() {
    return (Interpolation2) getValue(INTERPOLATION_KEY);
  }

  public void setDefaultInterpolation(Interpolation2 aInterpolation) {
    // Only CUBIC is rejected; null and every other interpolation are stored.
    if (aInterpolation == Interpolation2.CUBIC) {
      throw new IllegalArgumentException(
          "Cubic interpolation is not currently supported."
      );
    }
    setValue(INTERPOLATION_KEY, aInterpolation);
  }

  public Integer getDefaultWarpBlockSize() {
    return (Integer) getValue(WARP_BLOCK_SIZE_KEY);
  }

  public void setDefaultWarpBlockSize(Integer aWarpBlockSize) {
    setValue(WARP_BLOCK_SIZE_KEY, aWarpBlockSize);
  }

  public Double getDefaultStartResolutionFactor() {
    return (Double) getValue(START_RESOLUTION_FACTOR_KEY);
  }

  /**
   * The primitive double parameter is autoboxed, so unlike the Double and Integer setters this one
   * cannot reset the value to null.
   */
  public void setDefaultStartResolutionFactor(double aStartResolutionFactor) {
    setValue(START_RESOLUTION_FACTOR_KEY, aStartResolutionFactor);
  }

  public Double getDefaultStopResolutionFactor() {
    return (Double) getValue(STOP_RESOLUTION_FACTOR_KEY);
  }

  public void setDefaultStopResolutionFactor(double aStopResolutionFactor) {
    setValue(STOP_RESOLUTION_FACTOR_KEY, aStopResolutionFactor);
  }

  @Override
  public ILcdBounds getBounds() {
    I image;
    // Calls getImage once and reuses the result for the null check and the bounds.
    if ((image = getImage()) != null) {
      return image.getBounds();
    }
    return null;
  }
}
