/*
 * Wraps an existing TLcdGXYImagePainter so that painting, bounds, hit testing, snapping, cursor
 * and painter lookup all run on that delegate, while this subclass keeps its own copy of the
 * settings. The constructor copies the delegate's current settings into the superclass state.
 * After that, each overridden setter writes the new value first to the delegate and then to the
 * superclass, so both stay in step. Getters are not overridden, so they read the superclass copy,
 * which follows only changes made through this wrapper and not changes made directly on the
 * delegate. Equality, hashing and cloning are all keyed on the delegate.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Wraps a TLcdGXYImagePainter, delegating painting to it and keeping its settings in sync.
 */
public class TLinGXYImagePainterWrapper extends TLcdGXYImagePainter {

  /**
   * Assigned in the constructor and replaced only in clone; every painting query below is
   * forwarded to it.
   */
  private TLcdGXYImagePainter delegate;

  /**
   * Calls the super setters directly rather than the overridden ones, so values read from
   * aDelegate are stored only in this painter's own state and are not written back to the
   * delegate. A null aDelegate fails at the first getter call. Opacity, paint-outline and display
   * name are not copied, so they keep whatever the superclass constructor gave them until set
   * through this wrapper.
   */
  public TLinGXYImagePainterWrapper(TLcdGXYImagePainter aDelegate) {
    this.delegate = aDelegate;
    super.setStartResolutionFactor(aDelegate.getStartResolutionFactor());
    super.setStopResolutionFactor(aDelegate.getStopResolutionFactor());
    super.setLevelSwitchFactor(aDelegate.getLevelSwitchFactor());
    super.setForcePainting(aDelegate.isForcePainting());
    super.setStartScale(aDelegate.getStartScale());
    super.setStopScale(aDelegate.getStopScale());
    super.setLevelSwitchScales(aDelegate.getLevelSwitchScales());
    super.setAvoidOpaqueBorder(aDelegate.isAvoidOpaqueBorder());
    super.setAsynchronousTileRequestAllowed(aDelegate.isAsynchronousTileRequestAllowed());
    super.setRepaintViewWhenTileAvailable(aDelegate.isRepaintViewWhenTileAvailable());
    super.setBrightness(aDelegate.getBrightness());
    super.setContrast(aDelegate.getContrast());
    super.setOperatorChain(aDelegate.getOperatorChain());
    super.setFillOutlineArea(aDelegate.isFillOutlineArea());
    super.setOutlineAreaFillStyle(aDelegate.getOutlineAreaFillStyle());
    super.setOutlineStyle(aDelegate.getOutlineStyle());
    super.setOutlineColor(aDelegate.getOutlineColor());
    super.setMaxNumberOfOutlineTiles(aDelegate.getMaxNumberOfOutlineTiles());
    super.setOversamplingRate(aDelegate.getOversamplingRate());
    super.setWarpBlockSize(aDelegate.getWarpBlockSize());
    super.setObject(aDelegate.getObject());
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Painting uses the delegate's own settings and object; the superclass copies kept by this
    // wrapper are not consulted here.
    delegate.paint(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics,
                         int aMode,
                         ILcdGXYContext aGXYContext,
                         ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Fills aBoundsSFCT through the delegate, and a TLcdNoBoundsException thrown by the delegate
    // propagates unchanged.
    delegate.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Hit testing, like paint, works from the delegate's object and settings.
    return delegate.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegate.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return delegate.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return delegate.getCursor(aGraphics, aMode, aGXYContext);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // The returned painter comes from the delegate, so it need not be this wrapper.
    return delegate.getGXYPainter(aObject);
  }

  @Override
  public void setOperatorChain(ALcdImageOperatorChain aOperatorChain) {
    // The delegate field is null only while the superclass constructor runs, because it is
    // assigned in this class's constructor body; a setter reached then updates just the superclass
    // state. Every setter below follows the same order: delegate first, then super.
    if (delegate != null) {
      delegate.setOperatorChain(aOperatorChain);
    }
    super.setOperatorChain(aOperatorChain);
  }

  @Override
  public void setObject(Object aObject) {
    if (delegate != null) {
      delegate.setObject(aObject);
    }
    super.setObject(aObject);
  }

  @Override
  public void setStartResolutionFactor(double aFactor) {
    if (delegate != null) {
      delegate.setStartResolutionFactor(aFactor);
    }
    super.setStartResolutionFactor(aFactor);
  }

  @Override
  public void setStopResolutionFactor(double aFactor) {
    if (delegate != null) {
      delegate.setStopResolutionFactor(aFactor);
    }
    super.setStopResolutionFactor(aFactor);
  }

  @Override
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    if (delegate != null) {
      delegate.setLevelSwitchFactor(aLevelSwitchFactor);
    }
    super.setLevelSwitchFactor(aLevelSwitchFactor);
  }

  @Override
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    if (delegate != null) {
      delegate.setLevelSwitchScales(aLevelSwitchScales);
    }
    super.setLevelSwitchScales(aLevelSwitchScales);
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    if (delegate != null) {
      delegate.setForcePainting(aForcePainting);
    }
    super.setForcePainting(aForcePainting);
  }

  @Override
  public void setOpacity(float aOpacity) {
    if (delegate != null) {
      delegate.setOpacity(aOpacity);
    }
    // Because opacity is not copied at construction, the wrapper's stored opacity matches the
    // delegate's only after it has been set through here.
    super.setOpacity(aOpacity);
  }

  @Override
  public void setPaintOutline(boolean aPaintOutline) {
    if (delegate != null) {
      delegate.setPaintOutline(aPaintOutline);
    }
    super.setPaintOutline(aPaintOutline);
  }

  @Override
  public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
    if (delegate != null) {
      delegate.setOutlineStyle(aOutlineStyle);
    }
    super.setOutlineStyle(aOutlineStyle);
  }

  @Override
  public void setOutlineColor(Color aColor) {
    if (delegate != null) {
      delegate.setOutlineColor(aColor);
    }
    super.setOutlineColor(aColor);
  }

  @Override
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    if (delegate != null) {
      delegate.setFillOutlineArea(aFillOutlineArea);
    }
    super.setFillOutlineArea(aFillOutlineArea);
  }

  @Override
  public void setOutlineAreaFillStyle(ILcdGXYPainterStyle aFillStyle) {
    if (delegate != null) {
      delegate.setOutlineAreaFillStyle(aFillStyle);
    }
    super.setOutlineAreaFillStyle(aFillStyle);
  }

  @Override
  public void setMaxNumberOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    if (delegate != null) {
      delegate.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
    }
    super.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  @Override
  public void setStartScale(double aStartScale) {
    if (delegate != null) {
      delegate.setStartScale(aStartScale);
    }
    super.setStartScale(aStartScale);
  }

  @Override
  public void setStopScale(double aStopScale) {
    if (delegate != null) {
      delegate.setStopScale(aStopScale);
    }
    super.setStopScale(aStopScale);
  }

  @Override
  public void setOversamplingRate(int aOverSamplingRate) {
    if (delegate != null) {
      delegate.setOversamplingRate(aOverSamplingRate);
    }
    super.setOversamplingRate(aOverSamplingRate);
  }

  @Override
  public void setWarpBlockSize(int aWarpBlockSize) {
    if (delegate != null) {
      delegate.setWarpBlockSize(aWarpBlockSize);
    }
    super.setWarpBlockSize(aWarpBlockSize);
  }

  @Override
  public void setBrightness(float aBrightness) {
    if (delegate != null) {
      delegate.setBrightness(aBrightness);
    }
    super.setBrightness(aBrightness);
  }

  @Override
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    if (delegate != null) {
      delegate.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
    }
    super.setAsynchronousTileRequestAllowed(aAsynchronousTileRequestAllowed);
  }

  @Override
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    if (delegate != null) {
      delegate.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
    }
    super.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
  }

  @Override
  public void setDisplayName(String aDisplayName) {
    if (delegate != null) {
      delegate.setDisplayName(aDisplayName);
    }
    // As with opacity, the display name is mirrored in this wrapper only once it is set through
    // this method.
    super.setDisplayName(aDisplayName);
  }

  @Override
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    if (delegate != null) {
      delegate.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    }
    super.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
  }

  @Override
  public void setContrast(float aContrast) {
    if (delegate != null) {
      delegate.setContrast(aContrast);
    }
    super.setContrast(aContrast);
  }

  @Override
  public boolean equals(Object aO) {
    // Two wrappers are equal when their delegates are equal, whatever settings the superclass
    // holds; a wrapper never equals a bare delegate, because the instanceof check rejects it.
    if (this == aO) return true;
    if (!(aO instanceof TLinGXYImagePainterWrapper)) return false;
    TLinGXYImagePainterWrapper that = (TLinGXYImagePainterWrapper) aO;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing only the delegate.
    return this.delegate.hashCode();
  }

  @Override
  public String toString() {
    // The text shows only the delegate's toString, not this wrapper's own settings.
    return "GXYImagePainterWrapper{" +
           this.delegate +
           '}';
  }

  @Override
  public Object clone() {
    // The copy from super.clone still refers to this wrapper's delegate; replacing it with a
    // delegate clone keeps a setter on one wrapper from changing how the other paints.
    TLinGXYImagePainterWrapper clone = (TLinGXYImagePainterWrapper) super.clone();
    clone.delegate = (TLcdGXYImagePainter) delegate.clone();
    return clone;
  }
}
