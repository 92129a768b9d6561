package com.luciad.internal.format.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52ProductConfiguration;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;

/**
 * Utility class for the creation of Ordered models from a collection of S-57 ENC or AML cells.
 */
public final class TLinS57OrderedModelUtil {

  private TLinS57OrderedModelUtil() {
  }

  /**
   * Converts a collection of S-57 ENC or AML cells into an ordered model.
   * If the input model is already ordered, it will be returned as is.
   *
   * @param aOriginalModel   A model containing S-57 ENC or AML cells.
   * @param aDisplaySettings Display settings to be used during model ordering.
   * @return An ordered model containing the data of all input cells.
   */
  public static ILcdModel convertToOrderedModel(ILcdModel aOriginalModel, TLcdS52DisplaySettings aDisplaySettings) {
    // Only unordered input is rebuilt; an ordered model comes back as the same instance, not a
    // copy.
    if (!isOrderedModel(aOriginalModel)) {
      ELcdS57ProductType productType = TLinS57Util.getProductType(aOriginalModel);
      // The product type picks the configuration whose model list builder does the ordering with
      // the given display settings.
      return TLcdS52ProductConfiguration.getInstance(productType).createModelListBuilder(aDisplaySettings).buildModelList(aOriginalModel);
    } else {
      return aOriginalModel;
    }
  }

  /**
   * Checks whether the input model is already ordered.
   *
   * @param aOriginalModel A potential ordered model.
   * @return True if the input model is ordered, false otherwise.
   */
  public static boolean isOrderedModel(ILcdModel aOriginalModel) {
    // Catalogue models count as ordered only at depth 5, other models at depth 3. A flat model has
    // depth 1 and is never ordered.
    if (aOriginalModel.getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor) {
      return getContainerDepth(aOriginalModel) == 5;
    }
    return getContainerDepth(aOriginalModel) == 3;
  }

  /**
   * This method will calculate the nested container depth of the input model.
   * The calculation of the container depth assumes that all sub-models will be on the same
   * depth of the nested tree.
   *
   * @param aOriginalModel A model that could be flat or a nested container of models.
   * @return The maximum nested depth of the input model. A flat model has a depth of 1.
   */
  private static int getContainerDepth(ILcdModel aOriginalModel) {
    int result = 1;

    ILcdModel model = aOriginalModel;
    // Only the first child at each level is followed, so sibling containers of other depths are
    // not seen.
    while (model instanceof ILcdModelContainer) {
      ++result;
      if (((ILcdModelContainer) model).modelCount() > 0) {
        model = ((ILcdModelContainer) model).getModel(0);
      } else {
        // An empty container still counts as a level. For example, a container with no models
        // gives depth 2.
        model = null;
      }
    }

    return result;
  }
}
