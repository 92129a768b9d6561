package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.internal.lucy.map.support.SaveModelAction;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;

/**
 * Action to save a drawing layer of a given view with the encoders of the drawing format.
 */
public class DrawingFormatAction<S extends ILcdView & ILcdTreeLayered, T extends ILcdLayer> extends SaveModelAction {

  private final ALcyFormatBar layerProvider;
  final ILcyGenericMapComponent<S, T> mapComponent;

  /**
   * Constructor
   *
   * @param iAddOn the addOn from which to get the encoders from.
   * @param iMapComponent  the mapComponent to export
   * @param iLayerProvider the provider of the layer
   */
  public DrawingFormatAction(TLcyDrawingAddOn iAddOn,
                             ILcyGenericMapComponent<S, T> iMapComponent,
                             ALcyFormatBar iLayerProvider) {

    super(iAddOn.getLucyEnv(), iMapComponent);
    setFileTypeDescriptors(iAddOn.getDrawingFormat().getModelEncoderFileTypeDescriptors());
    setModelEncoders(iAddOn.getDrawingFormat().getModelEncoders());
    // mapComponent must be set before the listener below is created. That listener's constructor
    // reads it to count the layers and set the initial enabled state.
    mapComponent = iMapComponent;
    layerProvider = iLayerProvider;
    ((ILcdTreeLayered) mapComponent.getMainView()).getLayeredSupport().addLayeredListener(new FormatLayerListener(this, iAddOn));
  }

  @Override
  public void actionPerformed(ActionEvent iEvent) {
    // The layer is resolved each time the action runs, not when it is constructed.
    setLayer(layerProvider.getLayer());
    super.actionPerformed(iEvent);
  }
}
