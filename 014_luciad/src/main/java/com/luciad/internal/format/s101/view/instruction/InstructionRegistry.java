package com.luciad.internal.format.s101.view.instruction;

import com.luciad.internal.format.s101.view.portrayal.instruction.model.AlertReference;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.Annulus;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.Arc3Points;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.ArcByRadius;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.AreaCrs;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.CapStyle;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.ColorToken;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.CrsType;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.DecorationKind;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.DecorationStyle;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.DecorationWeight;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.FontFamily;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.FontPosture;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.FontWeight;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.HorizontalAlignment;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.InstructionState;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.JoinStyle;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.LineStyle;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.LineSymbol;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.Point2D2;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.Polyline;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.RotationCrs;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.RotationReference;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.RotationSpec;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.SpatialReference;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.TextToken;
import com.luciad.internal.format.s101.view.portrayal.instruction.model.VerticalAlignment;
import com.luciad.internal.util.StringUtil;

import java.util.Arrays;

/**
 * The registry of known {@link Instruction instruction objects} and the types of data structs that
 * they interact with.
 *
 * @see InstructionSet
 */
public class InstructionRegistry extends InstructionSet {

  /**
   * Builds the fixed table of instructions; each entry pairs the name matched against an
   * instruction's first slot with a static handler that receives the remaining parameters and the
   * shared state.
   */
  public InstructionRegistry() {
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
      new NamedInstruction2("LineSymbol", InstructionRegistry::setLineSymbol),
      // d: | dash pattern
      new NamedInstruction2("Dash", InstructionRegistry::setDash),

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
   * Every parameter becomes a viewing group, so an empty array yields an empty group list rather
   * than an error.
   */
  private static void setViewingGroup(String[] params, InstructionState attr) {
    attr.getContextParameters().setViewingGroups(Arrays.asList(params));
  }

  private static void setDisplayPlane(String[] params, InstructionState attr) {
    attr.getContextParameters().setDisplayPlane(com.luciad.format.s101.portrayal.DisplayPlane.fromString(params[0]));
  }

  private static void setDrawingPriority(String[] params, InstructionState attr) {
    // Throws NumberFormatException on a non-integer or empty value and
    // ArrayIndexOutOfBoundsException when no parameter is given; the same holds for the other
    // single-value parsers below.
    attr.getContextParameters().setDrawingPriority(Integer.parseInt(params[0]));
  }

  private static void setScaleMinimum(String[] params, InstructionState attr) {
    attr.getContextParameters().setScaleMinimum(Integer.parseInt(params[0]));
  }

  private static void setScaleMaximum(String[] params, InstructionState attr) {
    attr.getContextParameters().setScaleMaximum(Integer.parseInt(params[0]));
  }

  private static void setHover(String[] params, InstructionState attr) {
    attr.getContextParameters().setHover(Boolean.parseBoolean(params[0]));
  }

  private static void setLocalOffset(String[] params, InstructionState attr) {
    attr.getDrawingParameters().setLocalOffset(new Point2D2(
      Double.parseDouble(params[0]),
      Double.parseDouble(params[1])));
  }

  /**
   * Expects at least a kind and a distance; an unknown kind name makes valueOf throw
   * IllegalArgumentException.
   */
  private static void setLinePlacement(String[] params, InstructionState attr) {
    DecorationStyle ds = new DecorationStyle(DecorationKind.valueOf(params[0]), Double.parseDouble(params[1]));
    // With exactly three values the third is ambiguous: a number is read as the end offset, an
    // empty string clears it, and anything else is parsed as the visible-parts flag.
    if (params.length == 3) {
      // the third value is either an end offset or a flag
      try {
        ds.setEndOffset(StringUtil.isEmpty(params[2]) ? null : Double.valueOf(params[2]));
      } catch (NumberFormatException e) {
        // Boolean.parseBoolean never throws, so any non-numeric text ends up here and only "true"
        // (any case) sets the flag.
        ds.setVisibleParts(Boolean.parseBoolean(params[2]));
      }
    } else if (params.length > 3) {
      ds.setEndOffset(StringUtil.isEmpty(params[2]) ? null : Double.valueOf(params[2]));
      ds.setVisibleParts(Boolean.parseBoolean(params[3]));
    }
    attr.getDrawingParameters().setLinePlacement(ds);
  }

  private static void setAreaPlacement(String[] params, InstructionState attr) {
    attr.getDrawingParameters().setAreaPlacement(DecorationWeight.valueOf(params[0]));
  }

  private static void setAreaCrs(String[] params, InstructionState attr) {
    attr.getDrawingParameters().setAreaCrs(AreaCrs.valueOf(params[0]));
  }

  /**
   * Two parameters are required; a null second value gives a base rotation of 0, but an empty
   * string still fails to parse.
   */
  private static void setRotation(String[] params, InstructionState attr) {
    String base = params[1];
    attr.getDrawingParameters().setRotation(new RotationSpec(
      RotationReference.valueOf(params[0]),
      base == null ? 0d : Double.parseDouble(base)));
  }

  private static void setScaleFactor(String[] params, InstructionState attr) {
    attr.getDrawingParameters().setScaleFactor(Double.parseDouble(params[0]));
  }

  /**
   * The width may be empty and then defaults to 0, whereas the third value must always parse; for
   * example "solid,,0.32,CHBLK" gives width 0 and the remaining fields at their defaults.
   */
  private static void setLineStyle(String[] params, InstructionState attr) {
    LineStyle ls = attr.getLineStyleParameters().addLineStyle(params[0],
      !StringUtil.isEmpty(params[1]) ? Double.parseDouble(params[1]) : 0d,
      Double.parseDouble(params[2]),
      params[3]);
    // The optional trailing values are positional, so supplying a cap style requires a
    // transparency before it, and so on up to the offset.
    if (params.length > 4) {
      ls.setTransparency(Double.parseDouble(params[4]));
      if (params.length > 5) {
        ls.setCapStyle(CapStyle.valueOf(params[5]));
        if (params.length > 6) {
          ls.setJoinStyle(JoinStyle.valueOf(params[6]));
          if (params.length > 7) {
            ls.setOffset(Double.parseDouble(params[7]));
          }
        }
      }
    }
  }

  /**
   * Optional values are positional: rotation, then rotation CRS, then scale factor; each can only
   * be given together with all values before it.
   */
  private static void setLineSymbol(String[] params, InstructionState attr) {
    LineSymbol ls = new LineSymbol(params[0], Double.parseDouble(params[1]));
    if (params.length > 2) {
      ls.setRotation(Double.parseDouble(params[2]));
      if (params.length > 3) {
        ls.setRotationCrs(RotationCrs.valueOf(params[3]));
        if (params.length > 4) {
          ls.setScaleFactor(Double.parseDouble(params[4]));
        }
      }
    }
    attr.getLineStyleParameters().addLineSymbol(ls);
  }

  private static void setDash(String[] params, InstructionState attr) {
    attr.getLineStyleParameters().setDash(Double.parseDouble(params[0]), Double.parseDouble(params[1]));
  }

  private static void setFontColor(String[] params, InstructionState attr) {
    ColorToken tc = new ColorToken(params[0]);
    if (params.length > 1) {
      tc.setTransparency(Double.parseDouble(params[1]));
    }
    attr.getTextStyleParameters().setFontColor(tc);
  }

  /**
   * Builds a TextToken here rather than the ColorToken used for the font color, because the state
   * setter takes that type.
   */
  private static void setFontBackgroundColor(String[] params, InstructionState attr) {
    TextToken tc = new TextToken(params[0]);
    if (params.length > 1) {
      tc.setTransparency(Double.parseDouble(params[1]));
    }
    attr.getTextStyleParameters().setFontBackgroundColor(tc);
  }

  private static void setFontSize(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontSize(Double.parseDouble(params[0]));
  }

  private static void setFontProportion(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontProportion(FontFamily.valueOf(params[0]));
  }

  private static void setFontWeight(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontWeight(FontWeight.valueOf(params[0]));
  }

  private static void setFontSlant(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontSlant(FontPosture.valueOf(params[0]));
  }

  private static void setFontSerifs(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontSerifs(Boolean.parseBoolean(params[0]));
  }

  private static void setFontUnderline(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontUnderline(Boolean.parseBoolean(params[0]));
  }

  private static void setFontStrikethrough(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontStrikethrough(Boolean.parseBoolean(params[0]));
  }

  private static void setFontUpperline(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontUpperline(Boolean.parseBoolean(params[0]));
  }

  private static void setFontReference(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setFontReference(params[0]);
  }

  private static void setTextAlignHorizontal(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setTextAlignHorizontal(HorizontalAlignment.valueOf(params[0]));
  }

  private static void setTextAlignVertical(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setTextAlignVertical(VerticalAlignment.valueOf(params[0]));
  }

  private static void setTextVerticalOffset(String[] params, InstructionState attr) {
    attr.getTextStyleParameters().setTextVerticalOffset(Double.parseDouble(params[0]));
  }

  /**
   * Needs four values: the color token to replace with its transparency, then the replacement
   * token with its transparency.
   */
  private static void addOverrideColor(String[] params, InstructionState attr) {
    attr.getColorOverrides().overrideColor(
      params[0], Double.parseDouble(params[1]),
      params[2], Double.parseDouble(params[3]));
  }

  private static void addOverrideAll(String[] params, InstructionState attr) {
    attr.getColorOverrides().overrideAll(params[0], Double.parseDouble(params[1]));
  }

  /**
   * Parameters are ignored; all overrides collected so far are dropped.
   */
  private static void clearOverride(String[] params, InstructionState attr) {
    attr.getColorOverrides().clearOverrides();
  }

  /**
   * The forward flag is optional; without it the SpatialReference keeps its own default.
   */
  private static void setSpatialReference(String[] params, InstructionState attr) {
    SpatialReference ag = new SpatialReference(params[0]);
    if (params.length > 1) {
      ag.setForward(Boolean.parseBoolean(params[1]));
    }
    attr.getGeometryParameters().setSpatialReference(ag);
  }

  private static void addAugmentedPoint(String[] params, InstructionState attr) {
    attr.getGeometryParameters().addAugmentedPoint(CrsType.valueOf(params[0]), Double.parseDouble(params[1]), Double.parseDouble(params[2]));
  }

  private static void addAugmentedRay(String[] params, InstructionState attr) {
    attr.getGeometryParameters().addAugmentedRay(
      CrsType.valueOf(params[0]), Double.parseDouble(params[1]),
      CrsType.valueOf(params[2]), Double.parseDouble(params[3]));
  }

  private static void addAugmentedPath(String[] params, InstructionState attr) {
    attr.getGeometryParameters().addAugmentedPath(
      CrsType.valueOf(params[0]),
      CrsType.valueOf(params[1]),
      CrsType.valueOf(params[2]));
  }

  /**
   * The first four values form the starting segment; the loop advances i by two per step, so an
   * odd count of extra values reads past the end and throws ArrayIndexOutOfBoundsException. For
   * example 8 values add two extra points.
   */
  private static void addPolyline(String[] params, InstructionState attr) {
    Polyline pl = new Polyline(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]), Double.parseDouble(params[3]));
    // remaining values are consumed as coordinate pairs
    for (int i = 4; params.length > i;) {
      pl.addPoint(Double.parseDouble(params[i++]), Double.parseDouble(params[i++]));
    }
    attr.getGeometryParameters().addPathSegment(pl);
  }

  private static void addArc3Points(String[] params, InstructionState attr) {
    Arc3Points arc = new Arc3Points(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]), Double.parseDouble(params[3]),
      Double.parseDouble(params[4]), Double.parseDouble(params[5]));
    attr.getGeometryParameters().addPathSegment(arc);
  }

  /**
   * The angles are set only when both are present; a lone fourth value is silently ignored and the
   * arc keeps its default angles.
   */
  private static void addArcByRadius(String[] params, InstructionState attr) {
    ArcByRadius arc = new ArcByRadius(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]));
    if (params.length > 4) {
      arc.setStartAngle(Double.parseDouble(params[3]));
      arc.setAngularDistance(Double.parseDouble(params[4]));
    }
    attr.getGeometryParameters().addPathSegment(arc);
  }

  private static void addAnnulus(String[] params, InstructionState attr) {
    Annulus an = new Annulus(
      Double.parseDouble(params[0]), Double.parseDouble(params[1]),
      Double.parseDouble(params[2]));
    // An empty inner radius leaves the Annulus default in place, which lets a caller give angles
    // without an inner radius.
    if (params.length > 3) {
      if (!StringUtil.isEmpty(params[3])) {
        an.setInnerRadius(Double.valueOf(params[3]));
      }
      // Exactly five values reads past the end because the angular distance is at params[5].
      if (params.length > 4) {
        an.setStartAngle(Double.parseDouble(params[4]));
        an.setAngularDistance(Double.parseDouble(params[5]));
      }
    }
    attr.getGeometryParameters().addPathSegment(an);
  }

  private static void clearGeometry(String[] params, InstructionState attr) {
    attr.getGeometryParameters().clear();
  }

  /**
   * With no parameters the alert reference is set to null, which clears any earlier reference.
   */
  private static void addAlertReference(String[] params, InstructionState data) {
    AlertReference alertRef = null;
    if (params.length > 0) {
      alertRef = new AlertReference(params[0]);
      if (params.length > 1) {
        alertRef.setPlanReference(params[1]);
        if (params.length > 2) {
          alertRef.setMonitorReference(params[2]);
        }
      }
    }
    data.getAlertParameters().setAlertReference(alertRef);
  }
}
