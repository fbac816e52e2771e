package com.obmedor.videobench.view;

/**
 * Has no methods. ChartView keeps one as axis, which is checked when the bar animation ends.
 */
public abstract interface ChartCallback
{
}
