/*
 * Paints a camera path in two passes: first the inherited path painter with a
 * CameraPathSimulatorLineStyle, then a TLcdGXYIconPainter that draws a symbol. The symbol has a
 * separate icon for the selected state. setObject hands each object to both painters, so the line
 * and the icon always show the same object.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.gxy;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.camerapath.gxy.CameraPathGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * GXY Painter for the simulator version of {@link com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelList}.
 */
public class CameraPathSimulatorPainter extends CameraPathGXYPainter {

  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();

  /**
   * Creates a painter, set up with a {@link com.luciad.internal.lucy.addons.camerapath.realtime.gxy.CameraPathSimulatorLineStyle}.
   */
  public CameraPathSimulatorPainter() {
    setLineStyle(new CameraPathSimulatorLineStyle());
    iconPainter.setIcon(new TLcdSymbol(3, 6, Color.green, Color.darkGray));
    iconPainter.setSelectionIcon(new TLcdSymbol(3, 6, Color.red, Color.lightGray));
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Without this forwarding, the icon painter would keep drawing a stale object or none.
    iconPainter.setObject(aObject);
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    super.paint(aGraphics, aRenderMode, aGXYContext);
    // The icon is drawn after the path so that it lies on top of the line.
    iconPainter.paint(aGraphics, aRenderMode, aGXYContext);
  }
}
