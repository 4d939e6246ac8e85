/*
 * Compares an expected sentence with recognized speech. diff_match_patch diffs the two texts, and
 * each diff piece is wrapped in a coloured HTML font tag, one colour per operation. The expected
 * sentence is split into words, English on spaces and Mandarin into single characters. Each word
 * found in an equal run is moved from the wrong list to the right list. The score is the fraction
 * of words matched, from 0 to 1.
 */
package com.alderex.player.common;

import com.alderex.player.activity.data.model.ComparedResult;
import com.alderex.player.utils.diff_match_patch;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScriptCompareHelper {

    public static String removePunctuation(String script)
    {
        // Lowercases, then strips ASCII and full-width marks, e.g. "Hi, Tom!" becomes "hi tom".
        return script.toLowerCase().replace(".", "")
                .replace("\"", "").replace("...", "")
                .replace(",", "").replace("?", "")
                .replace(";", "").replace("!", "")
                .replace("，", "").replace("？", "")
                .replace("！", "");

    }
    public static ComparedResult compareScentence(Language language, String script, String realAnswer) {
        ComparedResult result = new ComparedResult();

        diff_match_patch diff = new diff_match_patch();
        // Diffs from script to realAnswer: DELETE is expected text not heard, INSERT is heard text
        // not expected.
        LinkedList<diff_match_patch.Diff> diffList = diff.diff_main(script, realAnswer);

        // Semantic cleanup merges tiny fragments into larger runs, so equal runs tend to hold
        // whole words.
        diff.diff_cleanupSemantic(diffList);
        StringBuilder buf = new StringBuilder();
        // Analyze the compared items

        String[] words = null;

        if (language == Language.ENGLISH) {
            words = script.split(" ");
        }
        else if (language == Language.MANDARIN) {
            words = script.split("");
        }

        List<String> wrongWords = new LinkedList<>();
        List<String> rightWords = new ArrayList<>();

        // Every word starts as wrong and is removed once matched; empty pieces from doubled spaces
        // are skipped.
        for (String word : words) {
            if(word != "" && word.length() > 0){
                wrongWords.add(word);
            }
        }

        int counters = wrongWords.size();

        StringBuilder answerBuff = new StringBuilder();

        for (diff_match_patch.Diff aDiff : diffList) {
            if ( aDiff.operation == diff_match_patch.Operation.DELETE) {
                //delete part
                buf.append("<font color='#ff9900'>" + aDiff.text + "</font>");
                answerBuff.append(" $" + aDiff.text.replace(" ", "$") + "$ ");

            } else if (aDiff.operation == diff_match_patch.Operation.EQUAL) {
                //same part
                buf.append("<font color='#00FF00'>" + aDiff.text + "</font>");

                if (language == Language.ENGLISH) {
                    // Equal runs are split the same way as the script; a run that cuts a word,
                    // such as "ca" from "cat", matches nothing, so that word stays wrong.
                    words = aDiff.text.split(" ");
                }
                else if (language == Language.MANDARIN) {
                    words = aDiff.text.split("");
                }

                answerBuff.append(aDiff.text);

                // delete common part from original script
                for(int i=0;i<words.length;i++) {
                    for (int j = 0; j < wrongWords.size(); j++) {
                        if (wrongWords.get(j).compareToIgnoreCase(words[i]) == 0) {
                            // One said word takes away one copy of it.
                            wrongWords.remove(j);
                            rightWords.add(words[i]);
                            break;
                        }
                    }
                }
            } else if (aDiff.operation == diff_match_patch.Operation.INSERT) {
                //add part
                buf.append("<font color='#FF0000'>" + aDiff.text + "</font>");
                answerBuff.append(" #" + aDiff.text.replace(" ", "#") + "# ");
            }
        }

        result.setColorResult(buf.toString());

        // E.g. 4 words with 1 left unmatched gives 3 right and a score of 0.75; an empty script
        // gives 0/0, a NaN score.
        int rightCounters = counters - wrongWords.size();

        result.setScore(rightCounters*1f/counters);
        result.setTotalWords(counters);
        result.setCorrectWords(rightWords);
        result.setCorrect(rightCounters);
        result.setWrongWords(wrongWords);
        return result;
    }
}
