package com.luciad.internal.ogc.g.a;

import com.luciad.format.gml3.b.d.I;
import com.luciad.format.gml3.b.d.V;

import java.util.Vector;

@Deprecated
class u
    extends l
    implements com.luciad.format.gml3.b.b.d {

  private I Hhj;

  public I adI() {
    return Hhj;
  }

  @Override
  public void b(I value) {
    Hhj = value;
  }

  @Override
  public void a(V[] items) {
    // The list is cleared before the loop, so a null array leaves it empty and then throws
    // NullPointerException.
    Hhk.removeAllElements();
    for (int i = 0; i < items.length; i++) {
      Hhk.addElement(items[i]);
    }
  }

  private Vector Hhk = new Vector();

  public void a(V item) {
    Hhk.addElement(item);
  }

  public int adJ() {
    return Hhk.size();
  }

  public void eH(int index) {
    Hhk.removeElementAt(index);
  }

  public V eI(int index) {
    return (V) Hhk.elementAt(index);
  }

}
