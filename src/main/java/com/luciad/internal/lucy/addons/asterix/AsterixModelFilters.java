/*
 * Builds filters that sort ASTERIX models into three kinds by their model descriptor and accept
 * only the kinds asked for. Weather, plot, trajectory and radar video descriptors count as static,
 * while track and SimulatedTrackDescriptor descriptors count as dynamic. A model container whose
 * descriptor is a TLcdASTERIXModelListDescriptor counts as a node, and it passes only if every
 * child passes the same test. For a TLinModelTreeNodeModelListWrapper, the descriptor is taken
 * from the wrapped model list. The public descriptor checks are shared helpers and return false
 * for null.
 */
package com.luciad.internal.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.format.asterix.TLcdASTERIXPlotModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXRadarVideoModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXTrackModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXTrajectoryModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXWeatherModelDescriptor;
import com.luciad.internal.format.asterix.TLinASTERIXDecoderUtil;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Operations to create {@link ILcdModel} filters for ASTERIX.
 */
public final class AsterixModelFilters {

  private AsterixModelFilters() {
  }

  public enum ModelType {
    NODES,
    STATIC,
    DYNAMIC
  }

  /**
   * Create a model filter which accepts the given kinds of models.
   *
   * @param aAcceptableModelTypes the types of models accepted by the filter.
   * @return a model filter.
   */
  public static ILcdFilter<ILcdModel> createModelFilter(ModelType... aAcceptableModelTypes) {
    // The varargs are copied into a set once, when the filter is made, so duplicate arguments are
    // harmless. Passing no types gives a filter that rejects every model.
    Set<ModelType> acceptableModelTypes = Arrays.stream(aAcceptableModelTypes).collect(Collectors.toSet());

    return new ILcdFilter<ILcdModel>() {
      public boolean acceptModel(ILcdModel aModel) {
        return isValidModel(aModel);
      }

      // Static is tested before dynamic, and both are tested before the container case, so a model
      // with a static descriptor is judged on that alone. Example: with STATIC and NODES accepted,
      // a list holding a plot model and a track model is rejected, because the track child needs
      // DYNAMIC.
      private boolean isValidModel(ILcdModel aModel) {
        if (isStaticModel(aModel)) {
          return acceptableModelTypes.contains(ModelType.STATIC);
        } else if (isDynamicModel(aModel)) {
          return acceptableModelTypes.contains(ModelType.DYNAMIC);
        } else if (aModel instanceof ILcdModelContainer) {
          ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
          if( aModel instanceof TLinModelTreeNodeModelListWrapper ) {
            modelDescriptor = ((TLinModelTreeNodeModelListWrapper) aModel).getModelList().getModelDescriptor();
          }

          if (modelDescriptor instanceof TLcdASTERIXModelListDescriptor) {
            // NODES must be requested for a list to pass. allMatch is true when there are no
            // children, so an empty ASTERIX list passes whenever NODES is accepted.
            boolean valid = acceptableModelTypes.contains(ModelType.NODES);
            List<? extends ILcdModel> childModels = ((ILcdModelContainer) aModel).getModels();
            //Check if all its children are valid as well. If yes, this model list is valid.
            return valid && childModels.stream().allMatch(this::isValidModel);
          }
        }
        // Null models, non-ASTERIX models and containers with any other descriptor reach this
        // point and are rejected.
        return false;
      }

      // Both entry points give the same answer because accept delegates to acceptModel.
      @Override
      public boolean accept(ILcdModel o) {
        return acceptModel(o);
      }
    };
  }

  private static boolean isStaticModel(ILcdModel aModel) {
    return isWeatherModel(aModel) || isPlotModel(aModel) || isTrajectoryModel(aModel) || isRadarVideoModel(aModel);
  }

  private static boolean isDynamicModel(ILcdModel aModel) {
    return isSimulatedModel(aModel) || isTrackModel(aModel);
  }

  public static boolean isWeatherModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdASTERIXWeatherModelDescriptor;
  }

  public static boolean isPlotModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdASTERIXPlotModelDescriptor;
  }

  public static boolean isTrajectoryModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdASTERIXTrajectoryModelDescriptor;
  }

  public static boolean isRadarVideoModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdASTERIXRadarVideoModelDescriptor;
  }

  public static boolean isTrackModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdASTERIXTrackModelDescriptor;
  }

  public static boolean isSimulatedModel(ILcdModel aModel) {
    return aModel != null && aModel.getModelDescriptor() instanceof SimulatedTrackDescriptor;
  }

  /**
   * Unlike the descriptor checks, liveness is decided by TLinASTERIXDecoderUtil, and the
   * short-circuit keeps null from being passed to it.
   */
  public static boolean isLiveModel(ILcdModel aModel) {
    return aModel != null && TLinASTERIXDecoderUtil.isLiveModel(aModel);
  }

}
