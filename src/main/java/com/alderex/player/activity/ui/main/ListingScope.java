/*
 * Custom runtime-retained Dagger scope annotation that marks the listing subcomponent.
 */
package com.alderex.player.activity.ui.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ListingScope {
}
