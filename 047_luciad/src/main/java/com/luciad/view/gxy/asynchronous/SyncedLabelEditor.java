/*
 * Wraps a label editor so that every method first calls awaitPaintQueueEmpty on the owning layer
 * and then forwards to the wrapped editor. This covers object and location access, painting,
 * bounds, hit testing, snapping, cursors, listeners, label and sub-label indices, and clone.
 * Results and checked exceptions come straight from the wrapped editor. The only state is the
 * layer and the editor, and clone duplicates the editor while sharing the layer.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.graphics.GXYLabelEditor2;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

class SyncedLabelEditor implements GXYLabelEditor2 {
  final AsynchronousLayerWrapper layer;
  private GXYLabelEditor2 labelEditor;

  public SyncedLabelEditor(AsynchronousLayerWrapper layer, GXYLabelEditor2 labelEditor) {
    this.layer = layer;
    this.labelEditor = labelEditor;
  }

  @Override
  public void setLabelLocation(LabelLocation labelLocation) {
    // Each method waits on the layer before touching the editor, so no call through this wrapper
    // reaches the editor until awaitPaintQueueEmpty returns.
    layer.awaitPaintQueueEmpty();
    labelEditor.setLabelLocation(labelLocation);
  }

  @Override
  public void setObject(Object obj) {
    layer.awaitPaintQueueEmpty();
    labelEditor.setObject(obj);
  }

  @Override
  public LabelLocation getLabelLocation() {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getLabelLocation();
  }

  @Override
  public void paintLabel(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    labelEditor.paintLabel(g, locationIndex, labelContext);
  }

  /**
   * Fills outLabelBounds and returns the wrapped editor's double as is. A TLcdNoBoundsException
   * from it is not caught here and reaches the caller.
   */
  @Override
  public double labelBoundsSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, Rectangle outLabelBounds) throws TLcdNoBoundsException {
    layer.awaitPaintQueueEmpty();
    return labelEditor.labelBoundsSFCT(g, locationIndex, labelContext, outLabelBounds);
  }

  /**
   * The hit test runs only after the wait, so it sees the editor as left by the paint work
   * awaited.
   */
  @Override
  public boolean isLabelTouched(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.isLabelTouched(g, locationIndex, labelContext);
  }

  /**
   * Writes the anchor into the caller's outPoint. When the wrapped editor throws
   * TLcdNoBoundsException, that exception propagates unchanged.
   */
  @Override
  public void labelAnchorPointSFCT(Graphics g, int locationIndex, ILcdGXYContext labelContext, Point outPoint) throws TLcdNoBoundsException {
    layer.awaitPaintQueueEmpty();
    labelEditor.labelAnchorPointSFCT(g, locationIndex, labelContext, outPoint);
  }

  @Override
  public boolean supportLabelSnap(Graphics g, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.supportLabelSnap(g, labelContext);
  }

  /**
   * The snap target is whatever object the wrapped editor returns, null included; nothing is
   * checked here.
   */
  @Override
  public Object labelSnapTarget(Graphics g, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.labelSnapTarget(g, labelContext);
  }

  @Override
  public Cursor getLabelCursor(Graphics g, int locationIndex, ILcdGXYContext labelContext) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getLabelCursor(g, locationIndex, labelContext);
  }

  @Override
  public String getDisplayName() {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    layer.awaitPaintQueueEmpty();
    labelEditor.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    layer.awaitPaintQueueEmpty();
    labelEditor.removePropertyChangeListener(listener);
  }

  /**
   * Object.clone copies both fields, so the copy keeps this layer. It then gets its own clone of
   * the wrapped label editor in place of the shared one.
   */
  @Override
  public Object clone() {
    layer.awaitPaintQueueEmpty();
    try {
      SyncedLabelEditor syncedEditor = (SyncedLabelEditor) super.clone();
      syncedEditor.labelEditor = (GXYLabelEditor2) labelEditor.clone();
      return syncedEditor;
    } catch (CloneNotSupportedException e) {
      // CloneNotSupportedException is checked and clone declares none, so it is wrapped unchecked
      // with the original exception as cause.
      throw new RuntimeException("Cannot clone editor " + labelEditor.getClass(), e);
    }
  }

  @Override
  public Object getObject() {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getObject();
  }


  /**
   * Index setters pass the value through unchanged; no range check happens here, so out-of-range
   * values are left to the wrapped editor.
   */
  @Override
  public void setLocationIndex(int aIndex) {
    layer.awaitPaintQueueEmpty();
    labelEditor.setLocationIndex(aIndex);
  }

  @Override
  public int getLocationIndex() {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getLocationIndex();
  }

  @Override
  public int getPossibleLocationCount(Graphics g) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getPossibleLocationCount(g);
  }

  @Override
  public void setLabelIndex(int aIndex) {
    layer.awaitPaintQueueEmpty();
    labelEditor.setLabelIndex(aIndex);
  }

  @Override
  public int getLabelIndex() {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getLabelIndex();
  }

  /**
   * The count is computed by the wrapped editor for the given graphics and context after the wait.
   */
  @Override
  public int getLabelCount(Graphics gin, ILcdGXYContext aLabelContext) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getLabelCount(gin, aLabelContext);
  }

  @Override
  public int getSubLabelIndex() {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getSubLabelIndex();
  }

  @Override
  public void setSubLabelIndex(int aIndex) {
    layer.awaitPaintQueueEmpty();
    labelEditor.setSubLabelIndex(aIndex);
  }

  /**
   * forLabel is forwarded as given, and the sub-label count comes from the wrapped editor.
   */
  @Override
  public int getSubLabelCount(int forLabel) {
    layer.awaitPaintQueueEmpty();
    return labelEditor.getSubLabelCount(forLabel);
  }
}
