/*
 * Exposes a compiled kernel as an image operator whose data type has one property per kernel
 * function parameter. Calls to operate go through a KernelOperatorBinding, which picks out the
 * input image and calls back into apply. apply gets the output configuration from the subclass
 * through getNdRange, then passes the parameter values as positional kernel arguments to
 * runKernel.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.derived.ImageOperation;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.imaging.ast.ParameterDeclaration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class KernelOperator extends ImageOperator {

  /**
   * Maps kernel parameter type names to data types; a name not listed here yields null, which
   * addProperty then rejects with IllegalArgumentException.
   */
  private static final Map<String, TLcdDataType> TYPE_MAPPING = new HashMap<>();

  static {
    TYPE_MAPPING.put("image2d_t", ImagingDataModels.IMAGE_TYPE);
    TYPE_MAPPING.put("int", TLcdCoreDataTypes.INTEGER_TYPE);
    TYPE_MAPPING.put("float", TLcdCoreDataTypes.FLOAT_TYPE);
    TYPE_MAPPING.put("float[]", TLcdCoreDataTypes.FLOAT_ARRAY_TYPE);
  }

  private final DataImageResolver operation;
  private ImageOperation kernel;

  protected KernelOperator(String aName, String aFileName, ImageOperation anImageOperation) {
    super(buildDataType(aName, anImageOperation));
    operation = new KernelOperatorBinding(this, buildDataType(aName, anImageOperation), null);
    kernel = anImageOperation;
  }

  @Override
  public ImageBase operate(ILcdDataObject aDataObject) {
    return operation.resolve(this, aDataObject);
  }

  /**
   * The operation must be a Kernel or the cast throws ClassCastException; properties are added in
   * the order of the kernel function's parameters, the order buildArguments later relies on.
   */
  private static TLcdDataType buildDataType(String aName, ImageOperation aImageOperation) {
    Kernel kernel = (Kernel) aImageOperation;
    OperatorDataTypeBuilder builder = ImageOperator.createDefaultBuilder(aName, aImageOperation.getName());
    // One property per kernel parameter, typed after the parameter's declared type
    for (ParameterDeclaration declaration : kernel.getProgram().getKernelFunction().getParameters()) {
      builder.addProperty(declaration.getIdentifier().getName(),
                          TYPE_MAPPING.get(declaration.getSignature().getName()));
    }
    return builder.createDataType();
  }

  /**
   * Returns the value of the first declared property whose type is assignable to the image type,
   * or null when the object's own declared properties hold none.
   */
  final ImageBase findImage(ILcdDataObject aDataObject) {
    for (TLcdDataProperty property : aDataObject.getDataType().getDeclaredProperties()) {
      if (ImagingDataModels.IMAGE_TYPE.isAssignableFrom(property.getType())) {
        return (ImageBase) aDataObject.getValue(property);
      }
    }
    return null;
  }

  protected final BasicImage runKernel(ImageConfiguration2 aConfiguration, Object... aArgs) {
    return DataImageResolver.createOperationImage(this, kernel, aConfiguration, aArgs);
  }

  protected abstract ImageConfiguration2 getNdRange(ILcdDataObject aInput);

  protected BasicImage apply(BasicImage aInput, ILcdDataObject aParameters) {
    return runKernel(getNdRange(aParameters), buildArguments(aInput, aParameters));
  }

  /**
   * Builds one argument per declared property, in declaration order, and every image-typed
   * property receives the same aInput rather than its stored value; for a type declared as (image,
   * float, int) the result is [aInput, floatValue, intValue].
   */
  private Object[] buildArguments(BasicImage aInput, ILcdDataObject aParameters) {
    List<TLcdDataProperty> properties = aParameters.getDataType().getDeclaredProperties();
    Object[] args = new Object[properties.size()];
    int idx = 0;
    for (TLcdDataProperty property : properties) {
      if (ImagingDataModels.IMAGE_TYPE.isAssignableFrom(property.getType())) {
        args[idx] = aInput;
      } else {
        args[idx] = aParameters.getValue(property);
      }
      idx++;
    }
    return args;
  }

}
