package com.luciad.lucy.format.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.Layer;

/**
 * Holds the fixed test object, model and layer created for one ILcyLucyEnv by LspFormatTool.
 */
class TestContext {

  TestContext(Object aO, ILcdModel aModel, Layer aLayer) {
    testObject = aO;
    testModel = aModel;
    testLayer = aLayer;
  }

  final Object testObject;
  final ILcdModel testModel;
  final Layer testLayer;
}
