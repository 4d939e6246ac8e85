package com.alderex.player.extractor.exception;

/**
 * A streaming service or its data could not be found or read.
 */
public class ExtractionException extends Exception {
    /**
     * Checked, so lookups through CoursePipe must catch it or declare it.
     */
    public ExtractionException(String message) {
        super(message);
    }
}
