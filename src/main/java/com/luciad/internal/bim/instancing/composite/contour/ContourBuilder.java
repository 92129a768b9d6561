package com.luciad.internal.bim.instancing.composite.contour;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Builder for {@code Contour}s.
 *
 */
public class ContourBuilder extends com.luciad.internal.bim.instancing.ContourBuilder<ContourBuilder, Contour> {

  private List<ContourComponent> components;
  /**
   * Defaults: closed, no smooth limit, no cap.
   */
  private boolean closed = true;
  private int smoothLimit = -1;
  private boolean capped = false;
  private boolean componentsAdded;

  /**
   * Creates a new instance of {@code ContourBuilder} with default values and compute bounds from components.
   * A line segment is added to get a contour, but it shouldn't matter.
   */
  public ContourBuilder() {
    // A placeholder segment lets a builder without addComponent pass checkInputs and compute
    // bounds.
    this.components = new ArrayList<>();
    try {
      components.add((ContourComponent) PolylineSegmentFactory.newBuilder().build());
    } catch (ContourBuildException e) {
      throw new RuntimeException("Default contour construction fails", e);
    }
    // false means the list still holds only the placeholder.
    componentsAdded = false;
  }

  /**
   * Sets the flag indicating whether the contour is closed.
   *
   * @param closed defines if the contour is closed
   * @return the current contour builder for further calls
   */
  public ContourBuilder setClosed(boolean closed) {
    this.closed = closed;
    return this;
  }

  /**
   * Sets the smooth limit, the minimum feature id used for smooth components.
   *
   * @param smoothLimit the minimum feature id for smooth components
   * @return the current contour builder for further calls
   */
  public ContourBuilder setSmoothLimit(int smoothLimit) {
    this.smoothLimit = smoothLimit;
    return this;
  }

  /**
   * Adds an additional component to the already added components, is additive!
   * Note: clears possible default built components
   *
   * @param component the component
   * @return the current contour builder for further calls
   */
  public ContourBuilder addComponent(ContourComponent component) {
    // The first call discards the placeholder; later calls append.
    if (!componentsAdded) {
      components = new ArrayList<>();
    }

    components.add(component);
    componentsAdded = true;
    return this;
  }

  /**
   * Sets whether this contour should have an additional capped top
   *
   * @param capped whether this contour should have an additional capped top
   * @return the current contour builder for further calls
   */
  public ContourBuilder setCapped(boolean capped) {
    this.capped = capped;
    return this;
  }

  /**
   * Constructs a {@link Contour} from the set field values.
   *
   * @return the constructed contour
   */
  protected Contour buildContour() {
    return new Contour(this.fBounds, this.fAnchorPoint, this.components, this.closed, this.smoothLimit, capped);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (components == null || components.isEmpty()) {
      throw new ContourBuildException("At least one component must be provided");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Bounds become the union of all component bounds; unset bounds start as a copy of the first
    // component's.
    for (ContourComponent component : components) {
      TLcdXYZBounds componentBounds = component.getObjectBounds();
      if (this.fBounds == null) {
        this.fBounds = new TLcdXYZBounds(componentBounds);
      } else {
        this.fBounds.setTo3DUnion(componentBounds);
      }
    }

    ILcdPoint center = TLinBoundsUtil.center(this.fBounds);
    // The anchor is always the centre of the computed bounds.
    this.fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  @Override
  protected Contour createObject() {
    return buildContour();
  }
}
