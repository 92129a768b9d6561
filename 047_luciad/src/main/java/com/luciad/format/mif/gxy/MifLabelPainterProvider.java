package com.luciad.format.mif.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.format.mif.MifShape;
import com.luciad.view.graphics.ExpressionLabelPainter;
import com.luciad.view.graphics.ExpressionLabelPainter2;
import com.luciad.view.graphics.ExpressionTextLabelPainter;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.SyncedLayer;

import java.awt.Color;
import java.awt.Font;

/**
 * This label painter provider should be assigned to the GXY layer in which the MIF
 * features are displayed. The method <code>getGXYLabelPainter</code> handles a new shape
 * and returns a <code>GXYLabelPainter</code> which can paint a shape-specific label.
 */
public class MifLabelPainterProvider
  implements SyncedLayer {

  /**
   * The three painters carry the same label settings. getGXYLabelPainter picks one of them by
   * shape type.
   */
  private ExpressionLabelPainter textLabelPainter = new ExpressionLabelPainter();
  private ExpressionTextLabelPainter lineLabelPainter = new ExpressionTextLabelPainter();
  private ExpressionLabelPainter2 pointLabelPainter = new ExpressionLabelPainter2();

  // feature indices set through the deprecated API, converted to expressions on first use
  private int[] featureIndices;

  /**
   * Creates a new <code>MifLabelPainterProvider</code>.
   */
  public MifLabelPainterProvider() {
  }

  // property methods

  /**
   * Sets the font in which the label is to be rendered.
   */
  public void setFont(Font aFont) {
    textLabelPainter.setFont(aFont);
    lineLabelPainter.setFont(aFont);
    pointLabelPainter.setFont(aFont);
  }

  /**
   * Returns the font in which the label is to be rendered.
   */
  public Font getFont() {
    // Getters read the text painter only. The setters keep all three painters in step where a
    // setting applies to them.
    return textLabelPainter.getFont();
  }

  /**
   * Sets the color in which the label is to be rendered.
   */
  public void setForeground(Color aForeground) {
    textLabelPainter.setForeground(aForeground);
    lineLabelPainter.setForeground(aForeground);
    pointLabelPainter.setForeground(aForeground);
  }

  /**
   * Returns the color in which the label is to be rendered.
   */
  public Color getForeground() {
    return textLabelPainter.getForeground();
  }

  /**
   * Sets the color in which the text background (if isFilled) is to be rendered.
   */
  public void setBackground(Color aBackground) {
    textLabelPainter.setBackground(aBackground);
    lineLabelPainter.setBackground(aBackground);
    pointLabelPainter.setBackground(aBackground);
  }

  /**
   * Returns the color in which the text background (if isFilled) is to be rendered.
   */
  public Color getBackground() {
    return textLabelPainter.getBackground();
  }

  /**
   * Sets the color in which the label is to be rendered when the pen is selected.
   */
  public void setSelectionColor(Color aColor) {
    textLabelPainter.setSelectionColor(aColor);
    lineLabelPainter.setSelectionColor(aColor);
    pointLabelPainter.setSelectionColor(aColor);
  }

  /**
   * Returns the color in which the label is to be rendered when the pen is selected.
   */
  public Color getSelectionColor() {
    return textLabelPainter.getSelectionColor();
  }

  /**
   * Sets whether to draw a frame around the label bounds.
   */
  public void setFrame(boolean aFrame) {
    textLabelPainter.setFrame(aFrame);
    lineLabelPainter.setFrame(aFrame);
    pointLabelPainter.setFrame(aFrame);
  }

  /**
   * Returns whether a frame is to be drawn around the label bounds.
   */
  public boolean isFrame() {
    return textLabelPainter.isFrame();
  }

  /**
   * Sets whether a filled background (color <code>background</code>) is to be drawn
   * around the label bounds.
   */
  public void setFilled(boolean aFilled) {
    textLabelPainter.setFilled(aFilled);
    lineLabelPainter.setFilled(aFilled);
    pointLabelPainter.setFilled(aFilled);
  }

  /**
   * Returns whether a filled background is to be drawn around the label bounds.
   */
  public boolean isFilled() {
    return textLabelPainter.isFilled();
  }

  /**
   * Sets the extra shift (in pixels) to be applied to the painted label.
   */
  public void setShiftLabelPosition(int aShiftLabelPosition) {
    // Only the text painter takes the shift; line and point labels are not shifted.
    textLabelPainter.setShiftLabelPosition(aShiftLabelPosition);
  }

  /**
   * Returns the extra shift (in pixels) to be applied to the painted label.
   */
  public int getShiftLabelPosition() {
    return textLabelPainter.getShiftLabelPosition();
  }

  /**
   * Sets the amount of vertical space (in pixels) between adjacent label lines.
   */
  public void setVerticalSpacing(int aVerticalSpacing) {
    // Vertical spacing is not passed to the line label painter.
    textLabelPainter.setVerticalSpacing(aVerticalSpacing);
    pointLabelPainter.setVerticalSpacing(aVerticalSpacing);
  }

  /**
   * Returns the amount of vertical space (in pixels) between adjacent label lines.
   */
  public int getVerticalSpacing() {
    return textLabelPainter.getVerticalSpacing();
  }

  /**
   * Sets the label anchor point.
   */
  public void setWithAnchorPoint(boolean aWithAnchorPoint) {
    // Anchor point, pin, pin bounds and the position lists below apply to the text painter only.
    textLabelPainter.setWithAnchorPoint(aWithAnchorPoint);
  }

  /**
   * Returns the label anchor point.
   */
  public boolean isWithAnchorPoint() {
    return textLabelPainter.isWithAnchorPoint();
  }

  /**
   * Sets whether to draw a pin.
   */
  public void setWithPin(boolean aWithPin) {
    textLabelPainter.setWithPin(aWithPin);
  }

  /**
   * Returns whether a pin is drawn.
   */
  public boolean isWithPin() {
    return textLabelPainter.isWithPin();
  }

  /**
   * Sets whether the label considers the pin for determining its bounds.
   */
  public void setConsiderPinForBounds(boolean aConsiderPinForBounds) {
    textLabelPainter.setConsiderPinForBounds(aConsiderPinForBounds);
  }

  /**
   * Returns whether the label considers the pin for determining its bounds.
   */
  public boolean isConsiderPinForBounds() {
    return textLabelPainter.isConsiderPinForBounds();
  }

  /**
   * Sets the list of allowed label positions.
   */
  public void setPositionList(int[] aPositionList) {
    textLabelPainter.setPositionList(aPositionList);
  }

  /**
   * Returns the list of allowed label positions.
   */
  public int[] getPositionList() {
    return textLabelPainter.getPositionList();
  }

  /**
   * Sets the string list of allowed label positions.
   */
  public void setPositionListAsString(String[] aPositionList) {
    textLabelPainter.setPositionListAsString(aPositionList);
  }

  /**
   * Returns the string list of allowed label positions.
   */
  public String[] getPositionListAsString() {
    return textLabelPainter.getPositionListAsString();
  }

  /**
   * Returns the string representation of a single label position.
   */
  public String getPositionAsString(int aPosition) {
    return textLabelPainter.getPositionAsString(aPosition);
  }

  /**
   * @see #setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage)
   */
  public ALcdDataObjectExpressionLanguage getDataObjectExpressionLanguage(){
    return textLabelPainter.getDataObjectExpressionLanguage();
  }

  /**
   * Sets the ALcdDataObjectExpressionLanguage object that is
   * responsible for parsing the label expression strings.
   *
   * @param aDataObjectExpressionLanguage the new expression language.
   */
  public void setDataObjectExpressionLanguage(ALcdDataObjectExpressionLanguage aDataObjectExpressionLanguage){
    textLabelPainter.setDataObjectExpressionLanguage(aDataObjectExpressionLanguage);
    lineLabelPainter.setDataObjectExpressionLanguage(aDataObjectExpressionLanguage);
    pointLabelPainter.setDataObjectExpressionLanguage(aDataObjectExpressionLanguage);
  }


  /**
   * Sets the list of feature indices whose values should be displayed by a label.
   *
   * @deprecated Use {@link #setExpressions} instead.
   */
  @Deprecated
  public void setFeatureIndices(int[] aFeatureIndices) {
    setExpressions(null);
    featureIndices = aFeatureIndices;
  }

  /**
   * Returns the list of feature indices whose values should be displayed by a label.
   *
   * @deprecated Use {@link #getExpressions} instead.
   */
  @Deprecated
  public int[] getFeatureIndices() {
    return featureIndices;
  }

  /**
   * Returns the list of expressions that generate the labels.
   */
  public String[] getExpressions() {
    // Read from the text painter; setExpressions gives all three painters the same array.
    return textLabelPainter.getExpressions();
  }

  /**
   * The expression the label painter will apply in order to evaluate a label expression for a given object.
   */
  public void setExpressions(String[] aExpressions) {
    // Expressions replace any feature indices set earlier through the deprecated API.
    featureIndices = null;
    textLabelPainter.setExpressions(aExpressions);
    lineLabelPainter.setExpressions(aExpressions);
    pointLabelPainter.setExpressions(aExpressions);
  }

  /**
   * Returns a <code>GXYLabelPainter</code> for the given shape.
   */
  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    // An object that is not a MifShape fails here with ClassCastException. The index conversion
    // below also requires the object to be an ILcdDataObject.
    MifShape shape = (MifShape) aObject;
    // Indices are turned into property names only while no expressions are set. setExpressions
    // then clears the indices, so this conversion runs once.
    if (featureIndices != null && getExpressions() == null) {
      String[] expressions = new String[featureIndices.length];
      for (int i = 0; i < expressions.length; i++) {
        // A negative index leaves a null entry at that position of the expression array.
        if (featureIndices[i] < 0) {
          continue;
        }
        // Each index picks a property of the object's data type by position. For example, index 0
        // gives the name of its first property.
        expressions[i] = ((TLcdDataProperty) ((ILcdDataObject) aObject).getDataType().getProperties().get(featureIndices[i])).getName();
      }
      setExpressions(expressions);
    }
    // The painters are shared and only re-pointed with setObject. A returned painter therefore
    // describes the last shape asked for and must be used before the next call.
    switch (shape.getShapeType()) {
    case 1:
    case 2:
      lineLabelPainter.setObject(shape);
      return lineLabelPainter;
    case 3:
      pointLabelPainter.setObject(shape);
      return pointLabelPainter;
    default:
      textLabelPainter.setObject(shape);
      return textLabelPainter;
    }
  }

  /**
   * Returns a new label painter provider with the settings of this provider.
   */
  @Override
  public Object clone() {
    // The copy carries over font, colors, expressions and the other settings of this provider.
    MifLabelPainterProvider copy = new MifLabelPainterProvider();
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
