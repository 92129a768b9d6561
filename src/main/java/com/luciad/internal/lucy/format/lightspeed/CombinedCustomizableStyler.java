package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspDensityStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This {@link ILspCustomizableStyler} combines a regular styler and a density styler. The density styler is used
 * whenever one of its styles is enabled, the regular styler otherwise.
 */
public final class CombinedCustomizableStyler implements ILspCustomizableStyler {

  private final CopyOnWriteArrayList<ILspStyleChangeListener> listeners = new CopyOnWriteArrayList<>();

  private final ILspCustomizableStyler regularStyler;
  private final ILspCustomizableStyler densityStyler;

  /**
   * Creates a new CombinedCustomizableStyler.
   *
   * @param aRegularStyler the regular styler.
   * @param aDensityStyler the density styler.
   */
  public CombinedCustomizableStyler(ILspCustomizableStyler aRegularStyler, ILspCustomizableStyler aDensityStyler) {
    // This only checks the state at construction; styles enabled later on both stylers are not
    // rejected here, and style() then gives the density styler precedence.
    boolean regularStylesEnabled = aRegularStyler.getStyles().stream().anyMatch(TLspCustomizableStyle::isEnabled);
    boolean densityStylesEnabled = aDensityStyler.getStyles().stream().anyMatch(TLspCustomizableStyle::isEnabled);
    TLinCheck.checkFalse(
        regularStylesEnabled && densityStylesEnabled,
        "Mixing density styles and regular styles is not supported"
    );

    this.regularStyler = aRegularStyler;
    this.densityStyler = aDensityStyler;

    // Events from either styler are re-fired with this styler as the source, so listeners only
    // need to register with the combined styler.
    regularStyler.addStyleChangeListener(aEvent -> {
      fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    });
    densityStyler.addStyleChangeListener(aEvent -> {
      fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
    });
  }

  @Override
  public Collection<TLspCustomizableStyle> getStyles() {
    // Returns a new list on each call, regular styles first, then density styles. Changes to this
    // list do not reach either styler.
    return Stream
        .concat(regularStyler.getStyles().stream(), densityStyler.getStyles().stream())
        .collect(Collectors.toList());
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext context) {
    // This is decided again on every call, so enabling a density style switches the rendering
    // without rebuilding this styler.
    boolean useDensityStyling = densityStyler.getStyles().stream().anyMatch(TLspCustomizableStyle::isEnabled);
    if (useDensityStyling) {
      densityStyler.style(aObjects, new DensityStyleCollector(aStyleCollector), context);
    } else {
      regularStyler.style(aObjects, aStyleCollector, context);
    }
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.remove(aListener);
  }

  private void fireStyleChangeEvent(
      ILcdModel aAffectedModel,
      Collection<Object> aAffectedObjects,
      Collection<ALspStyle> aAffectedStyles
  ) {
    TLspStyleChangeEvent event = new TLspStyleChangeEvent(this, aAffectedModel, aAffectedObjects, aAffectedStyles);
    // Listeners are held in a CopyOnWriteArrayList, so a listener may add or remove listeners
    // while an event is being fired without a ConcurrentModificationException.
    for (ILspStyleChangeListener styleChangeListener : listeners) {
      styleChangeListener.styleChanged(event);
    }
  }

  /**
   * An {@link ALspStyleCollector} implementation that wraps the output of the density styler.
   * <p>
   * Rules:
   * <ul>
   *   <li>World size density line styles whose elevation mode is neither ON_TERRAIN nor ABOVE_ELLIPSOID are switched
   *   to ON_TERRAIN.</li>
   *   <li>When that happens, all density styles are switched to ON_TERRAIN and placed before the other styles.</li>
   * </ul>
   */
  private static class DensityStyleCollector extends ALspStyleCollectorWrapper {

    /**
     * Creates a new wrapping style collector with the specified delegate. All method calls of this collector get delegated
     * to the delegate collector.
     *
     * @param aDelegate the delegate to which all method calls get delegated.
     */
    public DensityStyleCollector(ALspStyleCollector aDelegate) {
      super(aDelegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
      List<ALspStyle> adjustedStyles = new ArrayList<>(aStyles.size());

      boolean switchedToOnTerrainMode = false;
      // Adjust all styles
      for (ALspStyle style : aStyles) {
        // Drape world size density line styles that are not on terrain or above the ellipsoid
        if (style instanceof TLspDensityLineStyle && ((TLspDensityLineStyle) style).isWorldSize()) {
          ILspWorldElevationStyle.ElevationMode elevationMode = ((TLspDensityLineStyle) style).getElevationMode();
          if (elevationMode != ILspWorldElevationStyle.ElevationMode.ON_TERRAIN && elevationMode != ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID) {
            // The builder cast relies on asBuilder of a TLspDensityLineStyle returning its own
            // builder type; if it returns null, requireNonNull throws instead of a
            // NullPointerException surfacing later.
            style = Objects.requireNonNull((TLspDensityLineStyle.Builder) style.asBuilder())
                .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                .build();
            switchedToOnTerrainMode = true;
          }
        }

        adjustedStyles.add(style);
      }

      // If we have to overwrite their elevation, we overwrite all density styles and put them first.
      if (switchedToOnTerrainMode) {
        List<ALspDensityStyle> densityStyles = adjustedStyles.stream()
                                                             .filter(ALspDensityStyle.class::isInstance)
                                                             .map(
                                                                 style -> ((ALspDensityStyle.Builder) Objects.requireNonNull(style.asBuilder()))
                                                                     .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                                                     .build())
                                                             .collect(Collectors.toList());
        List<ALspStyle> allStyles = new ArrayList<>(adjustedStyles.size());
        allStyles.addAll(densityStyles);
        allStyles.addAll(
            adjustedStyles
                .stream()
                .filter(style -> !(style instanceof ALspDensityStyle))
                .collect(Collectors.toList())
        );
        adjustedStyles = allStyles;

      }

      // When no style is switched, the list keeps its original order and content, apart from being
      // copied.
      return super.styles(adjustedStyles);
    }
  }
}
