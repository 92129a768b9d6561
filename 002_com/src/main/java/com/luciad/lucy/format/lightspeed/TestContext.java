package com.luciad.lucy.format.lightspeed;

import com.luciad.model.Model;
import com.luciad.view.lightspeed.layer.Layer;

/**
 * Holds the fixed test object, model and layer created for one LucyEnv by LspFormatTool.
 */
class TestContext {

  TestContext(Object aO, Model aModel, Layer aLayer) {
    testObject = aO;
    testModel = aModel;
    testLayer = aLayer;
  }

  final Object testObject;
  final Model testModel;
  final Layer testLayer;
}
