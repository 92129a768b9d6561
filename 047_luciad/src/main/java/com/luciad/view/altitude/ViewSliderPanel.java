/*
 * Puts an AltitudeModel with a raised bevel border in the centre of a border layout. Bit flags
 * choose which extra panels are added around it, each bound to the same model: an
 * OffsetSliderPanel to the south, an AltitudeRangePanel to the east and an IndexSliderPanel to the
 * north. Panels that are not chosen stay null, and so do their getters.
 */
package com.luciad.view.altitude;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ViewSliderPanel extends JPanel {
  private AltitudeModel view = null;
  private JPanel viewHolder = new JPanel();
  private OffsetSliderPanel southPanel;
  private AltitudeRangePanel eastPanel;
  private IndexSliderPanel northPanel;
  /**
   * The default 7 sets all three flag bits (1|2|4); both constructors overwrite it.
   */
  private int flags = 7;
  private Border border = BorderFactory.createRaisedBevelBorder();

  public static final int SHOW_OFFSET = 1;
  public static final int SHOW_INDEX = 2;
  public static final int SHOW_MODEL = 4;

  public ViewSliderPanel( AltitudeModel aView ) {
    this( aView, SHOW_OFFSET | SHOW_INDEX | SHOW_MODEL );
  }

  public ViewSliderPanel( AltitudeModel aView, int aFlags ) {
    flags = aFlags;
    // The layout must exist before setView adds the model and the side panels into it.
    layoutComponents();
    this.view = aView;
    setView( aView );
  }

  private void layoutComponents() {
    viewHolder.setLayout( new BorderLayout() );
    this.setLayout( new BorderLayout() );
    add( viewHolder, BorderLayout.CENTER );
  }

  private void setView( AltitudeModel aView ) {
    view = aView;
    // aView is used without a null check, so the model must be non-null.
    view.setBorder( border );
    viewHolder.add( aView, BorderLayout.CENTER );
    viewHolder.invalidate();
    viewHolder.validate();

    // Each flag is tested on its own bit. For example, flags 5 (SHOW_OFFSET | SHOW_MODEL) add the
    // south and east panels but no north panel.
    if ( (flags & SHOW_OFFSET) > 0 ) {
      southPanel = new OffsetSliderPanel( aView );
      add( southPanel, BorderLayout.SOUTH );
    }
    if ( (flags & SHOW_MODEL) > 0 ) {
      eastPanel = new AltitudeRangePanel( aView );
      add( eastPanel, BorderLayout.EAST );
    }
    if ( (flags & SHOW_INDEX) > 0 ) {
      northPanel = new IndexSliderPanel();
      northPanel.setView( aView );
      add( northPanel, BorderLayout.NORTH );
    }
    repaint();
  }

  public AltitudeRangePanel getEastPanel() {
    return eastPanel;
  }

  public IndexSliderPanel getNorthPanel() {
    return northPanel;
  }

  public OffsetSliderPanel getSouthPanel() {
    return southPanel;
  }

  public AltitudeModel getVerticalView() {
    return view;
  }
}
