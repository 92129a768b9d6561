/*
 * Connects the generic data-image resolver to ColorConvertOperation. Once an input image is
 * resolved, computeImage passes it and the parameter object to the owning operation's convertImage
 * and returns the result.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.derived.DataImageResolver;

class ColorConvertRaster
    extends DataImageResolver {

  /**
   * Owning operation, set once in the constructor.
   */
  final ColorConvertOperation operation;

  ColorConvertRaster(ColorConvertOperation colorConvertOperation, TLcdDataType dataType,
                     TLcdDataProperty inputProp) {
    super(dataType, inputProp);
    this.operation = colorConvertOperation;
  }

  @Override
  protected ImageBase computeImage(BasicImage inputImage, ILcdDataObject dataObject) {
    return operation.convertImage(inputImage, dataObject);
  }
}
