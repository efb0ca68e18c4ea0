package com.oo.zensadex.util;

import com.oo.zensadex.model.Question;

import java.util.Comparator;

/**
 * Orders Question objects by comparing getCreatedDate() strings lexicographically; a null created date
 * on the left operand throws NullPointerException.
 */
public class QuestionDateComparator implements Comparator {
    public int compareByDate(Question q1, Question q2) {
        return q1.getCreatedDate().compareTo(q2.getCreatedDate());
    }

    @Override
    public int compare(Object p_rhs, Object p_lhs) {
        // Both arguments are cast to Question, so any other element type throws ClassCastException
        // during sorting.
        return compareByDate((Question) p_rhs, (Question) p_lhs);
    }
}
