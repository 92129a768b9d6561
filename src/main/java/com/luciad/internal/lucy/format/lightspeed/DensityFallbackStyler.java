package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Creates a {@link ILspStyler} to use for selection etc. that does not rely on density styles, since the basic {@link ILspStyler}
 * might have changed to a rendering based on those styles.
 * This {@link ILspStyler} replaces density styles by the matching regular style defined in the encapsulated
 * {@link ILspCustomizableStyler}.
 */
public class DensityFallbackStyler implements ILspStyler {

  private final ILspCustomizableStyler delegate;

  private final CopyOnWriteArrayList<ILspStyleChangeListener> listeners = new CopyOnWriteArrayList<>();

  private DensityFallbackStyler(ILspCustomizableStyler aDelegate) {
    delegate = aDelegate;
    // The listener re-fires the delegate's events with this styler as the source. It is never
    // removed, so it stays registered for as long as the delegate exists.
    delegate.addStyleChangeListener(new ILspStyleChangeListener() {
      @Override
      public void styleChanged(TLspStyleChangeEvent aEvent) {
        TLspStyleChangeEvent event = new TLspStyleChangeEvent(
            DensityFallbackStyler.this,
            aEvent.getAffectedModel(),
            aEvent.getAffectedObjects(),
            aEvent.getAffectedStyles()
        );
        listeners.forEach(listener -> listener.styleChanged(event));
      }
    });
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aTLspContext) {
    // Density styles are swapped for regular ones only in what is sent to the collector; the
    // delegate's own styles are left unchanged.
    delegate.style(aObjects, new ALspStyleCollectorWrapper(aStyleCollector) {
      @Override
      public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
        return super.styles(aStyles
                                .stream()
                                .map(DensityFallbackStyler.this::convertStyle)
                                .filter(Objects::nonNull)
                                .collect(Collectors.toList()));
      }
    }, aTLspContext);
  }

  @Override
  public void addStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.add(aListener);
  }

  @Override
  public void removeStyleChangeListener(ILspStyleChangeListener aListener) {
    listeners.remove(aListener);
  }

  private ALspStyle convertStyle(ALspStyle aStyle) {
    // Index color model styles are dropped entirely, because they only make sense for density
    // rendering.
    if (aStyle instanceof TLspIndexColorModelStyle) {
      return null;
    } else if (aStyle instanceof TLspDensityPointStyle) {
      return findStyle(TLspIconStyle.class::isInstance);
    } else if (aStyle instanceof TLspDensityLineStyle) {
      return findStyle(TLspLineStyle.class::isInstance);
    } else if (aStyle instanceof TLspDensityFillStyle) {
      return findStyle(TLspFillStyle.class::isInstance);
    } else {
      return aStyle;
    }
  }

  private ALspStyle findStyle(Predicate<ALspStyle> aStyleFilter) {
    // The first style of the requested type in the delegate's style list is used, whether it is
    // enabled or not. Because the combined styler lists regular styles first, a regular style is
    // chosen before any density style.
    return delegate.getStyles().stream()
                   .map(TLspCustomizableStyle::getStyle)
                   .filter(aStyleFilter)
                   .findFirst()
                   .orElse(null);
  }


  /**
   * Create a new {@link ILspStyler} implementation to be used for selection, label,
   * etc. on top of the given {@link CombinedCustomizableStyler} and the {@link ILcyLucyEnv}.
   *
   * @param aRegularStyler The {@link CombinedCustomizableStyler} to use as a basis.
   * @param aLucyEnv       The {@link ILcyLucyEnv} used for creating the selection {@link ILspStyler}
   * @return The created {@link ILspStyler}
   */
  public static ILspStyler create(CombinedCustomizableStyler aRegularStyler, ILcyLucyEnv aLucyEnv) {
    // The fallback is not returned on its own; it is wrapped in the repository's selection styler.
    return ALcyLspStyleRepository.getInstance(aLucyEnv).createSelectionStyler(new DensityFallbackStyler(aRegularStyler));
  }
}
