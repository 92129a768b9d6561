/*
 * Configures GXY layers for BUFR models by passing TLcdGXYLayer.asFactory a predicate that accepts
 * only models whose descriptor is a BufrModelDescriptor, plus initLayer as the setup step. Both
 * constructors fix one SigwxStyleSettings value, which initLayer then hands to a new painter
 * provider for each layer.
 */
package com.luciad.format.bufr.gxy;

import com.luciad.format.bufr.SigwxStyleSettings;
import com.luciad.format.bufr.style.BufrModelDescriptor;
import com.luciad.internal.format.bufr.view.gxy.BufrGXYPainterProvider;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.Objects;

/**
 * Creates GXY layers for BUFR data.
 */
@com.luciad.util.service.LcdService(service = ILcdGXYLayerFactory.class,
                                             priority = 20000)
public final class TLcdBUFRGXYLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Shared by every layer this factory sets up, but each layer gets its own painter provider built
   * from it.
   */
  private final SigwxStyleSettings style;

  /**
   * Creates a new {@code TLcdBUFRGXYLayerFactory}.
   */
  public TLcdBUFRGXYLayerFactory() {
    this.style = SigwxStyleSettings.DEFAULT;
  }

  /**
   * Creates a new {@code TLcdBUFRGXYLayerFactory} with the given style.
   *
   * @param style The style to apply to the BUFR data.
   */
  public TLcdBUFRGXYLayerFactory(SigwxStyleSettings style) {
    this.style = Objects.requireNonNull(style, "Style settings required");
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // A new delegate factory is built on each call, and the predicate looks only at the type of
    // the model descriptor.
    return TLcdGXYLayer.asFactory(model ->
                                      model.getModelDescriptor() instanceof BufrModelDescriptor,
                                  this::initLayer).createGXYLayer(aModel);
  }

  private void initLayer(TLcdGXYLayer layer) {
    layer.setSelectable(false);
    layer.setLabeled(true);
    // The same provider instance serves as both shape painter and label painter, so shapes and
    // labels draw from one style.
    BufrGXYPainterProvider painter = new BufrGXYPainterProvider(style);
    layer.setGXYPainterProvider(painter);
    layer.setGXYLabelPainterProvider(painter);
  }
}
