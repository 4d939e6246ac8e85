package com.alderex.player.activity;

/**
 * Shows one of the app's documents, chosen by the extra "help" ("privacy", "agreement", "help",
 * "rate_me"). Placeholder so its callers compile; the sign-up and help issue writes the screen.
 */
public class HelpActivity extends BaseActivity {
}
