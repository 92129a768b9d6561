/*
 * Registers one OpenGL layer factory as a service, builds the fallback factory over that
 * environment and asks it for a layer. A model the OpenGL factory accepts must come back as a
 * Lightspeed adapter. That adapter wraps a tree node for that model, emptied of its child, and
 * GLFallbackFormat must recognise the layer. Any other model must be refused.
 */
package com.luciad.lucy.addons.lightspeedadapter.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.integration.gl.TLspGLLayerAdapter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.TLcdGLLayerTreeNode;
import org.junit.jupiter.api.Test;

/**
 * The OpenGL fallback format add-on: a model with no Lightspeed layer gets the layer the
 * application's OpenGL layer factories make for it, stripped of its child layers and adapted to
 * Lightspeed; a model no factory takes gets no layer.
 */
class TLcyLspGLFallbackLayerFactoryTest {

  @Test
  void modelsWithoutLightspeedLayerGetTheirGLLayerAdapted() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcdVectorModel known = new TLcdVectorModel(new TLcdGeodeticReference());
    // The factory accepts only the object `known`, compared by identity. It returns a tree node
    // with one child layer, so the test can see whether children are stripped before the layer is
    // adapted.
    lucyEnv.addService(new ILcdGLLayerFactory() {
      @Override
      public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aTargetView) {
        TLcdGLLayerTreeNode node = new TLcdGLLayerTreeNode("node");
        node.setModel(aModel);
        node.addLayer(new TLcdGLLayer(new TLcdVectorModel(new TLcdGeodeticReference())));
        return node;
      }

      @Override
      public boolean isValidModel(ILcdModel aModel, ILcdGLView aTargetView) {
        return aModel == known;
      }
    });
    TLcyLspGLFallbackLayerFactory factory = new TLcyLspGLFallbackLayerFactory(lucyEnv);

    assertTrue(factory.canCreateLayers(known));
    ILspLayer layer = factory.createLayer(known);
    TLspGLLayerAdapter adapter = assertInstanceOf(TLspGLLayerAdapter.class, layer);
    assertSame(known, adapter.getGLLayer().getModel());
    // The node was built with one child, so a count of 0 shows the fallback factory removed it.
    assertEquals(0, ((TLcdGLLayerTreeNode) adapter.getGLLayer()).layerCount());
    assertTrue(new GLFallbackFormat("p.", "p.", lucyEnv).isLayerOfFormat(layer));

    // This model has the same kind of reference but is a different object, so isValidModel returns
    // false and no layer can be made for it.
    assertFalse(factory.canCreateLayers(new TLcdVectorModel(new TLcdGeodeticReference())));
  }
}
