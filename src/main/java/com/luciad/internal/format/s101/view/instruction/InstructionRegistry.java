/*
 * Maps each named portrayal instruction to a static handler that parses the instruction's string
 * parameters and writes the result into a shared StyleAttributes object. The constructor hands the
 * name/handler pairs to InstructionSet, and each pair is wrapped in a NamedInstruction2 whose
 * parseArguments runs the handler and reports success. Handlers are grouped as context, drawing,
 * line, text, override, geometry and alert settings, each touching its own part of
 * StyleAttributes, so later instructions see what earlier ones set; TextInstruction, for example,
 * reads the text style and placement settings written here. Required values are read by fixed
 * index, so a missing one, a malformed number or an unknown enum constant name throws out of the
 * handler; trailing optional values are guarded by length checks.
 */
package com.luciad.internal.format.s101.view.instruction;

import com.jgoodies.common.base.Strings;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.internal.format.s101.view.geometry.AlertReference;
import com.luciad.internal.format.s101.view.geometry.Annulus;
import com.luciad.internal.format.s101.view.geometry.Arc3Points;
import com.luciad.internal.format.s101.view.geometry.ArcByRadius;
import com.luciad.internal.format.s101.view.geometry.AugmentedPoint;
import com.luciad.internal.format.s101.view.geometry.ColorToken;
import com.luciad.internal.format.s101.view.geometry.CrsType;
import com.luciad.internal.format.s101.view.geometry.DecorationStyle;
import com.luciad.internal.format.s101.view.geometry.DecorationWeight;
import com.luciad.internal.format.s101.view.geometry.ExtendedSpace;
import com.luciad.internal.format.s101.view.geometry.FontSlant;
import com.luciad.internal.format.s101.view.geometry.FontSpacing;
import com.luciad.internal.format.s101.view.geometry.FontWeight;
import com.luciad.internal.format.s101.view.geometry.GeometryMode;
import com.luciad.internal.format.s101.view.geometry.HorizontalAlignment;
import com.luciad.internal.format.s101.view.geometry.LineCap;
import com.luciad.internal.format.s101.view.geometry.LineJoin;
import com.luciad.internal.format.s101.view.geometry.LineSpec;
import com.luciad.internal.format.s101.view.geometry.OffsetMode;
import com.luciad.internal.format.s101.view.geometry.Point2D2;
import com.luciad.internal.format.s101.view.geometry.PointSymbol;
import com.luciad.internal.format.s101.view.geometry.Polyline;
import com.luciad.internal.format.s101.view.geometry.ReferenceSpace;
import com.luciad.internal.format.s101.view.geometry.StyleAttributes;
import com.luciad.internal.format.s101.view.geometry.SymbolOrientation;
import com.luciad.internal.format.s101.view.geometry.TextToken;
import com.luciad.internal.format.s101.view.geometry.VerticalAlignment;

import java.util.Arrays;

/**
 * The registry of known {@link Instruction instruction objects} and the types of data structs that
 * they interact with.
 *
 * @see InstructionSet
 */
public class InstructionRegistry extends InstructionSet {

  /**
   * The class declares no fields; all behaviour lives in the static handlers below, which receive
   * the instruction's parameter array and the StyleAttributes being built.
   */
  public InstructionRegistry() {
    // Each entry binds one instruction name to its handler; a new instruction needs both an entry
    // here and a static method of the (String[], StyleAttributes) shape that BiConsumer expects.
    super(Arrays.asList(
      // c: context parameters
      // c: | viewing group selection
      new NamedInstruction2("ViewingGroup", InstructionRegistry::setViewingGroup),
      // c: | display plane
      new NamedInstruction2("DisplayPlane", InstructionRegistry::setDisplayPlane),
      // c: | drawing priority
      new NamedInstruction2("DrawingPriority", InstructionRegistry::setDrawingPriority),
      // c: | scale min
      new NamedInstruction2("ScaleMinimum", InstructionRegistry::setScaleMinimum),
      // c: | scale max
      new NamedInstruction2("ScaleMaximum", InstructionRegistry::setScaleMaximum),
      // c: | hoverable
      new NamedInstruction2("Hover", InstructionRegistry::setHover),

      // d: drawing parameters
      // d: | symbol offset
      new NamedInstruction2("LocalOffset", InstructionRegistry::setLocalOffset),
      // d: | line decoration placement
      new NamedInstruction2("LinePlacement", InstructionRegistry::setLinePlacement),
      // d: | area decoration fill placement
      new NamedInstruction2("AreaPlacement", InstructionRegistry::setAreaPlacement),
      // d: | area decoration fill CRS
      new NamedInstruction2("AreaCRS", InstructionRegistry::setAreaCrs),
      // d: | symbol rotation
      new NamedInstruction2("Rotation", InstructionRegistry::setRotation),
      // d: | symbol scale
      new NamedInstruction2("ScaleFactor", InstructionRegistry::setScaleFactor),

      // d: line style parameters
      // d: | stroke style
      new NamedInstruction2("LineStyle", InstructionRegistry::setLineStyle),
      // d: | line symbology
      new NamedInstruction2("LineSymbol", InstructionRegistry::addLineSymbol),
      // d: | dash pattern
      new NamedInstruction2("Dash", InstructionRegistry::addDash),

      // d: text style parameters
      // d: | text fill color
      new NamedInstruction2("FontColor", InstructionRegistry::setFontColor),
      // d: | text box fill color
      new NamedInstruction2("FontBackgroundColor", InstructionRegistry::setFontBackgroundColor),
      // d: | font size
      new NamedInstruction2("FontSize", InstructionRegistry::setFontSize),
      // d: | font family
      new NamedInstruction2("FontProportion", InstructionRegistry::setFontProportion),
      // d: | font weight
      new NamedInstruction2("FontWeight", InstructionRegistry::setFontWeight),
      // d: | font slant
      new NamedInstruction2("FontSlant", InstructionRegistry::setFontSlant),
      // d: | font serifs
      new NamedInstruction2("FontSerifs", InstructionRegistry::setFontSerifs),
      // d: | text underline
      new NamedInstruction2("FontUnderline", InstructionRegistry::setFontUnderline),
      // d: | text strikethrough
      new NamedInstruction2("FontStrikethrough", InstructionRegistry::setFontStrikethrough),
      // d: | text upperline
      new NamedInstruction2("FontUpperline", InstructionRegistry::setFontUpperline),
      // d: | font lookup key
      new NamedInstruction2("FontReference", InstructionRegistry::setFontReference),
      // d: | text anchor
      new NamedInstruction2("TextAlignHorizontal", InstructionRegistry::setTextAlignHorizontal),
      // d: | text anchor
      new NamedInstruction2("TextAlignVertical", InstructionRegistry::setTextAlignVertical),
      // d: | text offset
      new NamedInstruction2("TextVerticalOffset", InstructionRegistry::setTextVerticalOffset),


      // e: override parameters
      // e: | override a specific color name
      new NamedInstruction2("OverrideColor", InstructionRegistry::addOverrideColor),
      // e: | override all colors with same color
      new NamedInstruction2("OverrideAll", InstructionRegistry::addOverrideAll),
      // e: | clear color overrides
      new NamedInstruction2("ClearOverride", InstructionRegistry::clearOverride),

      // g: geometry parameters
      // g: | spatial reference
      new NamedInstruction2("SpatialReference", InstructionRegistry::setSpatialReference),
      // g: | single point
      new NamedInstruction2("AugmentedPoint", InstructionRegistry::addAugmentedPoint),
      // g: | a ray from a point
      new NamedInstruction2("AugmentedRay", InstructionRegistry::addAugmentedRay),
      // g: | connected segments
      new NamedInstruction2("AugmentedPath", InstructionRegistry::addAugmentedPath),
      // g: | polyline
      new NamedInstruction2("Polyline", InstructionRegistry::addPolyline),
      // g: | circular arc by 3 points
      new NamedInstruction2("Arc3Points", InstructionRegistry::addArc3Points),
      // g: | circular arc by center, radius and angles
      new NamedInstruction2("ArcByRadius", InstructionRegistry::addArcByRadius),
      // g: | annulus (or its sectors)
      new NamedInstruction2("Annulus", InstructionRegistry::addAnnulus),
      // clear any supplied data
      // g: | geometry structure
      new NamedInstruction2("ClearGeometry", InstructionRegistry::clearGeometry),

      // i: information parameters
      // i: | alert reference
      new NamedInstruction2("AlertReference", InstructionRegistry::addAlertReference)));
  }

  /**
   * Every parameter becomes one viewing group id; Arrays.asList gives a fixed-size list backed by
   * the params array itself rather than a copy.
   */
  private static void setViewingGroup(String[] params, StyleAttributes attr) {
    attr.getRuleContext().setIds(Arrays.asList(params));
  }

  private static void setDisplayPlane(String[] params, StyleAttributes attr) {
    attr.getRuleContext().setSource(DisplayPlane.fromLabel(params[0]));
  }

  /**
   * The priority must be a plain integer; a value such as "12.5" makes Integer.parseInt throw
   * NumberFormatException.
   */
  private static void setDrawingPriority(String[] params, StyleAttributes attr) {
    attr.getRuleContext().setPriority(Integer.parseInt(params[0]));
  }

  private static void setScaleMinimum(String[] params, StyleAttributes attr) {
    attr.getRuleContext().setMaxCount(Integer.parseInt(params[0]));
  }

  private static void setScaleMaximum(String[] params, StyleAttributes attr) {
    attr.getRuleContext().setMinCount(Integer.parseInt(params[0]));
  }

  /**
   * Boolean.parseBoolean ignores case and never fails: only "true" enables, while any other text,
   * including a typo, disables.
   */
  private static void setHover(String[] params, StyleAttributes attr) {
    attr.getRuleContext().setEnabled(Boolean.parseBoolean(params[0]));
  }

  /**
   * Both values are required; TextInstruction later splits this offset, using x as the outline
   * width and y as part of the vertical text offset, both in millimetres.
   */
  private static void setLocalOffset(String[] params, StyleAttributes attr) {
    attr.getPlacementSettings().setLocalOffset(new Point2D2(
      Double.parseDouble(params[0]),
      Double.parseDouble(params[1])));
  }

  /**
   * params[0] must be an exact OffsetMode constant name and params[1] a number; the optional end
   * offset and visibility flag are decoded from how many values follow.
   */
  private static void setLinePlacement(String[] params, StyleAttributes attr) {
    DecorationStyle ds = new DecorationStyle(OffsetMode.valueOf(params[0]), Double.parseDouble(params[1]));
    if (params.length == 3) {
      // the third value is either an end offset or a flag
      try {
        // An empty third value leaves the end offset null; a numeric one such as "0.8" becomes the
        // end offset.
        ds.setEndOffset(Strings.isEmpty(params[2]) ? null : Double.valueOf(params[2]));
      } catch (NumberFormatException e) {
        // A non-numeric third value is taken as the visibility flag instead, so a third value of
        // "true" sets visible parts to true with no end offset, and any other word sets it to
        // false.
        ds.setVisibleParts(Boolean.parseBoolean(params[2]));
      }
    } else if (params.length > 3) {
      // With four or more values the positions are fixed: the third must be empty or numeric,
      // since NumberFormatException is not caught here, and the fourth is the flag.
      ds.setEndOffset(Strings.isEmpty(params[2]) ? null : Double.valueOf(params[2]));
      ds.setVisibleParts(Boolean.parseBoolean(params[3]));
    }
    attr.getPlacementSettings().setLinePlacement(ds);
  }

  private static void setAreaPlacement(String[] params, StyleAttributes attr) {
    attr.getPlacementSettings().setAreaPlacement(DecorationWeight.valueOf(params[0]));
  }

  private static void setAreaCrs(String[] params, StyleAttributes attr) {
    attr.getPlacementSettings().setAreaCrs(GeometryMode.valueOf(params[0]));
  }

  /**
   * params[1] must exist even when unused; only a null entry falls back to a rotation of 0, while
   * params[0] names the ExtendedSpace constant.
   */
  private static void setRotation(String[] params, StyleAttributes attr) {
    String base = params[1];
    attr.getPlacementSettings().setOrientation(new SymbolOrientation(
      ExtendedSpace.valueOf(params[0]),
      base == null ? 0d : Double.parseDouble(base)));
  }

  private static void setScaleFactor(String[] params, StyleAttributes attr) {
    attr.getPlacementSettings().setScaleFactor(Double.parseDouble(params[0]));
  }

  /**
   * The interval length may be empty and then defaults to 0, whereas the width (the third value)
   * must always parse; for example "solid,,0.32,CHBLK" gives interval length 0, width 0.32 and the
   * remaining fields at their defaults.
   */
  private static void setLineStyle(String[] params, StyleAttributes attr) {
    // build receives the first four values; the setters below then modify the LineSpec it returns.
    LineSpec ls = attr.getLineStyles().build(params[0],
      !Strings.isEmpty(params[1]) ? Double.parseDouble(params[1]) : 0d,
      Double.parseDouble(params[2]),
      params[3]);
    // Optional values must appear in the order transparency, cap, join, offset; each is read only
    // when all earlier ones are present, so six values set transparency and cap but leave join and
    // offset untouched.
    if (params.length > 4) {
      ls.setTransparency(Double.parseDouble(params[4]));
      if (params.length > 5) {
        ls.setCap(LineCap.valueOf(params[5]));
        if (params.length > 6) {
          ls.setJoin(LineJoin.valueOf(params[6]));
          if (params.length > 7) {
            ls.setOffset(Double.parseDouble(params[7]));
          }
        }
      }
    }
  }

  /**
   * The first value names the symbol and the second must be numeric; rotation, reference space and
   * scale factor follow in that order, each read only when the ones before it are present.
   */
  private static void addLineSymbol(String[] params, StyleAttributes attr) {
    PointSymbol ls = new PointSymbol(params[0], Double.parseDouble(params[1]));
    if (params.length > 2) {
      ls.setRotation(Double.parseDouble(params[2]));
      if (params.length > 3) {
        ls.setSpace(ReferenceSpace.valueOf(params[3]));
        if (params.length > 4) {
          ls.setScaleFactor(Double.parseDouble(params[4]));
        }
      }
    }
    attr.getLineStyles().addSymbol(ls);
  }

  private static void addDash(String[] params, StyleAttributes attr) {
    attr.getLineStyles().addDash(Double.parseDouble(params[0]), Double.parseDouble(params[1]));
  }

  /**
   * The optional second value sets the token's size; TextInstruction passes that size to the
   * catalogue colour lookup and falls back to black for a blank token.
   */
  private static void setFontColor(String[] params, StyleAttributes attr) {
    ColorToken tc = new ColorToken(params[0]);
    if (params.length > 1) {
      tc.setSize(Double.parseDouble(params[1]));
    }
    attr.getTextStyle().setFontColor(tc);
  }

  /**
   * Stored regardless of size, but TextInstruction draws a background only when the token is
   * non-blank and its size is below 1.0, so a second value of "1" suppresses it.
   */
  private static void setFontBackgroundColor(String[] params, StyleAttributes attr) {
    TextToken tc = new TextToken(params[0]);
    if (params.length > 1) {
      tc.setSize(Double.parseDouble(params[1]));
    }
    attr.getTextStyle().setFontBackgroundColor(tc);
  }

  private static void setFontSize(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setSize(Double.parseDouble(params[0]));
  }

  private static void setFontProportion(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setSpacing(FontSpacing.valueOf(params[0]));
  }

  private static void setFontWeight(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setWeight(FontWeight.valueOf(params[0]));
  }

  private static void setFontSlant(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setSlant(FontSlant.valueOf(params[0]));
  }

  private static void setFontSerifs(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setSerifs(Boolean.parseBoolean(params[0]));
  }

  private static void setFontUnderline(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setUnderlined(Boolean.parseBoolean(params[0]));
  }

  private static void setFontStrikethrough(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setStrikethrough(Boolean.parseBoolean(params[0]));
  }

  private static void setFontUpperline(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setUpperline(Boolean.parseBoolean(params[0]));
  }

  private static void setFontReference(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setFontReference(params[0]);
  }

  private static void setTextAlignHorizontal(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setHorizontalAlignment(HorizontalAlignment.valueOf(params[0]));
  }

  private static void setTextAlignVertical(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setVerticalAlignment(VerticalAlignment.valueOf(params[0]));
  }

  private static void setTextVerticalOffset(String[] params, StyleAttributes attr) {
    attr.getTextStyle().setOffset(Double.parseDouble(params[0]));
  }

  /**
   * Needs four values, two text tokens each followed by a number, passed to addLabel in their
   * given order.
   */
  private static void addOverrideColor(String[] params, StyleAttributes attr) {
    attr.getLabels().addLabel(
      params[0], Double.parseDouble(params[1]),
      params[2], Double.parseDouble(params[3]));
  }

  /**
   * Needs a token and a number, passed to addMarker.
   */
  private static void addOverrideAll(String[] params, StyleAttributes attr) {
    attr.getLabels().addMarker(params[0], Double.parseDouble(params[1]));
  }

  /**
   * Ignores its parameters and clears the labels object that OverrideColor and OverrideAll add to.
   */
  private static void clearOverride(String[] params, StyleAttributes attr) {
    attr.getLabels().clear();
  }

  /**
   * Unlike the geometry handlers below, this adds an item straight to the rules; its resolved flag
   * is set only when a second value is given.
   */
  private static void setSpatialReference(String[] params, StyleAttributes attr) {
    AugmentedPoint ag = new AugmentedPoint(params[0]);
    if (params.length > 1) {
      ag.setResolved(Boolean.parseBoolean(params[1]));
    }
    attr.getRules().addItem(ag);
  }

  /**
   * Needs a CrsType constant name followed by two numbers, passed to the three-argument setResult.
   */
  private static void addAugmentedPoint(String[] params, StyleAttributes attr) {
    attr.getRules().setResult(CrsType.valueOf(params[0]), Double.parseDouble(params[1]), Double.parseDouble(params[2]));
  }

  /**
   * Reads alternating CrsType names and numbers (name, number, name, number) for the four-argument
   * setResult.
   */
  private static void addAugmentedRay(String[] params, StyleAttributes attr) {
    attr.getRules().setResult(
      CrsType.valueOf(params[0]), Double.parseDouble(params[1]),
      CrsType.valueOf(params[2]), Double.parseDouble(params[3]));
  }

  /**
   * Only this handler calls resolvePending on the rules, whereas the Polyline, Arc3Points,
   * ArcByRadius and Annulus handlers call addPending.
   */
  private static void addAugmentedPath(String[] params, StyleAttributes attr) {
    attr.getRules().resolvePending(
      CrsType.valueOf(params[0]),
      CrsType.valueOf(params[1]),
      CrsType.valueOf(params[2]));
  }

  /**
   * The first four numbers go to the constructor; any values after them must come in pairs.
   */
  private static void addPolyline(String[] params, StyleAttributes attr) {
    Polyline pl = new Polyline(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]), Double.parseDouble(params[3]));
    // remaining values are consumed as coordinate pairs
    for (int i = 4; params.length > i;) {
      // Arguments evaluate left to right, so params[i] is the first argument and params[i+1] the
      // second; eight values add (p4,p5) and (p6,p7), while an unpaired last value makes the
      // second read throw ArrayIndexOutOfBoundsException.
      pl.addPoint(Double.parseDouble(params[i++]), Double.parseDouble(params[i++]));
    }
    attr.getRules().addPending(pl);
  }

  private static void addArc3Points(String[] params, StyleAttributes attr) {
    Arc3Points arc = new Arc3Points(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]), Double.parseDouble(params[3]),
      Double.parseDouble(params[4]), Double.parseDouble(params[5]));
    attr.getRules().addPending(arc);
  }

  /**
   * Three numbers are required for the constructor.
   */
  private static void addArcByRadius(String[] params, StyleAttributes attr) {
    ArcByRadius arc = new ArcByRadius(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]));
    // The two angles are read together only when both exist; a lone fourth value is ignored and
    // the arc keeps whatever angles the constructor gave it.
    if (params.length > 4) {
      arc.setStartAngle(Double.parseDouble(params[3]));
      arc.setAngularDistance(Double.parseDouble(params[4]));
    }
    attr.getRules().addPending(arc);
  }

  private static void addAnnulus(String[] params, StyleAttributes attr) {
    Annulus an = new Annulus(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]));
    if (params.length > 3) {
      // An empty fourth value leaves the inner radius unset while keeping the later positions, so
      // "a,b,c,,0,90" sets only the angles.
      if (!Strings.isEmpty(params[3])) {
        an.setInnerRadius(Double.valueOf(params[3]));
      }
      // Once a fifth value is present a sixth is required, because start angle and angular
      // distance are read as a pair.
      if (params.length > 4) {
        an.setStartAngle(Double.parseDouble(params[4]));
        an.setAngularDistance(Double.parseDouble(params[5]));
      }
    }
    attr.getRules().addPending(an);
  }

  /**
   * Ignores its parameters and clears the rules that SpatialReference, the augmented handlers and
   * the pending geometries write to.
   */
  private static void clearGeometry(String[] params, StyleAttributes attr) {
    attr.getRules().clear();
  }

  private static void addAlertReference(String[] params, StyleAttributes data) {
    // With no parameters the binding is replaced by null; otherwise up to two more values fill the
    // reference's first and second fields.
    AlertReference alertRef = null;
    if (params.length > 0) {
      alertRef = new AlertReference(params[0]);
      if (params.length > 1) {
        alertRef.setFirst(params[1]);
        if (params.length > 2) {
          alertRef.setSecond(params[2]);
        }
      }
    }
    data.getResource().setBinding(alertRef);
  }
}
