/*
 * Wraps a RasterGXYPainter so that painting, bounds, hit testing, anchor points, snapping, cursors
 * and painter lookup are all answered by the wrapped painter, while this subclass instance stands
 * in for it. Each overridden setter writes the value to the wrapped painter first and then to the
 * wrapper's own inherited state, so that getters on either object report the same setting. The
 * constructor fills the inherited state from the wrapped painter's current settings. Equality,
 * hash code and text form depend only on the wrapped painter, and clone gives the copy its own
 * clone of the wrapped painter.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.imaging.ops.ImageOperatorChain;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.editor.RasterGXYPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Painter that forwards painting and settings to a wrapped {@link RasterGXYPainter}.
 */
public class ImagePainterWrapper extends RasterGXYPainter {

  /**
   * Assigned only after the superclass constructor has returned, so any overridden setter called
   * before then sees null; the null checks in the setters keep such early calls to the inherited
   * state alone.
   */
  private RasterGXYPainter wrapped;

  public ImagePainterWrapper(RasterGXYPainter aPainter) {
    // Must be set before the copying below; equals, hashCode, toString and the forwarding methods
    // dereference it without a null check.
    wrapped = aPainter;

    // These calls go through super so that they only fill the inherited state; calling the
    // overridden setters would also write each value straight back into the wrapped painter.
    super.setStartResolutionFactor(aPainter.getStartResolutionFactor());
    super.setStopResolutionFactor(aPainter.getStopResolutionFactor());
    super.setLevelSwitchFactor(aPainter.getLevelSwitchFactor());
    super.setForcePainting(aPainter.isForcePainting());
    super.setStartScale(aPainter.getStartScale());
    super.setStopScale(aPainter.getStopScale());
    super.setLevelSwitchScales(aPainter.getLevelSwitchScales());
    super.setAvoidOpaqueBorder(aPainter.isAvoidOpaqueBorder());
    super.setAsynchronousTileRequestAllowed(aPainter.isAsynchronousTileRequestAllowed());
    super.setRepaintViewWhenTileAvailable(aPainter.isRepaintViewWhenTileAvailable());
    super.setBrightness(aPainter.getBrightness());
    super.setContrast(aPainter.getContrast());
    super.setOperatorChain(aPainter.getOperatorChain());
    super.setFillOutlineArea(aPainter.isFillOutlineArea());
    super.setOutlineAreaFillStyle(aPainter.getOutlineAreaFillStyle());
    super.setOutlineStyle(aPainter.getOutlineStyle());
    super.setOutlineColor(aPainter.getOutlineColor());
    super.setMaxNumberOfOutlineTiles(aPainter.getMaxNumberOfOutlineTiles());
    super.setOversamplingRate(aPainter.getOversamplingRate());
    super.setWarpBlockSize(aPainter.getWarpBlockSize());
    // The wrapped painter already holds this object, so only the inherited state needs it for
    // getObject on the wrapper to agree.
    super.setObject(aPainter.getObject());
  }

  /**
   * Forwarded unchanged: the wrapped painter draws with its own settings and object, which the
   * setters below keep in step with the wrapper.
   */
  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    wrapped.paint(aGraphics, aMode, aLabelContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphicsContext, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds2D) throws TLcdNoBoundsException {
    wrapped.boundsSFCT(aGraphicsContext, aMode, aLabelContext, aBounds2D);
  }

  @Override
  public boolean isTouched(Graphics aGraphicsContext, int aMode, ILcdGXYContext aLabelContext) {
    return wrapped.isTouched(aGraphicsContext, aMode, aLabelContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphicsContext, int aMode, ILcdGXYContext aLabelContext, Point aAnchor) throws TLcdNoBoundsException {
    wrapped.anchorPointSFCT(aGraphicsContext, aMode, aLabelContext, aAnchor);
  }

  @Override
  public boolean supportSnap(Graphics aGraphicsContext, ILcdGXYContext aLabelContext) {
    return wrapped.supportSnap(aGraphicsContext, aLabelContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphicsContext, ILcdGXYContext aLabelContext) {
    return wrapped.snapTarget(aGraphicsContext, aLabelContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphicsContext, int aMode, ILcdGXYContext aLabelContext) {
    return wrapped.getCursor(aGraphicsContext, aMode, aLabelContext);
  }

  /**
   * Returns whatever the wrapped painter returns; the wrapper does not put itself in place of that
   * result.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aGXYPainterProviderHint) {
    return wrapped.getGXYPainter(aGXYPainterProviderHint);
  }

  /**
   * Forwarding pattern used by every setter below: the wrapped painter is updated first, so if it
   * throws, the inherited state keeps its old value and the two do not diverge.
   */
  @Override
  public void setOperatorChain(ImageOperatorChain aImageOperatorChain) {
    if (wrapped != null) {
      wrapped.setOperatorChain(aImageOperatorChain);
    }
    super.setOperatorChain(aImageOperatorChain);
  }

  /**
   * Both painters get the same object: the wrapped one because it does the painting, the inherited
   * state so that getObject on the wrapper returns it.
   */
  @Override
  public void setObject(Object aModelRepresentation) {
    if (wrapped != null) {
      wrapped.setObject(aModelRepresentation);
    }
    super.setObject(aModelRepresentation);
  }

  @Override
  public void setStartResolutionFactor(double aStartResolutionFactor) {
    if (wrapped != null) {
      wrapped.setStartResolutionFactor(aStartResolutionFactor);
    }
    super.setStartResolutionFactor(aStartResolutionFactor);
  }

  @Override
  public void setStopResolutionFactor(double aStopResolutionFactor) {
    if (wrapped != null) {
      wrapped.setStopResolutionFactor(aStopResolutionFactor);
    }
    super.setStopResolutionFactor(aStopResolutionFactor);
  }

  @Override
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    if (wrapped != null) {
      wrapped.setLevelSwitchFactor(aLevelSwitchFactor);
    }
    super.setLevelSwitchFactor(aLevelSwitchFactor);
  }

  /**
   * The same array reference is handed to both painters; no copy is made here.
   */
  @Override
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    if (wrapped != null) {
      wrapped.setLevelSwitchScales(aLevelSwitchScales);
    }
    super.setLevelSwitchScales(aLevelSwitchScales);
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    if (wrapped != null) {
      wrapped.setForcePainting(aForcePainting);
    }
    super.setForcePainting(aForcePainting);
  }

  @Override
  public void setOpacity(float aOpacity) {
    if (wrapped != null) {
      wrapped.setOpacity(aOpacity);
    }
    super.setOpacity(aOpacity);
  }

  @Override
  public void setPaintOutline(boolean aDrawOutlines) {
    if (wrapped != null) {
      wrapped.setPaintOutline(aDrawOutlines);
    }
    super.setPaintOutline(aDrawOutlines);
  }

  @Override
  public void setOutlineStyle(Style aOutlineStyle) {
    if (wrapped != null) {
      wrapped.setOutlineStyle(aOutlineStyle);
    }
    super.setOutlineStyle(aOutlineStyle);
  }

  @Override
  public void setOutlineColor(Color aOutlineColor) {
    if (wrapped != null) {
      wrapped.setOutlineColor(aOutlineColor);
    }
    super.setOutlineColor(aOutlineColor);
  }

  @Override
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    if (wrapped != null) {
      wrapped.setFillOutlineArea(aFillOutlineArea);
    }
    super.setFillOutlineArea(aFillOutlineArea);
  }

  @Override
  public void setOutlineAreaFillStyle(Style aOutlineAreaFillStyle) {
    if (wrapped != null) {
      wrapped.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    }
    super.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
  }

  @Override
  public void setMaxNumberOfOutlineTiles(int aMaxOutlineTiles) {
    if (wrapped != null) {
      wrapped.setMaxNumberOfOutlineTiles(aMaxOutlineTiles);
    }
    super.setMaxNumberOfOutlineTiles(aMaxOutlineTiles);
  }

  @Override
  public void setStartScale(double aStartScale) {
    if (wrapped != null) {
      wrapped.setStartScale(aStartScale);
    }
    super.setStartScale(aStartScale);
  }

  @Override
  public void setStopScale(double aStopScale) {
    if (wrapped != null) {
      wrapped.setStopScale(aStopScale);
    }
    super.setStopScale(aStopScale);
  }

  @Override
  public void setOversamplingRate(int aRate) {
    if (wrapped != null) {
      wrapped.setOversamplingRate(aRate);
    }
    super.setOversamplingRate(aRate);
  }

  @Override
  public void setWarpBlockSize(int aWarpBlockSize) {
    if (wrapped != null) {
      wrapped.setWarpBlockSize(aWarpBlockSize);
    }
    super.setWarpBlockSize(aWarpBlockSize);
  }

  @Override
  public void setBrightness(float aBrightness) {
    if (wrapped != null) {
      wrapped.setBrightness(aBrightness);
    }
    super.setBrightness(aBrightness);
  }

  @Override
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronous) {
    if (wrapped != null) {
      wrapped.setAsynchronousTileRequestAllowed(aAsynchronous);
    }
    super.setAsynchronousTileRequestAllowed(aAsynchronous);
  }

  @Override
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    if (wrapped != null) {
      wrapped.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
    }
    super.setRepaintViewWhenTileAvailable(aRepaintViewWhenTileAvailable);
  }

  @Override
  public void setDisplayName(String aDisplayName) {
    if (wrapped != null) {
      wrapped.setDisplayName(aDisplayName);
    }
    super.setDisplayName(aDisplayName);
  }

  @Override
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    if (wrapped != null) {
      wrapped.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    }
    super.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
  }

  @Override
  public void setContrast(float aContrast) {
    if (wrapped != null) {
      wrapped.setContrast(aContrast);
    }
    super.setContrast(aContrast);
  }

  /**
   * Two wrappers are equal when their wrapped painters are equal, whatever their inherited
   * settings; the instanceof test means a wrapper is never equal to a plain RasterGXYPainter, not
   * even the one it wraps.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!(aO instanceof ImagePainterWrapper)) {
      return false;
    }

    ImagePainterWrapper painter = (ImagePainterWrapper) aO;

    return wrapped.equals(painter.wrapped);

  }

  /**
   * Matches equals by hashing only the wrapped painter.
   */
  @Override
  public int hashCode() {
    return wrapped.hashCode();
  }

  @Override
  public String toString() {
    return "GXYImagePainterWrapper{" + wrapped + "}";
  }

  /**
   * super.clone alone would leave both copies sharing one wrapped painter, so a setter on the
   * clone would change the original's painting as well; cloning the wrapped painter gives the copy
   * its own.
   */
  @Override
  public Object clone() {
    ImagePainterWrapper painter = (ImagePainterWrapper) super.clone();
    painter.wrapped = (RasterGXYPainter) wrapped.clone();
    return painter;
  }
}
