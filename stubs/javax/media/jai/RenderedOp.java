/*
 * Stand-in for Java Advanced Imaging (javax.media.jai, not served by Maven Central): does the work
 * with java.awt.image.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;

/**
 * The image of a named operation on its sources and parameters. The operation runs on first use.
 */
public class RenderedOp extends PlanarImage {

  private final String operationName;
  private final ParameterBlock parameterBlock;
  private final RenderingHints renderingHints;
  private PlanarImage rendering;

  public RenderedOp(String aOperationName, ParameterBlock aParameterBlock, RenderingHints aHints) {
    operationName = aOperationName;
    parameterBlock = aParameterBlock != null ? aParameterBlock : new ParameterBlock();
    renderingHints = aHints;
    setSources(parameterBlock.getSources());
  }

  public String getOperationName() {
    return operationName;
  }

  public ParameterBlock getParameterBlock() {
    return parameterBlock;
  }

  public RenderingHints getRenderingHints() {
    return renderingHints;
  }

  public synchronized PlanarImage getRendering() {
    if (rendering == null) {
      rendering = Operations.render(operationName, parameterBlock, renderingHints);
    }
    return rendering;
  }

  public PlanarImage createInstance() {
    return Operations.render(operationName, parameterBlock, renderingHints);
  }

  @Override
  public int getMinX() {
    return getRendering().getMinX();
  }

  @Override
  public int getMinY() {
    return getRendering().getMinY();
  }

  @Override
  public int getWidth() {
    return getRendering().getWidth();
  }

  @Override
  public int getHeight() {
    return getRendering().getHeight();
  }

  @Override
  public int getTileGridXOffset() {
    return getRendering().getTileGridXOffset();
  }

  @Override
  public int getTileGridYOffset() {
    return getRendering().getTileGridYOffset();
  }

  @Override
  public int getTileWidth() {
    return getRendering().getTileWidth();
  }

  @Override
  public int getTileHeight() {
    return getRendering().getTileHeight();
  }

  @Override
  public SampleModel getSampleModel() {
    return getRendering().getSampleModel();
  }

  @Override
  public ColorModel getColorModel() {
    return getRendering().getColorModel();
  }

  @Override
  public Raster getTile(int aTileX, int aTileY) {
    return getRendering().getTile(aTileX, aTileY);
  }

  @Override
  public Object getProperty(String aName) {
    return getRendering().getProperty(aName);
  }

  @Override
  public void setProperty(String aName, Object aValue) {
    getRendering().setProperty(aName, aValue);
  }

  @Override
  public String[] getPropertyNames() {
    return getRendering().getPropertyNames();
  }

  @Override
  public synchronized void dispose() {
    if (rendering != null) {
      rendering.dispose();
      rendering = null;
    }
    super.dispose();
  }
}
