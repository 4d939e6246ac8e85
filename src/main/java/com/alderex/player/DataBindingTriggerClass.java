/*
 * Declares an empty public class with no fields or methods.
 */
package com.alderex.player;

public class DataBindingTriggerClass {}
