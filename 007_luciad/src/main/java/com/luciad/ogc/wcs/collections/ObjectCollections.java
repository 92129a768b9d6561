/*
 * Keeps three separate insertion-ordered lists, one each for s, a and L values, with matching add,
 * count, remove and get methods per list. Each getter's cast matches the type its adder accepts,
 * so it holds for every stored element.
 */
package com.luciad.ogc.wcs.collections;

import com.luciad.format.gml3.b.b.a;
import com.luciad.format.gml3.b.d.L;
import com.luciad.format.gml3.b.d.s;

import java.util.Vector;

public class ObjectCollections
{
  private Vector firstItems = new Vector();
  public void addFirstItem(s firstItem)
  {
    firstItems.addElement(firstItem);
  }
  public int firstItemCount()
  {
    return firstItems.size();
  }
  /**
   * Removal shifts later items down one index, so removing while looping forward skips the next
   * item; looping from count minus 1 down to 0 visits each one.
   */
  public void removeFirstItem(int index)
  {
    firstItems.removeElementAt(index);
  }
  public s getFirstItem(int index)
  {
    return (s)firstItems.elementAt(index);
  }

  private Vector secondItems = new Vector();
  public void addSecondItem(a secondItem)
  {
    secondItems.addElement(secondItem);
  }
  public int secondItemCount()
  {
    return secondItems.size();
  }
  public void removeSecondItem(int index)
  {
    secondItems.removeElementAt(index);
  }
  public a getSecondItem(int index)
  {
    return (a)secondItems.elementAt(index);
  }

  private Vector thirdItems = new Vector();
  public void addThirdItem(L thirdItem)
  {
    thirdItems.addElement(thirdItem);
  }
  public int thirdItemCount()
  {
    return thirdItems.size();
  }
  public void removeThirdItem(int index)
  {
    thirdItems.removeElementAt(index);
  }
  public L getThirdItem(int index)
  {
    return (L)thirdItems.elementAt(index);
  }
}
