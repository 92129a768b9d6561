/*
 * Builds, for one feature and a list of point codes, the extra drawings that go at the start,
 * middle, end or middle of the northernmost edge of the feature's shape, each returned as a pair
 * of position and canvas object. createAnnotations walks the codes in order and joins their
 * drawings, sending primary codes through a shared per-code cache and rebuilding the others on
 * every call. createAnnotationsFor switches on the code: it draws label texts from the feature's
 * data object, an anchor symbol with RIN text, or fixed symbols through ShapeDrawer, sizing some
 * arrows from the offset. Codes without a case yield no drawings.
 */
package com.luciad.internal.symbology.graphics.annotation.positions;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.data.DataObjectUtil;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.graphics.annotation.position.AnnotationPosition;
import com.luciad.internal.symbology.mgcp.graphics.annotation.builder.label.AnnotationSettings;
import com.luciad.internal.symbology.mgcp.graphics.annotation.builder.label.LabelTextMode;
import com.luciad.internal.symbology.mgcp.graphics.annotation.builder.label.LabelTextResolver;
import com.luciad.internal.symbology.mgcp.ElementId;
import com.luciad.internal.symbology.mgcp.PointCode;
import com.luciad.internal.symbology.mgcp.Stroke;
import com.luciad.internal.symbology.mgcp.TextSymbol;
import com.luciad.internal.symbology.mgcp.model.resolve.RoiTypeResolver;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.common.view.canvas.CanvasFeature;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Pair;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Creates the positioned annotation drawings for point codes that require special drawing.
 * The drawings of primary point codes are cached per point code.
 */
public class AnnotationPositionBuilder<T> {

  // Cached annotations of primary point codes.
  private final Map<PointCode, List<Pair<AnnotationPosition, T>>> cache = Collections.synchronizedMap(new EnumMap<PointCode, List<Pair<AnnotationPosition, T>>>(PointCode.class));

  /**
   * Passes an offset of 0.0, so the arrow cases of createAnnotationsFor fall back to their
   * stroke's default length rather than one derived from the offset.
   */
  public List<Pair<AnnotationPosition, T>> createAnnotations(Canvas<T> aCanvas, List<PointCode> aPointCodes, CanvasFeature<String, ILcdShape> aFeature, AnnotationSettings aAnnotationSettings, Map<String, StyleDef> aStyleDefs) {
    return createAnnotations(aCanvas, aPointCodes, aFeature, aAnnotationSettings, aStyleDefs, 0.0);
  }

  /**
   * The result keeps the order of aPointCodes, and within each code the order in which
   * createAnnotationsFor added its pairs; an empty code list gives an empty list.
   */
  public List<Pair<AnnotationPosition, T>> createAnnotations(Canvas<T> aCanvas, List<PointCode> aPointCodes, CanvasFeature<String, ILcdShape> aFeature, AnnotationSettings aAnnotationSettings, Map<String, StyleDef> aStyleDefs, double minEdgeLength) {

    List<Pair<AnnotationPosition, T>> annotations = new ArrayList<Pair<AnnotationPosition, T>>();
    for (PointCode pointCode : aPointCodes) {
      // For a primary code, the first list built is stored and reused by every later call with
      // that code, whatever canvas, feature, settings, styles or minEdgeLength are then passed; an
      // empty list is cached too. The synchronized map runs computeIfAbsent under its lock, so
      // concurrent callers build a code's list once.
      if (pointCode.isPrimary()) {
        annotations.addAll(cache.computeIfAbsent(pointCode, aCode -> createAnnotationsFor(aCanvas, aCode, aFeature, aAnnotationSettings, aStyleDefs, minEdgeLength)));
      } else {
        // Non-primary codes depend on the current feature, so they are built fresh each time and
        // never stored.
        annotations.addAll(createAnnotationsFor(aCanvas, pointCode, aFeature, aAnnotationSettings, aStyleDefs, minEdgeLength));
      }
    }
    return annotations;
  }

  /**
   * Picks the anchor symbol from the integer that RoiTypeResolver derives from the feature's data
   * object and the "ROI" style definition; the caller draws nothing when this is empty.
   */
  private static Optional<ElementId> resolveRoiAnchor(CanvasFeature<String, ILcdShape> aFeature, Map<String, StyleDef> aStyleDefs) {
    ILcdDataObject roi = (ILcdDataObject) aFeature.getDomainObject();
    StyleDef roiStyle = aStyleDefs.get("ROI");
    // Without an "ROI" entry in the style map no type can be resolved, so no anchor is returned.
    if (roiStyle == null) {
      return Optional.empty();
    }
    int roiType = new RoiTypeResolver(roiStyle).resolve(roi);

    switch (roiType) {
    case 1:
      return Optional.of(ElementId.P00267);
    case 2:
      return Optional.of(ElementId.P00158);
    case 3:
      return Optional.of(ElementId.P00268);
    // Types 4 and 5 share one anchor; any other value, including 0 or a negative one, gives no
    // anchor.
    case 4:
    case 5:
      return Optional.of(ElementId.P00160);
    default:
      return Optional.empty();
    }
  }

  /**
   * Gives the formatted RIN text only when the data object has a value for "RIN"; that value is
   * turned into a string with toString and formatted as TextSymbol.CH001 through the
   * SymbologyScale singleton.
   */
  private static Optional<String> getRinLabel(CanvasFeature<String, ILcdShape> aFeature) {
    ILcdDataObject roi = (ILcdDataObject) aFeature.getDomainObject();
    if (DataObjectUtil.hasValue(roi, "RIN")) {
      SymbologyScale scale = SymbologyScale.getInstance();
      return Optional.of(scale.formatText(TextSymbol.CH001, roi.getValue("RIN").toString()));
    }
    return Optional.empty();
  }

  private static String[] getLabelTexts(CanvasFeature<String, ILcdShape> aFeature, AnnotationSettings aAnnotationSettings, Map<String, StyleDef> aStyleDefs) {
    // LabelTextMode.ALL asks for every label text; the callers treat a null result as "no labels"
    // and draw nothing.
    return new LabelTextResolver(aAnnotationSettings, aStyleDefs).resolve((ILcdDataObject) aFeature.getDomainObject(), LabelTextMode.ALL);
  }

  /**
   * offset is the minEdgeLength given to createAnnotations; only the DPS04130, DPS04131 and
   * DPS04222 arrow cases read it, and a value of exactly 0 switches them to default lengths.
   */
  private List<Pair<AnnotationPosition, T>> createAnnotationsFor(Canvas<T> aCanvas, PointCode aCode, CanvasFeature<String, ILcdShape> aFeature, AnnotationSettings aAnnotationSettings, Map<String, StyleDef> aStyleDefs, double offset) {
    List<Pair<AnnotationPosition, T>> annotations = new ArrayList<Pair<AnnotationPosition, T>>();
    switch (aCode) {
    case DLP9995:
      String[] labelTexts = getLabelTexts(aFeature, aAnnotationSettings, aStyleDefs);
      if (labelTexts != null) {
        List<Object> texts = new ArrayList<Object>();
        final Font font = Font.decode("SansSerif-BOLD-14");
        // heightScale times the scale factor is the vertical placement of each text. Here it
        // starts at 3 and drops by 6 per label, so three labels get 3, -3 and -9.
        int heightScale = 3;
        for (String labelText : labelTexts) {
          texts.add(aCanvas.createText(labelText, false, true, heightScale * SymbologyScale.getScaleFactor(), font, Color.BLACK, 0.0, Color.WHITE));
          heightScale -= 6;
        }
        // All texts are grouped and the group is centered as a whole, so the labels keep their
        // relative heights around the middle position.
        annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_POSITION, aCanvas.centered(aCanvas.createGroup(texts))));
      }
      break;
    case DLP9991:
      labelTexts = getLabelTexts(aFeature, aAnnotationSettings, aStyleDefs);
      if (labelTexts != null) {
        List<Object> texts = new ArrayList<Object>();
        final Font font = Font.decode("SansSerif-BOLD-14");
        int heightScale = 3;
        // Labels are taken last to first while heightScale rises by 3, so for three labels the
        // last gets 3, the middle 6 and the first 9.
        for (int i = labelTexts.length - 1; i >= 0; i--) {
          String labelText = labelTexts[i];
          texts.add(aCanvas.createText(labelText, false, true, heightScale * SymbologyScale.getScaleFactor(), font, Color.BLACK, 0.0, Color.WHITE));
          heightScale += 3;
        }
        annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_POSITION, aCanvas.centered(aCanvas.createGroup(texts))));
      }

      break;
    case DLP3630:
      labelTexts = getLabelTexts(aFeature, aAnnotationSettings, aStyleDefs);
      // A single label is drawn centered at height 3; zero labels or more than one draw nothing.
      if (labelTexts != null && labelTexts.length == 1) {
        annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_POSITION, aCanvas.centered(aCanvas.createText(labelTexts[0], false, true, 3.0 * SymbologyScale.getScaleFactor(), Font.decode("SansSerif-BOLD-14"), Color.BLACK, 0.0, Color.WHITE))));
      }

      break;
    case DLP3987:
      labelTexts = getLabelTexts(aFeature, aAnnotationSettings, aStyleDefs);
      if (labelTexts != null && labelTexts.length == 1) {
        // As for DLP3630, only a single label is drawn, but with a height of 0 and no centering.
        annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_POSITION, aCanvas.createText(labelTexts[0], false, true, 0.0, Font.decode("SansSerif-BOLD-14"), Color.BLACK, 0.0, Color.WHITE)));
      }
      break;
    case DLP3996:
      Optional<ElementId> anchorCode = resolveRoiAnchor(aFeature, aStyleDefs);
      Optional<String> labelText = getRinLabel(aFeature);
      // The anchor symbol and the RIN text are drawn together as one composite; if either is
      // missing nothing is added.
      if (anchorCode.isPresent() && labelText.isPresent()) {
        annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_POSITION, aCanvas.createComposite(new Object[]{
            ShapeDrawer.drawDefault(aCanvas, anchorCode.get()),
            aCanvas.createText(labelText.get(), false, true, 0, Font.decode("SansSerif-BOLD-14"), Color.BLACK, 0, Color.WHITE)
        })));
      }
      break;
    case DPS04012:
    case DPS04196:
      // The same flagged symbol is drawn at both ends, with the boolean set to true for the start
      // drawing and false for the end drawing; the other flagged cases below follow this pattern.
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00208, true)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00208, false)));
      break;
    case DPS04130:
      // With offset 0 the arrows get L00019's default length; otherwise they get the offset plus
      // half the stroke width, e.g. an offset of 4 with width 2 gives 4 + 1 = 5.
      double extraLengthFor301 = offset == 0 ? Stroke.L00019.getDefaultLength() : (offset + Stroke.L00019.getWidth() / 2);
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawArrowPair(aCanvas, ElementId.P00302, true, extraLengthFor301)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawArrowPair(aCanvas, ElementId.P00302, false, extraLengthFor301)));
      break;
    case DPS04131:
      double clippedLengthFor302 = offset == 0 ? Stroke.L00019.getDefaultLength() : offset;
      // The middle symbol is sized to the arrow length minus the full stroke width, e.g. an offset
      // of 4 with width 2 gives arrows of 4 and a middle size of 2.
      double extraLengthFor048 = clippedLengthFor302 - Stroke.L00019.getWidth();
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawArrowPair(aCanvas, ElementId.P00302, true, clippedLengthFor302)));
      // Only the middle symbol is centered; the two arrow drawings are added as ShapeDrawer
      // returns them.
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_POSITION, aCanvas.centered(ShapeDrawer.drawSized(aCanvas, ElementId.P00048, extraLengthFor048))));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawArrowPair(aCanvas, ElementId.P00302, false, clippedLengthFor302)));
      break;
    case DPS04132:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00105, true)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00105, false)));
      break;
    case DPS04146:
      // fallthrough
    case DPS04149:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00073, true)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00073, false)));
      break;
    case DPS04147:
      // fallthrough
    case DPS04148:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00074, true)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00074, false)));
      break;
    case DPS04222:
      // Uses L00451's default length when offset is 0, otherwise the offset unchanged, with no
      // stroke-width adjustment.
      double clippedLengthFor451 = offset == 0 ? Stroke.L00451.getDefaultLength() : offset;
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawArrowPair(aCanvas, ElementId.P00105, true, clippedLengthFor451)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawArrowPair(aCanvas, ElementId.P00105, false, clippedLengthFor451)));
      break;
    case DPS04333:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00045, true)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00045, false)));
      break;
    case DPS04334:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.START_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00058, true)));
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.END_POSITION, ShapeDrawer.drawFlagged(aCanvas, ElementId.P00058, false)));
      break;
    case DPS04681:
      // This case and those after it add one symbol at the middle of the northernmost edge, drawn
      // with ShapeDrawer's default size and varying only in element id.
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00013)));
      break;
    case DPS04682:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00014)));
      break;
    case DPS04683:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00019_LD)));
      break;
    case DPS04684:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00031_LD)));
      break;
    case DPS04685:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00017)));
      break;
    case DPS04686:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00018_LD)));
      break;
    case DPS04688:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00016)));
      break;
    case DPS04691:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00285)));
      break;
    case DPS04708:
      annotations.add(new Pair<AnnotationPosition, T>(AnnotationPosition.MID_OF_NORTHERN_MOST_EDGE_POSITION, ShapeDrawer.drawDefault(aCanvas, ElementId.P00275)));
      break;
    }
    // Codes not handled by the switch return this empty list, so they add no drawings to the
    // result of createAnnotations.
    return annotations;
  }

}
