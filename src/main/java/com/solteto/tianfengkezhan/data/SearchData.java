/*
 * Wraps one search word as a String, null until set.
 */
package com.solteto.tianfengkezhan.data;

public class SearchData {
    private String word;

    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
}
