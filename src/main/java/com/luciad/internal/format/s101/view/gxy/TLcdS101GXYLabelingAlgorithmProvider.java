/*
 * Chooses a GXY labeling algorithm for each labeled S101 feature, from that feature's label-styled
 * entry in the shared feature index. getLabelingAlgorithm scans all index items and keeps the
 * LabelStyle entries whose feature record id equals the labeled feature's. Exactly one match
 * produces an algorithm from that entry's bounds and style through createLabeler. Zero or several
 * matches give null, logged at debug level, and a domain object of any other type throws. The two
 * map methods translate the style's alignment enums into the library's on-path mode and
 * location-list position.
 */
package com.luciad.internal.format.s101.view.gxy;

import com.luciad.internal.format.s101.model.TLcdS101Feature;
import com.luciad.internal.format.s101.view.FeatureEntry;
import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.geometry.DecorationWeight;
import com.luciad.internal.format.s101.view.geometry.HorizontalAlignment;
import com.luciad.internal.format.s101.view.geometry.VerticalAlignment;
import com.luciad.internal.format.s101.view.stroke.LabelStyle;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYInPathLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLocationListLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYOnPathLabelingAlgorithm;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TLcdS101GXYLabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdS101GXYLabelingAlgorithmProvider.class);

  /**
   * Shared feature index; every call to getLabelingAlgorithm streams through all of its items, so
   * the work grows with the size of the index.
   */
  private final S101FeatureIndex styleContext;

  public TLcdS101GXYLabelingAlgorithmProvider(final S101FeatureIndex styleContext) {
    this.styleContext = styleContext;
  }

  @Override
  public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(final TLcdLabelIdentifier adVar) {
    Object domainObject = adVar.getDomainObject();
    if (domainObject instanceof TLcdS101Feature) {
      TLcdS101Feature feature = (TLcdS101Feature) domainObject;
      // A holder that stays null unless exactly one text entry is found, so every other branch
      // ends with a null algorithm, meaning the feature is not labeled.
      AtomicReference<ILcdGXYLabelingAlgorithm> labelingAlgorithm = new AtomicReference<>(null);

      // find the text styles of this feature
      List<FeatureEntry> entries = styleContext.getItems()
                                               .filter(featureEntry -> featureEntry.getStyle() instanceof LabelStyle)
                                               .filter(featureEntry -> featureEntry.getFeature().getFeature().getFeatureRecordId() == feature.getFeature().getFeatureRecordId())
                                               .toList();
      // With several matches none of them is picked, so the feature gets no label at all.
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
          // The entry's bounds, not the feature's own geometry, decide which kind of algorithm is
          // built.
          labelingAlgorithm.set(createLabeler(textEntry.getBounds(), labelStyle));
        }
      }

      return labelingAlgorithm.get();
    } else {
      // Null and any other type are rejected; the message names the class found, or "null".
      throw new IllegalArgumentException("Expected domain object of type TLcdS101Feature, but got: " + (domainObject != null ? domainObject.getClass().getName() : "null"));
    }
  }

  /**
   * Chooses by shape type. Rings and surfaces are labeled inside their visible part or at their
   * label painter location depending on area placement, curves along their path, and any other shape gives one fixed location.
   */
  private ILcdGXYLabelingAlgorithm createLabeler(Object actualShape, LabelStyle labelStyle) {
    // Only the point-label branch uses the horizontal alignment; the vertical one is also used for
    // curves.
    HorizontalAlignment horizontalAlignment = labelStyle.getHaloHorizontalAlignment();
    VerticalAlignment verticalAlignment = labelStyle.getVerticalAlignment();

    if (actualShape instanceof ILcdRing || actualShape instanceof ILcdSurface) {
      // VisibleParts places the label inside the part of the area that is on screen; any other
      // placement uses the label painter's own location.
      return DecorationWeight.VisibleParts == labelStyle.getAreaPlacement() ? new TLcdGXYInPathLabelingAlgorithm() : new TLcdGXYLabelPainterLocationLabelingAlgorithm();
    } else if (actualShape instanceof ILcdCurve) {
      // Labels along the path, on the side that the vertical alignment gives, at the vertical
      // offset. The built on-path algorithm chooses the positions along the path itself, so the
      // line placement and horizontal alignment of the style are not used.
      TLcdGXYOnPathLabelingAlgorithm aligner = new TLcdGXYOnPathLabelingAlgorithm();
      // Vertical alignment picks the side of the path, for example Top maps to BELOW.
      aligner.setAlignmentMode(mapVerticalAlignment(verticalAlignment));
      aligner.setAdditionalOffset(labelStyle.getOffsetY());
      aligner.setAllowRotation(true);
      return aligner;
    } else {
      // any other shape: a single fixed label location
      TLcdGXYLocationListLabelingAlgorithm.Location labelPosition = mapLabelPosition(horizontalAlignment, verticalAlignment);
      TLcdGXYLocationListLabelingAlgorithm labelLocationAlgorithm = new TLcdGXYLocationListLabelingAlgorithm();
      // The shift is the larger of the two offsets, not their combination. For example, offsets
      // (3, 5) give a shift of 5, and offsets (-2, -4) give -2.
      labelLocationAlgorithm.setShiftLabelLocation(Math.max(labelStyle.getOffsetX(), labelStyle.getOffsetY()));
      labelLocationAlgorithm.setLocationList(
          new TLcdGXYLocationListLabelingAlgorithm.Location[] {
              labelPosition
          }
      );
      return labelLocationAlgorithm;
    }
  }

  /**
   * The mapping is inverted on purpose: text aligned at its top edge lies below the path, and text
   * aligned at its bottom edge lies above it. A null alignment throws NullPointerException at the
   * switch. The default branch throws for any constant not listed here.
   */
  private static TLcdGXYOnPathLabelingAlgorithm.AlignmentMode mapVerticalAlignment(VerticalAlignment verticalAlignment) {
    TLcdGXYOnPathLabelingAlgorithm.AlignmentMode dVerticalAlignment;
    switch (verticalAlignment) {
    case Top:
      dVerticalAlignment = TLcdGXYOnPathLabelingAlgorithm.AlignmentMode.BELOW;
      break;
    case Center:
      dVerticalAlignment = TLcdGXYOnPathLabelingAlgorithm.AlignmentMode.CENTER;
      break;
    case Bottom:
      dVerticalAlignment = TLcdGXYOnPathLabelingAlgorithm.AlignmentMode.ABOVE;
      break;
    default:
      throw new IncompatibleClassChangeError();
    }
    return dVerticalAlignment;
  }

  /**
   * Horizontal Start puts the label on the east side of the point, Center keeps it centred and End
   * puts it on the west side. Vertical Top puts it on the south side and Bottom on the north. For
   * example, Start with Top gives SOUTH_EAST, and Center with Center gives CENTER. Unlisted
   * constants throw, like mapVerticalAlignment.
   */
  private static TLcdGXYLocationListLabelingAlgorithm.Location mapLabelPosition(HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
    TLcdGXYLocationListLabelingAlgorithm.Location labelPosition;
    switch (horizontalAlignment) {
    case Start:
      switch (verticalAlignment) {
      case Top:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_EAST;
        break;
      case Center:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.EAST;
        break;
      case Bottom:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_EAST;
        break;
      default:
        throw new IncompatibleClassChangeError();
      }
      break;
    case Center:
      switch (verticalAlignment) {
      case Top:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH;
        break;
      case Center:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.CENTER;
        break;
      case Bottom:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.NORTH;
        break;
      default:
        throw new IncompatibleClassChangeError();
      }
      break;
    case End:
      switch (verticalAlignment) {
      case Top:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.SOUTH_WEST;
        break;
      case Center:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.WEST;
        break;
      case Bottom:
        labelPosition = TLcdGXYLocationListLabelingAlgorithm.Location.NORTH_WEST;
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
