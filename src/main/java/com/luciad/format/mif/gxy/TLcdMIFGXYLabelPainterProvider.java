package com.luciad.format.mif.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.format.mif.ILcdMIFShape;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolygonLabelPainter;
import com.luciad.view.gxy.TLcdGXYDataObjectPolylineLabelPainter;

import java.awt.Color;
import java.awt.Font;

/**
 * Implementation of the <code>ILcdGXYLabelPainterProvider</code> for the MIF labels with the extra possibility to determine them using tab file feature indices. <p/> <ul>
 * <li>Font determines the font used for displaying the label.</li>
 * <li>Foreground defines the color of the label text.</li>
 * <li>Background defines the color of the label background.</li>
 * <li>SelectionColor defines the color that's used to mark the label as selected. If it is <code>null</code> no marking is used.</li>
 * <li>Frame defines whether a frame is drawn around the label or not.</li>
 * <li>Filled defines whether the painter paints the background of the label rectangle.</li>
 * <li>ShiftLabelPosition defines the multiple(as a percentage of the font height) by which the label is shifted. The shift is done according to the position of the label.</li>
 * <li>WithPin whether a pin is painted or not.</li>
 * <li>WithAnchorPoint defines whether there should be a visible anchorpoint on the painted object There will also be a vertical line from the center of the lable to the anchor point when true.</li>
 * <li>ConsiderPinForBounds defines whether the pin length needs to be included in the bounds</li> </ul>
 */
public class TLcdMIFGXYLabelPainterProvider implements ILcdGXYLabelPainterProvider {

  /**
   * Settings are pushed to all three painters, and getters read from this general painter. Shift,
   * anchor, pin, pin bounds and position list only reach the general painter, and vertical spacing
   * does not reach the polyline painter.
   */
  private TLcdGXYDataObjectLabelPainter dataObjectLabelPainter;
  private TLcdGXYDataObjectPolylineLabelPainter polylineLabelPainter;
  private TLcdGXYDataObjectPolygonLabelPainter polygonLabelPainter;
  /**
   * Deprecated. This is non-null only until it has been turned into expressions on the next call
   * to getGXYLabelPainter.
   */
  private int[] featureIndices;

  /**
   * Constructs a new <code>TLcdMIFGXYLabelPainterProvider</code>, initializing all instance variables with default values.
   */
  public TLcdMIFGXYLabelPainterProvider() {
    dataObjectLabelPainter = new TLcdGXYDataObjectLabelPainter();
    polylineLabelPainter = new TLcdGXYDataObjectPolylineLabelPainter();
    polygonLabelPainter = new TLcdGXYDataObjectPolygonLabelPainter();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setFont(Font)
   */
  public void setFont(Font newFont) {
    dataObjectLabelPainter.setFont(newFont);
    polylineLabelPainter.setFont(newFont);
    polygonLabelPainter.setFont(newFont);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getFont()
   */
  public Font getFont() {
    return dataObjectLabelPainter.getFont();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setForeground(Color)
   */
  public void setForeground(Color newForeground) {
    dataObjectLabelPainter.setForeground(newForeground);
    polylineLabelPainter.setForeground(newForeground);
    polygonLabelPainter.setForeground(newForeground);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getForeground()
   */
  public Color getForeground() {
    return dataObjectLabelPainter.getForeground();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setBackground(Color)
   */
  public void setBackground(Color aNewBackgroundColor) {
    dataObjectLabelPainter.setBackground(aNewBackgroundColor);
    polylineLabelPainter.setBackground(aNewBackgroundColor);
    polygonLabelPainter.setBackground(aNewBackgroundColor);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getBackground()
   */
  public Color getBackground() {
    return dataObjectLabelPainter.getBackground();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setSelectionColor(Color)
   */
  public void setSelectionColor(Color aNewSelectionColor) {
    dataObjectLabelPainter.setSelectionColor(aNewSelectionColor);
    polylineLabelPainter.setSelectionColor(aNewSelectionColor);
    polygonLabelPainter.setSelectionColor(aNewSelectionColor);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getSelectionColor()
   */
  public Color getSelectionColor() {
    return dataObjectLabelPainter.getSelectionColor();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setFrame(boolean)
   */
  public void setFrame(boolean newFrame) {
    dataObjectLabelPainter.setFrame(newFrame);
    polylineLabelPainter.setFrame(newFrame);
    polygonLabelPainter.setFrame(newFrame);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#isFrame()
   */
  public boolean isFrame() {
    return dataObjectLabelPainter.isFrame();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setFilled(boolean)
   */
  public void setFilled(boolean newFilled) {
    dataObjectLabelPainter.setFilled(newFilled);
    polylineLabelPainter.setFilled(newFilled);
    polygonLabelPainter.setFilled(newFilled);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#isFilled()
   */
  public boolean isFilled() {
    return dataObjectLabelPainter.isFilled();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setShiftLabelPosition(int)
   */
  public void setShiftLabelPosition(int aNewShift) {
    // Only the general painter is shifted. Line and area labels ignore this setting.
    dataObjectLabelPainter.setShiftLabelPosition(aNewShift);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getShiftLabelPosition()
   */
  public int getShiftLabelPosition() {
    return dataObjectLabelPainter.getShiftLabelPosition();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setVerticalSpacing(int)
   */
  public void setVerticalSpacing(int aNewVerticalSpacing) {
    dataObjectLabelPainter.setVerticalSpacing(aNewVerticalSpacing);
    polygonLabelPainter.setVerticalSpacing(aNewVerticalSpacing);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getVerticalSpacing()
   */
  public int getVerticalSpacing() {
    return dataObjectLabelPainter.getVerticalSpacing();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setWithAnchorPoint(boolean)
   */
  public void setWithAnchorPoint(boolean newWithAnchorPoint) {
    dataObjectLabelPainter.setWithAnchorPoint(newWithAnchorPoint);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#isWithAnchorPoint()
   */
  public boolean isWithAnchorPoint() {
    return dataObjectLabelPainter.isWithAnchorPoint();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setWithPin(boolean)
   */
  public void setWithPin(boolean aNewWithPin) {
    dataObjectLabelPainter.setWithPin(aNewWithPin);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#isWithPin()
   */
  public boolean isWithPin() {
    return dataObjectLabelPainter.isWithPin();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setConsiderPinForBounds(boolean)
   */
  public void setConsiderPinForBounds(boolean aNewConsiderPinForBounds) {
    dataObjectLabelPainter.setConsiderPinForBounds(aNewConsiderPinForBounds);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#isConsiderPinForBounds()
   */
  public boolean isConsiderPinForBounds() {
    return dataObjectLabelPainter.isConsiderPinForBounds();
  }

  public void setPositionList(int[] aNewPositionList) {
    dataObjectLabelPainter.setPositionList(aNewPositionList);
  }

  public int[] getPositionList() {
    return dataObjectLabelPainter.getPositionList();
  }


  /**
   * @see TLcdGXYDataObjectLabelPainter#setPositionListAsString(String[])
   */
  public void setPositionListAsString(String[] aNewPositionList) {
    dataObjectLabelPainter.setPositionListAsString(aNewPositionList);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getPositionListAsString()
   */
  public String[] getPositionListAsString() {
    return dataObjectLabelPainter.getPositionListAsString();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getPositionAsString(int)
   */
  public String getPositionAsString(int aPosition) {
    return dataObjectLabelPainter.getPositionAsString(aPosition);
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getDataObjectExpressionLanguage()
   */
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage() {
    return dataObjectLabelPainter.getDataObjectExpressionLanguage();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage)
   */
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aExpressionLanguage) {
    dataObjectLabelPainter.setDataObjectExpressionLanguage(aExpressionLanguage);
    polylineLabelPainter.setDataObjectExpressionLanguage(aExpressionLanguage);
    polygonLabelPainter.setDataObjectExpressionLanguage(aExpressionLanguage);
  }

  /**
   * @deprecated The label expressions to retrieve and display attribute values. Use {@link #setExpressions(String[])} instead.
   */
  @Deprecated
  public void setFeatureIndices(int[] aFeatureIndices) {
    // Clears any expressions so that the next getGXYLabelPainter call rebuilds them from these
    // indices.
    setExpressions(null);
    featureIndices = aFeatureIndices;
  }

  /**
   * @deprecated The label expressions to retrieve and display attribute values. Use {@link #getExpressions()} instead.
   */
  @Deprecated
  public int[] getFeatureIndices() {
    return featureIndices;
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#getExpressions()
   */
  public String[] getExpressions() {
    return dataObjectLabelPainter.getExpressions();
  }

  /**
   * @see TLcdGXYDataObjectLabelPainter#setExpressions(String[])
   */
  public void setExpressions(String[] aExpressions) {
    // Explicit expressions replace any pending feature indices.
    featureIndices = null;
    dataObjectLabelPainter.setExpressions(aExpressions);
    polylineLabelPainter.setExpressions(aExpressions);
    polygonLabelPainter.setExpressions(aExpressions);
  }

  /**
   * Returns the label painter for the given MIF shape, chosen by its MIF type. Deprecated feature indices are
   * first turned into expressions using the property names of the shape's data type.
   *
   * @param aObject The MIF shape for which to return the label painter.
   * @return The label painter, set up with the given shape.
   */
  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdMIFShape shape = (ILcdMIFShape) aObject;

    // The conversion runs only once, because setExpressions clears featureIndices. Property names
    // come from the first shape painted, so every shape is assumed to share its data type.
    if (featureIndices != null && getExpressions() == null) {
      String[] expressions = new String[featureIndices.length];
      for (int i = 0; i < expressions.length; i++) {
        // A negative index leaves its expression null.
        if (featureIndices[i] >= 0) {
          // The object must be both an ILcdMIFShape and an ILcdDataObject, or the casts throw
          // ClassCastException. An index past the property count throws IndexOutOfBoundsException.
          expressions[i] = (((ILcdDataObject) aObject).getDataType().getProperties().get(featureIndices[i])).getName();
        }
      }
      setExpressions(expressions);
    }

    // Every shape of a type shares one painter instance, and that painter now holds this shape, so
    // the result is valid only until the next call.
    switch (shape.getMIFType()) {
      // MIF types labeled along their line
      case 1:
      case 2:
        polylineLabelPainter.setObject(shape);
        return polylineLabelPainter;
      // MIF type labeled inside its area
      case 3:
        polygonLabelPainter.setObject(shape);
        return polygonLabelPainter;
      default:
        dataObjectLabelPainter.setObject(shape);
        return dataObjectLabelPainter;
    }
  }

  /**
   * Creates a new provider with the settings of this provider.
   *
   * @return a new provider with the settings of this provider.
   */
  @Override
  public Object clone() {
    // The copy carries over fonts, colors, expressions and the other settings of this provider.
    TLcdMIFGXYLabelPainterProvider copy = new TLcdMIFGXYLabelPainterProvider();
    copy.setFont(getFont());
    copy.setForeground(getForeground());
    copy.setBackground(getBackground());
    copy.setSelectionColor(getSelectionColor());
    copy.setFrame(isFrame());
    copy.setFilled(isFilled());
    copy.setShiftLabelPosition(getShiftLabelPosition());
    copy.setVerticalSpacing(getVerticalSpacing());
    copy.setWithAnchorPoint(isWithAnchorPoint());
    copy.setWithPin(isWithPin());
    copy.setConsiderPinForBounds(isConsiderPinForBounds());
    copy.setPositionList(getPositionList());
    copy.setDataObjectExpressionLanguage(getDataObjectExpressionLanguage());
    copy.setExpressions(getExpressions());
    copy.featureIndices = featureIndices;
    return copy;
  }

}
