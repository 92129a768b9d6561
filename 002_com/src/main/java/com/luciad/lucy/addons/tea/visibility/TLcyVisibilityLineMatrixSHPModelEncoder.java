/*
 * Writes the visibility matrix views of a model to a SHP file. Each ILcdVisibilityMatrixView
 * element becomes one ShpRecord with a point per matrix cell, and the cell value becomes that
 * point's value. All records go into one shape list inside a temporary ObjectTable, which the
 * plain SHP encoder writes. The SHP encoder and the WKT reference encoder share one output stream
 * factory, kept in step by the constructor and by setOutputStreamFactory.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.ShpRecord;
import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.io.DefaultOutputStreamFactory;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.EditableModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.PointSequence2D;
import com.luciad.tea.ILcdVisibilityMatrixView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * <p>Encoder for SHP files that use the visible-not-visible encoding.</p>
 */
class TLcyVisibilityLineMatrixSHPModelEncoder implements ILcdModelEncoder {

  private final TLcdWKTModelReferenceEncoder referenceEncoder = new TLcdWKTModelReferenceEncoder();
  private final TLcdSHPModelEncoder shpEncoder = new TLcdSHPModelEncoder();
  private OutputStreamFactory outputStreamFactory = new DefaultOutputStreamFactory();

  public TLcyVisibilityLineMatrixSHPModelEncoder() {
    // Attaching the WKT reference encoder makes the SHP encoder write the model reference with it.
    shpEncoder.setModelReferenceEncoder(referenceEncoder);
    shpEncoder.setUseDomainObjects(false);
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  @Override
  public boolean canExport(ILcdModel aModelContext, String aFileName) {
    return canSave(aModelContext);
  }

  @Override
  public boolean canSave(ILcdModel aModelContext) {
    // Saving needs both a VisibilityModelDescriptor and at least one matrix view element; a
    // visibility model with no matrix view element returns false.
    if (aModelContext.getModelDescriptor() instanceof VisibilityModelDescriptor) {
      Enumeration e = aModelContext.elements();
      while (e.hasMoreElements()) {
        Object element = e.nextElement();
        if (element instanceof ILcdVisibilityMatrixView) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void export(ILcdModel aModelContext, String aFileName) throws IllegalArgumentException, IOException {
    shpEncoder.export(toShpModel(aModelContext), aFileName);
    ((EditableModel) aModelContext).setModelDescriptor(new VisibilityModelDescriptor(aFileName, aModelContext.getModelDescriptor().getDisplayName()));
  }

  @Override
  public void save(ILcdModel aModelContext) throws IllegalArgumentException, IOException {
    shpEncoder.save(toShpModel(aModelContext));
  }

  @Override
  public String getDisplayName() {
    return "Visibility SHP encoder";
  }

  //associate the visibility matrix model descriptor with the SHP one
  private static ILcdModel toShpModel(ILcdModel aInput) {
    ShpModelDescriptor descriptor = new ShpModelDescriptor(aInput.getModelDescriptor());
    ILcdModel inShpModel = new ObjectTable(aInput.getModelReference(), descriptor);
    ArrayList<ILcdShape> records = new ArrayList<>();
    // Elements that are not matrix views are dropped, and even with none the model still gets one
    // empty shape list.
    Enumeration e = aInput.elements();
    while (e.hasMoreElements()) {
      Object element = e.nextElement();
      if (element instanceof ILcdVisibilityMatrixView) {
        records.add(toShpRecord((ILcdVisibilityMatrixView) element));
      }
    }
    TLcdShapeList collection = new TLcdShapeList();
    collection.setShapes(records.toArray(new ILcdShape[records.size()]));
    inShpModel.addElement(collection, 2);
    return inShpModel;
  }

  private static ILcdShape toShpRecord(ILcdVisibilityMatrixView inMatrix) {
    PointSequence2D inPoints = new PointSequence2D();
    // Values are stored column by column. For a matrix of 2 columns and 3 rows, the cell at column
    // 1, row 2 lands at index 1*3+2 = 5. Its point is inserted at that same index, so points and
    // values stay aligned.
    double[] inValues = new double[inMatrix.getColumnCount() * inMatrix.getRowCount()];
    int index = 0;
    for (int column = 0; column < inMatrix.getColumnCount(); column++) {
      for (int row = 0; row < inMatrix.getRowCount(); row++) {
        inPoints.insert2DPoint(index, inMatrix.retrieveAssociatedPointX(column, row), inMatrix.retrieveAssociatedPointY(column, row));
        inValues[index++] = inMatrix.getValue(column, row);
      }
    }
    return new ShpRecord(inPoints, inValues);
  }

  public void setOutputStreamFactory(OutputStreamFactory aFactory) {
    outputStreamFactory = aFactory;
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }
}
