/*
 * Reads a SHP file and rewraps its records as visibility matrix views. The plain SHP decoder
 * yields shape collections. Each ShpRecord inside them becomes a one-column VisibilityMatrixView2
 * in a new BoundedModel. The model descriptor is then swapped for a VisibilityModelDescriptor so
 * visibility code recognises the result. Whether a source is accepted is left entirely to the SHP
 * decoder.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.ShpRecord;
import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.internal.lucy.boundedmodel.BoundedModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.EditableModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ShapeCollection;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Decoder for SHP files that use the visible-not-visible encoding.
 */
class TLcyVisibilityLineMatrixSHPModelDecoder implements ILcdModelDecoder {

  /**
   * Asked for a descriptor once per record while converting.
   */
  private final VisibilityDescriptorProvider descriptorSource;
  private final TLcdSHPModelDecoder shpDecoder = new TLcdSHPModelDecoder();

  public TLcyVisibilityLineMatrixSHPModelDecoder(VisibilityDescriptorProvider descriptorSource) {
    this.descriptorSource = descriptorSource;
    // toMatrixModel relies on the elements being ShapeCollection instances that hold ShpRecord
    // shapes, and casts them without checking.
    shpDecoder.setUseDomainObjects(false);
    shpDecoder.setInputStreamFactory(new TLcdInputStreamFactory());
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return shpDecoder.canDecodeSource(aSource);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    EditableModel inMatrix = toMatrixModel(shpDecoder.decode(aSource));
    // The new descriptor takes aSource as its source name but keeps the display name of the SHP
    // descriptor copied in toMatrixModel.
    VisibilityModelDescriptor descriptor = new VisibilityModelDescriptor(aSource, inMatrix.getModelDescriptor().getDisplayName());
    inMatrix.setModelDescriptor(descriptor);
    return inMatrix;
  }

  private EditableModel toMatrixModel(ILcdModel shpModel) {
    BoundedModel inMatrix = new BoundedModel();
    inMatrix.setModelReference(shpModel.getModelReference());
    inMatrix.setModelDescriptor(shpModel.getModelDescriptor());
    Enumeration e = shpModel.elements();
    while (e.hasMoreElements()) {
      Object element = e.nextElement();
      ShapeCollection recordCollection = (ShapeCollection) element;
      for (int i = 0; i < recordCollection.getShapeCount(); i++) {
        ShpRecord lRecord = (ShpRecord) recordCollection.getShape(i);
        // The model reference must be an ILcdGeoReference; any other reference type fails this
        // cast.
        VisibilityMatrixView2 view = new VisibilityMatrixView2(lRecord, (ILcdGeoReference) shpModel.getModelReference(), descriptorSource.getDescriptor());
        inMatrix.addElement(view, 2);
      }
    }
    return inMatrix;
  }

  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    shpDecoder.setInputStreamFactory(aFactory);
  }

  @Override
  public String getDisplayName() {
    return "Visibility SHP decoder";
  }
}
