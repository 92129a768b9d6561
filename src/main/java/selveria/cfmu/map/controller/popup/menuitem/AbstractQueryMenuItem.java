package selveria.cfmu.map.controller.popup.menuitem;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.JMenu;

/**
 * Abstract menu that provides the general framework to call a query when the menu is pressed. Subclasses perform the
 * query and handle its results.
 */
public abstract class AbstractQueryMenuItem extends JMenu implements MouseListener {
  private static final long serialVersionUID = 129032925357886652L;

  /** Object to do be used to query the objects. */
  private Object object;

  /** Reference type, not the type of the object to be queried for. */
  private Enum referedType;

  /** Layer type. */
  private int layeredType;

  /**
   * Constructs an abstract query menu item.
   * @param aQueryName Name of the query.
   * @param aObject Object to query for, this is not necessarily the same as the objects which will be returned.
   * @param aType Refered type.
   * @param aLayeredType Layer type.
   */
  public AbstractQueryMenuItem(String aQueryName, Object aObject, Enum aType, int aLayeredType) {
    this.setText(aQueryName);
    this.object = aObject;
    this.referedType = aType;
    this.layeredType = aLayeredType;
    this.addMouseListener(this);
  }

  /**
   * Returns the layer type for new objects, 0 otherwise.
   * @param aIsNew Whether the objects are new.
   * @return The layer type to use.
   */
  protected final int getLayeredType(boolean aIsNew) {
    // Only new objects get the layer type; existing ones always get 0.
    return aIsNew ? layeredType : 0;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Query for the objects, using the 'doQuery' method as a hook, the handleResult should be implemented with the
   * handling upon a request.
   */
  public void mousePressed(MouseEvent e) {
    // The query runs synchronously on the event thread; the wait cursor and text show until it
    // returns.
    final JMenu menu = (JMenu)e.getSource();
    final String previousText = menu.getText();

    menu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    menu.setText("Doing Query");

    Enum[] targetType = retrieveQueryTargetType(referedType);

    // Each target type is queried and its result handled in turn, all before the menu is restored.
    for (int i = 0; i < targetType.length; i++) {
      Map result = doQuery(object, targetType[i]);
      handleResult(object, targetType[i], result, menu);
    }

    menu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    menu.setText(previousText);
    // The listener removes itself, so the query runs only on the first press of this menu.
    menu.removeMouseListener(this);
    // Hiding and showing the popup again makes it display the entries added by handleResult.
    menu.setPopupMenuVisible(false);
    menu.setPopupMenuVisible(true);
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * Performs the query.
   * @param aObject Object to query for.
   * @param aType The target type.
   * 
   * @return The result of the object searched.
   */
  protected abstract Map doQuery(Object aObject, Enum aType);

  /**
   * Processes the result of a query.
   * 
   * @param aObject Object of which a query was doe
   * @param aType Requested type
   * @param aResult Result containing list of objects result
   * @param menu Menu reference to be updated
   */
  protected abstract void handleResult(Object aObject, Enum aType, Map aResult, JMenu menu);

  /**
   * Retrieve the target types to query for.
   * 
   * @param type Refered type
   * @return Array of the target types
   */
  protected abstract Enum[] retrieveQueryTargetType(Enum type);

}
