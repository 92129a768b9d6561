/*
 * Sorts models by the runtime class of their model descriptor: each is* check returns false for a
 * null model and otherwise tests the descriptor against one class, with isAsterixModel deferring
 * to a.bO instead. isStaticModel and isDynamicModel group those checks, and createFilter gathers
 * the requested kinds into a set for ModelSelectionFilter, which applies the two groups.
 */
package com.luciad.internal.lucy.addons.asterix;

import com.luciad.format.asterix.aD;
import com.luciad.format.asterix.aJ;
import com.luciad.format.asterix.aK;
import com.luciad.format.asterix.aw;
import com.luciad.format.asterix.ay;
import com.luciad.format.asterix.az;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Utility class for extracting information from the ASTERIX models.
 *
 */
public final class AsterixModels
{

  private AsterixModels()
  {
  }

  public static ILcdFilter<ILcdModel> createFilter(FilterKind... filters)
  {
    // Duplicate kinds collapse in the set. Calling with no arguments gives a filter that rejects
    // every model, because each branch of ModelSelectionFilter requires its kind to be present.
    Set<FilterKind> neededModels = Arrays.stream(filters)
                                         .collect(Collectors.toSet());
    return new ModelSelectionFilter(neededModels);
  }

  static boolean isStaticModel(ILcdModel aModel)
  {
    // ModelSelectionFilter tests this group before the dynamic group, so a descriptor that matched
    // both would count as static.
    return isTrackModel(aModel) || isFlightPlanModel(aModel) || isSensorModel(aModel) || isMessageModel(aModel) || isServiceModel(aModel);
  }

  static boolean isDynamicModel(ILcdModel aModel)
  {
    return isDynamicTrackModel(aModel) || isDataModel(aModel);
  }

  public static boolean isTrackModel(ILcdModel aModel)
  {
    return aModel != null && aModel.getModelDescriptor() instanceof aK;
  }

  public static boolean isFlightPlanModel(ILcdModel aModel)
  {
    return aModel != null && aModel.getModelDescriptor() instanceof aw;
  }

  public static boolean isSensorModel(ILcdModel aModel)
  {
    return aModel != null && aModel.getModelDescriptor() instanceof aJ;
  }

  public static boolean isMessageModel(ILcdModel aModel)
  {
    return aModel != null && aModel.getModelDescriptor() instanceof az;
  }

  public static boolean isDataModel(ILcdModel aModel)
  {
    return aModel != null && aModel.getModelDescriptor() instanceof aD;
  }

  public static boolean isDynamicTrackModel(ILcdModel aModel)
  {
    // This is the descriptor class that SimulatorASTERIXLayerFactory accepts alongside aD.
    return aModel != null && aModel.getModelDescriptor() instanceof DescribedDataType;
  }

  public static boolean isServiceModel(ILcdModel aModel)
  {
    return aModel != null && aModel.getModelDescriptor() instanceof ay;
  }

  public static boolean isAsterixModel(ILcdModel aModel)
  {
    return aModel != null && com.luciad.internal.format.asterix.a.bO(aModel);
  }

}
