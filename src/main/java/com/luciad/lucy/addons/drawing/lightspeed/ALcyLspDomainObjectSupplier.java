package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.geometry.discretization.ILspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

/**
 * Mapping between a domain object, typically an {@link com.luciad.shape.ILcdShape}, and Lightspeed specific behavior.
 */
public abstract class ALcyLspDomainObjectSupplier {

  /**
   * Fixed for the life of this object; all Lightspeed behaviour here is tied to this one
   * format-independent supplier.
   */
  private final ALcyDomainObjectSupplier domainObjectSupplier;

  protected ALcyLspDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    // The wrapped supplier is required at construction, so getDomainObjectSupplier never returns
    // null.
    TLinCheck.checkNotNull(aDomainObjectSupplier, "An ALcyLspDomainObjectSupplier can only be constructed with a non-null ALcyDomainObjectSupplier");
    domainObjectSupplier = aDomainObjectSupplier;
  }

  /**
   * Returns the {@link ALcyDomainObjectSupplier ALcyDomainObjectSupplier} for the domain object.
   * @return the {@link ALcyDomainObjectSupplier ALcyDomainObjectSupplier} for the domain object.
   */
  public ALcyDomainObjectSupplier getDomainObjectSupplier() {
    return domainObjectSupplier;
  }

  /**
   * Returns the paint representations supporting label styling and editing.
   * @return the paint representations supporting label styling and editing.
   */
  public TLspPaintRepresentation[] getLabelPaintRepresentations() {
    // A fresh array is returned on each call, so callers may change it without affecting this
    // supplier.
    return new TLspPaintRepresentation[]{TLspPaintRepresentation.LABEL};
  }

  /**
   * Returns the paint representations supporting figure styling and editing.
   * By default, this method returns only the body paint representation.
   * @return the paint representations supporting figure styling and editing.
   */
  public TLspPaintRepresentation[] getBodyPaintRepresentations() {
    // Subclasses override this to let more paint representations than BODY take the figure styler
    // and editor.
    return new TLspPaintRepresentation[]{TLspPaintRepresentation.BODY};
  }

  /**
   * Creates a {@link ILspShapeDiscretizer} for the given paint representation, or {@code null}, if this supplier does not contribute.
   * @param aPaintRepresentation The paint representation for which the discretizer will be used.
   * @return A {@link ILspShapeDiscretizer}, or {@code null}, if this supplier does not contribute.
   */
  public abstract ILspShapeDiscretizer createShapeDiscretizer(TLspPaintRepresentation aPaintRepresentation);

  /**
   * Creates a {@link ILspEditor} for the given paint representation, or {@code null}, if this supplier does not contribute.
   * @param aPaintRepresentation The paint representation for which the editor will be used.
   * @return A {@link ILspEditor}, or {@code null}, if this supplier does not contribute.
   * @see com.luciad.view.lightspeed.editor.TLspShapeEditor
   */
  public abstract ILspEditor createShapeEditor(TLspPaintRepresentation aPaintRepresentation);

  /**
   * Creates a {@link ILspStyler} for the given paint representation state, or {@code null}, if this supplier does not contribute.
   * @param aPaintRepresentationState The paint representation state for which the styler will be used.
   * @return A {@link ILspStyler}, or {@code null}, if this supplier does not contribute.
   */
  public abstract ILspStyler createShapeStyler(TLspPaintRepresentationState aPaintRepresentationState);
}
