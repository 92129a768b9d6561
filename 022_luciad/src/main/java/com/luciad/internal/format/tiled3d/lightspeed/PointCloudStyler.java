/*
 * Collects the al styles that a layer styler submits for one fixed object collection, so that
 * PointCloudLayerPainter can read them back through getPointCloudStyles. The style and styles
 * overloads keep only al instances before passing them to the superclass. submitImpl copies the
 * submitted styles into pointCloudStyles and rejects any other type. Repartitioning is refused:
 * object(...) always throws, objects(...) throws unless given the exact constructor collection,
 * and hide() always throws. Both geometry overloads only log and return this.
 */
package com.luciad.internal.format.tiled3d.lightspeed;

import com.luciad.shape.L;
import com.luciad.view.lightspeed.k.al;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.k.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

class PointCloudStyler extends ALspStyleCollector {
  /**
   * The logger for this class.
   */
  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(PointCloudStyler.class);

  /**
   * The input objects to style.
   */
  private final Collection<?> inputObjects;

  /**
   * Whether this styler has been submitted before.
   */
  private boolean submitted = false;

  /**
   * The collected point cloud styles.
   */
  private Collection<al> pointCloudStyles = new ArrayList<>();

  /**
   * Creates a new PointCloudStyler.
   *
   * @param aObjectsToStyle the objects to style.
   */
  public PointCloudStyler(Collection<?> aObjectsToStyle) {
    super((Collection) aObjectsToStyle);

    // Kept for an identity comparison in objects(...), so an equal but distinct collection is
    // still rejected.
    inputObjects = aObjectsToStyle;
  }

  @Override
  protected void submitImpl() {
    // no styles were set on this object
    if (getStyles().isEmpty()) {
      return;
    }

    // pointCloudStyles is never cleared here, so repeated submits keep appending to it.
    for (e aStyle : (List<e>) (List) getStyles()) {
      if (aStyle instanceof al) {
        pointCloudStyles.add((al) aStyle);
      } else {
        // A non-al style fails the whole submit, but al styles earlier in the list have already
        // been added by then.
        throw new UnsupportedOperationException(
            com.luciad.format.tiled3d.a.a.class.getSimpleName() +
                " only accepts " + al.class.getSimpleName() + " for point clouds, not " + aStyle.getClass()
        );
      }
    }

    if (!submitted) {
      submitted = true;
    }
  }

  public Collection<al> getPointCloudStyles() {
    return pointCloudStyles;
  }

  @Override
  public h object(Object aObject) {
    throw new UnsupportedOperationException(
        "Point cloud stylers are not allowed to repartition their supplied object collection."
    );
  }

  @Override
  public h objects(Collection<?> aObjectCollection) {
    // only the collection supplied at construction is accepted
    if (aObjectCollection != inputObjects) {
      throw new UnsupportedOperationException(
          "Point cloud stylers are not allowed to repartition their supplied object collection."
      );
    }
    return super.objects(aObjectCollection);
  }

  @Override
  public h hide() {
    throw new UnsupportedOperationException("Point cloud stylers should use an expression to control visibility. The hide() method is not supported.");
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public h style(e aStyle) {
    // Routed through styles(List) so that a single non-al style is filtered out as well, leaving
    // an empty list.
    return styles(Collections.singletonList(aStyle));
  }

  @Override
  public h styles(List<? extends e> aStyles) {
    // Non-al entries are dropped silently rather than rejected; a list holding one al and one
    // other style reaches the superclass as a one-element list.
    return super.styles(aStyles.stream().filter(al.class::isInstance).map(al.class::cast).collect(Collectors.toList()));
  }

  @Override
  public h styles(e... aStyles) {
    // Delegates to the List overload so the varargs form gets the same filtering.
    return this.styles(Arrays.asList(aStyles));
  }

  @Override
  public h geometry(L aGeometry) {
    // Nothing but the log entry happens; returning this keeps chained calls working.
    logger.f(() -> "Custom geometry is not supported for 3D tile point clouds");
    return this;
  }

  @Override
  public h geometry(ALspStyleTargetProvider aTarget) {
    logger.f(() -> "Style target providers are not supported for 3D tile point clouds");
    return this;
  }
}
