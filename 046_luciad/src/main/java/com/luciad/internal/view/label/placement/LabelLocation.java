package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.ViewLayer;

/**
 * Immutable record of where a label sits: the layer, representation, domain object and label key,
 * plus the source it was built from.
 */
public class LabelLocation {

  private final ViewLayer layer;
  private final PaintRepresentation representation;
  private final Object domainObject;
  private final Object label;
  private final Object labelSource;

  /**
   * Package-visible so the owning cache can be reached without a getter.
   */
  final LayeredObjectCache owner;

  LabelLocation(LayeredObjectCache aOwner,
                ViewLayer aLayer,
                PaintRepresentation aRepresentation,
                Object aObject,
                Object aLabel,
                Object aLabelSource) {
    owner = aOwner;
    layer = aLayer;
    representation = aRepresentation;
    domainObject = aObject;
    label = aLabel;
    labelSource = aLabelSource;
  }

  public ViewLayer getLayer() {
    return layer;
  }

  public PaintRepresentation getRepresentation() {
    return representation;
  }

  public Object getDomainObject() {
    return domainObject;
  }

  public Object getLabel() {
    return label;
  }

  public Object getLabelSource() {
    return labelSource;
  }
}
