package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Holds the state of transparency and usage of a specific WMS painter.
 */
public abstract class WmsTransparencyHolder {

  /**
   * Gets the WMS painter provider of the given layer.
   *
   * @param aLayer the layer containing the painter provider
   * @return the painter provider.
   */
  public abstract ILcdGXYPainterProvider getPainterProvider(ILcdGXYLayer aLayer);

  /**
   * Checks if the transparency holder is meant for tiled WMS painting.
   *
   * @return true if it is; false otherwise.
   */
  public abstract boolean isTiled();

  /**
   * States if this painter would result in the most default behavior.
   *
   * @return true if yes; false otherwise.
   */
  public abstract boolean isDefault();

  /**
   * Checks if a the given painter provider is supported by this transparency holder.
   *
   * @param aPainterProvider The painter provider to check for.
   * @return true if it is supported; false otherwise.
   */
  public abstract boolean isApplicable(ILcdGXYPainterProvider aPainterProvider);

  /**
   * Allows the state of the transparency to be configured.
   *
   * @param layer the painter provider whose transparency is set
   * @param alpha transparency between 0.0 and 1.0
   */
  public abstract void setTransparency(ILcdGXYPainterProvider layer, float alpha);

  /**
   * Allows to get the current state of this transparency.
   *
   * @param layer the painter provider whose transparency is returned
   * @return transparency between 0.0 and 1.0
   */
  public abstract float getTransparency(ILcdGXYPainterProvider layer);

  /**
   * ForceUseThisHolder gets priority above non-forced.
   *
   * @return whether to prefer this holder over the others.
   */
  public boolean isForceUseThisHolder() {
    // Defaults to false, so a holder is only preferred after setForceUseThisHolder(true) has been
    // called on it.
    return forceUseThisHolder;
  }

  /**
   * With force set to true, it gets priority above non-forced .
   *
   * @param aForceUseThisHolder true if preferred over other transparency holders, false otherwise.
   */
  public void setForceUseThisHolder(boolean aForceUseThisHolder) {
    // This class only stores the flag. Ranking holders by it is left to the code that picks among
    // them, for instance when several holders report isApplicable for the same painter provider.
    forceUseThisHolder = aForceUseThisHolder;
  }

  // Set to true if you just want to get the same transparency holder
  private boolean forceUseThisHolder = false;
}
