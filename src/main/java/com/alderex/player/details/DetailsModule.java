package com.alderex.player.details;

import dagger.Module;

/**
 * Dagger module.
 */
@Module
public class DetailsModule {
}
