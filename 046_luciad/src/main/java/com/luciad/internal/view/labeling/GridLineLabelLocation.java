/*
 * Computes a grid line label's screen position and rotation. It measures the label, builds the
 * line's outline geometry and lets the owning provider's placer choose a spot. It then rotates the
 * label geometry's own offset by the placement angle and writes an absolute, view-dependent
 * result. Placement fails with a no-bounds exception when the placer finds nothing. Besides the
 * base state, the index and provider are what copying, equality and hashing rely on.
 */
package com.luciad.internal.view.labeling;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.mesh.GeometryData;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelLocator;
import com.luciad.view.lightspeed.label.location2.LocationData;
import com.luciad.view.lightspeed.layer.TLspPaintState;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

class GridLineLabelLocation extends LabelLocator {
  /**
   * Candidate index given by the provider; it is compared in equals and hashCode but not read
   * during placement.
   */
  private int fIndex;
  /**
   * Supplies the discretizer, level selector, line placer and style used in applyLocation; copy
   * and copyFrom share the reference rather than duplicating it.
   */
  private GridLineLabelProvider provider;

  public GridLineLabelLocation(int index, GridLineLabelProvider provider) {
    this.fIndex = index;
    this.provider = provider;
  }

  @Override
  public void applyLocation(TLspLabelID label, ALspLabelLocations params, LabelGeometry geometry, TLspPaintState labelStyle, TLspContext layerContext, LocationData outLocation)
      throws TLcdNoBoundsException {
    Dimension2D labelDim = new Dimension();
    // first measure the label, we need to know its size
    geometry.measure(label, labelStyle, layerContext, labelDim);
    // resolve the labeled shape and create the intersections
    TLcdPair geomRef = OutlineMeshes.resolveGeometry(label, layerContext);
    ILcdShape shape = (ILcdShape) geomRef.getKey();
    ILcdModelReference mapRef = (ILcdModelReference) geomRef.getValue();
    // Built from the provider's discretizer and level selector; the placer searches this geometry
    // for a spot.
    GeometryData intersections = OutlineMeshes.createOutlineSource(shape, mapRef, provider.geometry, provider.placer, provider, layerContext);
    // Spherical only when the view uses a 3D transformation and the world reference is geocentric;
    // a 3D view over any other world reference counts as flat.
    boolean isSpherical = layerContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
                          layerContext.getXYZWorldReference() instanceof TLcdGeocentricReference;
    // The line's axis is checked against the layout of the unadjusted style; the result is passed
    // on so the placer decides how a disallowed label is handled.
    boolean allowed = provider.isLabelAllowed(provider.gridLineStyle.getLayout(), shape, mapRef);

    // place the label
    LabelPlacement placement = provider.layout.findLabelPlacement(layerContext, (int) labelDim.getWidth(), (int) labelDim.getHeight(), intersections, isSpherical, allowed);
    // The shared exception instance signals that no placement exists for this label.
    if (placement == null) {
      throw TLcdNoBoundsException.getSharedInstance();
    }
    // The placement's x and y form the base view offset; its getMaxY value is used just below as
    // the rotation angle in radians.
    ILcd2DEditablePoint lefttopoffset = new TLcdXYPoint(placement.getX(), placement.getY());

    // finally set the position and rotation.
    double angle = placement.getMaxY();

    // add the offset computed by the label geometry
    ILcd2DEditablePoint offset = new TLcdXYPoint();
    geometry.computeOffset(label, labelDim, labelStyle, layerContext, offset);

    // so we add the offset to it, also rotate it with the angle.
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // Standard 2D rotation of the geometry offset by the angle before adding it. Example: angle
    // pi/2 and offset (3, 0) add (0, 3).
    lefttopoffset.translate2D(cos * offset.getX() - sin * offset.getY(), sin * offset.getX() + cos * offset.getY());

    outLocation.setViewOffset(lefttopoffset.getX(), lefttopoffset.getY());
    outLocation.setViewRotation(angle);
    outLocation.setViewDependent(true);
    outLocation.setAbsoluteViewLocation(true);

  }

  @Override
  public void copyFrom(LabelOptions source) {
    super.copyFrom(source);
    if (!(source instanceof GridLineLabelLocation)) {
      throw new IllegalArgumentException("Given label location should be a GridLineLabelLocation" + source);
    }
    GridLineLabelLocation location = (GridLineLabelLocation) source;
    this.fIndex = location.fIndex;
    this.provider = location.provider;
  }

  public GridLineLabelLocation copy() {
    // Relies on super.copy() returning an instance of this class; index and provider are then set
    // explicitly.
    GridLineLabelLocation result = (GridLineLabelLocation) super.copy();
    result.fIndex = this.fIndex;
    result.provider = this.provider;
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    GridLineLabelLocation location = (GridLineLabelLocation) o;

    if (fIndex != location.fIndex) {
      return false;
    }

    // Provider is compared with equals, null-safe; hashCode mixes the same two fields, so equal
    // locators hash alike.
    return provider != null ? provider.equals(location.provider) : location.provider == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + fIndex;
    result = 31 * result + (provider != null ? provider.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "GridLineLabelLocation[" + fIndex + ", " + provider + ']';
  }

  @Override
  public Object clone() {
    return copy();
  }
}
