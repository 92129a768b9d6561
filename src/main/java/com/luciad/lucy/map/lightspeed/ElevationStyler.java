/*
 * Styles every object of a raster elevation model with the fill, line and raster styles taken from
 * a raster body styler, and paints the raster part with the style repository's elevation color
 * map. The constructor picks the three customizable styles out of the body styler, then builds a
 * separate elevation style from the raster style. Edits to the raster style are copied into the
 * elevation style while its color map is kept. Repository color map changes replace that map.
 * Every such change ends in fireStyleChangeEvent so the layer repaints.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.internal.lucy.format.lightspeed.RasterLayerStyles;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Applies the elevation style to all objects.
 * <p>
 * Also, this class synchronizes the elevation {@link TLspRasterStyle colormap} with
 * the elevation color map of the style repository.
 * <p>
 * The main implementation, {@link #style(Collection, ALspStyleCollector, TLspContext)},
 * submits the enabled fill, line and elevation styles.
 */
final class ElevationStyler extends ALspStyler implements ILspCustomizableStyler {

  /**
   * Source of the elevation color map; the constructor registers a listener on it.
   */
  private final ALcyLspStyleRepository styleRepository;
  /**
   * Passed to the color model factory so the model's default value can be made invisible in the
   * color map.
   */
  private final ILcdModel model;

  private final TLspCustomizableStyle lineStyle;
  private final TLspCustomizableStyle fillStyle;
  /**
   * Exposed to users through getStyles but never painted directly; its edits are copied into
   * elevationStyle.
   */
  private final TLspCustomizableStyle rasterStyle;

  /**
   * Raster style actually painted: the raster style's settings plus the repository's color map.
   */
  private final TLspCustomizableStyle elevationStyle;

  ElevationStyler(ALcyLspStyleRepository aStyleRepository, ILcdModel aModel) {
    styleRepository = aStyleRepository;
    model = aModel;

    // Fill and line edits need no copying, only a repaint notification.
    PropertyChangeListener customizableStyleListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        fireStyleChangeEvent();
      }
    };

    ILspCustomizableStyler rasterBodyStyler = RasterLayerStyles.createBodyStyler(aModel);
    Collection<TLspCustomizableStyle> styles = rasterBodyStyler.getStyles();

    // findStyle throws if the body styler has no style of a requested class, so construction fails
    // unless line, fill and raster styles are all present.
    lineStyle = findStyle(styles, TLspLineStyle.class);
    lineStyle.addPropertyChangeListener(customizableStyleListener);

    fillStyle = findStyle(styles, TLspFillStyle.class);
    fillStyle.addPropertyChangeListener(customizableStyleListener);

    rasterStyle = findStyle(styles, TLspRasterStyle.class);
    // Clears the color map and color model on the exposed raster style; the color map lives only
    // in elevationStyle.
    rasterStyle.setStyle(((TLspRasterStyle.Builder) Objects.requireNonNull(rasterStyle.getStyle().asBuilder()))
        .colorMap(null)
        .colorModel(null).build());

    elevationStyle = new TLspCustomizableStyle(
        rasterStyle.getStyle(),
        rasterStyle.isEnabled(),
        rasterStyle.getIdentifier(),
        rasterStyle.getDisplayName()
    );
    // At this point elevationStyle was just copied from the cleared raster style, so the color map
    // it keeps is the cleared one; the real map arrives in updateElevationColorMap below.
    syncElevationStyle();

    // Order matters: the elevation style is rebuilt before listeners are told, so a repaint sees
    // the new raster settings.
    PropertyChangeListener rasterStyleSynchronizer = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        syncElevationStyle();
        fireStyleChangeEvent();
      }
    };
    rasterStyle.addPropertyChangeListener(rasterStyleSynchronizer);

    styleRepository.addPropertyChangeListener(new ElevationMapListener(this));

    // Called last, after all listeners are attached, so the initial color map is in place and a
    // style change is fired once construction is done.
    updateElevationColorMap();
  }

  /**
   * Returns the first style, in collection order, whose ALspStyle is an instance of the given
   * class, including subclasses.
   */
  private static TLspCustomizableStyle findStyle(Collection<TLspCustomizableStyle> aStyles, Class<? extends ALspStyle> aSearchedStyle) {
    for (TLspCustomizableStyle customizableStyle : aStyles) {
      if (aSearchedStyle.isInstance(customizableStyle.getStyle())) {
        return customizableStyle;
      }
    }
    throw new RuntimeException("No style of class [" + aSearchedStyle + "] found");
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Lists the raster style instead of the elevation style, so customizers edit the style that
    // syncElevationStyle copies from.
    return Collections.unmodifiableCollection(Arrays.asList(lineStyle, fillStyle, rasterStyle));
  }

  @Override
  public void style(
      Collection<?> aObjects,
      ALspStyleCollector aStyleCollector,
      TLspContext aContext) {

    // Order fill, line, elevation sets the style order; disabled styles are skipped, e.g. with the
    // raster style disabled only fill and line are submitted.
    List<ALspStyle> styleList = new ArrayList<>(3);
    for (TLspCustomizableStyle customizableStyle : Arrays.asList(fillStyle, lineStyle, elevationStyle)) {
      if (customizableStyle.isEnabled()) {
        styleList.add(customizableStyle.getStyle());
      }
    }
    // With all three styles disabled nothing is submitted for the objects.
    if (!styleList.isEmpty()) {
      aStyleCollector.objects(aObjects)
                     .styles(styleList)
                     .submit();
    }
  }

  /**
   * Updates the elevation style from the raster style, keeping the elevation color map.
   * Keeps track of changes in enablement.
   */
  private void syncElevationStyle() {
    // Takes every raster setting from rasterStyle but reads the color map back from the current
    // elevation style, so editing the raster style never loses the repository map.
    elevationStyle.setStyle(((TLspRasterStyle.Builder) Objects.requireNonNull(rasterStyle.getStyle().asBuilder()))
        .colorMap(((TLspRasterStyle) elevationStyle.getStyle()).getColorMap())
        .colorModel(null)
        .build());
    elevationStyle.setEnabled(rasterStyle.isEnabled());
  }

  /**
   * Reflect the current color map in the style.
   */
  private void updateElevationColorMap() {
    // The repository map is used as a fallback when the factory returns null.
    TLcdColorMap colorMap = styleRepository.getElevationColorMap();
    // makes the default value of the model invisible
    TLcdColorMap colorMapWithUnknownValue = TLcdColorModelFactory.makeDefaultValueInvisible(model, colorMap);
    this.elevationStyle.setStyle(((TLspRasterStyle.Builder) Objects.requireNonNull(elevationStyle.getStyle().asBuilder()))
        .colorMap(colorMapWithUnknownValue != null ? colorMapWithUnknownValue : colorMap)
        .colorModel(null)
        .build());

    fireStyleChangeEvent();
  }

  final TLspCustomizableStyle getElevationStyle() {
    return elevationStyle;
  }

  /**
   * Reacts to repository property changes on behalf of the styler it is given.
   */
  private static class ElevationMapListener extends ALcdWeakPropertyChangeListener<ElevationStyler> {
    public ElevationMapListener(ElevationStyler aObjectToModify) {
      super(aObjectToModify);
    }

    protected void onElevationColorMapChanged(ElevationStyler aElevationStyler, PropertyChangeEvent aPropertyChangeEvent) {
      // Only the elevationColorMap property triggers an update; other repository changes are
      // ignored.
      if ("elevationColorMap".equals(aPropertyChangeEvent.getPropertyName())) {
        aElevationStyler.updateElevationColorMap();
      }
    }

    @Override
    protected void propertyChangeImpl(ElevationStyler o, PropertyChangeEvent event) {
      onElevationColorMapChanged(o, event);
    }
  }

}
