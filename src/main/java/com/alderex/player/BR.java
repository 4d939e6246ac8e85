/*
 * Holds one int constant, _all, set to zero.
 */
package com.alderex.player;

public class BR {
  public static final int _all = 0;
}
