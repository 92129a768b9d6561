/*
 * Hands out one painter of class s, styled once with white fill and white and orange lines. Before
 * returning it, the painter is pointed at the requested object. StaticASTERIXLayerFactory uses
 * this for message-model layers.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.shape.a_2;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.aH;
import com.luciad.view.gxy.aJ;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.c.s;

import java.awt.Color;
import java.util.EnumSet;

class ObjectPainterProvider implements ILcdGXYPainterProvider<s> {
  private final s painter;

  ObjectPainterProvider()
  {
    painter = new s();
    painter.setMode(2);
    aH fillStyle = new aH(EnumSet.of(aJ.Vta), Color.white);
    painter.setFillStyle(fillStyle);
    painter.setLineStyle(new bu(Color.white, Color.ORANGE));
  }

  public s getPainterFor(Object aObject)
  {
    // Each call reuses the same painter, so a caller still holding the painter from an earlier
    // call sees it switch to the newest object.
    painter.setObject(a_2.fromDomainObject(aObject));
    return painter;
  }

  @Override
  public Object clone()
  {
    try
    {
      // A successful copy is shallow and shares the painter field with the original.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject)
  {
    return getPainterFor(aObject);
  }
}
