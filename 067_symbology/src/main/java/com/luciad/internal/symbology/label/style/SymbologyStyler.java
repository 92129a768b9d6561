/*
 * Styles domain objects as MGCP symbols. Each ILcdDataObject gets a symbol code from the extractor
 * and is turned into an MgcpSymbol with the shared reference context. The renderer then paints it
 * into the style collector, and any painter the cache offers for that symbol also paints it. The
 * reference context, renderer, extractor and cache are built once and shared by all calls.
 * paintObject is synchronized, so objects are painted one at a time.
 */
package com.luciad.internal.symbology.label.style;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.symbology.common.context.ReferenceContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.painter.PainterCache;
import com.luciad.internal.symbology.shape.render.ShapeRenderer;
import com.luciad.internal.symbology.mgcp.core.MgcpSymbol;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.function.Function;

public final class SymbologyStyler extends ALspStyler {

  private final PainterCache painterCache;
  private final ReferenceContext modelRef;
  private final ShapeRenderer painter;
  private final Function<ILcdDataObject, String> textExtractor;

  public SymbologyStyler(String graphicSourcePath, ILcdModelReference reference) {
    // The reference context is created first because the renderer on the next line takes it.
    this.modelRef = new ReferenceContext(reference);
    this.painter = new ShapeRenderer(SymbologyScale.getRenderSettings(), modelRef);
    this.painterCache = new PainterCache();
    this.textExtractor = SymbologyScale.createCodeExtractor(graphicSourcePath);
  }

  @Override
  public void style(Collection<?> collection, ALspStyleCollector paintableObject, TLspContext layerProps) {
    collection.forEach(it -> paintObject(it, paintableObject));
  }

  /**
   * Single threaded, sequential painting of a single MGCP symbol object.
   */
  private synchronized void paintObject(Object obj, ALspStyleCollector paintableObject) {
    if (!(obj instanceof ILcdDataObject)) {
      return;
    }
    // Objects for which this lookup yields null are skipped without painting.
    if (com.luciad.shape.c.fromDomainObject(obj) == null) {
      return;
    }
    ILcdDataObject dataObject = (ILcdDataObject) obj;
    String sidc = textExtractor.apply(dataObject);
    MgcpSymbol mgcpSymbol = SymbologyScale.createSymbol(sidc, dataObject, modelRef);
    painter.paintObject(mgcpSymbol, paintableObject);
    painterCache.getPainter(mgcpSymbol, painter).ifPresent((s) -> {
      s.paint(painter, mgcpSymbol, modelRef);
    });
  }
}
