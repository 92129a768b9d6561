package com.luciad.internal.view.plot.layer;

/**
 * Holds the view model in a final field set once at construction.
 */
class ViewHolder {
  final com.luciad.util.model.Model viewModel;

  /**
   * Creates a new ViewHolder with the given view model.
   *
   * @param viewModel the view model
   */
  ViewHolder(com.luciad.util.model.Model viewModel) {
    this.viewModel = viewModel;
  }
}
