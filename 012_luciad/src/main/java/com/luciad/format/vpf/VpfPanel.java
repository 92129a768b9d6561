/*
 * Embeds a VPF database tree in a Swing panel and exposes its controls and settings. Each
 * constructor builds the tree component, some also loading a database from a path or taking an
 * opened database with preselected tables, then places the tree in the center of a border layout.
 * Each accessor forwards to that tree, or for style sets to its GXY layer factory, so the tree
 * holds all the state.
 */
package com.luciad.format.vpf;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.StatusListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that wraps a VPF database tree for use in containers.
 */
public class VpfPanel extends JPanel {

  /**
   * The single tree component this panel shows and forwards to, set in each constructor before
   * layoutComponents adds it.
   */
  private VpfDatabaseTree model;
  private BorderLayout layout = new BorderLayout();

  public VpfPanel() {
    model = new VpfDatabaseTree();
    layoutComponents();
  }

  /**
   * Loads the database at the given path while building the tree; an IOException propagates and no
   * panel is made.
   */
  public VpfPanel(String aDatabase) throws IOException {
    model = new VpfDatabaseTree(aDatabase);
    layoutComponents();
  }

  public VpfPanel(String aDatabase, Frame aFrame) throws IOException {
    model = new VpfDatabaseTree(aDatabase, aFrame);
    layoutComponents();
  }

  /**
   * Builds the tree on an already opened database with the given tables preselected.
   */
  public VpfPanel(VpfDatabase aDatabase, VPFTable[] aStyles) throws IOException {
    model = new VpfDatabaseTree(aDatabase, aStyles);
    layoutComponents();
  }

  public VpfPanel(VpfDatabase aDatabase, VPFTable[] aStyles, Frame aFrame) throws IOException {
    model = new VpfDatabaseTree(aDatabase, aStyles, aFrame);
    layoutComponents();
  }

  public JButton getOpenButton() {
    return model.createBrowseButton();
  }

  public JButton getCloseButton() {
    return model.createUpdateButton();
  }

  public JCheckBox getCheckBox() {
    return model.createSaveMemoryCheckBox();
  }

  public JLabel getStatusLabel() {
    return model.createStatusLabel();
  }

  public void setGXYView(ILcdGXYView aView) {
    model.setGXYView(aView);
  }

  public ILcdGXYView getGXYView() {
    return model.getGXYView();
  }

  /**
   * Passes the path to the tree's loader; an IOException from loading reaches the caller.
   */
  public void openDatabase(String aPathname) throws IOException {
    model.loadDatabase(aPathname);
  }

  public void setTraceOn(boolean aOn) {
    model.setTraceOn(aOn);
  }

  public boolean isTraceOn() {
    return model.isTraceOn();
  }

  public boolean isHighlighting() {
    return model.isFollow();
  }

  public void setHighlighting(boolean aOn) {
    model.setSaveMemory(aOn);
  }

  public boolean isLabelVisible() {
    return model.isSaveMemory();
  }

  public void setLabelVisible(boolean aOn) {
    model.setFollow(aOn);
  }

  /**
   * Clears the model bounds held by the tree rather than a selection in the tree.
   */
  public void clearSelection() {
    model.clearModelBounds();
  }

  /**
   * Returns the tree's original model bounds, kept apart from the bounds that getModelBounds
   * returns.
   */
  public ILcdBounds getVisibleBounds() {
    return model.getOriginalModelBounds();
  }

  public void setModelBounds(ILcdBounds aModelBounds) {
    model.setModelBounds(aModelBounds);
  }

  public ILcdBounds getModelBounds() {
    return model.getModelBounds();
  }

  public void setStyleEditListener(Styler aListener) {
    model.setStyler(aListener);
  }

  public Styler getStyleEditListener() {
    return model.getStyler();
  }

  /**
   * The tree's GXY layer factory holds the style set rather than the tree itself, so this setter
   * and the getter both go through the factory.
   */
  public void setStyleSet(VpfStyleProvider aStylers) {
    model.getGxyLayerFactory().setStyleSet(aStylers);
  }

  public VpfStyleProvider getStyleSet() {
    return model.getGxyLayerFactory().getStyleSet();
  }

  public void setEditable(boolean aLayersHidden) {
    model.setLayersHidden(aLayersHidden);
  }

  public boolean isEditable() {
    return model.isLayersHidden();
  }

  public VpfDatabase getDatabase() {
    return model.getDatabase();
  }

  /**
   * Tables passed here become the tree's selected feature classes, which getStyles reads back.
   */
  public void setStyles(VPFTable[] aStyles) {
    model.selectFeatureClasses(aStyles);
  }

  public VPFTable[] getStyles() {
    return model.getSelectedFeatureClasses();
  }

  public void setLegendVisible(boolean aLegendVisible) {
    model.setExpandAll(aLegendVisible);
  }

  public void addStatusListener(StatusListener aStatusListener) {
    model.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(StatusListener aStatusListener) {
    model.removeStatusListener(aStatusListener);
  }

  public void setStatusText(String aText) {
    model.setChosenPath(aText);
  }

  /**
   * Runs last in every constructor, after model is set, so the center slot of the border layout
   * never receives null.
   */
  private void layoutComponents() {
    setLayout(layout);
    add("Center", model);
  }
}
