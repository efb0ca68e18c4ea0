/*
 * Orders answers by their creation date text, for sorting calls that take a raw Comparator.
 */
package com.oo.zensadex.util;

import com.oo.zensadex.model.Answer;

import java.util.Comparator;

/************************************************************************************
 * Compare two answers by the string returned from getTime().
 *
 ************************************************************************************/

public class AnswerDateComparator implements Comparator
{
	/**
	 * Despite its name, this orders answers by the natural order of their getTime() values.
	 */
	public int compareByDate( Answer answer1, Answer answer2 )
	{
		// Compares createdDate as plain text, which for the server's yyyy-MM-dd HH:mm:ss form puts
		// earlier answers first; a null date throws NullPointerException.
		return answer1.getCreatedDate().compareTo( answer2.getCreatedDate());
	}
	
    /**
     * An argument that is not an Answer throws ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        Answer answer1 = (Answer)obj1 ;
        Answer answer2 = (Answer)obj2 ;
        return this.compareByDate(answer1, answer2);
    }
}
