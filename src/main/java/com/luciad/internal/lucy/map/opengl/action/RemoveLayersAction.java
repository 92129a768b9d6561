package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.action.LayerRemoveAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLView;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The <code>RemoveLayersAction</code> will remove all selected layers from the view with which
 * the current selection is associated.
 *
 */
public class RemoveLayersAction extends GLViewAction {

  //Helper class delegate
  private LayerRemoveAction removeHelper;

  public RemoveLayersAction(ILcyLucyEnv aLucyEnv, ILcdGLView aView) {
    super(aLucyEnv, aView);
    setShortDescription(TLcyLang.getString("Remove"));
    setHelpId("remove");
    setIcon(TLcdIconFactory.create("delete"));
    setName(TLcyLang.getString("Remove layers"));
    // The helper is created last, after the superclass constructor, so onViewChanged may run while
    // it is still null; hence the null check there.
    removeHelper = new LayerRemoveAction(aLucyEnv, this);
  }

  public boolean isConfirmDeletion() {
    return removeHelper.isConfirmDeletion();
  }

  public void setConfirmDeletion(boolean aAlwaysConfirmDeletion) {
    removeHelper.setConfirmDeletion(aAlwaysConfirmDeletion);
  }

  @Override
  protected void onViewChanged() {
    // Enabled state mirrors the helper's, and is false until the helper exists.
    setEnabled(removeHelper != null && removeHelper.isEnabled());
  }

  public Component getParentComponent() {
    return removeHelper.getParentComponent();
  }

  /**
   * Set the parent component of this action.
   *
   * @param aParentComponent the parent component of this action
   */
  public void setParentComponent(Component aParentComponent) {
    removeHelper.setParentComponent(aParentComponent);
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    removeHelper.actionPerformed(aEvent);
  }

}
