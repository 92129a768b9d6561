/*
 * Serves the Viewport interface by passing each call straight to the altitude view: margins,
 * column x positions and preferred model size.
 */
package com.luciad.view.altitude;

class ViewDataAccessor implements Viewport {

  final AltitudeModel view;

  ViewDataAccessor(AltitudeModel aProfileModel) {
    view = aProfileModel;
  }

  @Override
  public int getMarginTop() {
    return view.margins.getTop();
  }

  @Override
  public int getMarginBottom() {
    return view.margins.getBottom();
  }

  @Override
  public int getMarginLeft() {
    return view.margins.getLeft();
  }

  @Override
  public int getMarginRight() {
    return view.margins.getRight();
  }

  /**
   * Returns the view's column x pixel for the index, not a width worked out here.
   */
  @Override
  public int getLabelWidth(int aLabelXIndex) {
    return view.getColumnX(aLabelXIndex);
  }

  @Override
  public double getPreferredWidth(boolean aAxisLongerShowing) {
    return view.getModelWidth(aAxisLongerShowing);
  }

  @Override
  public double getPreferredHeight(boolean aAxisLongerShowing) {
    return view.getModelHeight(aAxisLongerShowing);
  }

}
