package com.luciad.view.gxy.painter;

import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdHaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * <p>Wraps another <code>ILcdGXYPainter</code> in order to give rendered objects a halo. Several
 * halo options are available, both in terms of appearance (algorithm, color, thickness) and
 * image caching.</p>
 */
public class TLcdGXYHaloPainter implements ILcdGXYPainter, ILcdGXYPainterProvider {

  /**
   * Shared by the delegating paint path and clones; clone() gives each clone its own copy so halo
   * settings and caches are not shared.
   */
  private HaloPainterUtil haloUtil = new HaloPainterUtil();
  private boolean haloEnabled = true;
  private boolean selectionHaloEnabled = false;
  private ILcdGXYPainter delegatePainter;
  private ILcdGXYPainterProvider delegatePainterProvider;
  /**
   * The painter all ILcdGXYPainter calls are forwarded to; equals delegatePainter unless a
   * provider is set, in which case getGXYPainter replaces it per object.
   */
  private ILcdGXYPainter activePainter;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(
      this);

  /**
   * Constructs a new <code>TLcdGXYHaloPainter</code>.
   *
   * <p>By default, a white halo painted with the <code>SHIFTING</code> algorithm and no image
   * caching is used.</p>
   *
   * @param aPainter the <code>ILcdGXYPainter</code> of which halo will be created for
   */
  public TLcdGXYHaloPainter(ILcdGXYPainter aPainter) {
    this(aPainter, Color.WHITE, 1);
  }

  /**
   * Constructs a new <code>TLcdGXYHaloPainter</code>.
   *
   * <p>By default, a white halo painted with the <code>SHIFTING</code> algorithm and no image caching
   * is used.</p>
   *
   * @param aPainterProvider the <code>ILcdGXYPainterProvider</code> providing the painters of which halo will be created for
   */
  public TLcdGXYHaloPainter(ILcdGXYPainterProvider aPainterProvider) {
    this(aPainterProvider, Color.WHITE, 1);
  }

  /**
   * Constructs a new <code>TLcdGXYHaloPainter</code>.
   *
   * <p>By default, the <code>SHIFTING</code> halo algorithm is used and no image caching is used.</p>
   *
   * @param aPainter      the <code>ILcdGXYPainter</code> of which halo will be created for
   * @param aHaloColor    the color for the halo
   * @param aHaloThickness the thickness of the halo
   */
  public TLcdGXYHaloPainter(ILcdGXYPainter aPainter, Color aHaloColor, int aHaloThickness) {
    this(aPainter, null, aHaloColor, aHaloThickness);
  }

  /**
   * Constructs a new <code>TLcdGXYHaloPainter</code>.
   *
   * <p>By default, the <code>SHIFTING</code> halo algorithm is used and no image caching is used.</p>
   *
   * @param aPainterProvider the <code>ILcdGXYPainterProvider</code> providing the painters of which halo will be created for
   * @param aHaloColor     the color for the halo
   * @param aHaloThickness the thickness of the halo
   */
  public TLcdGXYHaloPainter(ILcdGXYPainterProvider aPainterProvider, Color aHaloColor, int aHaloThickness) {
    this(null, aPainterProvider, aHaloColor, aHaloThickness);
  }

  /**
   * Exactly one of aPainter and aPainterProvider is non-null when reached through the public
   * constructors. With only a provider, activePainter stays null until getGXYPainter has been
   * called.
   */
  private TLcdGXYHaloPainter(ILcdGXYPainter aPainter, ILcdGXYPainterProvider aPainterProvider, Color aHaloColor, int aHaloThickness) {
    delegatePainter = aPainter;
    activePainter = delegatePainter;
    delegatePainterProvider = aPainterProvider;
    // Image caching starts off; the SHIFTING algorithm is the default documented above.
    haloUtil.setHaloAlgorithm(TLcdHaloAlgorithm.SHIFTING);
    haloUtil.setUseImageCache(false);
    haloUtil.setHaloColor(aHaloColor);
    haloUtil.setHaloThickness(aHaloThickness);
  }

  /**
   * Returns <code>true</code> in case image caching is used. When a new halo image is calculated,
   * it is stored in memory for reuse the next time this halo image is requested. If the rendered
   * object is an <code>ILcdCache</code>, the image cache is stored in that object.
   *
   * @return <code>true</code> when the halo painting is cached, <code>false</code> otherwise.
   */
  public boolean isUseImageCache() {
    return haloUtil.isUseImageCache();
  }

  /**
   * Enables or disables halo image caching.
   *
   * @param aUseCache <code>true</code> if the halo has to be cached, <code>false</code> otherwise.
   * @see #isUseImageCache()
   */
  public void setUseImageCache(boolean aUseCache) {
    haloUtil.setUseImageCache(aUseCache);
  }

  /**
   * Clears the caching system of this halo painter.
   */
  public void clearImageCache() {
    haloUtil.clearImageCache();
  }

  /**
   * Clears the image cache for the given <code>ILcdCache</code> object.
   *
   * @param aObject the <code>ILcdCache</code> object on which this image cache must be cleared
   */
  public void clearImageCache(Object aObject) {
    haloUtil.clearImageCache(aObject);
  }

  /**
   * Returns if the halo is enabled for this painter
   *
   * @return <code>true</code> if the halo is enabled for this painter, <code>false</code>
   * otherwise.
   */
  public boolean isHaloEnabled() {
    return haloEnabled;
  }

  /**
   * Enable or disable the halo for this painter. Setting the halo to <code>false</code> has the
   * same effect as setting the halo thickness to zero.
   *
   * @param aHaloEnabled <code>true</code> to enable the halo, or <code>false</code> to disable the
   *                     halo.
   */
  public void setHaloEnabled(boolean aHaloEnabled) {
    this.haloEnabled = aHaloEnabled;
  }

  /**
   * Returns if the halo is also rendered during selection.
   *
   * @return <code>true</code> if the halo is rendered even while the painter participates in a
   * selection, <code>false</code> otherwise.
   */
  public boolean isSelectionHaloEnabled() {
    return selectionHaloEnabled;
  }

  /**
   * Sets whether the halo should be rendered during selection.
   *
   * @param aSelectionHaloEnabled <code>true</code> to render the halo while the painter
   *                              participates in a selection, <code>false</code> otherwise.
   */
  public void setSelectionHaloEnabled(boolean aSelectionHaloEnabled) {
    selectionHaloEnabled = aSelectionHaloEnabled;
  }

  /**
   * Gets the halo thickness in pixels.
   *
   * @return the halo thickness in pixels.
   */
  public int getHaloThickness() {
    return haloUtil.getHaloThickness();
  }

  /**
   * Sets the halo thickness in pixels. A value of zero disables the halo for this instance.
   *
   * @param aThickness the halo thickness.
   */
  public void setHaloThickness(final int aThickness) {
    int old_thickness = haloUtil.getHaloThickness();
    if (aThickness != old_thickness) {
      haloUtil.setHaloThickness(aThickness);
      // Cached halo images were drawn with the old thickness, so they are dropped before listeners
      // hear of the change.
      this.haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("haloThickness", old_thickness, aThickness);
    }
  }

  /**
   * Sets the algorithm used for painting the halo.
   *
   * @param aHaloAlgorithm a <code>TLcdHaloAlgorithm</code> instance indicating which algorithm
   *                       should be used
   */
  public void setHaloAlgorithm(TLcdHaloAlgorithm aHaloAlgorithm) {
    TLcdHaloAlgorithm oldAlgorithm = this.haloUtil.getHaloAlgorithm();
    // The reference check catches both null and identical values; equals is only reached when the
    // old value is non-null, so a null argument fires a change unless the old value was null too.
    if (oldAlgorithm != aHaloAlgorithm && (oldAlgorithm == null || !oldAlgorithm.equals
                                                                       (aHaloAlgorithm))) {
      this.haloUtil.setHaloAlgorithm(aHaloAlgorithm);
      this.haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("haloAlgorithm", oldAlgorithm, aHaloAlgorithm);
    }

  }

  /**
   * Returns the algorithm used for painting the halo.
   *
   * @return a <code>TLcdHaloAlgorithm</code> defining how the halo border is drawn.
   */
  public TLcdHaloAlgorithm getHaloAlgorithm() {
    return haloUtil.getHaloAlgorithm();
  }

  /**
   * Returns the color used to render the halo.
   *
   * @return the color the halo should be rendered in.
   */
  public Color getHaloColor() {
    return this.haloUtil.getHaloColor();
  }

  /**
   * Sets the color used to paint the halo.
   *
   * @param aColor the color used to paint the halo around the shape, or <code>null</code>.
   */
  public void setHaloColor(Color aColor) {
    Color old_color = haloUtil.getHaloColor();
    // Same null-tolerant comparison as for the algorithm: setting an equal color neither clears
    // the cache nor fires an event.
    if (old_color != aColor && (old_color == null || !old_color.equals(aColor))) {
      haloUtil.setHaloColor(aColor);
      this.haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("haloColor", old_color, aColor);
    }
  }

  /**
   * Returns the underlying <code>ILcdGXYPainter</code>.
   *
   * @return the underlying <code>ILcdGXYPainter</code>
   */
  public ILcdGXYPainter getDelegatePainter() {
    return delegatePainter;
  }

  /**
   * Sets the underlying <code>ILcdGXYPainter</code> of the halo painter.
   *
   * @param aDelegatePainter the underlying <code>ILcdGXYPainter</code> of this halo painter
   */
  public void setDelegatePainter(ILcdGXYPainter aDelegatePainter) {
    ILcdGXYPainter old_painter = delegatePainter;
    delegatePainter = aDelegatePainter;
    // The delegate becomes active right away, even while a provider is set; the next getGXYPainter
    // call replaces it again with the provider's painter.
    activePainter = delegatePainter;
    // The cache is cleared and the event fired only when the reference changes; setting the same
    // painter again still resets activePainter.
    if (old_painter != aDelegatePainter) {
      this.haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("delegatePainter", old_painter, aDelegatePainter);
    }
  }

  /**
   * Returns underlying <code>ILcdGXYPainterProvider</code>.
   *
   * @return the underlying <code>ILcdGXYPainterProvider</code>
   */
  public ILcdGXYPainterProvider getDelegatePainterProvider() {
    return delegatePainterProvider;
  }

  /**
   * Sets the underlying <code>ILcdGXYPainterProvider</code> of the halo painter.
   *
   * @param aDelegatePainterProvider the underlying <code>ILcdGXYPainterProvider</code> of this halo painter
   */
  public void setDelegatePainterProvider(ILcdGXYPainterProvider aDelegatePainterProvider) {
    ILcdGXYPainterProvider old_PainterProvider = delegatePainterProvider;
    delegatePainterProvider = aDelegatePainterProvider;
    if (old_PainterProvider != aDelegatePainterProvider) {
      this.haloUtil.clearImageCache();
      fPropertyChangeSupport.firePropertyChange("delegatePainterProvider", old_PainterProvider, aDelegatePainterProvider);
    }
  }

  /**
   * Returns this wrapper rather than the chosen painter, so the halo keeps applying to painters
   * chosen by the provider. The chosen painter is stored in shared state, so calls on this
   * instance must not interleave for different objects.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    if (delegatePainterProvider != null) {
      // Get painter from provider in case one was set.
      activePainter = delegatePainterProvider.getGXYPainter(aObject);
    } else {
      // Use delegate painter in case no provider was set.
      activePainter = delegatePainter;
    }
    // A provider may return null for an object, which would fail here.
    activePainter.setObject(aObject);
    return this;
  }

  // Implementations for ILcdGXYPainter.

  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Mode bit 0x20 skips the halo unless selection halos are enabled.
    if (!haloEnabled || haloUtil.getHaloThickness() == 0 || (!selectionHaloEnabled && (aMode & 0x20) != 0)) {
      // No halo: plain delegation when halos are off, thickness is zero, or the call carries mode
      // bit 0x20 while selection halos are disabled.
      activePainter.paint(aGraphics, aMode, aGXYContext);
    } else {
      //Draw object with halo
      haloUtil.setMode(aMode);
      // The context is set only for this call and cleared afterwards, so the util holds no view
      // reference between paints.
      haloUtil.setGXYContext(aGXYContext);
      // Hands the utility the object of the active painter, which may differ from the one passed
      // to setObject on another thread.
      haloUtil.paintWithHalo(activePainter.getObject(), aGraphics);
      haloUtil.setGXYContext(null);
    }
  }

  public void setObject(Object aObject) {
    activePainter.setObject(aObject);
  }

  public Object getObject() {
    return activePainter.getObject();
  }

  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    activePainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return activePainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    activePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return activePainter.supportSnap(aGraphics, aGXYContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return activePainter.snapTarget(aGraphics, aGXYContext);
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return activePainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  public String getDisplayName() {
    return activePainter.getDisplayName();
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    this.fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    this.fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  public Object clone() {
    try {
      TLcdGXYHaloPainter clone = (TLcdGXYHaloPainter) super.clone();
      // An inner-class instance must be created through the clone so its HaloPainterUtil reads the
      // clone's activePainter, not this instance's.
      clone.haloUtil = clone.new HaloPainterUtil(haloUtil);
      if (delegatePainter != null) {
        clone.delegatePainter = (ILcdGXYPainter) delegatePainter.clone();
      }
      if (delegatePainterProvider != null) {
        clone.delegatePainterProvider = (ILcdGXYPainterProvider) delegatePainterProvider.clone();
      }
      // Without a provider the active painter must be the clone's own copy of the delegate. With a
      // provider, the current active painter, if any, is cloned on its own.
      if (delegatePainterProvider == null) {
        clone.activePainter = clone.delegatePainter;
      } else if (clone.activePainter != null) {
        clone.activePainter = (ILcdGXYPainter) clone.activePainter.clone();
      }
      // super.clone() shares the support object whose source is the original; a new one makes the
      // clone the event source, and the listeners are copied over.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      PropertyChangeListener[] listeners = this.fPropertyChangeSupport.getPropertyChangeListeners();
      for (PropertyChangeListener listener : listeners) {
        clone.fPropertyChangeSupport.addPropertyChangeListener(listener);
      }

      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for class " + this.getClass().getName());
    }
  }

  private class HaloPainterUtil extends ALinHaloUtil
  {
    private int mode;
    private transient ILcdGXYContext gxyContext;
    private transient TLcdXYBounds bounds2 = new TLcdXYBounds();
    // Preallocate these lists for speed.
    private transient TLinMultiKeyCache.ReferenceList keyList = new TLinMultiKeyCache.ReferenceList();
    private transient TLinMultiKeyCache.ReferenceList validationList = new TLinMultiKeyCache.ReferenceList();

    public HaloPainterUtil() {
      super();
    }

    public HaloPainterUtil(ALinHaloUtil aHaloUtil) {
      super(aHaloUtil);
    }

    public void setGXYContext(ILcdGXYContext aGXYContext) {
      gxyContext = aGXYContext;
    }

    public void setMode(int aMode) {
      mode = aMode;
    }

    public double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException
    {
      // Always asks activePainter, ignoring aObject, so activePainter must already hold the object
      // being haloed.
      activePainter.boundsSFCT(aGraphics, mode, gxyContext, bounds2);
      // Bounds are truncated to whole pixels; for example x 10.7 and width 5.9 give x 10 and width
      // 5.
      aRectangle.setBounds((int) bounds2.getLocation().getX(),
                           (int) bounds2.getLocation().getY(),
                           (int) bounds2.getWidth(),
                           (int) bounds2.getHeight());
      return 0.0;
    }


    public boolean paint(Object aObject, Graphics aGraphics)
    {
      activePainter.paint(aGraphics, mode, gxyContext);
      return true;
    }

    public Object clone() {
      // Scratch bounds, key lists and the context are per-instance working state and must not be
      // shared with the original.
      HaloPainterUtil clone = (HaloPainterUtil) super.clone();
      clone.bounds2 = new TLcdXYBounds();
      clone.keyList = new TLinMultiKeyCache.ReferenceList();
      clone.validationList = new TLinMultiKeyCache.ReferenceList();
      clone.gxyContext = null;
      return clone;
    }

    public void paintWithHalo(Object aObject, Graphics aGraphics) {
      keyList.reset();
      validationList.reset();
      // Scale and world reference validate cached images: a cached halo is thrown away once either
      // changes. The paint mode is part of the key, so each mode caches its own image.
      validationList.add(Double.valueOf(gxyContext.getGXYView().getScale()));
      validationList.add(gxyContext.getGXYView().getXYWorldReference(), false);
      keyList.add(Integer.valueOf(mode));
      // Cached images are limited to the view size, e.g. an 800x600 view caps them at 800x600.
      Rectangle viewRectangle = new Rectangle(gxyContext.getGXYView().getWidth(), gxyContext.getGXYView().getHeight());
      Rectangle maxImageSize = viewRectangle;
      setMaximumCachedImageSize(maxImageSize, viewRectangle);
      paintWithHalo(aObject, aGraphics, keyList, validationList);
    }

    protected void putCachedImage(Object aObject, TLinMultiKeyCache.ReferenceList aKeys, TLinMultiKeyCache.ReferenceList aValidationList, BufferedImage aImage) {
      // For ILcdCache objects the images live in the object itself, keyed by this util, so they go
      // away with the object. Other objects use the superclass's cache.
      if (aObject instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aObject;
        TLinMultiKeyCache<BufferedImage> keyCache = (TLinMultiKeyCache<BufferedImage>) cache.getCachedObject(this);
        if (keyCache == null) {
          keyCache = new TLinMultiKeyCache<BufferedImage>();
          cache.insertIntoCache(this, keyCache);
        }
        keyCache.put(aKeys, aValidationList, aImage);
      } else {
        super.putCachedImage(aObject, aKeys, aValidationList, aImage);
      }
    }

    protected BufferedImage getCachedImage(Object aObject, TLinMultiKeyCache.ReferenceList aKeys, TLinMultiKeyCache.ReferenceList aValidationList) {
      if (aObject instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aObject;
        TLinMultiKeyCache<BufferedImage> multiKeyCache = (TLinMultiKeyCache<BufferedImage>) cache.getCachedObject(this);
        // No cache stored on the object yet means a miss, reported as null.
        return multiKeyCache == null ? null : multiKeyCache.get(aKeys, aValidationList);
      } else {
        return super.getCachedImage(aObject, aKeys, aValidationList);
      }
    }
  }
}
