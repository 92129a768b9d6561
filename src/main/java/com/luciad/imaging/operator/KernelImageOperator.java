package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.imaging.lang.ast.TLinCishParameterDeclaration;
import com.luciad.internal.imaging.operator.ALinImageOperatorKernel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This {@code ALcdBasicImageOperator} implementation wraps an {@link ALinImageOperatorKernel}.
 * It can apply the kernel to a given set of input images and calculation parameters.
 *
 */
abstract class KernelImageOperator extends ALcdBasicImageOperator {

  /**
   * Maps a kernel parameter type name, as written in the kernel function's declaration, to the
   * data type of the matching operator input property. Any other type name makes get return null.
   */
  private static final Map<String, TLcdDataType> kernelTypes = new HashMap<>();
  static {
    kernelTypes.put("image2d_t", TLinImagingDataModel.IMAGE_TYPE);
    kernelTypes.put("int", TLcdCoreDataTypes.INTEGER_TYPE);
    kernelTypes.put("float", TLcdCoreDataTypes.FLOAT_TYPE);
    kernelTypes.put("float[]", TLcdCoreDataTypes.FLOAT_ARRAY_TYPE);
  }

  /**
   * Creates an operator based on the given {@link ALinImageOperatorKernel kernel}.
   * @param aVendor a string to use as a vendor name in the data model of the kernel's {@link #getType()}.
   * @param aName a string to use as a name for the operator.
   * @param aKernel the {@code ALinImageOperatorKernel} wrapped by this operator.
   */
  protected KernelImageOperator(String aVendor, String aName, ALinImageOperatorKernel aKernel) {
    // buildDataType is static because it runs inside the super call, before this instance exists;
    // the kernel field is only assigned afterwards.
    super(buildDataType(aVendor, aKernel), null);
    this.kernel = aKernel;
  }

  /**
   * Declares one input property per kernel function parameter, in declaration order and under the
   * parameter's name. The cast requires the kernel to be an instance of the filter-package
   * subclass, otherwise a ClassCastException is thrown.
   */
  private static TLcdDataType buildDataType(String aVendor, ALinImageOperatorKernel aKernel) {
    com.luciad.internal.imaging.filter.ALinImageOperatorKernel kernel = (com.luciad.internal.imaging.filter.ALinImageOperatorKernel) aKernel;
    ALcdImageOperator.ImageOperatorTypeBuilder typeBuilder = createTypeBuilder(aVendor, aKernel.getName());

    List<TLinCishParameterDeclaration> params = kernel.getDefinition().getKernelFunction().getParameters();
    for (TLinCishParameterDeclaration param : params) {
      typeBuilder.addInputProperty(param.getName().getName(), kernelTypes.get(param.getType().getName()));
    }
    return typeBuilder.createDataType();
  }

  @Override
  ALcdImage getInputImage(ILcdDataObject aParameters) {
    // Returns the value of the first declared property whose type is assignable to the image type,
    // or null when no such property exists.
    for (TLcdDataProperty prop : aParameters.getDataType().getDeclaredProperties()) {
      if (TLinImagingDataModel.IMAGE_TYPE.isAssignableFrom(prop.getType())) {
        return (ALcdImage) aParameters.getValue(prop);
      }
    }
    return null;
  }

  protected final ALcdBasicImage createBasicImage(ALcdBasicImage.Configuration aConfig, Object... aParameters) {
    return createFilteredImage(this, kernel, aConfig, aParameters);
  }

  /**
   * Returns the configuration that should be used for the result image.
   * @param aParameters the input parameters of the operator.
   * @return the configuration that should be used for the result image.
   */
  protected abstract ALcdBasicImage.Configuration createConfiguration(ILcdDataObject aParameters);

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    return createBasicImage(createConfiguration(aParameters), buildParameterArray(aInput, aParameters));
  }

  /**
   * Element i holds the value of declared property i. For a parameter object of the type from
   * buildDataType, that is kernel parameter i; for example, (image2d_t src, float scale) gives
   * {aInput, scale value}. Every image-typed property receives aInput rather than its stored
   * value.
   */
  private Object[] buildParameterArray(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    List<TLcdDataProperty> props = aParameters.getDataType().getDeclaredProperties();
    Object[] params = new Object[props.size()];
    int i = 0;
    for (TLcdDataProperty prop : props) {
      if (TLinImagingDataModel.IMAGE_TYPE.isAssignableFrom(prop.getType())) {
        params[i] = aInput;
      } else {
        params[i] = aParameters.getValue(prop);
      }
      i++;
    }
    return params;
  }

  private ALinImageOperatorKernel kernel;

}
