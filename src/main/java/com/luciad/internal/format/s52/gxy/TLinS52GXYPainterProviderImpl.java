/*
 * Chooses and configures the painter for each S-57 object or edge, and delegates label painters,
 * based on display settings, an S-52 symbology and a conditional symbology that turns objects into
 * styles. The provider owns one instance of each painter and reconfigures it on every
 * getGXYPainter call, so a returned painter describes only the most recent object. Most setters
 * write to the shared display settings, and the contour and shading ones also to the conditional
 * symbology; setS52Symbology passes the symbology and its scale factor to the painters. A
 * symbology has to be set before painters are requested, because getGXYPainter changes its style
 * type.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdS52ConditionalSymbology;
import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52ConditionalSymbology;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ILcdS57AttributeClassDescriptionMap;
import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.ILcdS57ObjectClassMap;
import com.luciad.format.s57.ILcdS57SoundingPoint;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.internal.format.s52.S52CompilationUtil;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.List;

public class TLinS52GXYPainterProviderImpl implements ILcdGXYLabelPainterProvider, ILcdGXYPainterProvider {

  private ILcdS57ObjectClassMap objectClassMap;
  private ILcdS57AttributeClassMap attributeClassMap;
  private ILcdS52Symbology symbology;
  private ILcdS52ConditionalSymbology conditionalSymbology;
  private TLcdS52DisplaySettings displaySettings;

  private ScaminVisibility symbolPainter = new ScaminVisibility();
  private S57ObjectGXYPainter areaPainter = new S57ObjectGXYPainter();
  private EdgePainter edgePainter;
  private LightSectorPainter conditionalPainter;
  private S52LabelPainter labelPainter;

  /**
   * Chains to the two-argument constructor with fresh display settings, and from there to a
   * DefaultPointListPainter.
   */
  public TLinS52GXYPainterProviderImpl() {
    this(new TLcdS52DisplaySettings());
  }

  public TLinS52GXYPainterProviderImpl(TLcdS52DisplaySettings aDisplaySettings) {
    this(aDisplaySettings, new DefaultPointListPainter());
  }

  /**
   * The same point list painter goes to both the area painter and the edge painter, and the area
   * painter receives the edge painter through setDepthAreaEdgePainter. The conditional symbology
   * made here is also handed to the label painter. No symbology is set yet, so setS52Symbology is
   * needed before painting.
   */
  public TLinS52GXYPainterProviderImpl(TLcdS52DisplaySettings aDisplaySettings, StyledPainter aPointListPainter) {
    displaySettings = aDisplaySettings;
    conditionalSymbology = new TLcdS52ConditionalSymbology(aDisplaySettings);
    areaPainter = new S57ObjectGXYPainter(aPointListPainter);
    edgePainter = new EdgePainter(aDisplaySettings, aPointListPainter);
    areaPainter.setDepthAreaEdgePainter(edgePainter);
    conditionalPainter = new LightSectorPainter(aDisplaySettings);
    labelPainter = new S52LabelPainter(aDisplaySettings);
    labelPainter.setS52ConditionalSymbology(conditionalSymbology);
  }

  public TLcdS52DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Forwarded to the conditional symbology current at call time; a conditional symbology installed
   * later with setS52ConditionalSymbology does not receive it from here.
   */
  public void setS57ObjectClassMap(ILcdS57ObjectClassMap aS57ObjectClassMap) {
    objectClassMap = aS57ObjectClassMap;
    conditionalSymbology.setS57ObjectClassMap(objectClassMap);
  }

  public ILcdS57ObjectClassMap getS57ObjectClassMap() {
    return objectClassMap;
  }

  public void setS57AttributeClassMap(ILcdS57AttributeClassMap aS57AttributeClassMap) {
    attributeClassMap = aS57AttributeClassMap;
    conditionalSymbology.setS57AttributeClassMap(attributeClassMap);
  }

  public ILcdS57AttributeClassMap getS57AttributeClassMap() {
    return attributeClassMap;
  }

  public void setS57AttributeClassDescriptionMap(ILcdS57AttributeClassDescriptionMap aMap) {
    labelPainter.setS57AttributeClassDescriptionMap(aMap);
  }

  public ILcdS57AttributeClassDescriptionMap getS57AttributeClassDescriptionMap() {
    return labelPainter.getS57AttributeClassDescriptionMap();
  }

  /**
   * The scale factor comes from the symbology through S52CompilationUtil and goes to the symbol,
   * area, light sector and label painters. The edge painter computes it itself when rebuilding its
   * line style.
   */
  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    symbology = aS52Symbology;
    conditionalSymbology.setS52Symbology(symbology);
    areaPainter.setS52Symbology(symbology);
    edgePainter.setS52Symbology(symbology);
    labelPainter.setS52Symbology(symbology);

    double scaleFactor = S52CompilationUtil.getSymbologyScale(symbology);
    symbolPainter.setScreenResolution(scaleFactor);
    areaPainter.setScreenResolution(scaleFactor);
    conditionalPainter.setScreenResolution(scaleFactor);
    labelPainter.setScreenResolution(scaleFactor);
  }

  public ILcdS52Symbology getS52Symbology() {
    return symbology;
  }

  /**
   * The replacement receives the current symbology, which is null if setS52Symbology has not run
   * yet.
   */
  public void setS52ConditionalSymbology(ILcdS52ConditionalSymbology aS52ConditionalSymbology) {
    conditionalSymbology = aS52ConditionalSymbology;
    labelPainter.setS52ConditionalSymbology(aS52ConditionalSymbology);
    conditionalSymbology.setS52Symbology(symbology);
  }

  public ILcdS52ConditionalSymbology getS52ConditionalSymbology() {
    return conditionalSymbology;
  }

  public int getDisplayCategory() {
    return displaySettings.getDisplayCategory();
  }

  public void setDisplayCategory(int aDisplayCategory) {
    displaySettings.setDisplayCategory(aDisplayCategory);
  }

  public int getPointSymbolType() {
    return displaySettings.getPointSymbolType();
  }

  public void setPointSymbolType(int aPointSymbolType) {
    displaySettings.setPointSymbolType(aPointSymbolType);
  }

  public int getAreaBoundarySymbolType() {
    return displaySettings.getAreaBoundarySymbolType();
  }

  public void setAreaBoundarySymbolType(int aAreaBoundarySymbolType) {
    displaySettings.setAreaBoundarySymbolType(aAreaBoundarySymbolType);
  }

  /**
   * Read from the symbology, not from the display settings, while setColorType writes both.
   */
  public int getColorType() {
    return symbology.getColorType();
  }

  public void setColorType(int aColorType) {
    displaySettings.setColorType(aColorType);
    symbology.setColorType(aColorType);
  }

  public double getSafetyDepth() {
    return displaySettings.getSafetyDepth();
  }

  /**
   * Each contour, shading and danger setter here stores the value in the display settings and also
   * pushes it to the current conditional symbology. The plain display setters further down touch
   * only the display settings, which getGXYPainter reads on each call for soundings and meta data.
   */
  public void setSafetyDepth(double aSafetyDepth) {
    displaySettings.setSafetyDepth(aSafetyDepth);
    conditionalSymbology.setSafetyDepth(aSafetyDepth);
  }

  public double getSafetyContour() {
    return displaySettings.getSafetyContour();
  }

  public void setSafetyContour(double aSafetyContour) {
    displaySettings.setSafetyContour(aSafetyContour);
    conditionalSymbology.setSafetyContour(aSafetyContour);
  }

  public double getShallowContour() {
    return displaySettings.getShallowContour();
  }

  public void setShallowContour(double aShallowContour) {
    displaySettings.setShallowContour(aShallowContour);
    conditionalSymbology.setShallowContour(aShallowContour);
  }

  public double getDeepContour() {
    return displaySettings.getDeepContour();
  }

  public void setDeepContour(double aDeepContour) {
    displaySettings.setDeepContour(aDeepContour);
    conditionalSymbology.setDeepContour(aDeepContour);
  }

  public boolean isTwoShades() {
    return displaySettings.isUseTwoShades();
  }

  public void setTwoShades(boolean aTwoShades) {
    displaySettings.setUseTwoShades(aTwoShades);
    conditionalSymbology.setTwoShades(aTwoShades);
  }

  public boolean isShallowPattern() {
    return displaySettings.isDisplayShallowPattern();
  }

  public void setShallowPattern(boolean aShallowPattern) {
    displaySettings.setDisplayShallowPattern(aShallowPattern);
    conditionalSymbology.setShallowPattern(aShallowPattern);
  }

  public boolean isShowIsolatedDangersInShallowWater() {
    return displaySettings.isDisplayIsolatedDangersInShallowWater();
  }

  public void setShowIsolatedDangersInShallowWater(boolean aShowIsolatedDangers) {
    displaySettings.setDisplayIsolatedDangersInShallowWater(aShowIsolatedDangers);
    conditionalSymbology.setShowIsolatedDangersInShallowWater(aShowIsolatedDangers);
  }

  public boolean isDisplaySoundings() {
    return displaySettings.isDisplaySoundings();
  }

  public void setDisplaySoundings(boolean aDisplaySoundings) {
    displaySettings.setDisplaySoundings(aDisplaySoundings);
  }

  public boolean isDisplayFullLengthLightSectorLines() {
    return displaySettings.isDisplayFullLengthLightSectorLines();
  }

  public void setDisplayFullLengthLightSectorLines(boolean aDisplayFullLengthLightSectorLines) {
    displaySettings.setDisplayFullLengthLightSectorLines(aDisplayFullLengthLightSectorLines);
  }

  public boolean isDisplayText() {
    return displaySettings.isDisplayText();
  }

  public void setDisplayText(boolean aDisplayText) {
    displaySettings.setDisplayText(aDisplayText);
  }

  /**
   * The group index must lie within the array returned by getDisplayTextGroups, or an
   * ArrayIndexOutOfBoundsException is thrown; the setter writes into that same array.
   */
  public boolean isDisplayTextGroup(int aTextGroup) {
    return displaySettings.getDisplayTextGroups()[aTextGroup];
  }

  public void setDisplayTextGroup(int aTextGroup, boolean aDisplayTextGroup) {
    displaySettings.getDisplayTextGroups()[aTextGroup] = aDisplayTextGroup;
  }

  public boolean isDisplayMetaData() {
    return displaySettings.isDisplayMetaData();
  }

  public void setDisplayMetaData(boolean aDisplayMetaData) {
    displaySettings.setDisplayMetaData(aDisplayMetaData);
  }

  public boolean isUseAbbreviations() {
    return displaySettings.isUseAbbreviations();
  }

  public void setUseAbbreviations(boolean aUseAbbreviations) {
    displaySettings.setUseAbbreviations(aUseAbbreviations);
  }

  public void setEdgePriorityObjects(List<ILcdS57Object> aEdgePriorityObjects) {
    areaPainter.setEdgePriorityObjectsCache(aEdgePriorityObjects);
  }

  /**
   * The cache flag goes to both painters, while the getter reports only the area painter's flag.
   */
  public void setUsePaintCache(boolean aPaintCache) {
    areaPainter.setUsePaintCache(aPaintCache);
    edgePainter.setUsePaintCache(aPaintCache);
  }

  public boolean isUsePaintCache() {
    return areaPainter.isUsePaintCache();
  }

  public boolean isUseNationalLanguage() {
    return displaySettings.isUseNationalLanguage();
  }

  public void setUseNationalLanguage(boolean aUseNationalLanguage) {
    displaySettings.setUseNationalLanguage(aUseNationalLanguage);
  }

  /**
   * Returns null when nothing is to be drawn for the object. Hidden object classes are rejected
   * first, then edges go straight to the edge painter without any style lookup; any other object
   * past that point is cast to ILcdS57Object.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {

    if (aObject instanceof ILcdS57Object) {
      ILcdS57Object object = (ILcdS57Object) aObject;
      if (!S52IconUtil.isObjectClassVisible(displaySettings, object.getIdentifier().getS57ObjectClass())) {
        return null;
      }
    }

    if (aObject instanceof TLcdS57Edge) {
      edgePainter.setObject(aObject);
      return edgePainter;
    }

    ILcdS57Object shape = (ILcdS57Object) aObject;
    int object_class = shape.getIdentifier().getS57ObjectClass();

    //Check for non-visual s-57 object classes.
    if (!displaySettings.isDisplayMetaData()) {
      // Classes 300 to 312 inclusive are dropped unless meta data display is on; classes 299 and
      // 313 pass this check.
      if ((object_class >= 300)
          && (object_class <= 312)) {
        return null;
      }
    }

    //Set up the painters according to the object type and style.
    ILcdS52Style style;

    // Shape type 0: point objects
    if (shape.getShape() == 0) {
      if ((aObject instanceof ILcdS57SoundingPoint) && !displaySettings.isDisplaySoundings()) {
        return null;
      }

      // The point symbol type from the display settings is put on the shared symbology right
      // before the style lookup.
      symbology.setStyleType(displaySettings.getPointSymbolType());
      style = conditionalSymbology.getS52Style(shape);
      // Soundings skip the category test; any other point whose style category exceeds the
      // settings' category is hidden. With a setting of 1, a style of category 2 returns null
      // while a style of category 1 passes.
      if ((style == null) || (!(aObject instanceof ILcdS57SoundingPoint) && (style.getDisplayCategory() > displaySettings.getDisplayCategory()))) {
        return null;
      }
      ILcdIcon icon = S52IconUtil.getStyleIcon(shape, style, attributeClassMap);
      if (icon != null) {
        // Conditional procedure 7 selects the light sector painter, which also gets stroke and
        // color when the style has a line style.
        if (style.getConditionalProcedure() == 7) {
          conditionalPainter.setObject(aObject);
          conditionalPainter.setIcon(icon);
          conditionalPainter.setMinScale(style.getScamin());
          if (style.getS52LineStyle() != null) {
            conditionalPainter.setStroke(style.getS52LineStyle().getStroke());
            conditionalPainter.setColor(symbology.getS52Color(style.getS52LineStyle().getColorToken()));
          }
          return conditionalPainter;
        } else {
          symbolPainter.setObject(aObject);
          symbolPainter.setIcon(icon);
          symbolPainter.setMinScale(style.getScamin());
          return symbolPainter;
        }
      }
      // A point style without an icon draws nothing.
      return null;
    }

    // Shape types 1 and 2: line and area objects
    if ((shape.getShape() == 1) || (shape.getShape() == 2)) {
      // Line objects use style type 3, and area objects use the area boundary symbol type from the
      // display settings.
      symbology.setStyleType(shape.getShape() == 1 ? 3 : displaySettings.getAreaBoundarySymbolType());
      style = conditionalSymbology.getS52Style(shape);
      // A style with no line style, fill style or icons has nothing to draw and returns null, as
      // does one above the display category.
      if ((style == null)
          || ((style.getS52LineStyle() == null) && (style.getS52FillStyle() == null) && (style.getIcons() == null))
          || ((style.getDisplayCategory() > displaySettings.getDisplayCategory()))) {
        return null;
      }

      final int s57ObjectClass = shape.getIdentifier().getS57ObjectClass();
      // Icon rotation is switched on only for these four object class codes and off for all
      // others; the painter instance keeps the flag between objects, so it must be set on every
      // call.
      areaPainter.setRotateIcon(s57ObjectClass == 36 || s57ObjectClass == 110 || s57ObjectClass == 148 || s57ObjectClass == 152);

      areaPainter.setLineStyle(style.getS52LineStyle());
      areaPainter.setFillStyle(style.getS52FillStyle());
      areaPainter.setObject(aObject);
      // The center icon may be null, and the area painter receives it as is.
      areaPainter.setCenterIcon(S52IconUtil.getStyleIcon(shape, style, attributeClassMap));
      areaPainter.setMinScale(style.getScamin());
      areaPainter.setDisplayPriority(style.getDisplayPriority());

      return areaPainter;
    }
    return null;
  }

  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return labelPainter.getGXYLabelPainter(aObject);
  }

  /**
   * The clone shares the display settings object with the original through super.clone and gets a
   * cloned symbology. Only the light sector painter is cloned; the other painters are built new
   * and wired again as the constructor does, with the scale factor recomputed from the cloned
   * symbology.
   */
  public Object clone() {
    try {
      TLinS52GXYPainterProviderImpl clone =
          (TLinS52GXYPainterProviderImpl) super.clone();

      clone.symbology = (ILcdS52Symbology) symbology.clone();

      // Only a TLcdS52ConditionalSymbology is cloned here; any other implementation is shared by
      // both providers and is not pointed at the cloned symbology.
      if (conditionalSymbology instanceof TLcdS52ConditionalSymbology) {
        clone.conditionalSymbology = (ILcdS52ConditionalSymbology) ((TLcdS52ConditionalSymbology) conditionalSymbology).clone();
        clone.conditionalSymbology.setS52Symbology(clone.symbology);
      } else {
        clone.conditionalSymbology = conditionalSymbology;
      }

      clone.symbolPainter = new ScaminVisibility();
      clone.conditionalPainter = (LightSectorPainter) conditionalPainter.clone();
      // New edge, area and label painters get default point list painters; the cloned symbology
      // and its scale factor are passed to the painters below.
      clone.edgePainter = new EdgePainter(clone.displaySettings);
      clone.areaPainter = new S57ObjectGXYPainter();
      clone.areaPainter.setDepthAreaEdgePainter(clone.edgePainter);
      clone.labelPainter = new S52LabelPainter(clone.displaySettings);
      clone.labelPainter.setS52ConditionalSymbology(clone.conditionalSymbology);
      clone.areaPainter.setS52Symbology(clone.symbology);
      clone.edgePainter.setS52Symbology(clone.symbology);
      clone.labelPainter.setS52Symbology(clone.symbology);
      double scaleFactor = S52CompilationUtil.getSymbologyScale(clone.symbology);
      clone.symbolPainter.setScreenResolution(scaleFactor);
      clone.areaPainter.setScreenResolution(scaleFactor);
      clone.conditionalPainter.setScreenResolution(scaleFactor);
      clone.labelPainter.setScreenResolution(scaleFactor);

      return clone;
    } catch (CloneNotSupportedException cnse) {
      throw new RuntimeException(cnse);
    }

  }

}
