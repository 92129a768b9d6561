package com.luciad.view.gxy.interaction;

import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * The functionality of <i>ContinuousPanTool</i> is similar to the
 * functionality of {@link com.luciad.view.gxy.interaction.PanController PanController}.
 * In addition, this class lets you define a set of {@link com.luciad.view.graphics.GXYLayer GXYLayer }'s
 * that are painted, shifted by the pan offset, in the parts of the view exposed during panning.
 */
public class ContinuousPanTool extends PanController {

  /**
   * Despite its name, this list holds the GXYLayers painted into the areas exposed while panning.
   */
  private Vector views = new Vector();
  private boolean clipToView = true;

  public ContinuousPanTool() {
    super();
    setShortDescription("Continuous pan: drag the mouse");
    setIcon(new TLcdImageIcon("images/gui/i16_pan.gif"));
  }

  public ContinuousPanTool(boolean callRequestFocus) {
    super(callRequestFocus);
    setShortDescription("Continuous pan: drag the mouse");
    setIcon(new TLcdImageIcon("images/gui/i16_pan.gif"));
  }

  public void addView(ILcdGXYLayer v) {
    views.add(v);
  }

  public void removeView(ILcdGXYLayer v) {
    views.remove(v);
  }

  public int viewCount() {
    return views.size();
  }

  public ILcdGXYLayer getView(int index) {
    return (ILcdGXYLayer) views.get(index);
  }

  /**
   * When set to <code>true</code>, the tool will not paint wrapped graphics outside of the GXYView that is being panned.
   */
  public void setClipToView(boolean clipToView) {
    this.clipToView = clipToView;
  }

  public boolean isClipToView() {
    return clipToView;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.luciad.view.gxy.interaction.PanController#paintPanFeedback(java.awt.Graphics, int, int, int,
   *      int)
   */
  @Override
  protected void paintPanFeedback(Graphics g, int x1, int y1, int x2, int y2) {
    super.paintPanFeedback(g, x1, y1, x2, y2);
    // Wrapped layers are painted only when at least one layer has been added.
    if (viewCount() > 0) {
      paintWrapped(g, x2 - x1, y2 - y1);
    }

    if (isDrawBoundary() || isDrawLine()) {
      GraphicsUtil.setLineWidth(g, getGhostLineWidth());
      g.setColor(getGhostColor());
      int offsetX;
      int offsetY;
      if (isDrawBoundary()) {
        offsetX = x2 - x1;
        offsetY = y2 - y1;
        // The boundary is drawn at the pan offset, and the translation is undone right after so
        // later drawing is not shifted.
        g.translate(offsetX, offsetY);
        g.drawRect(0, 0,    getGXYView().getWidth(), getGXYView().getHeight());
        g.translate(-offsetX, -offsetY);
      }
      if (isDrawLine()) {
        g.drawLine(x2, y2, x1, y1);
      }
    }

  }

  /*
   * Paints the layers shifted by the pan offset, clipped to the exposed strips of the view
   * when clipping to the view is enabled.
   */
  private void paintWrapped(Graphics g, int deltax, int deltay) {
    // With clipping, only the strips uncovered by the pan are painted: one horizontal strip and
    // one vertical strip.
    GraphicsUtil.prepareGraphics(g);
    if (isClipToView()) {
      ILcdGXYView view = getGXYView();
      Shape oldClip = g.getClip();
      // A non-negative deltay exposes a strip at the top of height deltay, with the vertical strip
      // below it. For a 100x80 view panned by (10, 20), the strips are (0, 0, 100, 20) and (0, 20,
      // 10, 59).
      if (deltay >= 0) {
        if (clipRegion(view, g, 0, 0, view.getWidth(), deltay)) {
          paintViews(g, deltax, deltay);
        }
        if (deltax >= 0) {
          if (clipRegion(view, g, 0, deltay, deltax, view.getHeight() - 1 - deltay)) {
            paintViews(g, deltax, deltay);
          }
        } else {
          if (clipRegion(view, g, view.getWidth() - 1 + deltax, deltay, -deltax, view.getHeight() - 1 - deltay)) {
            paintViews(g, deltax, deltay);
          }
        }
      } else {
        // A negative deltay exposes a strip at the bottom, with the vertical strip above it.
        if (clipRegion(view, g, 0, view.getHeight() - 1 + deltay, view.getWidth(), -deltay)) {
          paintViews(g, deltax, deltay);
        }
        if (deltax >= 0) {
          if (clipRegion(view, g, 0, 0, deltax, view.getHeight() - 1 + deltay)) {
            paintViews(g, deltax, deltay);
          }
        } else {
          if (clipRegion(view, g, view.getWidth() - 1 + deltax, 0, -deltax, view.getHeight() - 1 + deltay)) {
            paintViews(g, deltax, deltay);
          }
        }
      }
      // The original clip is restored so later painting is not limited to the last strip.
      g.setClip(oldClip);
    } else {
      paintViews(g, deltax, deltay);
    }
  }

  private void paintViews(Graphics g, int deltax, int deltay) {
    // The layers are painted shifted by the pan offset. The translation is reversed after the
    // loop.
    g.translate(deltax, deltay);
    ILcdGXYView view = getGXYView();
    for (int i = 0; i < viewCount(); i++) {
      ILcdGXYLayer gxyLayer = getView(i);
      if (gxyLayer.isVisible()) {
        gxyLayer.paint(g, 5, view);
        if (gxyLayer.isSelectable()) {
          // Selectable layers are painted a second time with the other paint mode.
          gxyLayer.paint(g, 6, view);
        }
      }
    }
    g.translate(-deltax, -deltay);
  }

  /**
   * The rectangle is clamped to the view bounds. An empty result returns false and leaves the clip
   * unchanged, so the caller skips painting that strip.
   */
  private boolean clipRegion(ILcdGXYView view, Graphics g, int x, int y, int w, int h) {
    int vw = view.getWidth();
    int vh = view.getHeight();
    x = Math.max(0, Math.min(vw, x));
    y = Math.max(0, Math.min(vh, y));
    w = Math.max(0, Math.min(w, vw - x));
    h = Math.max(0, Math.min(h, vh - y));
    if (w != 0 && h != 0) {
      g.setClip(x, y, w, h);
      return true;
    } else {
      return false;
    }
  }

}
