package com.obmedor.videobench.view;

/**
 * Has no methods. ChartView keeps one as callback, which is checked when the bar animation ends.
 */
public interface ChartCallback
{
}
