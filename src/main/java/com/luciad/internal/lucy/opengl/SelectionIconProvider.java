package com.luciad.internal.lucy.opengl;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;

/**
 * An icon provider suitable for use with
 * {@code TLcdGLIconPainter2#setSelectionIconProvider}.
 * <p/>
 * For every object it returns the same {@link IconPair}, holding a <i>regular</i> icon at index 0
 * and a <i>selected</i> icon at index 1.
 */
public class SelectionIconProvider implements ILcdObjectIconProvider {

  /**
   * Index 0 holds the regular icon and index 1 the selection icon; the constructor adds them in
   * that order, and the accessors below rely on it.
   */
  private IconPair icons = new IconPair();

  public SelectionIconProvider(ILcdIcon aRegularIcon, ILcdIcon aSelectionIcon) {
    icons.addIcon(aRegularIcon);
    icons.addIcon(aSelectionIcon);
  }

  @Override
  public ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
    // The same pair is returned for every object, including null, because canGetIcon always
    // answers true.
    return icons;
  }

  @Override
  public boolean canGetIcon(Object aObject) {
    return true;
  }

  /**
   * Returns the icon used for regular (non-selected) objects.
   */
  public ILcdIcon getRegularIcon() {
    return icons.getIcon(0);
  }

  /**
   * Sets the icon used for regular (non-selected) objects.
   */
  public void setRegularIcon(ILcdIcon aIcon) {
    icons.setIcon(0, aIcon);
  }

  /**
   * Returns the icon used for selected objects.
   */
  public ILcdIcon getSelectionIcon() {
    return icons.getIcon(1);
  }

  /**
   * Sets the icon used for selected objects.
   */
  public void setSelectionIcon(ILcdIcon aIcon) {
    icons.setIcon(1, aIcon);
  }
}
