/*
 * An action that forwards every vertical-view request to the MultiVerticalViewComponentManager
 * given at construction. It runs either with a target object or through IBusinessAction's
 * perform(Object[]), and the remaining methods expose the manager's close, list and open-check
 * operations.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.frame.view.ACfmuAction;
import selveria.cfmu.map.vertical.MultiVerticalViewComponentManager;

import java.util.List;

public class MultiVerticalViewAction extends ACfmuAction implements IBusinessAction
{

  private static final long serialVersionUID = -1126945296473817974L;

  private MultiVerticalViewComponentManager componentManager;

  public MultiVerticalViewAction(MultiVerticalViewComponentManager componentManager)
  {
    super("Vertical View");
    putValue("ShortDescription", "Show Vertical View");
    this.componentManager = componentManager;
  }

  public String toString()
  {
    return getName();
  }

  protected void perform()
  {
    // A vertical view always needs a target object, so running without one is refused.
    throw new UnsupportedOperationException("We need an object for opening the vertical view.");
  }

  protected void perform(Object object)
  {
    showVerticalView(object);
  }

  public Object perform(Object[] arguments)
  {
    // Only the first argument is used. An empty array throws ArrayIndexOutOfBoundsException, and
    // the result is always null.
    showVerticalView(arguments[0]);
    return null;
  }

  public String getName()
  {
    // String.valueOf turns a missing name into the text "null" instead of throwing.
    return String.valueOf(getValue("Name"));
  }

  public void closeVerticalView(Object object)
  {
    componentManager.closeVerticalView(object);
  }

  public void closeAllVerticalViews()
  {
    componentManager.closeAllVerticalViews();
  }

  public List getVerticalViewDescriptions()
  {
    return componentManager.getVerticalViewDescriptions();
  }

  public boolean isVerticalViewOpen(Object object)
  {
    return componentManager.isVerticalViewOpen(object);
  }

  public void showVerticalView(Object aObject)
  {
    componentManager.showVerticalView(aObject);
  }
}
