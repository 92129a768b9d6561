package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ListSelectionModel;

/**
 * <p> A JList with the ability to turn on and off views whose IDs are stored in a list in the properties. </p>
 * <p/>
 * This class maintains a view controller for each of the items in the PropertyList.
 */
class ViewPropertyList extends PropertyList {
  // passed to the view controllers
  private final ILcyLucyEnv application;

  // the name of the property describing the shape list
  private final String basePropertyName;

  // the name of the property indicating the selected value
  private final String viewPropertyName;

  // The map maintaining the view controllers for each of the JList items
  private Map viewMap = new HashMap();

  // Listen to changes indicating that a new view may have been added
  private ViewPropertyListener propertyListener = new ViewPropertyListener(this);

  /**
   * Construct a ViewPropertyList. The property-keys describing the list will be based on the given label.
   *
   * @param application          the ILcyLucyEnv of the application; passed to the view controllers
   * @param properties           the properties object containing the list data
   * @param basePropertyName     a string that determines the properties used to store the data.
   * @param viewPropertyName     a string that determines the property holding the selected view.
   * @param views                an array of views from which to choose
   */
  public ViewPropertyList(ILcyLucyEnv application, ALcyProperties properties,
                          String basePropertyName,
                          String viewPropertyName,
                          String[] views) {
    // call super
    super(properties,
        ShapeListUtil.shapeListKey(basePropertyName),
        // default: no views
        null,
        // property holding the selected view
        ShapeListUtil.selectedShapeKey(viewPropertyName),
        // default: no selected view
        null,
        new LookupFormat(properties, basePropertyName, views),
        // class of the list items
        String.class);
    // There is only one element that can be displayed at the same time
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // These are assigned only after super returns. The setItems call made by the PropertyList
    // constructor still sees them as null.
    this.application = application;
    this.basePropertyName = basePropertyName;
    this.viewPropertyName = viewPropertyName;

    // add listener to attach the right view to each map element
    properties.addPropertyChangeListener(getPropertyName(), propertyListener);

    // add listener handling mouse clicks
    addMouseListener(new ListPopupHandler(this));
  }


  /**
   * Sets the items in the list, and turns views on for that list.
   *
   * @param items the items that will be displayed in the list.
   */
  @Override
  protected void setItems(Object[] items) {
    // deactivate all the views while setting the items
    setViewsActive(false);

    // this will remove the items from the list, and enter the new items.
    super.setItems(items);

    // activate all the views again.
    setViewsActive(true);
  }


  /**
   * Returns the controller corresponding to a particular item. If the controller cannot be found, null is returned.
   *
   * @param item the item of which a controller is requested.
   * @return the controller corresponding to that item, or null if it could not be found
   */
  public ShapeViewController getViewFor(String item) {
    // Looks up the entry for the item, then the controller for the entry's view. Gives null if
    // either is missing.
    TLcyDomainObjectContext entry = ShapeListUtil
        .getDomainObjectContext(getProperties(),
            basePropertyName, item);
    if (entry != null) {
      return (ShapeViewController) viewMap.get(entry.getView());
    } else {
      return null;
    }
  }

  // (de)activates the views corresponding to each of the map items.
  final void setViewsActive(boolean active) {
    // viewMap is still null while the PropertyList constructor runs, because it calls the
    // overridden setItems before this class's field initializers. This check covers that call.
    if (viewMap != null) {
      Iterator iter = viewMap.keySet().iterator();
      while (iter.hasNext()) {
        ShapeViewController controller = (ShapeViewController) viewMap.get(iter.next());
        if (controller != null) {
          controller.setActive(active);
        }
      }
    }
  }


  // clears all view controllers
  final void clearViews() {
    // Only drops the controllers without deactivating them. Callers deactivate them first with
    // setViewsActive(false).
    if (viewMap != null) {
      viewMap.clear();
    }
  }


  // Add the given views to the view controllers
  final void addViews(String[] views) {
    // Controllers are keyed by view, so ids sharing one view get one controller. Ids with no entry
    // are skipped. New controllers are not activated here.
    if (viewMap != null) {
      for (int i = 0; i < views.length; i++) {
        TLcyDomainObjectContext entry = ShapeListUtil.getDomainObjectContext(getProperties(), basePropertyName, views[i]);
        if (entry != null) {
          // add view if it was not there yet.
          if ((ShapeViewController) viewMap.get(entry.getView()) == null) {
            // The entry's view must be a GxyView, or this cast fails.
            ShapeViewController controller = new ShapeViewController(application, (ILcdGXYView) entry.getView(), getProperties(), basePropertyName, viewPropertyName);
            viewMap.put(entry.getView(), controller);
          }
        }
      }
    }
  }
}
