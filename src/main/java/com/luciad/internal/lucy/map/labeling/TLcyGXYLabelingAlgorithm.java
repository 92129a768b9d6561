package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.TLcdGXYCompositeLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.ALcdGXYDiscretePlacementsLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;

/**
 * This labeling algorithm determines which layers should handle their own labeling,
 * and which layers should use the default Lucy labeling algorithm.
 * This default algorithm is a TLcdGXYCompositeLabelingAlgorithm that composes the ILcdGXYLabelingAlgorithms
 * as defined in all TLcyGXYLabelPlacementHints applicable to the view.
 * <p/>
 * It uses the LabelPlacementHintManager with a composite algorithm provider to extract the labeling algorithms.
 * Depending on the kind of labeling algorithm discrete or non-discrete the composite is a discrete or non-discrete as well.
 * <p/>
 * To summarize: placement hints can define labeling algorithms, this labeling algorithm creates a composite of all of them.
 */
public class TLcyGXYLabelingAlgorithm extends TLcdGXYCompositeLabelingAlgorithm {

  /**
   * The manager built here is shared by the routing provider and both composers, so all three
   * resolve the same hint for a layer.
   */
  public TLcyGXYLabelingAlgorithm(ILcyLucyEnv aLucyEnv) {
    super(new MyAlgorithmProvider(new LabelPlacementHintManager(aLucyEnv)));
  }

  /* The main algorithm provider, that creates the two different types of labeling algorithms composers (discrete, non discrete) */
  private static class MyAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> {

    private LabelPlacementHintManager hints;
    private ILcdGXYLabelingAlgorithm nonDiscreteAlgorithm, onlyDiscreteAlgorithm;

    public MyAlgorithmProvider(LabelPlacementHintManager aHints) {
      hints = aHints;
      nonDiscreteAlgorithm = new NonDiscreteCompositeAlgorithm(aHints);
      onlyDiscreteAlgorithm = new OnlyDiscreteCompositeAlgorithm(aHints);
    }

    /**
     * Routes each label to one of the two composers, and that composer then asks its own provider
     * for the actual algorithm. The routing here must therefore agree with the filters there. The
     * cast requires every labelled layer to be an ILcdGXYLayer.
     */
    @Override
    public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
      ILcdLayer layer = aLabel.getLayer();

      TLcyGXYLabelPlacementHint hint = hints.getLabelPlacementHint((ILcdGXYLayer) layer);

      // Layers without a hint or without an algorithm provider go to the discrete composer, whose
      // provider falls back to the label painter location algorithm for them.
      if (hint == null)
        return onlyDiscreteAlgorithm;

      ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = hint.getLabelingAlgorithmProvider();
      if (algorithm_provider == null) {
        return onlyDiscreteAlgorithm;
      }
      ILcdGXYLabelingAlgorithm algorithm = algorithm_provider.getLabelingAlgorithm(aLabel);
      if (algorithm == null) {
        // Returning null gives the label no algorithm at all, so neither composer places it.
        return null; // the layer wants us to do nothing
      }
      // Discrete algorithms must go to the discrete composite; every other algorithm goes to the
      // non-discrete one.
      if (algorithm instanceof ALcdGXYDiscretePlacementsLabelingAlgorithm)
        return onlyDiscreteAlgorithm;
      return nonDiscreteAlgorithm;
    }
  }

/* ==== Two different algorithms composers (discrete, non-discrete) */

  /* First composer only accepts non-discrete labeling algorithms */
  private static class NonDiscreteCompositeAlgorithm extends TLcdGXYCompositeLabelingAlgorithm {

    private NonDiscreteCompositeAlgorithm(LabelPlacementHintManager aHints) {
      super(new NonDiscreteAlgorithmProvider(aHints));
    }

    /* An algorithm provider that doesn't allow discrete algorithms, if one is found it will be discarded */
    private static class NonDiscreteAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> {

      private LabelPlacementHintManager hints;

      private NonDiscreteAlgorithmProvider(LabelPlacementHintManager aHints) {
        hints = aHints;
      }

      /**
       * Returns null for a missing hint, a missing provider or a discrete algorithm, which leaves
       * those labels to the discrete composer.
       */
      @Override
      public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
        ILcdLayer layer = aLabel.getLayer();
        TLcyGXYLabelPlacementHint hint = hints.getLabelPlacementHint((ILcdGXYLayer) layer);
        if (hint == null)
          return null;
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = hint.getLabelingAlgorithmProvider();
        if (algorithm_provider == null) {
          return null;
        }
        ILcdGXYLabelingAlgorithm algorithm = algorithm_provider.getLabelingAlgorithm(aLabel);
        if (algorithm != null && (algorithm instanceof ALcdGXYDiscretePlacementsLabelingAlgorithm)) {
          algorithm = null;
        }
        return algorithm;
      }
    }
  }

  /* The second composer only accepts discrete labeling algorithms */
  private static class OnlyDiscreteCompositeAlgorithm extends TLcdGXYCompositeDiscretePlacementsLabelingAlgorithm {

    private OnlyDiscreteCompositeAlgorithm(LabelPlacementHintManager aHints) {
      super(new OnlyDiscreteAlgorithmProvider(aHints));
    }

    /* Falls back to the label painter location algorithm when the layer has no hint or no algorithm provider */
    private static class OnlyDiscreteAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<ALcdGXYDiscretePlacementsLabelingAlgorithm> {
      private LabelPlacementHintManager hints;
      /**
       * One shared instance serves every layer that has no hint or no algorithm provider.
       */
      private ALcdGXYDiscretePlacementsLabelingAlgorithm defaultDiscreteAlgorithm = new TLcdGXYLabelPainterLocationLabelingAlgorithm();

      private OnlyDiscreteAlgorithmProvider(LabelPlacementHintManager aHints) {
        hints = aHints;
      }

      /**
       * The default is returned only when the hint or its provider is missing. If the layer's
       * provider yields null or a non-discrete algorithm, the result is null, not the default.
       */
      public ALcdGXYDiscretePlacementsLabelingAlgorithm getDiscreteAlgorithm(TLcdLabelIdentifier aLabel) {
        ILcdLayer layer = aLabel.getLayer();
        TLcyGXYLabelPlacementHint hint = hints.getLabelPlacementHint((ILcdGXYLayer) layer);
        if (hint == null)
          return defaultDiscreteAlgorithm;
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = hint.getLabelingAlgorithmProvider();
        if (algorithm_provider == null) {
          return defaultDiscreteAlgorithm;
        }
        ALcdGXYDiscretePlacementsLabelingAlgorithm algorithm = null;
        ILcdGXYLabelingAlgorithm algorithm_ = algorithm_provider.getLabelingAlgorithm(aLabel);
        if (algorithm_ != null && algorithm_ instanceof ALcdGXYDiscretePlacementsLabelingAlgorithm) {
          algorithm = (ALcdGXYDiscretePlacementsLabelingAlgorithm) algorithm_;
        }
        return algorithm;
      }

      @Override
      public ALcdGXYDiscretePlacementsLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier identifier) {
        return getDiscreteAlgorithm(identifier);
      }
    }
  }
}
