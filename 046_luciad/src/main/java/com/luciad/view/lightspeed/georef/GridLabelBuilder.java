package com.luciad.view.lightspeed.georef;

import com.luciad.util.aM;
import com.luciad.view.lightspeed.ILspView;

import javax.swing.JComponent;

/**
 * A Builder class to create a JComponent that contains labels of the type seen in a typical
 * georeferenced grid system. Each of the labels in the resulting component contains grid labels
 * according to the anchor where they should be displayed.
 */
public class GridLabelBuilder {

  /**
   * The same pattern is written out literally in GridLabelFactory; keep the two in step.
   */
  private static final String FORMAT_PATTERN = "D d X6Y6";

  private final com.luciad.internal.view.e.l.e.m<com.luciad.internal.view.f.b.n> painterSet = com.luciad.internal.view.e.l.e.m.dYj();

  private GeorefGridModel gridModel = null;


  private GridLabelBuilder() {
  }

  private com.luciad.internal.view.e.l.e.m<com.luciad.internal.view.f.b.n> getPainters() {
    return painterSet;
  }

  /**
   * Creates a new {@link GridLabelBuilder}.
   * @return a new {@link GridLabelBuilder} instance.
   */
  public static GridLabelBuilder create() {
    return new GridLabelBuilder();
  }

  /**
   * Adds a view to the builder.
   *
   * @param aViewRef the view associated with this builder.
   * @return this builder instance.
   */
  public GridLabelBuilder addPainter(ILspView aViewRef) {
    painterSet.aG(aViewRef);
    return this;
  }

  /**
   * Adds a {@link CoordinateAnchor2} to the builder.
   *
   * @param aCoordinateAnchor a value defining the point on the screen where the
   *                          grid coordinates need to be reported.
   * @return this builder instance.
   */
  public GridLabelBuilder addAnchor(CoordinateAnchor2 aCoordinateAnchor) {
    painterSet.a(aCoordinateAnchor.getCoordinate());
    return this;
  }

  /**
   * Adds a {@link GeorefGridModel} to the builder.
   * If no grid model is provided, a default georef grid model is used.
   *
   * @param aGridModel the {@link GeorefGridModel} that is to be used
   *                   when displaying the coordinates in this component.
   * @return this builder instance.
   */
  public GridLabelBuilder setGridModel(GeorefGridModel aGridModel) {
    gridModel = aGridModel;
    return this;
  }

  /**
   * Adds the other builder's painters and takes its grid model, even a null one, which brings back
   * the default.
   */
  public GridLabelBuilder merge(GridLabelBuilder aBuilder) {
    getPainters().a(aBuilder.getPainters());
    setGridModel(aBuilder.gridModel);
    return this;
  }

  /**
   * Creates a {@link JComponent} that represents the latest valid state of this
   * builder.
   *
   * @return A {@link javax.swing.JComponent} that can be added to the user interface.
   */
  public JComponent createComponent() {
    // A null model means a new default model is built on every call.
    GeorefGridModel gridModel = this.gridModel;
    if (gridModel == null) {
      gridModel = com.luciad.internal.samples.lightspeed.b.a.a(
          GeorefGridModel.builder(), com.luciad.internal.samples.lightspeed.b.c.DEFAULT).fCg();
    }
    // Settings are rebuilt from the model on every call, so later changes to the model show up in
    // new components.
    com.luciad.internal.view.f.a.g gridData = GeorefGridLayerBuilder.createGridDataMap(gridModel);
    com.luciad.internal.view.f.b.m reference = gridModel.getReference();
    GridLabelFactory factory = new GridLabelFactory(this, gridData, reference);
    return painterSet.a(factory);
  }

  /**
   * Formats with a precision of 4; throws aM for points that cannot be formatted.
   */
  static String formatCoordinate(com.luciad.shape.ILcdPoint aRenderedSourcePoint) throws aM {
    return com.luciad.view.map.m.k(aRenderedSourcePoint.getX(), aRenderedSourcePoint.getY(), 4);
  }
}
