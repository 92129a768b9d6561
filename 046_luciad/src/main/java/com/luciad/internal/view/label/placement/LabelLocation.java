/*
 * Immutable record of one label's place in the scene: the layer, paint representation, domain
 * object, label key and label source it came from, plus the LayeredObjectCache that owns it. The
 * package-private constructor sets every field once, so only code in this package creates
 * instances.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class LabelLocation {

  private final ILspLayer layer;
  private final TLspPaintRepresentation representation;
  private final Object domainObject;
  private final Object label;
  private final Object labelSource;

  /**
   * Package-visible and final, so code in this package reaches the owning cache directly without a
   * getter.
   */
  final LayeredObjectCache owner;

  LabelLocation(LayeredObjectCache aOwner,
                ILspLayer aLayer,
                TLspPaintRepresentation aRepresentation,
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

  public ILspLayer getLayer() {
    return layer;
  }

  public TLspPaintRepresentation getRepresentation() {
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
