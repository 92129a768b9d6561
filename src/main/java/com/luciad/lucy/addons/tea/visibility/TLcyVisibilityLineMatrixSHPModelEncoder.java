/*
 * Writes every visibility matrix view in a model as a SHP polyline that carries measure values.
 * All polylines go into one shape list, with no DBF attribute file, and the reference is written
 * as WKT. canSave and canExport need a VisibilityModelDescriptor plus at least one matrix view
 * element. Both save and export first build a separate export model through toExportModel. export
 * then points the original model's descriptor at the destination.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.TLcdSHPModelEncoder;
import com.luciad.format.shp.TLcdSHPPolylineZ;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.TLcdFileOutputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.format.TLcdWKTModelReferenceEncoder;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.tea.ILcdVisibilityMatrixView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

class TLcyVisibilityLineMatrixSHPModelEncoder implements ILcdModelEncoder {
  private final TLcdWKTModelReferenceEncoder referenceEncoder = new TLcdWKTModelReferenceEncoder();
  private final TLcdSHPModelEncoder shpEncoder = new TLcdSHPModelEncoder();
  private ILcdOutputStreamFactory outputStreamFactory = new TLcdFileOutputStreamFactory();

  public TLcyVisibilityLineMatrixSHPModelEncoder() {
    shpEncoder.setModelReferenceEncoder(referenceEncoder);
    // No attribute file is written, so the polyline geometry and its M values carry all the data.
    shpEncoder.setWithDBF(false);
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  public boolean canExport(ILcdModel aModel, String aSourceName) {
    // The destination name plays no part in the decision.
    return canSave(aModel);
  }

  public boolean canSave(ILcdModel aModel) {
    // Returns true at the first matrix view found; a visibility model without any views gives
    // false.
    if (aModel.getModelDescriptor() instanceof VisibilityModelDescriptor) {
      for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
        if (e.nextElement() instanceof ILcdVisibilityMatrixView) {
          return true;
        }
      }
    }
    return false;
  }

  public void export(ILcdModel aModel, String aSourceName) throws IllegalArgumentException, IOException {
    // The descriptor below is replaced only if the SHP export returns normally, because an
    // IOException skips it.
    shpEncoder.export(toExportModel(aModel), aSourceName);
    ((ALcdModel) aModel).setModelDescriptor(
        new VisibilityModelDescriptor(aSourceName, aModel.getModelDescriptor().getDisplayName())
    );
  }

  public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
    shpEncoder.save(toExportModel(aModel));
  }

  public String getDisplayName() {
    return "Visibility SHP encoder";
  }

  private static ILcdModel toExportModel(ILcdModel aModel) {
    // Copies the source, type and display names into a plain TLcdModelDescriptor, so the model
    // handed to the SHP encoder no longer carries a VisibilityModelDescriptor.
    ILcdModelDescriptor exportedModelDescriptor = new ExportModelDescriptor(aModel.getModelDescriptor());
    ILcdModel exportedModel = new TLcdVectorModel(aModel.getModelReference(), exportedModelDescriptor);
    ArrayList matrixList = new ArrayList();
    for (Enumeration e = aModel.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      // Elements that are not matrix views, such as rasters or contours, are left out.
      if (o instanceof ILcdVisibilityMatrixView) {
        ILcdVisibilityMatrixView matrixView = (ILcdVisibilityMatrixView) o;
        matrixList.add(toShape(matrixView));
      }
    }
    // All polylines form one shape-list element; with no views the list is empty.
    TLcdShapeList shapeList = new TLcdShapeList();
    shapeList.setShape((ILcdShape[]) matrixList.toArray(new ILcdShape[matrixList.size()]));
    exportedModel.addElement(shapeList, 2);
    return exportedModel;
  }

  /**
   * Lays points out column by column at index i * rowCount + j. For example, 2 columns by 3 rows
   * puts column 0 at points 0-2 and column 1 at points 3-5, with mValues[4] = getValue(1, 1). The
   * decoder reads such a file back as a single column of 6 rows.
   */
  private static ILcdShape toShape(ILcdVisibilityMatrixView aView) {
    TLcdXYPolyline polyline2D = new TLcdXYPolyline();
    double[] mValues = new double[aView.getColumnCount() * aView.getRowCount()];
    int index = 0;
    for (int i = 0; i < aView.getColumnCount(); i++) {
      for (int j = 0; j < aView.getRowCount(); j++) {
        // Since index always equals the number of points inserted so far, each insert appends.
        polyline2D.insert2DPoint(index, aView.retrieveAssociatedPointX(i, j), aView.retrieveAssociatedPointY(i, j));
        mValues[index] = aView.getValue(i, j);
        index++;
      }
    }
    return new TLcdSHPPolylineZ(polyline2D, mValues);
  }

  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
    shpEncoder.setOutputStreamFactory(outputStreamFactory);
    referenceEncoder.setOutputStreamFactory(outputStreamFactory);
  }

  private static class ExportModelDescriptor extends TLcdModelDescriptor {
    public ExportModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
      super(aModelDescriptor.getSourceName(), aModelDescriptor.getTypeName(), aModelDescriptor.getDisplayName());
    }
  }
}
