/*
 * Builds a vertical list of toggles for groups of enum types and keeps them in step with a
 * TypePropertyUpdater, which supplies each type's selected and editable flags and stores the
 * results. Each row of the types array yields a main checkbox followed by indented subtype
 * toggles, and these become radio buttons in one group when the main type is a mutex type. A
 * shared type-to-toggle table drives enabling, storing, reloading and direct selection.
 */
package selveria.cfmu.map.view.configuration;

import com.luciad.gui.TLcdListLayout;

import selveria.cfmu.chmi.EnumHelper;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class TypeChooser extends JPanel {

    private static final long serialVersionUID = 4345028591576341720L;
    /**
     * Each type maps to its toggle; a type given twice keeps only its last toggle, though both
     * toggles stay on the panel. Hashtable key order is unspecified, so every pass over this table
     * visits types in no fixed order.
     */
    private Hashtable type2Toggle;
    @SuppressWarnings("unchecked")
    private TypePropertyUpdater typePropertyUpdater;

    @SuppressWarnings("unchecked")
    public TypeChooser(String mainTypeAppendix, Enum[][] aTypes, TypePropertyUpdater typePropertyUpdater) {
        // An empty mutex array means no row uses radio buttons.
        this(mainTypeAppendix, aTypes, new EnvObjectType[0], typePropertyUpdater);
    }

    @SuppressWarnings("unchecked")
	public TypeChooser(String mainTypeAppendix, Enum[][] types, EnvObjectType[] mutexTypes, TypePropertyUpdater typePropertyUpdater) {
        // Rejected up front because every toggle's state comes from the updater.
        if (typePropertyUpdater == null) throw new IllegalArgumentException();
        this.typePropertyUpdater = typePropertyUpdater;
        setLayout(new TLcdListLayout());
        // The initial capacity assumes about five types per row; the table grows if rows hold
        // more.
        type2Toggle = new Hashtable(types.length * 5);
        for (int i = 0; i < types.length; i++) {
            // Each row needs at least one element; an empty row throws
            // ArrayIndexOutOfBoundsException here.
            final Enum mainType = types[i][0];
            boolean mutex = false;
            // Matching uses equals, so a row is exclusive only when its main type is itself one of
            // the given EnvObjectType values.
            for (int j=0; j<mutexTypes.length; j++) {
                if (mainType.equals(mutexTypes[j])) mutex = true;
            }
            JToggleButton mainToggle = new JCheckBox();
            mainToggle.setText(TypeUtil.getShortTypeString(mainType) + " " + mainTypeAppendix);
            // Set before the listener below is added, so at construction each subtype's enabled
            // state depends on its own editability alone, not on this selection.
            mainToggle.setSelected(typePropertyUpdater.retrieve(mainType));
            // A new JPanel is enabled, so during construction this reduces to the editable flag.
            mainToggle.setEnabled(isEnabled() && typePropertyUpdater.retrieveEditable(mainType));
            mainToggle.setToolTipText(EnumHelper.getDescription(mainType));
            type2Toggle.put(mainType, mainToggle);
            add(mainToggle);
            final List<JToggleButton> subTypeToggleList = new ArrayList<JToggleButton>();
            final List<Enum> subTypeList = new ArrayList<Enum>();
            // Subtypes follow the main toggle only when it changes, and this listener keeps a
            // non-editable subtype disabled when its main type is checked.
            mainToggle.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent aItemEvent) {
                    for (int k = 0; k < subTypeToggleList.size(); k++) {
                        subTypeToggleList.get(k).setEnabled(isEnabled() && aItemEvent.getStateChange() == ItemEvent.SELECTED
                                && TypeChooser.this.typePropertyUpdater.retrieveEditable(subTypeList.get(k)));
                    }
                }
            });
            // One group per row, used only in exclusive rows, where at most one subtype can be
            // selected at a time.
            final ButtonGroup buttonGroup = new ButtonGroup();
            int max = types[i].length;
            for (int j = 1; j < max; j++) {
                Enum type = types[i][j];
                JToggleButton toggle = null;
                if (!mutex) {
                    toggle = new JCheckBox();
                }
                else {
                    toggle = new JRadioButton();
                    buttonGroup.add(toggle);
                }
                toggle.setText(TypeUtil.getShortTypeString(type));
                // In an exclusive row, selecting a later radio button clears an earlier one, so if
                // the updater reports several subtypes as selected, only the last stays checked.
                toggle.setSelected(typePropertyUpdater.retrieve(type));
                toggle.setEnabled(isEnabled() && typePropertyUpdater.retrieveEditable(type));
                toggle.setToolTipText(EnumHelper.getDescription(type));
                subTypeToggleList.add(toggle);
                subTypeList.add(type);
                type2Toggle.put(type, toggle);
                // The " -" label on the west side indents each subtype under its main toggle.
                JPanel subTypePanel = new JPanel(new BorderLayout());
                subTypePanel.add(new JLabel(" -"), BorderLayout.WEST);
                subTypePanel.add(toggle, BorderLayout.CENTER);
                add(subTypePanel);
            }
        }
    }

    /**
     * Sets whether or not this component is enabled, and enables each type toggle
     * only if this component is enabled and the type's property is editable.
     * @param aEnabled true to enable this component, false to disable this component
     */
    public void setEnabled(boolean aEnabled) {
        super.setEnabled(aEnabled);
        Enumeration types = type2Toggle.keys();
        while (types.hasMoreElements()) {
            Enum type = (Enum) types.nextElement();
            JToggleButton button = (JToggleButton) type2Toggle.get(type);
            // This rule checks only whether the panel is enabled and the type is editable; it
            // ignores whether a subtype's main toggle is checked.
            button.setEnabled(isEnabled() && typePropertyUpdater.retrieveEditable(type));
        }
    }

    @SuppressWarnings("unchecked")
    public void storeValues(Map mapping) {
        Enumeration types = type2Toggle.keys();
        while (types.hasMoreElements()) {
            Enum type = (Enum) types.nextElement();
            JToggleButton button = (JToggleButton) type2Toggle.get(type);
            typePropertyUpdater.store(type, button.isSelected(), mapping);
        }
    }

    public void updateWidgets() {
        // The refresh is handed as a task to the AWT task executor rather than run directly by the
        // caller.
        TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
            public void execute() throws InterruptedException {
                doUpdateWidgets();
            }

            public String getDescription() {
                return "Updating type chooser panel";
            }
        });
    }

    private void doUpdateWidgets() {
        Enumeration types = type2Toggle.keys();
        while (types.hasMoreElements()) {
            Enum type = (Enum) types.nextElement();
            JToggleButton button = (JToggleButton) type2Toggle.get(type);
            // setSelected fires the main toggle's item listener, which enables or disables its
            // subtypes before setEnabled below applies the editability rule to every type.
            button.setSelected(typePropertyUpdater.retrieve(type));
        }
        setEnabled(isEnabled());
    }

    /**
     * A type with no toggle is ignored; changing a main toggle here also fires its listener, which
     * enables or disables its subtypes.
     */
    public void setSelected(Enum type, boolean value) {
        JToggleButton toggle = (JToggleButton) type2Toggle.get(type);
        if (toggle != null) toggle.setSelected(value);
    }

}
