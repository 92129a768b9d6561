/*
 * Runs a search on the controller for every action event it receives, ignoring the event itself.
 */
package com.luciad.internal.samples.lucy.search.ui;

import com.luciad.internal.samples.lucy.search.SearchController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListener implements ActionListener {

  final SearchController controller;

  SearchActionListener(SearchController aController) {
    controller = aController;
  }

  @Override
  public void actionPerformed(ActionEvent aE) {
    controller.performSearch();
  }

}
