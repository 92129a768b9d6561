package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;

/**
 * Action that adds all selected shapes to
 * the shape list stored in a properties object.
 */
public class AddShapeAction extends SelectedObjectsBase {

  private final ALcyProperties properties;
  private final String prefix;
  private final ILcdFilter filter;
  private int shapeCounter = 0;
  /**
   * The field keeps the listener alive as long as the action. The listener holds the action only
   * weakly, so registering it on the properties does not keep the action alive.
   */
  private WeakActionListener listener = new WeakActionListener(this);

  protected AddShapeAction(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aPrefix, String aMapActionID, String aName, ILcdFilter aFilter) {
    super(aEnv);

    putValue("LuciadMapActionID", aMapActionID);
    putValue(Action.NAME, aName);

    properties = aProperties;
    prefix = aPrefix;
    filter = aFilter;
    // Any change to the shape list re-evaluates the enabled state.
    properties.addPropertyChangeListener(ShapeListUtil.shapeListKey(aPrefix), listener);
  }

  /**
   * Create a new instance of a <code>AddShapeAction</code>, given the prefix string for
   * properties. Without filter, a <code>ValidShapeFilter</code> is used.
   *
   * @param aEnv     the ILcyLucyEnv
   * @param aProperties   the properties
   * @param aPrefix       the prefix for the keys
   * @param aMapActionID  the LuciadMapActionID
   * @param aName         the action Name
   * @param aFilter       the filter
   * @return AddShapeAction
   */
  public static AddShapeAction create(ILcyLucyEnv aEnv, ALcyProperties aProperties, String aPrefix, String aMapActionID, String aName, ILcdFilter aFilter) {
    // A null filter falls back to ValidShapeFilter.
    ILcdFilter lFilter = aFilter != null ? aFilter : new ValidShapeFilter();
    AddShapeAction result = new AddShapeAction(aEnv, aProperties, aPrefix, aMapActionID, aName, lFilter);
    // The initial enabled state follows whether an active view exists. It holds until the next
    // selection or shape-list change calls updateEnabled.
    result.setLayer(aEnv.getMapManager().getActiveMapComponent());
    return result;
  }

  /**
   * Adds all selected shapes to the property object.
   *
   * @param e the ActionEvent
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    String prop = ShapeListUtil.shapeListKey(prefix);
    // An absent list gives an empty set.
    Set set = new HashSet(Arrays.asList(properties.getStringArray(prop, new String[0])));

    // Only selected entries that are not yet stored and pass the filter. With none, no names are
    // added, but the list is still rewritten.
    TLcyDomainObjectContext[] selectedObjects = getNewShapes();
    for (int i = 0; i < selectedObjects.length; i++) {
      // nextShapeName checks the stored list, not set. Names from this loop stay distinct only
      // because the counter keeps rising.
      String shapeName = nextShapeName();
      set.add(shapeName);
      // Each context is stored before the list key is rewritten.
      ShapeListUtil.setDomainObjectContext(properties, prefix, shapeName, selectedObjects[i]);
    }

    // Detaching the listener avoids an updateEnabled per write. Enabled state is recomputed once,
    // below.
    properties.removePropertyChangeListener(prop, listener);
    properties.putStringArray(prop, (String[]) set.toArray(new String[set.size()]));
    properties.addPropertyChangeListener(prop, listener);

    updateEnabled();
  }

  private TLcyDomainObjectContext[] getNewShapes() {
    // Entries whose domain object is already stored or that the filter rejects are skipped. Equal
    // entries collapse in the set.
    Set curList = new HashSet(Arrays.asList(properties.getStringArray(ShapeListUtil.shapeListKey(prefix), new String[0])));
    Set result = new HashSet();
    for (int i = 0; i < getSelectedCount(); i++) {
      TLcyDomainObjectContext context = getSelectedItem(i);
      if (!containsDomainObject(curList, context.getDomainObject()) && filter.accept(context)) {
        result.add(context);
      }
    }
    return (TLcyDomainObjectContext[]) result.toArray(new TLcyDomainObjectContext[result.size()]);
  }

  private String nextShapeName() {
    String prop = ShapeListUtil.shapeListKey(prefix);
    Set set = new HashSet(Arrays.asList(properties.getStringArray(prop, new String[0])));
    String name = generateShapeName();
    while (set.contains(name)) {
      name = generateShapeName();
    }
    return name;
  }

  private String generateShapeName() {
    // Pre-increment, so the first name is Shape1. With Shape1 and Shape2 stored and the counter at
    // 0, nextShapeName yields Shape3.
    return "Shape" + ++shapeCounter;
  }


  @Override
  protected void onSelectionChanged() {
    updateEnabled();
  }


  /**
   * Enabled this action if the view selection contains at least one
   * shape that has not already been registered with this group.
   */
  final void updateEnabled() {
    setEnabled(getNewShapes().length > 0);
  }

  /**
   * Loads each stored context in turn and stops at the first match. Names without a stored context
   * never match; domain objects are compared with equals.
   */
  private boolean containsDomainObject(Set aNames, Object aDomainObject) {
    boolean result = false;
    Iterator iter = aNames.iterator();
    while (iter.hasNext() && !result) {
      TLcyDomainObjectContext context = ShapeListUtil.getDomainObjectContext(properties, prefix, (String) iter.next());
      result = context != null && context.getDomainObject().equals(aDomainObject);
    }
    return result;
  }
}
