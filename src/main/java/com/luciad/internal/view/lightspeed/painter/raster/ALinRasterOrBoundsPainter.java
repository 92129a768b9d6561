/*
 * Pairs a raster painter with a shape painter inside a TLinCombinedPainter so that raster objects
 * can also be drawn as their bounds. setStyler hands each styler unchanged to the raster painter,
 * and wraps it in a BoundsStyler for the shape painter. BoundsStyler styles only the ILcdBounded
 * objects it tracks, and routes the delegate's output through a BoundsStyleCollector that turns
 * every geometry target into its bounds. Queries, cache access and raster painter listeners go to
 * the raster painter alone.
 */
package com.luciad.internal.view.lightspeed.painter.raster;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.TLinCombinedPainter;
import com.luciad.internal.view.lightspeed.util.collections.TLinWeakIdentityHashSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;

/**
 * Base class for raster painters that combine a raster painter with a shape painter
 * that paints the bounds of the raster objects.
 */
public abstract class ALinRasterOrBoundsPainter extends TLinCombinedPainter implements ILinRasterPainter {

  private final ILinRasterPainter rasterPainter;
  private final TLspShapePainter shapePainter;

  /**
   * Bounds wrapper per paint state, null where no styler is set; setStyler writes it together with
   * the two painters.
   */
  private final EnumMap<TLspPaintState, BoundsStyler> stylers = new EnumMap<TLspPaintState, BoundsStyler>(TLspPaintState.class);

  protected ALinRasterOrBoundsPainter(ILinRasterPainter aRasterPainter) {
    super(aRasterPainter, new TLspShapePainter());

    this.rasterPainter = aRasterPainter;
    // Relies on the combined painter keeping the order given to super, in which the shape painter
    // comes last.
    this.shapePainter = (TLspShapePainter) getPainters().get(getPainters().size() - 1);

    addRasterPainterListener(new ILinRasterPainterListener() {
    });

    // Gives each of the three paint states an explicit null styler in both painters and in stylers
    // at construction.
    setStyler(TLspPaintState.REGULAR, null);
    setStyler(TLspPaintState.SELECTED, null);
    setStyler(TLspPaintState.EDITED, null);
  }

  /**
   * A null styler clears that state in both painters. Otherwise each call makes a new
   * BoundsStyler, so setting the same styler twice yields two distinct wrappers.
   */
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    BoundsStyler boundsStyler = (aStyler == null) ?
                                null :
                                new BoundsStyler(aStyler);

    stylers.put(aPaintState, boundsStyler);
    shapePainter.setStyler(aPaintState, boundsStyler);
    rasterPainter.setStyler(aPaintState, aStyler);
  }

  /**
   * Returns the unwrapped styler given to setStyler, not the BoundsStyler.
   */
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    return rasterPainter.getStyler(aPaintState);
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // Only the raster painter answers queries; the shape painter and the bounds it paints are not
    // consulted.
    return rasterPainter.query(aPaintGroups, aQuery, aPaintRepresentationState, aContext);
  }

  public void setCache(ILinMemoryLimitedCache aCache) {
    rasterPainter.setCache(aCache);
  }

  public ILinMemoryLimitedCache getCache() {
    return rasterPainter.getCache();
  }

  public void addRasterPainterListener(ILinRasterPainterListener aPainterListener) {
    rasterPainter.addRasterPainterListener(aPainterListener);
  }

  /**
   * An {@link com.luciad.view.lightspeed.style.styler.ILspStyler} that lets the delegate styler
   * style the bounds of tracked {@link com.luciad.shape.ILcdBounded} objects.
   */
  private static class BoundsStyler extends ALspStyler {
    private final ILspStyler delegateStyler;
    /**
     * Identity-based and weakly held, so objects are matched by reference and are not kept alive
     * by this set. The synchronizedSet wrapper serializes concurrent add and contains calls.
     */
    private final Set<Object> boundsObjects = Collections.synchronizedSet(
        new TLinWeakIdentityHashSet<Object>());

    public BoundsStyler(ILspStyler aDelegate) {
      this.delegateStyler = aDelegate;
      // Re-fires every delegate style change as this styler's own, so listeners on the wrapper are
      // notified when the delegate changes.
      delegateStyler.addStyleChangeListener(new ILspStyleChangeListener() {
        @Override
        public void styleChanged(TLspStyleChangeEvent aEvent) {
          fireStyleChangeEvent();
        }
      });
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      // Skips objects that are not ILcdBounded or not in boundsObjects without notice. Each
      // accepted object gets its own collector and its own delegate call with a one-element
      // collection.
      for (Object object : aObjects) {
        if ((object instanceof ILcdBounded) && (boundsObjects.contains(object))) {
          ILcdModelReference reference = aContext.getModelReference();
          ALcdImage image = ALcdImage.fromDomainObject(object);
          // Objects with an image view take the image's own reference for their bounds; others
          // keep the context model reference.
          if (image != null) {
            reference = image.getConfiguration().getImageReference();
          }
          BoundsStyleCollector styleCollector = new BoundsStyleCollector(aStyleCollector, reference);
          delegateStyler.style(Collections.singleton(object), styleCollector, aContext);
        }
      }
    }
  }

  /**
   * Wraps the painter's collector so that whatever the delegate styler submits is drawn at bounds.
   * A geometry the delegate sets is wrapped in BoundsStyleTargetProvider; if the delegate sets
   * none, the object's own bounds are used.
   */
  private static class BoundsStyleCollector extends ALspStyleCollectorWrapper {
    private ILcdModelReference modelReference;
    /**
     * True once geometry has been called since the last submit.
     */
    private boolean geometryOverridden = false;
    private final ALspStyleTargetProvider defaultTargetProvider = new ALspStyleTargetProvider() {
      @Override
      public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
        // Relies on BoundsStyler passing only ILcdBounded objects; any other object throws
        // ClassCastException here.
        aResultSFCT.add(((ILcdBounded) aObject).getBounds());
      }

      @Override
      public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
        return modelReference;
      }
    };

    public BoundsStyleCollector(ALspStyleCollector aStyleCollector, ILcdModelReference aReference) {
      super(aStyleCollector);

      this.modelReference = aReference;
    }

    @Override
    public ALspStyleCollector geometry(ALspStyleTargetProvider aStyleTargetProvider) {
      geometryOverridden = true;
      return super.geometry(new BoundsStyleTargetProvider(aStyleTargetProvider));
    }

    /**
     * Falls back to the object's bounds when the delegate set no geometry. The flag is then reset
     * so the next submit on this collector starts from the default again.
     */
    public void submit() {
      if (!geometryOverridden) {
        super.geometry(defaultTargetProvider);
      }

      super.submit();

      geometryOverridden = false;
    }
  }

  /**
   * A target provider that provides the bounds of the shapes provided by
   * delegateTargetProvider.
   */
  private static class BoundsStyleTargetProvider extends ALspStyleTargetProvider {

    private final ALspStyleTargetProvider delegateTargetProvider;

    public BoundsStyleTargetProvider(ALspStyleTargetProvider aDelegate) {
      delegateTargetProvider = aDelegate;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // Remembers where the delegate starts appending so entries already in the list stay
      // untouched. For example, with 2 entries present and 3 appended, only indices 2 to 4 are
      // replaced by bounds. Each appended target must be ILcdBounded.
      int startIdx = aResultSFCT.size();
      delegateTargetProvider.getStyleTargetsSFCT(aObject, aContext, aResultSFCT);
      for (int i = startIdx; i < aResultSFCT.size(); i++) {
        aResultSFCT.set(i, ((ILcdBounded) aResultSFCT.get(i)).getBounds());
      }
    }

    /**
     * Equality and hash follow the delegate, so two wrappers around equal delegates are
     * interchangeable as keys.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof BoundsStyleTargetProvider)) {
        return false;
      }

      BoundsStyleTargetProvider that = (BoundsStyleTargetProvider) o;

      return delegateTargetProvider.equals(that.delegateTargetProvider);
    }

    @Override
    public int hashCode() {
      return delegateTargetProvider.hashCode();
    }
  }


}
