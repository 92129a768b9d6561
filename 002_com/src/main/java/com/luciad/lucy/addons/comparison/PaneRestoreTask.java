/*
 * Wraps a deferred ComparisonStateCodec.readState call as a Callable so that decode can pass it to
 * TLcdAWTUtil.invokeAndWait. call delegates to invoke, which hands the stored codec and properties
 * to readState and returns null.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

import java.util.concurrent.Callable;

/**
 * <code>PaneRestoreTask</code> is a task that
 * calls readState on the event dispatch thread
 */
class PaneRestoreTask implements Callable<Void> {

  final ComparisonStateCodec owner;
  final ALcyWorkspaceCodec context;
  final ALcyProperties data;

  PaneRestoreTask(ComparisonStateCodec aOwner, ALcyWorkspaceCodec aContext, ALcyProperties aData) {
    owner = aOwner;
    context = aContext;
    data = aData;
  }

  public Void invoke() throws Exception {
    owner.readState(context, data);
    return null;
  }

  @Override
  public Void call() throws Exception {
    return invoke();
  }
}
