/*
 * Sums at most the first ten values, each scaled by the chart's pixelsPerUnit and truncated before
 * it is added; e.g. {3, 5} at 2.5 gives 7 + 12 = 19.
 */
package com.obmedor.videobench.view;

final class BarTotal
{
  final ChartView chart;
  public int total;
  
  public BarTotal(ChartView chartView, int[] values)
  {
    this.chart = chartView;
    this.total = 0;
    int maxSize = 10;
    int count = Math.min(maxSize, values.length);
    for (int j = 0; j < count; ++j)
    {
      this.total += (int)(values[j] * chartView.pixelsPerUnit);
    }
  }
}
