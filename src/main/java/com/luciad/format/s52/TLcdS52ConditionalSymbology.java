/*
 * Turns the base S-52 style that the symbology returns for an S-57 object into a final style when
 * that style is marked conditional, by running the procedure chosen by the number stored in the
 * style. getS52Style copies the base style into a StyleBuilder and applyConditionalProcedure
 * dispatches on its procedure number. Each apply method then reads the object's attributes through
 * the get*Attribute helpers and edits the builder's line style, fill style, icons, text and
 * display settings. Depth thresholds come from the TLcdS52DisplaySettings object, while symbols,
 * colours, colour type and style type come from the ILcdS52Symbology, and every stroke, text and
 * sector icon is scaled by scaleFactor. setS52Symbology must be called before getS52Style, because
 * every path dereferences the symbology, and it and setS57AttributeClassMap both pass their values
 * on to the instruction parser used for SYMINS.
 */
package com.luciad.format.s52;

import com.luciad.format.s52.FillStyleImpl.FillStyleBuilder;
import com.luciad.format.s52.LineStyleImpl.LineStyleBuilder;
import com.luciad.format.s52.S52StyleDelegate.StyleBuilder;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.ILcdS57ObjectClassMap;
import com.luciad.format.s57.ILcdS57SoundingPoint;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.format.s57.TLcdS57ListAttribute;
import com.luciad.format.s57.TLcdS57Point;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.CompositeS52Text;
import com.luciad.internal.format.s52.LightSectorIcon;
import com.luciad.internal.format.s52.S52CompilationUtil;
import com.luciad.internal.format.s52.DashStrokes;
import com.luciad.util.collections.TLcdIntArrayList;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds the display settings, class maps, symbology and parser state that the conditional
 * procedures read. Because the class has no superclass of its own, super.clone in clone is
 * Object.clone, which copies field references, so a clone shares displaySettings, the class maps
 * and the symbology with the original.
 */
public class TLcdS52ConditionalSymbology implements ILcdS52ConditionalSymbology {

  /**
   * Local line style codes accepted by createStroke; they are not the dash indices passed to
   * DashStrokes, and createStroke maps them onto those indices.
   */
  private static final int SOLID = 1;
  private static final int DASH = 2;
  private static final int DOTTED = 3;

  /**
   * Object class codes compared against getS57ObjectClass of the shape's identifier, so the
   * numbers must match the codes the identifiers carry.
   */
  private static final int OBJECT_CLASS_COALNE = 30;
  private static final int OBJECT_CLASS_DEPARE = 42;
  private static final int OBJECT_CLASS_DEPCNT = 43;
  private static final int OBJECT_CLASS_DRGARE = 46;
  private static final int OBJECT_CLASS_LIGHTS = 75;
  private static final int OBJECT_CLASS_OBSTRN = 86;
  private static final int OBJECT_CLASS_TOPMAR = 144;
  private static final int OBJECT_CLASS_UWTROC = 153;
  private static final int OBJECT_CLASS_WRECKS = 159;

  /**
   * Attribute codes passed to getS57AttributeForCode through the get*Attribute helpers; they are
   * fixed numbers here and are not looked up in attributeClassMap.
   */
  private static final int ATTRIBUTE_CATLIT = 37;
  private static final int ATTRIBUTE_CATOBS = 42;
  private static final int ATTRIBUTE_CATREA = 56;
  private static final int ATTRIBUTE_CATSLC = 60;
  private static final int ATTRIBUTE_CATWRK = 71;
  private static final int ATTRIBUTE_COLOUR = 75;
  private static final int ATTRIBUTE_CONDTN = 81;
  private static final int ATTRIBUTE_CONRAD = 82;
  private static final int ATTRIBUTE_DRVAL1 = 87;
  private static final int ATTRIBUTE_DRVAL2 = 88;
  private static final int ATTRIBUTE_EXPSOU = 93;
  private static final int ATTRIBUTE_HEIGHT = 95;
  private static final int ATTRIBUTE_LITCHR = 107;
  private static final int ATTRIBUTE_LITVIS = 108;
  private static final int ATTRIBUTE_ORIENT = 117;
  private static final int ATTRIBUTE_QUASOU = 125;
  private static final int ATTRIBUTE_RESTRN = 131;
  private static final int ATTRIBUTE_SECTR1 = 136;
  private static final int ATTRIBUTE_SECTR2 = 137;
  private static final int ATTRIBUTE_SIGGRP = 141;
  private static final int ATTRIBUTE_SIGPER = 142;
  private static final int ATTRIBUTE_SIGSEQ = 149;
  private static final int ATTRIBUTE_TECSOU = 156;
  private static final int ATTRIBUTE_TOPSHP = 171;
  private static final int ATTRIBUTE_VALDCO = 174;
  private static final int ATTRIBUTE_VALNMR = 178;
  private static final int ATTRIBUTE_VALSOU = 179;
  private static final int ATTRIBUTE_WATLEV = 187;
  private static final int ATTRIBUTE_SYMINS = 192;
  private static final int ATTRIBUTE_QUAPOS = 402;
  /**
   * Second code tried by applyRestrictedArea when the object has no RESTRN attribute under its
   * main code.
   */
  private static final int ATTRIBUTE_RESTRN_TEXT = 17004;

  static final int ATTRIBUTE_INDEX_101 = 101;
  static final int BRIDGE = 102;

  private static final int DOT = 3;

  public static final boolean DEBUG = false;

  private ILcdS57ObjectClassMap objectClassMap;
  /**
   * Both class maps are only stored for their getters, and the attribute map is also forwarded to
   * styleResolver in its setter.
   */
  private ILcdS57AttributeClassMap attributeClassMap;

  /**
   * Source of base styles, point icons, line and fill style icons, colours, colour type and style
   * type; every procedure dereferences it, so getS52Style fails with a NullPointerException until
   * it is set.
   */
  private ILcdS52Symbology symbology;

  /**
   * Parses SYMINS instruction strings in applySymins; the setters keep its symbology and attribute
   * map in step with this object, and clone gives the copy a new parser configured the same way.
   */
  private SymbolInstructionParser styleResolver = new SymbolInstructionParser();

  /**
   * Inner maps are created lazily per colour type in applySymins, and they can hold null values
   * for instruction strings whose parsing failed.
   */
  private static final Map<Integer, Map<String, ILcdS52Style>> styleCache = new HashMap<Integer, Map<String, ILcdS52Style>>();

  /**
   * Supplies the safety depth, the three contours and the shading, pattern and isolated-danger
   * switches; the accessors below write straight through to it, so a change shows up in the next
   * getS52Style call.
   */
  private TLcdS52DisplaySettings displaySettings;

  private IconBuffer iconBuffer = new IconBuffer();
  /**
   * Multiplier passed to every stroke, light sector icon and text built here; it is 3 until
   * setS52Symbology replaces it with the value from S52CompilationUtil.getSymbologyScale.
   */
  private double scaleFactor = 3;

  /**
   * Starts with a newly created settings object, so the settings are shared only through
   * getDisplaySettings or a clone.
   */
  public TLcdS52ConditionalSymbology() {
    this(new TLcdS52DisplaySettings());
  }

  /**
   * The given settings object is kept by reference, so later changes the caller makes to it affect
   * the styles produced here.
   */
  public TLcdS52ConditionalSymbology(TLcdS52DisplaySettings aDisplaySettings) {
    displaySettings = aDisplaySettings;
  }

  /**
   * Returns the live settings object itself, so edits through it change the behaviour of this
   * instance.
   */
  public TLcdS52DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  @Override
  public void setS57ObjectClassMap(ILcdS57ObjectClassMap aS57ObjectClassMap) {
    objectClassMap = aS57ObjectClassMap;
  }

  @Override
  public ILcdS57ObjectClassMap getS57ObjectClassMap() {
    return objectClassMap;
  }

  @Override
  public void setS57AttributeClassMap(ILcdS57AttributeClassMap aS57AttributeClassMap) {
    attributeClassMap = aS57AttributeClassMap;
    styleResolver.setS57AttributeClassMap(aS57AttributeClassMap);
  }

  @Override
  public ILcdS57AttributeClassMap getS57AttributeClassMap() {
    return attributeClassMap;
  }

  @Override
  public ILcdS52Symbology getS52Symbology() {
    return symbology;
  }

  /**
   * Recomputes scaleFactor from the new symbology, so strokes, texts and sector icons built after
   * this call use the new scale.
   */
  @Override
  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    symbology = aS52Symbology;
    scaleFactor = S52CompilationUtil.getSymbologyScale(aS52Symbology);
    styleResolver.setSymbology(aS52Symbology);
  }

  /**
   * The safety and contour accessors only forward to displaySettings; this class keeps no copy of
   * these values.
   */
  @Override
  public double getSafetyDepth() {
    return displaySettings.getSafetyDepth();
  }

  @Override
  public void setSafetyDepth(double aSafetyDepth) {
    displaySettings.setSafetyDepth(aSafetyDepth);
  }

  @Override
  public double getSafetyContour() {
    return displaySettings.getSafetyContour();
  }

  @Override
  public void setSafetyContour(double aSafetyContour) {
    displaySettings.setSafetyContour(aSafetyContour);
  }

  @Override
  public double getShallowContour() {
    return displaySettings.getShallowContour();
  }

  @Override
  public void setShallowContour(double aShallowContour) {
    displaySettings.setShallowContour(aShallowContour);
  }

  @Override
  public double getDeepContour() {
    return displaySettings.getDeepContour();
  }

  @Override
  public void setDeepContour(double aDeepContour) {
    displaySettings.setDeepContour(aDeepContour);
  }

  @Override
  public boolean isTwoShades() {
    return displaySettings.isUseTwoShades();
  }

  @Override
  public void setTwoShades(boolean aTwoShades) {
    displaySettings.setUseTwoShades(aTwoShades);
  }

  @Override
  public boolean isShallowPattern() {
    return displaySettings.isDisplayShallowPattern();
  }

  @Override
  public void setShallowPattern(boolean aShallowPattern) {
    displaySettings.setDisplayShallowPattern(aShallowPattern);
  }

  @Override
  public boolean isShowIsolatedDangersInShallowWater() {
    return displaySettings.isDisplayIsolatedDangersInShallowWater();
  }

  @Override
  public void setShowIsolatedDangersInShallowWater(boolean aShowIsolatedDangersInShallowWater) {
    displaySettings.setDisplayIsolatedDangersInShallowWater(aShowIsolatedDangersInShallowWater);
  }

  /**
   * A null base style gives null and a non-conditional one is returned exactly as the symbology
   * gave it; only conditional styles go through the procedures.
   */
  @Override
  public ILcdS52Style getS52Style(ILcdS57Object aShape) {
    ILcdS52Style style = symbology.getS52Style(aShape);
    if (style == null) {
      return null;
    } else if (style.isConditional()) {
      // Each call edits a copy-on-write delegate of the base style, so styles returned earlier
      // keep their values.
      StyleBuilder styleBuilder = new StyleBuilder();
      styleBuilder.setBaseStyle(style);
      // The procedure edits only the builder; getStyle afterwards assembles the result from the
      // base style and the edits.
      applyConditionalProcedure(aShape, styleBuilder);
      return styleBuilder.getStyle();
    } else {
      return style;
    }
  }

  @Override
  public Object clone() {
    try {
      TLcdS52ConditionalSymbology clone = (TLcdS52ConditionalSymbology) super.clone();
      // The icon buffer holds per-call state, so a clone gets a fresh one instead of sharing the
      // original.
      clone.iconBuffer = new IconBuffer();
      // The new parser receives the same symbology and attribute map, so the clone parses SYMINS
      // strings without touching the original's parser state.
      clone.styleResolver = new SymbolInstructionParser();
      clone.styleResolver.setSymbology(symbology);
      clone.styleResolver.setS57AttributeClassMap(attributeClassMap);
      return clone;
    } catch (CloneNotSupportedException e) {
      // Wraps the checked exception so that clone itself declares none.
      throw new RuntimeException(e);
    }
  }

  // Dispatches on the conditional procedure number stored in the style.
  private void applyConditionalProcedure(ILcdS57Object aShape, StyleBuilder aStyleBuilder) {
    int procedure_name = aStyleBuilder.getConditionalProcedure();
    // Case order has no effect; a number without a case, like 2 whose method does nothing, leaves
    // the builder holding the base style as copied.
    switch (procedure_name) {
    case 3:
      applyDepthArea(aShape, aStyleBuilder);
      break;
    case 4:
      applyDepthContour(aShape, aStyleBuilder);
      break;
    case 7:
      applyLight(aShape, aStyleBuilder);
      break;
    case 9:
      applyObstruction(aShape, aStyleBuilder);
      break;
    case 12:
      applyQualityLine(aShape, aStyleBuilder);
      break;
    case 15:
      applyCoastline(aShape, aStyleBuilder);
      break;
    case 16:
      applyRestrictedArea(aShape, aStyleBuilder);
      break;
    case 17:
      applyRestrictionIcon(aShape, aStyleBuilder);
      break;
    case 20:
      applySounding(aShape, aStyleBuilder);
      break;
    case 27:
      applySymins(aShape, aStyleBuilder);
      break;
    case 22:
      applyTopmark(aShape, aStyleBuilder);
      break;
    case 26:
      applyWreck(aShape, aStyleBuilder);
      break;
    case 2:
      applyNoOpProcedure(aShape, aStyleBuilder);
      break;
    default:
      break;
    }
  }

  /**
   * Leaves the builder untouched, giving the same result as an unknown procedure number.
   */
  private void applyNoOpProcedure(ILcdS57Object aShape, StyleBuilder aStyle) {
  }

  /**
   * Shades an area from its DRVAL1 to DRVAL2 range and, for DRGARE objects, adds a pattern
   * overlay, a dashed outline and an optional restriction icon.
   */
  private void applyDepthArea(ILcdS57Object aShape, StyleBuilder aStyleBuilder) {
    // Missing DRVAL1 or DRVAL2 comes back as NaN from getFloatAttribute.
    float drval1 = getFloatAttribute(aShape, ATTRIBUTE_DRVAL1);
    float drval2 = getFloatAttribute(aShape, ATTRIBUTE_DRVAL2);

    // Without DRVAL1, DRVAL2 is forced to -1 so the area fails every "DRVAL2 > contour" test
    // below. With NaN DRVAL1 every comparison is false anyway, so the area stays DEPIT.
    if (java.lang.Float.isNaN(drval1)) {
      drval2 = -1.0f;
    }

    // A missing DRVAL2 becomes just over DRVAL1. Example: DRVAL1 5 gives DRVAL2 5.01, so the area
    // counts as deeper than a contour at 5.
    if (java.lang.Float.isNaN(drval2)) {
      drval2 = drval1 + 0.01f;
    }

    // Example: DRVAL1 0 with no DRVAL2 becomes the range 0 to 0.01, which passes the DEPVS test in
    // applyDepthShading because 0 >= 0 and 0.01 > 0.
    applyDepthShading(aStyleBuilder, drval1, drval2);


    // Dredged areas also get a pattern overlay, a dashed CHGRF outline, and a restriction icon
    // when RESTRN is present.
    if (aShape.getIdentifier().getS57ObjectClass() == OBJECT_CLASS_DRGARE) {
      FillStyleBuilder fillStyleBuilder = aStyleBuilder.editFillStyle();
      FillStyleBuilder secondaryFillStyleBuilder = new FillStyleBuilder();
      secondaryFillStyleBuilder.setPatternIcon(symbology.getS52FillStyleIcon("DRGARE01"));
      fillStyleBuilder.setSecondaryFillStyle(secondaryFillStyleBuilder.build());

      LineStyleBuilder lineStyleBuilder = aStyleBuilder.editLineStyle();

      // Width 1 with dash index 2 is the same pairing createStroke produces for DASH.
      lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 2, scaleFactor));
      lineStyleBuilder.setColorToken("CHGRF");

      // RESTRN is read through getIntArrayAttribute here, unlike applyRestrictedArea, which parses
      // its text; an empty array adds no icon, so the base style's icons stay.
      int[] restrn = getIntArrayAttribute(aShape, ATTRIBUTE_RESTRN);
      if (restrn.length > 0) {
        aStyleBuilder.setIcons(new ILcdIcon[]{symbology.getS52Icon(getRestrictionIconName(restrn))});
      }
    }
  }

  private void applyDepthContour(ILcdS57Object aShape, StyleBuilder aStyleBuilder) {

    float valdco;

    // QUAPOS decides the stroke: dash index 2 for an inaccurate position, index 0 (solid)
    // otherwise; both use width 1 and DEPCN.
    if (!isPositionAccurate(aShape)) {
      LineStyleBuilder builder = aStyleBuilder.editLineStyle();
      builder.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 2, scaleFactor));
      builder.setColorToken("DEPCN");
    } else {
      LineStyleBuilder builder = aStyleBuilder.editLineStyle();
      builder.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 0, scaleFactor));
      builder.setColorToken("DEPCN");

    }

    // Starting at 0 means a contour without VALDCO is labelled as depth 0, which
    // getSafetyDepthSymbols turns into the single name SAFCON00.
    valdco = 0f;

    ILcdS57Attribute attribute = aShape.getIdentifier().getS57AttributeForCode(ATTRIBUTE_VALDCO);
    if (attribute != null) {
      valdco = attribute.getFloatValue();
    }

    // Contour labels come from VALDCO, defaulting to 0 when absent; a null list leaves icons
    // unchanged.
    List icon_list = getSafetyDepthSymbols(valdco);
    if (icon_list != null) {
      ILcdIcon[] icons = new ILcdIcon[icon_list.size()];
      for (int index = 0; index < icons.length; index++) {
        String icon = icon_list.get(index).toString();
        if (icon != null) {
          icons[index] = symbology.getS52Icon(icon);
        }
      }
      // The label digits are wrapped in one combined icon so they are placed together.
      aStyleBuilder.setIcons(new ILcdIcon[]{new TLcdS52CombinedIcon(icons)});
    }

  }


  /**
   * applyWreck uses this as the seabed depth for CATWRK 1; unlike getLeastDepth it applies no
   * WATLEV or EXPSOU filter.
   */
  private float getShapeMinimumDepth(ILcdS57Object aShape) {
    // Seabed depth is taken from the point, line or area; any other type fails the area cast.
    return aShape instanceof TLcdS57Point ? ((TLcdS57Point) aShape).getMinimumDepth() :
           aShape instanceof TLcdS57Line ? ((TLcdS57Line) aShape).getMinimumDepth() :
           ((TLcdS57Area) aShape).getMinimumDepth();
  }

  private float getLeastDepth(ILcdS57Object aShape) {
    // Least depth is only trusted for WATLEV 3 with EXPSOU 1 or 3; in every other case NaN is
    // returned so callers fall back to default depths.
    float leastDepth;
    leastDepth = aShape instanceof TLcdS57Point ? ((TLcdS57Point) aShape).getMinimumDepth() :
                 aShape instanceof TLcdS57Line ? ((TLcdS57Line) aShape).getMinimumDepth() :
                 ((TLcdS57Area) aShape).getMinimumDepth();

    // Example: a point with minimum depth 4.2, WATLEV 3 and EXPSOU 1 returns 4.2; the same point
    // with WATLEV 4 returns NaN.
    if (!java.lang.Float.isNaN(leastDepth)) {
      int watlev = getIntAttribute(aShape, ATTRIBUTE_WATLEV);
      int expsou = getIntAttribute(aShape, ATTRIBUTE_EXPSOU);

      if ((watlev == 3) && ((expsou == 1) || (expsou == 3))) {
        return leastDepth;
      } else {
        return java.lang.Float.NaN;
      }
    } else {
      return java.lang.Float.NaN;
    }
  }


  /**
   * Works out a depth for the obstruction, lets applyDangerStyle decide whether it is an isolated
   * danger, and then styles it by geometry, WATLEV, CATOBS and VALSOU.
   */
  private void applyObstruction(ILcdS57Object aShape, StyleBuilder aStyleBuilder) {

    // Depth priority: VALSOU, then qualified least depth, then a default from CATOBS or WATLEV;
    // -15 marks an object that can never be a danger.
    float depth_value = java.lang.Float.NaN;
    int watlev = getIntAttribute(aShape, ATTRIBUTE_WATLEV);
    int catobs = getIntAttribute(aShape, ATTRIBUTE_CATOBS);

    float valsou = getFloatAttribute(aShape, ATTRIBUTE_VALSOU);

    List icon_list = null;

    if (!java.lang.Float.isNaN(valsou)) {
      depth_value = valsou;
      // With a VALSOU the viewing group is switched and sounding figures are prepared, so the
      // figures can be appended to the symbol below.
      aStyleBuilder.setViewingGroup(34051);
      icon_list = getSoundingSymbols(aShape, depth_value);
    } else {
      float least_depth = java.lang.Float.NaN;

      least_depth = getLeastDepth(aShape);
      if (!java.lang.Float.isNaN(least_depth)) {
        depth_value = least_depth;
      } else {

        // These defaults apply only without VALSOU and without a qualified least depth. Example:
        // CATOBS 6 gives 0.01, which is at or below any safety contour of 0.01 or more, so
        // applyDangerStyle goes on to test the maximum depth.
        if (catobs == 6) {
          depth_value = 0.01f;

        } else if (watlev == 5) {
          depth_value = 0.0f;

        } else if (watlev == 3) {
          depth_value = 0.01f;

        } else {
          // With -15, applyDangerStyle still enters its test whenever the safety contour is -15 or
          // more, and the outcome then depends on the maximum depth.
          depth_value = -15.0f;
        }
      }
    }

    // Must run before any symbol is chosen, because besides returning the danger flag it may set
    // display category, viewing group, priority, over-radar and SCAMIN on the builder.
    boolean danger = applyDangerStyle(aShape, aStyleBuilder, depth_value);

    // Shape 0 is a point, 1 a line and 2 an area; each branch picks symbols for that geometry.
    if (aShape.getShape() == 0) {
      // Points and areas read isAccurate while lines test isPositionAccurate directly; both give
      // the same answer.
      boolean accurate = isAccurate(aShape);
      if (danger) {
        ILcdIcon danger_icon = symbology.getS52Icon("ISODGR01");
        if (!accurate) {
          danger_icon = new TLcdS52CombinedIcon(new ILcdIcon[]{danger_icon, symbology.getS52Icon("LOWACC01")});
        }

        aStyleBuilder.setIcons(new ILcdIcon[]{danger_icon});

      } else {
        // sounding records whether the VALSOU figures prepared above go in front of the symbol.
        boolean sounding = false;
        ILcdIcon icon = null;
        if (!java.lang.Float.isNaN(valsou)) {
          // VALSOU of 20 or less draws a danger symbol with sounding; deeper soundings use
          // DANGER02.
          if (valsou <= 20.0f) {
            if (aShape.getIdentifier().getS57ObjectClass() == OBJECT_CLASS_UWTROC) {
              if ((watlev == 4) || (watlev == 5)) {
                // An UWTROC with WATLEV 4 or 5 and VALSOU of 20 or less shows UWTROC04 alone,
                // without figures.
                icon = symbology.getS52Icon("UWTROC04");
                sounding = false;
              } else {
                icon = symbology.getS52Icon("DANGER01");
                sounding = true;
              }
            } else if (catobs == 6) {
              icon = symbology.getS52Icon("DANGER01");
              sounding = true;
            } else if ((watlev == 1) || (watlev == 2)) {
              icon = symbology.getS52Icon("OBSTRN11");
              sounding = false;
            } else if ((watlev == 4) || (watlev == 5)) {
              icon = symbology.getS52Icon("DANGER03");
              sounding = true;
            } else {
              icon = symbology.getS52Icon("DANGER01");
              sounding = true;
            }
          } else {
            icon = symbology.getS52Icon("DANGER02");
            sounding = true;
          }
        } else {
          // Without VALSOU no figures were prepared, so only the symbol and possibly the
          // low-accuracy mark are added.
          if (aShape.getIdentifier().getS57ObjectClass() == OBJECT_CLASS_UWTROC) {
            if (watlev == 3) {
              icon = symbology.getS52Icon("UWTROC03");
            } else {
              icon = symbology.getS52Icon("UWTROC04");
            }
          } else if (catobs == 6) {
            icon = symbology.getS52Icon("OBSTRN01");
          } else if ((watlev == 1) || (watlev == 2)) {
            icon = symbology.getS52Icon("OBSTRN11");
          } else if ((watlev == 4) || (watlev == 5)) {
            icon = symbology.getS52Icon("OBSTRN03");
          } else {
            icon = symbology.getS52Icon("OBSTRN01");
          }
        }

        // Order in the icon array is: sounding figures, the low-accuracy mark, then the main
        // symbol.
        if (sounding) {
          // icon_list is not null here, because sounding only becomes true in the VALSOU branch,
          // where getSoundingSymbols filled it.
          iconBuffer.addIcons(icon_list);
        }
        if (!accurate) {
          iconBuffer.addIcon(symbology.getS52Icon("LOWACC01"));
        }
        iconBuffer.addIcon(icon);

        aStyleBuilder.setIcons(iconBuffer.toIconArray());
      }
    } else if (aShape.getShape() == 1) {
      // With an inaccurate position only a symbolised LOWACC line is set and no stroke or colour;
      // accurate lines are CHBLK width 2, dotted (index 1) for dangers and VALSOU of 20 or less,
      // dashed (index 2) for deeper VALSOU.
      LineStyleBuilder lineStyleBuilder = aStyleBuilder.editLineStyle();
      if (!isPositionAccurate(aShape)) {
        if (danger) {
          lineStyleBuilder.setIcon(symbology.getS52LineStyleIcon("LOWACC41"));
        } else {
          lineStyleBuilder.setIcon(symbology.getS52LineStyleIcon("LOWACC31"));
        }
      } else {
        lineStyleBuilder.setColorToken("CHBLK");

        if (danger) {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
        } else if (!java.lang.Float.isNaN(valsou)) {
          if (valsou <= 20.0f) {
            lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
          } else {
            lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
          }
        } else {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
        }
      }
      // Lines that are neither a danger nor carry VALSOU get no setIcons call, so they keep the
      // base style's icons.
      if (danger) {
        ILcdIcon danger_icon = symbology.getS52Icon("ISODGR01");
        aStyleBuilder.setIcons(new ILcdIcon[]{danger_icon});
      } else if (!java.lang.Float.isNaN(valsou)) {
        // The figures are added whether VALSOU is above or below 20; the low-accuracy mark is not
        // added for lines.
        iconBuffer.addIcons(icon_list);
        aStyleBuilder.setIcons(iconBuffer.toIconArray());
      }
    } else if (aShape.getShape() == 2) {
      // A danger area gets a DEPVS fill with the FOULAR01 pattern, a dotted CHBLK outline and the
      // ISODGR01 symbol, combined with LOWACC01 when inaccurate.
      boolean accurate = isAccurate(aShape);

      if (danger) {
        LineStyleBuilder lineStyleBuilder = aStyleBuilder.editLineStyle();
        lineStyleBuilder.setColorToken("CHBLK");
        lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));

        FillStyleBuilder fillStyleBuilder = aStyleBuilder.editFillStyle();
        fillStyleBuilder.setColorToken("DEPVS");
        FillStyleBuilder secondary_fill_style = new FillStyleBuilder();
        secondary_fill_style.setPatternIcon(symbology.getS52FillStyleIcon("FOULAR01"));
        fillStyleBuilder.setSecondaryFillStyle(secondary_fill_style.build());

        ILcdIcon danger_icon = symbology.getS52Icon("ISODGR01");
        if (!accurate) {
          danger_icon = new TLcdS52CombinedIcon(new ILcdIcon[]{danger_icon, symbology.getS52Icon("LOWACC01")});
        }
        aStyleBuilder.setIcons(new ILcdIcon[]{danger_icon});
      } else {
        if (!java.lang.Float.isNaN(valsou)) {
          LineStyleBuilder lineStyleBuilder = aStyleBuilder.editLineStyle();
          if (valsou <= 20.0f) {
            lineStyleBuilder.setColorToken("CHBLK");
            lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
          } else {
            lineStyleBuilder.setColorToken("CHGRD");
            lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
          }
          // Only the figures are queued here; the optional LOWACC01 is appended below before the
          // array is taken, so the mark follows the figures.
          iconBuffer.addIcons(icon_list);
        } else {
          LineStyleBuilder line_style = aStyleBuilder.editLineStyle();
          FillStyleBuilder fill_style = aStyleBuilder.editFillStyle();
          // Without VALSOU the fill and outline follow CATOBS first, then WATLEV; CATOBS 6 adds
          // only the FOULAR01 pattern and keeps whatever fill colour the base style had.
          if (catobs == 6) {
            line_style.setColorToken("CHBLK");
            line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
            FillStyleBuilder secondary_fill_style = new FillStyleBuilder();
            secondary_fill_style.setPatternIcon(symbology.getS52FillStyleIcon("FOULAR01"));
            fill_style.setSecondaryFillStyle(secondary_fill_style.build());
          } else if ((watlev == 1) || (watlev == 2)) {
            line_style.setColorToken("CSTLN");
            line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 0, scaleFactor));
            fill_style.setColorToken("CHBRN");

          } else if (watlev == 4) {
            line_style.setColorToken("CSTLN");
            line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
            fill_style.setColorToken("DEPIT");

          } else if (watlev == 5) {
            line_style.setColorToken("CHBLK");
            line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
            fill_style.setColorToken("DEPVS");

          } else if (watlev == 3) {
            line_style.setColorToken("CHBLK");
            line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
            fill_style.setColorToken("DEPVS");
          } else {
            line_style.setColorToken("CHBLK");
            line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
            fill_style.setColorToken("DEPVS");
          }

        }
        // For an accurate area without VALSOU the buffer is empty, so setIcons receives an empty
        // array and the base icons are replaced by none.
        if (!accurate) {
          iconBuffer.addIcon(symbology.getS52Icon("LOWACC01"));
        }
        aStyleBuilder.setIcons(iconBuffer.toIconArray());
      }
    }
  }

  /**
   * Points get LOWACC01 only when inaccurate; lines and areas get a symbolised LOWACC21 line when
   * inaccurate, otherwise a CSTLN stroke whose width and dash follow CONDTN, CATSLC and WATLEV.
   */
  private void applyCoastline(ILcdS57Object aShape, StyleBuilder aStyle) {


    int condtn = getIntAttribute(aShape, ATTRIBUTE_CONDTN);
    int catslc = getIntAttribute(aShape, ATTRIBUTE_CATSLC);
    int watlev = getIntAttribute(aShape, ATTRIBUTE_WATLEV);

    if (aShape.getShape() == 0) {
      if (!isPositionAccurate(aShape)) {
        aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon("LOWACC01")});
      }
    } else {
      if (!isPositionAccurate(aShape)) {
        LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
        lineStyleBuilder.setIcon(symbology.getS52LineStyleIcon("LOWACC21"));
      } else {
        LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
        lineStyleBuilder.setColorToken("CSTLN");
        // Conditions are checked in priority order: CONDTN first, then CATSLC, then WATLEV; the
        // first match picks the stroke.
        if ((condtn == 1) || (condtn == 2)) {
          // Example: CONDTN 1 with WATLEV 2 still gives the width-1 dashed stroke, because CONDTN
          // is tested before WATLEV.
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 2, scaleFactor));
        } else if ((catslc == 6) || (catslc == 15) || (catslc == 17)) {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(4, 0, scaleFactor));
        } else if (watlev == 2) {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 0, scaleFactor));
        } else if ((watlev == 3) || (watlev == 4)) {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
        } else {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 0, scaleFactor));
        }
      }
    }
  }

  private void applyQualityLine(ILcdS57Object aShape, StyleBuilder aStyleBuilder) {
    // Lines use the coastline rules; other geometries only get the low-accuracy mark.
    if (aShape.getShape() == 1) {
      applyCoastlineLine(aShape, aStyleBuilder);
    } else {
      // Points and areas share this branch and only receive LOWACC01 when inaccurate, otherwise
      // the base style is kept.
      if (!isAccurate(aShape)) {
        aStyleBuilder.setIcons(new ILcdIcon[]{symbology.getS52Icon("LOWACC01")});
      }
    }
  }

  private void applyCoastlineLine(ILcdS57Object aShape, StyleBuilder aStyleBuilder) {
    if (!isPositionAccurate(aShape)) {
      LineStyleBuilder style = aStyleBuilder.editLineStyle();
      style.setIcon(symbology.getS52LineStyleIcon("LOWACC21"));
      // The low-accuracy line style is built and set at once, unlike the other branches, which
      // leave it in the builder.
      aStyleBuilder.setS52LineStyle(style.build());
    } else {
      // Only COALNE objects look at CONRAD; other classes, and COALNE without CONRAD 1, get the
      // same width-1 solid CSTLN line.
      if (aShape.getIdentifier().getS57ObjectClass() == OBJECT_CLASS_COALNE) {
        int conrad = getIntAttribute(aShape, ATTRIBUTE_CONRAD);
        // A conspicuous coastline gets a wide CHMGF line with a thin CSTLN line overlaid.
        if (conrad == 1) {
          LineStyleBuilder coastStyle = aStyleBuilder.editLineStyle();
          coastStyle.setStroke(DashStrokes.createStyledStrokeFromIndex(3, 0, scaleFactor));
          coastStyle.setColorToken("CHMGF");
          // The thin CSTLN line is built as its own style and attached as the secondary line of
          // the wide CHMGF one.
          LineStyleBuilder nonConspicuousOverlay = new LineStyleBuilder();
          nonConspicuousOverlay.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 0, scaleFactor));
          nonConspicuousOverlay.setColorToken("CSTLN");
          coastStyle.setSecondaryLineStyle(nonConspicuousOverlay.build());
        } else {
          LineStyleBuilder lineStyleBuilder = aStyleBuilder.editLineStyle();
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 0, scaleFactor));
          lineStyleBuilder.setColorToken("CSTLN");
        }
      } else {
        LineStyleBuilder lineStyleBuilder = aStyleBuilder.editLineStyle();
        lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(1, 0, scaleFactor));
        lineStyleBuilder.setColorToken("CSTLN");
      }
    }
  }

  /**
   * Kept as a separate name for accuracy of the object; it gives exactly the same result as
   * isPositionAccurate.
   */
  private boolean isAccurate(ILcdS57Object aShape) {
    return isPositionAccurate(aShape);
  }

  /**
   * Example: QUAPOS 4 gives false, while QUAPOS 10 and a missing QUAPOS, read as -1, give true.
   */
  private boolean isPositionAccurate(ILcdS57Object aShape) {
    int quapos = getIntAttribute(aShape, ATTRIBUTE_QUAPOS);
    // QUAPOS 2 to 9 counts as inaccurate; a missing value reads as -1 and counts as accurate.
    return (quapos < 2) || (quapos > 9);
  }


  /**
   * Chooses a centre icon from RESTRN and CATREA and an outline that is symbolised only for style
   * type 5; display priority 6 is set in every RESTRN branch except the one ending in INFARE51 or
   * RSRDEF51, and never when RESTRN is empty.
   */
  private void applyRestrictedArea(ILcdS57Object aShape, StyleBuilder aStyle) {
    int[] restrn;
    // RESTRN is read as text and parsed; if it is absent, the text variant of the attribute is
    // tried instead.
    String restrn_string = getStringAttribute(aShape, ATTRIBUTE_RESTRN);
    if (restrn_string == null) {
      restrn_string = getStringAttribute(aShape, ATTRIBUTE_RESTRN_TEXT);
    }
    // parseIntList throws NumberFormatException on a non-numeric token, and nothing here catches
    // it, so the exception leaves getS52Style.
    restrn = parseIntList(restrn_string);

    // CATREA goes through getIntArrayAttribute, which takes list attribute values directly and
    // parses text otherwise.
    int[] catrea = getIntArrayAttribute(aShape, ATTRIBUTE_CATREA);

    String center_icon = null;
    String line_icon = null;
    // Without restrictions the icon depends only on CATREA; with no CATREA at all it is the
    // default RSRDEF51.
    if (restrn.length == 0) {
      line_icon = "CTYARE51";
      if (catrea.length == 0) {
        center_icon = "RSRDEF51";
      } else if (containsAny(catrea, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
        if (containsAny(catrea, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
          center_icon = "CTYARE71";
        } else {
          center_icon = "CTYARE51";
        }
      } else if (containsAny(catrea, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
        center_icon = "INFARE51";
      } else {
        center_icon = "RSRDEF51";
      }
    } else {
      // Entry restrictions take precedence, then the group excluding anchoring codes 1 and 2, then
      // anchoring.
      if (containsAny(restrn, new int[]{7, 8, 14})) {
        line_icon = "ENTRES51";
        // Example: RESTRN {7, 13} gives ENTRES61, and {7, 9} gives ENTRES71 unless CATREA holds a
        // code from the first group.
        if (containsAny(restrn, new int[]{1, 2, 3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
          center_icon = "ENTRES61";
        } else if (containsAny(catrea, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
          center_icon = "ENTRES61";
        } else if (containsAny(restrn, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
          center_icon = "ENTRES71";
        } else if (containsAny(catrea, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
          center_icon = "ENTRES71";
        } else {
          center_icon = "ENTRES51";
        }

        aStyle.setDisplayPriority(6);
      } else if (!containsValue(restrn, 1) && !containsValue(restrn, 2)) {
        if (containsAny(restrn, new int[]{3, 4, 5, 6, 24})) {
          line_icon = "FSHRES51";
          if (containsAny(restrn, new int[]{13, 16, 17, 23, 24, 25, 26, 27})) {
            center_icon = "FSHRES61";
          }

          // This chain overwrites the FSHRES61 chosen just above, so that earlier assignment never
          // survives.
          if (containsAny(catrea, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
            center_icon = "FSHRES61";
          } else if (containsAny(restrn, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
            center_icon = "FSHRES71";
          } else if (containsAny(catrea, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
            center_icon = "FSHRES71";
          } else {
            center_icon = "FSHRES51";
          }


          aStyle.setDisplayPriority(6);
        } else if (containsAny(restrn, new int[]{13, 16, 17, 23, 25, 26, 27})) {

          line_icon = "CTYARE51";

          if (containsAny(restrn, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
            center_icon = "CTYARE71";
          } else if (containsAny(catrea, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
            center_icon = "CTYARE71";
          } else {
            center_icon = "CTYARE51";
          }

          aStyle.setDisplayPriority(6);
        } else {
          // Only codes outside the groups above arrive here. Example: RESTRN {9} gives INFARE51,
          // and the display priority is left as it was.
          line_icon = "CTYARE51";

          if (containsAny(restrn, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
            center_icon = "INFARE51";
          } else {
            center_icon = "RSRDEF51";
          }
        }
      } else {
        // Example: RESTRN {1} with CATREA {4} gives ACHRES71, while RESTRN {1, 13} gives ACHRES61
        // whatever CATREA holds.
        line_icon = "ACHRES51";

        if (containsAny(restrn, new int[]{3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
          center_icon = "ACHRES61";
        } else if (containsAny(catrea, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
          center_icon = "ACHRES61";
        } else if (containsAny(restrn, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
          center_icon = "ACHRES71";
        } else if (containsAny(catrea, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
          center_icon = "ACHRES71";
        } else {
          center_icon = "ACHRES51";
        }

        aStyle.setDisplayPriority(6);
      }
    }

    // Every branch above picks a centre icon, so the base icons are always replaced here.
    if (center_icon != null) {
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon(center_icon)});
    }
    // Symbolized line icons are used only for style type 5 when one was chosen; otherwise a dashed
    // magenta line is drawn.
    if ((symbology.getStyleType() == 5) && (line_icon != null)) {
      LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
      lineStyleBuilder.setIcon(symbology.getS52LineStyleIcon(line_icon));
    } else {
      // The fallback outline is a CHMGD width-2 dashed stroke, the same one applySymins gives
      // areas without a usable style.
      LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
      lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
      lineStyleBuilder.setColorToken("CHMGD");
    }
  }


  /**
   * Without RESTRN no setIcons call is made, so the base style's icons stay.
   */
  private void applyRestrictionIcon(ILcdS57Object aShape, StyleBuilder aStyle) {
    int[] restrn = getIntArrayAttribute(aShape, ATTRIBUTE_RESTRN);

    if (restrn.length > 0) {
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon(getRestrictionIconName(restrn))});
    }
  }

  /**
   * Same precedence as applyRestrictedArea but using RESTRN alone.
   */
  private String getRestrictionIconName(int[] aRESTRN) {
    String icon_name = null;
    if (containsAny(aRESTRN, new int[]{7, 8, 14})) {
      if (containsAny(aRESTRN, new int[]{1, 2, 3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
        icon_name = "ENTRES61";
      } else if (containsAny(aRESTRN, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {

        icon_name = "ENTRES71";
      } else {
        icon_name = "ENTRES51";
      }
    } else if (!containsValue(aRESTRN, 1) && !containsValue(aRESTRN, 2)) {
      if (containsAny(aRESTRN, new int[]{3, 4, 5, 6, 24})) {
        // Unlike applyRestrictedArea, 24 is not in this list, so RESTRN {3, 24} gives FSHRES51.
        if (containsAny(aRESTRN, new int[]{13, 16, 17, 23, 25, 26, 27})) {
          icon_name = "FSHRES61";
        } else if (containsAny(aRESTRN, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
          icon_name = "FSHRES71";
        } else {
          icon_name = "FSHRES51";
        }
      } else if (containsAny(aRESTRN, new int[]{13, 16, 17, 23, 25, 26, 27})) {
        if (containsAny(aRESTRN, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
          icon_name = "CTYARE71";
        } else {
          icon_name = "CTYARE51";
        }
      } else {
        if (containsAny(aRESTRN, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
          icon_name = "INFARE51";
        } else {
          icon_name = "RSRDEF51";
        }
      }
    } else {
      if (containsAny(aRESTRN, new int[]{3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
        icon_name = "ACHRES61";
      } else if (containsAny(aRESTRN, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        icon_name = "ACHRES71";
      } else {
        icon_name = "ACHRES51";
      }
    }
    // Every branch assigns a name, so the result is never null.
    return icon_name;
  }

  // Builds the SAFCON symbol names that label a depth contour; null when the value is out of range.
  private List getSafetyDepthSymbols(float aDepthValue) {

    ArrayList list = new ArrayList();
    String symbol_prefix = "SAFCON";

    // Negative depths and depths above 99999 have no contour label, so null is returned and the
    // caller adds no icon.
    if ((aDepthValue < 0) || (aDepthValue > 99999)) {
      return null;
    } else if ((aDepthValue < 10) && (round(aDepthValue) != aDepthValue)) {
      int leading_digit = round(java.lang.Math.abs(aDepthValue));
      list.add(symbol_prefix + 0 + leading_digit);
      int fraction = round((java.lang.Math.abs(aDepthValue) - leading_digit) * 10);
      list.add(symbol_prefix + 6 + fraction);
      return list;
    } else if (aDepthValue < 10) {
      list.add(symbol_prefix + 0 + round(aDepthValue));
      return list;
    } else if ((aDepthValue < 31) && (round(aDepthValue) != aDepthValue)) {
      int leading_digit = round(aDepthValue / 10);
      list.add(symbol_prefix + 2 + leading_digit);
      int second_digit = round(aDepthValue % 10);
      list.add(symbol_prefix + 1 + second_digit);
      int fraction = round((aDepthValue - round(aDepthValue)) * 10);
      list.add(symbol_prefix + 5 + fraction);
      return list;
    } else if (aDepthValue < 100) {
      int leading_digit = (int) aDepthValue / 10;
      list.add(symbol_prefix + 2 + leading_digit);
      int second_digit = (int) aDepthValue % 10;
      list.add(symbol_prefix + 1 + second_digit);
      return list;
    } else if (aDepthValue < 1000) {
      int leading_digit = (int) aDepthValue / 100;
      list.add(symbol_prefix + 8 + leading_digit);
      int remaining = (int) aDepthValue % 100;
      int second_digit = remaining / 10;
      list.add(symbol_prefix + 0 + second_digit);
      int third_digit = remaining % 10;
      list.add(symbol_prefix + 9 + third_digit);
      return list;
    } else if (aDepthValue < 10000) {
      int leading_digit = (int) aDepthValue / 1000;
      list.add(symbol_prefix + 3 + leading_digit);
      int remaining = (int) aDepthValue % 1000;
      int second_digit = remaining / 100;
      list.add(symbol_prefix + 2 + second_digit);
      remaining %= 100;
      int third_digit = remaining / 10;
      list.add(symbol_prefix + 1 + third_digit);
      int fourth_digit = remaining % 10;
      list.add(symbol_prefix + 7 + fourth_digit);
      return list;
    } else {
      int leading_digit = (int) aDepthValue / 10000;
      list.add(symbol_prefix + 4 + leading_digit);
      int remaining = (int) aDepthValue % 10000;
      int second_digit = remaining / 1000;
      list.add(symbol_prefix + 3 + second_digit);
      remaining %= 1000;
      int third_digit = remaining / 100;
      list.add(symbol_prefix + 2 + third_digit);
      remaining %= 100;
      int fourth_digit = remaining / 10;
      list.add(symbol_prefix + 1 + fourth_digit);
      int fifth_digit = remaining % 10;
      list.add(symbol_prefix + 7 + fifth_digit);
      return list;
    }
  }

  // Truncates towards zero, except for values within 0.001 of the next integer.
  private static int round(float aFloat) {
    int i = (int) (aFloat);
    float rest = aFloat - i;
    // Example: 2.9995 gives 3, 2.5 gives 2 and -2.9995 gives -3, since the cast already drops the
    // fraction towards zero.
    if (rest > 0.999) {
      return i + 1;
    } else if (rest < -0.999) {
      return i - 1;
    } else {
      return i;
    }
  }

  /**
   * Same near-integer correction as round, for double input.
   */
  private static int roundDouble(double aDouble) {
    // getSoundingSymbols uses this version because sounding values arrive as double.
    int i = (int) (aDouble);
    double rest = aDouble - i;
    if (rest > 0.999) {
      return i + 1;
    } else if (rest < -0.999) {
      return i - 1;
    } else {
      return i;
    }
  }

  /**
   * Shading tests run from shallow to deep in order, so the deepest band whose contour the area
   * lies beyond wins. Example with four shades, shallow 2, safety 30, deep 30, and an area from 10
   * to 20 gives DEPMS.
   */
  private void applyDepthShading(StyleBuilder aStyle, float aDRVAL1, float aDRVAL2) {

    String color_token = "DEPIT";
    // shallow turns false only once the area clears the safety contour, and it alone decides
    // whether the DIAMOND1 pattern is added below.
    boolean shallow = true;
    // An area that reaches at least zero and extends below it is shaded DEPVS instead of the
    // intertidal DEPIT.
    if ((aDRVAL1 >= 0) && (aDRVAL2 > 0)) {
      color_token = "DEPVS";
    }



    // The contours are read on every call, so a settings change takes effect for the next style
    // built.
    double safetyContour = displaySettings.getSafetyContour();
    double shallowContour = displaySettings.getShallowContour();
    double deepContour = displaySettings.getDeepContour();

    // With two shades only the safety contour counts. Example: safety 10 with DRVAL1 10 and DRVAL2
    // 40 gives DEPDW; anything shallower keeps DEPIT or DEPVS.
    if (displaySettings.isUseTwoShades()) {
      if ((aDRVAL1 >= safetyContour) && (aDRVAL2 > safetyContour)) {
        color_token = "DEPDW";
        shallow = false;
      }
    } else {

      // Example with shallow 2, safety 10 and deep 30: DRVAL1 30 and DRVAL2 50 pass all three
      // tests and end as DEPDW, while DRVAL1 5 and DRVAL2 8 end as DEPMS.
      if ((aDRVAL1 >= shallowContour) && (aDRVAL2 > shallowContour)) {
        color_token = "DEPMS";
      }

      if ((aDRVAL1 >= safetyContour) && (aDRVAL2 > safetyContour)) {
        color_token = "DEPMD";
        shallow = false;
      }

      if ((aDRVAL1 >= deepContour) && (aDRVAL2 > deepContour)) {
        color_token = "DEPDW";
        shallow = false;
      }
    }

    // The fill colour is always set here, overwriting whatever colour the base style held.
    FillStyleBuilder fillStyleBuilder = aStyle.editFillStyle();
    fillStyleBuilder.setColorToken(color_token);

    // The shallow pattern goes only on areas not classed as deep: DEPIT, DEPVS and DEPMS.
    if (displaySettings.isDisplayShallowPattern() && shallow) {
      FillStyleBuilder secondary_fill_style = new FillStyleBuilder();
      secondary_fill_style.setPatternIcon(symbology.getS52FillStyleIcon("DIAMOND1"));
      fillStyleBuilder.setSecondaryFillStyle(secondary_fill_style.build());
    }
  }

  // Builds the SOUNDS/SOUNDG symbol names that make up a sounding label.
  private List getSoundingSymbols(ILcdS57Object aShape, double aDepthValue) {
    ArrayList list = new ArrayList();
    // Depths of -100 or less produce an empty list, so no sounding figure is drawn.
    if (aDepthValue <= -100.0) {
      return list;
    } else {
      String symbol_prefix;
      // A depth at or below the safety depth uses the SOUNDS set; deeper values use SOUNDG.
      if (aDepthValue <= displaySettings.getSafetyDepth()) {
        symbol_prefix = "SOUNDS";
      } else {
        symbol_prefix = "SOUNDG";
      }

      // A TECSOU containing 4 or 6 puts B1 first in the list.
      int[] tecsou = getIntArrayAttribute(aShape, ATTRIBUTE_TECSOU);
      if (containsValue(tecsou, 4) || containsValue(tecsou, 6)) {
        list.add(symbol_prefix + "B1");
      }

      int[] quasou = getIntArrayAttribute(aShape, ATTRIBUTE_QUASOU);
      int[] status = getIntArrayAttribute(aShape, ATTRIBUTE_SIGSEQ);

      // The C2 symbol is added once, either for the listed QUASOU values or status 18, or else for
      // an inaccurate position.
      if (containsAny(quasou, new int[]{3, 4, 5, 8, 9}) || containsValue(status, 18)) {
        list.add(symbol_prefix + "C2");
      } else if (!isPositionAccurate(aShape)) {
        list.add(symbol_prefix + "C2");
      }

      // Negative values add A1 ahead of the digits.
      if (aDepthValue < 0.0) {
        list.add(symbol_prefix + "A1");
      }

      // Drying heights of -10 or less use two digits of the absolute value. Example: -12 gives
      // leading digit 1 from 1.2 and second digit 2 from |-12 % 10|.
      if (aDepthValue <= -10) {
        int leading_digit = Math.abs(roundDouble(aDepthValue / 10));
        list.add(symbol_prefix + 1 + leading_digit);
        int second_digit = roundDouble((Math.abs(aDepthValue % 10)));
        list.add(symbol_prefix + 0 + second_digit);
        return list;
      } else if (aDepthValue < 10) {
        int leading_digit = roundDouble(Math.abs(aDepthValue));
        list.add(symbol_prefix + 1 + leading_digit);
        int fraction = roundDouble((Math.abs(aDepthValue) - leading_digit) * 10);
        list.add(symbol_prefix + 5 + fraction);
        return list;
      } else if ((aDepthValue < 31) && (roundDouble(aDepthValue) != aDepthValue)) {
        int leading_digit = roundDouble(aDepthValue / 10);
        list.add(symbol_prefix + 2 + leading_digit);
        int second_digit = roundDouble((aDepthValue % 10));
        list.add(symbol_prefix + 1 + second_digit);
        int fraction = roundDouble((aDepthValue - roundDouble(aDepthValue)) * 10);
        list.add(symbol_prefix + 5 + fraction);
        return list;
      } else if (aDepthValue < 100) {
        int leading_digit = (int) aDepthValue / 10;
        list.add(symbol_prefix + 1 + leading_digit);
        int second_digit = (int) aDepthValue % 10;
        list.add(symbol_prefix + 0 + second_digit);
        return list;
      } else if (aDepthValue < 1000) {
        int leading_digit = (int) aDepthValue / 100;
        list.add(symbol_prefix + 2 + leading_digit);
        int remaining = (int) aDepthValue % 100;
        int second_digit = remaining / 10;
        list.add(symbol_prefix + 1 + second_digit);
        int third_digit = remaining % 10;
        list.add(symbol_prefix + 0 + third_digit);
        return list;
      } else if (aDepthValue < 10000) {
        int leading_digit = (int) aDepthValue / 1000;
        list.add(symbol_prefix + 2 + leading_digit);
        int remaining = (int) aDepthValue % 1000;
        int second_digit = remaining / 100;
        list.add(symbol_prefix + 1 + second_digit);
        remaining %= 100;
        int third_digit = remaining / 10;
        list.add(symbol_prefix + 0 + third_digit);
        int fourth_digit = remaining % 10;

        list.add(symbol_prefix + 4 + fourth_digit);
        return list;
      } else {
        int leading_digit = (int) aDepthValue / 10000;
        list.add(symbol_prefix + 3 + leading_digit);
        int remaining = (int) aDepthValue % 10000;
        int second_digit = remaining / 1000;
        list.add(symbol_prefix + 2 + second_digit);
        remaining %= 1000;
        int third_digit = remaining / 100;
        list.add(symbol_prefix + 1 + third_digit);
        remaining %= 100;
        int fourth_digit = remaining / 10;
        list.add(symbol_prefix + 0 + fourth_digit);
        int fifth_digit = remaining % 10;
        list.add(symbol_prefix + 4 + fifth_digit);
        return list;
      }
    }
  }

  private void applySounding(ILcdS57Object aShape, StyleBuilder aStyle) {
    // Only sounding points get figures; any other shape keeps the base style untouched.
    if (aShape instanceof ILcdS57SoundingPoint) {
      ILcdS57SoundingPoint spoint = (ILcdS57SoundingPoint) aShape;
      // The depth comes from the sounding point itself, not from VALSOU.
      List icon_list = getSoundingSymbols(aShape, spoint.getSoundingValue());
      ILcdIcon[] icons = new ILcdIcon[icon_list.size()];
      for (int index = 0; index < icons.length; index++) {
        String icon = icon_list.get(index).toString();
        if (icon != null) {
          icons[index] = symbology.getS52Icon(icon);
        }
      }
      // Replaces the base icons with the figures; a value of -100 or less gives an empty list and
      // so an empty array.
      aStyle.setIcons(icons);
    }
  }

  /**
   * Styles an object from its own SYMINS instruction string, parsing each distinct string once per
   * colour type, and falls back to NEWOBJ01 symbols when no usable style results.
   */
  private void applySymins(ILcdS57Object aShape, StyleBuilder aStyle) {
    String symins = getStringAttribute(aShape, ATTRIBUTE_SYMINS);
    // The cache is static, so it is shared across all instances and keyed first by colour type,
    // then by the raw instruction string; it is never cleared.
    Map<String, ILcdS52Style> styleMap = styleCache.get(symbology.getColorType());
    if (styleMap == null) {
      styleMap = new HashMap<String, ILcdS52Style>();
      styleCache.put(symbology.getColorType(), styleMap);
    }

    if ((symins != null) && !"".equals(symins)) {
      if (!styleMap.containsKey(symins)) {

        // The parser receives the builder's current settings before parsing, but the cache key is
        // only the string, so the first object to parse a given string decides the settings stored
        // with it.
        styleResolver.setDisplayPriority(aStyle.getDisplayPriority());
        styleResolver.setDisplayCategory(aStyle.getDisplayCategory());
        styleResolver.setViewingGroup(aStyle.getViewingGroup());
        styleResolver.setOverRadar(aStyle.isOverRadar());

        // Removes this procedure's own call from the instruction string so that resolving it
        // cannot recurse back into applySymins; collapsing ";;" keeps the remaining instructions
        // well formed.
        String syminsSafeForRecursiveCalls = symins.replace("CS(SYMINS01)", "").replace(";;", ";");

        ILcdS52Style style = null;
        // Any parse or creation failure stores null for that string, so a bad instruction is
        // parsed only once and afterwards always falls back to the NEWOBJ01 styling below.
        try {
          style = styleResolver.parse(syminsSafeForRecursiveCalls).createStyle(symbology, symbology.getColorType());
        } catch (Exception e) {
        }

        styleMap.put(symins, style);
      }
    }

    // With a null or empty instruction nothing is parsed and the lookup finds no entry, so the
    // fallback styling applies.
    ILcdS52Style cachedStyle = styleMap.get(symins);
    // A cached style is only used when it has something drawable for this geometry: a fill for
    // areas, a line for lines, at least one non-null icon for points.
    if ((cachedStyle != null)
        && ((aShape instanceof TLcdS57Area && cachedStyle.getS52FillStyle() != null)
            || (aShape instanceof TLcdS57Line && cachedStyle.getS52LineStyle() != null)
            || (aShape instanceof TLcdS57Point && hasIcons(cachedStyle)))) {
      // Each of these fields is copied over the builder's value, replacing what the base style
      // held.
      aStyle.setS52LineStyle(cachedStyle.getS52LineStyle());
      aStyle.setS52FillStyle(cachedStyle.getS52FillStyle());
      aStyle.setS52Text(cachedStyle.getS52Text());
      aStyle.setViewingGroup(cachedStyle.getViewingGroup());
      aStyle.setDisplayCategory(cachedStyle.getDisplayCategory());
      aStyle.setDisplayPriority(cachedStyle.getDisplayPriority());
      aStyle.setIconRotations(cachedStyle.getIconRotations());
      aStyle.setIcons(cachedStyle.getIcons());
      aStyle.setOverRadar(cachedStyle.isOverRadar());
      aStyle.setScamin(cachedStyle.getScamin());
    } else if (aShape instanceof TLcdS57Point) {
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon("NEWOBJ01")});
    } else if (aShape instanceof TLcdS57Line) {
      LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
      lineStyleBuilder.setIcon(
                         symbology.getS52LineStyleIcon("NEWOBJ01"));
    } else if (aShape instanceof TLcdS57Area) {
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon("NEWOBJ01")});
      LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
      lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
      lineStyleBuilder.setColorToken("CHMGD");
    }
  }

  /**
   * Returns false for a null style, a null icon array, or an array whose entries are all null.
   */
  private boolean hasIcons(ILcdS52Style aStyle) {
    if ((aStyle != null) && (aStyle.getIcons() != null)) {
      for (ILcdIcon icon : aStyle.getIcons()) {
        if (icon != null) {
          return true;
        }
      }
      return false;
    } else {
      return false;
    }
  }

  /**
   * Picks a symbol from TOPSHP, with one table for floating platforms and another for fixed ones,
   * and TMARDEF2 or TMARDEF1 for codes that have no case.
   */
  private void applyTopmark(ILcdS57Object aShape, StyleBuilder aStyle) {

    String icon;
    int topshp = getIntAttribute(aShape, ATTRIBUTE_TOPSHP);

    // A missing TOPSHP reads as -1 and shows the question mark symbol.
    if (topshp != -1) {
      // Topmarks are assumed to be points; the symbol set depends on whether the platform floats.
      if (((TLcdS57Point) aShape).isOnFloatingPlatform()) {
        // Codes 15 and 16 have no case in this table and fall to TMARDEF2, while the
        // fixed-platform table below maps them.
        switch (topshp) {
        case 1:
          icon = "TOPMAR02";
          break;
        case 2:
          icon = "TOPMAR04";
          break;
        case 3:
          icon = "TOPMAR10";
          break;
        case 4:
          icon = "TOPMAR12";
          break;
        case 5:
          icon = "TOPMAR13";
          break;
        case 6:
          icon = "TOPMAR14";
          break;
        case 7:
          icon = "TOPMAR65";
          break;
        case 8:
          icon = "TOPMAR17";
          break;
        case 9:
          icon = "TOPMAR16";
          break;
        case 10:
          icon = "TOPMAR08";
          break;
        case 11:
          icon = "TOPMAR07";
          break;
        case 12:
          icon = "TOPMAR14";
          break;
        case 13:
          icon = "TOPMAR05";
          break;
        case 14:
          icon = "TOPMAR06";
          break;
        case 17:
          icon = "TMARDEF2";
          break;
        case 18:
          icon = "TOPMAR10";
          break;
        case 19:
          icon = "TOPMAR13";
          break;
        case 20:
          icon = "TOPMAR14";
          break;
        case 21:
          icon = "TOPMAR13";
          break;
        case 22:
          icon = "TOPMAR14";
          break;
        case 23:
          icon = "TOPMAR14";
          break;
        case 24:
          icon = "TOPMAR02";
          break;
        case 25:
          icon = "TOPMAR04";
          break;
        case 26:
          icon = "TOPMAR10";
          break;
        case 27:
          icon = "TOPMAR17";
          break;
        case 28:
          icon = "TOPMAR18";
          break;
        case 29:
          icon = "TOPMAR02";
          break;
        case 30:
          icon = "TOPMAR17";
          break;
        case 31:
          icon = "TOPMAR14";
          break;
        case 32:
          icon = "TOPMAR10";
          break;
        case 33:
          icon = "TMARDEF2";
          break;
        default:
          icon = "TMARDEF2";
        }
      } else {
        switch (topshp) {
        case 1:
          icon = "TOPMAR22";
          break;
        case 2:
          icon = "TOPMAR24";
          break;
        case 3:
          icon = "TOPMAR30";
          break;
        case 4:
          icon = "TOPMAR32";
          break;
        case 5:
          icon = "TOPMAR33";
          break;
        case 6:
          icon = "TOPMAR34";
          break;
        case 7:
          icon = "TOPMAR85";
          break;
        case 8:
          icon = "TOPMAR86";
          break;
        case 9:
          icon = "TOPMAR36";
          break;
        case 10:
          icon = "TOPMAR28";
          break;
        case 11:
          icon = "TOPMAR27";
          break;
        case 12:
          icon = "TOPMAR14";
          break;
        case 13:
          icon = "TOPMAR25";
          break;
        case 14:
          icon = "TOPMAR26";
          break;
        case 15:
          icon = "TOPMAR88";
          break;
        case 16:
          icon = "TOPMAR87";
          break;
        case 17:
          icon = "TMARDEF1";
          break;
        case 18:
          icon = "TOPMAR30";
          break;
        case 19:
          icon = "TOPMAR33";
          break;
        case 20:
          icon = "TOPMAR34";
          break;
        case 21:
          icon = "TOPMAR33";
          break;
        case 22:
          icon = "TOPMAR34";
          break;
        case 23:
          icon = "TOPMAR34";
          break;
        case 24:
          icon = "TOPMAR22";
          break;
        case 25:
          icon = "TOPMAR24";
          break;
        case 26:
          icon = "TOPMAR30";
          break;
        case 27:
          icon = "TOPMAR86";
          break;
        case 28:
          icon = "TOPMAR89";
          break;
        case 29:
          icon = "TOPMAR22";
          break;
        case 30:
          icon = "TOPMAR86";
          break;
        case 31:
          icon = "TOPMAR14";
          break;
        case 32:
          icon = "TOPMAR30";
          break;
        case 33:
          icon = "TMARDEF1";
          break;
        default:
          icon = "TMARDEF1";
        }
      }
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon(icon)});
    } else {

      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon("QUESMRK1")});

    }
  }

  // Applies the isolated danger display settings; returns true only when the object is shown as an isolated danger.
  private boolean applyDangerStyle(ILcdS57Object aShape, StyleBuilder aStyleBuilder, float aDepthValue) {

    boolean danger = false;
    double safetyContour = displaySettings.getSafetyContour();
    // Example: safety contour 10, depth value 5 and maximum depth 12 gives a danger in the first
    // branch; maximum depth 8 instead reaches the shallow-water test.
    if (aDepthValue <= safetyContour) {
      // Any shape that is not a point or line is cast to an area; another implementation throws
      // ClassCastException.
      float max_depth = (aShape instanceof TLcdS57Point) ? ((TLcdS57Point) aShape).getMaximumDepth() :
                        (aShape instanceof TLcdS57Line) ? ((TLcdS57Line) aShape).getMaximumDepth() :
                        ((TLcdS57Area) aShape).getMaximumDepth();
      danger = max_depth >= safetyContour;
      if (danger) {
        int watlev = getIntAttribute(aShape, ATTRIBUTE_WATLEV);
        // For WATLEV 1 or 2 the settings are still changed, but false is returned, so the caller
        // draws no danger symbol.
        if ((watlev == 1) || (watlev == 2)) {
          aStyleBuilder.setDisplayCategory(0);
          aStyleBuilder.setViewingGroup(14050);
          aStyleBuilder.setOverRadar(false);
          aStyleBuilder.setScamin(Double.NaN);
          return false;
        } else {
          aStyleBuilder.setDisplayCategory(0);
          aStyleBuilder.setViewingGroup(14010);
          aStyleBuilder.setDisplayPriority(8);
          aStyleBuilder.setOverRadar(true);
          // Infinite SCAMIN keeps the danger visible at every scale; the shallow-water branch
          // below uses NaN instead.
          aStyleBuilder.setScamin(Double.POSITIVE_INFINITY);
        }
        return true;
      }
      if (displaySettings.isDisplayIsolatedDangersInShallowWater()) {
        // Shallow-water dangers are considered only when the setting is on and only for a maximum
        // depth from zero up to the safety contour.
        danger = (max_depth >= 0) && (max_depth < safetyContour);
        if (danger) {
          int watlev = getIntAttribute(aShape, ATTRIBUTE_WATLEV);
          if ((watlev == 1) || (watlev == 2)) {
            aStyleBuilder.setDisplayCategory(1);
            aStyleBuilder.setViewingGroup(24050);
            aStyleBuilder.setOverRadar(false);
            aStyleBuilder.setScamin(Double.NaN);
            return false;
          } else {
            aStyleBuilder.setDisplayCategory(1);
            aStyleBuilder.setViewingGroup(24020);
            aStyleBuilder.setDisplayPriority(8);
            aStyleBuilder.setOverRadar(true);
            aStyleBuilder.setScamin(Double.NaN);
          }
          return true;
        }
      }

    }
    // A depth value deeper than the safety contour, or NaN, leaves the builder unchanged and gives
    // false.
    return false;
  }



  /**
   * Same shape as applyObstruction: a depth from VALSOU, least depth, or CATWRK and WATLEV
   * defaults, then the danger test, then symbols chosen by geometry.
   */
  private void applyWreck(ILcdS57Object aShape, StyleBuilder aStyle) {

    float depth_value = java.lang.Float.NaN;
    int catwrk = getIntAttribute(aShape, ATTRIBUTE_CATWRK);
    int watlev = getIntAttribute(aShape, ATTRIBUTE_WATLEV);


    float valsou = getFloatAttribute(aShape, ATTRIBUTE_VALSOU);

    List icon_list = null;
    if (!java.lang.Float.isNaN(valsou)) {
      depth_value = valsou;
      aStyle.setViewingGroup(34051);
      icon_list = getSoundingSymbols(aShape, depth_value);
    } else {
      float least_depth = java.lang.Float.NaN;
      float seabed_depth = java.lang.Float.NaN;
      least_depth = getLeastDepth(aShape);
      // The seabed depth is read for every wreck without VALSOU, but only the CATWRK 1 branch uses
      // it.
      seabed_depth = getShapeMinimumDepth(aShape);

      if (!java.lang.Float.isNaN(least_depth)) {
        depth_value = least_depth;
      } else {
        // A missing CATWRK reads as -1 from getIntAttribute, so it falls into this branch.
        if (catwrk == -1) {
          // Example: no CATWRK with WATLEV 3 gives 0, which is at or below any safety contour of 0
          // or more, so the danger test then looks at the maximum depth.
          if ((watlev == 3) || (watlev == 5)) {
            depth_value = 0.0f;
          } else {
            depth_value = -15.0f;
          }
        } else if (catwrk == 1) {
          // 20.1 lies just beyond the 20 that the VALSOU branches below use to choose between
          // DANGER01 and DANGER02.
          depth_value = 20.1f;

          if (!java.lang.Float.isNaN(seabed_depth)) {
            // For CATWRK 1 without a sounding, seabed depth minus 66 is used when that is at least
            // 20.1; otherwise 20.1 stays. Example: seabed 100 gives 34.
            least_depth = seabed_depth - 66.0f;
            if (least_depth >= 20.1f) {
              depth_value = least_depth;
            }
          }
        } else {
          depth_value = -15.0f;
        }
      }
    }

    boolean danger = applyDangerStyle(aShape, aStyle, depth_value);

    boolean accurate = isAccurate(aShape);

    if (aShape.getShape() == 0) {
      if (danger) {
        ILcdIcon danger_icon = symbology.getS52Icon("ISODGR01");
        if (!accurate) {
          danger_icon = new TLcdS52CombinedIcon(new ILcdIcon[]{danger_icon, symbology.getS52Icon("LOWACC01")});
        }
        aStyle.setIcons(new ILcdIcon[]{danger_icon});
      } else if (!java.lang.Float.isNaN(valsou)) {
        iconBuffer.addIcons(icon_list);
        if (!accurate) {
          iconBuffer.addIcon(symbology.getS52Icon("LOWACC01"));
        }
        // Points with VALSOU list the figures, then LOWACC01, then DANGER01 or DANGER02, the same
        // order applyObstruction uses.
        if (valsou <= 20.0f) {
          iconBuffer.addIcon(symbology.getS52Icon("DANGER01"));
        } else {
          iconBuffer.addIcon(symbology.getS52Icon("DANGER02"));
        }
        aStyle.setIcons(iconBuffer.toIconArray());
      } else {

        ILcdIcon wreck_icon;
        // Example: CATWRK 2 with WATLEV 3 gives WRECKS05, and CATWRK 2 with WATLEV 1 gives
        // WRECKS01.
        if ((catwrk == 1) && (watlev == 3)) {
          wreck_icon = symbology.getS52Icon("WRECKS04");
        } else if ((catwrk == 2) && (watlev == 3)) {
          wreck_icon = symbology.getS52Icon("WRECKS05");
        } else if ((catwrk == 4) || (catwrk == 5)) {
          wreck_icon = symbology.getS52Icon("WRECKS01");
        } else if ((watlev == 1) || (watlev == 2) || (watlev == 5) || (watlev == 4)) {
          wreck_icon = symbology.getS52Icon("WRECKS01");
        } else {
          wreck_icon = symbology.getS52Icon("WRECKS05");
        }

        if (!accurate) {
          wreck_icon = new TLcdS52CombinedIcon(new ILcdIcon[]{wreck_icon, symbology.getS52Icon("LOWACC01")});
        }

        aStyle.setIcons(new ILcdIcon[]{wreck_icon});
      }
    } else {
      // An inaccurate position overrides both the danger and the sounding line styles.
      if (!isPositionAccurate(aShape)) {
        LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
        lineStyleBuilder.setIcon(symbology.getS52LineStyleIcon("LOWACC41"));
      } else if (danger) {
        LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
        lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
        lineStyleBuilder.setColorToken("CHBLK");
      } else if (!java.lang.Float.isNaN(valsou)) {
        if (valsou <= 20.0f) {
          LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
          lineStyleBuilder.setColorToken("CHBLK");
        } else {
          LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
          lineStyleBuilder.setColorToken("CHBLK");
        }
      } else {
        LineStyleBuilder lineStyleBuilder = aStyle.editLineStyle();
        lineStyleBuilder.setColorToken("CSTLN");
        if ((watlev == 1) || (watlev == 2)) {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 0, scaleFactor));
        } else if (watlev == 4) {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 2, scaleFactor));
        } else {
          lineStyleBuilder.setStroke(DashStrokes.createStyledStrokeFromIndex(2, 1, scaleFactor));
        }
      }

      // Non-point wrecks with a sounding show either the danger symbol or the figures, never both;
      // without one they get a WATLEV fill.
      if (!java.lang.Float.isNaN(valsou)) {
        if (danger) {
          iconBuffer.addIcon(symbology.getS52Icon("ISODGR01"));
        } else {
          iconBuffer.addIcons(icon_list);
        }
        if (!accurate) {
          iconBuffer.addIcon(symbology.getS52Icon("LOWACC01"));
        }
        aStyle.setIcons(iconBuffer.toIconArray());
      } else {
        if (danger) {
          iconBuffer.addIcon(symbology.getS52Icon("ISODGR01"));
        }
        if (!accurate) {
          iconBuffer.addIcon(symbology.getS52Icon("LOWACC01"));
        }
        // Every non-point wreck without VALSOU, lines included, gets this fill colour: CHBRN for
        // WATLEV 1 or 2, DEPIT for 4, DEPVS otherwise.
        FillStyleBuilder fillStyleBuilder = aStyle.editFillStyle();
        if ((watlev == 1) || (watlev == 2)) {
          fillStyleBuilder.setColorToken("CHBRN");
        } else if (watlev == 4) {
          fillStyleBuilder.setColorToken("DEPIT");
        } else {
          fillStyleBuilder.setColorToken("DEPVS");
        }
        aStyle.setIcons(iconBuffer.toIconArray());
      }
    }
  }



  /**
   * Builds a light's symbol: fixed symbols for some CATLIT values, a rotated flare with a
   * description text for lights lacking a sector limit, and a drawn LightSectorIcon for sectors
   * and long-range all-round lights.
   */
  private void applyLight(ILcdS57Object aShape, StyleBuilder aStyle) {
    ILcdIcon icon = null;
    // Text from the base style is cleared first, so the combining steps below only ever merge
    // texts made in this method.
    aStyle.setS52Text(null);
    float valnmr = getFloatAttribute(aShape, ATTRIBUTE_VALNMR);
    // A missing VALNMR defaults to 9, though the sector tests below read the attribute again and
    // see NaN.
    if (Float.isNaN(valnmr)) {
      valnmr = 9f;
    }

    int[] catlit = getIntArrayAttribute(aShape, ATTRIBUTE_CATLIT);

    // These CATLIT values return at once with a fixed symbol and no text.
    if (containsValue(catlit, 8) || containsValue(catlit, 11)) {
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon("LIGHTS82")});
      return;
    } else if (containsValue(catlit, 9)) {
      aStyle.setIcons(new ILcdIcon[]{symbology.getS52Icon("LIGHTS81")});
      return;
    }
    // For CATLIT 1 or 16 with ORIENT a dashed width-1 CHBLK line style is set; the sector branch
    // replaces it with an identical one.
    if (containsValue(catlit, 1) || containsValue(catlit, 16)) {
      float orient = getFloatAttribute(aShape, ATTRIBUTE_ORIENT);
      if (!java.lang.Float.isNaN(orient)) {
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setColorToken("CHBLK");
        lineStyleBuilder.setStroke(createStroke(DASH, 1));
        aStyle.setS52LineStyle(lineStyleBuilder.build());
      }
    }


    int[] colour = getIntArrayAttribute(aShape, ATTRIBUTE_COLOUR);

    // No COLOUR is treated as colour 12 for the symbol choice.
    int[] c1 = colour.length == 0 ? new int[]{12} : colour;

    float sectr1 = getFloatAttribute(aShape, ATTRIBUTE_SECTR1);
    float sectr2 = getFloatAttribute(aShape, ATTRIBUTE_SECTR2);

    // Lights without both sector limits are drawn as flares; with both they are sectors or
    // all-round lights.
    if ((java.lang.Float.isNaN(sectr1)) || (java.lang.Float.isNaN(sectr2))) {

      boolean flare_at_45_degrees = false;
      // A flare shares its location with other sectorless lights and is white, yellow or orange,
      // so it is turned to 45 degrees and its text offset changes to avoid overlap.
      if (((TLcdS57Point) aShape).hasAnyNoSectorLightsAtSameLocation()) {
        if (containsValue(c1, 1) || containsValue(c1, 6) || containsValue(c1, 11)) {
          flare_at_45_degrees = true;
        }
      }
      String icon_name;
      // Colour precedence: 3 wins over 4, which wins over 11, 6 and 1; any other set gives
      // LITDEF11. Example: {1, 4} gives LIGHTS12.
      if (containsValue(c1, 1) && containsValue(c1, 3)) {
        icon_name = "LIGHTS11";
      } else if (containsValue(c1, 3)) {
        icon_name = "LIGHTS11";
      } else if (containsValue(c1, 1) && containsValue(c1, 4)) {
        icon_name = "LIGHTS12";
      } else if (containsValue(c1, 4)) {
        icon_name = "LIGHTS12";
      } else if (containsValue(c1, 11)) {
        icon_name = "LIGHTS13";
      } else if (containsValue(c1, 6)) {
        icon_name = "LIGHTS13";
      } else if (containsValue(c1, 1)) {
        icon_name = "LIGHTS13";
      } else {
        icon_name = "LITDEF11";
      }
      icon = symbology.getS52Icon(icon_name);


      if (containsValue(catlit, 1) || containsValue(catlit, 16)) {
        float orient = getFloatAttribute(aShape, ATTRIBUTE_ORIENT);

        if (!java.lang.Float.isNaN(orient)) {
          // Directional lights are rotated to ORIENT + 180 and labelled with the bearing; without
          // ORIENT the question mark is shown.
          aStyle.setIconRotations(new String[]{"" + (orient + 180)});
          // The bearing text is the float with " deg" appended. Example: ORIENT 45 gives the text
          // "45.0 deg" and the rotation "225.0".
          ILcdS52Text text = createText(3, 3, 3, 1, 5, 1, 10, 3, 1, "CHBLK", 23, orient + " deg");
          aStyle.setS52Text(text);
        } else {
          icon = symbology.getS52Icon("QUESMRK1");
        }
      } else {
        aStyle.setIconRotations(new String[]{"" + (flare_at_45_degrees ? 45 : 135)});
      }

      // Each attribute is passed raw, so a missing one arrives as null, -1 or NaN according to the
      // helper used.
      String light_description = LightDescriptionFormatter.formatLightDescription
          (getStringAttribute(aShape, ATTRIBUTE_CATLIT), getIntAttribute(aShape, ATTRIBUTE_LITCHR),
           getStringAttribute(aShape, ATTRIBUTE_SIGGRP), getStringAttribute(aShape, ATTRIBUTE_COLOUR),
           getFloatAttribute(aShape, ATTRIBUTE_SIGPER), getFloatAttribute(aShape, ATTRIBUTE_HEIGHT),
           getFloatAttribute(aShape, ATTRIBUTE_VALNMR), getStringAttribute(aShape, ATTRIBUTE_SIGSEQ));

      ILcdS52Text text;
      // The 45-degree flare text uses vertical justification 1 and y offset -1, the others 2 and
      // 0.
      if (flare_at_45_degrees) {
        text = createText(3, 1, 3, 1, 5, 1, 10, 2, -1, "CHBLK", 23, light_description);
      } else {
        text = createText(3, 2, 3, 1, 5, 1, 10, 2, 0, "CHBLK", 23, light_description);
      }

      // Text already set, such as the bearing label, is combined with the description instead of
      // replaced.
      if (aStyle.getS52Text() != null) {
        CompositeS52Text combined_text = new CompositeS52Text(new ILcdS52Text[]{aStyle.getS52Text(), text});
        aStyle.setS52Text(combined_text);
      } else {
        aStyle.setS52Text(text);
      }


    } else {
      // If only SECTR1 is missing, both limits become 0 and the light is treated as all-round.
      if (java.lang.Float.isNaN(sectr1)) {
        sectr1 = 0f;
        sectr2 = 0f;
      }
      // Example: SECTR1 90 and SECTR2 90 give 0 and take the all-round path, while 0 and 360 give
      // -360 and go to the sector branch with angles 0 to 360.
      float diff = sectr1 - sectr2;
      // An all-round light gets a full-circle sector icon only above 10 nm range, is not excluded
      // by CATLIT, and LITCHR is not 12; otherwise it gets a flare.
      if (diff == 0f) {
        // Sector limits coincide: drawn as an all-round light.
        if (getFloatAttribute(aShape, ATTRIBUTE_VALNMR) > 10.0
            && (!containsValue(catlit, 6) || containsValue(catlit, 5))
            && getIntAttribute(aShape, ATTRIBUTE_LITCHR) != 12) {
          String colour_string;
          if (containsValue(c1, 1) && containsValue(c1, 3)) {
            colour_string = "LITRD";
          } else if (containsValue(c1, 3)) {
            colour_string = "LITRD";
          } else if (containsValue(c1, 1) && containsValue(c1, 4)) {
            colour_string = "LITGN";
          } else if (containsValue(c1, 4)) {
            colour_string = "LITGN";
          } else if (containsValue(c1, 11)) {
            colour_string = "LITYW";
          } else if (containsValue(c1, 6)) {
            colour_string = "LITYW";
          } else if (containsValue(c1, 1)) {
            colour_string = "LITYW";
          } else {
            colour_string = "CHMGD";
          }
          LightSectorIcon.Builder builder = new LightSectorIcon.Builder();
          // The sector limit lines are hidden with a zero-width stroke and a fully transparent
          // colour, leaving only the outlined full circle.
          builder.setLineStroke(new BasicStroke(0.0f));
          builder.setLineColor(new Color(0, 0, 0, 0));
          builder.setDisplayScale(scaleFactor);
          builder.setAngles(0.0f, 360.0f);
          builder.setOutlineStroke(createStroke(SOLID, 4));
          builder.setOutlineColor(symbology.getS52Color("OUTLW"));
          builder.setArcStroke(createStroke(SOLID, 2));
          builder.setArcColor(symbology.getS52Color(colour_string));
          icon = builder.build();
        } else {
          String icon_name;
          if (containsValue(c1, 1) && containsValue(c1, 3)) {
            icon_name = "LIGHTS11";
          } else if (containsValue(c1, 3)) {
            icon_name = "LIGHTS11";
          } else if (containsValue(c1, 1) && containsValue(c1, 4)) {
            icon_name = "LIGHTS12";
          } else if (containsValue(c1, 4)) {
            icon_name = "LIGHTS12";
          } else if (containsValue(c1, 11)) {
            icon_name = "LIGHTS13";
          } else if (containsValue(c1, 6)) {
            icon_name = "LIGHTS13";
          } else if (containsValue(c1, 1)) {
            icon_name = "LIGHTS13";
          } else {
            icon_name = "LITDEF11";
          }
          icon = symbology.getS52Icon(icon_name);
          // Short-range or excluded all-round lights fall back to the flare at the fixed
          // 135-degree rotation, with the same description text as sectorless lights.
          aStyle.setIconRotations(new String[]{"135"});

          String light_description = LightDescriptionFormatter.formatLightDescription
              (getStringAttribute(aShape, ATTRIBUTE_CATLIT), getIntAttribute(aShape, ATTRIBUTE_LITCHR),
               getStringAttribute(aShape, ATTRIBUTE_SIGGRP), getStringAttribute(aShape, ATTRIBUTE_COLOUR),
               getFloatAttribute(aShape, ATTRIBUTE_SIGPER), getFloatAttribute(aShape, ATTRIBUTE_HEIGHT),
               getFloatAttribute(aShape, ATTRIBUTE_VALNMR), getStringAttribute(aShape, ATTRIBUTE_SIGSEQ));
          ILcdS52Text text = createText(3, 2, 3, 1, 5, 1, 10, 2, 0, "CHBLK", 23, light_description);

          if (aStyle.getS52Text() != null) {
            CompositeS52Text combined_text = new CompositeS52Text(new ILcdS52Text[]{aStyle.getS52Text(), text});
            aStyle.setS52Text(combined_text);
          } else {
            aStyle.setS52Text(text);
          }
        }
      } else {
        // Sectors that cross north are unwrapped. Example: 350 to 10 becomes 350 to 370.
        if (sectr2 < sectr1) {
          sectr2 += 360;
        }

        LightSectorIcon.Builder builder = new LightSectorIcon.Builder();
        builder.setDisplayScale(scaleFactor);

        builder.setAngles(sectr1, sectr2);


        // This dashed black line style replaces the one set earlier for CATLIT 1 or 16.
        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setColorToken("CHBLK");
        lineStyleBuilder.setStroke(createStroke(DASH, 1));
        aStyle.setS52LineStyle(lineStyleBuilder.build());

        // The sector limit lines drawn inside the icon use the same dashed CHBLK stroke.
        builder.setLineStroke(createStroke(DASH, 1));
        builder.setLineColor(symbology.getS52Color("CHBLK"));

        // A smaller sector sharing the location with larger overlapping ones keeps the default
        // radius, the others get the extended one, so both remain visible.
        builder.setExtendedRadius(!(((TLcdS57Point) aShape).hasOtherLightsAtSameLocation() &&
                                    ((TLcdS57Point) aShape).hasLargerOverlappingLightSectorsAtSameLocation()));

        final int[] litvis = getIntArrayAttribute(aShape, ATTRIBUTE_LITVIS);
        // These LITVIS values draw a dashed black arc without outline.
        if (containsValue(litvis, 7) || containsValue(litvis, 8) || containsValue(litvis, 3)) {
          builder.setArcStroke(createStroke(DASH, 1));
          builder.setArcColor(symbology.getS52Color("CHBLK"));

          builder.setOutlineStroke(null);
          builder.setOutlineColor(null);
        } else {
          // Same colour precedence as for flares, here giving the arc's colour token.
          String icon_name;
          if (containsValue(c1, 1) && containsValue(c1, 3)) {
            icon_name = "LITRD";
          } else if (containsValue(c1, 3)) {
            icon_name = "LITRD";
          } else if (containsValue(c1, 1) && containsValue(c1, 4)) {
            icon_name = "LITGN";
          } else if (containsValue(c1, 4)) {
            icon_name = "LITGN";
          } else if (containsValue(c1, 11)) {
            icon_name = "LITYW";
          } else if (containsValue(c1, 6)) {
            icon_name = "LITYW";
          } else if (containsValue(c1, 1)) {
            icon_name = "LITYW";
          } else {
            icon_name = "CHMGD";
          }
          builder.setArcStroke(createStroke(SOLID, 2));
          builder.setArcColor(symbology.getS52Color(icon_name));

          builder.setOutlineStroke(createStroke(SOLID, 4));
          builder.setOutlineColor(symbology.getS52Color("OUTLW"));
        }
        icon = builder.build();
      }
    }
    if (icon != null) {
      aStyle.setIcons(new ILcdIcon[]{icon});
    }
  }


  /**
   * Fills a TLcdS52Text from the arguments in order, always applies this instance's scaleFactor,
   * and resolves the colour name against the current symbology.
   */
  private ILcdS52Text createText(int aHorizontalJustification, int aVerticalJustification, int aSpace, int aStyle, int aWeight,
                                 int aWidth, int aBodySize, int aXOffset, int aYOffset, String aColor, int aTextGroup, String aText) {
    TLcdS52Text text = new TLcdS52Text();
    text.setHorizontalJustification(aHorizontalJustification);
    text.setVerticalJustification(aVerticalJustification);
    text.setSpace(aSpace);
    text.setStyle(aStyle);
    text.setWeight(aWeight);
    text.setWidth(aWidth);
    text.setBodySize(aBodySize);
    text.setXOffset(aXOffset);
    text.setYOffset(aYOffset);
    text.setColor(aColor);
    text.setTextGroup(aTextGroup);
    text.setScaleFactor(scaleFactor);
    text.setText(aText);
    text.resolveColor(symbology);

    return text;
  }

  // Collects icons and hands them out as an array, clearing itself afterwards.
  private class IconBuffer {
    ArrayList list = new ArrayList();

    public void addIcon(ILcdIcon aIcon) {
      list.add(aIcon);
    }

    /**
     * Entries are turned into names with toString and looked up as point icons, so the list holds
     * symbol names, not icons.
     */
    public void addIcons(List aList) {
      for (int i = 0; i < aList.size(); i++) {
        list.add(symbology.getS52Icon(aList.get(i).toString()));
      }
    }

    public ILcdIcon[] toIconArray() {
      ILcdIcon[] icons = new ILcdIcon[list.size()];
      for (int i = 0; i < icons.length; i++) {
        icons[i] = (ILcdIcon) list.get(i);
      }
      // The buffer is cleared on every hand-out, so each apply method must finish with toIconArray
      // or the collected icons spill into the next shape's style.
      list.clear();
      return icons;
    }
  }

  private boolean containsValue(int[] aArray, int aValue) {
    for (int i = 0; i < aArray.length; i++) {
      if (aArray[i] == aValue) {
        return true;
      }
    }
    return false;
  }


  /**
   * True when the two arrays share at least one value; false when either is empty.
   */
  private boolean containsAny(int[] aArray, int[] aValue) {
    for (int i = 0; i < aArray.length; i++) {
      for (int j = 0; j < aValue.length; j++) {
        if (aArray[i] == aValue[j]) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Shared zero-length result for every absent or blank value; having no elements, it holds
   * nothing a caller could change.
   */
  private static final int[] EMPTY_INT_ARRAY = new int[0];

  private static int[] parseIntList(String aString) {
    // A null or blank string yields the shared empty array, so callers can test length without a
    // null check.
    if ((aString == null) || (aString.trim().length() == 0)) {
      return EMPTY_INT_ARRAY;
    }
    TLcdIntArrayList list = new TLcdIntArrayList(4);
    final StringTokenizer tokenizer = new StringTokenizer(aString, ",");
    while (tokenizer.hasMoreTokens()) {
      list.addInt(Integer.parseInt(tokenizer.nextToken().trim()));
    }
    // Splits on commas and trims each token, so "3, 7" gives {3, 7}; a non-numeric token throws
    // NumberFormatException, and an empty token between two commas does too.
    return list.toIntArray();
  }

  /**
   * Null when the attribute is absent; otherwise whatever getStringValue returns.
   */
  private String getStringAttribute(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute attribute = aShape.getIdentifier().getS57AttributeForCode(aAttributeCode);
    return attribute != null ? attribute.getStringValue() : null;
  }

  /**
   * Missing integer attributes read as -1, which every caller treats as absent.
   */
  private int getIntAttribute(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute attribute = aShape.getIdentifier().getS57AttributeForCode(aAttributeCode);
    return attribute != null ? attribute.getIntValue() : -1;
  }

  /**
   * List attributes give their values directly; anything else is parsed from its text; absence
   * gives an empty array.
   */
  private int[] getIntArrayAttribute(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute attribute = aShape.getIdentifier().getS57AttributeForCode(aAttributeCode);
    if (attribute instanceof TLcdS57ListAttribute) {
      return ((TLcdS57ListAttribute) attribute).getListValue();
    } else if (attribute != null) {
      String stringValue = attribute.getStringValue();
      return stringValue != null ? parseIntList(stringValue) : EMPTY_INT_ARRAY;
    } else {
      return EMPTY_INT_ARRAY;
    }
  }

  /**
   * Missing float attributes read as NaN, so callers must test with isNaN.
   */
  private float getFloatAttribute(ILcdS57Object aShape, int aAttributeCode) {
    ILcdS57Attribute attribute = aShape.getIdentifier().getS57AttributeForCode(aAttributeCode);
    return attribute != null ? attribute.getFloatValue() : Float.NaN;
  }

  /**
   * Maps the local style codes to the factory's dash argument: solid 0, dash 2, dotted 1; any
   * other code returns null.
   */
  private Stroke createStroke(int aStyle, int aWidth) {
    // Callers in this class only pass SOLID or DASH, so a stroke is always produced for them.
    Stroke stroke = null;
    switch (aStyle) {
    case SOLID:
      stroke = DashStrokes.createStyledStrokeFromIndex(aWidth, 0, scaleFactor);
      break;
    case DASH:
      stroke = DashStrokes.createStyledStrokeFromIndex(aWidth, 2, scaleFactor);
      break;
    case DOTTED:
      stroke = DashStrokes.createStyledStrokeFromIndex(aWidth, 1, scaleFactor);
      break;
    }
    return stroke;
  }

}
