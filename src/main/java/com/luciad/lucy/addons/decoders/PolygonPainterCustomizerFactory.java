package com.luciad.lucy.addons.decoders;

import com.luciad.format.pol.ILcdPOLGeometry;
import com.luciad.format.pol.TLcdPOLPainter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Factory for creating a {@link com.luciad.lucy.gui.customizer.ILcyCustomizerPanel} to customize a {@link TLcdPOLPainter}.
 * It acts as a filter on the domain objects with the help of {@link PolygonPainterFilter}.
 */
class PolygonPainterCustomizerFactory extends ALcyCustomizerPanelFactory {

  private ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new PolygonPainterCustomizerFactory for the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment.
   */
  public PolygonPainterCustomizerFactory(ILcyLucyEnv aLucyEnv) {
    // The filter decides which objects this factory can handle; only domain object contexts whose
    // layer paints the object with a POL painter are accepted.
    super(new PolygonPainterFilter());
    fLucyEnv = aLucyEnv;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    // The cast holds because the panel is only requested for objects the filter accepted, which
    // are always domain object contexts.
    return new PolCustomizerPanel(
        (TLcyDomainObjectContext) aObject,
        new PolygonPainterFilter(),
        fLucyEnv
    );
  }

  private static class PolygonPainterFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof TLcyDomainObjectContext) {
        TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
        if (context.getDomainObject() instanceof ILcdPOLGeometry &&
            context.getLayer() instanceof ILcdGXYLayer) {
          // The painter is looked up for this particular object, so a layer that mixes painters is
          // accepted only when this object is drawn by a POL painter.
          return (((ILcdGXYLayer) context.getLayer()).getGXYPainter(context.getDomainObject()) instanceof TLcdPOLPainter);
        }
      }
      return false;
    }
  }
}
