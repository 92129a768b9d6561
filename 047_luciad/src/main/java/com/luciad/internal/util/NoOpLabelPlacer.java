/*
 * Implements the labeling algorithm with empty methods, so placing labels on a view or on layers
 * does nothing, and status listeners are neither kept nor told anything.
 */
package com.luciad.internal.util;

import com.luciad.util.StatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;
import com.luciad.view.gxy.labeling.PaintContext2;

import java.awt.Graphics;
import java.util.List;

/**
 * Label placer that places no labels, used to disable labeling on a copy of a view.
 */
public class NoOpLabelPlacer implements LabelingAlgorithm {

  @Override
  public void placeLabelsOnView( Graphics graphics, ILcdGXYView aGXYView, PaintContext2 aPaintContext2 ) {
  }

  @Override
  public void placeLabelsOnLayers( Graphics graphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, PaintContext2 aPaintContext2 ) {
  }

  @Override
  public void addStatusListener( StatusListener aStatusListener ) {
  }

  @Override
  public void removeStatusListener( StatusListener aStatusListener ) {
  }

  /**
   * Object.clone declares the checked CloneNotSupportedException, so it is wrapped in a
   * RuntimeException and this override needs no throws clause.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
}
