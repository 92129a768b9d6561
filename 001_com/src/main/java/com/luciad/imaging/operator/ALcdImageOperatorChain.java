package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.util.ALcdColorLookupTable;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;

public abstract class ALcdImageOperatorChain {

  public abstract ALcdImage apply(ALcdImage aInput);

  /**
   * Creates a new <code>Builder</code> which can be used to create an operator chain.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private List<TLcdPair<ALcdImageOperator, ILcdDataObject>> operators = new ArrayList<TLcdPair<ALcdImageOperator, ILcdDataObject>>();

    private Builder() {}

    /**
     * Adds the given operator and parameters to the image chain. An image operator that can be chained must:
     * <ul>
     *   <li>have at least one image parameter</li>
     *   <li>have an unset image parameter, to which a previous step in the chain can write</li>
     * </ul>
     *
     * @param aOperator   The operator to add to the image chain
     * @param aParameters The parameters to apply to the operator
     *
     * @return the builder itself
     */
    public Builder operator(ALcdImageOperator aOperator, ILcdDataObject aParameters) {
      // The input image is recognized by the property name "inputImage". If it is already set, the
      // operator has no free slot for the previous step's output.
      if ((aOperator instanceof ALcdImageOperator) && aParameters.getDataType().getProperty("inputImage") != null) {
        if ((aParameters.hasValue("inputImage"))) {
          throw new IllegalArgumentException("Cannot append operator [" + aOperator.getClass().getName() + "] to chain: the input image parameter should not be set" +
                                             "when adding the operator to a chain.");
        }
      }

      int totalImages = 0;
      int unboundImages = 0;
      // The chain keeps its own parameter object, so later setValue calls on aParameters do not
      // reach it.
      ILcdDataObject params = aOperator.getParameterDataType().newInstance();
      TLcdDataType type = aOperator.getParameterDataType();
      for (TLcdDataProperty prop : type.getProperties()) {
        // Image properties are recognized by exact type equality with the two image types.
        boolean isImage = TLinImagingDataModel.IMAGE_TYPE.equals(prop.getType()) ||
                          TLinImagingDataModel.BASIC_IMAGE_TYPE.equals(prop.getType());
        if (isImage) {
          totalImages++;
        }
        // Only set values are copied. Unset image properties count as slots the chain can fill.
        if (aParameters.hasValue(prop)) {
          params.setValue(prop, aParameters.getValue(prop));
        } else {
          if (isImage) {
            unboundImages++;
          }
        }
      }
      if (totalImages == 0) {
        throw new IllegalArgumentException("Cannot append operator [" + aOperator.getClass().getName() + "] to chain: " +
                                           "operator must have at least one ALcdImage parameter to be usable in an operator chain.");
      }
      if (unboundImages == 0) {
        throw new IllegalArgumentException("Cannot append operator [" + aOperator.getClass().getName() + "] to chain: " +
                                           "at least one ALcdImage parameter should be unset for the operator to be usable in a chain.");
      }

      // Operators are stored in the order the calls are made.
      operators.add(new TLcdPair<ALcdImageOperator, ILcdDataObject>(aOperator, params));

      return this;
    }

    /**
     * Adds a color lookup operator to the image chain.
     *
     * @param aTable   The color lookup table to use
     *
     * @return the builder itself
     */
    public Builder colorLookup(ALcdColorLookupTable aTable) {
      // Shortcut that goes through operator, so the same chaining checks apply to the lookup
      // operator.
      TLcdColorLookupOp op = new TLcdColorLookupOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdColorLookupOp.LOOKUP_TABLE, aTable);
      operator(op, params);

      return this;
    }

    /**
     * Builds the operator chain, using the configured operators.
     *
     * @return the operator chain
     */
    public ALcdImageOperatorChain build() {
      return new ChainedImageOperator(operators);
    }
  }
}
