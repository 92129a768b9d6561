package com.luciad.view.gxy;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>Implementation of the <code>ILcdGXYLabelPainterProvider</code> and the <code>ILcdGXYLabelPainter</code>
 * that generates a halo around the painted label to increase the contrast between maps.</p>
 *
 * <p>This painter uses an inner painter to paint a label with a halo.
 * Use the <code>setDelegateLabelPainter</code> method to specify the underlying painter to use by
 * default. If an <code>ILcdGXYLabelPainterProvider</code> instance is set as a delegate,
 * then each time <code>getGXYLabelPainter</code> is called, the painter it returns is used as the
 * underlying painter for the requested label.
 * </p>
 *
 * <p>The precise halo algorithm to use can be specified using the <code>setHaloAlgorithm</code>
 * method.
 * </p>
 *
 * <p>To enable the use of the image cache, the <code>setUseImageCache</code> method must be
 * called with <code>true</code> as a parameter.
 * </p>
 * <p>To clear the cache for only one object, pass this label object to
 * <code>clearImageCache(Object aObject)</code>. Changing the halo settings or the delegate
 * clears the cache automatically.
 * </p>
 */
public class TLcdGXYHaloLabelPainter implements ILcdGXYLabelPainterProvider, ILcdGXYMultiLabelPainter, Cloneable {

  // properties

  private boolean haloEnabled = true;

  // internal

  private ILcdGXYLabelPainter delegatePainter;
  /**
   * Holds the painter that the label calls are forwarded to. It is the fixed delegate unless a
   * provider is set, in which case each getGXYLabelPainter call replaces it with the provider's
   * painter for that object.
   */
  private ILcdGXYLabelPainter activePainter;
  private ILcdGXYLabelPainterProvider delegatePainterProvider;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  private HaloRenderState haloUtil = new HaloRenderState();

  /**
   * These two lists are reused on every halo paint to avoid allocating per label. That makes
   * paintLabel non-reentrant on one instance, and clone gives each copy its own lists.
   */
  private transient TLinMultiKeyCache.ReferenceList cacheKeys = new TLinMultiKeyCache.ReferenceList();
  private transient TLinMultiKeyCache.ReferenceList validationKeys = new TLinMultiKeyCache.ReferenceList();

  /**
   * Create a new halo painter for the given <code>ILcdGXYLabelPainter</code>
   * and with white halo of 1 pixel wide.
   *
   * @param aLabelPainter a labelpainter
   */
  public TLcdGXYHaloLabelPainter(ILcdGXYLabelPainter aLabelPainter) {
    this(aLabelPainter, Color.WHITE, 1);
  }

  /**
   * Create a new halo painter for the given <code>ILcdGXYLabelPainter</code>
   * and with given halo attributes.
   *
   * @param aLabelPainter  a <code>ILcdGXYLabelPainter</code>
   * @param aHaloColor     the halo color.
   * @param aHaloThickness the halo thickness.
   */
  public TLcdGXYHaloLabelPainter(ILcdGXYLabelPainter aLabelPainter, Color aHaloColor, int aHaloThickness) {
    this(aLabelPainter, null, aHaloColor, aHaloThickness);
  }

  /**
   * Create a new halo painter using the given <code>ILcdGXYLabelPainterProvider</code>
   * and with white halo of 1 pixel wide.
   *
   * @param aLabelPainterProvider a <code>ILcdGXYLabelPainterProvider</code>
   */
  public TLcdGXYHaloLabelPainter(ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    this(aLabelPainterProvider, Color.WHITE, 1);
  }

  /**
   * Create a new halo painter using the given <code>ILcdGXYLabelPainterProvider</code>
   * and with given halo attributes.
   *
   * @param aLabelPainterProvider a <code>ILcdGXYLabelPainterProvider</code>
   * @param aHaloColor            the halo color.
   * @param aHaloThickness        the halo thickness.
   */
  public TLcdGXYHaloLabelPainter(ILcdGXYLabelPainterProvider aLabelPainterProvider, Color aHaloColor, int aHaloThickness) {
    this(null, aLabelPainterProvider, aHaloColor, aHaloThickness);
  }

  /**
   * Create a new halo painter using the given <code>ILcdGXYLabelPainter</code>
   * and with given halo attributes.
   *
   * @param aLabelPainter         a <code>ILcdGXYLabelPainter</code>
   * @param aLabelPainterProvider a <code>ILcdGXYLabelPainterProvider</code>
   */
  private TLcdGXYHaloLabelPainter(ILcdGXYLabelPainter aLabelPainter, ILcdGXYLabelPainterProvider aLabelPainterProvider,
                                  Color aHaloColor, int aHaloThickness) {
    // The active painter starts as the fixed delegate, so calls made before getGXYLabelPainter
    // still have a painter. With only a provider it stays null until getGXYLabelPainter runs.
    delegatePainter = aLabelPainter;
    activePainter = delegatePainter;
    delegatePainterProvider = aLabelPainterProvider;
    haloUtil.setHaloColor(aHaloColor);
    haloUtil.setHaloThickness(aHaloThickness);
  }

  /**
   * Returns true if the halo is enabled.
   *
   * @return true if the halo is enabled.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Enabled or disable the painting of the halo
   *
   * @param aHaloEnabled <code>true</code> to enable, and <code>false</code> to disable painting of the halo.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    haloEnabled = aHaloEnabled;
    clearImageCache();
  }

  /**
   * Return the halo thickness.
   *
   * @return thickness.
   */
  public int getHaloThickness() {
    return haloUtil.getHaloThickness();
  }

  /**
   * Set the halo thickness.
   *
   * @param aThickness the new thickness.
   */
  public void setHaloThickness(int aThickness) {
    // The change event fires only on a real change, and the cache is cleared first so listeners
    // that repaint never see halos of the old thickness.
    int old_thickness = haloUtil.getHaloThickness();
    if (old_thickness != aThickness) {
      haloUtil.setHaloThickness(aThickness);
      haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("haloThickness", old_thickness, aThickness);
    }
  }

  /**
   * Returns the haloColor.
   *
   * @return the halo color.
   */
  public Color getHaloColor() {
    return haloUtil.getHaloColor();
  }

  /**
   * Sets the halo color.
   *
   * @param aColor the color for the halo.
   */
  public void setHaloColor(Color aColor) {
    Color old_color = haloUtil.getHaloColor();
    // The identity check covers two nulls or the same instance. The equals check makes an equal
    // new Color a no-op, and it is skipped when the old value is null.
    if (old_color != aColor && (old_color == null || !old_color.equals(aColor))) {
      haloUtil.setHaloColor(aColor);
      haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("haloColor", old_color, aColor);
    }
  }

  /**
   * Set the halo algorithm to use.
   *
   * @param aHaloAlgorithm algorithm to use.
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    TLcdHaloAlgorithm oldAlgorithm = haloUtil.getHaloAlgorithm();
    if (oldAlgorithm != aHaloAlgorithm && (oldAlgorithm == null || !oldAlgorithm.equals(aHaloAlgorithm))) {
      haloUtil.setHaloAlgorithm(aHaloAlgorithm);
      haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("haloAlgorithm", oldAlgorithm, aHaloAlgorithm);
    }
  }

  /**
   * Return the currently set halo algorithm.
   *
   * @return the halo algorithm.
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloUtil.getHaloAlgorithm();
  }

  /**
   * Return true is the image cache is used.
   *
   * @return <code>true</code> if the image cache is used.
   */
  public boolean isUseImageCache() {
    return haloUtil.isUseImageCache();
  }

  /**
   * Set to true to enable an image cache used to speed up the rendering
   * of this halo painter.
   *
   * @param aUseCache <code>true</code> to enable, <code>false</code> to disable the image cache.
   */
  public void setUseImageCache(boolean aUseCache) {
    // This fires an event even when the value is unchanged; PropertyChangeSupport drops events
    // whose old and new values are equal and non-null. The cached images are not cleared here.
    boolean old_cache = haloUtil.isUseImageCache();
    haloUtil.setUseImageCache(aUseCache);
    fPropertyChangeSupport.firePropertyChange("useImageCache", old_cache, aUseCache);
  }

  /**
   * Discards every cached halo image. The halo setters call this themselves, so callers need it
   * only when the label's look changes without any setting changing.
   */
  public void clearImageCache() {
    haloUtil.clearImageCache();
  }

  /**
   * Discards only the cached images stored for this label object, leaving other labels' images in
   * place.
   */
  public void clearImageCache(Object aObject) {
    haloUtil.clearImageCache(aObject);
  }

  /**
   * Returns the delegateLabelPainter. This can be null;
   *
   * @return the painter delegating this halo painter.
   */
  public ILcdGXYLabelPainter getDelegateLabelPainter() {
    return delegatePainter;
  }

  /**
   * Sets the delegateLabelPainter.
   *
   * @param aDelegateLabelPainter a <code>ILcdGXYLabelPainter</code> to be used with this halo painter.
   */
  public void setDelegateLabelPainter(ILcdGXYLabelPainter aDelegateLabelPainter) {
    // The active painter is reset even when the delegate is the same, so a painter left by an
    // earlier provider lookup is replaced. The cache is cleared and the event fired only when the
    // delegate differs.
    ILcdGXYLabelPainter old_painter = delegatePainter;
    delegatePainter = aDelegateLabelPainter;
    activePainter = delegatePainter;
    if (old_painter != aDelegateLabelPainter) {
      haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("delegateLabelPainter", old_painter, aDelegateLabelPainter);
    }
  }

  /**
   * Returns the ILcdGXYLabelPainterProvider to use when getGXYLabelPainter is
   * called.
   *
   * @return <code>ILcdGXYLabelPainterProvider</code>
   */
  public ILcdGXYLabelPainterProvider getDelegateLabelPainterProvider() {
    return delegatePainterProvider;
  }

  /**
   * Set the <code>ILcdGXYLabelPainterProvider</code> as delegate painter of this painter.
   *
   * @param aDelegateLabelPainterProvider new painter provider.
   */
  public void setDelegateLabelPainterProvider(ILcdGXYLabelPainterProvider aDelegateLabelPainterProvider) {
    // Unlike setDelegateLabelPainter, the active painter is kept here, so the new provider takes
    // effect at the next getGXYLabelPainter call.
    ILcdGXYLabelPainterProvider oldPainterProvider = delegatePainterProvider;
    delegatePainterProvider = aDelegateLabelPainterProvider;
    if (oldPainterProvider != aDelegateLabelPainterProvider) {
      haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("delegateLabelPainterProvider", oldPainterProvider, aDelegateLabelPainterProvider);
    }
  }


  /**
   * Returns label painter currently delegated to by this painter.
   *
   * @return The label painter currently delegated to by this painter, may be null.
   */
  ILcdGXYLabelPainter getActivePainter() {
    return activePainter;
  }

  // property change listener mechanism

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  // ILcdGXYLabelPainterProvider implementation.

  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    // A provider takes precedence over a fixed delegate. This method returns this painter rather
    // than the inner one, so every paint call still goes through the halo. A null from the
    // provider or a missing delegate fails at setObject.
    if (delegatePainterProvider != null) {
      activePainter = delegatePainterProvider.getGXYLabelPainter(aObject);
    } else {
      activePainter = delegatePainter;
    }
    activePainter.setObject(aObject);

    return this;
  }

  // ILcdGXYLabelPainter implementation.

  public void setObject(Object aObject) {
    activePainter.setObject(aObject);
  }

  public Object getObject() {
    return activePainter.getObject();
  }

  public void setLocationIndex(int aLocationIndex) {
    activePainter.setLocationIndex(aLocationIndex);
  }

  public int getLocationIndex() {
    return activePainter.getLocationIndex();
  }

  /**
   * A disabled halo or zero thickness paints directly through the active painter and skips both
   * the halo code and the cache.
   */
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (!haloEnabled || haloUtil.getHaloThickness() == 0) {
      activePainter.paintLabel(aGraphics, aMode, aGXYContext);
    } else {
      // The cache setting is saved here and restored in finally, so a cache bypass forced for one
      // mode-0x20 paint never stays set, even if painting throws.
      boolean useCache = haloUtil.isUseImageCache();
      try {
        // The image cache is bypassed when this mode flag is set
        if ((aMode & 0x20) != 0) {
          haloUtil.setUseImageCache(false);
        }

        // HaloRenderState's paint and boundsSFCT callbacks read the mode and context from these
        // fields. They must be set before paintWithHalo runs.
        haloUtil.setMode(aMode);
        haloUtil.setContext(aGXYContext);

        // The key lists are cleared before collecting, so keys from the previous label cannot mix
        // into this label's cache lookup.
        cacheKeys.reset();
        validationKeys.reset();
        collectCacheKeys(aGraphics, aMode, aGXYContext, cacheKeys, validationKeys);
        haloUtil.paintWithHalo(activePainter.getObject(), aGraphics, cacheKeys, validationKeys);

        // The context is released after painting, but this is skipped if an exception is thrown.
        haloUtil.setContext(null);
      } finally {
        haloUtil.setUseImageCache(useCache);
      }
    }
  }

  /**
   * Collects all the values the active painter uses to paint (see
   * {@link #paintLabel(Graphics, int, ILcdGXYContext)}). Using these in
   * {@link #paintLabel(Graphics, int, ILcdGXYContext)} is equivalent to calling that method with these
   * parameters.
   * <p/>
   * The collected values are used to cache objects.
   *
   * @param aGraphics      Active painter parameter.
   * @param aMode          Active painter parameter.
   * @param aGXYContext    Active painter parameter.
   * @param aKeysSFCT      Will be filled with all objects to use as key for caching. No validation necessary for these.
   * @param aValidationSFCT Will be filled with all primitive parameters (location index, rotation, ...). Any change
   *                       results in an invalid cache.
   */
  void collectCacheKeys(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, TLinMultiKeyCache.ReferenceList aKeysSFCT, TLinMultiKeyCache.ReferenceList aValidationSFCT) {
    // Cached images are kept per view. The location index is stored as a validation value, so
    // moving the label to another location makes its cached image invalid rather than creating a
    // new entry.
    aKeysSFCT.add(aGXYContext.getGXYView(), false);
    aValidationSFCT.add(getLocationIndex());
  }

  public int getPossibleLocationCount(Graphics aGraphics) {
    return activePainter.getPossibleLocationCount(aGraphics);
  }

  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext,
                                Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    return activePainter.labelBoundsSFCT(aGraphics, aMode, aGXYContext, aRectangleSFCT);
  }

  /**
   * Creates a clone of this label painter.
   *
   * @return New clone of this painter.
   */
  @Override
  public Object clone() {
    try {
      // The shallow copy shares the fixed delegate painter. Only a provider, and the active
      // painter that came from it, are cloned.
      TLcdGXYHaloLabelPainter clone = (TLcdGXYHaloLabelPainter) super.clone();

      // Clone delegate painter provider (possibly null)
      if (delegatePainterProvider != null) {
        clone.delegatePainterProvider = (ILcdGXYLabelPainterProvider) delegatePainterProvider.clone();
      }

      // Without a provider the clone shares the delegate painter; otherwise the active painter is cloned
      if (delegatePainterProvider == null) {
        clone.activePainter = clone.delegatePainter;
      } else {
        // The copied active painter came from the provider, so it is cloned as well to keep its
        // object and location state apart from the original. It fails if getGXYLabelPainter was
        // never called, because the active painter is then null.
        clone.activePainter = (ILcdGXYLabelPainter) clone.activePainter.clone();
      }

      // The copy gets its own halo state, bound to the clone as its outer instance. Otherwise its
      // callbacks would paint with the original's active painter.
      clone.haloUtil = clone.new HaloRenderState(this.haloUtil);
      // Listeners are not copied, and events from the clone name the clone as their source.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      clone.cacheKeys = new TLinMultiKeyCache.ReferenceList();
      clone.validationKeys = new TLinMultiKeyCache.ReferenceList();

      return clone;
    } catch (CloneNotSupportedException e) {
      // Cannot happen
      throw new RuntimeException(e);
    }
  }

  /**
   * A single-label delegate exposes only label 0, so any other index is rejected rather than
   * silently ignored.
   */
  public void setLabelIndex(int aLabelIndex) {
    if (activePainter instanceof ILcdGXYMultiLabelPainter) {
      ((ILcdGXYMultiLabelPainter) activePainter).setLabelIndex(aLabelIndex);
    } else {
      if (aLabelIndex != 0) {
        throw new IllegalArgumentException("Label not supported: " + aLabelIndex);
      }
    }
  }

  public int getLabelIndex() {
    if (activePainter instanceof ILcdGXYMultiLabelPainter) {
      return ((ILcdGXYMultiLabelPainter) activePainter).getLabelIndex();
    }
    return 0;
  }

  /**
   * A delegate that is not multi-label counts as exactly one label with one sublabel, which
   * matches the index-0 rule in the setters.
   */
  public int getLabelCount(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    if (activePainter instanceof ILcdGXYMultiLabelPainter) {
      return ((ILcdGXYMultiLabelPainter) activePainter).getLabelCount(aGraphics, aGXYContext);
    }
    return 1;
  }

  public int getSubLabelIndex() {
    if (activePainter instanceof ILcdGXYMultiLabelPainter) {
      return ((ILcdGXYMultiLabelPainter) activePainter).getSubLabelIndex();
    }
    return 0;
  }

  public void setSubLabelIndex(int aSubLabelIndex) {
    if (activePainter instanceof ILcdGXYMultiLabelPainter) {
      ((ILcdGXYMultiLabelPainter) activePainter).setSubLabelIndex(aSubLabelIndex);
    } else {
      if (aSubLabelIndex != 0) {
        throw new IllegalArgumentException("Label not supported: " + aSubLabelIndex);
      }
    }
  }

  public int getSubLabelCount(int aLabelIndex) {
    if (activePainter instanceof ILcdGXYMultiLabelPainter) {
      return ((ILcdGXYMultiLabelPainter) activePainter).getSubLabelCount(aLabelIndex);
    }
    return 1;
  }

  // inner classes


  private class HaloRenderState extends ALinHaloUtil {

    private int mode;
    private ILcdGXYContext context;

    public HaloRenderState() {
    }

    public HaloRenderState(HaloRenderState aHaloUtil) {
      super(aHaloUtil);
    }

    public void setContext(ILcdGXYContext aGXYContext) {
      this.context = aGXYContext;
    }

    public void setMode(int aMode) {
      this.mode = aMode;
    }

    @Override
    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
      return activePainter.labelBoundsSFCT(aGraphics, mode, context, aRectangle);
    }

    @Override
    public boolean paint(Object aObject, Graphics aGraphics) {
      activePainter.paintLabel(aGraphics, mode, context);
      // This always reports success, whatever the delegate painted.
      return true;
    }
  }

}
