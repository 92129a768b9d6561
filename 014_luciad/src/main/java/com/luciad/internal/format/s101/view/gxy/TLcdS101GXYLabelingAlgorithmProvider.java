package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.geometry.DecorationStyle;
import com.luciad.internal.format.s101.view.geometry.DecorationWeight;
import com.luciad.internal.format.s101.view.geometry.HorizontalAlignment;
import com.luciad.internal.format.s101.view.geometry.OffsetMode;
import com.luciad.internal.format.s101.view.geometry.VerticalAlignment;
import com.luciad.internal.format.s101.view.stroke.LabelStyle;
import com.luciad.shape.H;
import com.luciad.shape.s;
import com.luciad.view.ad;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.a.A;
import com.luciad.view.gxy.labeling.algorithm.a.C;
import com.luciad.view.gxy.labeling.algorithm.a.D;
import com.luciad.view.gxy.labeling.algorithm.a.F;
import com.luciad.view.gxy.labeling.algorithm.a.K;
import com.luciad.view.gxy.labeling.algorithm.a.N;
import com.luciad.view.gxy.labeling.algorithm.a_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Picks a GXY labeling algorithm for a feature from its single LabelStyle entry in the index.
 */
public class TLcdS101GXYLabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<a_2> {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdS101GXYLabelingAlgorithmProvider.class);

  private final S101FeatureIndex styleContext;

  public TLcdS101GXYLabelingAlgorithmProvider(final S101FeatureIndex styleContext) {
    this.styleContext = styleContext;
  }

  /**
   * Returns null when the feature has no label style or more than one. A domain object that is not
   * a TLcdS101Feature, null included, throws IllegalArgumentException.
   */
  @Override
  public a_2 getLabelingAlgorithm(final ad adVar) {
    Object domainObject = adVar.getDomainObject();
    if (domainObject instanceof TLcdS101Feature) {
      TLcdS101Feature feature = (TLcdS101Feature) domainObject;
      // Used only as a holder; it stays null unless exactly one label style is found.
      AtomicReference<a_2> labelingAlgorithm = new AtomicReference<>(null);

      // find the text styles of this feature
      List<FeatureEntry> entries = styleContext.getItems()
                                               .filter(featureEntry -> featureEntry.getStyle() instanceof LabelStyle)
                                               .filter(featureEntry -> featureEntry.getFeature().getFeature().getFeatureRecordId() == feature.getFeature().getFeatureRecordId())
                                               .toList();
      // Each call scans every entry in the index. Several matches give no label rather than
      // picking one.
      if (entries.size() > 1) {
        logger.debug("Multiple text styles found for feature with FeatureRecordID " + feature.getFeature().getFeatureRecordId());
      } else if (entries.isEmpty()) {
        // feature without text style
        logger.debug("No text style found for feature with FeatureRecordID " + feature.getFeature().getFeatureRecordId());
      } else {
        //Exactly 1 text style --> label this
        FeatureEntry textEntry = entries.get(0);
        if (textEntry.getStyle() instanceof LabelStyle) {
          LabelStyle labelStyle = (LabelStyle) textEntry.getStyle();
          labelingAlgorithm.set(createLabeler(textEntry.getBounds(), labelStyle));
        }
      }

      return labelingAlgorithm.get();
    } else {
      throw new IllegalArgumentException("Expected domain object of type TLcdS101Feature, but got: " + (domainObject != null ? domainObject.getClass().getName() : "null"));
    }
  }

  /**
   * Chooses by shape type. H or com.luciad.shape.p gives F or K depending on decoration weight, s
   * gives a path aligner, and any other shape gives one fixed location.
   */
  private a_2 createLabeler(Object actualShape, LabelStyle labelStyle) {
    // The halo horizontal alignment is used as the horizontal alignment in both branches that need
    // one.
    HorizontalAlignment horizontalAlignment = labelStyle.getHaloHorizontalAlignment();
    VerticalAlignment verticalAlignment = labelStyle.getVerticalAlignment();

    if (actualShape instanceof H || actualShape instanceof com.luciad.shape.p) {
      return DecorationWeight.VisibleParts == labelStyle.getDecorationWeight() ? (a_2)(Object)new F() : (a_2)(Object)new K();
    } else if (actualShape instanceof s p) {
      DecorationStyle decorationStyle = labelStyle.getDecorationStyle();
      double value = decorationStyle.getValue();

      // Turns an absolute offset into a fraction of the length p reports between 0 and 1. For
      // example, 50 on a length of 200 becomes 0.25. A zero length gives Infinity or NaN.
      if (OffsetMode.Absolute == decorationStyle.getMode()) {
        value = value / p.getLength2D(0, 1);
      }

      com.luciad.view.gxy.labeling.algorithm.a.D dVerticalAlignment = mapVerticalAlignment(verticalAlignment);

      C cHorizontalAlignment = mapHorizontalAlignment(horizontalAlignment);

      // The arguments are passed as offsetY before offsetX.
      A aligner = new A(value, dVerticalAlignment, cHorizontalAlignment, labelStyle.getOffsetY(), labelStyle.getOffsetX());
      aligner.ov(true);
      return aligner;
    } else {
      // any other shape: a single fixed label location
      com.luciad.view.gxy.labeling.algorithm.a.O labelPosition = mapLabelPosition(horizontalAlignment, verticalAlignment);
      // The list holds exactly one location, so the label has no fallback position.
      N labelLocationAlgorithm = new N();
      labelLocationAlgorithm.setShiftLabelLocationX(labelStyle.getOffsetX());
      labelLocationAlgorithm.setShiftLabelLocationY(labelStyle.getOffsetY());
      labelLocationAlgorithm.setLocationList(
          new com.luciad.view.gxy.labeling.algorithm.a.O[] {
              labelPosition
          }
      );
      return labelLocationAlgorithm;
    }
  }

  /**
   * A null alignment throws NullPointerException at the switch. An enum constant not listed here
   * throws IncompatibleClassChangeError.
   */
  private static com.luciad.view.gxy.labeling.algorithm.a.D mapVerticalAlignment(VerticalAlignment verticalAlignment) {
    com.luciad.view.gxy.labeling.algorithm.a.D dVerticalAlignment;
    switch (verticalAlignment) {
    case Top:
      dVerticalAlignment = com.luciad.view.gxy.labeling.algorithm.a.D.VPp;
      break;
    case Center:
      dVerticalAlignment = com.luciad.view.gxy.labeling.algorithm.a.D.VPq;
      break;
    case Bottom:
      dVerticalAlignment = com.luciad.view.gxy.labeling.algorithm.a.D.VPr;
      break;
    default:
      throw new IncompatibleClassChangeError();
    }
    return dVerticalAlignment;
  }

  private static C mapHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    C cHorizontalAlignment;
    switch (horizontalAlignment) {
    case Start:
      cHorizontalAlignment = C.VPk;
      break;
    case Center:
      cHorizontalAlignment = C.VPl;
      break;
    case End:
      cHorizontalAlignment = C.VPm;
      break;
    default:
      throw new IncompatibleClassChangeError();
    }
    return cHorizontalAlignment;
  }

  /**
   * Each of the nine alignment pairs maps to its own position. Null or unlisted constants fail as
   * in mapVerticalAlignment.
   */
  private static com.luciad.view.gxy.labeling.algorithm.a.O mapLabelPosition(HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
    com.luciad.view.gxy.labeling.algorithm.a.O labelPosition;
    switch (horizontalAlignment) {
    case Start:
      switch (verticalAlignment) {
      case Top:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPG;
        break;
      case Center:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPK;
        break;
      case Bottom:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPI;
        break;
      default:
        throw new IncompatibleClassChangeError();
      }
      break;
    case Center:
      switch (verticalAlignment) {
      case Top:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPN;
        break;
      case Center:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPO;
        break;
      case Bottom:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPM;
        break;
      default:
        throw new IncompatibleClassChangeError();
      }
      break;
    case End:
      switch (verticalAlignment) {
      case Top:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPJ;
        break;
      case Center:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPL;
        break;
      case Bottom:
        labelPosition = com.luciad.view.gxy.labeling.algorithm.a.O.VPH;
        break;
      default:
        throw new IncompatibleClassChangeError();
      }
      break;
    default:
      throw new IncompatibleClassChangeError();
    }
    return labelPosition;
  }
}
