package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.lucy.map.style.StyleRepository;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSupport;

import java.util.HashSet;
import java.util.Set;

/**
 * Style repository view on the styles of a {@link TLcyLspSLDStylerSupport}.
 */
class SldStyleCollection extends StyleRepository {
  /**
   * Listeners are notified only through fireChangeEvent. Changing the set directly does not notify
   * them.
   */
  private final ChangeSupport listeners = new ChangeSupport();
  final TLcyLspSLDStylerSupport owner;

  /**
   * Creates a new style view for a style binding. This is called during the creation of a
   * new style binding.
   *
   * @param aOwner The style binding
   */
  SldStyleCollection(TLcyLspSLDStylerSupport aOwner) {
    owner = aOwner;
  }

  @Override
  public Set<TLcdSLDFeatureTypeStyle> getStyles() {
    // Returns the live set, not a copy. Adds and removes on it also update the styler.
    return owner.styleSet;
  }

  @Override
  public TLcdSLDFeatureTypeStyle getStyleByName(String aName) {
    //The name is looked up as a declared type of the model or its dependencies
    TLcdDataType type = owner.findDeclaredType(owner.model, aName, new HashSet<>());

    if (type == null) {
      return null;
    } else {
      //Only return the style of that type if it is part of this view.
      TLcdSLDFeatureTypeStyle desc = owner.styler.styleFor(type);
      // The styler can hold a style for a type that is no longer in this view. Such a style is not
      // returned.
      return owner.styleSet.contains(desc) ? desc : null;
    }
  }

  @Override
  public void addChangeListener(ILcdChangeListener aChangeListener) {
    listeners.addChangeListener(aChangeListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aChangeListener) {
    listeners.removeChangeListener(aChangeListener);
  }

  /**
   * Notifies listeners that this style view has changed.
   */
  public void fireChangeEvent() {
    listeners.fireChangeEvent(new TLcdChangeEvent(this));
  }
}
