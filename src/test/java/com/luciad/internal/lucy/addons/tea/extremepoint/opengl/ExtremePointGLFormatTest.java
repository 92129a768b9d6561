/*
 * Builds the OpenGL extreme point format against a minimal proxy environment, fills a model with
 * one highest and one lowest extreme point, and asks the format's layer factory for a layer. The
 * painter of that layer is then asked for each point's icon. The format must be created with
 * createAll before its layer factory is fetched.
 */
package com.luciad.internal.lucy.addons.tea.extremepoint.opengl;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePoint;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointCodec;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointIcons;
import com.luciad.internal.lucy.addons.tea.extremepoint.ExtremePointModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.tea.TLcdExtremePointFinder;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.text.TLcdAltitudeFormat;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The OpenGL extreme point add-on's format: its layer factory makes a layer for an extreme point
 * model whose painter shows a highest point with the point icon and a lowest point with the
 * triangle icon.
 */
class ExtremePointGLFormatTest {

  @Test
  void layerPaintsHighestAndLowestPointsWithTheirIcons() {
    // The proxy returns a new altitude format for getDefaultAltitudeFormat and null for every
    // other environment call, so only that part of the environment is available to the format.
    ILcyLucyEnv lucyEnv = (ILcyLucyEnv) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyLucyEnv.class},
                                                               (aProxy, aMethod, aArgs) -> "getDefaultAltitudeFormat".equals(aMethod.getName()) ? new TLcdAltitudeFormat() : null);
    String prefix = "TLcyExtremePointOpenGLAddOn.";
    // The codec's list, linked-layer and mode keys are all built from the same prefix that the
    // format is given.
    ExtremePointGLFormat format = new ExtremePointGLFormat(lucyEnv, "com.luciad.lucy.addons.tea.extremepoint.opengl.", prefix, new TLcyProperties(),
                                                           new ExtremePointCodec(prefix + "layer.tea.list.", prefix + "gui.linkedLayer", prefix + "layer.tea.extremePointMode"));
    // The layer factory is fetched only after createAll has run.
    format.createAll();

    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new ExtremePointModelDescriptor("hill", "Extreme points"));
    // The two points differ in finder type as well as height (1000 against 0). The icon check
    // below follows the finder type.
    ExtremePoint summit = new ExtremePoint(new TLcdLonLatPoint(4.105, 50.105), 1000, TLcdExtremePointFinder.Type.HIGHEST_POINTS);
    ExtremePoint valley = new ExtremePoint(new TLcdLonLatPoint(4.0, 50.0), 0, TLcdExtremePointFinder.Type.LOWEST_POINTS);
    // NO_EVENT adds the elements silently, since nothing listens to the model yet.
    model.addElement(summit, ILcdFireEventMode.NO_EVENT);
    model.addElement(valley, ILcdFireEventMode.NO_EVENT);

    ILcdGLLayer layer = format.getLayerFactory().createLayer(model, null);

    // Both casts assume a TLcdGLLayer holding a TLcdGLIconPainter2. Any other layer or painter
    // type fails here with a ClassCastException.
    TLcdGLIconPainter2 painter = (TLcdGLIconPainter2) ((com.luciad.view.opengl.TLcdGLLayer) layer).getPainter();
    // assertSame requires the provider to return the very icon instances ExtremePointIcons hands
    // out.
    assertSame(ExtremePointIcons.getPointIcon(), painter.getIconProvider().getIcon(summit));
    assertSame(ExtremePointIcons.getTriangleIcon(), painter.getIconProvider().getIcon(valley));
  }
}
