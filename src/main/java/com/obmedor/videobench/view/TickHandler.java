/*
 * Advances the owner's progress on each message 16 from TickTask. While running, currentProgress
 * rises by 1, is pushed to the CircleProgress and timestamped, and the ticker stops once it
 * reaches max; e.g. with max 50 the fiftieth tick stops it. Other messages are ignored.
 */
package com.obmedor.videobench.view;

import android.os.Handler;
import android.os.Message;

final class TickHandler
  extends Handler
{
  final ProgressTicker owner;
  
  TickHandler(ProgressTicker progressTicker)
  {
    this.owner = progressTicker;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return;
    case 16: 
      if (this.owner.running)
      {
        this.owner.currentProgress += 1.0F;
        this.owner.progress.setProgress((int)this.owner.currentProgress);
        this.owner.lastTickTime = System.currentTimeMillis();
        if (this.owner.currentProgress >= this.owner.progress.max) {
          this.owner.stop();
        }
      }
    }
  }
}
