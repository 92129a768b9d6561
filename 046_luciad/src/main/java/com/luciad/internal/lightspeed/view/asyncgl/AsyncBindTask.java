package com.luciad.internal.lightspeed.view.asyncgl;

import com.luciad.view.lightspeed.ILspView;

class AsyncBindTask implements Runnable {

  final ILspView context;
  final FutureGLResource future;

  AsyncBindTask(ILspView context, FutureGLResource future) {
    this.context = context;
    this.future = future;
  }

  @Override
  public void run() {
    final ResourceBindTask task = new ResourceBindTask(this);

    // Submit the task that is responsible for eventually binding the future
    GLTaskExecutor.getInstance(context).submit(task);
  }
}
