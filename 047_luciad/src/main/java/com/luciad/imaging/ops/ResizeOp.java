package com.luciad.imaging.ops;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.util.Interpolation2;

/**
 * An image operator that can be used to resize an image.
 *
 * @see com.luciad.imaging.ops.ResizeOp#resizePixels(com.luciad.band.ImageBase, double, double)
 */
public class ResizeOp extends ImageOperator {
  public static final String RESIZE_NAME = "resize";
  /**
   * The resize operation type.
   */
  public static final TLcdDataType RESIZE_TYPE = createBuilder("com.luciad", RESIZE_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addProperty("scale_x", TLcdCoreDataTypes.DOUBLE_TYPE)
      .withHint(1)
      .addProperty("scale_y", TLcdCoreDataTypes.DOUBLE_TYPE)
      .withHint(1)
      .createDataType();
  /**
   * The input image property.
   */
  public static final TLcdDataProperty inputImageProperty = RESIZE_TYPE.getDeclaredProperty("inputImage");
  /**
   * The scale factor of x-axis
   */
  public static final TLcdDataProperty scaleXProperty = RESIZE_TYPE.getDeclaredProperty("scale_x");

  /**
   * The scale factor of y-axis.
   */
  public static final TLcdDataProperty scaleYProperty = RESIZE_TYPE.getDeclaredProperty("scale_y");
  private static final Kernel resizeOperation = Kernel.ofBuiltIn(RESIZE_NAME);

  /**
   * The operation delegate.
   */
  private final DataImageResolver operationDelegate = new ResizeDelegate(this, RESIZE_TYPE, inputImageProperty);

  public ResizeOp() {
    super(RESIZE_TYPE);

  }

  @Override
  public final ImageBase operate(ILcdDataObject aParam) {
    return operationDelegate.resolve(this, aParam);
  }

  BasicImage renderResize(BasicImage aRaster, ILcdDataObject aParam) {
    double imageScaleX = (double) aParam.getValue(scaleXProperty);
    double imageScaleY = (double) aParam.getValue(scaleYProperty);
    // Both factors must be greater than 0; zero or a negative value on either axis throws.
    if (!(imageScaleX <= 0) && !(imageScaleY <= 0)) {
      // Each axis is scaled and rounded separately. For example, width 101 at scale 0.5 gives
      // 50.5, which rounds to 51. Only width and height change.
      ImageConfiguration2 configuration2 = aRaster.getConfiguration().toBuilder().setWidth((int) Math.round(aRaster.getConfiguration().getWidth() * imageScaleX)).setHeight((int) Math.round(aRaster.getConfiguration().getHeight() * imageScaleY)).build();
      Interpolation2 interpolation = Interpolation2.LINEAR;
      // Palette indices are not ordered colours, so linear blending of neighbours would yield
      // indices of unrelated palette entries.
      if (RasterSemantics.isPaletteIndexList(aRaster.getConfiguration().getSemantics())) {
        // prevent blending for color maps
        interpolation = Interpolation2.NONE;
      }
      // The kernel receives the factors narrowed to float.
      return DataImageResolver.createOperationImage(this, resizeOperation, configuration2, aRaster, (float) imageScaleX, (float) imageScaleY, interpolation);
    } else {
      throw new IllegalArgumentException("Resizing parameters must be bigger than 0");
    }
  }

  /**
   * Performs the resize operation by operating on the given image. The factors are used to scale
   * the original image width and height (respectively).
   *
   * @param aRaster the image to which the operation is applied.
   * @param aScaleX the scale factor of the x-axis
   * @param aScaleY the scale factor of the y-axis
   * @return a new image whose size is the result of applying the resize on the input image.
   */
  public static ImageBase resizePixels(final ImageBase aRaster, final double aScaleX, final double aScaleY) {
    // Factors are stored boxed in the parameter object and unboxed again in renderResize.
    ResizeOp operator = new ResizeOp();
    ILcdDataObject param = operator.getDataType().newInstance();
    param.setValue(inputImageProperty, aRaster);
    param.setValue(scaleXProperty, aScaleX);
    param.setValue(scaleYProperty, aScaleY);
    return operator.operate(param);
  }
}
