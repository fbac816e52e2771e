/*
 * Timer task that sends message 16 to its owner's handler; owner must be set before it runs.
 */
package com.obmedor.videobench.view;

import java.util.TimerTask;

final class TickTask
  extends TimerTask
{
  ProgressTicker owner;
  
  @Override
  public final void run()
  {
    this.owner.handler.obtainMessage(16).sendToTarget();
  }
}
