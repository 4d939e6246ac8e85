package com.alderex.player.details;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * 详情作用域
 * This annotation is a scope identifier. {@link javax.inject.Scope} is an annotation by itself. We use it for documentation
 * purposes only and as an intelligent backstop to potential user error.
 * <p>
 * This typically means that all Injector annotated with this scope (using @Inject) will get
 * the same instance within the given component.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface DetailsScope {
}
