package selveria.cfmu.map.vertical.layered;

import java.awt.Rectangle;

/**
 * Represents a collection of label bounds to be used when computing label areas in the multi layer vertical view.
 */
public interface IVVLabelBoundsCollection {

  /**
   * Marks the given rectangle as used.
   * @param aRect the rectangle to be marked as used.
   */
  void setRectangleIsUsed(Rectangle aRect);

  /**
   * Checks whether the given old bounds can be replaced by the new bounds in the collection.
   * @param aOldBounds a certain bounds
   * @param aNewBounds another bounds
   * @return true if this collection is modified
   */
  boolean modifyLabelBoundsSFCT(Rectangle aOldBounds, Rectangle aNewBounds);

}
