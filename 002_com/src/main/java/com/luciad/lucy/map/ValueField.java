package com.luciad.lucy.map;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * A ValueField is a Swing component that displays a single coordinate
 * value indicating a value tracked by means of a CoordinateTracker.
 */
class ValueField extends JTextField {
  /**
   * The source that tracks the values to display.
   */
  CoordinateTracker source;

  /**
   * The component where the mouse is tracked in. 
   */
  private Component component;

  private ComponentReleaseListener releaseListener = new ComponentReleaseListener(this);

  /**
   * Fixed preferred size of 190 by 25 pixels, whatever the text length.
   */
  private Dimension preferredSize = new Dimension(190, 25);

  private PropertyUpdateListener propertyListener = new PropertyUpdateListener(this);

  /**
   * The last mouse release on the tracked component. Property changes replay it so the text
   * follows the source's new settings.
   */
  MouseEvent lastMouseEvent;



  ///////////////////////////////////////////////////////////////////////////
  // Constructors
  ///////////////////////////////////////////////////////////////////////////

  public ValueField() {
    // Both arguments may be null. The setters then register no listener.
    this(null, null);
  }

  public ValueField(CoordinateTracker source, Component component) {
    setSource(source);
    setComponent(component);
    addMouseListener(new SelectAllOnReleaseListener(this));

    // The field is read-only. A click selects the whole value, see SelectAllOnReleaseListener.
    setEditable(false);
    setBackground(Color.white);
  }



  ///////////////////////////////////////////////////////////////////////////
  // Access
  ///////////////////////////////////////////////////////////////////////////

  public void setComponent(Component aComponent) {
    // Detaches from the old component first, so only one component feeds this field.
    if (component != null) {
      component.removeMouseListener(releaseListener);
    }
    component = aComponent;
    if (component != null) {
      component.addMouseListener(releaseListener);
    }
  }

  public CoordinateTracker getSource() {
    return source;
  }

  public void setSource(CoordinateTracker aSource) {
    // Detaches from the old source first, so changes from a replaced tracker no longer update this
    // field.
    if (source != null) {
      source.removePropertyChangeListener(propertyListener);
    }
    source = aSource;
    if (source != null) {
      source.addPropertyChangeListener(propertyListener);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    return preferredSize;
  }

}
