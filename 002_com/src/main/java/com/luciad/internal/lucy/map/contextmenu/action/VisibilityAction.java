/*
 * Layer button action bound to the "visible" value that delegates applying, updating and reading
 * visibility to a VisibilityHandler built around this action. Both constructors call init, which
 * sets the localized name and description, the icon and the handler.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.internal.lucy.map.layeraction.VisibilityHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

public class VisibilityAction
     extends LayerButtonAction {

  private VisibilityHandler<ILspView,ILspLayer> visibilityHandler;

  public VisibilityAction(ILspView aMapView, ILcyLucyEnv aLucyEnv) {
    super(aMapView, "visible", aLucyEnv);

    init();
  }

  public VisibilityAction(ILcyLucyEnv aLucyEnv) {
    super("visible", aLucyEnv);

    init();
  }

  private void init() {
    setName(Language.getString("Visible"));
    setShortDescription(Language.getString("Toggle visibility of layer(s)"));
    setIconName("visibility");
    visibilityHandler = new VisibilityHandler<ILspView, ILspLayer>(this);
  }

  @Override
  protected void applyValue(boolean aShowAll) {
    // The null checks cover calls made before init has assigned the handler; retrieveValue reports
    // false in that case.
    if (visibilityHandler != null) {
      visibilityHandler.applyValue(aShowAll);
    }
  }

  @Override
  protected void updateValue() {
    if (visibilityHandler != null) {
      visibilityHandler.updateValue();
    }
  }

  @Override
  protected boolean retrieveValue() {
    return visibilityHandler != null && visibilityHandler.retrieveValue();
  }

}
