package com.luciad.internal.fusion.client.styling2;

import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tilestore.model.TileStoreDataSourceBase;
import com.luciad.internal.fusion.client.styling.TiledPainterProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.ogc.sld.view.lightspeed.SldStyler;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.lightspeed.layer.styling.Styler;

import java.util.List;

/**
 * Utilities to generate painters for a model based on the coverage metadata
 * in the model's {@link com.luciad.fusion.tilestore.descriptor.PyramidModel}.
 */
public final class TileCoverage {

  private TileCoverage() {
  }

  /**
   * Checks if the given pyramid contains vector data and styling.
   *
   * @param aPyramidModel the pyramid model
   * @return true if the given pyramid contains vector data and styling, false otherwise
   */
  public static boolean hasCoverage(PyramidModel aPyramidModel) {
    // Also false for a null pyramid model, since instanceof fails on null.
    if (!(aPyramidModel instanceof VectorCoverageMetadata)) {
      return false;
    }

    VectorCoverageMetadata coverageMetaData = (VectorCoverageMetadata) aPyramidModel;
    // getStyles must not return null here, or isEmpty throws.
    return !coverageMetaData.getStyles().isEmpty();
  }

  /**
   * Adapt the styling from the pyramid model metadata to a GXY painter, if it is available.
   *
   * @param aPyramidModel the pyramid model metadata.
   * @param aModel        the model that will be painted by this painter
   * @return a painter capable of styling the pyramid model, or null if the pyramid model does not have styled
   *         coverage metadata.
   */
  public static ILcdGXYPainterProvider createGxyPainter(PyramidModel aPyramidModel, ILcdModel aModel) {
    if (!hasCoverage(aPyramidModel)) {
      return null;
    }

    // Create the style for this model
    SldStyle style = getCoverageStyle(aPyramidModel);

    if (style == null) {
      return null;
    }

    TiledPainterProvider painter = new TiledPainterProvider(aModel, style);
    // Every GXY painter created here draws with anti-aliasing on.
    painter.setAntiAliasing(true);
    return painter;
  }

  /**
   * Adapt the styling from the pyramid model metadata to a Lightspeed styler, if it is available.
   *
   * @param aPyramidModel the pyramid model metadata.
   * @param aModel        the model that will be painted
   * @return a styler for the pyramid model, or null if the pyramid model does not have styled coverage metadata
   */
  public static Styler createLightspeedPainter(PyramidModel aPyramidModel, ILcdModel aModel) {
    if (!hasCoverage(aPyramidModel)) {
      return null;
    }
    // Create the style for this model
    SldStyle style = getCoverageStyle(aPyramidModel);
    if (style == null) {
      return null;
    }

    // Unlike the GXY path, no anti-aliasing setting is applied here.
    return new SldStyler(style);
  }

  /**
   * Retrieve or create a {@link SldStyle} for the supplied pyramid model, merging its styles if it has more than one.
   *
   * @param aPyramidModel the pyramid model metadata to use as input.
   * @return a {@link SldStyle} that can be used to build a painter that styles the pyramid model, or null if the pyramid model is null or has no styles
   */
  public static SldStyle getCoverageStyle(PyramidModel aPyramidModel) {
    if (aPyramidModel == null) {
      return null;
    }

    List<SldStyle> styles = aPyramidModel.getStyles();
    if (styles.isEmpty()) {
      return null;
    }

    return mergeStyles(styles);
  }

  /**
   * A single style is returned as the same instance, not a copy. Otherwise the rules are appended
   * in list order to a new style, so styles with 2 and 3 rules give one style with 5 rules,
   * starting with the first style's rules. Only rules are carried over.
   */
  private static SldStyle mergeStyles(List<SldStyle> aStyles) {
    if (aStyles.size() == 1) {
      return aStyles.get(0);
    }

    SldStyle result = new SldStyle();
    for (SldStyle style : aStyles) {
      for (int i = 0; i < style.getRuleCount(); i++) {
        result.addRule(style.getRule(i));
      }
    }
    return result;
  }

  /**
   * Returns the coverage metadata for the given model, if any.
   *
   * @param aModel the model.
   * @return the coverage metadata of the model's tile store data source, or null if there is none.
   */
  public static PyramidModel findCoverageMetadata(ILcdModel aModel) {
    // Check if we have the model we're looking for
    if (aModel == null) {
      return null;
    }
    // Also rejects a null descriptor.
    if (!(aModel.getModelDescriptor() instanceof TileStoreDataSourceBase)) {
      return null;
    }
    TileStoreDataSourceBase md = (TileStoreDataSourceBase) aModel.getModelDescriptor();
    // May be null if the data source has no coverage metadata.
    return md.getCoverageMetadata();
  }
}
