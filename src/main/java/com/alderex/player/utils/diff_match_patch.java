package com.alderex.player.utils;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.LinkedList;

/**
 * The diff-match-patch text diff (the served library), under the names the app calls.
 */
public class diff_match_patch {

    /**
     * The constant names match the library's Operation one for one, because both conversions go by
     * name(); a renamed or extra constant makes valueOf throw IllegalArgumentException.
     */
    public enum Operation {
        DELETE, INSERT, EQUAL
    }

    /** One piece of a diff: text deleted from the first text, inserted from the second, or common to both. */
    public static class Diff {
        public Operation operation;
        public String text;

        public Diff(Operation operation, String text) {
            this.operation = operation;
            this.text = text;
        }
    }

    /**
     * Builds a fresh library instance on every call, so no settings carry over between calls.
     */
    public LinkedList<Diff> diff_main(String text1, String text2) {
        return toDiffs(new DiffMatchPatch().diffMain(text1, text2));
    }

    /** Merges the diffs in place into pieces that read as whole words and phrases. */
    public void diff_cleanupSemantic(LinkedList<Diff> diffs) {
        LinkedList<DiffMatchPatch.Diff> library = new LinkedList<>();
        for (Diff diff : diffs) {
            library.add(new DiffMatchPatch.Diff(DiffMatchPatch.Operation.valueOf(diff.operation.name()), diff.text));
        }
        new DiffMatchPatch().diffCleanupSemantic(library);
        LinkedList<Diff> cleaned = toDiffs(library);
        // Refills the caller's list instead of returning a new one, so every holder of that list
        // sees the merged diffs.
        diffs.clear();
        diffs.addAll(cleaned);
    }

    private static LinkedList<Diff> toDiffs(LinkedList<DiffMatchPatch.Diff> library) {
        LinkedList<Diff> diffs = new LinkedList<>();
        for (DiffMatchPatch.Diff diff : library) {
            diffs.add(new Diff(Operation.valueOf(diff.operation.name()), diff.text));
        }
        return diffs;
    }
}
