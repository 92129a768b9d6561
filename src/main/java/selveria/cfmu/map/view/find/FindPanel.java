package selveria.cfmu.map.view.find;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.swing.TLcdSWAction;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.EnumHelper;
import selveria.cfmu.chmi.controller.MapContext;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.model.sigpoint.ISignificantPoint;
import selveria.cfmu.map.util.SpringUtilities;
import selveria.cfmu.map.util.TypeFilter;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A {@link JPanel}, responsible for presenting the "Find" tab.
 */
public class FindPanel extends JPanel {

    private static final long serialVersionUID = 8149099558156451724L;

    /**
     * Filter list model.
     */
    private FilterListModel filterListModel;

    /**
     * Object list panel.
     */
    private ObjectListPanel objectListPanel;

    /**
     * My check box group.
     */
    private MyCheckBoxGroup checkBoxGroup;

    /**
     * Type filter.
     */
    private MyTypeFilter typeFilter;

    /**
     * Text filter.
     */
    private MyTextFilter textFilter;

    /**
     * All check box.
     */
    private JCheckBox allCheckBox;

    /**
     * Should we display the search for airblock
     */
    private boolean displayAirblock = true;

    /**
     * Creates a {@link FindPanel} instance.
     *
     * @param aSessionManager The session manager.
     */
    public FindPanel(MapInformation aSessionManager) {
        checkBoxGroup = new MyCheckBoxGroup();

        typeFilter = new MyTypeFilter();

        allCheckBox = new JCheckBox("ALL");

        textFilter = new MyTextFilter();

        objectListPanel = new ObjectListPanel(aSessionManager);

        // Check whether to hide airblock
        displayAirblock = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication()
                .getAccessManager(new UsageContext(MapContext.Map).append(MapContext.Find)).hasAccessToEnvAb();

        // Set before buildUI creates the checkboxes, so an airblock type that is hidden from the
        // user is also excluded by the filter.
        if (!displayAirblock) typeFilter.setAccept(EnvObjectType.AIRBLOCK, false);

        // Construct UI for this panel.
        buildUI();
    }

    /**
     * Sets the filter list model for this panel.
     *
     * @param aFilterListModel The filter list model.
     */
    public void setFilterListModel(FilterListModel aFilterListModel) {
        // Detaches the filters from the previous model so that they stop triggering updates on it.
        // The first call skips this because no model is set yet.
        if (filterListModel != null) {
            filterListModel.removeFilter(textFilter);

            filterListModel.removeFilter(typeFilter);
        }

        filterListModel = aFilterListModel;

        // The list panel is switched to the new model before the filters are added, because each
        // addFilter call rebuilds the model at once.
        objectListPanel.setListModel(aFilterListModel);

        filterListModel.addFilter(textFilter);

        filterListModel.addFilter(typeFilter);
    }

    /**
     * Builds the UI for this panel.
     */
    private void buildUI() {
        JPanel individualTypes = new JPanel();
        individualTypes.setLayout(new SpringLayout());
        if (displayAirblock) {
            individualTypes.add(createTypeFilterCheckBox(EnvObjectType.AIRBLOCK, "AB",
                                                         EnumHelper.getDescription(EnvObjectType.AIRBLOCK),
                    KeyEvent.VK_B, typeFilter));
        }
        individualTypes.add(createTypeFilterCheckBox(EnvObjectType.AERODROME, "AD",
                                                     EnumHelper.getDescription(EnvObjectType.AERODROME),
                KeyEvent.VK_D, typeFilter));
        individualTypes.add(createTypeFilterCheckBox(EnvObjectType.AIRSPACE, "AS",
                                                     EnumHelper.getDescription(EnvObjectType.AIRSPACE),
                KeyEvent.VK_S, typeFilter));
        individualTypes.add(createTypeFilterCheckBox(EnvObjectType.SETOFAERODROME, "AZ",
                                                     EnumHelper.getDescription(EnvObjectType.SETOFAERODROME),
                KeyEvent.VK_Z, typeFilter));
        individualTypes.add(createTypeFilterCheckBox(EnvObjectType.POINT, "PT",
                                                     EnumHelper.getDescription(EnvObjectType.POINT),
                KeyEvent.VK_P, typeFilter));
        individualTypes.add(createTypeFilterCheckBox(EnvObjectType.RESTRICTION, "RS",
                                                     EnumHelper.getDescription(EnvObjectType.RESTRICTION),
                KeyEvent.VK_R, typeFilter));
        individualTypes.add(createTypeFilterCheckBox(EnvObjectType.ROUTE, "RT",
                                                     EnumHelper.getDescription(EnvObjectType.ROUTE),
                KeyEvent.VK_T, typeFilter));
        // A filler cell that rounds the 7 airblock-mode checkboxes up to the 8 cells that
        // makeCompactGrid needs.
        if (displayAirblock) {
            individualTypes.add(new JPanel());
        }
        // The grid sizes must match the number of cells. With airblock there are 7 checkboxes plus
        // 1 empty panel, giving 8 cells and 2x4. Without airblock there are 6 checkboxes, giving
        // 2x3. Adding or removing a type checkbox requires changing these numbers.
        if (displayAirblock) {
            SpringUtilities.makeCompactGrid(individualTypes, 2, 4, 0, 0, 2, 2);
        } else {
            SpringUtilities.makeCompactGrid(individualTypes, 2, 3, 0, 0, 2, 2);
        }

        JPanel allPanel = new JPanel();
        allPanel.setLayout(new FlowLayout());

        allCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent aActionEvent) {
                Cursor initialCursor = getCursor();
                setCursor(new Cursor(Cursor.WAIT_CURSOR));

                // Set the selection for all the check boxes to the will
                // of the ALL check box.
                checkBoxGroup.setSelected(allCheckBox.isSelected());

                setCursor(initialCursor);
            }

        });
        allCheckBox.setMnemonic(KeyEvent.VK_A);
        allPanel.add(allCheckBox);
        allPanel.setBorder(BorderFactory.createEtchedBorder());

        JPanel typesPanel = new JPanel();
        typesPanel.setBorder(BorderFactory.createTitledBorder("Type(s)"));
        typesPanel.setLayout(new BorderLayout());
        typesPanel.add(individualTypes, BorderLayout.WEST);
        typesPanel.add(allPanel, BorderLayout.EAST);

        JPanel idPanel = new JPanel();
        idPanel.setBorder(BorderFactory.createTitledBorder("Search"));
        idPanel.setLayout(new BorderLayout());
        final UpperCaseField typeInputField = new UpperCaseField();

        typeInputField.getDocument().addDocumentListener(new DocumentListener() {

            // There is a single pending timer per field. Each edit cancels the previous one, so
            // the filter sees only text that has stayed unchanged for 500 ms.
            private Timer timer;

            public void insertUpdate(DocumentEvent aDocumentEvent) {
                textChanged(typeInputField.getText());
            }

            public void removeUpdate(DocumentEvent aDocumentEvent) {
                textChanged(typeInputField.getText());
            }

            public void changedUpdate(DocumentEvent aDocumentEvent) {
                textChanged(typeInputField.getText());
            }

            private void textChanged(final String aText) {
                if (timer != null) {
                    timer.cancel();
                }
                // A new java.util.Timer, and a new thread, is created for each keystroke. setText
                // therefore runs on that timer thread, not on the Swing event thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        // Captures the text as it was when the edit happened, not as it is when
                        // the timer fires. The cancel above ensures that the latest value wins.
                        textFilter.setText(aText);
                    }
                }, 500);
            }

        });

        idPanel.add(typeInputField, BorderLayout.NORTH);

        objectListPanel.setBorder(BorderFactory.createTitledBorder("Result"));

        JPanel filterPanel = new JPanel();
        filterPanel.setBorder(BorderFactory.createTitledBorder("Filter"));
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));
        filterPanel.add(typesPanel);
        filterPanel.add(idPanel);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JScrollPane findScrollPanel = new JScrollPane(mainPanel,
                                                      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        mainPanel.add(filterPanel, BorderLayout.NORTH);
        mainPanel.add(objectListPanel, BorderLayout.CENTER);

        setLayout(new GridLayout(1, 1));
        add(findScrollPanel);
    }

    /**
     * Creates a checkbox for changing the type filter of the given list model.
     *
     * @param aEnvObjectType         The env object type.
     * @param aShortDescription The short description.
     * @param aToolTip          The tooltip.
     * @param aMnemonic         The mnemonic.
     * @param aMyTypeFilter The filter model.
     *
     * @return The JCheckBox, that will change the type filter.
     */
    private JCheckBox createTypeFilterCheckBox(EnvObjectType aEnvObjectType,
                                               String aShortDescription,
                                               String aToolTip,
                                               int aMnemonic,
                                               MyTypeFilter aMyTypeFilter) {
        MyChangeFilterTypeAction setFilterAction = new MyChangeFilterTypeAction(aMyTypeFilter,
                                                                                aEnvObjectType, aShortDescription,
                                                                                aToolTip,
                                                                                aMnemonic);
        // The checkbox is bound to the action, so clicking it toggles the action's own isActive
        // flag. The checkbox selection and isActive must stay in step, and setSelected in the
        // group relies on this.
        JCheckBox checkbox = new JCheckBox(new TLcdSWAction(setFilterAction));

        checkBoxGroup.addCheckBox(checkbox);

        checkbox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                allCheckBox.setSelected(checkBoxGroup.allSelected());
            }

        });

        // Also catches selection changes made through the code rather than by a click, so the ALL
        // box stays consistent either way.
        checkbox.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
                allCheckBox.setSelected(checkBoxGroup.allSelected());
            }

        });

        checkbox.setMnemonic(aMnemonic);

        return checkbox;
    }

    /**
     * An action to change the type filter of the findpanel.
     */
    private class MyChangeFilterTypeAction extends ALcdAction {

        private static final long serialVersionUID = 3309798008464753392L;

        private boolean isActive;

        private Enum objectType;

        private MyTypeFilter myTypeFilter;

        /**
         * Creates an action for changing the given type filter.
         *
         * @param aMyTypeFilter         The type filter to change.
         * @param aObjectType           The env object type.
         * @param aShortDescription     The short description.
         * @param aToolTip              The tooltip.
         * @param aAccelerator          The accelerator.
         */
        public MyChangeFilterTypeAction(MyTypeFilter aMyTypeFilter,
                                        Enum aObjectType,
                                        String aShortDescription,
                                        String aToolTip,
                                        int aAccelerator) {
            super(aShortDescription);

            // Every type starts out not accepted, matching the unselected checkbox. Constructing
            // the action overrides any earlier setAccept for the same type, including the airblock
            // exclusion made in the constructor.
            isActive = false;

            putValue("ShortDescription", aToolTip);

            putValue("AcceleratorKey", KeyStroke.getKeyStroke(aAccelerator,
                                                             ActionEvent.ALT_MASK, false));

            myTypeFilter = aMyTypeFilter;

            objectType = aObjectType;

            myTypeFilter.setAccept(objectType, isActive);
        }

        /**
         * Perform the action.
         *
         * @param aActionEvent The action event.
         */
        public void actionPerformed(ActionEvent aActionEvent) {
            Cursor initialCursor = getCursor();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // A toggle rather than a read of the checkbox state. Each call must therefore pair
            // with exactly one change of selection, or the filter and the checkbox drift out of
            // step.
            isActive = !isActive;

            myTypeFilter.setAccept(objectType, isActive);

            setCursor(initialCursor);
        }
    }

    /**
     * A filter to filter away specific object types.
     */
    private class MyTypeFilter extends TypeFilter implements MutableFilter {

        private static final long serialVersionUID = 1589782137564670870L;

        /**
         * Property change support.
         */
        private PropertyChangeSupport propertyChangeSupport;

        /**
         * Property change event.
         */
        private PropertyChangeEvent propertyChangeEvent;

        /**
         * Fire events?
         */
        private boolean fireEvents;

        /**
         * The state changed
         */
        private boolean changed;

        /**
         * Create a new type filter
         */
        public MyTypeFilter() {
            // Passes 0 to the TypeFilter constructor. Which types are accepted is then set one by
            // one through setAccept.
            super((byte) 0);

            propertyChangeSupport = new PropertyChangeSupport(this);

            // A single event is reused, with old and new values both null. PropertyChangeSupport
            // always delivers such an event, because null values are never treated as equal.
            propertyChangeEvent = new PropertyChangeEvent(this, "type", null, null);

            fireEvents = true;

            changed = false;
        }

        /**
         * Add a property change listener.
         *
         * @param aPropertyChangeListener The property change listener.
         */
        public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
            propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
        }

        /**
         * Remove a property change listener.
         *
         * @param aPropertyChangeListener The property change listener.
         */
        public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
            propertyChangeSupport.removePropertyChangeListener(
                    aPropertyChangeListener);
        }

        /**
         * We will fire property change and update which types will be
         * filtered out.
         *
         * @param aObjectType The environment type.
         * @param aState    The state.
         */
        public void setAccept(Enum aObjectType, boolean aState) {
            super.setAccept(aObjectType, aState);

            // If fireEvents is true, it does not matter which value changed is.
            if (fireEvents) {
                propertyChangeSupport.firePropertyChange(propertyChangeEvent);
            } else {
                // While events are suppressed, only a flag records that a change happened. One
                // event is then sent when firing is turned back on.
                changed = true;
            }
        }

        /**
         * Set whether the filter should fire property change events when
         * it changes or not.
         *
         * @param state If true, property change events will fire when the
         *              filter changes. If false, no events are fired.
         */
        public void setFireEvents(boolean state) {
            fireEvents = state;

            // If true and changed, fire event.
            if (state && changed) {
                propertyChangeSupport.firePropertyChange(propertyChangeEvent);
                changed = false;
            }
        }
    }

    /**
     * A text filter.
     */
    private class MyTextFilter implements MutableFilter {

        private static final long serialVersionUID = 5568042553289163975L;

        /**
         * Property change support.
         */
        private PropertyChangeSupport propertyChangeSupport;

        /**
         * Property change event to fire
         */
        private PropertyChangeEvent propertyChangeEvent;

        /**
         * Text to filter on.
         */
        private String text;

        /**
         * Signals we must check.
         */
        private boolean checkNecessary;

        /**
         * Create a new filter.
         */
        public MyTextFilter() {
            propertyChangeSupport = new PropertyChangeSupport(this);
            propertyChangeEvent = new PropertyChangeEvent(this, "type", null, null);
            text = null;
            checkNecessary = false;
        }

        /**
         * This is the core of the filter, filtering on textual content.
         *
         * @param aObject The object to check.
         * @return <i>true</i> if the object was accepted; otherwise <i>false<i>.
         */
        public boolean accept(Object aObject) {

            // Check if we have something to check on.
            if (checkNecessary) {
                IEnvironmentObject ienvobj = (IEnvironmentObject) aObject;

                // Tokens are split on space, tab, comma and semicolon. More than one token means
                // an exact match against any of the identifiers, while one token means a prefix
                // match on the business id. Example: "AB, CD" matches ids equal to AB or CD, while
                // "AB" matches ABX as well.
                StringTokenizer st = new StringTokenizer(text, " \t,;");
                if (st.countTokens() > 1) {
                    // Each accept call changes the list panel's select-all mode. The last element
                    // checked therefore sets the mode, and this runs on whatever thread rebuilds
                    // the list.
                    objectListPanel.setSelectAll(true);

                    String trimmedText = null;

                    // Contains a list of identifiers.
                    while (st.hasMoreElements()) {
                        trimmedText = st.nextToken().trim();

                        if (ienvobj.getSystemId().getObjectType().equals(EnvObjectType.POINT)) {
                            // Points are matched through TypeUtil, not through their business id.
                            // Other types need an exact, upper-cased business id.
                            if (TypeUtil.isPointWithId((ISignificantPoint) aObject, trimmedText)) {
                                return true;
                            }
                        } else {
                            if (ienvobj.getBusinessId().toUpperCase().equals(trimmedText)) {
                                return true;
                            }

                        }
                    }
                    return false;
                } else {
                    objectListPanel.setSelectAll(false);

                    if (st.hasMoreTokens()) {
                        // The token is already upper case because setText upper-cases the text, so
                        // upper-casing the id makes the match case-insensitive.
                        return ienvobj.getBusinessId().toUpperCase().startsWith(st.nextToken());
                    } else {
                        // A text made only of separators, such as ",;", gives no token and so
                        // rejects every object.
                        return false;
                    }
                }
            } else {
                objectListPanel.setSelectAll(false);

                return true;
            }

        }

        /**
         * Register a PropertyChangeListener.
         *
         * @param aPropertyChangeListener The listener to register
         */
        public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
            propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
        }

        /**
         * Removed a registered listener.
         *
         * @param aPropertyChangeListener The listener to unregister.
         */
        public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
            propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
        }

        /**
         * Set the text.
         * The filter will send property change event.
         *
         * @param aText The text.
         */
        public void setText(String aText) {
            // Both null and "" turn checking off, and in that case accept lets every object
            // through.
            checkNecessary = (aText != null) && !aText.equals("");

            if (checkNecessary) {
                text = aText.toUpperCase();
            } else {
                // The stored text field is left as it was. It is not read again until
                // checkNecessary is true, and at that point it has been reassigned.
                aText = null;
            }

            propertyChangeSupport.firePropertyChange(propertyChangeEvent);
        }
    }

    /**
     * A group of JCheckBoxes.
     */
    private class MyCheckBoxGroup {

        /**
         * The group.
         */
        private Vector<JCheckBox> checkBoxes;

        /**
         * Creates a new  group.
         */
        public MyCheckBoxGroup() {
            checkBoxes = new Vector<JCheckBox>();
        }

        /**
         * Adds a checkbox to the group.
         *
         * @param aCheckBox The check box to be added to the group.
         */
        public void addCheckBox(JCheckBox aCheckBox) {
            checkBoxes.add(aCheckBox);
        }

        /**
         * Checks if <b>all</b> the checkboxes in this group are selected.
         *
         * @return <i>true</i> if all the checkboxes are selected;
         *         otherwise <i>false</i>.
         */
        public boolean allSelected() {
            Enumeration checkboxEnum = checkBoxes.elements();
            JCheckBox currentCheckbox;

            while (checkboxEnum.hasMoreElements()) {
                currentCheckbox = (JCheckBox) checkboxEnum.nextElement();

                if (!currentCheckbox.isSelected()) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Calls the setSelected(boolean state) method on all checkboxes in
         * this group.
         *
         * @param aState Method parameter for the setSelected method.
         */
        public void setSelected(boolean aState) {
            // Suppresses one event per type while the checkboxes are toggled. Re-enabling fires at
            // most one event afterwards.
            typeFilter.setFireEvents(false);

            Enumeration checkboxEnum = checkBoxes.elements();
            JCheckBox currentCheckbox;

            while (checkboxEnum.hasMoreElements()) {
                currentCheckbox = (JCheckBox) checkboxEnum.nextElement();

                // Only checkboxes whose state actually changes are touched, because the action
                // toggles rather than sets its state. Calling it on an unchanged box would invert
                // the filter for that type.
                if (currentCheckbox.isSelected() != aState) {
                    currentCheckbox.setSelected(aState);

                    // setSelected does not fire the checkbox's action, so the action is invoked by
                    // hand. A null event is passed, and the action does not read it.
                    currentCheckbox.getAction().actionPerformed(null);
                }
            }

            typeFilter.setFireEvents(true);
        }
    }

    /**
     * Text field that translates all characters to upper case characters.
     */
    private class UpperCaseField extends JTextField {

        private static final long serialVersionUID = 7106632850531956041L;

        /**
         * Creates a new UpperCaseField.
         */
        public UpperCaseField() {
            fixInputMap();
        }

        protected Document createDefaultModel() {
            return new UpperCaseDocument();
        }

        /**
         * The rebound keystrokes go to an action that does nothing, so typing these keys, and the
         * listed shift combinations, in the field is not taken up by other bindings. Plain
         * character input still reaches the document.
         */
        private void fixInputMap() {
            // Bind these keystrokes to a no-op action while the field has focus,
            // so that they are not picked up by other key bindings.

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("g"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("G"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("p"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("P"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("z"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("Z"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("s"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("S"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("r"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("R"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("c"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("C"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("a"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("A"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("m"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("M"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("t"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("T"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("v"), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("V"), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('a', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('b', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('c', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('d', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('i', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('o', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('p', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('r', ActionEvent.SHIFT_MASK), "test");

            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.SHIFT_MASK), "test");
            getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke('s', ActionEvent.SHIFT_MASK), "test");

            getActionMap().put("test", new AbstractAction() {
                private static final long serialVersionUID = 4885594286519716481L;

                public void actionPerformed(ActionEvent e) {
                    // do nothing
                }
            });
        }

        // Upper case document.
        class UpperCaseDocument extends PlainDocument {
            private static final long serialVersionUID = 1918948926960165694L;

            /**
             * Converts the String argument to upper case.
             *
             * @param aOffset       position in the document to insert.
             * @param aString           string to insert.
             * @param aAttributeSet A set of attributes.
             */
            public void insertString(int aOffset, String aString, AttributeSet aAttributeSet) throws
                    BadLocationException {
                // A null insert is ignored instead of being passed on.
                if (aString == null) {
                    return;
                }
                // Converted one character at a time with Character.toUpperCase, so the length of
                // the text stays the same and the offsets of later inserts still line up.
                char[] upper = aString.toCharArray();
                for (int i = 0; i < upper.length; i++) {
                    upper[i] = Character.toUpperCase(upper[i]);
                }
                super.insertString(aOffset, new String(upper), aAttributeSet);
            }
        }
    }
}
