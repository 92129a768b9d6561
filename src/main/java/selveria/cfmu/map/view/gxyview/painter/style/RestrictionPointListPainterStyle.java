/*
 * Sets stroke and paint on a Graphics2D before a restriction point list or DCT atom is drawn.
 * Connect point lists and DCT atoms get a dotted line and everything else a solid one-unit line.
 * The color comes from the RestrictionColorSet via the element's routing or condition, in its
 * selected variant when the mode flag is set.
 */
package selveria.cfmu.map.view.gxyview.painter.style;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import selveria.cfmu.map.model.restriction.AFlowElementDCTAtom;
import selveria.cfmu.map.model.restriction.IFlowConditionElement;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.model.restriction.IRoutingConnectPointList;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class RestrictionPointListPainterStyle implements ILcdGXYPainterStyle {
  private static final long serialVersionUID = 7326222079915618540L;

  private final Stroke basicStroke = new BasicStroke(1.0f);
  /**
   * Dash pattern of 6 on and 6 off, starting at phase 0, with a miter limit of 6.
   */
  private final Stroke dottedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 6, new float[]{6}, 0);

  private final RestrictionColorSet colorSet;

  public RestrictionPointListPainterStyle(RestrictionColorSet aColorSet) {
    this.colorSet = aColorSet;
  }

  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    // The cast requires a Graphics2D; a plain Graphics raises ClassCastException.
    Graphics2D graph2d = (Graphics2D) aGraphics;
    // 0x20 is the selected painting mode bit
    boolean selected = (aMode & 0x20) != 0;
    
    Stroke stroke;
    
    if (aObject instanceof IRoutingConnectPointList 
        || aObject instanceof AFlowElementDCTAtom) {
      stroke = dottedStroke;
    } else {
      stroke = basicStroke;      
    }
    graph2d.setStroke(stroke);
    
    Paint paint;
    // Routing is checked before condition, the reverse of RestrictionAirSpaceColorModel, so an
    // object implementing both takes its routing color. Other objects raise
    // IllegalArgumentException after the stroke has already been set.
    if (aObject instanceof IFlowRoutingElement) {
      paint = colorSet.getColor(((IFlowRoutingElement)aObject).getFlowRouting(), selected);
    } else if (aObject instanceof IFlowConditionElement) {
      paint = colorSet.getColor(((IFlowConditionElement)aObject).getFlowCondition(), selected);
    } else {
      throw new IllegalArgumentException();    
    }

    graph2d.setPaint(paint);
  }
}
