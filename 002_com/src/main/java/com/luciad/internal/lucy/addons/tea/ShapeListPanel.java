package com.luciad.internal.lucy.addons.tea;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Panel to manipulate and display a <code>ViewPropertyList</code>.
 * Consists of the <code>ViewPropertyList</code> itself, and a toolbar that allows the
 * user to:
 * <ul>
 * <li>add all selected shapes to the list</li>
 * <li>remove the selected entries from the list</li>
 * <li>clear the list</li>
 * </ul>
 */
public class ShapeListPanel extends JPanel {

  /**
   * Package-visible so RemoveItemAction and ClearListAction can reach the model and selection.
   * Both cast the model to DefaultListModel.
   */
  JList list;

  private AddShapeAction addAction;
  private ILcdAction removeAction;
  private ILcdAction clearAction;

  public ShapeListPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix, String aTitle, String[] aDefaultValues, LayerFilter aFilter) {
    // The toolbar defaults to the east side, which makes it vertical.
    this(aLucyEnv, aProperties, aPrefix, aTitle, aDefaultValues, aFilter, BorderLayout.EAST);
  }

  public ShapeListPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix, String aTitle, String[] aDefaultValues, LayerFilter aFilter, String aOrientation) {
    setupComponents(aLucyEnv, aProperties, aPrefix, aTitle, aDefaultValues, aFilter);
    // NORTH or SOUTH gives a horizontal toolbar. Any other constraint gives a vertical one.
    buildToolBar(aOrientation, BorderLayout.NORTH.equals(aOrientation) ||
                               BorderLayout.SOUTH.equals(aOrientation) ?
                               JToolBar.HORIZONTAL : JToolBar.VERTICAL);
  }

  /**
   * Create the panel contents, i.e. the viewpropertylist together with all action buttons.
   */
  private void setupComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix, String aTitle, String[] aDefaultValues, LayerFilter aFilter) {
    list = new ViewPropertyList(aLucyEnv, aProperties, aPrefix, aTitle, aDefaultValues);
    // Five rows set the preferred height that the scroll pane below fixes as its minimum.
    list.setVisibleRowCount(5);
    String none = "";
    // No name or map action ID is given. The icon and tooltip identify the button.
    addAction = AddShapeAction.create(aLucyEnv, aProperties, aPrefix, none, none, aFilter);
    addAction.setIcon(TLcdIconFactory.create("add_item"));
    addAction.setShortDescription(Language.getString("Add map selection"));
    removeAction = new RemoveItemAction(this, aProperties, aPrefix);
    clearAction = new ClearListAction(this, aProperties, aPrefix);
  }

  /**
   * Assemble the toolbar for the panel.
   * @param aOrientation the orientation of the toolbar
   * @param aType the type of toolbar
   */
  private void buildToolBar(String aOrientation, int aType) {
    JToolBar toolbar = new JToolBar(aType);
    toolbar.setFloatable(false);
    ToolBarHost host = new ToolBarHost(toolbar);
    host.insertAction(addAction, null);
    host.insertAction(removeAction, null);
    host.insertAction(clearAction, null);

    JScrollPane scroll = new JScrollPane(list);
    // Width 0 with the preferred height means the pane makes no width demand of its own and takes
    // what the centre region gives it. The height still shows five rows.
    scroll.setSize(new Dimension(0, scroll.getPreferredSize().height));
    scroll.setPreferredSize(scroll.getSize());
    scroll.setMinimumSize(scroll.getSize());

    JPanel top = new JPanel(new BorderLayout());
    // The toolbar is wrapped at the north of a panel, so in the east or west region it keeps its
    // preferred height at the top instead of stretching.
    top.add(host.getComponent(), BorderLayout.NORTH);


    setLayout(new BorderLayout(2, 2));
    add(BorderLayout.CENTER, scroll);
    add(aOrientation, top);
  }


}
