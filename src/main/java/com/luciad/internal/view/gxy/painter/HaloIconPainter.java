package com.luciad.internal.view.gxy.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdHaloIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * <p>
 * Painter that draws a hot point on a point of an editable shape,
 * or a halo icon otherwise.
 * </p>
 *
 * @see TLcdHaloIcon
 */
public class HaloIconPainter implements ILcdCloneable {

  /**
   * Both flags are tested in isRenderable and paint; the hot point branch for editable shapes
   * ignores them.
   */
  private boolean drawDefault = false;
  private boolean drawSelected = true;
  /**
   * Default and selected icons are separate instances, so cloning or changing one never affects
   * the other.
   */
  private ILcdIcon defaultIcon = new TLcdHaloIcon(new TLcdSymbol(4, 5, Color.white), Color.black, 1);
  private ILcdIcon selectedIcon = new TLcdHaloIcon(new TLcdSymbol(4, 5, Color.white), Color.black, 1);

  // Supporting transient data
  private transient ILcd3DEditablePoint modelPoint;
  /**
   * modelPoint and viewPoint are reused on every paint to avoid allocation, so one instance must
   * not paint from several threads at once.
   */
  private transient Point viewPoint;

  /**
   * Creates a new halo icon painter.
   */
  public HaloIconPainter() {
    init();
  }

  /**
   * Called from the constructor and from clone, so the clone and this instance never share the
   * scratch points.
   */
  private void init() {
    modelPoint = new TLcdXYZPoint();
    viewPoint = new Point();
  }

  /**
   * Indicates whether the default icon should be drawn when the object is not selected.
   *
   * @return true if the default icon should be drawn, false otherwise.
   */
  public boolean isDrawDefault() {
    return drawDefault;
  }

  /**
   * Sets whether the default icon should be drawn when the object is not selected.
   *
   * @param aDrawDefault true if the default icon should be drawn, false otherwise.
   */
  public void setDrawDefault(boolean aDrawDefault) {
    drawDefault = aDrawDefault;
  }

  /**
   * Indicates whether the selected icon should be drawn when the object is selected.
   *
   * @return true if the selected icon should be drawn, false otherwise.
   */
  public boolean isDrawSelected() {
    return drawSelected;
  }

  /**
   * Sets whether the selected icon should be drawn when the object is selected.
   *
   * @param aDrawSelected true if the selected icon should be drawn, false otherwise.
   */
  public void setDrawSelected(boolean aDrawSelected) {
    drawSelected = aDrawSelected;
  }

  /**
   * Returns the icon that is drawn when the object is not selected.
   *
   * @return the default icon.
   */
  public ILcdIcon getDefaultIcon() {
    return defaultIcon;
  }

  /**
   * Sets the icon to be drawn when the object is not selected.
   *
   * @param aIcon the default icon.
   */
  public void setDefaultIcon(ILcdIcon aIcon) {
    defaultIcon = aIcon;
  }

  /**
   * Returns the icon that is drawn when the object is selected.
   *
   * @return the selected icon.
   */
  public ILcdIcon getSelectedIcon() {
    return selectedIcon;
  }

  /**
   * Sets the icon to be drawn when the object is selected.
   *
   * @param aIcon the selected icon.
   */
  public void setSelectedIcon(ILcdIcon aIcon) {
    selectedIcon = aIcon;
  }

  /**
   * Indicates whether this painter will draw something given the given rendering mode.
   *
   * @param aRenderMode   the render mode in which this painter is called.
   * @param aEditableShape a flag of whether the shape is editable.
   * @return whether this painter can draw something.
   */
  public boolean isRenderable(int aRenderMode, boolean aEditableShape) {
    // The three alternatives match the three branches of paint in the same order: a hot point for
    // editable shapes in mode bit 2 or 0x100, then the selected icon under bit 0x20, then the
    // default icon. Changing one side without the other makes hitTest and paint disagree.
    return aEditableShape && ((aRenderMode & 2) != 0 ||
                              (aRenderMode & 0x100) != 0
    ) ||
           (aRenderMode & 0x20) != 0 && isDrawSelected() && selectedIcon != null ||
           isDrawDefault() && defaultIcon != null;
  }

  /**
   * Tests if the specified point is touched, given the pen and context.
   * It simply tests whether the point itself is touched, using the sensitivity for handles.
   *
   * @param aPoint        the point to check against.
   * @param aRenderMode   the render mode in which this painter is called.
   * @param aGXYContext   the GXY context in which the object is drawn.
   * @param aEditableShape a flag whether shape is editable.
   * @return <code>true</code> if the object is touched by the point.
   */
  public boolean hitTest(ILcdPoint aPoint, int aRenderMode, ILcdGXYContext aGXYContext, boolean aEditableShape) {
    // Hit testing uses the handle sensitivity for every renderable case, so an icon larger than a
    // hot point is still only touched near its anchor point.
    return isRenderable(aRenderMode, aEditableShape) &&
           aGXYContext.getGXYPen().isTouched(aPoint,
                                             aGXYContext.getX() - aGXYContext.getDeltaX(),
                                             aGXYContext.getY() - aGXYContext.getDeltaY(),
                                             TLinGXYPainterUtil.getSensitivityForHandles(aGXYContext, aGXYContext.getGXYPen().getHotPointSize()),
                                             aGXYContext.getModelXYWorldTransformation(),
                                             aGXYContext.getGXYViewXYWorldTransformation());
  }

  /**
   * Paints this painter's icon or hot point. Does not paint if the icon is not renderable.
   *
   * @param aPoint        the model space point to paint.
   * @param aGraphics     the graphics context in which to draw.
   * @param aRenderMode   the render mode in which this painter is called.
   * @param aGXYContext   the context in which the object is drawn.
   * @param aEditableShape a flag whether shape is editable.
   */
  public void paint(ILcdPoint aPoint, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, boolean aEditableShape) {
    if (isRenderable(aRenderMode, aEditableShape)) {
      try {
        // A point that cannot be transformed is skipped silently instead of failing the whole
        // paint.
        aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(aPoint, modelPoint);
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(modelPoint, viewPoint);
      } catch (TLcdOutOfBoundsException e) {
        return;
      }

      // The anchor position is kept here because viewPoint is overwritten below with the icon's
      // anchor offset.
      int x = viewPoint.x;
      int y = viewPoint.y;

      if (aEditableShape && ((aRenderMode & 2) != 0 ||
                             (aRenderMode & 0x100) != 0)
      ) {
        // The hot point takes precedence, so an editable shape in these modes never shows its
        // icon.
        aGXYContext.getGXYPen().drawHotPoint(viewPoint.x, viewPoint.y, aGraphics);
      } else if ((aRenderMode & 0x20) != 0 && isDrawSelected() && selectedIcon != null) {
        if (selectedIcon instanceof ILcdAnchoredIcon) {
          ((ILcdAnchoredIcon) selectedIcon).anchorPointSFCT(viewPoint);
        } else {
          // Without an anchor the icon is centred, e.g. a 9x9 icon gets the offset (4, 4), so it
          // is drawn from x - 4, y - 4.
          viewPoint.move(selectedIcon.getIconWidth() / 2, selectedIcon.getIconHeight() / 2);
        }
        // viewPoint now holds the anchor offset, so subtracting it places the anchor on the
        // projected point.
        selectedIcon.paintIcon(null, aGraphics, x - viewPoint.x, y - viewPoint.y);
      } else if (isDrawDefault() && defaultIcon != null) {
        if (defaultIcon instanceof ILcdAnchoredIcon) {
          ((ILcdAnchoredIcon) defaultIcon).anchorPointSFCT(viewPoint);
        } else {
          viewPoint.move(defaultIcon.getIconWidth() / 2, defaultIcon.getIconHeight() / 2);
        }
        defaultIcon.paintIcon(null, aGraphics, x - viewPoint.x, y - viewPoint.y);
      }
    }
  }

  @Override
  public Object clone() {
    try {
      // The shallow copy shares the scratch points; the icons are cloned so the two painters never
      // share mutable icons.
      HaloIconPainter clone = (HaloIconPainter) super.clone();
      clone.defaultIcon = defaultIcon != null ? (ILcdIcon) defaultIcon.clone() : null;
      clone.selectedIcon = selectedIcon != null ? (ILcdIcon) selectedIcon.clone() : null;
      // The clone keeps the current transient points, this instance gets new ones
      init();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
