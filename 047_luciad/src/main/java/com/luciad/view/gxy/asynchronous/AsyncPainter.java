package com.luciad.view.gxy.asynchronous;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;

/**
 * The {@link AsyncPainter} interface is used to manage asynchronous
 * paint requests. It is intended to coordinate asynchronous
 * painting between several {@link PaintableLayer}s.
 */
public interface AsyncPainter {

  void paintLayer(Graphics graphics, PaintableLayer layer, int viewIndex, ILcdGXYView gxyView);

  ILcdGXYView pickView(PaintableLayer layer, int viewIndex, ILcdGXYView gxyView);

  void reset() throws InterruptedException;

  boolean isEmpty();

  void submit(Runnable command);

  void invokeLater(Runnable command);

  void invokeAndWait(Runnable command) throws InterruptedException;

  void addPaintStateListener(PaintStateListener listener);

  void removePaintStateListener(PaintStateListener listener);

}
