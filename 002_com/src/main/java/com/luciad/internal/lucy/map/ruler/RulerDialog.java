/*
 * Non-modal window that shows the ruler's current readings as caption and value label pairs,
 * stacked in three bordered panels. The owning controller writes the text of the value labels
 * directly. How the window closes depends on whether the controller has a close listener when the
 * dialog is built.
 */
package com.luciad.internal.lucy.map.ruler;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for rulerController
 */
class RulerDialog extends JDialog {
    /**
     * The value labels start empty and are public so the controller can set their text on each
     * paint.
     */
    public JLabel distanceLabel,  distanceValue,  totalLabel,  totalValue,  azimuthLabel,  azimuthValue,  deltaXLabel,  deltaXValue,  deltaYLabel,  deltaYValue,  areaLabel,  areaValue;
    final RulerController owner;

    public RulerDialog( RulerController owner, Frame x ) {
        // False makes the dialog non-modal, so the map keeps receiving input while it is open.
        super( x, false );
        this.owner = owner;
        setTitle( com.luciad.lucy.util.language.TLcyLang.getString( "Distance" ) );
        setBackground( SystemColor.control );
        // Zero rows and two columns: each added pair lands on its own row, with the caption left
        // of the value.
        JPanel infoPanel = new JPanel( new GridLayout( 0, 2, 5, 2 ) );
        // One row with as many columns as components, so the azimuth caption and value sit side by
        // side.
        JPanel info2Panel = new JPanel( new GridLayout( 1, 0, 5, 2 ) );
        JPanel area = new JPanel( new GridLayout( 1, 0, 5, 2 ) );

        infoPanel.setBorder( BorderFactory.createEtchedBorder( ) );
        info2Panel.setBorder( BorderFactory.createEtchedBorder( ) );
        area.setBorder( BorderFactory.createEtchedBorder( ) );

        getContentPane( ).setLayout( new BoxLayout( getContentPane( ), BoxLayout.Y_AXIS ) );

        distanceLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Distance" ) + ":", JLabel.RIGHT );
        distanceValue = new JLabel( "", JLabel.LEFT );
        deltaXLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Delta X" ) + ":", JLabel.RIGHT );
        deltaXValue = new JLabel( "", JLabel.LEFT );
        deltaYLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Delta Y" ) + ":", JLabel.RIGHT );
        deltaYValue = new JLabel( "", JLabel.LEFT );
        totalLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Total" ) + ":", JLabel.RIGHT );
        totalValue = new JLabel( "", JLabel.LEFT );
        azimuthLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Azimuth" ) + ":", JLabel.RIGHT );
        azimuthValue = new JLabel( "", JLabel.LEFT );
        areaLabel = new JLabel( com.luciad.lucy.util.language.TLcyLang.getString( "Area" ) + ":", JLabel.RIGHT );
        areaValue = new JLabel( "", JLabel.LEFT );

        distanceLabel.setBackground( SystemColor.control );
        distanceValue.setBackground( SystemColor.control );
        totalLabel.setBackground( SystemColor.control );
        totalValue.setBackground( SystemColor.control );
        azimuthLabel.setBackground( SystemColor.control );
        azimuthValue.setBackground( SystemColor.control );

        infoPanel.add( distanceLabel );
        infoPanel.add( distanceValue );

        infoPanel.add( totalLabel );
        infoPanel.add( totalValue );

        info2Panel.add( azimuthLabel );
        info2Panel.add( azimuthValue );

        area.add( areaLabel );
        area.add( areaValue );

        getContentPane( ).add( infoPanel );
        getContentPane( ).add( info2Panel );
        getContentPane( ).add( area );

        // Size to the content first, then widen by 70 pixels and add 10 pixels of height.
        pack( );
        // make the dialog a bit larger and more pleasant to use
        setSize( getWidth( ) + 70, getHeight( ) + 10 );

        // This is checked only once, at construction. With a close listener, closing is forwarded
        // through RulerDialogWindowListener; otherwise the close button does nothing.
        // setCloseListener adds the forwarding listener to a dialog that already exists.
        if ( owner.closeListener != null ) {
            addWindowListener( new RulerDialogWindowListener( owner ) );
        } else {
            setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        }
    }
}
