package com.luciad.view.gxy.controller;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

/**
 * This controller pans continuously when the user is dragging the mouse.
 */
public class TLcdGXYContinuousPanController extends TLcdGXYPanController {

  // The list of layers to paint when dragging the view.
  private Vector layersToPaintOnDrag = new Vector();
  // Keeps track of whether smart panning is enabled.
  private boolean smartPan = true;

  public TLcdGXYContinuousPanController() {
    setShortDescription("Continuous pan: drag the mouse");
    setIcon(new TLcdImageIcon("images/gui/i16_pan.gif"));
  }

  public TLcdGXYContinuousPanController(boolean aRegisterInstance) {
    super(aRegisterInstance);
    setShortDescription("Continuous pan: drag the mouse");
    setIcon(new TLcdImageIcon("images/gui/i16_pan.gif"));
  }

  /**
   * Adds a layer to the list of layers to paint when the view is dragged.
   *
   * @param aGXYLayer The layer to add to the list.
   */
  public void addGXYLayerToPaintOnDrag(ILcdGXYLayer aGXYLayer) {
    layersToPaintOnDrag.add(aGXYLayer);
  }

  /**
   * Removes a layer from the list of layers to paint when the view is dragged.
   *
   * @param aGXYLayer The layer to remove from the list.
   */
  public void removeGXYLayerToPaintOnDrag(ILcdGXYLayer aGXYLayer) {
    layersToPaintOnDrag.remove(aGXYLayer);
  }

  /**
   * Returns the number of layers in the layer list.
   *
   * @return The number of layers in the layer list.
   */
  public int getGXYLayerToPaintOnDragCount()
  {
    return layersToPaintOnDrag.size();
  }

  /**
   * Returns a layer from the list.
   *
   * @param aIndex The index at which the layer should be found.
   *
   * @return The layer.
   */
  public ILcdGXYLayer getGXYLayerToPaintOnDrag(int aIndex)
  {
    return (ILcdGXYLayer) layersToPaintOnDrag.get(aIndex);
  }

  /**
   * @param aSmartPan  <code>false</code> to paint over the whole dragged area, <code>true</code> to paint
   * only the parts of the view uncovered by the pan (this is the default).
   */
  public void setSmartPan(boolean aSmartPan) {
    smartPan = aSmartPan;
  }

  /**
   * @return <code>true</code> if smart panning is enabled, <code>false</code> if not.
   */
  public boolean isSmartPan() {
    return smartPan;
  }

  @Override
  protected void drawGhost(Graphics aGraphics, int aXPressed, int aYPressed, int aXMouse, int aYMouse) {
    super.drawGhost(aGraphics, aXPressed, aYPressed, aXMouse, aYMouse);

    // Layers are painted shifted by the drag offset before the frame and line ghosts, so those
    // ghosts stay on top.
    if (getGXYLayerToPaintOnDragCount() > 0) {
      int dx = aXMouse - aXPressed;
      int dy = aYMouse - aYPressed;

      paintLayersWithClip(aGraphics, dx, dy);
    }

    if (isDragFrameOnPan() || isDrawLineOnPan()) {
      TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, getGhostLineWidth());
      aGraphics.setColor(getGhostColor());

      if (isDragFrameOnPan()) {
        // For frame dragging, the frame is drawn at the current coordinates of the mouse.
        int dx = aXMouse - aXPressed;
        int dy = aYMouse - aYPressed;
        // The translation is undone right after drawing so later painting uses the original
        // origin.
        aGraphics.translate(dx, dy);
        aGraphics.drawRect(0,0,getGXYView().getWidth(),getGXYView().getHeight());
        aGraphics.translate(-dx, -dy);
      }
      if (isDrawLineOnPan()) {
        // For line dragging, the line is between the location where the mouse was pressed
        // and the current location.
        aGraphics.drawLine(aXMouse, aYMouse, aXPressed, aYPressed);
      }
    }
  }

  private void paintLayersWithClip(Graphics aGraphics, int dx, int dy) {
    // Graphics state is reset first so settings left by the superclass's ghost do not carry into
    // the layer painting.
    TLcdAWTUtil.resetGraphics(aGraphics);
    if (isSmartPan()) {
      ILcdGXYView view = getGXYView();
      Shape oldClip = aGraphics.getClip();

      // Smart panning paints only the two strips uncovered by the drag: a horizontal band at the
      // top or bottom and a vertical band on the left or right. For a drag of (10, -5) in a 200 by
      // 100 view these are the bottom band from y 94, 5 high, and the left band 10 wide and 94
      // high.
      if (dy >= 0) {
        if (clipToView(view, aGraphics, 0, 0, view.getWidth(), dy)) {
          paintLayers(aGraphics, dx, dy);
        }
        if (dx >= 0) {
          if (clipToView(view, aGraphics, 0, dy, dx, view.getHeight() - 1 - dy)) {
            paintLayers(aGraphics, dx, dy);
          }
        }
        else {
          if (clipToView(view, aGraphics, view.getWidth() - 1 + dx, dy, -dx, view.getHeight() - 1 - dy)) {
            paintLayers(aGraphics, dx, dy);
          }
        }
      }
      else {
        if (clipToView(view, aGraphics, 0, view.getHeight() - 1 + dy, view.getWidth(), -dy)) {
          paintLayers(aGraphics, dx, dy);
        }
        if (dx >= 0) {
          if (clipToView(view, aGraphics, 0, 0, dx, view.getHeight() - 1 + dy)) {
            paintLayers(aGraphics, dx, dy);
          }
        }
        else {
          if (clipToView(view, aGraphics, view.getWidth() - 1 + dx, 0, -dx, view.getHeight() - 1 + dy)) {
            paintLayers(aGraphics, dx, dy);
          }
        }
      }

      // Restores the clip so painting after this call is not confined to the last strip.
      aGraphics.setClip(oldClip);
    }
    else {
      paintLayers(aGraphics, dx, dy);
    }
  }

  private void paintLayers(Graphics aGraphics, int dx, int dy) {
    // Layers are painted in translated coordinates so they follow the drag; the translation is
    // undone before returning.
    aGraphics.translate(dx, dy);
    ILcdGXYView view = getGXYView();
    for (int i = 0; i < getGXYLayerToPaintOnDragCount(); i++) {
      ILcdGXYLayer layer = getGXYLayerToPaintOnDrag(i);
      if (layer.isVisible()) {
        // paint modes: 5 for the layer contents, 6 for its selection
        layer.paint(aGraphics, 5, view);
        if (layer.isSelectable()) {
          layer.paint(aGraphics, 6, view);
        }
      }
    }
    aGraphics.translate(-dx, -dy);
  }

  private boolean clipToView(ILcdGXYView aView, Graphics aGraphics, int x, int y, int width, int height) {
    int viewWidth = aView.getWidth();
    int viewHeight = aView.getHeight();
    // Clamps the rectangle to the view; a rectangle left with zero width or height is skipped
    // instead of setting an empty clip.
    x = Math.max(0, Math.min(viewWidth, x));
    y = Math.max(0, Math.min(viewHeight, y));
    width = Math.max(0, Math.min(width, viewWidth-x));
    height = Math.max(0, Math.min(height, viewHeight-y));
    if (width == 0 || height == 0) {
      return false;
    }
    else {
      aGraphics.setClip(x, y, width, height);
      return true;
    }
  }

}
