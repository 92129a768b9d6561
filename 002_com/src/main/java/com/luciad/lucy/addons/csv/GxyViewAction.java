package com.luciad.lucy.addons.csv;

import com.luciad.gui.ALcdAction;
import com.luciad.view.gxy.GXYLayerAction;
import com.luciad.view.gxy.GXYViewLayer;

import java.awt.event.ActionEvent;

/**
 * Runs a layer action on the layer of the preview model in the preview view.
 */
class GxyViewAction extends ALcdAction {
  final CsvImportPanel panel;

  GxyViewAction(CsvImportPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // A new layer action is built for each event, so it always targets the current preview view.
    GXYLayerAction layerAction = new GXYLayerAction(panel.previewView);
    // The preview model must already be in the preview view, or the cast and perform get no usable
    // layer.
    GXYViewLayer layer = (GXYViewLayer) panel.previewView.layerOf(panel.previewModel);
    layerAction.perform(layer, panel.previewView);
  }
}
