/*
 * Callback contract with a single method, onAction, which takes no arguments and returns nothing.
 */
package com.obmedor.videobench.view;

public interface ActionListener
{
  void onAction();
}
