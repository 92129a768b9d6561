package com.luciad.internal.bim;

import com.luciad.internal.bim.partition2.BIMTile;
import com.luciad.internal.bim.partition2.TileReferenceContext;
import com.luciad.model.AbstractModel;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * {@link AbstractModel} implementation that contains {@link BIMTile} objects.
 */
public class BIMDataSourceModel extends AbstractModel {
  private final List<BIMTile> items = new ArrayList<>();
  private TileReferenceContext source;

  static {
    TLcdOutOfBoundsException.verifyComponent(new byte[]{-117, -9, 89, 109, -31, 105, 84});
  }

  @Override
  public void addElement(Object aObject, int aPosition) {
    // canAddElement must hold, or the cast fails. The element is always appended; aPosition is
    // only forwarded to the notification.
    items.add((BIMTile) aObject);
    super.elementAdded(aObject, aPosition);
  }

  @Override
  public boolean canAddElement(Object aObject) {
    return aObject instanceof BIMTile;
  }

  @Override
  public Enumeration elements() {
    return Collections.enumeration(items);
  }

  /**
   * Sets the source {@link TileReferenceContext} for this model.
   *
   * @param aSource The source of this model.
   */
  public void setSource(TileReferenceContext aSource) {
    // aSource must not be null. The model reference always follows the source's original
    // reference.
    source = aSource;
    super.setModelReference(source.getOriginalReference());
  }

  /**
   * @return The associated {@link TileReferenceContext} of this model.
   */
  public TileReferenceContext getSource() {
    return source;
  }
}
