/*
 * Icon whose painting and size are looked up afresh from the layer factory model for one feature
 * class on every call, so it follows whatever icon the model returns at that moment. Nothing is
 * cached: paintIcon, getIconWidth and getIconHeight each call getGXYLayerIcon and cast the result
 * to j before delegating.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.ILcdVPFLayerFactoryModel;
import com.luciad.format.vpf.TLcdVPFFeatureClass;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Icon for a VPF feature class, delegating to the layer icon of the layer factory model.
 **/
class FeatureClassIcon
    implements com.luciad.gui.j, Cloneable {

  private final TLcdVPFFeatureClass featureClass;
  private final ILcdVPFLayerFactoryModel model;

  public FeatureClassIcon(TLcdVPFFeatureClass featureClass, ILcdVPFLayerFactoryModel model) {
    this.featureClass = featureClass;
    this.model = model;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    ((com.luciad.gui.j) model.getGXYLayerIcon(featureClass)).paintIcon(c, g, x, y);
  }

  @Override
  public int getIconWidth() {
    return ((com.luciad.gui.j) model.getGXYLayerIcon(featureClass)).getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return ((com.luciad.gui.j) model.getGXYLayerIcon(featureClass)).getIconHeight();
  }

  @Override
  public Object clone() {
    // Object.clone gives a shallow copy that shares the same feature class and model; because the
    // class implements Cloneable, the catch branch is not reached in practice.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e);
    }
  }
}
