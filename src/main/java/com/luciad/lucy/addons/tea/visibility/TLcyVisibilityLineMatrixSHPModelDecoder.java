/*
 * Reads a SHP file of polylines with measure values and turns each polyline into a one-column
 * visibility matrix view. Its rows are the polyline's points, and its values are the M values.
 * decode runs the SHP decoder, then convertModel copies the reference and descriptor into a
 * CachedBoundsVectorModel and wraps each polyline. After that, the descriptor is replaced by a
 * VisibilityModelDescriptor. One input stream factory is shared by the SHP decoder and the
 * reference decoder.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.format.shp.TLcdSHPPolylineZ;
import com.luciad.internal.lucy.addons.tea.TLcyTeaModelReferenceDecoder;
import com.luciad.internal.lucy.model.CachedBoundsVectorModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShapeList;
import com.luciad.tea.ILcdVisibilityMatrixView;
import com.luciad.tea.TLcdVisibilityDescriptor;

import java.io.IOException;
import java.util.Enumeration;

class TLcyVisibilityLineMatrixSHPModelDecoder implements ILcdModelDecoder {
  private final TLcyTeaModelReferenceDecoder referenceDecoder = new TLcyTeaModelReferenceDecoder();
  private final TLcdSHPModelDecoder shpDecoder = new TLcdSHPModelDecoder();
  /**
   * Shared by both sub-decoders; setInputStreamFactory reassigns all three so they keep reading
   * from the same source.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  private final VisibilityDescriptorProvider descriptorProvider;

  /**
   * getDescriptor is called once for each polyline during decode, so every view keeps whatever
   * descriptor the provider returns at that moment.
   */
  public interface VisibilityDescriptorProvider {
    TLcdVisibilityDescriptor getDescriptor();
  }

  public TLcyVisibilityLineMatrixSHPModelDecoder(VisibilityDescriptorProvider aVisibilityDescriptorProvider) {
    descriptorProvider = aVisibilityDescriptorProvider;
    // Makes the SHP decoder read the model reference through TLcyTeaModelReferenceDecoder.
    shpDecoder.setModelReferenceDecoder(referenceDecoder);
    // Only the geometry is needed, so the attribute features are only read when asked for
    shpDecoder.setWithLazyFeaturing(true);
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    referenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  public boolean canDecodeSource(String aSourceName) {
    return shpDecoder.canDecodeSource(aSourceName);
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    ILcdModel decodedModel = shpDecoder.decode(aSourceName);
    // The cast below holds because convertModel returns an ALcdModel. The new descriptor uses the
    // SHP path as its source name and keeps the display name from the SHP decode, and it is what
    // the encoder's canSave checks for.
    ILcdModel visibilityModel = convertModel(decodedModel);
    ((ALcdModel) visibilityModel).setModelDescriptor(
        new VisibilityModelDescriptor(aSourceName, visibilityModel.getModelDescriptor().getDisplayName()));
    return visibilityModel;
  }

  private ALcdModel convertModel(ILcdModel aDecodedModel) {
    CachedBoundsVectorModel model = new CachedBoundsVectorModel();
    model.setModelReference(aDecodedModel.getModelReference());
    model.setModelDescriptor(aDecodedModel.getModelDescriptor());
    // Every element must be an ILcdShapeList whose shapes are TLcdSHPPolylineZ; any other element
    // or shape type ends the decode with a ClassCastException.
    for (Enumeration e = aDecodedModel.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      // Every polyline of the decoded shape lists is wrapped as a visibility matrix view
      ILcdShapeList aList = (ILcdShapeList) o;
      for (int i = 0; i < aList.getShapeCount(); i++) {
        TLcdSHPPolylineZ polylineZ = (TLcdSHPPolylineZ) aList.getShape(i);
        // For example, a list holding 3 polylines of 5 points each yields 3 views of 1 column by 5
        // rows, all added with the FIRE_LATER mode.
        model.addElement(
            new PolylineMatrixView(polylineZ, (ILcdGeoReference) aDecodedModel.getModelReference(), descriptorProvider.getDescriptor()), 2/*ILcdModel.FIRE_LATER*/
        );
      }
    }
    return model;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
    shpDecoder.setInputStreamFactory(inputStreamFactory);
    referenceDecoder.setInputStreamFactory(inputStreamFactory);
  }

  /**
   * Maps row i to point i of the polyline and to its i-th M value; the column index is ignored
   * everywhere because there is only one column.
   */
  private static class PolylineMatrixView implements ILcdVisibilityMatrixView {
    private final TLcdSHPPolylineZ polyline;
    private final ILcdGeoReference reference;
    private final TLcdVisibilityDescriptor descriptor;

    public PolylineMatrixView(TLcdSHPPolylineZ aPolylineZ, ILcdGeoReference aReference, TLcdVisibilityDescriptor aDescriptor) {
      polyline = aPolylineZ;
      reference = aReference;
      descriptor = aDescriptor;
    }

    public TLcdVisibilityDescriptor getVisibilityDescriptor() {
      return descriptor;
    }

    public double getValue(int aColumnIndex, int aRowIndex) {
      return polyline.getM(aRowIndex);
    }

    public ILcdGeoReference getReference() {
      return reference;
    }

    public double retrieveAssociatedPointX(int aColumnIndex, int aRowIndex) {
      return polyline.getPoint(aRowIndex).getX();
    }

    public double retrieveAssociatedPointY(int aColumnIndex, int aRowIndex) {
      return polyline.getPoint(aRowIndex).getY();
    }

    public int getColumnCount() {
      return 1;
    }

    public int getRowCount() {
      return polyline.getPointCount();
    }
  }

  public String getDisplayName() {
    return "Visibility SHP decoder";
  }
}
