/*
 * Moves label painter settings between an ALcyProperties object and a GXY label painter, in both
 * directions. writeLabelPainterProperties applies stored settings onto the painter and
 * readLabelPainterProperties stores the painter's settings into the properties; each picks a
 * helper by the painter's class and appends a per-type key prefix. Every helper first handles the
 * plain, polyline or polygon settings through a codec, then featured variants add feature indices
 * and data-object variants add expressions under the same prefix. Both directions pick identical
 * prefixes, so stored settings can be applied back to a painter of the same class.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.lucy.style.codec.labelpainter.FeatureIndicesCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterExpressionCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.PolygonLabelPainterCodec;
import com.luciad.internal.lucy.style.codec.labelpainter.PolylineLabelPainterCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolygonLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolygonLabelPainter;
import com.luciad.view.gxy.TLcdGXYFeaturedPolylineLabelPainter;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYPolygonLabelPainter;

/**
 * This class can be used to read and write properties for a wide variety of LuciadLightspeed label painters in the "GXY" package.
 */
public class LabelPainterProperties {

  /**
   * Private constructor: the class offers only static methods.
   */
  private LabelPainterProperties() {
  }

  /**
   * Applies the settings stored under aPrefix to aLabelPainter. The key prefix depends on the
   * matched class: with aPrefix "layer.", a featured polyline painter reads from
   * "layer.polylineLabelPainter." and a plain or featured painter from "layer.labelPainter.".
   * aModel is passed on only by the data-object branches, for the expressions. A null painter or
   * one matching none of the classes is left unchanged without any message.
   */
  public static void writeLabelPainterProperties(ALcyProperties aProperties, String aPrefix, ILcdGXYLabelPainter aLabelPainter, ILcdModel aModel) {

    // The featured and data object label painters are tested before TLcdGXYLabelPainter, which is tested last.
    if (aLabelPainter instanceof TLcdGXYFeaturedLabelPainter) {
      writeFeaturedLabelPainter(aProperties, aPrefix + "labelPainter.", (TLcdGXYFeaturedLabelPainter) aLabelPainter);
    } else if (aLabelPainter instanceof TLcdGXYFeaturedPolylineLabelPainter) {
      writeFeaturedPolylineLabelPainter(aProperties, aPrefix + "polylineLabelPainter.", (TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter);
    } else if (aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter) {
      writeFeaturedPolygonLabelPainter(aProperties, aPrefix + "polygonLabelPainter.", (TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter);
    } else if (aLabelPainter instanceof TLcdGXYDataObjectLabelPainter) {
      writeDataObjectLabelPainter(aProperties, aPrefix + "labelPainter.", (TLcdGXYDataObjectLabelPainter) aLabelPainter, aModel);
    } else if (aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter) {
      writeDataObjectPolylineLabelPainter(aProperties, aPrefix + "polylineLabelPainter.", (TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter, aModel);
    } else if (aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter) {
      writeDataObjectPolygonLabelPainter(aProperties, aPrefix + "polygonLabelPainter.", (TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter, aModel);
    } else if (aLabelPainter instanceof TLcdGXYLabelPainter) {
      // Reached only when none of the more specific painter classes above matched.
      LabelPainterCodec.loadProperties(aProperties, aPrefix + "labelPainter.", (TLcdGXYLabelPainter) aLabelPainter);
    }
  }

  /**
   * Stores aLabelPainter's settings under aPrefix plus the same per-type prefix the apply
   * direction uses, so for aPrefix "layer." a data-object polygon painter writes under
   * "layer.polygonLabelPainter.". No model is needed here because the expressions are taken
   * directly from the painter. A null painter or one matching none of the classes adds nothing to
   * aProperties.
   */
  public static void readLabelPainterProperties(ILcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aProperties) {

    // Same order of tests as in writeLabelPainterProperties.
    if (aLabelPainter instanceof TLcdGXYFeaturedLabelPainter) {
      readFeaturedLabelPainter(((TLcdGXYFeaturedLabelPainter) aLabelPainter), aPrefix + "labelPainter.", aProperties);
    } else if (aLabelPainter instanceof TLcdGXYFeaturedPolylineLabelPainter) {
      readFeaturedPolylineLabelPainter(((TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter), aPrefix + "polylineLabelPainter.", aProperties);
    } else if (aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter) {
      readFeaturedPolygonLabelPainter(((TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter), aPrefix + "polygonLabelPainter.", aProperties);
    } else if (aLabelPainter instanceof TLcdGXYDataObjectLabelPainter) {
      readDataObjectLabelPainter((TLcdGXYDataObjectLabelPainter) aLabelPainter, aPrefix + "labelPainter.", aProperties);
    } else if (aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter) {
      readDataObjectPolylineLabelPainter((TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter, aPrefix + "polylineLabelPainter.", aProperties);
    } else if (aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter) {
      readDataObjectPolygonLabelPainter((TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter, aPrefix + "polygonLabelPainter.", aProperties);
    } else if (aLabelPainter instanceof TLcdGXYLabelPainter) {
      // Reached only when none of the more specific painter classes above matched.
      readBaseLabelPainter((TLcdGXYLabelPainter) aLabelPainter, aPrefix + "labelPainter.", aProperties);
    }
  }

  /**
   * The base label codec runs first; then the feature indices found under the same prefix replace
   * the painter's indices, with its current indices handed to the codec.
   */
  private static void writeFeaturedLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYFeaturedLabelPainter aLabelPainter) {
    LabelPainterCodec.loadProperties(aConfiguration, aPrefix, aLabelPainter);
    aLabelPainter.setFeatureIndices(FeatureIndicesCodec.getFeatureIndices(aConfiguration, aPrefix, aLabelPainter.getFeatureIndices()));
  }

  /**
   * Same order as the featured case, but the expressions, read with aModel and the painter's
   * current expressions, replace the painter's expressions.
   */
  private static void writeDataObjectLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYDataObjectLabelPainter aLabelPainter, ILcdModel aModel) {
    LabelPainterCodec.loadProperties(aConfiguration, aPrefix, aLabelPainter);
    aLabelPainter.setExpressions(LabelPainterExpressionCodec.getExpressions(aConfiguration, aPrefix, aModel, aLabelPainter.getExpressions()));
  }

  /**
   * Polyline variant: the polyline codec covers the base settings before the feature indices are
   * replaced.
   */
  private static void writeFeaturedPolylineLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYFeaturedPolylineLabelPainter aLabelPainter) {
    PolylineLabelPainterCodec.loadProperties(aConfiguration, aPrefix, aLabelPainter);
    aLabelPainter.setFeatureIndices(FeatureIndicesCodec.getFeatureIndices(aConfiguration, aPrefix, aLabelPainter.getFeatureIndices()));
  }

  /**
   * Polyline data-object variant: polyline codec first, then the expressions read with aModel
   * replace the painter's.
   */
  private static void writeDataObjectPolylineLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYDataObjectPolylineLabelPainter aLabelPainter, ILcdModel aModel) {
    PolylineLabelPainterCodec.loadProperties(aConfiguration, aPrefix, aLabelPainter);
    aLabelPainter.setExpressions(LabelPainterExpressionCodec.getExpressions(aConfiguration, aPrefix, aModel, aLabelPainter.getExpressions()));
  }

  /**
   * Shared step for both polygon variants, which pass their painters here directly as
   * TLcdGXYPolygonLabelPainter.
   */
  private static void writePolygonLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYPolygonLabelPainter aLabelPainter) {
    PolygonLabelPainterCodec.loadProperties(aConfiguration, aPrefix, aLabelPainter);
  }

  /**
   * Polygon settings first, then feature indices, mirroring readFeaturedPolygonLabelPainter.
   */
  private static void writeFeaturedPolygonLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYFeaturedPolygonLabelPainter aLabelPainter) {
    writePolygonLabelPainter(aConfiguration, aPrefix, aLabelPainter);
    aLabelPainter.setFeatureIndices(FeatureIndicesCodec.getFeatureIndices(aConfiguration, aPrefix, aLabelPainter.getFeatureIndices()));
  }

  /**
   * Polygon settings first, then expressions read with aModel.
   */
  private static void writeDataObjectPolygonLabelPainter(ALcyProperties aConfiguration, String aPrefix, TLcdGXYDataObjectPolygonLabelPainter aLabelPainter, ILcdModel aModel) {
    writePolygonLabelPainter(aConfiguration, aPrefix, aLabelPainter);
    aLabelPainter.setExpressions(LabelPainterExpressionCodec.getExpressions(aConfiguration, aPrefix, aModel, aLabelPainter.getExpressions()));
  }

  /**
   * Stores the polyline settings, then the painter's feature indices under the same prefix that
   * writeFeaturedPolylineLabelPainter reads from.
   */
  private static void readFeaturedPolylineLabelPainter(TLcdGXYFeaturedPolylineLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    PolylineLabelPainterCodec.saveProperties(aLabelPainter, aPrefix, aConfiguration);
    FeatureIndicesCodec.putFeatureIndices(aConfiguration, aPrefix, aLabelPainter.getFeatureIndices());
  }

  /**
   * Stores the polyline settings and then the painter's expressions; unlike the apply direction,
   * no model is involved.
   */
  private static void readDataObjectPolylineLabelPainter(TLcdGXYDataObjectPolylineLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    PolylineLabelPainterCodec.saveProperties(aLabelPainter, aPrefix, aConfiguration);
    LabelPainterExpressionCodec.putExpressions(aConfiguration, aPrefix, aLabelPainter.getExpressions());
  }

  /**
   * Shared polygon step for both polygon store helpers, the counterpart of
   * writePolygonLabelPainter.
   */
  private static void readPolygonLabelPainter(TLcdGXYPolygonLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    PolygonLabelPainterCodec.saveProperties(aLabelPainter, aPrefix, aConfiguration);
  }

  /**
   * Polygon settings first, then the feature indices, in the same order
   * writeFeaturedPolygonLabelPainter applies them.
   */
  private static void readFeaturedPolygonLabelPainter(TLcdGXYFeaturedPolygonLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    readPolygonLabelPainter((TLcdGXYPolygonLabelPainter) aLabelPainter, aPrefix, aConfiguration);
    FeatureIndicesCodec.putFeatureIndices(aConfiguration, aPrefix, aLabelPainter.getFeatureIndices());
  }

  /**
   * Polygon settings first, then the expressions, matching writeDataObjectPolygonLabelPainter.
   */
  private static void readDataObjectPolygonLabelPainter(TLcdGXYDataObjectPolygonLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    readPolygonLabelPainter((TLcdGXYPolygonLabelPainter) aLabelPainter, aPrefix, aConfiguration);
    LabelPainterExpressionCodec.putExpressions(aConfiguration, aPrefix, aLabelPainter.getExpressions());
  }

  /**
   * Base step shared by the plain, featured and data-object store paths; it is also the fallback
   * for a plain TLcdGXYLabelPainter.
   */
  private static void readBaseLabelPainter(TLcdGXYLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    LabelPainterCodec.saveProperties(aLabelPainter, aPrefix, aConfiguration);
  }

  /**
   * Base label settings, then the feature indices under the same prefix.
   */
  private static void readFeaturedLabelPainter(TLcdGXYFeaturedLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    readBaseLabelPainter((TLcdGXYLabelPainter) aLabelPainter, aPrefix, aConfiguration);
    FeatureIndicesCodec.putFeatureIndices(aConfiguration, aPrefix, aLabelPainter.getFeatureIndices());
  }

  /**
   * Base label settings, then the expressions under the same prefix; the counterpart of
   * writeDataObjectLabelPainter.
   */
  private static void readDataObjectLabelPainter(TLcdGXYDataObjectLabelPainter aLabelPainter, String aPrefix, ALcyProperties aConfiguration) {
    readBaseLabelPainter((TLcdGXYLabelPainter) aLabelPainter, aPrefix, aConfiguration);
    LabelPainterExpressionCodec.putExpressions(aConfiguration, aPrefix, aLabelPainter.getExpressions());
  }
}
