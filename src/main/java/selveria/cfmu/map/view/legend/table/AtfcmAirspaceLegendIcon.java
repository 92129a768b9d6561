/*
 * Draws a fixed 60 by 30 pixel legend swatch. The rectangle is filled with a paint built from
 * white by the shared CfmuIconManager, then outlined in white with a 3-pixel stroke.
 */
package selveria.cfmu.map.view.legend.table;

import com.luciad.gui.ILcdIcon;

import selveria.cfmu.map.view.gxyview.painter.style.CfmuIconManager;
import selveria.cfmu.map.view.gxyview.painter.style.ScaledIconSizes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

public class AtfcmAirspaceLegendIcon implements ILcdIcon
{
  private static final long serialVersionUID = 8935650936252019188L;

  @Override
  public int getIconHeight()
  {
    return 30;
  }

  @Override
  public int getIconWidth()
  {
    return 60;
  }

  @Override
  public void paintIcon(Component aComponent,
                        Graphics aGraphics,
                        int aX,
                        int aY)
  {
    // The caller's color is saved here and restored at the end, because the method sets white on
    // the Graphics it was given.
    Color previous_color = aGraphics.getColor();
    aGraphics.setColor(Color.WHITE);
    Paint paint = CfmuIconManager.getSharedInstance().getPaint(aGraphics.getColor(),
                                                               ScaledIconSizes.SIZE12,
                                                               29,
                                                               1);
    Rectangle rect = new Rectangle(aX,
                                   aY,
                                   getIconWidth(),
                                   getIconHeight());

    // The cast requires a Graphics2D; any other Graphics subclass throws ClassCastException.
    Graphics2D g2d = (Graphics2D)aGraphics;
    g2d.setPaint(paint);
    g2d.fill(rect);
    // DRAW BORDER
    g2d.setPaint(aGraphics.getColor());
    // A Java2D stroke is centred on the outline, so half of the 3-pixel border falls outside the
    // filled rectangle.
    g2d.setStroke(new BasicStroke(3.0f));
    g2d.draw(rect);

    aGraphics.setColor(previous_color);

  }

  @Override
  public Object clone()
  {
    // The icon holds no state, so a fresh instance behaves exactly like this one.
    return new AtfcmAirspaceLegendIcon();
  }
}
