/*
 * Provides a map control button that fits the view onto the layers it currently targets. The
 * button is enabled only while getLayers() is non-empty. Pressing it hands those layers to a
 * ViewFitter built on the view. A model or projection failure is shown to the user as a warning
 * dialog instead of propagating.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.MessageDialogs;
import com.luciad.util.MessageType;
import com.luciad.util.ModelException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.fit.FitBounds;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.util.ViewFitter;

import java.awt.event.ActionEvent;
import java.util.List;

public class FitToLayersAction extends MapLayerControlButton {

  public FitToLayersAction(LightspeedView aView, ILcyLucyEnv aLucyEnv) {
    super(aView, aLucyEnv);
    setIcon(TLcdIconFactory.icon("fit"));
    setShortDescription(Language.getString("Fit to layer(s)"));
  }

  @Override
  protected void updateEnabled() {
    // With an empty layer list there is nothing to fit, so the button is disabled.
    setEnabled(!getLayers().isEmpty());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      LightspeedView view = (LightspeedView) getView();
      computeFitBounds(getLayers(), view);
    } catch (ModelException | ProjectionException ex) {
      MessageDialogs.showMessage(getLucyEnv(), FitToLayersAction.this,
                                 Language.getString("Can't fit map, layer not visible in current projection"),
                                 MessageType.WARNING);
    }
  }

  FitBounds computeFitBounds(List<ILspInteractivePaintableLayer> aLayers, LightspeedView aView) throws TLcdNoBoundsException, ModelException {
    return new ViewFitter(aView).fitLayers(aLayers);
  }
}
