package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.ConditionalSymbolizer;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolContext;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s52.SymbolizationContext;
import com.luciad.format.s57.AttributeCodeTable;
import com.luciad.format.s57.CodeTable;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.MeasuredFeature;
import com.luciad.format.s57.Translator;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.ChartScale;
import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.util.List;

/**
 * Provides S52 painters and label painters for chart features, based on a palette, a symbolizer, a symbol library
 * and display settings.
 * <br/>
 * A clone gets its own palette, symbolizer (when it is a {@link ConditionalSymbolizer}) and painters, but shares the
 * display settings.
 */
public class PainterProvider implements ILcdGXYPainterProvider, GXYLabelPainterProvider {

  private CodeTable symbolLibrary;
  private SymbolContext palette;
  private SymbolizationContext symbolizer;
  private AttributeCodeTable catalog;
  private DisplaySettings displaySettings;
  private ScaleLimitedPainter pointPainter = new ScaleLimitedPainter();
  private S52FeaturePainter linePainter = new S52FeaturePainter();
  private PointPainter areaPainter;
  private ArcPainter iconPainter;
  private IconLabelPainter labelPainter;
  private boolean antiAliased;

  /**
   * Constructor.
   */
  public PainterProvider() {
    this(new DisplaySettings());
  }

  /**
   * Constructor.
   *
   * @param aDisplaySettings a description of chart display styles
   */
  public PainterProvider(DisplaySettings aDisplaySettings) {
    this(aDisplaySettings, new PaintStyle());
  }

  /**
   * Order matters: areaPainter must exist before it becomes the line painter's feature filter. The
   * symbolizer must exist before it becomes the label lookup. The same aStyle instance is shared
   * by the line painter and the area painter.
   */
  public PainterProvider(DisplaySettings aDisplaySettings, StyledPainter aStyle) {
    displaySettings = aDisplaySettings;
    symbolizer = new ConditionalSymbolizer(aDisplaySettings);
    linePainter = new S52FeaturePainter(aStyle);
    areaPainter = new PointPainter(aDisplaySettings, aStyle);
    linePainter.setFeatureFilter(areaPainter);
    iconPainter = new ArcPainter(aDisplaySettings);
    labelPainter = new IconLabelPainter(aDisplaySettings);
    labelPainter.setLookup(symbolizer);

    // Anti-aliasing is on by default. It is applied last because it touches every painter built
    // above.
    setAntiAliased(true);
  }

  /**
   * Returns underlying display settings object.
   *
   * @return underlying display settings object.
   */
  public DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  /**
   * Sets the attribute catalog and passes it to the symbolizer.
   *
   * @param aCatalog a description the object catalog of the source dataset
   */
  public void setCatalog(AttributeCodeTable aCatalog) {
    // The catalog goes to the symbolizer's setLibrary, while the symbol library goes to its
    // setCatalog.
    catalog = aCatalog;
    symbolizer.setLibrary(catalog);
  }

  /**
   * Returns the attribute catalog associated with the source dataset.
   *
   * @return the attribute catalog associated with the source dataset
   */
  public AttributeCodeTable getCatalog() {
    return catalog;
  }

  /**
   * Configures symbol library for symbols.
   *
   * @param aSymbolLibrary a code table with the symbols
   */
  public void setSymbolLibrary(CodeTable aSymbolLibrary) {
    symbolLibrary = aSymbolLibrary;
    symbolizer.setCatalog(symbolLibrary);
  }

  /**
   * Returns symbol library.
   *
   * @return an instance of  symbol library.
   */
  public CodeTable getSymbolLibrary() {
    return symbolLibrary;
  }

  /**
   * Sets the label settings of the label painter.
   *
   * @param aSymbolLibrary the label settings
   */
  public void setLabelSettings(Translator aSymbolLibrary) {
    labelPainter.setSymbolLibrary(aSymbolLibrary);
  }

  /**
   * Returns label settings.
   *
   * @return an instance of label settings.
   */
  public Translator getLabelSettings() {
    return labelPainter.getSymbolLibrary();
  }

  /**
   * Set the color palette for symbolizing.
   *
   * @param aPalette a specification of a palette according to S52
   */
  public void setPalette(SymbolContext aPalette) {
    // A palette must be set before getLineWidth, setLineWidth, getGXYPainter or clone, because
    // these dereference it. The same symbol scale is pushed to all four painters, so they size
    // symbols alike.
    palette = aPalette;
    symbolizer.setContext(palette);
    setPainterPalette(aPalette);
  }

  private void setPainterPalette(SymbolContext aPalette) {
    linePainter.setPalette(aPalette);
    areaPainter.setPalette(aPalette);
    labelPainter.setRuleSet(aPalette);

    double symbolScale = ChartScale.getSymbolScale(aPalette);

    pointPainter.setSymbolSize(symbolScale);
    linePainter.setZoomLevel(symbolScale);
    iconPainter.setSymbolSize(symbolScale);
    labelPainter.setSymbolSize(symbolScale);
  }

  /**
   * Returns color palette for symbolization.
   *
   * @return color palette for symbolization
   */
  public SymbolContext getPalette() {
    return palette;
  }

  /**
   * Sets symbolizer or virtual machine implementing mapping of symbolization rules.
   *
   * @param aSymbolizer a rule symbolizer
   */
  public void setSymbolizer(SymbolizationContext aSymbolizer) {
    // Only the label lookup and the current palette are passed to a new symbolizer. Catalog,
    // symbol library and threshold settings given earlier are not reapplied to it.
    symbolizer = aSymbolizer;
    labelPainter.setLookup(symbolizer);
    symbolizer.setContext(palette);
  }

  /**
   * Returns symbolizer or virtual machine implementing mapping of symbolization rules.
   *
   * @return a rule symbolizer
   */
  public SymbolizationContext getSymbolizer() {
    return symbolizer;
  }

  /**
   * Returns text size for labels.
   *
   * @return text size for labels
   */
  public int getTextSize() {
    // Text size is stored as the display category. getGXYPainter compares each descriptor's max
    // width against this value.
    return displaySettings.getDisplayCategory();
  }

  /**
   * Sets text size for labels.
   *
   * @param aTextSize text size for labels
   */
  public void setTextSize(int aTextSize) {
    displaySettings.setDisplayCategory(aTextSize);
  }

  /**
   * Returns the point symbol type of the display settings.
   *
   * @return symbol size to use for the portrayal
   */
  public int getSymbolSize() {
    return displaySettings.getPointSymbolType();
  }

  /**
   * Sets the point symbol type of the display settings.
   *
   * @param aSymbolSize symbol size to use for the portrayal
   */
  public void setSymbolSize(int aSymbolSize) {
    displaySettings.setPointSymbolType(aSymbolSize);
  }

  /**
   * Returns the area boundary symbol type of the display settings.
   *
   * @return icon size to use for the portrayal
   */
  public int getIconSize() {
    return displaySettings.getAreaBoundarySymbolType();
  }

  /**
   * Sets the area boundary symbol type of the display settings.
   *
   * @param aIconSize icon size to use for the portrayal
   */
  public void setIconSize(int aIconSize) {
    displaySettings.setAreaBoundarySymbolType(aIconSize);
  }

  /**
   * Returns line width, as held by the palette.
   *
   * @return num Mask
   */
  public int getLineWidth() {
    // Reads the palette alignment, which setLineWidth keeps equal to the display settings' color
    // type.
    return palette.getAlignment();
  }

  /**
   * Sets line width on both the display settings and the palette.
   *
   * @param aNum Mask
   */
  public void setLineWidth(int aNum) {
    displaySettings.setColorType(aNum);
    palette.setAlignment(aNum);
  }

  /**
   * Gets S52 brightness.
   *
   * @return brightness value
   *
   * @see DisplaySettings#getFirstThreshold()
   */
  public double getBrightness() {
    return displaySettings.getFirstThreshold();
  }

  /**
   * Sets S52 brightness.
   *
   * @param aBrightness brightness value
   *
   * @see DisplaySettings#setFirstThreshold(double)
   */
  public void setBrightness(double aBrightness) {
    // Each threshold is written to both the display settings and the symbolizer so the two agree.
    // A symbolizer installed later does not receive values set before.
    displaySettings.setFirstThreshold(aBrightness);
    symbolizer.setFirstThreshold(aBrightness);
  }

  /**
   * Returns S52 contrast.
   *
   * @return contrast value
   *
   * @see DisplaySettings#getThirdThreshold()
   */
  public double getContrast() {
    return displaySettings.getThirdThreshold();
  }

  /**
   * Sets S52 contrast.
   *
   * @param aContrast contrast value
   *
   * @see DisplaySettings#setThirdThreshold(double)
   */
  public void setContrast(double aContrast) {
    displaySettings.setThirdThreshold(aContrast);
    symbolizer.setThirdThreshold(aContrast);
  }

  /**
   * Returns S52 gamma.
   *
   * @return gamma value
   *
   * @see DisplaySettings#getSecondThreshold()
   */
  public double getGamma() {
    return displaySettings.getSecondThreshold();
  }

  /**
   * Sets S52 gamma.
   *
   * @param aGamma gamma value
   *
   * @see DisplaySettings#setSecondThreshold(double)
   */
  public void setGamma(double aGamma) {
    displaySettings.setSecondThreshold(aGamma);
    symbolizer.setSecondThreshold(aGamma);
  }

  /**
   * Returns S52 saturation.
   *
   * @return saturation value
   *
   * @see DisplaySettings#getFourthThreshold()
   */
  public double getSaturation() {
    return displaySettings.getFourthThreshold();
  }

  /**
   * Sets S52 saturation.
   *
   * @param aSaturation saturation value
   *
   * @see DisplaySettings#setFourthThreshold(double)
   */
  public void setSaturation(double aSaturation) {
    displaySettings.setFourthThreshold(aSaturation);
    symbolizer.setFourthThreshold(aSaturation);
  }

  /**
   * Returns use of two shades setting.
   *
   * @return use of two shades setting
   */
  public boolean isTwoShades() {
    return displaySettings.isClosed();
  }

  /**
   * Sets use of two shades setting.
   *
   * @param aUseTwoShades use of two shades setting
   *
   * @see DisplaySettings#setClosed(boolean)
   */
  public void setTwoShades(boolean aUseTwoShades) {
    displaySettings.setClosed(aUseTwoShades);
    symbolizer.setTwoShades(aUseTwoShades);
  }

  /**
   * Returns outlines setting.
   *
   * @return outlines setting
   *
   * @see DisplaySettings#isShallowPattern()
   */
  public boolean isOutlines() {
    return displaySettings.isShallowPattern();
  }

  /**
   * Sets outlines setting.
   *
   * @param aOutlines outlines setting
   *
   * @see DisplaySettings#setShallowPattern(boolean)
   */
  public void setOutlines(boolean aOutlines) {
    displaySettings.setShallowPattern(aOutlines);
    symbolizer.setOutlines(aOutlines);
  }

  /**
   * Returns area fill setting.
   *
   * @return area fill setting
   *
   * @see DisplaySettings#isDisplayIsolatedDangersInShallowWater()
   */
  public boolean isFillAreas() {
    return displaySettings.isDisplayIsolatedDangersInShallowWater();
  }

  /**
   * Sets area fill setting.
   *
   * @param aFillAreas area fill setting
   *
   * @see DisplaySettings#setDisplayIsolatedDangersInShallowWater(boolean)
   */
  public void setFillAreas(boolean aFillAreas) {
    displaySettings.setDisplayIsolatedDangersInShallowWater(aFillAreas);
    symbolizer.setFillAreas(aFillAreas);
  }

  /**
   * Returns display of soundings setting.
   *
   * @return display of soundings setting
   */
  public boolean isShowLabels() {
    return displaySettings.isDisplaySoundings();
  }

  /**
   * Sets display of soundings setting.
   *
   * @param aShowLabels display of soundings setting
   *
   * @see DisplaySettings#setDisplaySoundings(boolean)
   */
  public void setShowLabels(boolean aShowLabels) {
    // Only the display settings change here. getGXYPainter reads this flag to hide measured point
    // features.
    displaySettings.setDisplaySoundings(aShowLabels);
  }

  /**
   * Returns display of full length light sector lines setting.
   *
   * @return display of full length light sector lines setting
   */
  public boolean isShowHidden() {
    return displaySettings.isDisplayFullLengthLightSectorLines();
  }

  /**
   * Sets display of full length light sector lines setting.
   *
   * @param aShowHidden display of full length light sector lines setting
   *
   * @see DisplaySettings#setDisplayFullLengthLightSectorLines(boolean)
   */
  public void setShowHidden(boolean aShowHidden) {
    displaySettings.setDisplayFullLengthLightSectorLines(aShowHidden);
  }

  /**
   * Returns display of text setting.
   *
   * @return display of text setting
   */
  public boolean isShowSoundings() {
    return displaySettings.isDisplayText();
  }

  /**
   * Sets display of text setting.
   *
   * @param aShowSoundings display of text setting
   *
   * @see DisplaySettings#setDisplayText(boolean)
   */
  public void setShowSoundings(boolean aShowSoundings) {
    displaySettings.setDisplayText(aShowSoundings);
  }

  /**
   * Returns layer display toggle.
   *
   * @return TRUE if the layer can be displayed, FALSE otherwise
   */
  public boolean isLayerEnabled(int aNr) {
    // aNr indexes the text group array directly, so an index outside it throws
    // ArrayIndexOutOfBoundsException.
    return displaySettings.getTextGroups()[aNr];
  }

  /**
   * Sets layer display toggle.
   *
   * @param aNr    layer index
   * @param aValue true, if the layer can be displayed
   */
  public void setLayerEnabled(int aNr,
                              boolean aValue) {
    displaySettings.getTextGroups()[aNr] = aValue;
  }

  /**
   * Returns display of metadata setting.
   *
   * @return display of metadata setting
   */
  public boolean isShowDepthAreas() {
    // When this flag is false, getGXYPainter skips features with class codes 300 through 312.
    return displaySettings.isDisplayMetadata();
  }

  /**
   * Sets display of metadata setting.
   *
   * @param aShowDepthAreas display of metadata setting
   *
   * @see DisplaySettings#setDisplayMetadata(boolean)
   */
  public void setShowDepthAreas(boolean aShowDepthAreas) {
    displaySettings.setDisplayMetadata(aShowDepthAreas);
  }

  /**
   * Returns the use of abbreviations setting.
   *
   * @return a boolean
   */
  public boolean isShowIcons() {
    return displaySettings.isUseAbbreviations();
  }

  /**
   * Sets the use of abbreviations setting.
   *
   * @param aShowIcons a boolean
   */
  public void setShowIcons(boolean aShowIcons) {
    displaySettings.setUseAbbreviations(aShowIcons);
  }

  /**
   * Sets the features for the line painter.
   *
   * @param aFeatures a list of {@link FeatureView}'s.
   */
  public void setLineFeatures(List<FeatureView> aFeatures) {
    linePainter.setFeatures(aFeatures);
  }

  /**
   * Switches on/off paint-time caching.
   *
   * @param aBoolean cached paint.
   */
  public void setPaintCache(boolean aBoolean) {
    // isPaintCache reports only the line painter's state, so both painters are always switched
    // together.
    linePainter.setCachingEnabled(aBoolean);
    areaPainter.setPaintCache(aBoolean);
  }

  /**
   * Returns true if paint-time caching is being used.
   *
   * @return true, if caching is being used
   */
  public boolean isPaintCache() {
    return linePainter.isCachingEnabled();
  }

  /**
   * Returns national language setting.
   *
   * @return national language setting
   */
  public boolean isAutoIcons() {
    return displaySettings.isUseNationalLanguage();
  }

  /**
   * Sets national language setting.
   *
   * @param aAutoIcons national language setting
   *
   * @see DisplaySettings#setUseNationalLanguage(boolean)
   */
  public void setAutoIcons(boolean aAutoIcons) {
    displaySettings.setUseNationalLanguage(aAutoIcons);
  }

  /**
   * Turns anti-aliasing for all the painters produced on and off.
   *
   * @param aAntialias a boolean
   */
  public void setAntiAliased(boolean aAntialias) {
    antiAliased = aAntialias;
    linePainter.setAntiAliased(aAntialias);
    areaPainter.setAntiAliased(aAntialias);
    iconPainter.setAntiAliased(aAntialias);
    labelPainter.setAntiAliased(aAntialias);
  }

  /**
   * Returns true if anti-aliasing for all the painters produced is set.
   *
   * @return a boolean
   */
  public boolean isAntiAliased() {
    return antiAliased;
  }

  /**
   * Returns suitable painter for a given object. This method uses a symbolizer to come up with the appropriate
   * painter.
   *
   * @param aObject an object
   *
   * @return appropriate painter for a given object
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns null for anything that should not be painted. The returned painters are shared
    // instances reconfigured on every call, so a result holds only until the next call. Objects
    // that are not a FeatureView pass this first check.
    if ((aObject instanceof FeatureView) && !S52Icons.isApplicable(displaySettings, ((FeatureView) aObject).getObjectClass().getClassCode())) {
      return null;
    }

    // Vertex objects are routed to the area painter before the cast below. An object that is
    // neither a Vertex nor a FeatureView fails that cast.
    if (aObject instanceof Vertex) {
      areaPainter.setObject(aObject);
      return areaPainter;
    }

    FeatureView feature = (FeatureView) aObject;
    int classification = feature.getObjectClass().getClassCode();
    if (!displaySettings.isDisplayMetadata() &&
        classification >= 300 &&
        classification <= 312) {
      return null;
    }

    // Geometry type 0 is painted as a point and types 1 and 2 through the line painter; any other
    // type yields null.
    switch (((FeatureView) aObject).getGeometryType()) {
      case 0:
        // Measured features are hidden unless soundings are displayed
        if (aObject instanceof MeasuredFeature && !displaySettings.isDisplaySoundings()) {
          return null;
        }
        // Orientation is set on the shared palette before the feature is portrayed.
        palette.setOrientation(displaySettings.getPointSymbolType());
        SymbolDescriptor descriptor = symbolizer.portrayFeature((FeatureView) aObject);
        if (descriptor == null) {
          return null;
        }

        // Measured features skip the width check. Other features show only when max width does not
        // exceed the display category: max width 3 with category 2 gives null.
        if (aObject instanceof MeasuredFeature || descriptor.getMaxWidth() <= displaySettings.getDisplayCategory()) {

          if (!SymbolUtil.isDrawingOrderAllowed(descriptor, displaySettings)) {
            return null;
          }

          ILcdIcon icon = S52Icons.createIcon((FeatureView) aObject, descriptor, symbolLibrary);
          if (icon != null) {
            /*
             * Priority 7 is painted by the icon painter with the stroke and color of the style
             */
            if (descriptor.getPriority() == 7) {
              iconPainter.setObject(aObject);
              iconPainter.setIcon(icon);
              iconPainter.setScaleLimit(descriptor.getScale());
              // The icon painter is shared and not reset, so without a style it keeps the stroke
              // and color of an earlier feature.
              if (descriptor.getStyle() != null) {
                iconPainter.setStroke(descriptor.getStyle().getStroke());
                iconPainter.setColor(palette.resolveColor(descriptor.getStyle().getCode()));
              }
              return iconPainter;
            } else {
              pointPainter.setObject(aObject);
              pointPainter.setIcon(icon);
              pointPainter.setScaleLimit(descriptor.getScale());
              return pointPainter;
            }
          } else {
            return null;
          }
        } else {
          return null;
        }

      case 1:
      case 2:
        // Type 1 always uses orientation 3; type 2 uses the area boundary symbol type.
        palette.setOrientation(((FeatureView) aObject).getGeometryType() == 1 ? 3 : displaySettings.getAreaBoundarySymbolType());
        descriptor = symbolizer.portrayFeature((FeatureView) aObject);
        // A descriptor without style, symbol or icons has nothing to paint.
        if (descriptor == null || (descriptor.getStyle() == null && descriptor.getSymbol() == null && descriptor.getIcons() == null)) {
          return null;
        } else if (descriptor.getMaxWidth() <= displaySettings.getDisplayCategory()) {

          if (!SymbolUtil.isDrawingOrderAllowed(descriptor, displaySettings)) {
            return null;
          }

          int objectCode = ((FeatureView) aObject).getObjectClass().getClassCode();
          // Only these class codes show the line painter's icon. The flag is set on every call, so
          // it never carries over from a previous feature.
          boolean iconRequired = objectCode == 36
                                 || objectCode == 17019
                                 || objectCode == 110
                                 || objectCode == 148
                                 || objectCode == 152;
          linePainter.setIconVisible(iconRequired);

          linePainter.setLineDefinition(descriptor.getStyle());
          linePainter.setFillDefinition(descriptor.getSymbol());
          linePainter.setObject(aObject);
          linePainter.setSymbolIcon(S52Icons.createIcon((FeatureView) aObject, descriptor, symbolLibrary));
          linePainter.setScale(descriptor.getScale());
          linePainter.setPriority(descriptor.getMinWidth());

          // Priority 102 wraps the shared line painter in a new highlight painter on each call,
          // using beam and air draft from the display settings.
          if (descriptor.getPriority() == 102) {
            VertexHighlightPainter painterLocal = new VertexHighlightPainter(linePainter, getDisplaySettings().getBeam(), getDisplaySettings().getAirDraft());
            painterLocal.setObject(aObject);
            return painterLocal;
          }
          return linePainter;
        } else {
          return null;
        }
      default:
        return null;
    }
  }

  /**
   * Returns the label painter of the underlying label painter for a given object.
   *
   * @param aFeature a descriptor of an object to show
   *
   * @return appropriate label painter for a given object
   */
  public GXYLabelPainter getGXYLabelPainter(Object aFeature) {
    return labelPainter.getGXYLabelPainter(aFeature);
  }

  /**
   * First, shallow clones this painter provider. Then, the palette and a {@link ConditionalSymbolizer} are cloned
   * and new painters are created.
   *
   * @return a clone
   *
   * @see Object#clone()
   */
  @Override
  public Object clone() {
    try {
      // The shallow copy shares display settings, catalog and symbol library with the original.
      // Clone fails with a NullPointerException when no palette is set.
      PainterProvider clone = (PainterProvider) super.clone();
      clone.palette = (SymbolContext) palette.clone();

      // Symbolizers other than ConditionalSymbolizer are shared between original and clone.
      if (symbolizer instanceof ConditionalSymbolizer) {
        clone.symbolizer = (SymbolizationContext) ((ConditionalSymbolizer) symbolizer).clone();
        clone.symbolizer.setContext(clone.palette);
      } else {
        clone.symbolizer = symbolizer;
      }

      // The new painters get the cloned palette, symbol scale, anti-aliasing, label lookup and label
      // settings below. The new area painter uses its own PaintStyle rather than the shared style.
      clone.pointPainter = new ScaleLimitedPainter();
      clone.iconPainter = (ArcPainter) iconPainter.clone();
      clone.areaPainter = new PointPainter(clone.displaySettings);
      clone.linePainter = new S52FeaturePainter();
      clone.linePainter.setFeatureFilter(clone.areaPainter);
      clone.labelPainter = new IconLabelPainter(clone.displaySettings);
      clone.labelPainter.setLookup(clone.symbolizer);
      clone.setLabelSettings(getLabelSettings());
      clone.setPainterPalette(clone.palette);
      clone.setAntiAliased(antiAliased);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
