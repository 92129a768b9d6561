package com.luciad.view.gxy.editor;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.beans.PropertyChangeEvent;

/**
 * <p>This layer painter provides a convenient means of providing an Icon2
 * painter for {@link MultiShape} objects.
 * The implementation uses an <code>IconPainterImpl</code> to render
 * an icon on the position of an input shape.</p>
 */
public class FeaturedPointPainter extends MultiShapePainterImpl {

  /**
   * One painter is shared by every part. getPainter rebinds it, so a returned painter is valid
   * only until the next getPainter call.
   */
  IconPainterImpl indicator = new IconPainterImpl();

  public FeaturedPointPainter() {
    super();
    setDisplayName("FeaturedPoint");
    setGxyPainterProvider(indicator);
  }

  public FeaturedPointPainter( ILcdIcon icon ) {
    this();
    setIcon(icon);
  }

  public FeaturedPointPainter( ILcdIcon icon, ILcdIcon selectionIcon ) {
    this();
    setIcon(icon);
    setSelectionIcon(selectionIcon);
  }

  protected final ILcdGXYPainter getPainter(ILcdShapeList object, int index) {
    indicator.setObject(object.getShape(index));
    return indicator;
  }

  public ILcdIcon getIcon() {
    return indicator.getIcon();
  }

  public void setIcon( ILcdIcon icon ) {
    // Fires "defaultIcon" only on a real change, compared with equals. Setting null over null, or
    // an equal icon, fires nothing.
    if (indicator.getIcon() != null && !indicator.getIcon().equals(icon)
        || indicator.getIcon() == null && icon != null) {
      ILcdIcon oldIcon = indicator.getIcon();
      indicator.setIcon(icon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "defaultIcon", oldIcon, icon));
    }
  }

  public ILcdIcon getSelectionIcon() {
    return indicator.getSelectionIcon();
  }

  /**
   * Sets an icon that will be used when drawing a feature in selected state.
   */
  public void setSelectionIcon( ILcdIcon selectionIcon ) {
    // Follows the same null-aware change check as setIcon, but fires under the name
    // "selectionIcon".
    if (indicator.getSelectionIcon() != null && !indicator.getSelectionIcon().equals(selectionIcon)
        || indicator.getSelectionIcon() == null && selectionIcon != null) {
      ILcdIcon old = indicator.getSelectionIcon();
      indicator.setSelectionIcon(selectionIcon);
      firePropertyChangeEvent(new PropertyChangeEvent(this, "selectionIcon", old, selectionIcon));
    }
  }

  public Object clone() {
    FeaturedPointPainter objectClone = (FeaturedPointPainter) super.clone();
    // Gives the clone its own indicator, so getPainter on the clone never rebinds the original's
    // painter.
    objectClone.indicator = (IconPainterImpl) indicator.clone();
    return objectClone;
  }
}
