package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * <p>A ShapeListPanel supplies the gui to add/remove shapes to a shape list.</p>
 * <p/>
 * <p>The gui contains buttons to:
 * <ul>
 * <li>Add the map selection to the list
 * <li>Remove selected items from the list
 * <li>Clear the list</li>
 * </ul>
 * So this interface lists the shapes that can be selected in the map (through
 * properties)
 * </p><p>
 * </p><p>
 * In addition, a list is displayed. Both a single-selection as a multi-selection
 * list is allowed.
 * Both user actions and changes through properties can change the content and
 * selection of the list.
 * </p><p>
 * To switch the behavior from single-selection to multi-selection, you can adapt
 * the list selection mode of the list:
 * <pre>
 *   shapeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // or
 *   shapeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
 * </pre>
 * The current selection can be retracted by:
 * <pre>
 *   Object[] selected_items_as_objects = shapeList.getSelectedValues();
 *   int      selected_index_of_first     = shapeList.getSelectedIndex();
 * </pre>
 * The values are retrieved as strings, so applies to all strings that represent
 * shapes in the list
 */
public class ShapeListPanel extends JPanel {

  private JList shapeList;
  private AddShapesAction addAction;
  private ILcdAction removeAction;
  private ILcdAction clearAction;

  /**
   * Defaults the toolbar to the east side, which gives a vertical toolbar.
   */
  public ShapeListPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aShapeListPrefix, String aSelectedShapePrefix, String[] aFeatureNames, ILcdFilter aFilter) {
    this(aLucyEnv, aProperties, aShapeListPrefix, aSelectedShapePrefix, aFeatureNames, aFilter, BorderLayout.EAST);
  }

  public ShapeListPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aShapeListPrefix, String aSelectedShapePrefix, String[] aFeatureNames, ILcdFilter aFilter,
                        String aToolbarConstraints) {
    // Components must exist before buildLayout, which reads all four action and list fields.
    initComponents(aLucyEnv, aProperties, aShapeListPrefix, aSelectedShapePrefix, aFeatureNames, aFilter);
    //the JToolBar is horizontal only for the upper and lower panel
    buildLayout(aToolbarConstraints, !((BorderLayout.NORTH.equals(aToolbarConstraints)) ||
                                       (BorderLayout.SOUTH.equals(aToolbarConstraints))) ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
  }

  private void initComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aShapeListPrefix, String aSelectedShapePrefix, String[] aFeatureNames, ILcdFilter aFilter) {
    shapeList = new ShapeList(aLucyEnv, aProperties, aShapeListPrefix, aSelectedShapePrefix, aFeatureNames);
    // Five visible rows set the preferred height that buildLayout then fixes on the scroll pane.
    shapeList.setVisibleRowCount(5);
    addAction = AddShapesAction.create(aLucyEnv, aProperties, aShapeListPrefix, "", "", aFilter);
    addAction.setIcon(TLcdIconFactory.create("add_item"));
    addAction.setShortDescription(TLcyLang.getString("Add map selection"));
    removeAction = new RemoveShapeAction(aProperties, aShapeListPrefix);
    clearAction = new ClearShapeListAction(aProperties, aShapeListPrefix);
  }

  private void buildLayout(String aToolbarConstraints, int aToolbarOrientation) {
    JToolBar toolBar = new JToolBar(aToolbarOrientation);
    toolBar.setFloatable(false);
    TLcyToolBar button_panel = new TLcyToolBar(toolBar);
    button_panel.insertAction(addAction, null);
    button_panel.insertAction(removeAction, null);
    button_panel.insertAction(clearAction, null);

    // The scroll pane asks for zero width and its preferred height, so the BorderLayout centre
    // gives it whatever width is left while the height stays at about five rows.
    JScrollPane left_panel = new JScrollPane(shapeList);
    left_panel.setSize(new Dimension(0, left_panel.getPreferredSize().height));
    left_panel.setPreferredSize(left_panel.getSize());
    left_panel.setMinimumSize(left_panel.getSize());

    JPanel right_panel = new JPanel(new BorderLayout());
    // Putting the toolbar at the north of its own panel keeps the buttons at their natural size
    // instead of stretching them over the height of the list.
    right_panel.add(button_panel.getComponent(), BorderLayout.NORTH);

    setLayout(new BorderLayout(2, 2));
    add(BorderLayout.CENTER, left_panel);
    add(aToolbarConstraints, right_panel);
  }

  /**
   * Removes the selected items from the list.
   */
  private class RemoveShapeAction extends ALcdAction {

    private final ALcyProperties properties;
    private final String shapePrefix;

    public RemoveShapeAction(ALcyProperties aProperties, String aShapeListPrefix) {
      setIcon(TLcdIconFactory.create("remove_item"));
      setShortDescription(TLcyLang.getString("Remove selected items"));
      properties = aProperties;
      shapePrefix = aShapeListPrefix;
    }

    /**{@inheritDoc}*/
    @Override
    public void actionPerformed(ActionEvent e) {
      // With nothing selected there is nothing to remove, and the selection is left untouched.
      int[] indices = shapeList.getSelectedIndices();
      if (indices.length == 0) {
        return;
      }
      // Values are collected before any removal because each removal shifts the indices of the
      // items after it.
      ArrayList list_to_delete = new ArrayList();
      // The list must be backed by a DefaultListModel, otherwise this cast fails.
      DefaultListModel list_model = (DefaultListModel) shapeList.getModel();
      for (int i = 0; i < indices.length; i++) {
        list_to_delete.add(list_model.getElementAt(indices[i]));
      }
      for (int i = 0; i < list_to_delete.size(); i++) {
        // The trailing dot limits removal to this shape's own keys: with prefix "tea." and shape
        // "s1", "tea.s1.x" is removed but "tea.s10.x" stays.
        Object shape_string = list_to_delete.get(i);
        // remove the shape properties for this shape
        PropertyUtil.removePropertiesWithPrefix(properties, shapePrefix + shape_string + ".");
        // remove the shape from the list
        list_model.removeElement(shape_string);
      }
      // The selection moves to the first remaining item.
      shapeList.setSelectedIndex(0);
    }
  }

  /**
   * Removes all elements from the list.
   */
  private class ClearShapeListAction extends ALcdAction {

    private final ALcyProperties properties;
    private final String shapePrefix;

    private ClearShapeListAction(ALcyProperties aProperties, String aShapeListPrefix) {
      setIcon(TLcdIconFactory.create("clear"));
      setShortDescription(TLcyLang.getString("Clear list"));
      properties = aProperties;
      shapePrefix = aShapeListPrefix;
    }

    /**{@inheritDoc}*/
    @Override
    public void actionPerformed(ActionEvent e) {
      DefaultListModel model = (DefaultListModel) shapeList.getModel();
      // Removes every key starting with the list prefix, which covers the list key itself and all
      // per-shape entries; the selected-shape key is kept unless it shares this prefix.
      PropertyUtil.removePropertiesWithPrefix(properties, shapePrefix);
      model.removeAllElements();
      shapeList.clearSelection();
    }
  }

}
