/*
 * Holds the state for stepping a CircleProgress one unit at a time. A TickTask sends messages to
 * the TickHandler created here, and that handler raises currentProgress while running is true.
 */
package com.obmedor.videobench.view;

import android.os.Handler;

import java.util.Timer;

final class ProgressTicker
{
  public TickTask tickTask;
  public Handler handler;
  public boolean running;
  public Timer timer;
  public int startValue;
  long lastTickTime;
  final CircleProgress progress;
  public int steps;
  public float currentProgress;
  
  public ProgressTicker(CircleProgress circle)
  {
    this.progress = circle;
    this.handler = new TickHandler(this);
    this.running = false;
    this.timer = new Timer();
    this.startValue = 0;
    this.steps = 50;
    this.currentProgress = 0.0F;
  }
  
  public final synchronized void stop()
  {
    if (this.running)
    {
      this.running = false;
      // Restores the circle's max to startValue and clears both progress values; currentProgress
      // is left unchanged.
      this.progress.max = this.startValue;
      this.progress.setProgress(0);
      this.progress.setSecondaryProgress(0);
      if (this.tickTask != null)
      {
        this.tickTask.cancel();
        this.tickTask = null;
      }
    }
  }
}
