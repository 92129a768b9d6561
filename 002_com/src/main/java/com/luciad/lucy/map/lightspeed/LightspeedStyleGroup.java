/*
 * Styler built from a model's point styler. It picks three customizable styles from that styler by
 * the class of their underlying style, and adds a fourth, elevationStyle, copied from the
 * color-map one. getStyles exposes only the three picked styles, while style() paints the enabled
 * ones among secondStyle, firstStyle and elevationStyle, so elevationStyle is painted in the
 * color-map style's place. Listeners keep elevationStyle in step: changes to the color-map style
 * are copied over, and changes on the settings source re-apply the elevation map. Every listener
 * path ends in a style change event.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.StylerLookup;
import com.luciad.view.lightspeed.k.ap;
import com.luciad.view.lightspeed.k.aq;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Styler that combines the user-visible styles of a model with a style carrying the elevation color map.
 */
final class LightspeedStyleGroup extends com.luciad.view.lightspeed.style.styler.ALspStyler implements com.luciad.view.lightspeed.k.c.p {

  private final ElevationSettings source;
  private final com.luciad.model.ILcdModel model;
  private final TLspCustomizableStyle firstStyle;
  private final TLspCustomizableStyle secondStyle;
  private final TLspCustomizableStyle colorMapStyle;
  private final TLspCustomizableStyle elevationStyle;

  LightspeedStyleGroup(ElevationSettings aSource, com.luciad.model.ILcdModel aModel) {
    source = aSource;
    model = aModel;
    NodeStyleChangeListener changeListener = new NodeStyleChangeListener(this);
    Collection styles = StylerLookup.getPointStyler(aModel).getStyles();
    // findStyle throws if any of the three classes is missing from the point styler, so
    // construction fails instead of leaving a null style.
    firstStyle = findStyle(styles, com.luciad.view.lightspeed.k.U.class);
    firstStyle.addPropertyChangeListener(changeListener);
    secondStyle = findStyle(styles, com.luciad.view.lightspeed.k.H.class);
    secondStyle.addPropertyChangeListener(changeListener);
    colorMapStyle = findStyle(styles, ap.class);

    // the user-visible style carries no color map of its own
    colorMapStyle.ak(((aq) Objects.requireNonNull(colorMapStyle.dhQ().asBuilder()))
                         .o(null)
                         .p(null)
                         .gDU());
    // Created from colorMapStyle's current underlying style, with the same enabled flag,
    // identifier and display name. It is never part of the collection that getStyles returns.
    elevationStyle = new TLspCustomizableStyle(
        colorMapStyle.dhQ(),
        colorMapStyle.isEnabled(),
        colorMapStyle.getIdentifier(),
        colorMapStyle.getDisplayName()
    );

    // Must come after elevationStyle exists, because it reads that style's current color map and
    // writes the rebuilt style back into it.
    updateColorMapStyle();

    ColorMapChangeListener colorMapChangeListener = new ColorMapChangeListener(this);
    // Every change on colorMapStyle, whatever the property, is copied into elevationStyle from
    // here on.
    colorMapStyle.addPropertyChangeListener(colorMapChangeListener);

    ElevationColorMapListener elevationColorMapListener = new ElevationColorMapListener(this);
    source.addPropertyChangeListener(elevationColorMapListener);
    // Applies the initial elevation color map; the listener added just before handles later
    // changes.
    updateElevationStyle();
  }

  /**
   * Returns the first style, in collection order, whose underlying style is an instance of the
   * given class, and throws RuntimeException naming the class if none matches. For example, with
   * styles backed by U, H and ap in that order, asking for H returns the second one.
   */
  private static TLspCustomizableStyle findStyle(Collection<TLspCustomizableStyle> aStyles, Class<? extends com.luciad.view.lightspeed.k.e> aStyleClass) {
    for ( TLspCustomizableStyle style : aStyles ) {
      com.luciad.view.lightspeed.k.e lspStyle = style.dhQ();
      if (aStyleClass.isInstance(lspStyle)) {
        return style;
      }
    }
    throw new RuntimeException("No style of class [" + aStyleClass + "] found");
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Builds a new unmodifiable view on each call. elevationStyle is left out, so callers
    // customize colorMapStyle and the listener carries those changes over.
    return Collections.unmodifiableCollection(Arrays.asList(firstStyle, secondStyle, colorMapStyle));
  }

  @Override
  public void style(Collection<?> aCollection, com.luciad.view.lightspeed.style.styler.ALspStyleCollector aStyleCollectionBuilder, com.luciad.view.lightspeed.TLspContext aPaintContext) {

    // Filled in the order secondStyle, firstStyle, elevationStyle, skipping any disabled style.
    // For example, if only firstStyle is disabled, the list holds the second and elevation styles.
    List<com.luciad.view.lightspeed.k.e> enabledLspStyles = new ArrayList<>(3);
    // The elevation style is painted in place of the color map style
    for (TLspCustomizableStyle enabledStyle : Arrays.asList(secondStyle, firstStyle, elevationStyle)) {
      if (enabledStyle.isEnabled()) {
        enabledLspStyles.add(enabledStyle.dhQ());
      }
    }

    // When all three styles are disabled, nothing is submitted for these objects.
    if (!enabledLspStyles.isEmpty()) {
      aStyleCollectionBuilder.objects(aCollection).styles(enabledLspStyles).submit();
    }
  }

  /**
   * Copies the settings of the color map style to the elevation style, keeping the elevation color map.
   */
  final void updateColorMapStyle() {
    // Starts from colorMapStyle's underlying style, passes elevationStyle's own current color map
    // to o and null to p, then copies the enabled flag. It fires no event itself, which is why
    // ColorMapChangeListener fires one after calling it.
    elevationStyle.ak(((aq) Objects.requireNonNull(colorMapStyle.dhQ().asBuilder()))
                          .o(((ap) elevationStyle.dhQ()).getColorMap())
                          .p(null)
                          .gDU());
    elevationStyle.setEnabled(colorMapStyle.isEnabled());
  }

  /**
   * Applies the elevation color map of the model, or else the default one, to the elevation style.
   */
  final void updateElevationStyle() {
    com.luciad.util.TLcdColorMap defaultElevationColorMap = source.getElevationColorMap();
    // The settings map is passed to M.b together with the model, and it is also the fallback
    // whenever M.b returns null.
    com.luciad.util.TLcdColorMap modelElevationColorMap = com.luciad.format.raster.M.b(model, defaultElevationColorMap);
    com.luciad.util.TLcdColorMap effectiveColorMap = modelElevationColorMap != null ? modelElevationColorMap : defaultElevationColorMap;
    // Starts from elevationStyle's own underlying style rather than colorMapStyle's, passing the
    // chosen map to o.
    elevationStyle.ak(((aq) Objects.requireNonNull(elevationStyle.dhQ().asBuilder()))
                          .o(effectiveColorMap)
                          .p(null)
                          .gDU());
    // Unlike updateColorMapStyle, this method fires on its own, so the constructor call also fires
    // once.
    fireStyleChangeEvent();
  }

  final TLspCustomizableStyle getElevationStyle() {
    return elevationStyle;
  }
}
