/*
 * Paints OpenGL labels for AIXM objects by first resolving the active time slice and then choosing
 * a painter by its data type. Airspace time slices go to the airspace label painter and navaid
 * time slices to the navaid painter. Objects of any other type get no label.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.internal.format.aixm51.util.TLinAIXM51Util;
import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLLabelPainter;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

public class AixmLabelPainter extends ALcdSLDSymbolizerPainter implements ILcdGLLabelPainter {
  /**
   * Both painters are created once in the constructor and reused for every label.
   */
  private AirspaceLabelPainter airspaceLabelPainter;
  private NavaidLabelPainter navaidLabelPainter;

  public AixmLabelPainter() {
    airspaceLabelPainter = new AirspaceLabelPainter();
    navaidLabelPainter = new NavaidLabelPainter();
  }

  @Override
  public void paintLabel(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
    // be sure to get the active time slice
    aObject = TLinAIXM51Util.getActiveTimeSlice(aObject);
    TLcdDataType dataType = ((ILcdDataObject) aObject).getDataType();
    if (TLcdAIXM51DataTypes.AirspaceTimeSliceType.equals(dataType)) {
      airspaceLabelPainter.paintLabel(aGLDrawable, aObject, aMode, aContext);
    } else if (TLcdAIXM51DataTypes.NavaidTimeSliceType.equals(dataType)) {
      navaidLabelPainter.paintLabel(aGLDrawable, aObject, aMode, aContext);
    }
  }
}
