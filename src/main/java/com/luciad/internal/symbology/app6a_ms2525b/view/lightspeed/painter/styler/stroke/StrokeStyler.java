/*
 * Builds Lightspeed line styles for a symbology stroke described by a property tree, and submits
 * either those styles or on-path labels to a style collector. fromTree reads the "decoration",
 * "modifier" and "default" subtrees into stroke decorators and fixed labels. It then picks one of
 * three modes: no template, a plain line styler, or a composite of complex-stroke decorators.
 * createStyle turns the chosen template into a style with z-order, elevation mode and halo. apply
 * sends labels to label collectors and sends the geometry with a supplied style to any other
 * collector.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinDecorationType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokeType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.internal.view.lightspeed.style.TLinLineStyleUtil;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Template object which can decorate a line with additional strokes.
 */
public class StrokeStyler {

  /**
   * Set only by the decorator constructor; whenever it is non-null, plainTemplate is null, so an
   * instance never holds both templates.
   */
  private final StrokeDecorator complexTemplate;
  private final LineStyler<TLspLineStyle.Builder> plainTemplate;
  /**
   * Used only when apply receives a label collector; the list is stored as given and may be empty.
   */
  private final List<FixedOnPathLabel> labelAppenders;

  /**
   * The template must be non-null, but the label list is not checked and is iterated later in
   * apply.
   */
  private StrokeStyler(StrokeDecorator aComplexBuilderAppender, List<FixedOnPathLabel> aLabelAppenders) {
    labelAppenders = aLabelAppenders;
    if (aComplexBuilderAppender == null) {
      throw new IllegalArgumentException("null not allowed as stroke template");
    }
    complexTemplate = aComplexBuilderAppender;
    plainTemplate = null;
  }

  private StrokeStyler(LineStyler<TLspLineStyle.Builder> aPlainBuilderAppender, List<FixedOnPathLabel> aLabelAppenders) {
    labelAppenders = aLabelAppenders;
    if (aPlainBuilderAppender == null) {
      throw new IllegalArgumentException("null not allowed as stroke template");
    }
    plainTemplate = aPlainBuilderAppender;
    complexTemplate = null;
  }

  /**
   * With no template, createStyle returns null and apply submits nothing to non-label collectors;
   * only the labels can still produce output.
   */
  private StrokeStyler(List<FixedOnPathLabel> aLabelAppenders) {
    labelAppenders = aLabelAppenders;
    complexTemplate = null;
    plainTemplate = null;
  }

  /**
   * A label collector takes the first branch even when a template exists, and aLineStyle is passed
   * on to each label. Both template branches submit the same call, so the template only decides
   * whether the geometry is submitted at all.
   */
  public void apply(Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, ALspStyle aLineStyle, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle,
                    ILspWorldElevationStyle.ElevationMode aElevationMode, StyleSupport aSupport, SymbologyGeometry aGeometrySupport, ALspStyleCollector aCollector) {
    if (aCollector instanceof ALspLabelStyleCollector) {
      ALspLabelStyleCollector collector = (ALspLabelStyleCollector) aCollector;
      for (FixedOnPathLabel labelAppender : labelAppenders) {
        labelAppender.submitLabels(collector, aObject, aOriginalGeometry, aStyleTarget, aPart, aGeometry, aLineStyle, aCodedObject, aElevationMode, aSymbologyStyle, aSupport);
      }
    } else if (complexTemplate != null) {
      aCollector.object(aObject).geometry(aGeometry).style(aLineStyle).submit();
    } else if (plainTemplate != null) {
      aCollector.object(aObject).geometry(aGeometry).style(aLineStyle).submit();
    }
  }

  public ALspStyle createStyle(Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, int aZOrder,
                               ILspWorldElevationStyle.ElevationMode aElevationMode, StyleSupport aSupport, SymbologyGeometry aGeometrySupport) {
    // Halo values are read before the branch, so they are also computed when the method goes on to
    // return null.
    float haloThickness = TLinGraphicStyleSupport.getHaloThickness(aCodedObject, aSymbologyStyle);
    Color haloColor = TLinGraphicStyleSupport.getHaloColor(aCodedObject, aSymbologyStyle);

    if (complexTemplate != null) {
      TLspComplexStrokedLineStyle.Builder styleBuilder = TLspComplexStrokedLineStyle.newBuilder();
      // The decorator fills the builder first; z-order and elevation mode are set afterwards, so
      // they are applied after anything the decorator set.
      complexTemplate.decorate(styleBuilder, aObject, aOriginalGeometry, aStyleTarget, aPart, aGeometry, aCodedObject, aSymbologyStyle, aSupport, aGeometrySupport);
      styleBuilder.zOrder(aZOrder)
                  .elevationMode(aElevationMode);
      return TLinLineStyleUtil.withHalo(styleBuilder, haloThickness, haloColor);
    } else if (plainTemplate != null) {
      // Here z-order and elevation mode are set before the template runs, which is the opposite
      // order to the complex branch.
      TLspLineStyle.Builder<?> builder = TLspLineStyle.newBuilder()
                                                      .zOrder(aZOrder)
                                                      .elevationMode(aElevationMode);
      plainTemplate.apply(builder, aObject, aOriginalGeometry, aStyleTarget, aPart, aGeometry, aCodedObject, aSymbologyStyle, aSupport, aGeometrySupport);
      return TLinLineStyleUtil.withHalo(builder, haloThickness, haloColor);
    } else {
      // Callers must handle null, which is returned for instances built by empty() or by the
      // label-only constructor.
      return null;
    }
  }

  /**
   * Works without any property tree. The colour is resolved with no fallback, the width comes from
   * the symbology style, and a dash pattern is added only for anticipated objects.
   */
  public static ALspStyle createPlainStyle(Object aObject, ILinSymbologyStyle aSymbologyStyle, int aPart, ShapeGeometry aGeometry,
                                           int aZOrder, ILspWorldElevationStyle.ElevationMode aElevationMode, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    TLspLineStyle.Builder<?> builder = TLspLineStyle.newBuilder();
    builder.zOrder(aZOrder);
    builder.elevationMode(aElevationMode);
    builder.color(aStyleSupport.resolveColor(aObject, aSymbologyStyle, null));
    builder.width(aSymbologyStyle.getLineWidth());
    if (TLinGraphicStyleSupport.isAnticipated(aObject)) {
      builder.dashPattern(aStyleSupport.getDashPattern());
    }

    float haloThickness = TLinGraphicStyleSupport.getHaloThickness(aObject, aSymbologyStyle);
    Color haloColor = TLinGraphicStyleSupport.getHaloColor(aObject, aSymbologyStyle);
    return TLinLineStyleUtil.withHalo(builder, haloThickness, haloColor);
  }

  /**
   * A null tree is treated as empty. Tracing an empty tree: it has no decorations or modifier, the
   * "default" type falls back to PLAIN, a BasicLineStyler and one pattern decorator are made, and
   * the size-1 check selects plain mode.
   */
  public static StrokeStyler fromTree(TLinPropertyTree aStroke) {
    if (aStroke == null) {
      aStroke = TLinPropertyTree.EMPTY_TREE;
    }
    List<StrokeDecorator> decorations = new ArrayList<>();
    List<FixedOnPathLabel> labels = new ArrayList<>();

    BasicLineStyler plainStroke = null;

    // Decorations are added first, so in a composite they come before modifiers and the default
    // pattern decorator.
    parseDecorations(aStroke.getTree("decoration", TLinPropertyTree.EMPTY_TREE), decorations, labels);

    // only create a modifier when there is one
    TLinPropertyTree modifierStroke = aStroke.getTree("modifier", TLinPropertyTree.EMPTY_TREE);
    if (!modifierStroke.isEmpty()) {
      // The modifier entry may be an array of trees or a single tree; each tree becomes one
      // ModifierStroke.
      if (modifierStroke.isArray()) {
        for (TLinPropertyTree modifierTree : modifierStroke.subTrees()) {
          decorations.add(ModifierStroke.fromTree(modifierTree));
        }
      } else {
        decorations.add(ModifierStroke.fromTree(modifierStroke));
      }
    }

    TLinPropertyTree defaultStroke = aStroke.getTree("default", TLinPropertyTree.EMPTY_TREE);
    ELinStrokeType type = defaultStroke.getEnum(ELinStrokeType.class, "type", ELinStrokeType.PLAIN);
    // Types other than PLAIN and PATTERN add nothing here, so the default subtree is then ignored.
    switch (type) {
      case PLAIN:
        plainStroke = BasicLineStyler.create(defaultStroke);
        decorations.add(PatternStrokeStyler.fromPropertyTree(defaultStroke));
        break;
      case PATTERN:
        decorations.add(PatternStrokeStyler.fromPropertyTree(defaultStroke));
        break;
    }

    // Plain mode applies only when PLAIN added its pattern decorator and nothing else was added;
    // that lone pattern decorator is then dropped. Any extra decoration or modifier leads to the
    // composite, which keeps the pattern decorator but not the BasicLineStyler.
    if (plainStroke == null && decorations.size() == 0) {
      // Reached only for a non-PLAIN, non-PATTERN default type with no decorations or modifiers.
      return new StrokeStyler(labels);
    } else if (plainStroke != null && decorations.size() == 1) {
      return new StrokeStyler(plainStroke, labels);
    } else {
      // Decorators are added in list order: parsed decorations, then modifiers, then the default
      // pattern.
      CompositeDecorator stroke = new CompositeDecorator();
      for (StrokeDecorator decoration : decorations) {
        stroke.add(decoration);
      }
      return new StrokeStyler(stroke, labels);
    }
  }

  /**
   * Holds no template and no labels, so apply never submits anything and createStyle returns null.
   */
  public static StrokeStyler empty() {
    return new StrokeStyler(Collections.emptyList());
  }

  private static void parseDecorations(TLinPropertyTree aPropertyTree, List<StrokeDecorator> aStrokeAppenders, List<FixedOnPathLabel> aLabelAppenders) {
    if (!aPropertyTree.isEmpty()) {
      if (aPropertyTree.isArray()) {
        // Array entries get ids counting up from 0, while a single non-array decoration gets id 1;
        // the id reaches only FixedOnPathLabel.
        int id = 0;
        for (TLinPropertyTree startTree : aPropertyTree.subTrees()) {
          parseDecoration(startTree, aStrokeAppenders, aLabelAppenders, id);
          id++;
        }
      } else {
        parseDecoration(aPropertyTree, aStrokeAppenders, aLabelAppenders, 1);
      }
    }
  }

  private static void parseDecoration(TLinPropertyTree aStroke, List<StrokeDecorator> aStrokeAppenders, List<FixedOnPathLabel> aLabelAppenders, int aID) {
    // The location defaults to 0.5 when absent and is passed to every decorator type except
    // MODIFIER.
    float position = (float) aStroke.getDouble("location", 0.5);
    ELinDecorationType type = aStroke.getEnum(ELinDecorationType.class, "type");
    // Any type value without a case here falls to the default branch and throws
    // IllegalArgumentException.
    switch (type) {
      case ARROW:
        aStrokeAppenders.add(ArrowDecorator.fromProperties(aStroke, position));
        break;
      case TEXT:
        // Text with a vertical alignment becomes a label, which is submitted only to label
        // collectors. Text without one becomes a stroke decoration inside the line style.
        if (FixedOnPathLabel.hasVerticalAlignment(aStroke)) {
          aLabelAppenders.add(FixedOnPathLabel.create(aStroke, position, Integer.valueOf(aID)));
        } else {
          aStrokeAppenders.add(TextDecorationAppender.create(aStroke, position));
        }
        break;
      case POLYGON:
        aStrokeAppenders.add(DecoratedStrokeSymbol.create(aStroke, position));
        break;
      case POLYLINE:
        aStrokeAppenders.add(DecoratedStrokeSymbol.create(aStroke, position));
        break;
      case FILLED_POLYGON:
        aStrokeAppenders.add(TriangleDecorator.fromProperties(aStroke, position));
        break;
      case MODIFIER:
        aStrokeAppenders.add(ModifierStroke.fromTree(aStroke));
        break;
      case SYMBOL:
        aStrokeAppenders.add(SymbolStroke.create(aStroke, position));
        break;
      case EXTENDED_LINE:
        aStrokeAppenders.add(EndDecorator.fromProperties(aStroke, position));
        break;
      case GAP:
        aStrokeAppenders.add(GapDecorator.fromProperties(aStroke, position));
        break;
      default:
        throw new IllegalArgumentException("Unsupported type: " + type);
    }
  }
}
