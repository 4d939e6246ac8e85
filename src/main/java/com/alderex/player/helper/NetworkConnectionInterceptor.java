/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.alderex.player.helper;

public class NetworkConnectionInterceptor {
}
