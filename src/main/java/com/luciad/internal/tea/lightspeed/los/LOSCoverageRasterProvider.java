/*
 * Lets the raster painter paint line-of-sight coverage matrices. For a matrix, create first turns
 * the style info into that of a 16-bit raster with an indexed color model, then hands it to a
 * wrapped raster provider that makes and updates every representation. VALUE_MAPPER fixes how
 * matrix values become pixel values, and createColorModel colors exactly those values, so the two
 * must agree on the special values and the outside value. For matrices updateStyle always refuses,
 * so a style or object change leads to a new create, and with it a new raster and color model.
 */
package com.luciad.internal.tea.lightspeed.los;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.ILinRasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.RasterVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterStyleInfo;
import com.luciad.tea.ILcdLOSCoverageMatrix;
import com.luciad.tea.ILcdLOSPropagationFunction;
import com.luciad.tea.ILcdMatrixRasterValueMapper;
import com.luciad.tea.TLcdCoverageFillMode;
import com.luciad.tea.TLcdLOSCoverageFactory;
import com.luciad.tea.lightspeed.los.view.TLspLOSCoverageStyle;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeListener;
import java.util.Collections;

/**
 * Visual representations of the line-of-sight coverage painter: a coverage matrix, styled with a
 * {@link TLspLOSCoverageStyle}, is painted as the raster of its samples (every pixel the value of
 * the nearest sample, 16 bit) through the raster painter's representations, with a raster style
 * whose color model gives the colors of the coverage style. Other geometry goes to the raster
 * painter's representations as it is.
 */
public class LOSCoverageRasterProvider implements ILinRasterVisualRepresentationProvider {

  /**
   * The pixel value around the coverage area: it is transparent.
   */
  private static final short OUTSIDE_VALUE = Short.MIN_VALUE;

  /**
   * Maps the first matrix value of a pixel to its 16-bit sample. Stateless, so one instance serves
   * every raster.
   */
  private static final ILcdMatrixRasterValueMapper VALUE_MAPPER = new ILcdMatrixRasterValueMapper() {
    @Override
    public short mapMatrixValues(double[] aValues, double[] aUntransformedValues, TLcdCoverageFillMode aFillMode) {
      double value = aValues[0];
      if (value == ILcdLOSPropagationFunction.INVISIBLE || value == ILcdLOSPropagationFunction.UNKNOWN) {
        // The special values are kept as they are, so createColorModel can give them their own
        // colors.
        return (short) value;
      }
      // Heights are rounded up to whole meters, in the range of the raster's values above the
      // special values.
      return (short) Math.max(0, Math.min(Math.ceil(value), Short.MAX_VALUE));
    }

    @Override
    public short getDefaultValue() {
      // Pixels that no sample covers get this value, which createColorModel colors fully
      // transparent.
      return OUTSIDE_VALUE;
    }
  };

  /**
   * Makes, updates and paints every representation; this class only changes the style info it is
   * given.
   */
  private final ILinRasterVisualRepresentationProvider delegate = new RasterVisualRepresentationProvider();

  /**
   * Turns the style info of a coverage matrix into that of its raster: the raster of the matrix in
   * the matrix's reference, with a raster style that colors its values as the coverage style does.
   * Other style infos are returned as they are.
   */
  public TLinRasterStyleInfo toRasterStyleInfo(TLinRasterStyleInfo aStyleInfo) {
    // Anything that is not a coverage matrix is plain raster content, so the delegate takes it
    // unchanged.
    if (!(aStyleInfo.getGeometry() instanceof ILcdLOSCoverageMatrix)) {
      return aStyleInfo;
    }
    ILcdLOSCoverageMatrix matrix = (ILcdLOSCoverageMatrix) aStyleInfo.getGeometry();
    // The default-built style applies when the list holds no coverage style. When it holds
    // several, the last one wins.
    TLspLOSCoverageStyle coverageStyle = TLspLOSCoverageStyle.newBuilder().build();
    for (ALspStyle style : aStyleInfo.getStyles()) {
      if (style instanceof TLspLOSCoverageStyle) {
        coverageStyle = (TLspLOSCoverageStyle) style;
      }
    }
    // Two pixels on the distance between two samples of a radial.
    double pixelSize = matrix.getColumnCount() > 1 ?
                       Math.hypot(matrix.retrieveAssociatedPointX(1, 0) - matrix.retrieveAssociatedPointX(0, 0),
                                  matrix.retrieveAssociatedPointY(1, 0) - matrix.retrieveAssociatedPointY(0, 0)) / 2 : 1;
    // The density argument is the inverse square of the pixel size. Example: samples 100 units
    // apart on the first radial give a pixel size of 50 and a density of 1/2500. A matrix with one
    // column uses a pixel size of 1, so its density is 1.
    ILcdRaster raster = new TLcdLOSCoverageFactory().createLOSCoverageRaster(matrix, VALUE_MAPPER, matrix.getReference(),
                                                                            1 / (pixelSize * pixelSize), TLcdCoverageFillMode.NEAREST_NEIGHBOR);
    // The raster keeps the z-order and elevation mode of the coverage style, so it is drawn where
    // the coverage would be.
    TLspRasterStyle rasterStyle = TLspRasterStyle.newBuilder()
                                                 .zOrder(coverageStyle.getZOrder())
                                                 .elevationMode(coverageStyle.getElevationMode())
                                                 .colorModel(createColorModel(coverageStyle))
                                                 .build();
    // The matrix's reference must be an ILcdModelReference for this cast. The coverage style is
    // replaced by the single raster style, so the delegate sees no coverage styling.
    return new TLinRasterStyleInfo(aStyleInfo.getDomainObject(), raster, (com.luciad.model.ILcdModelReference) matrix.getReference(), Collections.<ALspStyle>singletonList(rasterStyle));
  }

  /**
   * The colors of the 16 bit values of a coverage raster: the invisible and unknown colors for
   * those values, transparent around the coverage, and the color map's color of every height.
   */
  private static IndexColorModel createColorModel(TLspLOSCoverageStyle aStyle) {
    TLcdColorMap colorMap = aStyle.getColorMap();
    // One entry per 16-bit pixel value: 65536 colors.
    int[] colors = new int[1 << 16];
    // The loop runs over the signed range because the mapper produces signed shorts. Each value is
    // stored at its unsigned index.
    for (int value = Short.MIN_VALUE; value <= Short.MAX_VALUE; value++) {
      Color color;
      // The outside value is tested first, so it is transparent even if a style color also claims
      // it.
      if (value == OUTSIDE_VALUE) {
        color = new Color(0, 0, 0, 0);
      } else if (value == ILcdLOSPropagationFunction.INVISIBLE) {
        color = aStyle.getInvisibleColor();
      } else if (value == ILcdLOSPropagationFunction.UNKNOWN) {
        color = aStyle.getUnknownColor();
      } else {
        // Negative values other than the special ones never come out of VALUE_MAPPER, which clamps
        // heights at 0. They still get a color so that every entry is set.
        color = colorMap.retrieveColor(value);
      }
      // The mask turns a signed value into its unsigned pixel index. Example: -1 goes to 65535 and
      // Short.MIN_VALUE to 32768.
      colors[value & 0xFFFF] = color.getRGB();
    }
    // Sixteen bits with alpha and no single transparent index; transparency comes from the alpha
    // of each color. The transfer type is unsigned short, matching the raster's 16-bit samples.
    return new IndexColorModel(16, colors.length, colors, 0, true, -1, DataBuffer.TYPE_USHORT);
  }

  @Override
  public boolean canCreate(TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext) {
    // Matrices are accepted here because the delegate is only shown the converted style info,
    // inside create.
    return aRasterStyleInfo.getGeometry() instanceof ILcdLOSCoverageMatrix || delegate.canCreate(aRasterStyleInfo, aContext);
  }

  @Override
  public boolean canUpdate(ILinRasterVisualRepresentation aVrep) {
    // A representation is always one the delegate made, so the delegate alone decides whether it
    // can update it.
    return delegate.canUpdate(aVrep);
  }

  @Override
  public ILinRasterVisualRepresentation create(ILcdGLDrawable aGLDrawable, TLinRasterStyleInfo aRasterStyleInfo, TLspContext aContext, ILinMemoryLimitedCache aCache) {
    // The conversion happens on every create, so a new raster and color model are built each time.
    return delegate.create(aGLDrawable, toRasterStyleInfo(aRasterStyleInfo), aContext, aCache);
  }

  @Override
  public boolean update(ILinRasterVisualRepresentation aVrep, TLspContext aContext) {
    return delegate.update(aVrep, aContext);
  }

  /**
   * A changed coverage or coverage style gives another raster: its representation is made anew.
   */
  @Override
  public boolean updateStyle(ILinRasterVisualRepresentation aVrep, TLinRasterStyleInfo aStyleInfo, boolean aObjectChanged, TLspContext aContext) {
    return !(aStyleInfo.getGeometry() instanceof ILcdLOSCoverageMatrix) && delegate.updateStyle(aVrep, aStyleInfo, aObjectChanged, aContext);
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return delegate.getRequiredOpenGLProfile();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    delegate.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    delegate.removePropertyChangeListener(aListener);
  }
}
