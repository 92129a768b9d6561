package com.luciad.internal.view.label2;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Extract the original label images from the packed texture.
 */
class BatchImageAdapter implements VertexSink {
  final BatchListener consumer;
  final LabelBatch batch;

  BatchImageAdapter(LabelBatch batch, BatchListener consumer) {

    this.batch = batch;
    this.consumer = consumer;
  }

  /**
   * Called once per label while the vertex batch is locked. texElement and the point arguments are
   * reused between labels, so a consumer that keeps them must copy them.
   */
  @Override
  public void accept(Object key, ViewBounds texElement, ILcdPoint pointLocation, double elevation, ViewBounds labelBoundingBox, boolean isRelativeToGround, double angle, ILcdPoint worldOrientation, Color color, ILcdPoint displacement, boolean invisible) {
    BufferedImage texture = batch.labelModel.getSubImage(texElement);
    consumer.accept(
        key, texture, texElement, pointLocation, elevation, labelBoundingBox,
        isRelativeToGround, angle, worldOrientation, color, displacement, invisible
    );
  }
}
