/*
 * Wraps another GXY painter, or a painter provider, and draws its output with a halo while passing
 * every other painter call straight through. getGXYPainter picks the active painter for an object
 * and returns this wrapper, so later calls such as paint, boundsSFCT and isTouched act on that
 * painter. activePainter is package-visible because HaloImageRenderer reads it while painting.
 * Halo settings live in the renderer; a thickness, color, algorithm or delegate change clears its
 * image cache and fires a property change to registered listeners.
 */
package com.luciad.view.gxy.editor;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.HaloAlgorithm;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

public class HaloPainter implements ILcdGXYPainter, ILcdGXYPainterProvider {
  /**
   * Created with this painter as owner; a renderer draws whatever its owner's activePainter holds.
   */
  private HaloImageRenderer haloRenderer;
  private boolean haloEnabled;
  private boolean forceHalo;
  private ILcdGXYPainter delegatePainter;
  private ILcdGXYPainterProvider delegatePainterProvider;
  /**
   * Target of every delegating call; it is taken from delegatePainter, or from the provider in
   * getGXYPainter.
   */
  ILcdGXYPainter activePainter;
  private PropertyChangeSupport changeSupport;

  public HaloPainter(ILcdGXYPainter aDelegatePainter) {
    this(aDelegatePainter, Color.WHITE, 1);
  }

  public HaloPainter(ILcdGXYPainterProvider aDelegatePainterProvider) {
    this(aDelegatePainterProvider, Color.WHITE, 1);
  }

  public HaloPainter(ILcdGXYPainter aDelegatePainter, Color aHaloColor, int aHaloThickness) {
    this(aDelegatePainter, null, aHaloColor, aHaloThickness);
  }

  public HaloPainter(ILcdGXYPainterProvider aDelegatePainterProvider, Color aHaloColor, int aHaloThickness) {
    this(null, aDelegatePainterProvider, aHaloColor, aHaloThickness);
  }

  /**
   * Halos start with the SHIFTING algorithm and the image cache off; the public constructors pass
   * white and thickness 1 when no color or thickness is given.
   */
  private HaloPainter(ILcdGXYPainter aDelegatePainter, ILcdGXYPainterProvider aDelegatePainterProvider, Color aHaloColor, int aHaloThickness) {
    this.haloRenderer = new HaloImageRenderer(this);
    this.haloEnabled = true;
    this.forceHalo = false;
    this.changeSupport = new PropertyChangeSupport(this);
    this.delegatePainter = aDelegatePainter;
    this.activePainter = this.delegatePainter;
    this.delegatePainterProvider = aDelegatePainterProvider;
    this.haloRenderer.setHaloAlgorithm(HaloAlgorithm.SHIFTING);
    this.haloRenderer.setUseImageCache(false);
    this.haloRenderer.setHaloColor(aHaloColor);
    this.haloRenderer.setHaloThickness(aHaloThickness);
  }

  public boolean isUseImageCache() {
    return this.haloRenderer.isUseImageCache();
  }

  public void setUseImageCache(boolean aUseImageCache) {
    this.haloRenderer.setUseImageCache(aUseImageCache);
  }

  public void clearImageCache() {
    this.haloRenderer.clearImageCache();
  }

  public void clearImageCache(Object aObject) {
    this.haloRenderer.clearImageCache(aObject);
  }

  public boolean isHaloEnabled() {
    return this.haloEnabled;
  }

  public void setHaloEnabled(boolean aHaloEnabled) {
    this.haloEnabled = aHaloEnabled;
  }

  public boolean isForceHalo() {
    return this.forceHalo;
  }

  public void setForceHalo(boolean aForceHalo) {
    this.forceHalo = aForceHalo;
  }

  public int getHaloThickness() {
    return this.haloRenderer.getHaloThickness();
  }

  public void setHaloThickness(int aThickness) {
    int oldThickness = this.haloRenderer.getHaloThickness();
    if(aThickness != oldThickness) {
      this.haloRenderer.setHaloThickness(aThickness);
      // Cached halo images were drawn with the old thickness, so they are dropped before the next
      // repaint.
      this.haloRenderer.clearImageCache();
      this.changeSupport.firePropertyChange("haloThickness", oldThickness, aThickness);
    }

  }

  public void setHaloAlgorithm(HaloAlgorithm aAlgorithm) {
    HaloAlgorithm oldAlgorithm = this.haloRenderer.getHaloAlgorithm();
    // A change needs the values to differ by identity and by equals, so an equal algorithm fires
    // no event, while null against non-null in either direction counts as a change.
    if(oldAlgorithm != aAlgorithm && (oldAlgorithm == null || !oldAlgorithm.equals(aAlgorithm))) {
      this.haloRenderer.setHaloAlgorithm(aAlgorithm);
      this.haloRenderer.clearImageCache();
      this.changeSupport.firePropertyChange("haloAlgorithm", oldAlgorithm, aAlgorithm);
    }

  }

  public HaloAlgorithm getHaloAlgorithm() {
    return this.haloRenderer.getHaloAlgorithm();
  }

  public Color getHaloColor() {
    return this.haloRenderer.getHaloColor();
  }

  public void setHaloColor(Color aColor) {
    Color oldColor = this.haloRenderer.getHaloColor();
    if(oldColor != aColor && (oldColor == null || !oldColor.equals(aColor))) {
      this.haloRenderer.setHaloColor(aColor);
      this.haloRenderer.clearImageCache();
      this.changeSupport.firePropertyChange("haloColor", oldColor, aColor);
    }

  }

  public ILcdGXYPainter getDelegatePainter() {
    return this.delegatePainter;
  }

  public void setDelegatePainter(ILcdGXYPainter aPainter) {
    ILcdGXYPainter oldPainter = this.delegatePainter;
    this.delegatePainter = aPainter;
    // activePainter follows the new delegate even when the same instance is set again; the cache
    // clear and event happen only for a different instance.
    this.activePainter = this.delegatePainter;
    if(oldPainter != aPainter) {
      this.haloRenderer.clearImageCache();
      this.changeSupport.firePropertyChange("delegatePainter", oldPainter, aPainter);
    }

  }

  public ILcdGXYPainterProvider getDelegatePainterProvider() {
    return this.delegatePainterProvider;
  }

  public void setDelegatePainterProvider(ILcdGXYPainterProvider aPainterProvider) {
    ILcdGXYPainterProvider oldProvider = this.delegatePainterProvider;
    // Unlike setDelegatePainter this leaves activePainter alone; the new provider is consulted on
    // the next getGXYPainter call.
    this.delegatePainterProvider = aPainterProvider;
    if(oldProvider != aPainterProvider) {
      this.haloRenderer.clearImageCache();
      this.changeSupport.firePropertyChange("delegatePainterProvider", oldProvider, aPainterProvider);
    }

  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // When both are set, the provider wins over the fixed delegate.
    if(this.delegatePainterProvider != null) {
      this.activePainter = this.delegatePainterProvider.getGXYPainter(aObject);
    } else {
      this.activePainter = this.delegatePainter;
    }

    this.activePainter.setObject(aObject);
    // Returning this instead of the chosen painter keeps the halo in the paint path; only one
    // active painter is held, so each call replaces the previous object's painter.
    return this;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    // A halo is drawn only when enabled, the thickness is non-zero and either forceHalo is on or
    // bit 32 of the mode is clear; mode 33 has that bit set, so it is painted plainly unless
    // forceHalo is true.
    if(this.haloEnabled && this.haloRenderer.getHaloThickness() != 0 && (this.forceHalo || (aMode & 32) == 0)) {
      this.haloRenderer.setMode(aMode);
      // paintHalo reads the context from the renderer, so it is set just before the call and
      // cleared right after so the renderer keeps no reference to it.
      this.haloRenderer.setContext(aLabelContext);
      this.haloRenderer.paintHalo(this.activePainter.getObject(), aGraphics);
      this.haloRenderer.setContext((ILcdGXYContext)null);
    } else {
      this.activePainter.paint(aGraphics, aMode, aLabelContext);
    }

  }

  @Override
  public void setObject(Object aObject) {
    this.activePainter.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return this.activePainter.getObject();
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    this.activePainter.boundsSFCT(aGraphics, aMode, aLabelContext, aBounds);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    return this.activePainter.isTouched(aGraphics, aMode, aLabelContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, Point aAnchorPoint) throws TLcdNoBoundsException {
    this.activePainter.anchorPointSFCT(aGraphics, aMode, aLabelContext, aAnchorPoint);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return this.activePainter.supportSnap(aGraphics, aLabelContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aLabelContext) {
    return this.activePainter.snapTarget(aGraphics, aLabelContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    return this.activePainter.getCursor(aGraphics, aMode, aLabelContext);
  }

  @Override
  public String getDisplayName() {
    return this.activePainter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    this.changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    this.changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public Object clone() {
    try {
      HaloPainter copy = (HaloPainter)super.clone();
      Objects.requireNonNull(copy);
      // The copy gets a renderer built from this one's settings but owned by the copy, so its
      // halos are drawn from the copy's active painter.
      copy.haloRenderer = new HaloImageRenderer(copy, this.haloRenderer);
      if(this.delegatePainter != null) {
        copy.delegatePainter = (ILcdGXYPainter)this.delegatePainter.clone();
      }

      if(this.delegatePainterProvider != null) {
        copy.delegatePainterProvider = (ILcdGXYPainterProvider)this.delegatePainterProvider.clone();
      }

      // Without a provider the active painter must be the copy's own delegate; with one, the last
      // chosen painter is cloned separately.
      if(this.delegatePainterProvider == null) {
        copy.activePainter = copy.delegatePainter;
      } else if(copy.activePainter != null) {
        copy.activePainter = (ILcdGXYPainter)copy.activePainter.clone();
      }

      copy.changeSupport = new PropertyChangeSupport(copy);
      // The same listener instances are registered on the copy, so they hear changes from both
      // painters.
      PropertyChangeListener[] clistener = this.changeSupport.getPropertyChangeListeners();

      for(int i = 0; i < clistener.length; ++i) {
        copy.changeSupport.addPropertyChangeListener(clistener[i]);
      }

      return copy;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError("Clone not supported for class " + this.getClass().getName());
    }
  }
}
