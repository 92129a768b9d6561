/*
 * Lazily created, process-wide access point to the S-101 portrayal catalogue. The native libraries
 * load when the class initialises, and the constructor builds the catalog and reads the colour
 * profile. It resolves symbol, line style, area fill and context parameter names to classpath
 * resources and model objects. Colours are looked up in the palette for a display mode.
 * Display-mode and viewing-group-layer lookups are cached in EnumMaps that fill on first request.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplayMode;
import com.luciad.format.s101.display.DisplayMode2;
import com.luciad.format.s101.display.DisplayPlane;
import com.luciad.format.s101.display.ViewingGroupLayer;
import com.luciad.internal.format.s101.model.AreaFill;
import com.luciad.internal.format.s101.model.ColorProfile;
import com.luciad.internal.format.s101.model.ContextParameterMap;
import com.luciad.internal.format.s101.model.LineStyle;
import com.luciad.internal.format.s101.model.Palette;
import com.luciad.internal.format.s101.model.PaletteItem;
import com.luciad.internal.format.s101.model.PortrayalCatalog;
import com.luciad.internal.format.s101.model.PortrayalCatalogEntry;
import com.luciad.internal.format.s101.model.Resource;
import com.luciad.internal.format.s101.model.TLcdS101Natives;
import com.luciad.internal.format.s101.view.geometry.DashSegment;
import com.luciad.internal.format.s101.view.geometry.LineSpec;
import com.luciad.internal.format.s101.view.geometry.PointSymbol;

import java.awt.Color;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class PortrayalCatalogAccess implements SymbolColorResolver {

  static {
    // Runs once when the class initialises, before getInstance can construct the catalog and the
    // colour profile.
    TLcdS101Natives.loadNativeLibraries();
  }

  /**
   * Every resource path below is built from this root plus a subfolder and a file name taken from
   * the catalog or the palette.
   */
  private static final String catalogPath = "S-101_Portrayal-Catalogue/PortrayalCatalog/";
  private static final String colorProfilesPath = catalogPath + "ColorProfiles/";

  private static final String symbolsPath = catalogPath + "Symbols/";
  private static final String lineStylesPath = catalogPath + "LineStyles/";
  private static final String areaFillsPath = catalogPath + "AreaFills/";

  private static PortrayalCatalogAccess instance;

  private final PortrayalCatalog catalog;
  private final ColorProfile colorProfile;

  /**
   * Memoise the unmodifiable sets returned by getDisplayModeViewingGroupLayers and
   * getViewingGroupLayerGroups, keyed by enum constant.
   */
  private final Map<DisplayMode2, Set<String>> displayModeViewingGroups = new EnumMap<>(DisplayMode2.class);
  private final Map<ViewingGroupLayer, Set<String>> viewingGroupLayerGroups = new EnumMap<>(ViewingGroupLayer.class);

  /**
   * Synchronized so that only one instance is created, even when several threads make the first
   * call at once.
   */
  public static synchronized PortrayalCatalogAccess getInstance() {
    if (instance == null) {
      instance = new PortrayalCatalogAccess();
    }
    return instance;
  }

  private PortrayalCatalogAccess() {
    catalog = new PortrayalCatalog();
    // The colour profile file is read only here; all palettes and colours come from it.
    colorProfile = ColorProfile.load(Resource.getResource(colorProfilesPath + "colorProfile.xml"));
  }

  public String getLineStyleResource(String refName) {
    return Resource.getResource(lineStylesPath + catalog.getLineStyle(refName).getFileName());
  }

  public List<String> getColorNames() {
    return colorProfile.getColors().keySet().stream()
                       .sorted()
                       .collect(Collectors.toList());
  }

  public Set<DisplayMode> getPaletteKeys() {
    // Each palette key in the profile is mapped to a DisplayMode by its label; duplicate results
    // collapse in the set.
    return colorProfile.getPalettes().keySet().stream()
                       .sorted()
                       .map(DisplayMode::fromLabel)
                       .collect(Collectors.toSet());
  }

  private Palette getPalette(DisplayMode displayMode) {
    // Palettes are keyed by the display mode's string value.
    return colorProfile.getPalettes().get(displayMode.value());
  }

  @Override
  public Color getColor(String name, DisplayMode displayMode, double transparency) {
    PaletteItem paletteItem = getPalette(displayMode).getItems().get(name);
    // RGB values are truncated to int, and alpha is round((1 - transparency) * 255). For example,
    // transparency 0 gives 255, 0.25 gives 191.25 + 0.5 truncated to 191, and 1 gives 0.
    return new Color((int) paletteItem.getRed(),
                     (int) paletteItem.getGreen(),
                     (int) paletteItem.getBlue(),
                     (int) ((1 - transparency) * 255 + 0.5));
  }

  public String getSymbolResource(DisplayMode displayMode) {
    // The palette supplies the CSS file name used for symbols in that display mode, resolved under
    // the Symbols folder.
    return Resource.getResource(symbolsPath + getPalette(displayMode).getCss());
  }

  public List<String> getSymbolNames() {
    return catalog.getSymbols().keySet().stream()
                  .sorted()
                  .collect(Collectors.toList());
  }

  public String getSymbolFileResource(String refName) {
    return Resource.getResource(symbolsPath + catalog.getSymbol(refName).getFileName());
  }

  public List<String> getLineStyleNames() {
    return catalog.getLineStyles().keySet().stream()
                  .sorted()
                  .collect(Collectors.toList());
  }

  /**
   * Reads the line style file again on every call. Each entry becomes a LineSpec, with its dashes
   * mapped to DashSegment and its positioned symbols mapped to PointSymbol.
   */
  public List<LineSpec> loadLineStyles(String refName) {
    String resource = Resource.getResource(lineStylesPath + catalog.getLineStyle(refName).getFileName());
    return LineStyle.load(resource).stream()
                    .map(s -> new LineSpec(
                        s.getIntervalLength(),
                        s.getWidth(),
                        s.getColor(),
                        s.getDashes().stream()
                         .map(d -> new DashSegment(d.getStart(), d.getLength()))
                         .collect(Collectors.toList()),
                        s.getSymbols().stream()
                         .map(x -> new PointSymbol(x.getReference(), x.getPosition()))
                         .collect(Collectors.toList()),
                        s.getOffset()
                    ))
                    .collect(Collectors.toList());
  }

  public List<String> getAreaFillNames() {
    return catalog.getAreaFills().keySet().stream()
                  .sorted()
                  .collect(Collectors.toList());
  }

  /**
   * The area fill file is loaded anew on each call.
   */
  public AreaFillView loadAreaFill(String refName) {
    String resource = Resource.getResource(areaFillsPath + catalog.getAreaFill(refName).getFileName());
    AreaFill areaFill = AreaFill.load(resource);
    return new AreaFillView(areaFill);
  }

  public ContextParameterInfo getContextParameter(String name) {
    ContextParameterMap contextParameters = catalog.getContextParameters();
    // An unknown name is rejected with IllegalArgumentException.
    if (!contextParameters.containsKey(name)) {
      throw new IllegalArgumentException("Unable to find context parameter " + name + " in catalog");
    }
    return new ContextParameterInfo(contextParameters.get(name));
  }

  public Set<DisplayMode2> getDisplayModeIds() {
    // Ids come from each display mode entry's id label; duplicates collapse in the set.
    return catalog.getDisplayModes().values().stream()
                  .map(PortrayalCatalogEntry::getId)
                  .map(DisplayMode2::fromLabel)
                  .collect(Collectors.toSet());
  }

  public Set<String> getDisplayModeViewingGroupLayers(DisplayMode2 displayMode) {
    // The first call for a mode copies the catalog entry's viewing group layers into an
    // unmodifiable set. A mode missing from the catalog throws NullPointerException with this
    // message, and nothing is cached for it.
    return displayModeViewingGroups.computeIfAbsent(displayMode, key -> Set.copyOf(Objects.requireNonNull(
        catalog.getDisplayModes().get(key.value()),
        "Display mode " + key + " not found").getViewingGroupLayers()));
  }

  public Set<String> getViewingGroupLayerGroups(ViewingGroupLayer viewingGroupLayer) {
    // Same memoising pattern, keyed by viewing group layer; the catalog is looked up by the
    // layer's value.
    return viewingGroupLayerGroups.computeIfAbsent(viewingGroupLayer, key -> Set.copyOf(Objects.requireNonNull(
        catalog.getViewingGroupLayers().get(key.value()),
        "Viewing group layer " + key.value() + " not found").getViewingGroups()));
  }

  public Set<DisplayPlane> getDisplayPlaneIds() {
    // Display plane ids are taken from the catalog entries' id labels.
    return catalog.getDisplayPlanes().values().stream()
                  .map(PortrayalCatalogEntry::getId)
                  .map(DisplayPlane::fromLabel)
                  .collect(Collectors.toSet());
  }
}
