/*
 * Saves the model of exactly one selected layer with the first registered encoder whose canSave
 * accepts it. Failures are logged and shown in an error dialog. It falls back to a new
 * SaveAsAction when there isn't exactly one selected layer, the layer has no model, or no encoder
 * accepts the model. The layer is passed to that action when there is one.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Saves the model of the selected layer of a map component in place, with the first model encoder
 * of the Lucy environment that can save it. When no single layer is selected, or no encoder can
 * save its model in place, the user chooses a destination as with {@link SaveAsAction}.
 */
public class SaveAction extends ALcdAction {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SaveAction.class.getName());

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent;

  public SaveAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    setName(TLcyLang.getString("Save"));
    setIcon(TLcdIconFactory.create("save"));
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    List<? extends ILcdLayer> selected = mapComponent.getSelectedLayersAsList();
    // Zero or several selected layers count as none, so saving goes through the save-as path.
    ILcdLayer layer = selected != null && selected.size() == 1 ? selected.get(0) : null;
    ILcdModel model = layer != null ? layer.getModel() : null;
    if (model != null) {
      for (int i = 0; i < fLucyEnv.getModelEncoderCount(); i++) {
        ILcdModelEncoder encoder = fLucyEnv.getModelEncoder(i);
        // Encoders are tried in the environment's order, and only the first one that accepts the
        // model is used.
        if (encoder.canSave(model)) {
          try {
            encoder.save(model);
          } catch (IOException | IllegalArgumentException e) {
            sLogger.error("Saving layer[" + layer.getLabel() + "] failed", e);
            // The dialog's parent frame is searched from the event source. With a null event, null
            // is passed as the component to search from.
            JOptionPane.showMessageDialog(TLcdAWTUtil.findParentFrame(aEvent != null ? aEvent.getSource() : null),
                                          TLcyLang.getString("Saving failed:") + "\n" + e.getMessage(),
                                          TLcyLang.getString("Error"),
                                          JOptionPane.ERROR_MESSAGE);
          }
          // Returns after the first accepting encoder whether or not saving succeeded, so a
          // failure never falls through to save-as.
          return;
        }
      }
    }
    SaveAsAction save_as_action = new SaveAsAction(fLucyEnv, mapComponent);
    if (layer != null) {
      // A layer whose model no encoder accepted is still handed to save-as.
      save_as_action.setLayerToSave(layer);
    }
    save_as_action.actionPerformed(aEvent);
  }
}
