/*
 * Pairs a check box with a label in one left-aligned row so that callers can treat them as one
 * component. Text and icon go to the label, the selection state goes to the check box, and a
 * background colour goes to all three.
 */
package com.luciad.format.vpf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import com.luciad.gui.GuiIcon;
import com.luciad.gui.swing.SwingIconAdapter;

class CheckLabel extends JComponent{

    JCheckBox	checkBox;
    JLabel		label;

    public CheckLabel( boolean select ){
	super();
	checkBox = new JCheckBox();
	label = new JLabel();
	checkBox.setPreferredSize( new Dimension(17,17) );
	setLayout( new FlowLayout(FlowLayout.LEFT, 1, 1) );
	// Not opaque, so the background set on this component shows around the box.
	checkBox.setOpaque( false );
	add( checkBox );
	add( label );
	setSelected( select );
    }

    public void setIcon(Icon icon) {
	label.setIcon( icon );
    }

    public void setIcon(GuiIcon ico) {
	// A null icon clears the label's icon. The cast on the null branch picks the Icon overload,
	// because a bare null would match both overloads.
	if (ico != null) setIcon(new SwingIconAdapter(ico));
	else setIcon((Icon)null);
    }

    public void setBackground(Color bg) {
	super.setBackground(bg);
	checkBox.setBackground(bg);
	label.setBackground(bg);
    }

    public void setText (String text) {
	label.setText( text );
    }

    public String getText () {
	return label.getText();
    }

    public void setSelected (boolean flag) {
	checkBox.setSelected( flag );
    }

    public boolean isSelected () {
	return checkBox.isSelected();
    }

}
