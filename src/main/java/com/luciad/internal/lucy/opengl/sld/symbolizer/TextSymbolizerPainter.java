package com.luciad.internal.lucy.opengl.sld.symbolizer;

import com.luciad.internal.ogc.sld.view.gxy.TLinSLDTextSymbolizerPropertiesProvider;
import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.ogc.sld.view.gxy.ILcdSLDGraphicsProvider;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * A SLD text symbolizer painter.
 */
public class TextSymbolizerPainter extends ALcdSLDSymbolizerPainter implements ILcdGLLabelPainter {

  // Properties provider that assists with painting a text symbolizer.
  private TLinSLDTextSymbolizerPropertiesProvider textPropertiesProvider;

  /**
   * The label painter is looked up per object, so different objects can be labelled by different
   * painters.
   */
  private final LabelPainterProvider labelPainterProvider;


  /**
   * Constructs a text symbolizer painter.
   *
   * @param aGeometryPropertyRetriever       the retriever that will extract the geometry from the
   *                                         objects to be labeled.
   *
   * @param aFontGraphicsProvider            A graphics provider that renders font style.
   *
   * @param aTextSymbolizerPropertiesProvider     A properties provider configured with the
   *                                     text symbolizer to be painted.
   */
  public TextSymbolizerPainter(ILcdPropertyRetriever aGeometryPropertyRetriever,
                               ILcdSLDGraphicsProvider aFontGraphicsProvider,
                               TLinSLDTextSymbolizerPropertiesProvider aTextSymbolizerPropertiesProvider,
                               LabelPainterProvider aLabelPainterProvider ) {

    // The label painter provider is stored before the argument check, but that check only tests
    // the geometry retriever.
    labelPainterProvider = aLabelPainterProvider;

    // A null geometry retriever is rejected, although the retriever is not stored afterwards.
    if (aGeometryPropertyRetriever == null) {
      throw new IllegalArgumentException(
          "Geometry property retriever for a text symbolizer label painter must not be null.");
    }

    textPropertiesProvider = aTextSymbolizerPropertiesProvider;
  }

  /**
   * Sets a new text symbolizer on the painter.
   *
   * @param aTextSymbolizerPropertiesProvider A properties provider configured with the
   *                                          text symbolizer to be painted
   */
  public void setTextSymbolizerPropertiesProvider(TLinSLDTextSymbolizerPropertiesProvider aTextSymbolizerPropertiesProvider) {
    textPropertiesProvider = aTextSymbolizerPropertiesProvider;
  }

  private ILcdGLLabelPainter getLabelPainter(Object aObject) {
    // The current text properties provider is passed on each lookup, so a provider replaced
    // through the setter takes effect on the next paint.
    return labelPainterProvider.createPainter(aObject, textPropertiesProvider);
  }

  @Override
  public void paintLabel(ILcdGLDrawable aG, Object aO, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // get the text to label
    String labelText = textPropertiesProvider.getLabel(aO);
    // An object with no label text is skipped and no label painter is requested for it.
    if (labelText != null) {
      getLabelPainter(aO).paintLabel(aG, new LabelPainterProvider.LabelRequest(aO, labelText), aMode, aContext);
    }
  }
}
