/*
 * Presents a mosaic whose tiles are the source mosaic's tiles after an operator chain. The
 * constructor applies the chain once to the whole source, converted with ImageUtils.toImage, only
 * to learn the resulting semantics. It copies bounds, tile grid, reference, sampling mode, column
 * and row counts and pixel sizes from the source. Tiles are transformed on each getTile call.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.MosaicImage;
import com.luciad.imaging.ops.ImageOperatorChain;
import com.luciad.internal.imaging.buffer.ImageUtils;

import java.util.List;

public class TransformedImage extends PagedImage {

  private final MosaicImage source;
  private final ImageOperatorChain transform;
  private final int cachedHash;

  public TransformedImage(MosaicImage source, ImageOperatorChain transform) {
    super(
        MosaicDescriptor.builder()
            .setSemantics(computeSemantics(source, transform))
            .setBounds(source.getBounds())
            .setTileGrid(source.getMosaicDescriptor().getTileGrid())
            .setModelReference(source.getMosaicDescriptor().getModelReference())
            .setSamplingMode(source.getMosaicDescriptor().getSamplingMode())
            .setColumnCount(source.getMosaicDescriptor().getColumnCount())
            .setRowCount(source.getMosaicDescriptor().getRowCount())
            .setPixelSizeX(source.getMosaicDescriptor().getPixelSizeX())
            .setPixelSizeY(source.getMosaicDescriptor().getPixelSizeY())
            .build()
    );
    this.source = source;
    this.transform = transform;
    this.cachedHash = computeHashCode();
  }

  @Override
  public BasicImage getTile(long column, long row) {
    BasicImage tile = source.getTile(column, row);
    // A missing source tile stays missing; otherwise the chain runs again on every call, since no
    // result is kept here.
    return tile != null ? (BasicImage) transform.apply(tile) : null;
  }

  public BasicImage getTransformedImage() {
    // Recomputes the whole-image transform on each call; nothing is cached.
    return applyTransform(source, transform);
  }

  public MosaicImage getSource() {
    return source;
  }

  private static List<BandSemantics> computeSemantics(MosaicImage source, ImageOperatorChain transform) {
    return applyTransform(source, transform).getDescriptor().getSemantics();
  }

  private static BasicImage applyTransform(MosaicImage source, ImageOperatorChain transform) {
    return (BasicImage) transform.apply(ImageUtils.toImage(source));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TransformedImage)) return false;

    TransformedImage that = (TransformedImage) o;

    // PagedImage.equals checks level and descriptor; the cached hash then rejects cheaply before
    // transform and source are compared.
    if (!super.equals(o)) return false;
    if (this.cachedHash != that.cachedHash) return false;

    if (this.transform != null ? !this.transform.equals(that.transform) : that.transform != null) return false;
    if (this.source != null ? !this.source.equals(that.source) : that.source != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    // Starts from PagedImage's hash of descriptor and level, which super() has already set when
    // the constructor calls this.
    int result = super.hashCode();
    result = 31 * result + (source != null ? source.hashCode() : 0);
    result = 31 * result + (transform != null ? transform.hashCode() : 0);
    return result;
  }

}
