package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.gui.TLcdListLayout;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.text.mgrs.TLcdMGRSFormat;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdLonLatFormatter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.TLcdBNGUtil;
import com.luciad.view.map.TLcdGeorefUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * This class represents the panel which will display the current coordinate.
 */
class CoordinatePanel extends JPanel {

  private ILcdGeodeticDatum datum;
  private JTextField longitudeField = new JTextField(8);
  private JTextField latitudeField = new JTextField(8);
  private JTextField dmsField1 = new JTextField();
  private JTextField dmsField2 = new JTextField();
  private JTextField bngField = new JTextField();
  private JTextField mgrsField = new JTextField();
  private JTextField utmField = new JTextField();
  private JTextField georefField = new JTextField();
  private JComboBox zoneComboBox = new JComboBox();
  private TLcdLonLatFormatter lonLatFormatter = new TLcdLonLatFormatter();
  private TLcdBNGUtil bngUtil = new TLcdBNGUtil();
  /**
   * Shared with gridReferenceUtil; hemisphere and zone changes made here affect the UTM
   * conversion.
   */
  public TLcdUTMGrid utmGrid = new TLcdUTMGrid();
  private TLcdGridReferenceUtil gridReferenceUtil = new TLcdGridReferenceUtil(utmGrid);
  private TLcdMGRSFormat mgrsFormat = new TLcdMGRSFormat();
  /**
   * The pattern is reapplied before each use because the UTM step switches it to "0.##".
   */
  private DecimalFormat decimalFormat = new DecimalFormat("###.####");
  private ILcdPoint wgs84Point;
  private TLcdLonLatHeightPoint llhPoint;
  private final String ERROR_MSG = TLcyLang.getString("Not applicable");

  public CoordinatePanel() {
    // Five digits give one-metre precision, for example "31U DQ 48251 11932".
    mgrsFormat.setNumberOfDigits(5);
    mgrsFormat.setCoordinateSeparator(' ');
    mgrsFormat.setZoneSeparator(' ');

    buildLayout();
    populateZones();
    makeLatLonReadOnly();
    makeFormatFieldsReadOnly();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Private implementation methods.


  private void populateZones() {
    // The loop starts at 1, so combo index i holds zone i+1; zone IDs run from 1 to 60.
    for (int i = 1; i < 61; i++) {
      zoneComboBox.addItem(TLcyLang.getString("Zone") + " " + i);
    }
    zoneComboBox.addItemListener(new ZoneSelectionListener());
    // Index 29 is zone 30; adding the listener first makes this selection also set the zone on
    // utmGrid.
    zoneComboBox.setSelectedIndex(29);
    zoneComboBox.setMaximumRowCount(20);
  }

  private void makeLatLonReadOnly() {
    longitudeField.setEditable(false);
    latitudeField.setEditable(false);
  }

  private void makeFormatFieldsReadOnly() {
    dmsField1.setEditable(false);
    dmsField2.setEditable(false);
    bngField.setEditable(false);
    mgrsField.setEditable(false);
    utmField.setEditable(false);
    georefField.setEditable(false);
  }


  /**
   * A null point is allowed and shows "Not applicable" in every field.
   */
  public void setLocation(ILcdPoint aWGS84Point) {
    wgs84Point = aWGS84Point;
    updateLatLon();
    updateAllFormats();
  }

  private void updateLatLon() {
    if (wgs84Point != null) {
      llhPoint = new TLcdLonLatHeightPoint();
      // Converts from WGS84 into the selected datum, so the datum must be set before the first
      // non-null location.
      datum.ref2datumLLHSFCT(wgs84Point, llhPoint);
      // Four decimals, for example 50.12345678 shows as 50.1235.
      decimalFormat.applyPattern("###.####");

      latitudeField.setText(decimalFormat.format(llhPoint.getLat()));
      longitudeField.setText(decimalFormat.format(llhPoint.getLon()));
    } else {
      llhPoint = null;
      latitudeField.setText(ERROR_MSG);
      longitudeField.setText(ERROR_MSG);
    }
  }

  private void updateAllFormats() {
    // llhPoint is null exactly when no location is known, so all formats fall back to the error
    // text together.
    if (llhPoint != null) {
      // DMS
      lonLatFormatter.setPattern("dd\u00b0mm'ss\",ddd\u00b0mm'ss\"");
      dmsField1.setText(lonLatFormatter.formatLat(llhPoint.getLat()) + "," + lonLatFormatter.formatLon(llhPoint.getLon()));

      lonLatFormatter.setPattern("ddmmssNdddmmssE");
      dmsField2.setText(lonLatFormatter.formatLat(llhPoint.getLat()) + "," + lonLatFormatter.formatLon(llhPoint.getLon()));

      // BNG
      try {
        // Points outside the British grid throw, and only the BNG field shows the error.
        bngField.setText(bngUtil.lonLat2Bng(llhPoint, 5, true));
      } catch (TLcdOutOfBoundsException ex) {
        bngField.setText(ERROR_MSG);
      }
      // MGRS
      try {
        StringBuffer string_buffer = new StringBuffer();
        // Any runtime failure of the MGRS format is caught, so a point the format cannot handle
        // clears only this field.
        mgrsFormat.format(llhPoint, string_buffer, null);
        mgrsField.setText(string_buffer.toString());
      } catch (RuntimeException ex) {
        mgrsField.setText(ERROR_MSG);
      }
      // UTM
      try {
        TLcdXYPoint xyPoint = new TLcdXYPoint();
        // the hemisphere follows the sign of the latitude
        if (llhPoint.getY() < 0.0) {
          utmGrid.setNorthernHemisphere(false);
        } else {
          utmGrid.setNorthernHemisphere(true);
        }
        // Set again after the hemisphere change, so the util converts with the current grid
        // settings.
        gridReferenceUtil.setGridReference(utmGrid);
        gridReferenceUtil.lonlat2gridSFCT(llhPoint.getX(), llhPoint.getY(), xyPoint);
        // Up to two decimals for metres, for example 448251.456 shows as 448251.46.
        decimalFormat.applyPattern("0.##");
        utmField.setText(decimalFormat.format(xyPoint.getX()) + ", " + decimalFormat.format(xyPoint.getY()));
      } catch (TLcdOutOfBoundsException ex) {
        utmField.setText(ERROR_MSG);
      }
      //georef
      georefField.setText(TLcdGeorefUtil.lonLat2Georef(llhPoint.getLon(), llhPoint.getLat(), 0));

    } else {
      dmsField1.setText(ERROR_MSG);
      dmsField2.setText(ERROR_MSG);
      bngField.setText(ERROR_MSG);
      mgrsField.setText(ERROR_MSG);
      utmField.setText(ERROR_MSG);
      georefField.setText(ERROR_MSG);
    }
  }

  /**
   * Recomputes everything so the shown values follow the new datum without waiting for the cursor
   * to move.
   */
  public void setGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) {
    datum = aGeodeticDatum;
    updateLatLon();
    updateAllFormats();
  }

  private void buildLayout() {
    // Stack the location and coordinate panels in one vertical column.
    setLayout(new GridBagLayout());

    // Construct parent panels.
    // north left panel for latitude
    JPanel north_left_panel = new JPanel();
    north_left_panel.setLayout(new BorderLayout());
    north_left_panel.add(new JLabel(TLcyLang.getString("Latitude")), BorderLayout.WEST);
    north_left_panel.add(latitudeField, BorderLayout.CENTER);

    // north right panel for longitude
    JPanel north_right_panel = new JPanel();
    north_right_panel.setLayout(new BorderLayout());
    north_right_panel.add(new JLabel(TLcyLang.getString("Longitude")), BorderLayout.WEST);
    north_right_panel.add(longitudeField, BorderLayout.CENTER);

    JPanel north_panel = new JPanel();
    GridLayout layout = new GridLayout();
    layout.setHgap(5);
    north_panel.setLayout(layout);
    north_panel.add(north_left_panel);
    north_panel.add(north_right_panel);

    //west panel for labels
    TLcdListLayout west_panel_layout_list = new TLcdListLayout();
    // The labels use the text field height so each label row lines up with its field on the right.
    west_panel_layout_list.setComponentHeight(latitudeField.getPreferredSize().height);
    JPanel westPanel = new JPanel(west_panel_layout_list);
    westPanel.setLayout(west_panel_layout_list);
    westPanel.add(new JLabel("DMS(1)"));
    westPanel.add(new JLabel("DMS(2)"));
    westPanel.add(new JLabel("BNG"));
    westPanel.add(new JLabel("MGRS"));
    westPanel.add(new JLabel("UTM"));
    westPanel.add(new JLabel("GeoRef"));

    //right panel, subpart is a grid with the zones and utm fields
    TLcdListLayout center_panel_layout_list = new TLcdListLayout();
    center_panel_layout_list.setComponentHeight(latitudeField.getPreferredSize().height);
    JPanel text_field_panel = new JPanel(center_panel_layout_list);
    text_field_panel.add(dmsField1);
    text_field_panel.add(dmsField2);
    text_field_panel.add(bngField);
    text_field_panel.add(mgrsField);

    JPanel utmPanel = new JPanel(new BorderLayout());
    utmPanel.add(zoneComboBox, BorderLayout.WEST);
    utmPanel.add(utmField, BorderLayout.CENTER);
    text_field_panel.add(utmPanel);
    text_field_panel.add(georefField);

    // Add to main panel.
    JPanel coordinate_panel = new JPanel();
    coordinate_panel.setLayout(new BorderLayout());
    coordinate_panel.add(westPanel, BorderLayout.WEST);
    coordinate_panel.add(text_field_panel, BorderLayout.CENTER);

    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0);
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Location"), north_panel), gbc);
    gbc.gridy++;
    // Only the coordinate block gets vertical weight and takes the spare height.
    gbc.weighty = 1.0;
    add(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Coordinate"), coordinate_panel), gbc);
  }



  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Updates the UTM zone and the displayed formats when another zone is selected.
   */
  private class ZoneSelectionListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      // The combo index is zero-based and UTM zones start at 1.
      utmGrid.setZoneID(zoneComboBox.getSelectedIndex() + 1);
      updateAllFormats();
    }
  }
}
